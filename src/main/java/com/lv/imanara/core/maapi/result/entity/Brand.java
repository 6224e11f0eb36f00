/*
 * Holds one brand parsed from a `brand` element: an id attribute plus an inline list of param
 * children, and it can be passed between Android components as a Parcelable. The list is written
 * and rebuilt with the typed-list Parcel calls through Param.CREATOR, so Param must itself be
 * Parcelable. The company name and sort id are looked up by position in that list, from the first
 * and second param.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * ブランドマスタデータ.
 */
@Root(name = "brand", strict = false)
public final class Brand implements Parcelable {

    //======================================================================================
    // Field
    //======================================================================================
    @Attribute(name = "id", required = false)
    public String id;

    /**
     * inline = true means the param elements sit directly under brand with no wrapping list
     * element, and required = false lets a brand have none at all.
     */
    @ElementList(inline = true, name = "param", required = false)
    public List<Param> paramList;

    //======================================================================================
    // Constructor
    //======================================================================================
    public Brand() { }

    //======================================================================================
    // Parcelable
    //======================================================================================
    protected Brand(Parcel in) {
        id = in.readString();
        // createTypedArrayList returns null when a null list was written, so a brand without
        // params comes back as null rather than as an empty list.
        paramList = in.createTypedArrayList(Param.CREATOR);
    }

    /**
     * Parcelのコンテンツ数を返す.
     *
     * @return 0固定
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelへデータの格納を行う.
     *
     * @param dest Parcel
     * @param flags フラグ
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id before the list, the same order in which the Parcel constructor reads them.
        dest.writeString(id);
        dest.writeTypedList(paramList);
    }

    /**
     * CREATOR.
     * Parcel全てのデータを読み出すためのもの.
     */
    public static final Creator<Brand> CREATOR = new Creator<Brand>() {
        /**
         * Parcelからデータの復元を行う.
         *
         * @param in Parcel
         * @return クラスが保持しているデータ
         */
        @Override
        public Brand createFromParcel(Parcel in) {
            return new Brand(in);
        }

        /**
         * 配列を与えて配列のデータの復元を行う.
         *
         * @param size サイズ
         * @return クラス達
         */
        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };

    //======================================================================================
    // Getter & Setter
    //======================================================================================
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Param> getParamList() {
        return paramList;
    }

    public void setParamList(List<Param> paramList) {
        this.paramList = paramList;
    }

    //======================================================================================
    // Public Method
    //======================================================================================
    /**
     * 企業名を取得する.<br>
     *
     * @param brand 企業名が設定されているBrandオブジェクト
     * @return 企業名
     */
    public String getCompanyName(Brand brand) {
        // Reads the first param of the brand passed in, not of this instance; a null or empty list
        // raises an exception here instead of returning null.
        return brand.getParamList().get(0).getText();
    }

    /**
     * ソートIDを取得する.<br>
     *
     * @param brand ソートIDが設定されているBrandオブジェクト
     * @return ソートID
     */
    public String getSortId(Brand brand) {
        // Uses the same positional scheme as getCompanyName but at index 1, so the brand needs at
        // least two params.
        return brand.getParamList().get(1).getText();
    }

}
