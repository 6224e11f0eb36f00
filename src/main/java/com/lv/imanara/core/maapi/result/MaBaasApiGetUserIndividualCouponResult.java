/*
 * Response holding CommonCoupon entries from common_coupon items placed directly under the root;
 * the list stays null when none are sent.
 */
package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.CommonCoupon;

import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * 個別クーポン取得APIクラス
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiGetUserIndividualCouponResult extends MaBaasApiBaseResult {

    @ElementList(name = "common_coupon", inline = true, required = false)
    public List<CommonCoupon> commonCouponList;
}
