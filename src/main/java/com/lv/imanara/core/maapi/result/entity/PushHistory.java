/*
 * Maps one push_history XML element to a Parcelable record of a sent push message: id, message,
 * send date and id type, plus optional trans, image URL, title and image aspect ratio. Simple XML
 * requires push_id, message, send_date and push_id_type, so an entry lacking any of them fails to
 * parse. The four optional strings stay null when absent.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "push_history", strict = false)
public class PushHistory implements Parcelable {

    @Element(name = "push_id")
    public String pushId;

    @Element(name = "message")
    public String message;

    @Element(name = "send_date")
    public String sendDate;

    @Element(name = "trans", required = false)
    public String trans;

    @Element(name = "push_id_type")
    public String pushIdType;

    @Element(name = "image_url", required = false)
    public String imageUrl;

    @Element(name = "push_title", required = false)
    public String pushTitle;

    /**
     * Kept as a string exactly as received; this class does no numeric parsing of it.
     */
    @Element(name = "image_aspect_ratio", required = false)
    public String imageAspectRatio;

    /**
     * Writes the eight strings in field order, and the Parcel constructor below must read them in
     * this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pushId);
        dest.writeString(message);
        dest.writeString(sendDate);
        dest.writeString(trans);
        dest.writeString(pushIdType);
        dest.writeString(imageUrl);
        dest.writeString(pushTitle);
        dest.writeString(imageAspectRatio);
    }

    public PushHistory() {

    }

    protected PushHistory(Parcel in) {
        pushId = in.readString();
        message = in.readString();
        sendDate = in.readString();
        trans = in.readString();
        pushIdType = in.readString();
        imageUrl = in.readString();
        pushTitle = in.readString();
        imageAspectRatio = in.readString();
    }

    public static final Creator<PushHistory> CREATOR = new Creator<PushHistory>() {
        @Override
        public PushHistory createFromParcel(Parcel in) {
            return new PushHistory(in);
        }

        @Override
        public PushHistory[] newArray(int size) {
            return new PushHistory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
