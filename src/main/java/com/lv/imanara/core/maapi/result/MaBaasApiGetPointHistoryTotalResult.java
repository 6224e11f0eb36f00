/*
 * Point summary response that reads a balance and an optional PointNewestExpiration and can also
 * be passed through an Android Parcel. Only these two fields are parcelled, so inherited fields
 * such as date and stat come back null after a round trip.
 */
package com.lv.imanara.core.maapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.lv.imanara.core.maapi.result.entity.PointNewestExpiration;

import org.simpleframework.xml.Element;

/**
 * ポイント履歴サマリ取得API
 */
@SuppressWarnings("unused")
public class MaBaasApiGetPointHistoryTotalResult extends MaBaasApiBaseResult implements Parcelable  {

    /**
     * Stays 0 when point_balance is absent.
     */
    @Element(name = "point_balance", required = false)
    public int pointBarance;

    @Element(name = "point_newest_expiration", required = false)
    public PointNewestExpiration pointNewestExpiration;

    /**
     * Must read in the same order that writeToParcel writes: the int first, then the parcelable.
     */
    protected MaBaasApiGetPointHistoryTotalResult(Parcel in) {
        pointBarance = in.readInt();
        pointNewestExpiration = in.readParcelable(PointNewestExpiration.class.getClassLoader());
    }

    /**
     * Empty constructor for creating the object outside the Parcel path.
     */
    public MaBaasApiGetPointHistoryTotalResult() {

    }

    /**
     * Android uses CREATOR to rebuild instances; newArray returns an array of nulls of the given
     * size.
     */
    public static final Creator<MaBaasApiGetPointHistoryTotalResult> CREATOR = new Creator<MaBaasApiGetPointHistoryTotalResult>() {
        @Override
        public MaBaasApiGetPointHistoryTotalResult createFromParcel(Parcel in) {
            return new MaBaasApiGetPointHistoryTotalResult(in);
        }

        @Override
        public MaBaasApiGetPointHistoryTotalResult[] newArray(int size) {
            return new MaBaasApiGetPointHistoryTotalResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pointBarance);
        dest.writeParcelable(pointNewestExpiration, flags);
    }
}
