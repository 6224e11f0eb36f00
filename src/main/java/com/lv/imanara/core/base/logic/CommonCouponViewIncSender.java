/*
 * Tells the server that a common coupon was viewed, in a fire-and-forget way: the request is
 * started and its result, errors and completion are all ignored. Only the latest request is kept,
 * because each call cancels the one before it.
 */
package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiCommonCouponViewIncResult;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;

import rx.Observer;
import rx.Subscription;

public class CommonCouponViewIncSender {
    private final MAActivity mMAActivity;
    private Subscription mCommonCouponViewIncSubscription;


    public CommonCouponViewIncSender(MAActivity MAactivity) {
        mMAActivity = MAactivity;
    }

    /**
     * coupon.couponType must be a numeric string; Integer.parseInt throws NumberFormatException
     * before any request is sent if it is not, and a null coupon fails the same way when its
     * fields are read.
     */
    public void sendCouponView(CommonCoupon coupon) {
        // Unsubscribing drops only the pending callback of the earlier view report; the report
        // itself may already have reached the server.
        if (mCommonCouponViewIncSubscription != null) {
            mCommonCouponViewIncSubscription.unsubscribe();
        }
        mCommonCouponViewIncSubscription = MaBaasApiUtil.execCommonCouponViewInc(mMAActivity.getWindowId(), mMAActivity.getUserAgent(),
                coupon.commonCouponId, Integer.parseInt(coupon.couponType), null,
                new Observer<MaBaasApiCommonCouponViewIncResult>() {
                    @Override
                    public void onCompleted() {
                        // 成功処理は無し
                    }

                    @Override
                    public void onError(Throwable e) {
                        // エラー処理無し
                    }

                    @Override
                    public void onNext(MaBaasApiCommonCouponViewIncResult result) {
                        // 成功処理は無し
                    }
                }, e -> e);
    }
}
