/*
 * Holds one shop record, with its coupon terms and its optional membership-card and agency
 * entries, and turns it into display strings and a flat map. Simple XML fills instances through
 * the @Element names, Gson through field names and @SerializedName, and Android through the Parcel
 * constructor. Every field is public and mutable, so all three routes and the setters write the
 * same state. Derived getters build the composite shop id, discount wording, remaining coupon
 * count, distance text, coupon period and share text from those raw strings. Tag lookups resolve
 * against the list held by ShopSearchTagListManager, and toMap flattens the record into typed
 * values.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.talromex.shop.manager.ShopSearchTagListManager;
import com.talromex.shop.model.view.ShopDetailExternalLink;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import rx.Observable;

/**
 * strict = false lets Simple XML skip child elements of shop that have no matching field. Each
 * required = false leaves its field null when the element is absent. Parcelable lets Android
 * components pass instances through CREATOR and writeToParcel.
 */
@Root(name = "shop", strict = false)
public class Shop implements Parcelable, Serializable {
    /**
     * Fixed version id for Java serialization; changing it makes instances serialized under the
     * old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Codes for the parsed discountDiv value, read by getOutputDiscountWord and getDiscountValue.
     * 1 selects an amount off, 2 a percentage, 3 the free text in discountWord, and 0 or any other
     * value gives no wording. getIntDiscountDiv also falls back to 0 on unparseable input.
     */
    public static final int DISCOUNT_ETC = 0;
    public static final int DISCOUNT_YEN = 1;
    public static final int DISCOUNT_PER = 2;
    public static final int DISCOUNT_FREE = 3;
    @Element(name = S_SHOP_ID, required = false)
    public String shopId;
    @Element(name = S_COMPANY_NAME, required = false)
    public String companyName;
    @Element(name = S_SHOP_TYPE, required = false)
    public String shopType;
    @Element(name = S_OPEN_TIME, required = false)
    public String openTime;
    @Element(name = S_HOLDAY, required = false)
    public String holiday;
    @Element(name = S_AVERAGE_BUDGET1, required = false)
    public String averageBudget1;
    @Element(name = S_AVERAGE_BUDGET2, required = false)
    public String averageBudget2;
    @Element(name = S_SHOP_APPEAL, required = false)
    public String shopAppeal;
    @Element(name = S_COPY, required = false)
    public String copy;
    @Element(name = S_ADDRESS, required = false)
    public String address;
    @Element(name = S_TEL, required = false)
    public String tel;
    @Element(name = S_BUSINESS_NAME, required = false)
    public String businessName;
    @Element(name = S_ICON_ID, required = false)
    public String iconId;
    @Element(name = S_SHOP_GPS_LAT, required = false)
    public String shopGpsLat;
    @Element(name = S_SHOP_GPS_LON, required = false)
    public String shopGpsLon;

    /**
     * Simple XML fills this field from the shop_image element, but Gson binds it to the
     * dummy_shop_image key. That leaves the JSON shop_image key for shopImageList. The image URL
     * getters below read shopImageList rather than this field.
     */
    @Element(name = S_SHOP_IMAGE, required = false)
    @SerializedName("dummy_shop_image")
    public String shopImage;

    @Element(name = S_SHOP_IMAGE_S, required = false)
    public String shopImageS;

    @SerializedName("shop_image")
    public List<ShopImage> shopImageList;

    /**
     * Fields without annotations are filled by Gson under their own field names, by setters or
     * from a Parcel; XML parsing never sets them.
     */
    public String averageBudgetDisplay;

    public String businessId;

    /**
     * Gson's distance key lands here rather than in distance, which is bound to dummy_distance.
     */
    @SerializedName("distance")
    public String distanceResponse;

    public String mobileAccess;

    public String emergencyNotification;

    /**
     * Raw tags as received. getShopSearchTags returns the matching entries of the global tag list,
     * not these objects.
     */
    @SerializedName("shop_search_tags")
    public List<ShopSearchTag> shopSearchTags;

