/*
 * Exchanges one prize for points through a server call and shows the outcome in dialogs.
 * exchange() shows a spinner and starts the request, and the observer handles the reply. On
 * success it saves the returned coupon locally when it needs saving, reloads the activity's
 * contents, and offers to open the coupon list. stop() cancels the request and closes the spinner;
 * the observer calls it, and so does cancelling the spinner. The activity and prize are fixed at
 * construction, while the dialog and subscription fields are replaced on each exchange() call.
 */
package com.lv.imanara.module.point;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.lv.imanara.core.base.device.db.dao.CommonCouponDao;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiPointPrizeExchangeResult;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.core.maapi.result.entity.PrizeData;

import java.util.HashMap;

import rx.Observer;
import rx.Subscription;

public class PointPrizeExchanger {
    /**
     * Hosts every dialog, supplies the window id and user agent for the request, and is told to
     * reload after each result.
     */
    private final MAActivity mActivityContext;
    private final PrizeData mTargetPrizeData;
    private ProgressDialog mProgressDialog;
    /**
     * Kept so stop() can unsubscribe; a second exchange() call overwrites it, and stop() then
     * reaches only the latest request.
     */
    private Subscription mExchangeStampPrizeApiSubscription;

    public PointPrizeExchanger(MAActivity activityContext, PrizeData targetPrizeData) {
        mActivityContext = activityContext;
        mTargetPrizeData = targetPrizeData;
    }

    private String getStr(String key) {
        return mActivityContext.getStr(key);
    }

    /**
     * Does nothing when the prize or the activity is null, so no request starts and no dialog
     * appears.
     */
    public void exchange() {
        if (mTargetPrizeData != null && mActivityContext != null) {

            //進捗ダイアログを表示
            mProgressDialog = new ProgressDialog(mActivityContext);
            mProgressDialog.setMessage(getStr("prize_exchange_progress"));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Cancelling the spinner, for example with back, unsubscribes so that no later result
            // is delivered for this exchange.
            mProgressDialog.setOnCancelListener(dialog -> stop());
            mProgressDialog.show();

            // The final lambda returns each error cause unchanged; results arrive through the
            // observer below.
            mExchangeStampPrizeApiSubscription = MaBaasApiUtil.execPointPrizeExchange(mTargetPrizeData.prizeId, mTargetPrizeData.prizeType, mActivityContext.getWindowId(), mActivityContext.getUserAgent(),
                    new Observer<MaBaasApiPointPrizeExchangeResult>() {
                        @Override
                        public void onCompleted() {
                            Log.d(this.getClass().getPackage().getName(), "onCompleted");
                            // Unsubscribes and dismisses the spinner once the stream ends; onNext
                            // has already shown any result dialog by then.
                            stop();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(this.getClass().getPackage().getName(), "Error : " + e.toString());
                            mActivityContext.onReloadContents();
                            // A null result is passed because no response exists; the helper
                            // decides how to report the failure.
                            MaBaasApiUtil.checkApiFailure(null, mActivityContext, null);
                            stop();
                            if (mProgressDialog != null) mProgressDialog.dismiss();
                        }

                        @Override
                        public void onNext(MaBaasApiPointPrizeExchangeResult result) {
                            Log.d(this.getClass().getPackage().getName(), "onNext");

                            if (mProgressDialog != null) mProgressDialog.dismiss();

                            // Only a non-null result whose stat is exactly "ok" counts as a
                            // success; anything else goes to the failure helper at the bottom.
                            if (result != null && "ok".equals(result.stat)) {
                                if (result.commonCouponList != null && result.commonCouponList.size() > 0) {
                                    // Only the first coupon in the list is used; any others are
                                    // ignored.
                                    CommonCoupon commonCoupon = result.commonCouponList.get(0);

                                    // Coupons with exchangeType 0 are not stored locally, but the
                                    // success dialog still appears for them.
                                    if (commonCoupon.exchangeType != 0) {
                                        commonCoupon.status = 1;

                                        //保存済みのクーポンは消してから保存
                                        CommonCouponDao coCouponDao = new CommonCouponDao(mActivityContext);
                                        // Deleting by id, type and exchange id before inserting
                                        // means the insert replaces any saved copy rather than
                                        // adding one beside it.
                                        coCouponDao.deleteDLCommonCoupon(commonCoupon.commonCouponId, commonCoupon.couponType, commonCoupon.exchangeId);

                                        coCouponDao.insertDLCommonCoupon(commonCoupon);
                                    }

                                    mActivityContext.onReloadContents();

                                    //GoogleAnalytics向けのイベント送信
                                    GoogleAnalyticsUtil.send(mActivityContext.getApplicationContext(), "SUCCEEDED_EXCHANGE", "");

                                    //クーポン明細画面へ遷移するかどうか確認アラートを表示
                                    new AlertDialog.Builder(mActivityContext)
                                            .setMessage(getStr("prize_exchange_completed") + " " + commonCoupon.usePoint + getStr("point_prize_exchange_complete"))
                                            .setCancelable(true)
                                            .setPositiveButton(getStr("prize_exchange_coupon_button"), (DialogInterface.OnClickListener) (di, which) -> {
                                                di.dismiss();

                                                //クーポン画面へ遷移
                                                Logic logic = new Logic(mActivityContext);
                                                HashMap<String, String> paramMap = new HashMap<String, String>();
                                                CommonCoupon changedCommonCoupon = (CommonCoupon) commonCoupon;
                                                if (changedCommonCoupon != null) {
                                                    paramMap.put("common_coupon_id", changedCommonCoupon.commonCouponId);
                                                    paramMap.put("coupon_type", changedCommonCoupon.couponType);
                                                    paramMap.put("exchangeId", changedCommonCoupon.exchangeId);
                                                }
                                                // Opens the coupon list with the exchanged coupon's
                                                // keys; the point screen is then finished so back
                                                // does not return to it.
                                                logic.transCommonCouponList(paramMap);

                                                //ポイント画面を閉じる
                                                mActivityContext.finish();
                                            })
                                            .setNeutralButton(getStr("button_close"), (dialog, which) -> dialog.dismiss())
                                            .setOnCancelListener(dialog -> dialog.dismiss())
                                            .create()
                                            .show();
                                } else {
                                    // A result of "ok" that carries no coupon is treated as a
                                    // failed exchange.
                                    mActivityContext.onReloadContents();

                                    //メッセージアラートを表示
                                    new AlertDialog.Builder(mActivityContext)
                                            .setMessage(getStr("prize_exchange_failed"))
                                            .setCancelable(true)
                                            .setNeutralButton(getStr("button_close"), (dialog, which) -> dialog.dismiss())
                                            .setOnCancelListener(dialog -> dialog.dismiss())
                                            .create()
                                            .show();
                                }
                            } else {
                                mActivityContext.onReloadContents();
                                MaBaasApiUtil.checkApiFailure(result, mActivityContext, null);
                            }
                        }
                    }, cause -> cause);
        }
    }

    /**
     * 交換情報取得処理停止
     */
    public void stop() {
        // Null before the first exchange() call, so calling stop() first is harmless.
        if (mExchangeStampPrizeApiSubscription != null) {
            mExchangeStampPrizeApiSubscription.unsubscribe();
        }

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

}
