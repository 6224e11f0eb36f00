/*
 * Start time of a calendar event, mirroring End: Gson-filled date, dateTime and timeZone strings
 * that can be passed in a Parcel.
 */
package com.lv.imanara.core.googleapi.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Start implements Parcelable {
    @SerializedName("dateTime")
    public final String dateTime;
    public final String timeZone;
    public final String date;

    /**
     * Reads dateTime, date, timeZone in the order writeToParcel writes them; Item relies on this
     * through readParcelable.
     */
    protected Start(Parcel in) {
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

    /**
     * Found by readParcelable through Start's class loader when an Item is rebuilt.
     */
    public static final Creator<Start> CREATOR = new Creator<Start>() {
        @Override
        public Start createFromParcel(Parcel in) {
            return new Start(in);
        }

        @Override
        public Start[] newArray(int size) {
            return new Start[size];
        }
    };
}