    @Element(name = S_RATING, required = false)
    public String rating;
    @Element(name = S_COUPON_ID, required = false)
    public String couponId;
    @Element(name = S_COUPON_FROM, required = false)
    public String couponFrom;
    @Element(name = S_COUPON_TO, required = false)
    public String couponTo;
    @Element(name = S_MAX_SHEET, required = false)
    public String maxSheet;
    @Element(name = S_D_COUNT, required = false)
    public String dCount;
    @Element(name = S_DISCOUNT_DIV, required = false)
    public String discountDiv;
    @Element(name = S_DISCOUNT_MONEY, required = false)
    public String discountMoney;
    @Element(name = S_DISCOUNT_RATE, required = false)
    public String discountRate;
    @Element(name = S_DISCOUNT_WORD, required = false)
    public String discountWord;
    @Element(name = S_NOTICE_TEXT, required = false)
    public String noticeText;
    @Element(name = S_COUPON_CONTENTS, required = false)
    public String couponContents;
    @Element(name = S_TP_COUPON_ID, required = false)
    public String tpCouponId;
    @Element(name = S_TP_BARCODE_IMAGE, required = false)
    public String tpBarcodeImage;
    @Element(name = S_COUPON_PRE_CONDITION, required = false)
    public String couponPreCondition;
    @Element(name = S_COUPON_USE_CONDITION, required = false)
    public String couponUseCondition;
    @Element(name = S_COUPON_LIMIT_FROM, required = false)
    public String couponLimitFrom;
    @Element(name = S_COUPON_LIMIT_TO, required = false)
    public String couponLimitTo;
    @Element(name = S_COUPON_SBT_CD, required = false)
    public String couponSbtCd;
    @Element(name = S_HP_SHOP_URL, required = false)
    public String hpShopUrl;
    @Element(name = "primary_shop_url", required = false)
    public String primaryShopUrl;
    @Element(name = "menu_api_url", required = false)
    public String menuApiUrl;
    @Element(name = "end_limit_minute", required = false)
    public String endLimitMinute;
    @Element(name = S_MOBILE_SITE_URL, required = false)
    public String mobileSiteUrl;
    /** 会員カード情報(任意項目ID) */
    @Element(name = S_SHOP_ACCOUNT_OPTIONAL_INFO_ID1, required = false)
    public ShopOptionalInfoId shopAccountOptionalInfoId1;
    /** 会員カード情報 */
    @Element(name = S_SHOP_ACCOUNT_INFO_TEXT1, required = false)
    public ShopOptionalInfoText shopAccountInfoText1;
    /**
     * Each numbered shop-account and agency slot holds a wrapper object. The getters below unwrap
     * it to its id, text or category string, and each slot travels through the Parcel as its own
     * Parcelable.
     */
    @Element(name = S_SHOP_ACCOUNT_OPTIONAL_INFO_ID2, required = false)
    public ShopOptionalInfoId shopAccountOptionalInfoId2;
    @Element(name = S_SHOP_ACCOUNT_INFO_TEXT2, required = false)
    public ShopOptionalInfoText shopAccountInfoText2;
    @Element(name = S_SHOP_ACCOUNT_OPTIONAL_INFO_ID3, required = false)
    public ShopOptionalInfoId shopAccountOptionalInfoId3;
    @Element(name = S_SHOP_ACCOUNT_INFO_TEXT3, required = false)
    public ShopOptionalInfoText shopAccountInfoText3;
    @Element(name = S_SHOP_ACCOUNT_OPTIONAL_INFO_ID4, required = false)
    public ShopOptionalInfoId shopAccountOptionalInfoId4;
    @Element(name = S_SHOP_ACCOUNT_INFO_TEXT4, required = false)
    public ShopOptionalInfoText shopAccountInfoText4;
    @Element(name = S_SHOP_ACCOUNT_OPTIONAL_INFO_ID5, required = false)
    public ShopOptionalInfoId shopAccountOptionalInfoId5;
    @Element(name = S_SHOP_ACCOUNT_INFO_TEXT5, required = false)
    public ShopOptionalInfoText shopAccountInfoText5;
    /** 代理店情報(任意項目ID) */
    @Element(name = S_AGENCY_OPTIONAL_INFO_ID1, required = false)
    public ShopOptionalInfoId agencyOptionalInfoId1;
    /** 代理店情報 */
    @Element(name = S_AGENCY_INFO_TEXT1, required = false)
    public ShopOptionalInfoText agencyInfoText1;
    @Element(name = S_AGENCY_OPTIONAL_INFO_ID2, required = false)
    public ShopOptionalInfoId agencyOptionalInfoId2;
    @Element(name = S_AGENCY_INFO_TEXT2, required = false)
    public ShopOptionalInfoText agencyInfoText2;
    @Element(name = S_AGENCY_OPTIONAL_INFO_ID3, required = false)
    public ShopOptionalInfoId agencyOptionalInfoId3;
    @Element(name = S_AGENCY_INFO_TEXT3, required = false)
    public ShopOptionalInfoText agencyInfoText3;
    @Element(name = S_AGENCY_OPTIONAL_INFO_ID4, required = false)
    public ShopOptionalInfoId agencyOptionalInfoId4;
    @Element(name = S_AGENCY_INFO_TEXT4, required = false)
    public ShopOptionalInfoText agencyInfoText4;
    @Element(name = S_AGENCY_OPTIONAL_INFO_ID5, required = false)
    public ShopOptionalInfoId agencyOptionalInfoId5;
    @Element(name = S_AGENCY_INFO_TEXT5, required = false)
    public ShopOptionalInfoText agencyInfoText5;
    /** カテゴリ */
    @Element(name = S_CATEGORY, required = false)
    public String category;
    /** サービスカテゴリ */
    @Element(name = "tsc_cd", required = false)
    public String tscCd;
    /** 外部ID */
    @Element(name = "shop_account_id", required = false)
    public String shopAccountId;
    /**
     * Filled only from JSON, setShopExternalLink or a Parcel. toMap passes it to
     * ShopDetailExternalLink.convert, and getShopExternalLink serializes it back to JSON.
     */
    @SerializedName("shop_external_link")
    public List<ExternalLink> shopExternalLink;
    /**
     * Holds a whole number of metres as a string once calculateDistance has run, and null after a
     * failed calculation. getDistanceForPresentation and toMap read it.
     */
    @SerializedName("dummy_distance")
    public String distance;
    /**
     * These fields have no XML element. Gson fills them under their field names, and otherwise
     * only setters and the Parcel write them.
     */
    public String storeId;
    public String cipherCode;
    public String lastUpd;
    public String discount;
    /**
     * These flags travel through the Parcel as single bytes. toMap publishes the first two;
     * isCouponStarted does not appear there.
     */
    public boolean isAlreadyDownloaded;
    public boolean isAlreadyAddedToFavorite;
    public boolean isCouponStarted = false;
    @Element(name = S_BRAND_ID, required = false)
    public String brandId;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel data carries no field
     * tags, so any insertion, removal or reordering must be mirrored in both methods. Otherwise
     * every later field is read from the wrong position.
     */
    protected Shop(Parcel in) {
        shopId = in.readString();
        companyName = in.readString();
        shopType = in.readString();
        openTime = in.readString();
        holiday = in.readString();
        averageBudget1 = in.readString();
        averageBudget2 = in.readString();
        shopAppeal = in.readString();
        copy = in.readString();
        address = in.readString();
        tel = in.readString();
        businessName = in.readString();
        iconId = in.readString();
        shopGpsLat = in.readString();
        shopGpsLon = in.readString();
        shopImage = in.readString();
        shopImageS = in.readString();
        // Lists are read with the element class's loader so that class can be found while the list
        // is rebuilt. The matching writeList sits at the same position in writeToParcel.
        shopImageList = in.readArrayList(ShopImage.class.getClassLoader());
        averageBudgetDisplay = in.readString();
        businessId = in.readString();
        distanceResponse = in.readString();
        mobileAccess = in.readString();
        emergencyNotification = in.readString();
        shopSearchTags = in.readArrayList(ShopSearchTag.class.getClassLoader());
        rating = in.readString();
        couponId = in.readString();
        couponFrom = in.readString();
        couponTo = in.readString();
        maxSheet = in.readString();
        dCount = in.readString();
        discountDiv = in.readString();
        discountMoney = in.readString();
        discountRate = in.readString();
        discountWord = in.readString();
        noticeText = in.readString();
        couponContents = in.readString();
        tpCouponId = in.readString();
        tpBarcodeImage = in.readString();
        couponPreCondition = in.readString();
        couponUseCondition = in.readString();
        couponLimitFrom = in.readString();
        couponLimitTo = in.readString();
        couponSbtCd = in.readString();
        hpShopUrl = in.readString();
        primaryShopUrl = in.readString();
        menuApiUrl = in.readString();
        endLimitMinute = in.readString();
        mobileSiteUrl = in.readString();
        // Optional-info slots are read as Parcelables, alternating id and text wrappers for slots
        // 1 to 5. The shop-account slots come before the agency slots, mirroring the write order.
        shopAccountOptionalInfoId1 = in.readParcelable(ShopOptionalInfoId.class.getClassLoader());
        shopAccountInfoText1 = in.readParcelable(ShopOptionalInfoText.class.getClassLoader());
        shopAccountOptionalInfoId2 = in.readParcelable(ShopOptionalInfoId.class.getClassLoader());
        shopAccountInfoText2 = in.readParcelable(ShopOptionalInfoText.class.getClassLoader());
        shopAccountOptionalInfoId3 = in.readParcelable(ShopOptionalInfoId.class.getClassLoader());
        shopAccountInfoText3 = in.readParcelable(ShopOptionalInfoText.class.getClassLoader());
        shopAccountOptionalInfoId4 = in.readParcelable(ShopOptionalInfoId.class.getClassLoader());
        shopAccountInfoText4 = in.readParcelable(ShopOptionalInfoText.class.getClassLoader());
        shopAccountOptionalInfoId5 = in.readParcelable(ShopOptionalInfoId.class.getClassLoader());
        shopAccountInfoText5 = in.readParcelable(ShopOptionalInfoText.class.getClassLoader());
        agencyOptionalInfoId1 = in.readParcelable(ShopOptionalInfoId.class.getClassLoader());
        agencyInfoText1 = in.readParcelable(ShopOptionalInfoText.class.getClassLoader());
        agencyOptionalInfoId2 = in.readParcelable(ShopOptionalInfoId.class.getClassLoader());
        agencyInfoText2 = in.readParcelable(ShopOptionalInfoText.class.getClassLoader());
        agencyOptionalInfoId3 = in.readParcelable(ShopOptionalInfoId.class.getClassLoader());
        agencyInfoText3 = in.readParcelable(ShopOptionalInfoText.class.getClassLoader());
        agencyOptionalInfoId4 = in.readParcelable(ShopOptionalInfoId.class.getClassLoader());
        agencyInfoText4 = in.readParcelable(ShopOptionalInfoText.class.getClassLoader());
        agencyOptionalInfoId5 = in.readParcelable(ShopOptionalInfoId.class.getClassLoader());
        agencyInfoText5 = in.readParcelable(ShopOptionalInfoText.class.getClassLoader());
        category = in.readString();
        tscCd = in.readString();
        shopAccountId = in.readString();
        shopExternalLink = in.readArrayList(ExternalLink.class.getClassLoader());
        distance = in.readString();
        storeId = in.readString();
        cipherCode = in.readString();
        lastUpd = in.readString();
        discount = in.readString();
        // Each boolean is one byte, and any nonzero byte reads as true. This matches the 1 or 0
        // that writeToParcel emits.
        isAlreadyDownloaded = in.readByte() != 0;
        isAlreadyAddedToFavorite = in.readByte() != 0;
        isCouponStarted = in.readByte() != 0;
        brandId = in.readString();
    }

    /**
     * Writes fields in the same order the Parcel constructor reads them; keep the two sequences
     * aligned whenever a field is added or removed.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shopId);
        dest.writeString(companyName);
        dest.writeString(shopType);
        dest.writeString(openTime);
        dest.writeString(holiday);
        dest.writeString(averageBudget1);
        dest.writeString(averageBudget2);
        dest.writeString(shopAppeal);
        dest.writeString(copy);
        dest.writeString(address);
        dest.writeString(tel);
        dest.writeString(businessName);
        dest.writeString(iconId);
        dest.writeString(shopGpsLat);
        dest.writeString(shopGpsLon);
        dest.writeString(shopImage);
        dest.writeString(shopImageS);
        // writeList here pairs with readArrayList at the same position in the constructor.
        dest.writeList(shopImageList);
        dest.writeString(averageBudgetDisplay);
        dest.writeString(businessId);
        dest.writeString(distanceResponse);
        dest.writeString(mobileAccess);
        dest.writeString(emergencyNotification);
        dest.writeList(shopSearchTags);
        dest.writeString(rating);
        dest.writeString(couponId);
        dest.writeString(couponFrom);
        dest.writeString(couponTo);
        dest.writeString(maxSheet);
        dest.writeString(dCount);
        dest.writeString(discountDiv);
        dest.writeString(discountMoney);
        dest.writeString(discountRate);
        dest.writeString(discountWord);
        dest.writeString(noticeText);
        dest.writeString(couponContents);
        dest.writeString(tpCouponId);
        dest.writeString(tpBarcodeImage);
        dest.writeString(couponPreCondition);
        dest.writeString(couponUseCondition);
        dest.writeString(couponLimitFrom);
        dest.writeString(couponLimitTo);
        dest.writeString(couponSbtCd);
        dest.writeString(hpShopUrl);
        dest.writeString(primaryShopUrl);
        dest.writeString(menuApiUrl);
        dest.writeString(endLimitMinute);
        dest.writeString(mobileSiteUrl);
        dest.writeParcelable(shopAccountOptionalInfoId1, flags);
        dest.writeParcelable(shopAccountInfoText1, flags);
        dest.writeParcelable(shopAccountOptionalInfoId2, flags);
        dest.writeParcelable(shopAccountInfoText2, flags);
        dest.writeParcelable(shopAccountOptionalInfoId3, flags);
        dest.writeParcelable(shopAccountInfoText3, flags);
        dest.writeParcelable(shopAccountOptionalInfoId4, flags);
        dest.writeParcelable(shopAccountInfoText4, flags);
        dest.writeParcelable(shopAccountOptionalInfoId5, flags);
        dest.writeParcelable(shopAccountInfoText5, flags);
        dest.writeParcelable(agencyOptionalInfoId1, flags);
        dest.writeParcelable(agencyInfoText1, flags);
        dest.writeParcelable(agencyOptionalInfoId2, flags);
        dest.writeParcelable(agencyInfoText2, flags);
        dest.writeParcelable(agencyOptionalInfoId3, flags);
        dest.writeParcelable(agencyInfoText3, flags);
        dest.writeParcelable(agencyOptionalInfoId4, flags);
        dest.writeParcelable(agencyInfoText4, flags);
        dest.writeParcelable(agencyOptionalInfoId5, flags);
        dest.writeParcelable(agencyInfoText5, flags);
        dest.writeString(category);
        dest.writeString(tscCd);
        dest.writeString(shopAccountId);
        dest.writeList(shopExternalLink);
        dest.writeString(distance);
        dest.writeString(storeId);
        dest.writeString(cipherCode);
        dest.writeString(lastUpd);
        dest.writeString(discount);
        dest.writeByte((byte) (isAlreadyDownloaded ? 1 : 0));
        dest.writeByte((byte) (isAlreadyAddedToFavorite ? 1 : 0));
        dest.writeByte((byte) (isCouponStarted ? 1 : 0));
        dest.writeString(brandId);
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild a Shop, or an array of them, from a Parcel; createFromParcel
     * delegates to the protected Parcel constructor.
     */
    public static final Creator<Shop> CREATOR = new Creator<Shop>() {
        @Override
        public Shop createFromParcel(Parcel in) {
            return new Shop(in);
        }

        @Override
        public Shop[] newArray(int size) {
            return new Shop[size];
        }
    };

