/*
 * Table and column names for the app's local database, kept as string constants so every DAO
 * builds its SQL text and ContentValues keys from the same spelling. Fields of an interface are
 * implicitly public, static and final, so the DAOs read them as DatabaseSchema.NAME without
 * implementing the interface. Each value must equal the real table or column name. A wrong
 * spelling only shows up at run time, as an SQL error or a value stored under the wrong key.
 * LAST_UPD and ARCHIVAL_LAST_UPD share the value "last_upd", so both name the same column in
 * whichever table a query targets.
 */
package com.lv.imanara.core.base.device.db.dao;

/**
 * データベーススキーマ
 */
public interface DatabaseSchema {

    // お気に入りマスタテーブル
    /** お気に入りマスタテーブル名 */
    public static final String FAVORITE_MASTER_TABLE = "favorite_master";
    /** お気に入りマスタテーブルのカラム：店舗ID */
    public static final String SHOP_ID = "shop_id";

    // 検索履歴テーブル
    /** 検索履歴テーブル名 */
    public static final String ARCHIVAL_RECODE_TABLE = "archival_record";
    /** 検索履歴テーブルのカラム：検索結果テキスト */
    public static final String ARCHIVAL_RESULT_TEXT = "search_result";
    /** 検索履歴テーブルのカラム：更新日時 */
    public static final String ARCHIVAL_LAST_UPD = "last_upd";

    // 会員ブランドマスタテーブル
    /** 会員ブランドマスタテーブル名 */
    public static final String MEMBER_ATTRIBUTE_BRAND_MASTER_TABLE  = "member_attribute_brand_master";
    /** 会員ブランドマスタテーブルのカラム：お店ID */
    public static final String MEMBER_ATTRIBUTE_BRAND_MASTER_ID = "id";
    /** 会員ブランドマスタテーブルのカラム：お知り合い種別 */
    public static final String MEMBER_ATTRIBUTE_BRAND_MASTER_TYPE = "type";
    /** 会員ブランドマスタテーブルのカラム：お知り合いID */
    public static final String MEMBER_ATTRIBUTE_BRAND_MASTER_TYPE_ID = "type_id";
    /** 会員ブランドマスタテーブルのカラム：お知り合いテキスト */
    public static final String MEMBER_ATTRIBUTE_BRAND_MASTER_TEXT = "text";
    /** 会員ブランドマスタテーブルのカラム：表示順番 */
    public static final String MEMBER_ATTRIBUTE_BRAND_MASTER_SORT_NO = "sort_no";


    // お店マスタテーブル カラム名
    /** お店マスタテーブルのカラム：お店ID */
    public static final String STORE_ID = "store_id";
    /** お店マスタテーブルのカラム：店舗種別 */
    public static final String SHOP_TYPE = "shop_type";

    // 会社マスタテーブル
    /** 会社マスタテーブルのカラム：会社名 */
    public static final String COMPANY_NAME = "company_name";
    /** 会社マスタテーブルのカラム：店舗名 */
    public static final String BUSINESS_NAME = "business_name";

    /** 会社マスタテーブルのカラム：暗号化コード */
    public static final String CIPHER_CODE = "cipher_code";

    // メニュー種別マスタテーブル
    /** メニュー種別マスタテーブルのカラム：最終更新日時 */
    public static final String LAST_UPD = "last_upd";

    // ID全店舗マスタテーブル
    /** ID全店舗マスタテーブルのカラム：キャッチフレーズ */
    public static final String SHOP_APPEAL = "shop_appeal";
    /** ID全店舗マスタテーブルのカラム：更新通知 */
    public static final String NOTICE_TEXT = "notice_text";
    /** ID全店舗マスタテーブルのカラム：ショップコピー */
    public static final String SHOP_COPY = "shop_copy";
    /** ID全店舗マスタテーブルのカラム：ショップ画像 */
    public static final String SHOP_IMAGE = "shop_image";
    /**
     * Column name "shop_image_s", declared beside SHOP_IMAGE and sharing its prefix; the string
     * here is its only definition, so changing it renames the column that every query using this
     * constant targets.
     */
    public static final String SHOP_IMAGE_S = "shop_image_s";
    /** ID全店舗マスタテーブルのカラム：代表電話 */
    public static final String TEL = "tel";
    /** ID全店舗マスタテーブルのカラム：トップページURL */
    public static final String HP_SHOP_URL = "hp_shop_url";
    /** ID全店舗マスタテーブルのカラム：スマホ用サイトURL */
    public static final String MOBILE_SITE_URL = "mobile_site_url";
    /** ID全店舗マスタテーブルのカラム：割引 */
    public static final String DISCOUNT = "discount";

