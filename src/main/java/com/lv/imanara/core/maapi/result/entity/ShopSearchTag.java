/*
 * Holds one shop search tag as six strings that Gson fills from JSON keys, taking only the @Expose
 * fields. The tag can be passed between Android components either as a Parcelable or through Java
 * serialization. The Parcel constructor and writeToParcel must handle the fields in the same
 * order: id, name, alias, sort number, image path, updated. Only imagePath can be changed after
 * creation, and updated has no getter.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 店舗検索データタグ
 */
public class ShopSearchTag implements Parcelable, Serializable {

    @SerializedName("shop_search_tag_id")
    @Expose
    private String shopSearchTagId;

    @SerializedName("tag_name")
    @Expose
    private String tagName;

    @SerializedName("tag_alias")
    @Expose
    private String tagAlias;

    /**
     * The sort number is kept as text, so comparing two values directly orders them as strings,
     * e.g. "10" before "9".
     */
    @SerializedName("sort_no")
    @Expose
    private String sortNo;

    @SerializedName("image_path")
    @Expose
    private String imagePath;

    @SerializedName("updated")
    @Expose
    private String updated;

    public ShopSearchTag() {
    }

    /**
     * Reads in the exact order writeToParcel writes; reordering either side shifts every later
     * value into the wrong field.
     */
    protected ShopSearchTag(Parcel in) {
        shopSearchTagId = in.readString();
        tagName = in.readString();
        tagAlias = in.readString();
        sortNo = in.readString();
        imagePath = in.readString();
        updated = in.readString();
    }

    /**
     * Android rebuilds instances through this CREATOR; createFromParcel hands the parcel to the
     * protected constructor.
     */
    public static final Creator<ShopSearchTag> CREATOR = new Creator<ShopSearchTag>() {
        @Override
        public ShopSearchTag createFromParcel(Parcel in) {
            return new ShopSearchTag(in);
        }

        @Override
        public ShopSearchTag[] newArray(int size) {
            return new ShopSearchTag[size];
        }
    };

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * 店舗検索タグID
     *
     * @return 店舗検索タグID
     */
    public String getShopSearchTagId() {
        return shopSearchTagId;
    }

    /**
     * 名前
     *
     * @return 名前
     */
    public String getTagName() {
        return tagName;
    }

    /**
     * 選択する際の表示名
     *
     * @return 選択する際の表示名
     */
    public String getTagAlias() {
        return tagAlias;
    }

    /**
     * ソート順
     *
     * @return ソート順
     */
    public String getSortNo() {
        return sortNo;
    }

    /**
     * タグ画像パス
     *
     * @return タグ画像パス
     */
    public String getImagePath() {
        return imagePath;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Null strings are written too, so the reader always finds six entries.
        parcel.writeString(shopSearchTagId);
        parcel.writeString(tagName);
        parcel.writeString(tagAlias);
        parcel.writeString(sortNo);
        parcel.writeString(imagePath);
        parcel.writeString(updated);
    }
}
