/*
 * Runs a user-triggered check-in for the stamp features, either from a detected beacon or from a
 * scanned QR code, and then shows the results in a dialog. On the beacon path,
 * startCheckInWithBeacon shows a spinner, arms a 30 s timeout and registers a listener on
 * FusedAirStampManager; when authorization ends, that listener passes the AirStampAuthResult to
 * execCheckInApi. On the QR path, the code is validated, a one-shot location fix is optionally
 * obtained, and an AirStampAuthResult carrying the code is sent through the same API call.
 * mIsActiveState is shared by the timeout and stop, and stop tears down the manager, the API
 * subscription and the spinner. A successful response goes to showCheckedInDialog, which filters
 * the results and lets the user jump to the coupon, stamp card or stamp rally screen.
 */
package com.lv.imanara.module.stamp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAToast;
import com.lv.imanara.core.base.logic.PermissionsCallback;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiCheckInResult;
import com.lv.imanara.core.maapi.result.entity.CheckInResult;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.model.view.component.LocationManager;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.module.coupon.common.CommonCouponActivity;
import com.dortalor.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

/**
 * スタンプ機能向けの手動チェックインを実行するクラス
 * {@link FusedAirStampManager} を使ってビーコンを検出し、その情報からオーソリをとったのち
 * チェックイン APIを実行する
 */
public class ExplicitCheckInExecutor {

    /**
     * Timeout in milliseconds (30 s), used by startTimer.
     */
    private final static long TIMEOUT = 30 * 1000; //ms

    /**
     * Activity used for dialogs, strings, toasts, the window id and user agent sent to the API,
     * and as the context for navigation.
     */
    private final MAActivity mActivityContext;
    private final FusedAirStampManager mFusedAirStampManager;
    /**
     * Spinner replaced on each start; dismissed by stop or by the API callbacks.
     */
    private ProgressDialog mProgressDialog;
    private LocationManager mLocationManager;
    /**
     * Result dialog, kept so that a tap on a row can dismiss it explicitly.
     */
    private AlertDialog mDialog;
    /**
     * Successful results in display order; adapter row positions index into this list, so it must
     * match what the adapter shows.
     */
    private List<CheckInResult> mCheckInResultList;
    /**
     * True from startTimer until stop or onEndAuth; the delayed timeout callback only acts while
     * it is still true.
     */
    private boolean mIsActiveState;
    /**
     * Kept so stop can unsubscribe from an in-flight check-in request.
     */
    private Subscription mCheckInApiSubscription;

    public ExplicitCheckInExecutor(MAActivity activityContext) {
        LogUtil.d("ExplicitCheckInExecutor Construct");
        mActivityContext = activityContext;
        // Manager obtained once per executor; later null checks guard every use.
        mFusedAirStampManager = FusedAirStampManager.getInstance(activityContext);
    }

