/*
 * Result of a common coupon download: a required result code string and an optional download id.
 */
package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;

/**
 * 共通クーポンダウンロードAPI（ポイント消費なし）クラスです。
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiDownloadCommonCouponResult extends MaBaasApiBaseResult {
    /**
     * 結果の正常コード。
     */
    public static final String RESULT_CODE_DOWNLOAD_OK = "DCC000";

    // Further codes that result may hold besides the normal DCC000. Because result is a String,
    // checks against these constants use string equality.
    public static final String RESULT_CODE_DCC999 = "DCC999";
    public static final String RESULT_CODE_DCC101 = "DCC101";
    public static final String RESULT_CODE_DCC100 = "DCC100";
    public static final String RESULT_CODE_DCC102 = "DCC102";

    /**
     * 共通クーポンダウンロード結果。
     */
    @Element(name = "result")
    public String result;

    /**
     * 共通クーポンダウンロードID。
     */
    @Element(name = "common_coupon_download_id", required = false)
    public String commonCouponDownloadId;
}
