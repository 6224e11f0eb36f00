/*
 * A single calendar event from the events list. Gson fills the strings, the nested Start and End,
 * and the attachment list. The Parcel code then writes and reads them in one fixed order,
 * delegating Start and End to their own Parcelable code and the attachments to Attachment.CREATOR.
 */
package com.lv.imanara.core.googleapi.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Item implements Parcelable{
    public final String kind;
    public final String etag;
    public final String id;
    public final String status;
    public final String htmlLink;
    public final String created;
    public final String updated;
    @SerializedName("summary")
    public final String summary;
    public final Start start;
    public final End end;
    public final String iCalUID;
    public final String description;
    public final String location;
    public final List<Attachment> attachments;

    protected Item(Parcel in) {
        kind = in.readString();
        etag = in.readString();
        id = in.readString();
        status = in.readString();
        htmlLink = in.readString();
        created = in.readString();
        updated = in.readString();
        summary = in.readString();
        // readParcelable needs a class loader to find the class name that writeParcelable stored;
        // a null start or end written there comes back as null.
        start = in.readParcelable(Start.class.getClassLoader());
        end = in.readParcelable(End.class.getClassLoader());
        iCalUID = in.readString();
        description = in.readString();
        location = in.readString();
        // Read last to match writeTypedList being the final write; inserting a field before it
        // means changing both methods in step.
        attachments = in.createTypedArrayList(Attachment.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kind);
        dest.writeString(etag);
        dest.writeString(id);
        dest.writeString(status);
        dest.writeString(htmlLink);
        dest.writeString(created);
        dest.writeString(updated);
        dest.writeString(summary);
        dest.writeParcelable(start, flags);
        dest.writeParcelable(end, flags);
        dest.writeString(iCalUID);
        dest.writeString(description);
        dest.writeString(location);
        dest.writeTypedList(attachments);
    }

    /**
     * Used by Events when it rebuilds its items list from a Parcel.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
