/*
 * Sends the device location to the server as a fire-and-forget call. sendLocation builds the p,
 * shop id, optional coupon id, latitude and longitude parameters, then runs exec for "location" on
 * the caller's thread. It ignores both the reply and any error, and parse always returns null.
 */
package com.lv.imanara.core.base.logic.network.api;

import com.lv.imanara.core.module.data.ApiRequestHeaderData;

/**
 * 位置情報通知API
 */
public class ApiLocation extends BaseApi{
    //入力エレメント
    public static final String VALUE_P_COUPON = "coupon";
    public static final String VALUE_P_SHOP_DETAIL = "shop_detail";
    private static final String KEY_P = "p";
    private static final String KEY_SHOP_ID = "a_shop_id";
    private static final String KEY_COUPON_ID = "n_coupon_id";
    private static final String KEY_LAT = "a_lat";
    private static final String KEY_LON = "a_lon";

    /**
     * @param apiRequestHeaderData リクエスト共通設定データ
     * @param baseUrl API
     */
    public ApiLocation(ApiRequestHeaderData apiRequestHeaderData, String baseUrl) {
        super(apiRequestHeaderData, baseUrl);
    }

    /**
     * Runs synchronously and blocks the caller for the whole request. p must be non-null, because
     * p.equals is called on it.
     */
    public void sendLocation(String p, String shopId, String couponId, String latitude, String longitude,String userAgent){
        addParam(KEY_P, p);
        addParam(KEY_SHOP_ID, shopId);
        // An unknown p throws IllegalArgumentException after p and the shop id have already been
        // added, and exec is never reached.
        if(p.equals(VALUE_P_COUPON)){
            addParam(KEY_COUPON_ID, couponId);
        } else if(p.equals(VALUE_P_SHOP_DETAIL)){
            // 追加パラメータなし
        } else {
            throw new IllegalArgumentException("通知種別が存在しません");
        }
        addParam(KEY_LAT, latitude);
        addParam(KEY_LON, longitude);

        try {
            // Any exception from exec is caught, and the response body is discarded.
            exec("location", userAgent);
        } catch (Exception e) {
            //位置情報通知は通信できなくても何もしない。処理継続。
        }
    }

    @Override
    Object parse(String result) {
        return null;
    }
}
