/*
 * End time of a calendar event from JSON, holding a timestamp, a date and a time zone as strings,
 * and able to travel in a Parcel.
 */
package com.lv.imanara.core.googleapi.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class End implements Parcelable {
    @SerializedName("dateTime")
    public final String dateTime;
    public final String timeZone;
    public final String date;

    /**
     * The parcel order is dateTime, date, timeZone rather than the field order, and it must stay
     * matched with writeToParcel.
     */
    protected End(Parcel in) {
        dateTime = in.readString();
        date = in.readString();
        timeZone = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dateTime);
        dest.writeString(date);
        dest.writeString(timeZone);
    }

    public static final Creator<End> CREATOR = new Creator<End>() {
        @Override
        public End createFromParcel(Parcel in) {
            return new End(in);
        }

        @Override
        public End[] newArray(int size) {
            return new End[size];
        }
    };
}
