/*
 * Pairs an optional category attribute with an element's text content. The pair can be used as
 * parsed XML data, as a Parcel payload or as a Java-serialized object. toString shows both values
 * quoted.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

/**
 * 店舗詳細追加情報(Text)
 */
public class ShopOptionalInfoText implements Parcelable, Serializable {

    @Attribute(required = false, name = "category")
    public String category;

    @Text(required = false)
    public String text;

    public ShopOptionalInfoText() {
    }

    public ShopOptionalInfoText(String category, String text) {
        this.category = category;
        this.text = text;
    }

    /**
     * Only CREATOR and same-package code can call this. It must read category before text, as
     * writeToParcel writes them.
     */
    ShopOptionalInfoText(Parcel in) {
        category = in.readString();
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        dest.writeString(text);
    }

    public static final Creator<ShopOptionalInfoText> CREATOR = new Creator<ShopOptionalInfoText>() {
        @Override
        public ShopOptionalInfoText createFromParcel(Parcel in) {
            return new ShopOptionalInfoText(in);
        }

        @Override
        public ShopOptionalInfoText[] newArray(int size) {
            return new ShopOptionalInfoText[size];
        }
    };

    @Override
    public String toString() {
        // A null field appears as the word null between the quotes, because string concatenation
        // converts it that way.
        return "ShopOptionalInfoText{" +
                "category='" + category + '\'' +
                ", text='" + text + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
