/*
 * Models one notice item bound from an XML information element with the Simple XML library, and
 * lets it pass between Android components as a Parcelable or through Java serialization. Parsing
 * is non-strict with every element optional, so unknown elements are skipped and absent ones leave
 * their field null. writeToParcel and the Parcel constructor must move the six strings in the same
 * order. toShareString turns the fields into plain text ending with an app introduction link.
 */
package com.lv.imanara.core.module.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lv.imanara.core.base.util.CoreUtil;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "information", strict = false)
public class InfoData implements Serializable, Parcelable {

    /**
     * Fixes the serialization version so stored instances stay readable while the fields remain
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    @Element(name = "info_created", required = false)
    public String created;

    @Element(name = "info_title", required = false)
    public String title;

    @Element(name = "info_text", required = false)
    public String text;

    @Element(name = "info_link_url", required = false)
    public String link_url;

    @Element(name = "info_link_name", required = false)
    public String link_name;

    @Element(name = "info_id", required = false)
    public String id;

    /**
     * No-argument constructor that lets the XML binder create an instance before filling its
     * fields.
     */
    public InfoData() {
        // 何もしない
    }

    @Override
    public int describeContents() {
        // 何もしない
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel; newArray only allocates,
     * leaving every slot null.
     */
    public static final Parcelable.Creator<InfoData> CREATOR = new Parcelable.Creator<InfoData>() {
        @Override
        public InfoData createFromParcel(Parcel parcel) {
            return new InfoData(parcel);
        }

        @Override
        public InfoData[] newArray(int size) {
            return new InfoData[size];
        }
    };

    /**
     * Reads id, created, title, text, link_name, link_url in exactly the order writeToParcel
     * writes them; changing one side alone shifts every value into the wrong field.
     */
    protected InfoData(Parcel parcelIn) {
        this.id = parcelIn.readString();
        this.created = parcelIn.readString();
        this.title = parcelIn.readString();
        this.text = parcelIn.readString();
        this.link_name = parcelIn.readString();
        this.link_url = parcelIn.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.created);
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeString(this.link_name);
        dest.writeString(this.link_url);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLink_name() {
        return link_name;
    }

    public void setLink_name(String link_name) {
        this.link_name = link_name;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    /**
     * お知らせデータをシェア用Textに整形して返す
     *
     * @return シェア用Text
     */
    public String toShareString() {
        // Each block is skipped when its field is empty and is followed by a blank line. Title and
        // text lose every literal backslash-n pair (two characters, not a newline). E.g. title "T"
        // and text "B" with the rest empty give T, blank, B, blank, blank, then the label line and
        // the URL.
        StringBuilder shareString = new StringBuilder();
        if (!TextUtils.isEmpty(getTitle())) {
            shareString.append(getTitle().replace("\\n", "")).append("\n");
            shareString.append("\n");
        }
        if (!TextUtils.isEmpty(getCreated())) {
            shareString.append(getCreated()).append("\n");
            shareString.append("\n");
        }
        if (!TextUtils.isEmpty(getText())) {
            shareString.append(getText().replace("\\n", "")).append("\n");
            shareString.append("\n");
        }
        // The link name is written only when a link URL exists, and this block starts with an
        // extra blank line.
        if (!TextUtils.isEmpty(getLink_url())) {
            shareString.append("\n");
            if (!TextUtils.isEmpty(getLink_name())) {
                shareString.append(getLink_name()).append("\n");
            }
            shareString.append(getLink_url()).append("\n");
            shareString.append("\n");
        }
        // Always appended, so even an all-empty notice yields the label line and the URL.
        shareString.append("\n");
        shareString.append("アプリはこちら:").append("\n");
        shareString.append(CoreUtil.imanaraAppIntroductionUrl());

        return shareString.toString();
    }
}