    // HO全店舗マスタテーブル HD全店舗マスタテーブルのカラム
    /** HD全店舗マスタテーブルのカラム：住所 */
    public static final String ADDRESS = "address";
    /** HD全店舗マスタテーブルのカラム：アイコンID */
    public static final String ICON_ID = "icon_id";
    /** HD全店舗マスタテーブルのカラム：GPS緯度 */
    public static final String SHOP_GPS_LAT = "shop_gps_lat";
    /** HD全店舗マスタテーブルのカラム：GPS経度 */
    public static final String SHOP_GPS_LON = "shop_gps_lon";
    /** HD全店舗マスタテーブルのカラム：外部リンク */
    public static final String SHOP_EXTERNAL_LINK = "shop_external_link";
    /** HD全店舗マスタテーブルのカラム：評価 */
    public static final String RATING = "rating";

    /** HD全店舗マスタテーブルのカラム：オプション情報１ */
    public static final String AGENCY_OPTIONAL_INFO_ID1 = "agency_optional_info_id1";
    /**
     * Category column paired with AGENCY_OPTIONAL_INFO_ID1; its name is that column's name with
     * "_category" appended, the rule every numbered *_CATEGORY constant in this interface follows.
     */
    public static final String AGENCY_OPTIONAL_INFO_ID1_CATEGORY = "agency_optional_info_id1_category";
    /** HD全店舗マスタテーブルのカラム：オプション情報２ */
    public static final String AGENCY_OPTIONAL_INFO_ID2 = "agency_optional_info_id2";
    /**
     * Category for agency option slot 2; the digit in the constant name and in the string must
     * stay equal, or code asking for slot 2 would address another slot's column.
     */
    public static final String AGENCY_OPTIONAL_INFO_ID2_CATEGORY = "agency_optional_info_id2_category";
    /** HD全店舗マスタテーブルのカラム：オプション情報３ */
    public static final String AGENCY_OPTIONAL_INFO_ID3 = "agency_optional_info_id3";
    /**
     * Category for agency option slot 3, spelled "agency_optional_info_id3_category"; like its
     * siblings it differs from the slot column only by the suffix.
     */
    public static final String AGENCY_OPTIONAL_INFO_ID3_CATEGORY = "agency_optional_info_id3_category";
    /** HD全店舗マスタテーブルのカラム：オプション情報４ */
    public static final String AGENCY_OPTIONAL_INFO_ID4 = "agency_optional_info_id4";
    /**
     * Category for agency option slot 4; the agency option slots run from 1 to 5, with no constant
     * for a slot 0 or 6.
     */
    public static final String AGENCY_OPTIONAL_INFO_ID4_CATEGORY = "agency_optional_info_id4_category";
    /** HD全店舗マスタテーブルのカラム：オプション情報５ */
    public static final String AGENCY_OPTIONAL_INFO_ID5 = "agency_optional_info_id5";
    /**
     * Category for the last agency option slot, 5; a sixth slot would need both a value constant
     * and a category constant with matching numbers.
     */
    public static final String AGENCY_OPTIONAL_INFO_ID5_CATEGORY = "agency_optional_info_id5_category";

