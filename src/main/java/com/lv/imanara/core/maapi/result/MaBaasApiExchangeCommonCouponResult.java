package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;

/**
 * 共通クーポン引き換えAPI（ポイント消費あり）
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiExchangeCommonCouponResult extends MaBaasApiBaseResult {

    /**
     * ECC000 正常に引き換えられたコード
     */
    public static final String RESULT_EXCHANGE_OK = "ECC000";

    /**
     * ECC999 クライアント内部の問題が原因でAPI実行に失敗した場合のエラーコード
     */
    public static final String RESULT_CODE_ECC999 = "ECC999";

    /**
     * ECC100 引き換えるために必要なポイント残高に足りなかった場合のエラーコード
     */
    public static final String RESULT_CODE_ECC100 = "ECC100";

    /**
     * ECC102 個別クーポンの引き換え回数最大値制限でポイント引き換えできなかった場合のエラーコード
     */
    public static final String RESULT_CODE_ECC102 = "ECC102";

    /**
     * ECC101 引き換えるクーポンの引き換え期限内ではなかった場合のエラーコード
     */
    public static final String RESULT_CODE_ECC101 = "ECC101";

    /**
     * 共通クーポン引き換え結果。
     */
    @Element(name = "result")
    public String result;

}
