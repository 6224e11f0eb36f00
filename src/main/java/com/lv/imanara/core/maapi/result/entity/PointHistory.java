/*
 * Maps one point_history XML element to a Parcelable record of a point change: amount, type,
 * operation type, target, log text and dates. Simple XML requires point_count, point_type,
 * point_operationtype and point_createddate, so a record missing any of them fails to parse. The
 * other four may be absent and then stay null. The Parcel constructor and writeToParcel share one
 * mixed order of ints and strings.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "point_history", strict = false)
public class PointHistory implements Parcelable {

    /**
     * Named codes for points gained, used and lost by expiry; nothing in this class reads them.
     */
    public static final int POINT_TYPE_GET = 0;
    public static final int POINT_TYPE_USE = 1;
    public static final int POINT_TYPE_LOST_BY_EXPIRE = 2;

    /**
     * Named target values; this class only stores pointTarget and never compares it with these.
     */
    public static final String POINT_TARGET_COUPON = "coupon";
    public static final String POINT_TARGET_OCR = "ocr";

    public PointHistory() {

    }

    /**
     * Alternates readInt and readString exactly as writeToParcel writes. Reading an int where a
     * string was written would misplace every later field.
     */
    protected PointHistory(Parcel in) {
        pointCount = in.readInt();
        pointExpireddate = in.readString();
        pointType = in.readInt();
        pointOperationtype = in.readInt();
        pointTarget = in.readString();
        pointOperationlog = in.readString();
        pointCreateddate = in.readString();
        pointUpdateddate = in.readString();
    }

    public static final Creator<PointHistory> CREATOR = new Creator<PointHistory>() {
        @Override
        public PointHistory createFromParcel(Parcel in) {
            return new PointHistory(in);
        }

        @Override
        public PointHistory[] newArray(int size) {
            return new PointHistory[size];
        }
    };

    @Element(name = "point_count")
    public int pointCount;

    @Element(name = "point_expireddate",required = false)
    public String pointExpireddate;

    @Element(name = "point_type")
    public int pointType;

    @Element(name = "point_operationtype")
    public int pointOperationtype;

    @Element(name = "point_target", required = false)
    public String pointTarget;

    @Element(name = "point_operationlog", required = false)
    public String pointOperationlog;

    @Element(name = "point_createddate")
    public String pointCreateddate;

    @Element(name = "point_updateddate", required = false)
    public String pointUpdateddate;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pointCount);
        dest.writeString(pointExpireddate);
        dest.writeInt(pointType);
        dest.writeInt(pointOperationtype);
        dest.writeString(pointTarget);
        dest.writeString(pointOperationlog);
        dest.writeString(pointCreateddate);
        dest.writeString(pointUpdateddate);
    }
}
