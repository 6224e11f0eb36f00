/*
 * Holds one coupon parsed from a `common_coupon` element, plus fields that Simple XML never fills
 * (status, two image byte arrays, searchWord), and it is both Parcelable and Serializable. The
 * TAG_KEY constants repeat the XML element names as plain strings, and the DB_COLUMN constants
 * name the binary image columns. The status helpers combine server fields with the separately set
 * status: status decides whether the coupon counts as downloaded or exchanged and which date
 * isExpired checks. The Parcel constructor and writeToParcel must keep the same field order,
 * including the fields that have no XML source.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lv.imanara.core.base.util.MADateTimeUtil;

import java.io.Serializable;
import java.util.Arrays;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * クーポン.<br>
 * <br>
 */
@Root(name = "common_coupon", strict = false)
public class CommonCoupon implements Serializable, Parcelable {

    //======================================================================================
    // 定数
    //======================================================================================

    /** 共通クーポン */
    public static final String COUPON_TYPE_NORMAL = "1";

    /** 個別クーポン */
    public static final String COUPON_TYPE_INDIVIDUAL = "2";

    /** 発生クーポン */
    public static final String COUPON_TYPE_ACTIVATE_BY_CHECK_IN = "3";

    /** 個別発生クーポン */
    public static final String COUPON_TYPE_INDIVIDUAL_AND_ACTIVATE_BY_CHECK_IN = "4";

    /** 景品クーポン */
    public static final String COUPON_TYPE_EXCHANGED_BY_PRIZE = "5";

    /** 景品クーポン(ポイント) */
    public static final String COUPON_TYPE_EXCHANGED_BY_POINT_PRIZE = "6";


    /** ステータス：無し */
    public static final int STATUS_NONE = 0;

    /** ステータス：ダウンロード済み */
    public static final int STATUS_DOWNLOADED = 1;

    /** ステータス：景品クーポン済み(景品申し込み済み) */
    public static final int STATUS_EXCHANGED = 2;


    /** 交換所タイプ 0:該当せず */
    public static final int EXCHANGE_TYPE_NONE = 0;

    /** 交換所タイプ 1:コード不使用 */
    public static final int EXCHANGE_TYPE_EXCHANGE_NOT_USE_CODE = 1;

    /** 交換所タイプ 2:コード使用 */
    public static final int EXCHANGE_TYPE_EXCHANGE_USE_CODE = 2;

    /** マスタデータ XML タグキー : common_coupon */
    public static final String TAG_KEY_S_SHOP = "common_coupon";

    /** マスタデータ XML タグキー : common_coupon_id */
    public static final String TAG_KEY_COMMON_COUPON_ID = "common_coupon_id";

    /** マスタデータ XML タグキー : common_coupon_title */
    public static final String TAG_KEY_COMMON_COUPON_TITLE = "common_coupon_title";

    /** マスタデータ XML タグキー : common_coupon_image */
    public static final String TAG_KEY_COMMON_COUPON_IMAGE = "common_coupon_image";

    /** マスタデータ XML タグキー : common_coupon_text */
    public static final String TAG_KEY_COMMON_COUPON_TEXT = "common_coupon_text";

    /** マスタデータ XML タグキー : notice_text */
    public static final String TAG_KEY_NOTICE_TEXT = "notice_text";

    /** マスタデータ XML タグキー : release_date */
    public static final String TAG_KEY_RELEASE_DATE = "release_date";

    /** マスタデータ XML タグキー : close_date */
    public static final String TAG_KEY_CLOSE_DATE = "close_date";

    /** マスタデータ XML タグキー : barcode */
    public static final String TAG_KEY_BARCODE = "barcode";

    /** マスタデータ XML タグキー : barcode_image */
    public static final String TAG_KEY_BARCODE_IMAGE = "barcode_image";

    /** マスタデータ XML タグキー : common_coupon_number */
    public static final String TAG_KEY_COMMON_COUPON_NUMBER = "common_coupon_number";

    /** マスタデータ XML タグキー : url */
    public static final String TAG_KEY_URL = "url";

    /** マスタデータ XML タグキー : common_coupon_outline */
    public static final String TAG_KEY_COMMON_COUPON_OUTLINE = "common_coupon_outline";

    /** マスタデータ XML タグキー : max_sheet */
    public static final String TAG_KEY_MAX_SHEET = "max_sheet";

    /** マスタデータ XML タグキー : exchange_type */
    public static final String TAG_KEY_EXCHANGE_TYPE = "exchange_type";

    /** マスタデータ XML タグキー : expire_limit */
    public static final String TAG_KEY_EXPIRE_LIMIT = "expire_limit";

    /** マスタデータ XML タグキー : download_count */
    public static final String TAG_KEY_DOWNLOAD_COUNT = "download_count";

