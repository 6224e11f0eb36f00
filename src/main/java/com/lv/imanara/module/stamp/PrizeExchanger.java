/*
 * Runs one stamp-card prize exchange against the server API and drives the dialogs around it.
 * exchange() shows a cancelable spinner, starts the request and keeps its subscription. The
 * observer's onNext either stores the returned coupon, reloads the activity and offers to open the
 * coupon list, or shows a failure message, or hands a non-ok result to the shared failure check.
 * stop() is the common teardown that unsubscribes and dismisses the spinner; it is reached from
 * cancelling the spinner, onCompleted and onError. The activity, card and prize are fixed at
 * construction, so each instance targets one prize.
 */
package com.lv.imanara.module.stamp;

import android.app.ProgressDialog;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.lv.imanara.core.base.device.db.dao.CommonCouponDao;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiExchangeStampPrizeResult;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.core.maapi.result.entity.PrizeData;

import java.util.HashMap;

import rx.Observer;
import rx.Subscription;

//================================================================
// PrizeExchanger
//================================================================
public class PrizeExchanger
{
    //================================================================
    // Member
    //================================================================
    private final MAActivity mActivityContext;
    private final String mCardId;
    /**
     * Supplies the prize id and prize type sent with the exchange request.
     */
    private final PrizeData mTargetPrizeData;

    //================================================================
    // Constructor
    //================================================================
    public PrizeExchanger(MAActivity activityContext, String cardId, PrizeData targetPrizeData) {
        mActivityContext = activityContext;
        mCardId = cardId;
        mTargetPrizeData = targetPrizeData;
    }

    //================================================================
    // getStr
    //================================================================
    private String getStr(String strname) {
        // Resolves a string resource key through the activity; every dialog text and button label
        // here comes from it.
        return ((MAActivity) mActivityContext).getStr(strname);
    }

    //================================================================
    // exchange
    //================================================================
    private Subscription mExchangeStampPrizeApiSubscription;
    /**
     * Replaced on each exchange() call; stop() and the observer dismiss whichever instance is
     * current.
     */
    private ProgressDialog mProgressDialog;

