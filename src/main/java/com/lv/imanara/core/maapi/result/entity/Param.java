/*
 * Maps a param XML element, taking type and id from its attributes and text from a child element,
 * and lets the result travel in a Parcel. All three values are optional, so any of them may be
 * null after parsing. The setters let code replace them afterwards.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "param", strict = false)
public final class Param implements Parcelable {

    /**
     * パラメーターのタイプ
     */
    @Attribute(required = false, name = "type")
    public String paramType;

    /**
     * id
     */
    @Attribute(required = false, name = "id")
    public String paramId;

    /**
     * テキスト
     */
    @Element(required = false, name = "text")
    public String text;

    /**
     * Simple XML needs this no-argument constructor to create the object before it sets the
     * annotated fields.
     */
    public Param() {
    }

    /**
     * Reads type, id and text in the same order writeToParcel writes them. A Parcel carries no
     * field names, so both sides must change together.
     */
    protected Param(Parcel in) {
        paramType = in.readString();
        paramId = in.readString();
        text = in.readString();
    }

    public static final Creator<Param> CREATOR = new Creator<Param>() {
        @Override
        public Param createFromParcel(Parcel in) {
            return new Param(in);
        }

        @Override
        public Param[] newArray(int size) {
            return new Param[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paramType);
        dest.writeString(paramId);
        dest.writeString(text);
    }

    /**
     * @return テキスト
     */
    public String getText() {
        return text;
    }

    /**
     * @param text テキスト
     */
    public void setText(final String text) {
        this.text = text;
    }

    /**
     * @return id
     */
    public String getParamId() {
        return paramId;
    }

    /**
     * @param paramId id
     */
    public void setParamId(final String paramId) {
        this.paramId = paramId;
    }

    /**
     * @return パラメータのタイプ
     */
    public String getParamType() {
        return paramType;
    }

    /**
     * @param paramType パラメーターのタイプ
     */
    public void setParamType(final String paramType) {
        this.paramType = paramType;
    }
}
