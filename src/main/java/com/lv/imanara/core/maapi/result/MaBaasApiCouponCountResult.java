/*
 * Response giving a coupon count as a string, with plain accessors over the public field.
 */
package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;

@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiCouponCountResult extends MaBaasApiBaseResult {
    // Required: a response without coupon_count fails to parse.
    @Element(name = "coupon_count")
    public String couponCount;

    public String getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(String couponCount) {
        this.couponCount = couponCount;
    }
}
