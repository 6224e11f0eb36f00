/*
 * Result of the increment call with four required string fields: result, d_count, v_count and
 * cipher_code.
 */
package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;

/**
 * クーポンダウンロード成功時の取得した値の加算APIクラス
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiGetCouponDownloadIncrementResult extends MaBaasApiBaseResult {

    // If any of these four elements is missing, parsing fails.
    @Element(name = "result")
    public String result;

    @Element(name = "d_count")
    public String dCount;

    @Element(name = "v_count")
    public String vCount;

    @Element(name = "cipher_code")
    public String cipherCode;

}
