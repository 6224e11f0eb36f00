package com.lv.imanara.core.base.logic.network.result;

import com.lv.imanara.core.module.data.LVException;

public class ApiCouponCountResult extends BaseResult {

    private String couponCount;

    /**
     * @param commonResult the common result
     * @throws LVException the LV exception
     */
    public ApiCouponCountResult(final CommonResult commonResult) throws LVException {
        super(commonResult);
    }

    /**
     * クーポン枚数を返す。
     * 
     * @return クーポン枚数
     */
    public String getCouponCount() {
        return this.couponCount;
    }

    /**
     * クーポン枚数をセットする。
     * 
     * @param couponCount クーポン枚数
     */
    public void setCouponCount(final String couponCount) {
        this.couponCount = couponCount;
    }

    /**
     * クーポン枚数取得。
     * 
     * @return int クーポン枚数Int
     */
    public int getCouponCountToInt() {

        int count = 0;
        try {
            count = Integer.parseInt(this.couponCount);
        } catch (final NumberFormatException nfe) {
            count = 0;
        }
        return count;
    }

}