    /** HD全店舗マスタテーブルのカラム：情報テキスト１ */
    public static final String AGENCY_INFO_TEXT1 = "agency_info_text1";
    /**
     * Category column for agency info text 1, named by the same "_category" suffix; the info-text
     * slots form a second set of five pairs beside the option slots.
     */
    public static final String AGENCY_INFO_TEXT1_CATEGORY = "agency_info_text1_category";
    /** HD全店舗マスタテーブルのカラム：情報テキスト２ */
    public static final String AGENCY_INFO_TEXT2 = "agency_info_text2";
    /**
     * Category for agency info text 2; its string is "agency_info_text2_category", so a rename
     * must keep both halves of the pair in step.
     */
    public static final String AGENCY_INFO_TEXT2_CATEGORY = "agency_info_text2_category";
    /** HD全店舗マスタテーブルのカラム：情報テキスト３ */
    public static final String AGENCY_INFO_TEXT3 = "agency_info_text3";
    /**
     * Category for agency info text 3; the value column and its category share the prefix
     * "agency_info_text3".
     */
    public static final String AGENCY_INFO_TEXT3_CATEGORY = "agency_info_text3_category";
    /** HD全店舗マスタテーブルのカラム：情報テキスト４ */
    public static final String AGENCY_INFO_TEXT4 = "agency_info_text4";
    /**
     * Category for agency info text 4, paired with AGENCY_INFO_TEXT4 above it.
     */
    public static final String AGENCY_INFO_TEXT4_CATEGORY = "agency_info_text4_category";
    /** HD全店舗マスタテーブルのカラム：情報テキスト５ */
    public static final String AGENCY_INFO_TEXT5 = "agency_info_text5";
    /**
     * Category for agency info text 5, closing the agency info-text set of five value and category
     * pairs.
     */
    public static final String AGENCY_INFO_TEXT5_CATEGORY = "agency_info_text5_category";

    /** HO店舗アカウントマスタテーブルのカラム：オプション情報１ */
    public static final String SHOP_ACCOUNT_OPTIONAL_INFO_ID1 = "shop_account_optional_info_id1";
    /**
     * Category for shop account option slot 1; this set mirrors the agency slots, but every string
     * starts with "shop_account_" instead of "agency_".
     */
    public static final String SHOP_ACCOUNT_OPTIONAL_INFO_ID1_CATEGORY = "shop_account_optional_info_id1_category";
    /** HO店舗アカウントマスタテーブルのカラム：オプション情報２ */
    public static final String SHOP_ACCOUNT_OPTIONAL_INFO_ID2 = "shop_account_optional_info_id2";
    /**
     * Category for shop account option slot 2; only the "shop_account_" prefix separates it from
     * AGENCY_OPTIONAL_INFO_ID2_CATEGORY, so the two must not be swapped.
     */
    public static final String SHOP_ACCOUNT_OPTIONAL_INFO_ID2_CATEGORY = "shop_account_optional_info_id2_category";
    /** HO店舗アカウントマスタテーブルのカラム：オプション情報３ */
    public static final String SHOP_ACCOUNT_OPTIONAL_INFO_ID3 = "shop_account_optional_info_id3";
    /**
     * Category for shop account option slot 3, named "shop_account_optional_info_id3_category".
     */
    public static final String SHOP_ACCOUNT_OPTIONAL_INFO_ID3_CATEGORY = "shop_account_optional_info_id3_category";
    /** HO店舗アカウントマスタテーブルのカラム：オプション情報４ */
    public static final String SHOP_ACCOUNT_OPTIONAL_INFO_ID4 = "shop_account_optional_info_id4";
    /**
     * Category for shop account option slot 4, paired with SHOP_ACCOUNT_OPTIONAL_INFO_ID4.
     */
    public static final String SHOP_ACCOUNT_OPTIONAL_INFO_ID4_CATEGORY = "shop_account_optional_info_id4_category";
    /** HO店舗アカウントマスタテーブルのカラム：オプション情報５ */
    public static final String SHOP_ACCOUNT_OPTIONAL_INFO_ID5 = "shop_account_optional_info_id5";
    /**
     * Category for shop account option slot 5, the last of this set of five pairs.
     */
    public static final String SHOP_ACCOUNT_OPTIONAL_INFO_ID5_CATEGORY = "shop_account_optional_info_id5_category";

