/*
 * One page of a calendar events list. Gson fills it from the response, and it packs itself and its
 * Item list into a Parcel so a page can be handed between Android components. Each Item is written
 * and rebuilt through the Item class's own Parcelable code.
 */
package com.lv.imanara.core.googleapi.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Events implements Parcelable {
    public final String kind;
    public final String etag;
    public final String summary;
    public final String description;
    public final String updated;
    @SerializedName("timeZone")
    public final String timeZone;
    @SerializedName("nextPageToken")
    public final String nextPageToken;
    public final String accessRole;
    public final List<Item> items;
    /**
     * Not written to the Parcel, so an unparcelled copy holds the empty list made by this
     * initializer.
     */
    public List<Object> defaultReminders = new ArrayList<>();

    protected Events(Parcel in) {
        kind = in.readString();
        etag = in.readString();
        summary = in.readString();
        description = in.readString();
        updated = in.readString();
        timeZone = in.readString();
        accessRole = in.readString();
        // Pairs with writeTypedList: each Item is rebuilt through Item.CREATOR, and a null list
        // written there reads back as null.
        items = in.createTypedArrayList(Item.CREATOR);
        // Read last because writeToParcel writes it after the items, unlike its place among the
        // fields.
        nextPageToken = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kind);
        dest.writeString(etag);
        dest.writeString(summary);
        dest.writeString(description);
        dest.writeString(updated);
        dest.writeString(timeZone);
        dest.writeString(accessRole);
        dest.writeTypedList(items);
        dest.writeString(nextPageToken);
    }

    public static final Creator<Events> CREATOR = new Creator<Events>() {
        @Override
        public Events createFromParcel(Parcel in) {
            return new Events(in);
        }

        @Override
        public Events[] newArray(int size) {
            return new Events[size];
        }
    };
}