    /**
     * No-argument constructor through which Simple XML, and Gson when present, create an instance
     * before filling the fields reflectively.
     */
    public Shop() {
    }

    /**
     * Returns the composite shopType + "_" + shopId; shopType "1" with shopId "234" gives "1_234",
     * the same value toMap stores under shop_id. setShopId stores only the raw part, so passing
     * this result back would prefix the type twice. convertOldShopIdToNewShopId strips the prefix
     * again when the type is one digit and the id is numeric.
     */
    public String getShopId() {
        return shopType + "_" + shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getHoliday() {
        return holiday;
    }

    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    public String getAverageBudget1() {
        return averageBudget1;
    }

    public void setAverageBudget1(String averageBudget1) {
        this.averageBudget1 = averageBudget1;
    }

    public String getAverageBudget2() {
        return averageBudget2;
    }

    public void setAverageBudget2(String averageBudget2) {
        this.averageBudget2 = averageBudget2;
    }

    /**
     * Removes one leading newline, and only when the text has at least two characters. A newline
     * followed by abc gives abc, two newlines followed by abc keep one newline, and a lone newline
     * is returned unchanged. toMap reads the raw field instead.
     */
    public String getShopAppeal() {
        // 先頭の改行は取り除く
        if (null != shopAppeal && 2 <= shopAppeal.length() && '\n' == shopAppeal.charAt(0)) {
            // substring(1) drops exactly one character, so only the first of several leading
            // newlines is removed.
            return shopAppeal.substring(1);
        }

        return shopAppeal;
    }

    public void setShopAppeal(String shopAppeal) {
        this.shopAppeal = shopAppeal;
    }

    public String getCopy() {
        return copy;
    }

    public void setCopy(String copy) {
        this.copy = copy;
    }

    /**
     * Alias pair for getCopy and setCopy over the same copy field.
     */
    public String getShopCopy() {
        return copy;
    }

    public void setShopCopy(String copy) {
        this.copy = copy;
    }

    /**
     * Returns address with every occurrence of one fixed literal removed through
     * TextUtils.replace. toMap uses the raw field instead of this result.
     */
    public String getAddress() {
        String addressWithoutSea = address;
        // Starting from the raw value means that if replace throws, the unmodified address is
        // still returned.
        try {
            addressWithoutSea = TextUtils.replace(address, new String[] { "福井県海外" }, new String[] { "" }).toString();
        } catch (Throwable t) {
            // Nothing to do.
        }
        return addressWithoutSea;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getIconId() {
        return iconId;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public String getShopGpsLat() {
        return shopGpsLat;
    }

    public void setShopGpsLat(String shopGpsLat) {
        this.shopGpsLat = shopGpsLat;
    }

    public String getShopGpsLon() {
        return shopGpsLon;
    }

    public void setShopGpsLon(String shopGpsLon) {
        this.shopGpsLon = shopGpsLon;
    }

    /**
     * Returns the full-size URL of the first ShopImage in shopImageList, not the shopImage field.
     * Returns null when the list is null or empty.
     */
    public String getShopImage() {
        if (shopImageList != null && !shopImageList.isEmpty()) {
            return shopImageList.get(0).getImageUrl();
        }
        return null;
    }

    public void setShopImage(String shopImage) {
        this.shopImage = shopImage;
    }

    /**
     * Small-URL counterpart of getShopImage. getThumbnailImageUrl prefers this value when it is
     * non-empty.
     */
    public String getShopImageS() {
        if (shopImageList != null && !shopImageList.isEmpty()) {
            return shopImageList.get(0).getImageUrlS();
        }
        return null;
    }

    public void setShopImageS(String shopImageS) {
        this.shopImageS = shopImageS;
    }

    public List<ShopImage> getShopImageList() {
        return shopImageList;
    }

    /**
     * Like getShopImageS, but returns an empty string instead of null when the list is null or
     * empty. The first entry's own URL may still be null.
     */
    public String getNewShopImageUrlS() {
        if (shopImageList != null && shopImageList.size() > 0) {
            return shopImageList.get(0).getImageUrlS();
        }
        return "";
    }

    /**
     * True only when a first image exists and its small URL is neither null nor empty. Use it as
     * the guard before relying on getNewShopImageUrlS.
     */
    public boolean hasNewShopImageUrlS() {
        return shopImageList != null && shopImageList.size() > 0
                && shopImageList.get(0).getImageUrlS() != null && !"".equals(shopImageList.get(0).getImageUrlS());
    }

    /**
     * Full-size counterpart of getNewShopImageUrlS: an empty string for a null or empty list.
     */
    public String getNewShopImageUrl() {
        if (shopImageList != null && shopImageList.size() > 0) {
            return shopImageList.get(0).getImageUrl();
        }
        return "";
    }

    /**
     * Full-size counterpart of hasNewShopImageUrlS, with the same null and empty checks on the
     * first entry.
     */
    public boolean hasNewShopImageUrl() {
        return shopImageList != null && shopImageList.size() > 0
                && shopImageList.get(0).getImageUrl() != null && !"".equals(shopImageList.get(0).getImageUrl());
    }

    /**
     * Replaces shopImageList by parsing a JSON array of ShopImage objects with Gson. The anonymous
     * TypeToken keeps the List<ShopImage> element type that generic erasure would otherwise drop.
     * Malformed JSON makes Gson throw, and this method lets that propagate.
     */
    public void setShopImageList(String shopImageListInStringJson) {
        shopImageList = new Gson().fromJson(shopImageListInStringJson, new TypeToken<List<ShopImage>>() {}.getType());
    }

    public String getAverageBudgetDisplay() {
        return averageBudgetDisplay;
    }

    public void setAverageBudgetDisplay(String averageBudgetDisplay) {
        this.averageBudgetDisplay = averageBudgetDisplay;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getDistanceResponse() {
        return distanceResponse;
    }

    public void setDistanceResponse(String distanceResponse) {
        this.distanceResponse = distanceResponse;
    }

    public String getMobileAccess() {
        return mobileAccess;
    }

    public void setMobileAccess(String mobileAccess) {
        this.mobileAccess = mobileAccess;
    }

    public String getEmergencyNotification() {
        return emergencyNotification;
    }

    public void setEmergencyNotification(String emergencyNotification) {
        this.emergencyNotification = emergencyNotification;
    }

    /**
     * Collects this shop's distinct tag ids, then keeps those entries of the app-wide list from
     * ShopSearchTagListManager whose id is in that set. The result holds the global tag objects in
     * the global list's order and drops ids the global list lacks. It is empty rather than null
     * when nothing matches; null is returned only when shopSearchTags is null. Both Observables
     * run synchronously through toBlocking().single().
     */
    public List<ShopSearchTag> getShopSearchTags() {
        if (shopSearchTags == null) {
            return null;
        }
        // toList always emits exactly one list, even for an empty source, so single() has exactly
        // one item to return.
        Set<String> shopSearchTagIds = new HashSet<>(Observable.from(shopSearchTags)
                .map(shopSearchTag -> shopSearchTag.getShopSearchTagId())
                .distinct()
                .toList().toBlocking().single());
        //Matching with all shop tags
        List<ShopSearchTag> allShopSearchTags = ShopSearchTagListManager.getInstance().getSearchShopTagList();
        // distinct() compares with the tag objects' equals, so an entry repeated in the global
        // list is returned once.
        List<ShopSearchTag> matchedShopSearchTags = Observable.from(allShopSearchTags)
                .filter(shopSearchTag -> shopSearchTagIds.contains(shopSearchTag.getShopSearchTagId()))
                .distinct()
                .toList().toBlocking().single();
        return matchedShopSearchTags;
    }

    /**
     * Chooses the thumbnail. It returns the first image's small URL when that is non-empty,
     * otherwise the image path of the first global tag matching one of this shop's tag ids, found
     * the same way as in getShopSearchTags. Returns null when there is no small URL and the tag
     * list is null or nothing matches.
     */
    public String getThumbnailImageUrl() {
        if (!TextUtils.isEmpty(getShopImageS())) {
            return getShopImageS();
        } else {
            // Once the image branch fails, a null tag list ends the search immediately.
            if (shopSearchTags == null) {
                return null;
            }
            Set<String> shopSearchTagIds = new HashSet<>(Observable.from(shopSearchTags)
                    .map(shopSearchTag -> shopSearchTag.getShopSearchTagId())
                    .distinct()
                    .toList().toBlocking().single());
            //Matching with all shop tags
            List<ShopSearchTag> allShopSearchTags = ShopSearchTagListManager.getInstance().getSearchShopTagList();
            List<ShopSearchTag> matchedShopSearchTags = Observable.from(allShopSearchTags)
                    .filter(shopSearchTag -> shopSearchTagIds.contains(shopSearchTag.getShopSearchTagId()))
                    .distinct()
                    .toList().toBlocking().single();
            // The first match follows the global list's order, not the order of this shop's own
            // tags.
            if (!matchedShopSearchTags.isEmpty()) {
                //Get matched search shop tag's image path
                return matchedShopSearchTags.get(0).getImagePath();
            }
        }
        return null;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponFrom() {
        return couponFrom;
    }

    public void setCouponFrom(String couponFrom) {
        this.couponFrom = couponFrom;
    }

    public String getCouponTo() {
        return couponTo;
    }

    public void setCouponTo(String couponTo) {
        this.couponTo = couponTo;
    }

    public String getMaxSheet() {
        return maxSheet;
    }

    public void setMaxSheet(String maxSheet) {
        this.maxSheet = maxSheet;
    }

    public String getdCount() {
        return dCount;
    }

    public void setdCount(String dCount) {
        this.dCount = dCount;
    }

    public String getDiscountDiv() {
        return discountDiv;
    }

    public void setDiscountDiv(String discountDiv) {
        this.discountDiv = discountDiv;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(String discountMoney) {
        this.discountMoney = discountMoney;
    }

    public String getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(String discountRate) {
        this.discountRate = discountRate;
    }

    public String getDiscountWord() {
        return discountWord;
    }

    public void setDiscountWord(String discountWord) {
        this.discountWord = discountWord;
    }

    public String getNoticeText() {
        return noticeText;
    }

    public void setNoticeText(String noticeText) {
        this.noticeText = noticeText;
    }

    public String getCouponContents() {
        return couponContents;
    }

    public void setCouponContents(String couponContents) {
        this.couponContents = couponContents;
    }

    public String getTpCouponId() {
        return tpCouponId;
    }

    public void setTpCouponId(String tpCouponId) {
        this.tpCouponId = tpCouponId;
    }

    public String getTpBarcodeImage() {
        return tpBarcodeImage;
    }

    public void setTpBarcodeImage(String tpBarcodeImage) {
        this.tpBarcodeImage = tpBarcodeImage;
    }

    public String getCouponPreCondition() {
        return couponPreCondition;
    }

    public void setCouponPreCondition(String couponPreCondition) {
        this.couponPreCondition = couponPreCondition;
    }

    public String getCouponUseCondition() {
        return couponUseCondition;
    }

    public void setCouponUseCondition(String couponUseCondition) {
        this.couponUseCondition = couponUseCondition;
    }

    public String getCouponLimitFrom() {
        return couponLimitFrom;
    }

    public void setCouponLimitFrom(String couponLimitFrom) {
        this.couponLimitFrom = couponLimitFrom;
    }

    public String getCouponLimitTo() {
        return couponLimitTo;
    }

    public void setCouponLimitTo(String couponLimitTo) {
        this.couponLimitTo = couponLimitTo;
    }

    public String getCouponSbtCd() {
        return couponSbtCd;
    }

    public void setCouponSbtCd(String couponSbtCd) {
        this.couponSbtCd = couponSbtCd;
    }

    public String getHpShopUrl() {
        return hpShopUrl;
    }

    public void setHpShopUrl(String hpShopUrl) {
        this.hpShopUrl = hpShopUrl;
    }

    public String getPrimaryShopUrl() {
        return primaryShopUrl;
    }

    public void setPrimaryShopUrl(String primaryShopUrl) {
        this.primaryShopUrl = primaryShopUrl;
    }

    public String getMenuApiUrl() {
        return menuApiUrl;
    }

    public void setMenuApiUrl(String menuApiUrl) {
        this.menuApiUrl = menuApiUrl;
    }

    public String getEndLimitMinute() {
        return endLimitMinute;
    }

    public void setEndLimitMinute(String endLimitMinute) {
        this.endLimitMinute = endLimitMinute;
    }

    public String getMobileSiteUrl() {
        return mobileSiteUrl;
    }

    public void setMobileSiteUrl(String mobileSiteUrl) {
        this.mobileSiteUrl = mobileSiteUrl;
    }

    /** 会員カード情報(任意項目ID)(1) */
    public String getShopAccountOptionalInfoId1() {
        return shopAccountOptionalInfoId1 == null ? null : shopAccountOptionalInfoId1.id;
    }

    public void setShopAccountOptionalInfoId1(ShopOptionalInfoId id) {
        shopAccountOptionalInfoId1 = id;
    }

    /** 会員カード情報(任意項目ID)カテゴリ(1) */
    public String getShopAccountOptionalInfoId1Category() {
        return shopAccountOptionalInfoId1 == null ? null : shopAccountOptionalInfoId1.category;
    }

    /** 会員カード情報(1) */
    public String getShopAccountInfoText1() {
        return this.shopAccountInfoText1 == null ? null : this.shopAccountInfoText1.text;
    }

    public void setShopAccountInfoText1(ShopOptionalInfoText text) {
        this.shopAccountInfoText1 = text;
    }

    /** 会員カード情報カテゴリ(1) */
    public String getShopAccountInfoText1Category() {
        return this.shopAccountInfoText1 == null ? null : this.shopAccountInfoText1.category;
    }

    /** 会員カード情報(任意項目ID)(2) */
    public String getShopAccountOptionalInfoId2() {
        return shopAccountOptionalInfoId2 == null ? null : shopAccountOptionalInfoId2.id;
    }

    public void setShopAccountOptionalInfoId2(ShopOptionalInfoId id) {
        shopAccountOptionalInfoId2 = id;
    }

    /** 会員カード情報(任意項目ID)カテゴリ(2) */
    public String getShopAccountOptionalInfoId2Category() {
        return shopAccountOptionalInfoId2 == null ? null : shopAccountOptionalInfoId2.category;
    }

    /** 会員カード情報(2) */
    public String getShopAccountInfoText2() {
        return this.shopAccountInfoText2 == null ? null : this.shopAccountInfoText2.text;
    }

    public void setShopAccountInfoText2(ShopOptionalInfoText text) {
        this.shopAccountInfoText2 = text;
    }

    /** 会員カード情報カテゴリ(2) */
    public String getShopAccountInfoText2Category() {
        return this.shopAccountInfoText2 == null ? null : this.shopAccountInfoText2.category;
    }

    /** 会員カード情報(任意項目ID)(3) */
    public String getShopAccountOptionalInfoId3() {
        return shopAccountOptionalInfoId3 == null ? null : shopAccountOptionalInfoId3.id;
    }

    public void setShopAccountOptionalInfoId3(ShopOptionalInfoId id) {
        shopAccountOptionalInfoId3 = id;
    }

    /** 会員カード情報(任意項目ID)カテゴリ(3) */
    public String getShopAccountOptionalInfoId3Category() {
        return shopAccountOptionalInfoId3 == null ? null : shopAccountOptionalInfoId3.category;
    }

    /** 会員カード情報(3) */
    public String getShopAccountInfoText3() {
        return this.shopAccountInfoText3 == null ? null : this.shopAccountInfoText3.text;
    }

    public void setShopAccountInfoText3(ShopOptionalInfoText text) {
        this.shopAccountInfoText3 = text;
    }

    /** 会員カード情報カテゴリ(3) */
    public String getShopAccountInfoText3Category() {
        return this.shopAccountInfoText3 == null ? null : this.shopAccountInfoText3.category;
    }

    /** 会員カード情報(任意項目ID)(4) */
    public String getShopAccountOptionalInfoId4() {
        return shopAccountOptionalInfoId4 == null ? null : shopAccountOptionalInfoId4.id;
    }

    public void setShopAccountOptionalInfoId4(ShopOptionalInfoId id) {
        shopAccountOptionalInfoId4 = id;
    }

    /** 会員カード情報(任意項目ID)カテゴリ(4) */
    public String getShopAccountOptionalInfoId4Category() {
        return shopAccountOptionalInfoId4 == null ? null : shopAccountOptionalInfoId4.category;
    }

    /** 会員カード情報(4) */
    public String getShopAccountInfoText4() {
        return this.shopAccountInfoText4 == null ? null : this.shopAccountInfoText4.text;
    }

    public void setShopAccountInfoText4(ShopOptionalInfoText text) {
        this.shopAccountInfoText4 = text;
    }

    /** 会員カード情報カテゴリ(4) */
    public String getShopAccountInfoText4Category() {
        return this.shopAccountInfoText4 == null ? null : this.shopAccountInfoText4.category;
    }

    /** 会員カード情報(任意項目ID)(5) */
    public String getShopAccountOptionalInfoId5() {
        return shopAccountOptionalInfoId5 == null ? null : shopAccountOptionalInfoId5.id;
    }

    public void setShopAccountOptionalInfoId5(ShopOptionalInfoId id) {
        shopAccountOptionalInfoId5 = id;
    }

    /** 会員カード情報(任意項目ID)カテゴリ(5) */
    public String getShopAccountOptionalInfoId5Category() {
        return shopAccountOptionalInfoId5 == null ? null : shopAccountOptionalInfoId5.category;
    }

    /** 会員カード情報(5) */
    public String getShopAccountInfoText5() {
        return this.shopAccountInfoText5 == null ? null : this.shopAccountInfoText5.text;
    }

    public void setShopAccountInfoText5(ShopOptionalInfoText text) {
        this.shopAccountInfoText5 = text;
    }

    /** 会員カード情報カテゴリ(5) */
    public String getShopAccountInfoText5Category() {
        return this.shopAccountInfoText5 == null ? null : this.shopAccountInfoText5.category;
    }

    /** 代理店情報(任意項目ID)(1) */
    public String getAgencyOptionalInfoId1() {
        return agencyOptionalInfoId1 == null ? null : agencyOptionalInfoId1.id;
    }

    public void setAgencyOptionalInfoId1(ShopOptionalInfoId id) {
        agencyOptionalInfoId1 = id;
    }

    /** 代理店情報(任意項目ID)カテゴリ(1) */
    public String getAgencyOptionalInfoId1Category() {
        return agencyOptionalInfoId1 == null ? null : agencyOptionalInfoId1.category;
    }

    /** 代理店情報(1) */
    public String getAgencyInfoText1() {
        return this.agencyInfoText1 == null ? null : this.agencyInfoText1.text;
    }

    public void setAgencyInfoText1(ShopOptionalInfoText text) {
        this.agencyInfoText1 = text;
    }

    /** 代理店情報カテゴリ(1) */
    public String getAgencyInfoText1Category() {
        return this.agencyInfoText1 == null ? null : this.agencyInfoText1.category;
    }

    /** 代理店情報(任意項目ID)(2) */
    public String getAgencyOptionalInfoId2() {
        return agencyOptionalInfoId2 == null ? null : agencyOptionalInfoId2.id;
    }

    public void setAgencyOptionalInfoId2(ShopOptionalInfoId id) {
        agencyOptionalInfoId2 = id;
    }

    /** 代理店情報(任意項目ID)カテゴリ(2) */
    public String getAgencyOptionalInfoId2Category() {
        return agencyOptionalInfoId2 == null ? null : agencyOptionalInfoId2.category;
    }

    /** 代理店情報(2) */
    public String getAgencyInfoText2() {
        return this.agencyInfoText2 == null ? null : this.agencyInfoText2.text;
    }

    public void setAgencyInfoText2(ShopOptionalInfoText text) {
        this.agencyInfoText2 = text;
    }

    /** 代理店情報カテゴリ(2) */
    public String getAgencyInfoText2Category() {
        return this.agencyInfoText2 == null ? null : this.agencyInfoText2.category;
    }

    /** 代理店情報(任意項目ID)(3) */
    public String getAgencyOptionalInfoId3() {
        return agencyOptionalInfoId3 == null ? null : agencyOptionalInfoId3.id;
    }

    public void setAgencyOptionalInfoId3(ShopOptionalInfoId id) {
        agencyOptionalInfoId3 = id;
    }

    /** 代理店情報(任意項目ID)カテゴリ(3) */
    public String getAgencyOptionalInfoId3Category() {
        return agencyOptionalInfoId3 == null ? null : agencyOptionalInfoId3.category;
    }

    /** 代理店情報(3) */
    public String getAgencyInfoText3() {
        return this.agencyInfoText3 == null ? null : this.agencyInfoText3.text;
    }

    public void setAgencyInfoText3(ShopOptionalInfoText text) {
        this.agencyInfoText3 = text;
    }

    /** 代理店情報カテゴリ(3) */
    public String getAgencyInfoText3Category() {
        return this.agencyInfoText3 == null ? null : this.agencyInfoText3.category;
    }

    /** 代理店情報(任意項目ID)(4) */
    public String getAgencyOptionalInfoId4() {
        return agencyOptionalInfoId4 == null ? null : agencyOptionalInfoId4.id;
    }

    public void setAgencyOptionalInfoId4(ShopOptionalInfoId id) {
        agencyOptionalInfoId4 = id;
    }

    /** 代理店情報(任意項目ID)カテゴリ(4) */
    public String getAgencyOptionalInfoId4Category() {
        return agencyOptionalInfoId4 == null ? null : agencyOptionalInfoId4.category;
    }

    /** 代理店情報(4) */
    public String getAgencyInfoText4() {
        return this.agencyInfoText4 == null ? null : this.agencyInfoText4.text;
    }

    public void setAgencyInfoText4(ShopOptionalInfoText text) {
        this.agencyInfoText4 = text;
    }

    /** 代理店情報カテゴリ(4) */
    public String getAgencyInfoText4Category() {
        return this.agencyInfoText4 == null ? null : this.agencyInfoText4.category;
    }

    /** 代理店情報(任意項目ID)(5) */
    public String getAgencyOptionalInfoId5() {
        return agencyOptionalInfoId5 == null ? null : agencyOptionalInfoId5.id;
    }

    public void setAgencyOptionalInfoId5(ShopOptionalInfoId id) {
        agencyOptionalInfoId5 = id;
    }

    /** 代理店情報(任意項目ID)カテゴリ(5) */
    public String getAgencyOptionalInfoId5Category() {
        return agencyOptionalInfoId5 == null ? null : agencyOptionalInfoId5.category;
    }

    /** 代理店情報(5) */
    public String getAgencyInfoText5() {
        return this.agencyInfoText5 == null ? null : this.agencyInfoText5.text;
    }

    public void setAgencyInfoText5(ShopOptionalInfoText text) {
        this.agencyInfoText5 = text;
    }

    /** 代理店情報カテゴリ(5) */
    public String getAgencyInfoText5Category() {
        return this.agencyInfoText5 == null ? null : this.agencyInfoText5.category;
    }

    /** カテゴリを取得します。 */
    public String getCategory() {
        return category;
    }

    /** カテゴリをセットします。 */
    public void setCategory(String category) {
        this.category = category;
    }

    /** サービスカテゴリを取得します。 */
    public String getTscCd() {
        return tscCd;
    }

    /** サービスカテゴリをセットします。 */
    public void setTscCd(final String tscCd) {
        this.tscCd = tscCd;
    }

    /** 外部IDを取得します。 */
    public String getShopAccountId() {
        return shopAccountId;
    }

    /** 外部IDをセットします。 */
    public void setShopAccountId(final String shopAccountId) {
        this.shopAccountId = shopAccountId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getShopExternalLink() {
        return new Gson().toJson(shopExternalLink);
    }

    public void setShopExternalLink(String shopExternalLinkInStringJson) {
        shopExternalLink = new Gson().fromJson(shopExternalLinkInStringJson, new TypeToken<List<ExternalLink>>() {}.getType());
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getCipherCode() {
        return cipherCode;
    }

    public void setCipherCode(String cipherCode) {
        this.cipherCode = cipherCode;
    }

    public String getLastUpd() {
        return lastUpd;
    }

    public void setLastUpd(String lastUpd) {
        this.lastUpd = lastUpd;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public boolean isAlreadyDownloaded() {
        return isAlreadyDownloaded;
    }

    public void setAlreadyDownloaded(boolean alreadyDownloaded) {
        isAlreadyDownloaded = alreadyDownloaded;
    }

    public boolean isAlreadyAddedToFavorite() {
        return isAlreadyAddedToFavorite;
    }

    public void setAlreadyAddedToFavorite(boolean alreadyAddedToFavorite) {
        isAlreadyAddedToFavorite = alreadyAddedToFavorite;
    }

    public boolean isCouponStarted() {
        return isCouponStarted;
    }

    public void setCouponStarted(boolean couponStarted) {
        isCouponStarted = couponStarted;
    }

    /**
     * Parses discountDiv as an int; null or non-numeric text yields 0, the DISCOUNT_ETC code. "2"
     * gives 2, which is DISCOUNT_PER, and "x" gives 0.
     */
    public int getIntDiscountDiv() {
        try {
            return Integer.valueOf(discountDiv);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * True when discountDiv parses to a positive number, as the codes 1 to 3 do. "0", negative,
     * null or non-numeric values give false. toMap publishes the result under has_limited_coupon.
     */
    public boolean hasLimitedCoupon() {
        try {
            int discountDiv = Integer.valueOf(getDiscountDiv());
            if (discountDiv > 0) {
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
        return false;
    }

    /**
     * Remaining coupons are maxSheet minus dCount, floored at 0. maxSheet "10" with dCount "3"
     * gives 7, and "3" with "5" gives 0. If either value is null or not an integer, the parse
     * throws and 0 is returned.
     */
    public int getRestCoupon() {
        try {
            Integer maxSheet = Integer.valueOf(getMaxSheet());
            Integer dCount = Integer.valueOf(getdCount());

            // Both parses happen before the subtraction, so one bad value makes the whole result 0
            // instead of a partial figure.
            Integer restCoupon = maxSheet - dCount;
            if (restCoupon < 0)
                return 0;

            return restCoupon;
        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * Builds the discount sentence from discountDiv. Code 1 puts discountMoney into the yen-off
     * phrase, 2 puts discountRate into the percent-off phrase, 3 returns discountWord unchanged,
     * and anything else returns null. discountDiv "1" with discountMoney "500" yields the phrase
     * ending in 500円引き.
     */
    public String getOutputDiscountWord() {
        int discountDiv = 0;
        try {
            discountDiv = Integer.valueOf(getDiscountDiv());
        } catch (Exception e) {
            // A parse failure is logged only when the exception carries a message. The fallback 0
            // then reaches the default branch and returns null.
            if (!TextUtils.isEmpty(e.getMessage())) {
                LogUtil.e("Shop: " + e.getMessage());
            }
        }
        switch (discountDiv) {
        case DISCOUNT_YEN:
            return "お会計から" + getDiscountMoney() + "円引き";
        case DISCOUNT_PER:
            return "お会計から" + getDiscountRate() + "%引き";
        case DISCOUNT_FREE:
            return getDiscountWord();
        default:
            return null;
        }
    }

    /**
     * Formats the coupon window as two yyyy/M/d HH:mm stamps joined by a full-width tilde with a
     * space on each side. Returns null when couponFrom or couponTo is null. Both bounds are parsed
     * through MADateTimeUtil's yyyyMMddHHmm conversion before formatting.
     */
    public String getTimeMail() {
        if (getCouponFrom() == null || getCouponTo() == null)
            return null;

        DateTime couponFrom = MADateTimeUtil.convertFromJSTyyyyMMddHHmm(getCouponFrom());
        DateTime couponTo = MADateTimeUtil.convertFromJSTyyyyMMddHHmm(getCouponTo());
        return new StringBuilder().append(couponFrom.toString("yyyy/M/d HH:mm"))
                .append(" \uff5e ")
                .append(couponTo.toString("yyyy/M/d HH:mm")).toString();
    }

    /**
     * Sets distance to the straight-line distance in metres from the shop's coordinates to the
     * given point, truncated to an int string. A result of 1234.7 becomes "1234". Any failure sets
     * distance to null, including an unparseable coordinate whose null Double cannot be unboxed.
     */
    public void calculateDistance(double updatedLatitude, double updatedLongitude) {
        LogUtil.d("Shop#calculateDistance called");
        try {
            // Location.distanceBetween writes the distance into results[0]. With three slots it
            // also fills the initial and final bearings, which are not read here.
            float[] results = new float[3];
            Location.distanceBetween(toDouble(shopGpsLat), toDouble(shopGpsLon), updatedLatitude, updatedLongitude,
                    results);
            LogUtil.d("Shop#calculateDistance:" + results[0]);
            // The int cast truncates toward zero, so fractions of a metre are dropped rather than
            // rounded.
            this.distance = Integer.toString((int) results[0]);
        } catch (Throwable t) {
            LogUtil.d("Shop#calculateDistance:" + t.toString());
            // Clearing distance makes getDistanceForPresentation return null and toMap store null
            // for it.
            this.distance = null;
        }
    }

    /**
     * Formats distance in metres for display. Below 1000 it is truncated to whole metres with an m
     * suffix; up to 20000 it is divided by 1000 and truncated to one decimal with km; beyond that
     * null is returned. "850" gives 850m, "1299" gives 1.2km, "20000" gives 20.0km and "20001"
     * gives null. Null or empty distance returns null, and the value is expected to be numeric as
     * calculateDistance writes it.
     */
    public String getDistanceForPresentation() {
        if (TextUtils.isEmpty(distance)) {
            return null;
        }

        double distanceOfDouble = toDouble(distance);
        String distanceRep = "";
        if (distanceOfDouble < 1000) {
            // Building the BigDecimal from String.valueOf uses the double's printed decimal
            // digits, so ROUND_DOWN truncates those digits and not a binary expansion.
            distanceRep = Integer.toString(new BigDecimal(String.valueOf(distanceOfDouble)).setScale(0,
                    BigDecimal.ROUND_DOWN).intValue()) + "m";
        } else if (distanceOfDouble <= 20000) {
            // Dividing by 1000f promotes to double. ROUND_DOWN to one decimal turns 1.299 into
            // 1.2, never 1.3.
            distanceRep = Double
                    .toString(new BigDecimal(String.valueOf(distanceOfDouble / 1000f)).setScale(1,
                            BigDecimal.ROUND_DOWN)
                            .doubleValue()) + "km";
        } else {
            // Distances over 20 km get no label at all.
            return null;
        }
        return distanceRep;
    }

    /**
     * Follows the same wording rules as getOutputDiscountWord but parses through
     * getIntDiscountDiv. It returns an empty string, not null, for code 0 or any unlisted code,
     * and parse failures are not logged.
     */
    public String getDiscountValue() {
        int discountDivCode = getIntDiscountDiv();
        String discountValue = "";
        // There is no default branch, so an unmatched code leaves discountValue as the empty
        // string.
        switch (discountDivCode) {
        case DISCOUNT_YEN:
            discountValue = "お会計から" + getDiscountMoney() + "円引き";
            break;
        case DISCOUNT_PER:
            discountValue = "お会計から" + getDiscountRate() + "%引き";
            break;
        case DISCOUNT_FREE:
            discountValue = getDiscountWord();
            break;
        }
        return discountValue;
    }

    /**
     * Builds the coupon window in MADateTimeUtil's presentation format, joined by a full-width
     * tilde with no surrounding spaces. Unlike getTimeMail, it does not check couponFrom or
     * couponTo for null before converting.
     */
    public String getLimitTimeText() {
        DateTime from = MADateTimeUtil.convertFromJSTyyyyMMddHHmm(getCouponFrom());
        DateTime to = MADateTimeUtil.convertFromJSTyyyyMMddHHmm(getCouponTo());
        return MADateTimeUtil.convertToJSTPresentationTimeString(from)
                + "\uff5e"
                + MADateTimeUtil.convertToJSTPresentationTimeString(to);
    }

    /**
     * 共有用のテキストを組み立てて返す。
     */
    public String toShareString() {
        // Sections are appended in a fixed order, and each appears only when its value is
        // non-empty, mostly followed by a blank line. getTimeMail and getOutputDiscountWord each
        // run twice, once for the check and once for the text.
        StringBuilder sb = new StringBuilder();
        // maxSheet is inserted as text between the limited-count words, with no parsing.
        if (!TextUtils.isEmpty(getMaxSheet())) {
            sb.append("限定").append(getMaxSheet()).append("名").append(" ");
        }
        if (!TextUtils.isEmpty(getTimeMail())) {
            sb.append(getTimeMail()).append("のご入店で");
            sb.append("\n");
            sb.append("\n");
        }
        if (!TextUtils.isEmpty(getOutputDiscountWord())) {
            sb.append(getOutputDiscountWord()).append("\n");
            sb.append("\n");
        }
        if (!TextUtils.isEmpty(getCompanyName())) {
            sb.append(getCompanyName()).append("\n");
            sb.append("\n");
        }
        if (!TextUtils.isEmpty(getMobileSiteUrl())) {
            sb.append(getMobileSiteUrl()).append("\n");
            sb.append("\n");
        }
        // The address block ends with a single newline, so the map link from the next block
        // follows directly under it. The address text comes from getAddress, with the fixed
        // literal removed.
        if (!TextUtils.isEmpty(getAddress())) {
            sb.append("住所: ").append("\n");
            sb.append(getAddress()).append("\n");
        }
        // Both coordinates must be non-empty. They are passed to String.format with the
        // route-search URL format from ModuleSettingManager, latitude first and longitude second.
        if (!TextUtils.isEmpty(getShopGpsLat()) && !TextUtils.isEmpty(getShopGpsLon())) {
            sb.append(String.format(ModuleSettingManager.GOOGLE_MAP_API_URL_FOR_ROUTE_SEARCH_ON_SHARE_BY_MAIL,
                    getShopGpsLat(), getShopGpsLon())).append("\n");
            sb.append("\n");
        }
        if (!TextUtils.isEmpty(getTel())) {
            sb.append("電話: ").append("\n");
            sb.append(getTel()).append("\n");
            sb.append("\n");
        }
        if (!TextUtils.isEmpty(getOpenTime())) {
            sb.append("営業時間: ").append("\n");
            sb.append(getOpenTime()).append("\n");
            sb.append("\n");
        }
        if (!TextUtils.isEmpty(getHoliday())) {
            sb.append("定休日: ").append("\n");
            sb.append(getHoliday()).append("\n");
            sb.append("\n");
        }
        // getShopAppeal drops one leading newline before the appeal text is shared.
        if (!TextUtils.isEmpty(getShopAppeal())) {
            sb.append(getShopAppeal()).append("\n");
            sb.append("\n");
        }
        // This extra newline separates the last present section from the app link, whichever
        // sections were written.
        sb.append("\n");
        // The app introduction link from CoreUtil always ends the text, even when every other
        // section was empty.
        sb.append("アプリはこちら:").append("\n").append(CoreUtil.imanaraAppIntroductionUrl());
        return sb.toString();
    }

    public static final String S_SHOP = "shop";
    public static final String S_HREF = "href";
    public static final String S_SHOP_ID = "shop_id";
    public static final String S_SHOP_TYPE = "shop_type";
    public static final String S_COMPANY_NAME = "company_name";
    public static final String S_OPEN_TIME = "open_time";
    public static final String S_HOLDAY = "holiday";
    public static final String S_AVERAGE_BUDGET1 = "average_budget1";
    public static final String S_AVERAGE_BUDGET2 = "average_budget2";
    public static final String S_SHOP_APPEAL = "shop_appeal";
    public static final String S_COPY = "copy";
    public static final String S_ADDRESS = "address";
    public static final String S_TEL = "tel";
    public static final String S_BUSINESS_NAME = "business_name";
    public static final String S_ICON_ID = "icon_id";
    public static final String S_SHOP_GPS_LAT = "shop_gps_lat";
    public static final String S_SHOP_GPS_LON = "shop_gps_lon";
    public static final String S_SHOP_IMAGE = "shop_image";
    public static final String S_SHOP_IMAGE_S = "shop_image_s";
    public static final String S_RATING = "rating";
    public static final String S_COUPON_ID = "coupon_id";
    public static final String S_COUPON_FROM = "coupon_from";
    public static final String S_COUPON_TO = "coupon_to";
    public static final String S_MAX_SHEET = "max_sheet";
    public static final String S_D_COUNT = "d_count";
    public static final String S_DISCOUNT_DIV = "discount_div";
    public static final String S_DISCOUNT_MONEY = "discount_money";
    public static final String S_DISCOUNT_RATE = "discount_rate";
    public static final String S_DISCOUNT_WORD = "discount_word";
    public static final String S_NOTICE_TEXT = "notice_text";
    public static final String S_COUPON_CONTENTS = "coupon_contents";
    public static final String S_TP_COUPON_ID = "tp_coupon_id";
    public static final String S_TP_BARCODE_IMAGE = "tp_barcode_image";
    public static final String S_COUPON_PRE_CONDITION = "coupon_pre_condition";
    public static final String S_COUPON_USE_CONDITION = "coupon_use_condition";
    public static final String S_COUPON_LIMIT_FROM = "coupon_limit_from";
    public static final String S_COUPON_LIMIT_TO = "coupon_limit_to";
    public static final String S_COUPON_SBT_CD = "coupon_sbt_cd";
    public static final String S_HP_SHOP_URL = "hp_shop_url";
    public static final String S_MOBILE_SITE_URL = "mobile_site_url";
    public static final String TYPE_COUPON_IMANARA = "1";
    public static final String TYPE_COUPON_IMANARA_R = "2";
    public static final String S_AVERAGE_BUDGET_DISPLAY = "average_budget_display";
    public static final String S_BUSINESS_ID = "business_id";
    public static final String S_DISTANCE = "distance";
    public static final String S_MOBILE_ACCESS = "mobile_access";
    public static final String S_EMERGENCY_NOTIFICATION = "emergency_notification";
    public static final String S_SHOP_SEARCH_TAGS = "shop_search_tags";

    /**
     * toMap uses this key and those below it up to HAS_LIMITED_COUPON for values that have no XML
     * element in this class.
     */
    public static final String S_STORE_ID = "store_id";
    public static final String S_CIPHER_CODE = "cipher_code";
    public static final String LAST_UPD = "last_upd";
    public static final String COUPON_DOWNLOADED = "coupon_downloaded";
    public static final String FAVORITED = "favorited";
    public static final String HAS_LIMITED_COUPON = "has_limited_coupon";
    public static final String DISTANCE = "distance";

    /** 会員カード情報(任意項目ID)(1) */
    public static final String S_SHOP_ACCOUNT_OPTIONAL_INFO_ID1 = "shop_account_optional_info_id1";
    /** 会員カード情報(任意項目ID)カテゴリ(1) */
    public static final String SHOP_ACCOUNT_OPTIONAL_INFO_ID1_CATEGORY = "shop_account_optional_info_id1_category";
    /** 会員カード情報(1) */
    public static final String S_SHOP_ACCOUNT_INFO_TEXT1 = "shop_account_info_text1";
    /** 会員カード情報カテゴリ(1) */
    public static final String SHOP_ACCOUNT_INFO_TEXT1_CATEGORY = "shop_account_info_text1_category";
    /** 会員カード情報(任意項目ID)(2) */
    public static final String S_SHOP_ACCOUNT_OPTIONAL_INFO_ID2 = "shop_account_optional_info_id2";
    /** 会員カード情報(任意項目ID)カテゴリ(2) */
    public static final String SHOP_ACCOUNT_OPTIONAL_INFO_ID2_CATEGORY = "shop_account_optional_info_id2_category";
    /** 会員カード情報(2) */
    public static final String S_SHOP_ACCOUNT_INFO_TEXT2 = "shop_account_info_text2";
    /** 会員カード情報カテゴリ(2) */
    public static final String SHOP_ACCOUNT_INFO_TEXT2_CATEGORY = "shop_account_info_text2_category";
    /** 会員カード情報(任意項目ID)(3) */
    public static final String S_SHOP_ACCOUNT_OPTIONAL_INFO_ID3 = "shop_account_optional_info_id3";
    /** 会員カード情報(任意項目ID)カテゴリ(3) */
    public static final String SHOP_ACCOUNT_OPTIONAL_INFO_ID3_CATEGORY = "shop_account_optional_info_id3_category";
    /** 会員カード情報(3) */
    public static final String S_SHOP_ACCOUNT_INFO_TEXT3 = "shop_account_info_text3";
    /** 会員カード情報カテゴリ(3) */
    public static final String SHOP_ACCOUNT_INFO_TEXT3_CATEGORY = "shop_account_info_text3_category";
    /** 会員カード情報(任意項目ID)(4) */
    public static final String S_SHOP_ACCOUNT_OPTIONAL_INFO_ID4 = "shop_account_optional_info_id4";
    /** 会員カード情報(任意項目ID)カテゴリ(4) */
    public static final String SHOP_ACCOUNT_OPTIONAL_INFO_ID4_CATEGORY = "shop_account_optional_info_id4_category";
    /** 会員カード情報(4) */
    public static final String S_SHOP_ACCOUNT_INFO_TEXT4 = "shop_account_info_text4";
    /** 会員カード情報カテゴリ(4) */
    public static final String SHOP_ACCOUNT_INFO_TEXT4_CATEGORY = "shop_account_info_text4_category";
    /** 会員カード情報(任意項目ID)(5) */
    public static final String S_SHOP_ACCOUNT_OPTIONAL_INFO_ID5 = "shop_account_optional_info_id5";
    /** 会員カード情報(任意項目ID)カテゴリ(5) */
    public static final String SHOP_ACCOUNT_OPTIONAL_INFO_ID5_CATEGORY = "shop_account_optional_info_id5_category";
    /** 会員カード情報(5) */
    public static final String S_SHOP_ACCOUNT_INFO_TEXT5 = "shop_account_info_text5";
    /** 会員カード情報カテゴリ(5) */
    public static final String SHOP_ACCOUNT_INFO_TEXT5_CATEGORY = "shop_account_info_text5_category";

    /** 代理店情報(任意項目ID)(1) */
    public static final String S_AGENCY_OPTIONAL_INFO_ID1 = "agency_optional_info_id1";
    /** 代理店情報(任意項目ID)カテゴリ(1) */
    public static final String AGENCY_OPTIONAL_INFO_ID1_CATEGORY = "agency_optional_info_id1_category";
    /** 代理店情報(1) */
    public static final String S_AGENCY_INFO_TEXT1 = "agency_info_text1";
    /** 代理店情報カテゴリ(1) */
    public static final String AGENCY_INFO_TEXT1_CATEGORY = "agency_info_text1_category";
    /** 代理店情報(任意項目ID)(2) */
    public static final String S_AGENCY_OPTIONAL_INFO_ID2 = "agency_optional_info_id2";
    /** 代理店情報(任意項目ID)カテゴリ(2) */
    public static final String AGENCY_OPTIONAL_INFO_ID2_CATEGORY = "agency_optional_info_id2_category";
    /** 代理店情報(2) */
    public static final String S_AGENCY_INFO_TEXT2 = "agency_info_text2";
    /** 代理店情報カテゴリ(2) */
    public static final String AGENCY_INFO_TEXT2_CATEGORY = "agency_info_text2_category";
    /** 代理店情報(任意項目ID)(3) */
    public static final String S_AGENCY_OPTIONAL_INFO_ID3 = "agency_optional_info_id3";
    /** 代理店情報(任意項目ID)カテゴリ(3) */
    public static final String AGENCY_OPTIONAL_INFO_ID3_CATEGORY = "agency_optional_info_id3_category";
    /** 代理店情報(3) */
    public static final String S_AGENCY_INFO_TEXT3 = "agency_info_text3";
    /** 代理店情報カテゴリ(3) */
    public static final String AGENCY_INFO_TEXT3_CATEGORY = "agency_info_text3_category";
    /** 代理店情報(任意項目ID)(4) */
    public static final String S_AGENCY_OPTIONAL_INFO_ID4 = "agency_optional_info_id4";
    /** 代理店情報(任意項目ID)カテゴリ(4) */
    public static final String AGENCY_OPTIONAL_INFO_ID4_CATEGORY = "agency_optional_info_id4_category";
    /** 代理店情報(4) */
    public static final String S_AGENCY_INFO_TEXT4 = "agency_info_text4";
    /** 代理店情報カテゴリ(4) */
    public static final String AGENCY_INFO_TEXT4_CATEGORY = "agency_info_text4_category";
    /** 代理店情報(任意項目ID)(5) */
    public static final String S_AGENCY_OPTIONAL_INFO_ID5 = "agency_optional_info_id5";
    /** 代理店情報(任意項目ID)カテゴリ(5) */
    public static final String AGENCY_OPTIONAL_INFO_ID5_CATEGORY = "agency_optional_info_id5_category";
    /** 代理店情報(5) */
    public static final String S_AGENCY_INFO_TEXT5 = "agency_info_text5";
    /** 代理店情報カテゴリ(5) */
    public static final String AGENCY_INFO_TEXT5_CATEGORY = "agency_info_text5_category";

    /** カテゴリ */
    public static final String S_CATEGORY = "category";
    public static final String S_BRAND_ID = "brand_id";

    public static final String S_SHOP_EXTERNAL_LINK = "shop_external_link";

    /**
     * Flattens the shop into a new HashMap keyed by the constants above. Numeric strings become
     * Integer and coordinates Double, with null for unparseable text. Date strings are parsed by
     * MADateTimeUtil and emitted as ISO date-time strings, and the optional-info wrappers are
     * unwrapped to plain strings. getShopSearchTags runs here, so the map reflects
     * ShopSearchTagListManager's list at call time.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        // The raw address goes in, without the literal removal that getAddress performs.
        map.put(S_ADDRESS, address);
        map.put(S_AGENCY_INFO_TEXT1, getAgencyInfoText1());
        map.put(AGENCY_INFO_TEXT1_CATEGORY, getAgencyInfoText1Category());
        map.put(S_AGENCY_INFO_TEXT2, getAgencyInfoText2());
        map.put(AGENCY_INFO_TEXT2_CATEGORY, getAgencyInfoText2Category());
        map.put(S_AGENCY_INFO_TEXT3, getAgencyInfoText3());
        map.put(AGENCY_INFO_TEXT3_CATEGORY, getAgencyInfoText3Category());
        map.put(S_AGENCY_INFO_TEXT4, getAgencyInfoText4());
        map.put(AGENCY_INFO_TEXT4_CATEGORY, getAgencyInfoText4Category());
        map.put(S_AGENCY_INFO_TEXT5, getAgencyInfoText5());
        map.put(AGENCY_INFO_TEXT5_CATEGORY, getAgencyInfoText5Category());
        map.put(S_AGENCY_OPTIONAL_INFO_ID1, getAgencyOptionalInfoId1());
        map.put(AGENCY_OPTIONAL_INFO_ID1_CATEGORY, getAgencyOptionalInfoId1Category());
        map.put(S_AGENCY_OPTIONAL_INFO_ID2, getAgencyOptionalInfoId2());
        map.put(AGENCY_OPTIONAL_INFO_ID2_CATEGORY, getAgencyOptionalInfoId2Category());
        map.put(S_AGENCY_OPTIONAL_INFO_ID3, getAgencyOptionalInfoId3());
        map.put(AGENCY_OPTIONAL_INFO_ID3_CATEGORY, getAgencyOptionalInfoId3Category());
        map.put(S_AGENCY_OPTIONAL_INFO_ID4, getAgencyOptionalInfoId4());
        map.put(AGENCY_OPTIONAL_INFO_ID4_CATEGORY, getAgencyOptionalInfoId4Category());
        map.put(S_AGENCY_OPTIONAL_INFO_ID5, getAgencyOptionalInfoId5());
        map.put(AGENCY_OPTIONAL_INFO_ID5_CATEGORY, getAgencyOptionalInfoId5Category());
        // Budgets, counts and distance are stored as Integer. Text such as "12.5" or an empty
        // string becomes null instead of failing the whole map.
        map.put(S_AVERAGE_BUDGET1, toInteger(averageBudget1));
        map.put(S_AVERAGE_BUDGET2, toInteger(averageBudget2));
        map.put(S_BUSINESS_NAME, businessName);
        map.put(S_CIPHER_CODE, cipherCode);
        map.put(S_COMPANY_NAME, companyName);
        map.put(S_COUPON_CONTENTS, couponContents);
        // couponFrom and couponTo use the minute-precision conversion; the limit dates below use
        // the date-only conversion.
        map.put(S_COUPON_FROM, MADateTimeUtil.convertToISODateTimeFormatString(MADateTimeUtil.convertFromJSTyyyyMMddHHmm(couponFrom)));
        map.put(S_COUPON_ID, couponId);
        // couponLimitFrom is emitted at whatever time the date-only parse yields, with no
        // end-of-day shift.
        map.put(S_COUPON_LIMIT_FROM, MADateTimeUtil.convertToISODateTimeFormatString(MADateTimeUtil.convertFromJSTyyyyMMdd(couponLimitFrom)));
        DateTime couponLimitToDateTime = MADateTimeUtil.convertFromJSTyyyyMMdd(couponLimitTo);
        // The limit end date is stretched by adding one day and subtracting 1 ms; a midnight value
        // thus becomes 23:59:59.999 of the same day, which keeps that whole day inside the limit.
        // A null parse result is passed on unchanged.
        map.put(S_COUPON_LIMIT_TO, MADateTimeUtil.convertToISODateTimeFormatString(couponLimitToDateTime != null ? couponLimitToDateTime.plusDays(1).minusMillis(1) : couponLimitToDateTime));
        map.put(S_COUPON_PRE_CONDITION, couponPreCondition);
        map.put(S_COUPON_SBT_CD, couponSbtCd);
        map.put(S_COUPON_TO, MADateTimeUtil.convertToISODateTimeFormatString(MADateTimeUtil.convertFromJSTyyyyMMddHHmm(couponTo)));
        map.put(S_COUPON_USE_CONDITION, couponUseCondition);
        map.put(S_D_COUNT, toInteger(dCount));
        map.put(S_DISCOUNT_DIV, discountDiv);
        map.put(S_DISCOUNT_MONEY, discountMoney);
        map.put(S_DISCOUNT_RATE, discountRate);
        map.put(S_DISCOUNT_WORD, discountWord);
        map.put(S_HOLDAY, holiday);
        map.put(S_HP_SHOP_URL, hpShopUrl);
        map.put(S_ICON_ID, iconId);
        // lastUpd is parsed with its own MADateTimeUtil converter, separate from the coupon dates,
        // before being emitted as ISO text.
        map.put(LAST_UPD, MADateTimeUtil.convertToISODateTimeFormatString(MADateTimeUtil.convertFromJSTYyyyyMMddHHmm4Japanese(lastUpd)));
        map.put(S_MAX_SHEET, toInteger(maxSheet));
        map.put(S_MOBILE_SITE_URL, mobileSiteUrl);
        map.put(S_NOTICE_TEXT, noticeText);
        map.put(S_OPEN_TIME, openTime);
        map.put(S_RATING, rating);
        map.put(S_SHOP_ACCOUNT_INFO_TEXT1, getShopAccountInfoText1());
        map.put(SHOP_ACCOUNT_INFO_TEXT1_CATEGORY, getShopAccountInfoText1Category());
        map.put(S_SHOP_ACCOUNT_INFO_TEXT2, getShopAccountInfoText2());
        map.put(SHOP_ACCOUNT_INFO_TEXT2_CATEGORY, getShopAccountInfoText2Category());
        map.put(S_SHOP_ACCOUNT_INFO_TEXT3, getShopAccountInfoText3());
        map.put(SHOP_ACCOUNT_INFO_TEXT3_CATEGORY, getShopAccountInfoText3Category());
        map.put(S_SHOP_ACCOUNT_INFO_TEXT4, getShopAccountInfoText4());
        map.put(SHOP_ACCOUNT_INFO_TEXT4_CATEGORY, getShopAccountInfoText4Category());
        map.put(S_SHOP_ACCOUNT_INFO_TEXT5, getShopAccountInfoText5());
        map.put(SHOP_ACCOUNT_INFO_TEXT5_CATEGORY, getShopAccountInfoText5Category());
        map.put(S_SHOP_ACCOUNT_OPTIONAL_INFO_ID1, getShopAccountOptionalInfoId1());
        map.put(SHOP_ACCOUNT_OPTIONAL_INFO_ID1_CATEGORY, getShopAccountOptionalInfoId1Category());
        map.put(S_SHOP_ACCOUNT_OPTIONAL_INFO_ID2, getShopAccountOptionalInfoId2());
        map.put(SHOP_ACCOUNT_OPTIONAL_INFO_ID2_CATEGORY, getShopAccountOptionalInfoId2Category());
        map.put(S_SHOP_ACCOUNT_OPTIONAL_INFO_ID3, getShopAccountOptionalInfoId3());
        map.put(SHOP_ACCOUNT_OPTIONAL_INFO_ID3_CATEGORY, getShopAccountOptionalInfoId3Category());
        map.put(S_SHOP_ACCOUNT_OPTIONAL_INFO_ID4, getShopAccountOptionalInfoId4());
        map.put(SHOP_ACCOUNT_OPTIONAL_INFO_ID4_CATEGORY, getShopAccountOptionalInfoId4Category());
        map.put(S_SHOP_ACCOUNT_OPTIONAL_INFO_ID5, getShopAccountOptionalInfoId5());
        map.put(SHOP_ACCOUNT_OPTIONAL_INFO_ID5_CATEGORY, getShopAccountOptionalInfoId5Category());
        map.put(S_SHOP_APPEAL, shopAppeal);
        map.put(S_COPY, copy);
        // External links are stored as whatever ShopDetailExternalLink.convert returns, not as the
        // raw list or a JSON string.
        map.put(S_SHOP_EXTERNAL_LINK, ShopDetailExternalLink.convert(shopExternalLink));
        // Coordinates become Double, and unparseable text maps to null.
        map.put(S_SHOP_GPS_LAT, toDouble(shopGpsLat));
        map.put(S_SHOP_GPS_LON, toDouble(shopGpsLon));
        // The same composite as getShopId: type "1" and id "234" give "1_234".
        map.put(S_SHOP_ID, shopType + "_" + shopId);
        map.put(S_SHOP_IMAGE, shopImage);
        map.put(S_SHOP_IMAGE_S, shopImageS);
        map.put(S_SHOP_TYPE, shopType);
        map.put(S_STORE_ID, storeId);
        map.put(S_TEL, tel);
        map.put(S_TP_BARCODE_IMAGE, tpBarcodeImage);
        map.put(S_TP_COUPON_ID, tpCouponId);
        // These booleans are boxed into the map. has_limited_coupon is computed from discountDiv
        // at call time, not stored.
        map.put(COUPON_DOWNLOADED, isAlreadyDownloaded());
        map.put(FAVORITED, isAlreadyAddedToFavorite());
        map.put(HAS_LIMITED_COUPON, hasLimitedCoupon());
        // distance holds the last value written by calculateDistance or setDistance, converted to
        // Integer. It is null before any calculation or after a failed one.
        map.put(S_DISTANCE, toInteger(distance));
        map.put(S_SHOP_IMAGE, getShopImageList());
        map.put(S_AVERAGE_BUDGET_DISPLAY, getAverageBudgetDisplay());
        map.put(S_BUSINESS_ID, getBusinessId());
        map.put(S_MOBILE_ACCESS, getMobileAccess());
        map.put(S_EMERGENCY_NOTIFICATION, getEmergencyNotification());
        // Tags are resolved against the global tag list, so entries unknown to
        // ShopSearchTagListManager are absent here.
        map.put(S_SHOP_SEARCH_TAGS, getShopSearchTags());
        map.put(S_BRAND_ID, getBrandId());
        return map;
    }

    /**
     * Returns null instead of throwing for null, empty, decimal or out-of-range text; "42" gives
     * 42 and "4.2" gives null.
     */
    private Integer toInteger(String s) {
        try {
            return Integer.valueOf(s);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Returns null for null or non-numeric text, and "35.68" gives 35.68. calculateDistance
     * unboxes the result inside its catch-all, so a null coordinate ends as a null distance.
     */
    private Double toDouble(String s) {
        try {
            return Double.valueOf(s);
        } catch (Throwable t) {
            return null;
        }
    }

    /** 旧形式の店舗ID(「N_XX」形式) */
    private static final Pattern PATTERN_OLD_SHOP_ID = Pattern.compile(
            "^[0-9]_([0-9]+)$");

    /**
     * 「N_XX」形式ならXX部分を返し、それ以外はそのままの値で返す
     */
    public static String convertOldShopIdToNewShopId(String src) {

        // Null or empty input is returned as given.
        if (TextUtils.isEmpty(src)) {
            return src;
        }

        // PATTERN_OLD_SHOP_ID is anchored at both ends and allows exactly one digit before the
        // underscore. "1_234" yields "234", while "12_345", "1_abc" and "234" fail to match and
        // come back unchanged.
        Matcher matcher = PATTERN_OLD_SHOP_ID.matcher(src);

        // Because the pattern is anchored, find() succeeds only when the whole string has the old
        // form.
        if (!matcher.find()) {
            return src;
        }

        // Group 1 is the run of digits after the underscore; that part of the id is returned.
        return matcher.group(1);
    }
}
