/*
 * Holds one external link parsed from a `shop_external_link` element, where the element text
 * becomes the anchor and the href attribute becomes the target. The Gson names on the same fields
 * let the class also be filled from the JSON keys link_text and url. It is Parcelable and
 * Serializable, writing anchor then href and reading them back in that order. Both fields are
 * package-private and are exposed read-only through the two getters.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * 外部リンク.<br>
 * APIレスポンス内<shop_external_link>の各リンク情報を保持するクラス.
 */
@Root(name = "shop_external_link", strict = false)
public class ExternalLink implements Parcelable, Serializable {

    //======================================================================================
    // フィールド
    //======================================================================================
    /** アンカーテキスト. */
    @SerializedName("link_text") @Text(required = false)
    String anchor;
    /** リンク先. */
    @SerializedName("url") @Attribute(name = "href", required = false)
    String href;

    //======================================================================================
    // Parcelable
    //======================================================================================
    protected ExternalLink(Parcel in) {
        // Reads in the same order that writeToParcel writes: anchor first, href second.
        anchor = in.readString();
        href = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here must match the Parcel constructor above.
        dest.writeString(anchor);
        dest.writeString(href);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild links from a Parcel.
     */
    public static final Creator<ExternalLink> CREATOR = new Creator<ExternalLink>() {
        @Override
        public ExternalLink createFromParcel(Parcel in) {
            return new ExternalLink(in);
        }

        @Override
        public ExternalLink[] newArray(int size) {
            return new ExternalLink[size];
        }
    };

    //======================================================================================
    // Constructor
    //======================================================================================
    public ExternalLink() { }

    //======================================================================================
    // Public Method
    //======================================================================================
    /**
     * アンカーテキストを取得.<br>
     *
     * @return アンカーテキスト
     */
    public String getAnchor() {
        // Can be null when the element had no text, because @Text is not required.
        return anchor;
    }

    /**
     * リンク先URLを取得.<br>
     *
     * @return リンク先URL
     */
    public String getHref() {
        // Can be null when the element had no href attribute.
        return href;
    }

}
