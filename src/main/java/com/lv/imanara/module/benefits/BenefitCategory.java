/*
 * Immutable benefit tab descriptor that can be written to a Parcel. Identity rests on the id and
 * the shop flag only, because equals and hashCode ignore name and order. For example, two
 * categories with id "A" and the same flag are equal even when their names and orders differ.
 */
package com.lv.imanara.module.benefits;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * 特典のカテゴリー（タブ）
 */
public class BenefitCategory implements Parcelable {

    private final String id;
    private final String name;
    private final int order;
    private final boolean shopBenefitCategory;

    public BenefitCategory(String id, String name, int order, boolean shopBenefitCategory) {
        this.id = id;
        this.name = name;
        this.order = order;
        this.shopBenefitCategory = shopBenefitCategory;
    }

    protected BenefitCategory(Parcel in) {
        // Reads the fields in the same order that writeToParcel writes them. The boolean travels
        // as an int, and only 1 means true.
        this(in.readString(), in.readString(), in.readInt(), in.readInt() == 1);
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

    public boolean isShopBenefitCategory() {
        return shopBenefitCategory;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(order);
        // Any change to the field order here must also be made in the Parcel constructor, or the
        // fields are read into the wrong places.
        dest.writeInt(shopBenefitCategory ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BenefitCategory> CREATOR = new Creator<BenefitCategory>() {
        @Override
        public BenefitCategory createFromParcel(Parcel in) {
            return new BenefitCategory(in);
        }

        @Override
        public BenefitCategory[] newArray(int size) {
            return new BenefitCategory[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BenefitCategory that = (BenefitCategory) o;
        return shopBenefitCategory == that.shopBenefitCategory && Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, shopBenefitCategory);
    }
}
