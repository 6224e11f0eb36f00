/*
 * Holds a shop image's full-size and small URLs, filled by Gson from the image_url and image_url_s
 * JSON keys. It can move through a Parcel or through Java serialization.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 店舗画像
 */
public class ShopImage implements Parcelable, Serializable {

    /**
     * Private, so the getters and setters are the only outside access; Gson still sets it by
     * reflection.
     */
    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("image_url_s")
    private String imageUrlS;

    /**
     * Gson can use this no-argument constructor when it builds the object from JSON.
     */
    public ShopImage() {

    }

    /**
     * Public, unlike the Parcel constructors of the other entities here. It reads imageUrl then
     * imageUrlS, the order writeToParcel uses.
     */
    public ShopImage(Parcel in) {
        imageUrl = in.readString();
        imageUrlS = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(imageUrlS);
    }

    public static final Creator<ShopImage> CREATOR = new Creator<ShopImage>() {
        @Override
        public ShopImage createFromParcel(Parcel in) {
            return new ShopImage(in);
        }

        @Override
        public ShopImage[] newArray(int size) {
            return new ShopImage[size];
        }
    };

    /**
     * 画像URL
     *
     * @return
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 画像URL設定
     *
     * @param imageUrl
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * 画像URL(縮小版)
     *
     * @return
     */
    public String getImageUrlS() {
        return imageUrlS;
    }

    /**
     * 画像URL(縮小版)
     *
     * @param imageUrlS
     */
    public void setImageUrlS(String imageUrlS) {
        this.imageUrlS = imageUrlS;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
