/*
 * Holds one first-layer menu entry parsed from a menu XML element, and carries it between Android
 * components as a Parcelable. Simple XML fills the four optional strings. The Parcel constructor
 * and writeToParcel move those strings in one shared order. Whether the entry leads further, and
 * to which layer and id, is worked out from menuApiUrl by MenuApiUrlUtil.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lv.imanara.module.gallery.MenuApiUrlUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "menu", strict = false)
public class MenuL1Data extends AbstractMenuData implements MenuData, Parcelable {

    /**
     * Reads the fields in the exact order writeToParcel writes them. A Parcel is positional, so
     * reordering either side shifts every value into the wrong field.
     */
    protected MenuL1Data(Parcel in) {
        id = in.readString();
        name = in.readString();
        image = in.readString();
        menuApiUrl = in.readString();
    }

    public static final Creator<MenuL1Data> CREATOR = new Creator<MenuL1Data>() {
        @Override
        public MenuL1Data createFromParcel(Parcel in) {
            return new MenuL1Data(in);
        }

        @Override
        public MenuL1Data[] newArray(int size) {
            return new MenuL1Data[size];
        }
    };

    @Element(name = "app_l1_id", required = false)
    public String id;
    @Element(name = "app_l1_name", required = false)
    public String name;
    @Element(name = "app_l1_image", required = false)
    public String image;
    @Element(name = "menu_api_url", required = false)
    public String menuApiUrl;

    public MenuL1Data() {

    }

    @Override
    public String getMenuName() {
        return name;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getLayer() {
        return 1;
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(menuApiUrl);
    }

    @Override
    public boolean hasNextLayer() {
        // TextUtils.isEmpty counts null as empty, so an entry with no menu_api_url element, or an
        // empty one, reports no next layer.
        return !TextUtils.isEmpty(menuApiUrl);
    }

    @Override
    public int getNextLayer() {
        return MenuApiUrlUtil.getNextLayer(menuApiUrl);
    }

    @Override
    public String getNextId() {
        return MenuApiUrlUtil.getNextId(menuApiUrl);
    }


}
