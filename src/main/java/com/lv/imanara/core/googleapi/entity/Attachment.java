/*
 * Calendar event attachment, filled from JSON by Gson through its fields and passed between
 * Android components as a Parcelable.
 */
package com.lv.imanara.core.googleapi.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Attachment implements Parcelable {
    @SerializedName("fileId")
    public final String fileId;
    @SerializedName("fileUrl")
    public final String fileUrl;
    @SerializedName("iconLink")
    public final String iconLink;
    public final String title;

    /**
     * Reads fileUrl, title, iconLink, fileId in the very order writeToParcel writes them; changing
     * one order without the other swaps the fields.
     */
    protected Attachment(Parcel in) {
        fileUrl = in.readString();
        title = in.readString();
        iconLink = in.readString();
        fileId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileUrl);
        dest.writeString(title);
        dest.writeString(iconLink);
        dest.writeString(fileId);
    }

    /**
     * Android looks up this public static CREATOR to rebuild Attachment objects and arrays from a
     * Parcel.
     */
    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
