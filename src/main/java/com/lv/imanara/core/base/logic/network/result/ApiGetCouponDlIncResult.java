/*
 * Holds the reply to a coupon download increment call. The common response fields go to
 * BaseResult, and the result flag, download count and cipher string are kept as plain strings set
 * by the parser.
 */
package com.lv.imanara.core.base.logic.network.result;

/**
 * クーポンダウンロード+1ログ用
 */
public class ApiGetCouponDlIncResult extends BaseResult {

    /**
     * Values to compare against the result field: "1" means registered, "2" means not.
     */
    public static final String VALUE_REGIST_OK = "1";
    public static final String VALUE_REGIST_NG = "2";

    /** 結果: 1:OK 2:NG */
    private String result;
    /** クーポンのダウンロード数 */
    private String downloadCount;
    /** クーポンの暗号化文字列 */
    private String cipherCode;

    /**
     * @param commonResult
     */
    public ApiGetCouponDlIncResult(final CommonResult commonResult) {
        super(commonResult, false);
    }

    public String getResult() {
        return this.result;
    }

    public void setResult(final String result) {
        this.result = result;
    }

    /**
     * The count stays a string, so callers must convert it before doing arithmetic.
     */
    public String getDownloadCount() {
        return this.downloadCount;
    }

    public void setDownloadCount(final String downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getCipherCode() {
        return this.cipherCode;
    }

    public void setCipherCode(final String cipherCode) {
        this.cipherCode = cipherCode;
    }

}
