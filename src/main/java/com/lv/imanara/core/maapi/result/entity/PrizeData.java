/*
 * Maps a prize_data XML element to a Parcelable record of one prize: its id, type, stamp and point
 * requirements, image, texts, closing day and use limit. Simple XML treats prize_id, prize_type
 * and prize_text as required, so parsing fails when any of them is missing. The other seven may be
 * absent. Values pass through a Parcel in one fixed sequence shared by the Parcel constructor and
 * writeToParcel.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "prize_data", strict = false)
public final class PrizeData implements Parcelable {

    /**
     * prize_id
     */
    @Element(required = true, name = "prize_id")
    public String prizeId;

    /**
     * prize_type
     */
    @Element(required = true, name = "prize_type")
    public int prizeType;

    /**
     * require_stamp_count
     */
    @Element(required = false, name = "require_stamp_count")
    public int requireStampCount;

    /**
     * prize_image
     */
    @Element(required = false, name = "prize_image")
    public String prizeImage;

    /**
     * prize_title
     */
    @Element(required = false, name = "prize_title")
    public String prizeTitle;

    /**
     * prize_text
     */
    @Element(required = true, name = "prize_text")
    public String prizeText;

    /**
     * prize_notice_text
     */
    @Element(required = false, name = "prize_notice_text")
    public String prizeNoticeText;

    /**
     * prize_close_day
     */
    @Element(required = false, name = "prize_close_day")
    public String prizeCloseDay;

    /**
     * require_point
     */
    @Element(required = false, name = "require_point")
    public int requirePoint;

    /**
     * use_limit
     */
    @Element(required = false, name = "use_limit")
    public String useLimit;

    /**
     * Simple XML calls this empty constructor, then sets each annotated field from the matching
     * element.
     */
    public PrizeData() {

    }

    /**
     * Reads a string, two ints, five strings, an int, then a string, matching writeToParcel
     * position for position. A new field must be added at the same place on both sides.
     */
    protected PrizeData(Parcel in) {
        prizeId = in.readString();
        prizeType = in.readInt();
        // requireStampCount and requirePoint are optional ints, so a missing element arrives here
        // as 0, the same as an explicit zero.
        requireStampCount = in.readInt();
        prizeImage = in.readString();
        prizeTitle = in.readString();
        prizeText = in.readString();
        prizeNoticeText = in.readString();
        prizeCloseDay = in.readString();
        requirePoint = in.readInt();
        useLimit = in.readString();
    }

    public static final Creator<PrizeData> CREATOR = new Creator<PrizeData>() {
        @Override
        public PrizeData createFromParcel(Parcel in) {
            return new PrizeData(in);
        }

        @Override
        public PrizeData[] newArray(int size) {
            return new PrizeData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(prizeId);
        dest.writeInt(prizeType);
        dest.writeInt(requireStampCount);
        dest.writeString(prizeImage);
        dest.writeString(prizeTitle);
        dest.writeString(prizeText);
        dest.writeString(prizeNoticeText);
        dest.writeString(prizeCloseDay);
        dest.writeInt(requirePoint);
        dest.writeString(useLimit);
    }
}
