package com.lv.imanara.core.base.logic.network.api;

/**
 * The Interface IfApiName.
 */
public interface IfApiName {

    /**
     * 渡された住所からジオコード検索を行うAPI。
     */
    public static final String ACT_NAME_GEOCODE = "geocoding_list";

    /** The Constant ACT_NAME_LOCATION. */
    public static final String ACT_NAME_LOCATION = "location";

    /**
     * ログインIDを渡して、登録会員情報を取得するAPI。
     */
    public static final String ACT_NAME_MEMBER_INFO = "member_info";

    /**
     * 会員のお気に入り店舗情報を取得するAPI名。
     */
    public static final String ACT_NAME_MEMBER_INFO_FAVORITE_SHOP = "member_info_favorite_shop";

    /**
     * 登録または更新時に必要な市区町村のマスターデータを取得する。
     */
    public static final String ACT_NAME_MUNICIPALITY_LIST = "municipality_list";

    /**
     * 登録IDをサーバへ送信するAPI。
     */
    public static final String ACT_NAME_REGISTRATION_ID = "token_regist";

    /**
     * クーポン枚数を取得する。
     */
    public static final String ACT_NAME_COUPON_COUNT = "coupon_count";

    /**
     * クーポン詳細表示アクセスログ
     */
    public static final String ACT_NAME_COUPON_DL_INC = "coupon_view_dl_inc";

    /** The Constant ACT_NAME_VIEW_CLICK_CM. */
    public static final String ACT_NAME_VIEW_CLICK_CM = "view_click_cm";
}