    /** マスタデータ XML タグキー : exchange_count */
    public static final String TAG_KEY_EXCHANGE_COUNT = "exchange_count";

    /** マスタデータ XML タグキー : coupon_type */
    public static final String TAG_KEY_COUPON_TYPE = "coupon_type";

    /** マスタデータ XML タグキー : inactive_image */
    public static final String TAG_KEY_INACTIVE_IMAGE = "inactive_image";

    /** マスタデータ XML タグキー : inactive_text */
    public static final String TAG_KEY_INACTIVE_TEXT = "inactive_text";

    /** マスタデータ XML タグキー : inactive_title */
    public static final String TAG_KEY_INACTIVE_TITLE = "inactive_title";

    /** マスタデータ XML タグキー : is_active */
    public static final String TAG_KEY_IS_ACTIVE = "is_active";

    /** マスタデータ XML タグキー : exchange_id */
    public static final String TAG_KEY_EXCHANGE_ID = "exchange_id";

    /** マスタデータ XML タグキー : common_coupon_download_id */
    public static final String TAG_KEY_COMMON_COUPON_DOWNLOAD_ID = "common_coupon_download_id";

    /** マスタデータ XML タグキー : status */
    public static final String TAG_KEY_STATUS = "status";

    /** マスタデータ XML タグキー：カテゴリーID. */
    public static final String TAG_KEY_CATEGORY_ID = "category_id";

    /** マスタデータ XML タグキー：カテゴリー名. */
    public static final String TAG_KEY_CATEGORY_NAME = "category_name";

    /** マスタデータ XML タグキー：カテゴリーオーダー. */
    public static final String TAG_KEY_CATEGORY_ORDER = "category_order";

    /** マスタデータ XML タグキー：サーチワード. */
    public static final String TAG_KEY_SEARCH_WORD = "searchword";

    public static final String DB_COLUMN_COMMON_COUPON_IMAGE_BINARY = "common_coupon_image_binary";

    public static final String DB_COLUMN_BARCODE_IMAGE_BINARY = "barcode_image_binary";

    //======================================================================================
    // フィールド
    //======================================================================================
    @Element(name = "shop_account_id", required = false)
    public String shopAccountId;

    /**
     * Along with coupon_type, one of only two elements without required = false, so a
     * common_coupon element missing either one fails to parse.
     */
    @Element(name = "common_coupon_id")
    public String commonCouponId;

    @Element(name = "common_coupon_title", required = false)
    public String commonCouponTitle;

    @Element(name = "common_coupon_image", required = false)
    public String commonCouponImageUrl;

    @Element(name = "common_coupon_text", required = false)
    public String commonCouponText;

    @Element(name = "notice_text", required = false)
    public String noticeText;

    @Element(name = "release_date", required = false)
    public String releaseDate;

    /**
     * An empty or missing value means no end date; isExpired then returns false at once.
     */
    @Element(name = "close_date", required = false)
    public String closeDate;

    @Element(name = "barcode", required = false)
    public String barcode;

    @Element(name = "barcode_image", required = false)
    public String barcodeImageUrl;

    @Element(name = "common_coupon_number", required = false)
    public String commonCouponNumber;

    @Element(name = "url", required = false)
    public String url;

    @Element(name = "common_coupon_outline", required = false)
    public String commonCouponOutline;

    /**
     * 0, which is also the value when the element is absent, means no distribution limit; isSold
     * checks for it before comparing with downloadCount.
     */
    @Element(name = "max_sheet", required = false)
    public int maxSheet;

    @Element(name = "exchange_type", required = false)
    public int exchangeType;

    /**
     * Used in place of closeDate by isExpired whenever status is not STATUS_NONE.
     */
    @Element(name = "expire_limit", required = false)
    public String expireLimit;

    /**
     * Compared with maxSheet by isSold to decide whether every sheet has been handed out.
     */
    @Element(name = "download_count", required = false)
    public int downloadCount;

    @Element(name = "exchange_count", required = false)
    public int exchangeCount;

    /**
     * Kept as a string and compared with the COUPON_TYPE_ string constants; for example "3" and
     * "4" mark check-in coupons whose isActive flag matters.
     */
    @Element(name = "coupon_type")
    public String couponType;

    @Element(name = "inactive_image", required = false)
    public String inactiveImage;

    @Element(name = "inactive_text", required = false)
    public String inactiveText;

    @Element(name = "inactive_title", required = false)
    public String inactiveTitle;

    /**
     * A string rather than a boolean; isActiveAsBoolean accepts only the exact lowercase "true",
     * so "TRUE" or "1" read as inactive.
     */
    @Element(name = "is_active", required = false)
    public String isActive;

    @Element(name = "exchange_id", required = false)
    public String exchangeId;

