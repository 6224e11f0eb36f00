/*
 * Holds one JSON string queued for the WebView. As a Parcelable it writes only that string, and
 * CREATOR reads it back through the private constructor.
 */
package com.lv.imanara.core.base.logic;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageForWebView implements Parcelable {

	public final String message;

	public MessageForWebView(String message) {
		this.message = message;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(message);
	}

	private MessageForWebView(Parcel parcel) {
		message = parcel.readString();
	}

	public static final Creator<MessageForWebView> CREATOR = new Creator<MessageForWebView>() {
		@Override
		public MessageForWebView createFromParcel(Parcel source) {
			return new MessageForWebView(source);
		}

		@Override
		public MessageForWebView[] newArray(int size) {
			return new MessageForWebView[size];
		}
	};
}