    /** HO店舗アカウントテーブルのカラム：情報テキスト１ */
    public static final String SHOP_ACCOUNT_INFO_TEXT1 = "shop_account_info_text1";
    /**
     * Category for shop account info text 1; as with the agency info texts, each of the five shop
     * account texts has one value column and one category column.
     */
    public static final String SHOP_ACCOUNT_INFO_TEXT1_CATEGORY = "shop_account_info_text1_category";
    /** HO店舗アカウントテーブルのカラム：情報テキスト２ */
    public static final String SHOP_ACCOUNT_INFO_TEXT2 = "shop_account_info_text2";
    /**
     * Category for shop account info text 2, paired with SHOP_ACCOUNT_INFO_TEXT2.
     */
    public static final String SHOP_ACCOUNT_INFO_TEXT2_CATEGORY = "shop_account_info_text2_category";
    /** HO店舗アカウントテーブルのカラム：情報テキスト３ */
    public static final String SHOP_ACCOUNT_INFO_TEXT3 = "shop_account_info_text3";
    /**
     * Category for shop account info text 3; its string is the value column's name plus
     * "_category".
     */
    public static final String SHOP_ACCOUNT_INFO_TEXT3_CATEGORY = "shop_account_info_text3_category";
    /** HO店舗アカウントテーブルのカラム：情報テキスト４ */
    public static final String SHOP_ACCOUNT_INFO_TEXT4 = "shop_account_info_text4";
    /**
     * Category for shop account info text 4.
     */
    public static final String SHOP_ACCOUNT_INFO_TEXT4_CATEGORY = "shop_account_info_text4_category";
    /** HO店舗アカウントテーブルのカラム：情報テキスト５ */
    public static final String SHOP_ACCOUNT_INFO_TEXT5 = "shop_account_info_text5";
    /**
     * Category for shop account info text 5, the last value and category pair; the four sets hold
     * twenty such pairs in all.
     */
    public static final String SHOP_ACCOUNT_INFO_TEXT5_CATEGORY = "shop_account_info_text5_category";




    /** HD全店舗マスタテーブルのカラム：営業時間 */
    public static final String OPEN_TIME = "open_time";
    /** HD全店舗マスタテーブルのカラム：休日 */
    public static final String HOLDAY = "holiday";

    // HE全店舗マスタテーブルのカラム
    /** HE全店舗マスタテーブルのカラム：クーポン内容 */
    public static final String COUPON_CONTENTS = "coupon_contents";
    /** HE全店舗マスタテーブルのカラム：クーポン使用条件 */
    public static final String COUPON_USE_CONDITION = "coupon_use_condition";
    /** HE全店舗マスタテーブルのカラム：クーポン使用前提条件 */
    public static final String COUPON_PRE_CONDITION = "coupon_pre_condition";
    /** HE全店舗マスタテーブルのカラム：クーポン期間開始 */
    public static final String COUPON_FROM = "coupon_from";
    /** HE全店舗マスタテーブルのカラム：クーポン期間終了 */
    public static final String COUPON_TO = "coupon_to";
    /** HE全店舗マスタテーブルのカラム：クーポン期限開始 */
    public static final String COUPON_LIMIT_FROM = "coupon_limit_from";
    /** HE全店舗マスタテーブルのカラム：クーポン期限終了 */
    public static final String COUPON_LIMIT_TO = "coupon_limit_to";
    /** HE全店舗マスタテーブルのカラム：クーポンID */
    public static final String COUPON_ID = "coupon_id";
    /** HE全店舗マスタテーブルのカラム：TPクーポンID */
    public static final String TP_COUPON_ID = "tp_coupon_id";
    /** HE全店舗マスタテーブルのカラム：TPバーコード画像 */
    public static final String TP_BARCODE_IMAGE = "tp_barcode_image";
    /** HE全店舗マスタテーブルのカラム：割引名 */
    public static final String DISCOUNT_WORD = "discount_word";
    /** HE全店舗マスタテーブルのカラム：割引区分 */
    public static final String DISCOUNT_DIV = "discount_div";
    /** HE全店舗マスタテーブルのカラム：割引率 */
    public static final String DISCOUNT_RATE = "discount_rate";
    /** HE全店舗マスタテーブルのカラム：割引金額 */
    public static final String DISCOUNT_MONEY = "discount_money";

    // HG全店舗マスタテーブルのカラム
    /** HG全店舗マスタテーブルのカラム：平均予算１ */
    public static final String AVERAGE_BUDGET1 = "average_budget1";
    /** HG全店舗マスタテーブルのカラム：平均予算２ */
    public static final String AVERAGE_BUDGET2 = "average_budget2";

    /** HG全店舗マスタテーブルのカラム：最大シート数 */
    public static final String MAX_SHEET = "max_sheet";

    // クーポンマスタテーブル
    /** クーポンマスタテーブル名 */
    public static final String DL_COUPON_MASTER_TABLE = "dl_coupon_master";
    /** 共通クーポンマスタテーブル名 */
    public static final String DL_COMMON_COUPON_MASTER_TABLE = "dl_common_coupon_master";



}