    @Element(name = "common_coupon_download_id", required = false)
    public String downloadId;

    /**
     * A primitive int, so it reads 0 when use_point is absent.
     */
    @Element(name = "use_point", required = false)
    public int usePoint;

    @Element(name = "category_id", required = false)
    public String categoryId;

    @Element(name = "category_name", required = false)
    public String categoryName;

    /**
     * Also a primitive int, defaulting to 0 without the element.
     */
    @Element(name = "category_order", required = false)
    public int categoryOrder;

    // 取得したクーポンがデータベースにあった場合のみ有効のステータス
    public int status;

    // データベースの保管用
    public byte[] commonCouponImageByteArray;
    /**
     * Has no XML mapping, so it is filled only from outside this class; it crosses the Parcel as a
     * byte array, and null comes back as null.
     */
    public byte[] barcodeImageByteArray;

    // searchwordフィールド
    public String searchWord;

    //======================================================================================
    // Constructor
    //======================================================================================
    public CommonCoupon() { }

    //======================================================================================
    // Parcelable
    //======================================================================================
    protected CommonCoupon(Parcel in) {
        // Mirrors writeToParcel item for item; status and both byte arrays come before categoryId,
        // and searchWord comes last, so a new field must go in at the same position on both sides
        // or every later read shifts.
        shopAccountId = in.readString();
        commonCouponId = in.readString();
        commonCouponTitle = in.readString();
        commonCouponImageUrl = in.readString();
        commonCouponText = in.readString();
        noticeText = in.readString();
        releaseDate = in.readString();
        closeDate = in.readString();
        barcode = in.readString();
        barcodeImageUrl = in.readString();
        commonCouponNumber = in.readString();
        url = in.readString();
        commonCouponOutline = in.readString();
        maxSheet = in.readInt();
        exchangeType = in.readInt();
        expireLimit = in.readString();
        downloadCount = in.readInt();
        exchangeCount = in.readInt();
        couponType = in.readString();
        inactiveImage = in.readString();
        inactiveText = in.readString();
        inactiveTitle = in.readString();
        isActive = in.readString();
        exchangeId = in.readString();
        downloadId = in.readString();
        usePoint = in.readInt();
        // status crosses the Parcel, so isDownloaded, isExchanged and isExpired give the same
        // answers in the receiving component.
        status = in.readInt();
        commonCouponImageByteArray = in.createByteArray();
        barcodeImageByteArray = in.createByteArray();
        categoryId = in.readString();
        categoryName = in.readString();
        categoryOrder = in.readInt();
        searchWord = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the exact layout the Parcel constructor expects: strings, ints and byte
        // arrays in this order.
        dest.writeString(shopAccountId);
        dest.writeString(commonCouponId);
        dest.writeString(commonCouponTitle);
        dest.writeString(commonCouponImageUrl);
        dest.writeString(commonCouponText);
        dest.writeString(noticeText);
        dest.writeString(releaseDate);
        dest.writeString(closeDate);
        dest.writeString(barcode);
        dest.writeString(barcodeImageUrl);
        dest.writeString(commonCouponNumber);
        dest.writeString(url);
        dest.writeString(commonCouponOutline);
        dest.writeInt(maxSheet);
        dest.writeInt(exchangeType);
        dest.writeString(expireLimit);
        dest.writeInt(downloadCount);
        dest.writeInt(exchangeCount);
        dest.writeString(couponType);
        dest.writeString(inactiveImage);
        dest.writeString(inactiveText);
        dest.writeString(inactiveTitle);
        dest.writeString(isActive);
        dest.writeString(exchangeId);
        dest.writeString(downloadId);
        dest.writeInt(usePoint);
        dest.writeInt(status);
        dest.writeByteArray(commonCouponImageByteArray);
        dest.writeByteArray(barcodeImageByteArray);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeInt(categoryOrder);
        dest.writeString(searchWord);
    }

    /**
     * Android finds this static field by name to rebuild CommonCoupon instances and arrays from a
     * Parcel.
     */
    public static final Creator<CommonCoupon> CREATOR = new Creator<CommonCoupon>() {
        @Override
        public CommonCoupon createFromParcel(Parcel in) {
            return new CommonCoupon(in);
        }

        @Override
        public CommonCoupon[] newArray(int size) {
            return new CommonCoupon[size];
        }
    };

    //======================================================================================
    // Public Method
    //======================================================================================
    /**
     * 発生クーポンの場合は、発生状況の取得(活性/非活性).<br>
     *
     * @return true=活性、false=非活性
     */
    public boolean isActiveAsBoolean() {
        // Only the check-in-activated types "3" and "4" depend on isActive; every other type, null
        // included, takes the else branch and is treated as active.
        if (COUPON_TYPE_ACTIVATE_BY_CHECK_IN.equals(couponType)
                || COUPON_TYPE_INDIVIDUAL_AND_ACTIVATE_BY_CHECK_IN.equals(couponType)) {
            return "true".equals(isActive);
        } else {
            return true;
        }
    }

