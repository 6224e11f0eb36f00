/*
 * Immutable coupon tab descriptor that can be written to a Parcel. equals and hashCode use id,
 * name and order together, so renaming or reordering a tab makes it a different category.
 */
package com.lv.imanara.module.coupon.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * 共通クーポンのカテゴリー（タブ）
 */
public class CommonCouponCategory implements Parcelable {

    private final String id;
    private final String name;
    private final int order;

    public CommonCouponCategory(String id, String name, int order) {
        this.id = id;
        this.name = name;
        this.order = order;
    }

    protected CommonCouponCategory(Parcel in) {
        // Reads id, name and order in the same order that writeToParcel writes them; both sides
        // must change together.
        this(in.readString(), in.readString(), in.readInt());
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(order);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommonCouponCategory> CREATOR = new Creator<CommonCouponCategory>() {
        @Override
        public CommonCouponCategory createFromParcel(Parcel in) {
            return new CommonCouponCategory(in);
        }

        @Override
        public CommonCouponCategory[] newArray(int size) {
            return new CommonCouponCategory[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CommonCouponCategory that = (CommonCouponCategory) o;
        // For example, ("c1", "Food", 1) and ("c1", "Food", 2) are not equal. A null id or name is
        // equal only to null.
        return order == that.order && Objects.equals(id, that.id) && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, order);
    }

    @Override
    public String toString() {
        // Produces id:name:order, for example "c1:Food:2"; a null name prints as null.
        return id + ":" + name + ":" + order;
    }
}
