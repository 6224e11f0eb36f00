/*
 * Maps a point_newest_expiration XML element holding a point count and an expiration date, and
 * carries both through a Parcel.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "point_newest_expiration", strict = false)
public class PointNewestExpiration implements Parcelable {

    /**
     * Reads the int before the string, which is the order writeToParcel uses.
     */
    protected PointNewestExpiration(Parcel in) {
        pointCount = in.readInt();
        pointExpirationDate = in.readString();
    }

    public PointNewestExpiration() {
    }

    public static final Creator<PointNewestExpiration> CREATOR = new Creator<PointNewestExpiration>() {
        @Override
        public PointNewestExpiration createFromParcel(Parcel in) {
            return new PointNewestExpiration(in);
        }

        @Override
        public PointNewestExpiration[] newArray(int size) {
            return new PointNewestExpiration[size];
        }
    };

    /**
     * Optional: if the element is absent, pointCount keeps Java's default of 0. A missing count
     * therefore looks the same as an explicit 0, and pointExpirationDate stays null.
     */
    @Element(name = "point_count", required = false)
    public int pointCount;

    @Element(name = "point_expiration_date", required = false)
    public String pointExpirationDate;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pointCount);
        dest.writeString(pointExpirationDate);
    }
}
