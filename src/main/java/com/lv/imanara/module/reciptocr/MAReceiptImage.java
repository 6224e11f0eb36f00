/*
 * Wraps one captured image's bytes so they can pass through a Parcel: writeToParcel writes the
 * array, and CREATOR rebuilds an instance through the private constructor, which reads it back
 * with createByteArray.
 */
package com.lv.imanara.module.reciptocr;

import android.os.Parcel;
import android.os.Parcelable;

public class MAReceiptImage implements Parcelable {
	/**
	 * Stored by reference and not copied, so getImageData returns the same array the constructor
	 * received.
	 */
	private final byte[] imageData;

	public MAReceiptImage(byte[] imageData) {
		this.imageData = imageData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeByteArray(imageData);
	}

	public static final Parcelable.Creator<MAReceiptImage> CREATOR
			= new Parcelable.Creator<MAReceiptImage>() {
		public MAReceiptImage createFromParcel(Parcel in) {
			return new MAReceiptImage(in);
		}

		public MAReceiptImage[] newArray(int size) {
			return new MAReceiptImage[size];
		}
	};

	private MAReceiptImage(Parcel in) {
		imageData = in.createByteArray();
	}

	public byte[] getImageData() {
		return imageData;
	}
}