    /**
     * ダウンロード済み？.<br>
     *
     * @return true=ダウンロード済み
     */
    public boolean isDownloaded() {
        // Exchanged implies downloaded: a status of 1 or 2 gives true, and 0 or any other value
        // gives false.
        return (STATUS_DOWNLOADED == status || STATUS_EXCHANGED == status);
    }

    /**
     * 交換済み？.<br>
     *
     * @return true=交換ずみ
     */
    public boolean isExchanged() {
        // Unlike isDownloaded, only status 2 counts here.
        return (STATUS_EXCHANGED == status);
    }

    /**
     * 配布完了しているかどうか.<br>
     *
     * @return true: 配布完了
     */
    public boolean isSold() {
        // 最大配布枚数が決まっていない場合は、配布完了ではない
        if (maxSheet == 0) return false;
        // The test is exact equality; for example, maxSheet 100 with downloadCount 100 gives true,
        // and with downloadCount 99 gives false.
        return (maxSheet == downloadCount);
    }

    /**
     * 有効期限が切れたかどうか.<br>
     *
     * @return true: 期限切れ、false:まだ利用できる
     */
    public boolean isExpired() {
        // closeDateが設定されていない場合は、有効期限なしとする（つまり永続的に利用できることとする）
        if (TextUtils.isEmpty(closeDate)) {
            return false;
        }

        // Starts from closeDate; the branch below swaps in expireLimit, so a downloaded or
        // exchanged coupon is judged by its own use limit, even when closeDate is later.
        String expireDate = closeDate;
        // ステータスが無しでない場合は利用期限で判定する
        if (status != CommonCoupon.STATUS_NONE) {
            // closeDate must still be non-empty to reach this point, so a coupon with no closeDate
            // never expires, whatever its expireLimit.
            expireDate = expireLimit;
        }
        // The chosen string is parsed as JST yyyyMMddHHmmss, and the coupon counts as expired
        // whenever MADateTimeUtil does not report that time as lying in the future.
        return !MADateTimeUtil.isFutureDateTime(MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(expireDate));
    }

    @Override
    public String toString() {
        // Prints every field, and Arrays.toString writes both image byte arrays out element by
        // element, so the output grows with the size of the stored images.
        final StringBuilder sb = new StringBuilder("CommonCoupon{");
        sb.append("shopAccountId='").append(shopAccountId).append('\'');
        sb.append(", commonCouponId='").append(commonCouponId).append('\'');
        sb.append(", commonCouponTitle='").append(commonCouponTitle).append('\'');
        sb.append(", commonCouponImageUrl='").append(commonCouponImageUrl).append('\'');
        sb.append(", commonCouponText='").append(commonCouponText).append('\'');
        sb.append(", noticeText='").append(noticeText).append('\'');
        sb.append(", releaseDate='").append(releaseDate).append('\'');
        sb.append(", closeDate='").append(closeDate).append('\'');
        sb.append(", barcode='").append(barcode).append('\'');
        sb.append(", barcodeImageUrl='").append(barcodeImageUrl).append('\'');
        sb.append(", commonCouponNumber='").append(commonCouponNumber).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", commonCouponOutline='").append(commonCouponOutline).append('\'');
        sb.append(", maxSheet=").append(maxSheet);
        sb.append(", exchangeType=").append(exchangeType);
        sb.append(", expireLimit='").append(expireLimit).append('\'');
        sb.append(", downloadCount=").append(downloadCount);
        sb.append(", exchangeCount=").append(exchangeCount);
        sb.append(", couponType='").append(couponType).append('\'');
        sb.append(", inactiveImage='").append(inactiveImage).append('\'');
        sb.append(", inactiveText='").append(inactiveText).append('\'');
        sb.append(", inactiveTitle='").append(inactiveTitle).append('\'');
        sb.append(", isActive='").append(isActive).append('\'');
        sb.append(", exchangeId='").append(exchangeId).append('\'');
        sb.append(", downloadId='").append(downloadId).append('\'');
        sb.append(", usePoint='").append(usePoint).append('\'');
        sb.append(", status=").append(status);
        sb.append(", commonCouponImageByteArray=").append(Arrays.toString(commonCouponImageByteArray));
        sb.append(", barcodeImageByteArray=").append(Arrays.toString(barcodeImageByteArray));
        sb.append(", categoryId=").append(categoryId).append('\'');
        sb.append(", categoryName=").append(categoryName).append('\'');
        sb.append(", categoryOrder=").append(categoryOrder).append('\'');
        sb.append(", searchword=").append(searchWord).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