    public void exchange() {
        // Any missing input makes the call a no-op: no spinner appears and no request is sent.
        if(mCardId == null || mTargetPrizeData == null || mActivityContext == null) return;

        //Progress
        mProgressDialog = new ProgressDialog(mActivityContext);
        mProgressDialog.setMessage(getStr("prize_exchange_progress"));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelling the spinner calls stop(), which unsubscribes so no later result reaches this
        // observer.
        mProgressDialog.setOnCancelListener(dialog -> stop());
        mProgressDialog.show();

        // Exec api
        mExchangeStampPrizeApiSubscription = MaBaasApiUtil.execExchangeStampPrize(mCardId, mTargetPrizeData.prizeId, mTargetPrizeData.prizeType, mActivityContext.getWindowId(), mActivityContext.getUserAgent(), new Observer<MaBaasApiExchangeStampPrizeResult>() {
            // Only tears down here; the exchange outcome is handled in onNext.
            @Override
            public void onCompleted() {
                Log.d(this.getClass().getPackage().getName(), "onCompleted");
                stop();
            }

            @Override
            public void onError(Throwable e) {
                // A failed request still reloads the activity content, then runs the shared
                // failure check with no result object.
                Log.d(this.getClass().getPackage().getName(), "Error : " + e.toString());
                mActivityContext.onReloadContents();
                MaBaasApiUtil.checkApiFailure(null, mActivityContext, null);
                stop();
                if(mProgressDialog!=null) mProgressDialog.dismiss();
            }

            @Override
            public void onNext(MaBaasApiExchangeStampPrizeResult exchangeStampPrizeResult) {
                Log.d(this.getClass().getPackage().getName(), "onNext");
                // Dismissed before any branch, so the spinner closes whatever the outcome.
                if(mProgressDialog!=null) mProgressDialog.dismiss();
                // Success requires a non-null result whose stat is exactly "ok"; any other result
                // goes to checkApiFailure together with the result.
                if(exchangeStampPrizeResult != null && "ok".equals(exchangeStampPrizeResult.stat)) {
                    // Success
                    if(exchangeStampPrizeResult.commonCouponList != null && exchangeStampPrizeResult.commonCouponList.size() > 0) {
                        // update stored coupon
                        final CommonCoupon coupon = exchangeStampPrizeResult.commonCouponList.get(0);
                        // Only the first coupon in the list is used; when its exchangeType is 0
                        // nothing is written locally, but the reload and success dialog still
                        // follow.
                        if(coupon.exchangeType != 0) {
                            coupon.status = 1;
                            CommonCouponDao dao = new CommonCouponDao((MAActivity)mActivityContext);
                            // The delete by id, type and exchange id runs before the insert, so
                            // the fresh coupon takes the place of a stored copy with the same
                            // keys.
                            dao.deleteDLCommonCoupon(coupon.commonCouponId, coupon.couponType, coupon.exchangeId);
                            dao.insertDLCommonCoupon(coupon);
                        }
                        // update UI
                        mActivityContext.onReloadContents();
                        // GA
                        GoogleAnalyticsUtil.send(mActivityContext.getApplicationContext(), "SUCCEEDED_EXCHANGE", "");
                        // Show Dialog
                        new AlertDialog.Builder(mActivityContext)
                                .setMessage(getStr("prize_exchange_completed"))
                                .setCancelable(true)
                                .setPositiveButton(getStr("prize_exchange_coupon_button"), (dialogInterface, i) -> {
                                    // OK
                                    dialogInterface.dismiss();
                                    // The coupon's id, type and exchange id are handed to
                                    // transCommonCouponList to open the coupon list, and then this
                                    // activity is finished.
                                    Logic logic = new Logic(mActivityContext);
                                    HashMap<String, String> paramsMap = new HashMap<>();
                                    if(coupon != null) {
                                        paramsMap.put("common_coupon_id", coupon.commonCouponId);
                                        paramsMap.put("coupon_type", coupon.couponType);
                                        paramsMap.put("exchangeId", coupon.exchangeId);
                                    }
                                    logic.transCommonCouponList(paramsMap);
                                    mActivityContext.finish();
                                })
                                .setNeutralButton(getStr("button_close"), (dialogInterface, i) -> {
                                    // Close
                                    dialogInterface.dismiss();
                                })
                                .setOnCancelListener(dialogInterface -> {
                                    dialogInterface.dismiss();
                                })
                                .create().show();
                    } else {
                        // update UI
                        mActivityContext.onReloadContents();
                        // An "ok" stat with a null or empty coupon list counts as a failed
                        // exchange: content reloads and the failure message is shown.
                        new AlertDialog.Builder(mActivityContext)
                                .setMessage(getStr("prize_exchange_failed"))
                                .setCancelable(true)
                                .setNeutralButton(getStr("button_close"), (dialog, which) -> {
                                    // Close
                                    dialog.dismiss();
                                })
                                .setOnCancelListener(dialogInterface -> {
                                    dialogInterface.dismiss();
                                })
                                .create().show();
                    }
                } else {
                    // Api failed
                    // update UI
                    mActivityContext.onReloadContents();
                    MaBaasApiUtil.checkApiFailure(exchangeStampPrizeResult, mActivityContext, null);
                }
            }
        }, (result) -> result);
    }

    //================================================================
    // stop
    //================================================================
    public void stop() {
        // Both checks let stop() run before exchange() or more than once without a null
        // dereference.
        if(mExchangeStampPrizeApiSubscription != null) mExchangeStampPrizeApiSubscription.unsubscribe();
        if(mProgressDialog!=null) mProgressDialog.dismiss();
    }
}
