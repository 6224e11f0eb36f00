package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.CommonCoupon;

import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * ポイント景品引き換えAPI（ポイント消費あり）
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiPointPrizeExchangeResult extends MaBaasApiBaseResult {

    /**
     * コモンクーポンリスト。
     */
    @ElementList(name="common_coupon", inline=true, required=false )
    public List<CommonCoupon> commonCouponList;

}
