package com.lv.imanara.core.base.logic.network.result;

import com.lv.imanara.core.module.data.LVException;

/**
 * The Class BaseResult.
 */
public class BaseResult {

    /** requestId.
     * 対象のAPIリクエストに紐づくID
     */
    private long requestId;

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    /** The result. */
    private final CommonResult result;

    /**
     * @param commonResult the common result
     * @throws LVException the LV exception
     */
    BaseResult(final CommonResult commonResult) throws LVException {
        this.result = commonResult;

        // LVException投げる.
        if (commonResult.getError_code() != null && commonResult.getError_msg() != null)
            throw new LVException(this);
    }

    /**
     * エラーがあっても例外を投げない.
     * 
     * @param commonResult the common result
     */
    BaseResult(final CommonResult commonResult, final boolean isBeacon) {
        this.result = commonResult;
    }

    /**
     * レスポンスのステータスを返却します。<br>
     * <br>
     * 0:成功<br>
     * 1:失敗<br>
     * 
     * @return String - レスポンスのステータス
     */
    public String getStat() {
        return this.result.getStat();
    }

    /**
     * レスポンスの日付を返却します。
     * 
     * @return String - レスポンスの日付
     */
    public String getDate() {
        return this.result.getDate();
    }

    /**
     * エラーコードを返却します。<br>
     * 成功の場合はnull
     * 
     * @return String - エラーコード
     */
    public String getError_code() {
        return this.result.getError_code();
    }

    /**
     * エラーメッセージを返却します。<br>
     * 成功の場合はnull
     * 
     * @return String - エラーメッセージ
     */
    public String getError_msg() {
        return this.result.getError_msg();
    }
}
