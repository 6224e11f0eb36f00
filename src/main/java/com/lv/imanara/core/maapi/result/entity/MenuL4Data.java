/*
 * Holds one fourth-layer menu entry from a menu XML element, with small and large images, price,
 * explanation and a link, and passes it through Parcels. Simple XML fills the eight optional
 * fields and leaves null any whose element is absent. writeToParcel and the Parcel constructor
 * copy them in one shared order. The layer methods give fixed answers and read no field.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "menu", strict = false)
public class MenuL4Data extends AbstractMenuData implements MenuData, Parcelable {

    @Element(name = "app_l4_id", required = false)
    public String id;
    @Element(name = "app_l4_name", required = false)
    public String name;
    @Element(name = "app_l4_image_s", required = false)
    public String image;
    @Element(name = "app_l4_image_l", required = false)
    public String imageL;
    @Element(name = "app_l4_price", required = false)
    public String price;
    @Element(name = "app_l4_explain", required = false)
    public String explain;
    @Element(name = "app_l4_link_text", required = false)
    public String linkText;
    @Element(name = "app_l4_link_url", required = false)
    public String linkUrl;

    public MenuL4Data() {
    }

    /**
     * Must read the eight strings in the same order writeToParcel writes them, because a Parcel
     * holds values by position only.
     */
    protected MenuL4Data(Parcel in) {
        id = in.readString();
        name = in.readString();
        image = in.readString();
        imageL = in.readString();
        price = in.readString();
        explain = in.readString();
        linkText = in.readString();
        linkUrl = in.readString();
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
        return 4;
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
        dest.writeString(imageL);
        dest.writeString(price);
        dest.writeString(explain);
        dest.writeString(linkText);
        dest.writeString(linkUrl);
    }

    @Override
    public boolean hasNextLayer() {
        // Returns true for every instance, while getNextLayer gives 0 and getNextId gives null, so
        // callers get no layer number or id to follow from this entry.
        return true;
    }

    @Override
    public int getNextLayer() {
        return 0;
    }

    @Override
    public String getNextId() {
        return null;
    }

    public static final Creator<MenuL4Data> CREATOR = new Creator<MenuL4Data>() {
        @Override
        public MenuL4Data createFromParcel(Parcel in) {
            return new MenuL4Data(in);
        }

        @Override
        public MenuL4Data[] newArray(int size) {
            return new MenuL4Data[size];
        }
    };
}
