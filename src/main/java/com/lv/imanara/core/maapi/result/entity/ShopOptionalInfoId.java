/*
 * Maps an element with an optional category attribute and text content taken as id, and carries
 * the pair through a Parcel or Java serialization. toString prints both values in quotes, showing
 * null as null.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

/**
 * 店舗詳細追加情報(ID値版)
 */
public class ShopOptionalInfoId implements Parcelable, Serializable {

    @Attribute(required = false, name = "category")
    public String category;

    @Text(required = false)
    public String id;

    public ShopOptionalInfoId() {
    }

    /**
     * Builds an instance directly in code, without XML.
     */
    public ShopOptionalInfoId(String category, String id) {
        this.category = category;
        this.id = id;
    }

    /**
     * Package-private and reached through CREATOR. It reads category then id, the order
     * writeToParcel uses.
     */
    ShopOptionalInfoId(Parcel in) {
        category = in.readString();
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        dest.writeString(id);
    }

    public static final Creator<ShopOptionalInfoId> CREATOR = new Creator<ShopOptionalInfoId>() {
        @Override
        public ShopOptionalInfoId createFromParcel(Parcel in) {
            return new ShopOptionalInfoId(in);
        }

        @Override
        public ShopOptionalInfoId[] newArray(int size) {
            return new ShopOptionalInfoId[size];
        }
    };

    @Override
    public String toString() {
        return "ShopOptionalInfoId{" +
                "category='" + category + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
