/*
 * Holds one benefit entry that Simple XML parses from a `benefit` element, and that can move
 * between Android components as a Parcelable or be kept as a Serializable. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, so the two lists must always
 * change together. The two date helpers parse the raw strings through MADateTimeUtil on every call
 * instead of caching a result. The type and shop checks look only at the raw string fields.
 * Equality and hashing use only the shop id, benefit id, type and category id.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lv.imanara.core.base.util.MADateTimeUtil;

import java.io.Serializable;
import java.util.Objects;

import org.joda.time.DateTime;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 特典マスタデータ.
 */
@Root(name = "benefit", strict = false)
public class BenefitData implements Parcelable, Serializable {

    @Element(name = "shop_id", required = false)
    public String shopId;

    @Element(name = "shop_account_id", required = false)
    public String shopAccountId;

    @Element(name = "company_name", required = false)
    public String companyName;

    /**
     * This is the only element without required = false, so Simple XML fails to parse a benefit
     * element that lacks shop_account_benefit_id; because of strict = false, unknown elements are
     * ignored instead.
     */
    @Element(name = "shop_account_benefit_id")
    public String benefitId;

    @Element(name = "benefit_title", required = false)
    public String benefitTitle;

    @Element(name = "benefit_image", required = false)
    public String benefitImage;

    @Element(name = "benefit_text", required = false)
    public String benefitText;

    @Element(name = "notice_text", required = false)
    public String noticeText;

    /**
     * Stored as the raw response string; getReleaseDayAsDateTime parses it only when asked.
     */
    @Element(name = "release_day", required = false)
    public String releaseDay;

    /**
     * Also kept raw; getCloseDayAsDateTime parses it the same way as releaseDay.
     */
    @Element(name = "close_day", required = false)
    public String closeDay;

    @Element(name = "barcode", required = false)
    public String barcode;

    @Element(name = "barcode_image", required = false)
    public String barcodeImage;

    @Element(name = "benefit_number", required = false)
    public String benefitNumber;

    @Element(name = "url", required = false)
    public String url;

    @Element(name = "benefit_outline", required = false)
    public String benefitOutline;

    @Element(name = "benefit_type", required = false)
    public String benefitType;

    @Element(name = "category_id", required = false)
    public String categoryId;

    @Element(name = "category_name", required = false)
    public String categoryName;

    /**
     * A primitive int, so a missing category_order leaves it at 0 rather than null, and it travels
     * through the Parcel with readInt/writeInt rather than the string calls.
     */
    @Element(name = "category_order", required = false)
    public int categoryOrder;

    @Element(name = "flg_shop_attach", required = false)
    public String flgShopAttach;

    @Element(name = "link_type", required = false)
    public String linkType;

    //======================================================================================
    // Parcelable
    //======================================================================================
    protected BenefitData(Parcel in) {
        // A Parcel carries no field names, so each read must match the write at the same position
        // in writeToParcel; inserting or swapping one line on only one side shifts every later
        // value, for example making categoryOrder read from a string slot.
        shopId = in.readString();
        shopAccountId = in.readString();
        companyName = in.readString();
        benefitId = in.readString();
        benefitTitle = in.readString();
        benefitImage = in.readString();
        benefitText = in.readString();
        noticeText = in.readString();
        releaseDay = in.readString();
        closeDay = in.readString();
        barcode = in.readString();
        barcodeImage = in.readString();
        benefitNumber = in.readString();
        url = in.readString();
        benefitOutline = in.readString();
        benefitType = in.readString();
        categoryId = in.readString();
        categoryName = in.readString();
        categoryOrder = in.readInt();
        flgShopAttach = in.readString();
        linkType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence defines the layout that the Parcel constructor reads back, including the
        // single writeInt for categoryOrder between categoryName and flgShopAttach.
        dest.writeString(shopId);
        dest.writeString(shopAccountId);
        dest.writeString(companyName);
        dest.writeString(benefitId);
        dest.writeString(benefitTitle);
        dest.writeString(benefitImage);
        dest.writeString(benefitText);
        dest.writeString(noticeText);
        dest.writeString(releaseDay);
        dest.writeString(closeDay);
        dest.writeString(barcode);
        dest.writeString(barcodeImage);
        dest.writeString(benefitNumber);
        dest.writeString(url);
        dest.writeString(benefitOutline);
        dest.writeString(benefitType);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeInt(categoryOrder);
        dest.writeString(flgShopAttach);
        dest.writeString(linkType);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * The Parcelable contract needs this static field; Android finds it by name to rebuild
     * instances and arrays.
     */
    public static final Creator<BenefitData> CREATOR = new Creator<BenefitData>() {
        @Override
        public BenefitData createFromParcel(Parcel in) {
            return new BenefitData(in);
        }

        @Override
        public BenefitData[] newArray(int size) {
            return new BenefitData[size];
        }
    };

    //======================================================================================
    // Constructor
    //======================================================================================
    public BenefitData() { }

    //======================================================================================
    // Public Method
    //======================================================================================
    /**
     * 有効期限（開始）をDateTime型で取得.<br>
     *
     * @return 有効期限（開始）をDateTime型
     */
    public DateTime getReleaseDayAsDateTime() {
        // Parses releaseDay as a JST yyyyMMddHHmmss string; what comes back for null or malformed
        // text is decided entirely by MADateTimeUtil.
        return MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(releaseDay);
    }

    /**
     * 有効期限（終了）をDateTime型で取得.<br>
     *
     * @return 有効期限（終了）をDateTime型
     */
    public DateTime getCloseDayAsDateTime() {
        return MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(closeDay);
    }

    /**
     * 個別特典かどうかを取得する.
     *
     * @return 個別特典である場合はtrue, 一般特典である場合はfalse
     */
    public boolean isIndividualBenefit() {
        // Compares with the literal "2"; any other value, including null, counts as a general
        // benefit, and calling equals on the constant avoids a NullPointerException when
        // benefitType is null.
        return "2".equals(benefitType);
    }

    /**
     * ショップに紐づく特典かどうかを返す.
     *
     * @return ショップに紐づく場合はtrue
     */
    public boolean isShopBenefit() {
        // Only null counts as not attached; an empty shop_id string still returns true.
        return (shopId != null);
    }

    //======================================================================================
    // @Override
    //======================================================================================
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BenefitData that = (BenefitData) o;
        // Objects.equals treats two nulls as equal, so entries that both lack the same field still
        // match; entries that differ only in text, images or dates compare equal.
        if (!Objects.equals(shopId, that.shopId)) return false;
        if (!Objects.equals(benefitId, that.benefitId)) return false;
        if (!Objects.equals(benefitType, that.benefitType)) return false;
        return Objects.equals(categoryId, that.categoryId);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields as equals with the usual 31 multiplier, so equal objects
        // keep equal hash codes; a null field adds 0, and when all four are null the result is 0.
        int result = shopId != null ? shopId.hashCode() : 0;
        result = 31 * result + (benefitId != null ? benefitId.hashCode() : 0);
        result = 31 * result + (benefitType != null ? benefitType.hashCode() : 0);
        result = 31 * result + (categoryId != null ? categoryId.hashCode() : 0);
        return result;
    }
}