    /**
     * AirStampAuth の結果からチェックイン APIを実行する
     *
     * @param authResult
     */
    private void execCheckInApi(final AirStampAuthResult authResult) {
        LogUtil.d("ExplicitCheckInExecutor execCheckInApi");
        // An empty string is sent when there is no exception or encoding fails.
        String exception = "";
        try {
            if (authResult.exception != null) {
                exception = URLEncoder.encode(authResult.exception.toString(), "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            //Encode Error
        }
        // Sends every auth field plus the encoded exception text; the returned subscription is
        // stored so stop can cancel it.
        mCheckInApiSubscription = MaBaasApiUtil.execCheckIn(authResult.aid, authResult.sessionId, authResult.contentId,
                authResult.code1, authResult.code2, authResult.code3, authResult.code4, authResult.code5,
                authResult.address, authResult.floor, authResult.latitude, authResult.longitude, authResult.altitude, exception,
                mActivityContext.getWindowId(), mActivityContext.getUserAgent(), new Observer<MaBaasApiCheckInResult>() {
                    @Override
                    public void onCompleted() {
                        Log.d(getClass().getPackage().getName(), "onCompleted");
                        // stop clears the active flag, stops beacon detection and dismisses the
                        // spinner after the response has been handled in onNext.
                        stop();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(getClass().getPackage().getName(), "Error : " + e.toString());
                        // Reports the failure through checkApiFailure without a result object,
                        // then tears everything down.
                        MaBaasApiUtil.checkApiFailure(null, mActivityContext, null);
                        stop();
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(MaBaasApiCheckInResult maBaasApiStampRallyListResult) {
                        Log.d(getClass().getPackage().getName(), "onNext");
                        // Only a non-null result whose stat is "ok" counts as success; anything
                        // else, including null, goes to checkApiFailure.
                        if (maBaasApiStampRallyListResult != null && "ok".equals(maBaasApiStampRallyListResult.stat)) {
                            showCheckedInDialog(mActivityContext, maBaasApiStampRallyListResult.checkInResultList);
                        } else {
                            MaBaasApiUtil.checkApiFailure(maBaasApiStampRallyListResult, mActivityContext, null);
                        }
                        // The spinner is dismissed here so it closes as soon as a response
                        // arrives, before onCompleted runs.
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                    }
                }, mainThread -> mainThread);
    }

    /**
     * チェックイン完了時のダイアログを表示する
     *
     * @param context
     * @param checkInResultList
     */
    private void showCheckedInDialog(Context context, List<CheckInResult> checkInResultList) {
        LogUtil.d("ExplicitCheckInExecutor showCheckedInDialog");
        GoogleAnalyticsUtil.send(mActivityContext.getApplicationContext(), "SUCCEEDED_CHECKIN", "");

        // A null list is treated as empty, so the dialog still opens with the nothing-gained
        // message.
        if (checkInResultList == null) {
            checkInResultList = new ArrayList<>();
        }

        // Three filters, each requiring actionResult "SUCCESS": coupons need actionType 1 and
        // couponStatus 1, stamp rallies actionType 3, and stamp cards actionType 2.
        // toBlocking().single() returns at once because Observable.from over a list is synchronous
        // and toList emits exactly one list.
        List<CheckInResult> couponResultList = Observable.from(checkInResultList)
                .filter(data -> {
                    return "SUCCESS".equals(data.actionResult)
                            && 1 == data.actionType
                            && 1 == data.couponStatus;
                }).toList().toBlocking().single();
        List<CheckInResult> stamprallyResultList = Observable.from(checkInResultList)
                .filter(data -> {
                    return "SUCCESS".equals(data.actionResult)
                            && 3 == data.actionType;
                }).toList().toBlocking().single();
        List<CheckInResult> stampcardResultlist = Observable.from(checkInResultList)
                .filter(data -> {
                    return "SUCCESS".equals(data.actionResult)
                            && 2 == data.actionType;
                }).toList().toBlocking().single();
        // Rows are ordered coupons, then stamp cards, then stamp rallies; e.g. input [rally,
        // coupon(status 1), card, coupon(status 0)] displays as coupon, card, rally, and the
        // status-0 coupon is dropped.
        mCheckInResultList = new ArrayList<>();
        mCheckInResultList.addAll(couponResultList);
        mCheckInResultList.addAll(stampcardResultlist);
        mCheckInResultList.addAll(stamprallyResultList);

        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setCancelable(true);
        adb.setTitle(getStr("checkin_completed"));
        adb.setNeutralButton(getStr("button_close"), (dialog, which) -> {
            dialog.dismiss();
        });
        // Back or an outside touch simply dismisses the dialog.
        adb.setOnCancelListener(DialogInterface::dismiss);

        // A non-empty list shows tappable rows; otherwise only a message is shown.
        if (null != mCheckInResultList && 0 < mCheckInResultList.size()) {
            adb.setAdapter(new CheckInResultListAdapter(mActivityContext, this.mCheckInResultList),
                    (dialog, which) -> {
                        // which is the row index in the adapter built on mCheckInResultList, so it
                        // picks the same entry.
                        CheckInResult checkInResult = mCheckInResultList.get(which);
                        if (1 == checkInResult.actionType) {
                            GoogleAnalyticsUtil.send(mActivityContext.getApplicationContext(), "TAPPED_CHECKIN_COMPLETED_TO_COUPON", "");
                            // When a coupon screen is already showing, the current activity is
                            // reloaded instead of opening a new screen.
                            if(context instanceof CommonCouponActivity) {
                                mActivityContext.onReloadContents();
                            }
                            else{
                                // Otherwise opens the coupon list, passing the target id and the
                                // coupon type converted to a string.
                                Logic commonLogic = new Logic((MAActivity) context);
                                HashMap<String, String> params = new HashMap<>();
                                params.put("common_coupon_id", checkInResult.targetId);
                                params.put("coupon_type", Integer.toString(checkInResult.couponType));
                                commonLogic.transCommonCouponList(params);
                            }
                            if(mDialog != null) {
                                mDialog.dismiss();
                            }
                        }
                        else if (2 == checkInResult.actionType) {
                            GoogleAnalyticsUtil.send(mActivityContext.getApplicationContext(), "TAPPED_CHECKIN_COMPLETED_TO_STAMPCARD", "");
                            // Same pattern for stamp cards: on the stamp card screen it selects
                            // the target card and reloads; elsewhere it opens the stamp card
                            // screen with that id.
                            if(context instanceof StampCardActivity) {
                                ((StampCardActivity) context).setSelectedStampCardId(checkInResult.targetId);
                                ((StampCardActivity) context).onReloadContents();
                            }
                            else {
                                Logic commonLogic = new Logic((MAActivity) context);
                                HashMap<String, String> params = new HashMap<>();
                                params.put("PARAM_KEY_STAMPCARD_ID", checkInResult.targetId);
                                commonLogic.transStampCard(params);
                            }
                            if(mDialog != null) {
                                mDialog.dismiss();
                            }
                        }
                        else if (3 == checkInResult.actionType) {
                            GoogleAnalyticsUtil.send(mActivityContext.getApplicationContext(), "TAPPED_CHECKIN_COMPLETED_TO_STAMPRALLY", "");
                            // Same pattern for stamp rallies, using the stamp rally screen and its
                            // id key.
                            if(context instanceof StampRallyActivity) {
                                ((StampRallyActivity) context).setSelectedStampRallyId(checkInResult.targetId);
                                ((StampRallyActivity) context).onReloadContents();
                            }
                            else{
                                Logic commonLogic = new Logic((MAActivity) context);
                                HashMap<String, String> params = new HashMap<>();
                                params.put("PARAM_KEY_STAMPRALLY_ID", checkInResult.targetId);
                                commonLogic.transStampRally(params);
                            }
                            if(mDialog != null) {
                                mDialog.dismiss();
                            }
                        }
                        // Closes the dialog on any tap, including rows whose action type matches
                        // none of the branches.
                        dialog.dismiss();
                    });
        } else {
            adb.setMessage(getStr("checkin_completed_got_nothing_button"));
        }
        mDialog = adb.create();
        // After showing the dialog, context is cast to MAActivity and reloaded, so callers must
        // pass an MAActivity.
        mDialog.show();

        ((MAActivity) context).onReloadContents();
    }

    /**
     * ビーコンチェックインをリクエストする
     *
     */
    public void startCheckInWithBeacon() {
        LogUtil.d("ExplicitCheckInExecutor start");

        // A new spinner is created for every start; cancelling it with back calls stop.
        mProgressDialog = new ProgressDialog(mActivityContext);
        mProgressDialog.setMessage(getStr("checkin_progress"));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setOnCancelListener((dialog) -> stop());
        mProgressDialog.show();

        // ProgressDialog を出している間にタイムアウトが発生したらキャンセルする
        startTimer();

        // Without a manager no listener is registered, and only the timeout or a cancel closes the
        // spinner.
        if (mFusedAirStampManager != null) {
            // AirStamp のライフサイクルコールバック登録
            mFusedAirStampManager.setListener(new FusedAirStampManager.MAAirStampManagerListener() {
                @Override
                public void onInitializeResult(boolean result, Exception e) {
                    LogUtil.d("MAAirStampManagerListener onInitializeResult");
                    // Detection starts only after a successful initialization; on failure nothing
                    // happens here and the timeout fires after 30 s.
                    if (result) {
                        mFusedAirStampManager.start();
                    }
                }

                @Override
                public void onDetect() {
                    LogUtil.d("MAAirStampManagerListener onDetect");
                }

                @Override
                public void onEndAuth(AirStampAuthResult result) {
                    LogUtil.d("MAAirStampManagerListener onEndAuth");
                    // Clearing the flag before the API call keeps the timeout from firing during
                    // the request; the spinner stays up until the API callbacks close it.
                    mIsActiveState = false;
                    execCheckInApi(result);
                    if (mFusedAirStampManager != null) {
                        // Detection stops once an auth result arrives, so one start leads to at
                        // most one check-in from this path.
                        mFusedAirStampManager.stop();
                    }
                }

                @Override
                public void onError(String message, Exception exception) {
                    // Falls back to the generic failure text when no message is given.
                    if (TextUtils.isEmpty(message)) {
                        message = mActivityContext.getStr("checkin_failed");
                    }
                    if (exception != null) {
                        LogUtil.d("ExplicitCheckInExecutor onError exception:" + exception.toString());
                    }
                    MAToast.makeText(mActivityContext, message, MAToast.LENGTH_SHORT).show();
                    // stop ends the timeout and closes the spinner after the toast.
                    stop();
                }
            });
        }
    }

    /**
     * ビーコンチェックインをストップ、もしくは初期状態にもどす
     */
    public void stop() {
        LogUtil.d("ExplicitCheckInExecutor cancel");
        // Clearing the flag disarms any pending timeout; the posted callback is not removed and
        // just becomes a no-op.
        mIsActiveState = false;
        if (mFusedAirStampManager != null) {
            mFusedAirStampManager.stop();
        }
        if (mCheckInApiSubscription != null) {
            mCheckInApiSubscription.unsubscribe();
        }

        if (mProgressDialog != null) {
            // Any Throwable from dismiss is only logged, so stop can be called from any state and
            // more than once.
            try {
                mProgressDialog.dismiss();
            } catch (Throwable e) {
                LogUtil.d("ExplicitCheckInExecutor cancel:" + e);
            }
        }
    }

    /**
     * チェックインのタイムアウトを設定する
     */
    private void startTimer() {
        // Each call posts its own delayed callback, but every pending callback reads this single
        // shared flag.
        mIsActiveState = true;
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one, such as the UI thread.
        new Handler().postDelayed(() -> {
            if (mIsActiveState) {
                LogUtil.d("ExplicitCheckInExecutor TimeOut");
                MAToast.makeText(mActivityContext, getStr("checkin_timeout"), 2).show();
                stop();
            }
        }, TIMEOUT);
    }

    /**
     * QRコードチェックインをリクエストする
     *
     * @param code
     */
    public void startCheckInWithQRCode(String code) {
        LogUtil.d("ExplicitCheckInExecutor startCheckInWithQRCode code:" + code);
        // The timer is armed before validation; each failure path calls stop right away, which
        // disarms it.
        startTimer();
        if (code == null) {
            MAToast.makeText(mActivityContext, "読み取り失敗", MAToast.LENGTH_SHORT).show();
            stop();
            return;
        }

        // Accepts one or more ASCII letters or digits only; e.g. "AB12" passes, while "AB-12" and
        // "" fail.
        if (!code.matches("^[0-9a-zA-Z]+$")) {
            //英数字以外
            MAToast.makeText(mActivityContext, getStr("qr_checkin_error_illegal_code"), MAToast.LENGTH_SHORT).show();
            stop();
            return;
        }

        mProgressDialog = new ProgressDialog(mActivityContext);
        mProgressDialog.setMessage(getStr("checkin_progress"));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setOnCancelListener((dialog) -> stop());
        mProgressDialog.show();

        // 設定が無い場合はそのまま api 実行
        if (!"true".equals(mActivityContext.getString(R.string.qr_checkin_with_gps))) {
            execCheckInApiForQRCheckIn(code);
            return;
        }

        // 設定あり ⇒ 位置情報の権限が拒否されていればスルー
        if (mActivityContext.mLocationPermissionDenied) {
            // No API call is made on this path; the spinner stays until the timeout or a user
            // cancel calls stop.
            return;
        }

        // 設定あり ⇒ 位置情報の権限が拒否されていない場合
        // 位置情報のリクエストを実施
        mActivityContext.requestAccessFineLocationPermissionWithCheck(new PermissionsCallback() {
            @Override
            public void onPermitted() {
                // A message with what == -1 is ignored with no API call; otherwise obj is read as
                // a Location, stored as the user's location when non-null, and the API is called
                // either way.
                Handler h = new Handler(message -> {
                    if (message.what == -1) {
                        return false;
                    }
                    Location newLocation = (Location) message.obj;
                    if (newLocation != null) {
                        User.getInstance().setCurrentLocation(new LVLocation(newLocation.getLatitude(), newLocation.getLongitude()));
                    }

                    // Api 実行
                    execCheckInApiForQRCheckIn(code);

                    return false;
                });
                // Kept in a field while the one-shot location request runs.
                mLocationManager = new LocationManager(mActivityContext, h);
                mLocationManager.startOnce(mActivityContext);
            }

            @Override
            public void onDenied() {
            }
        });

    }

    /**
     * Builds the QR check-in request and sends it through the same path as the beacon check-in.
     */
    private void execCheckInApiForQRCheckIn(String code) {
        // 位置情報チェックイン
        boolean isWithGps = "true".equals(mActivityContext.getString(R.string.qr_checkin_with_gps));

        // 必要な情報をセットして Api 実行
        AirStampAuthResult result = new AirStampAuthResult(
                code, // 第一引数の aid に 読み取った文字列をセット
                null, null, null, null, null, null, null, null, null,
                isWithGps ? User.getInstance().getCurrentLocation().getLat() : null,
                isWithGps ? User.getInstance().getCurrentLocation().getLon() : null,
                null, null
        );
        execCheckInApi(result);
    }

    /**
     * Looks the string up by key through the activity.
     */
    private String getStr(String stringKey) {
        return mActivityContext.getStr(stringKey);
    }
}
