/*
 * Decides whether a commercial may be shown and, if so, requests it from the API and stores the
 * result in PreferencesManager for FloatingAdvertisement. fetch() first sets CM_RESUME from the
 * age of CM_TIME and resets COMMERCIAL to "error". Only a successful response sets COMMERCIAL back
 * to "success". The listener is told when the request ends, on success or error, or right away
 * when no request is needed. cancel() unsubscribes the request that is still running.
 */
package com.lv.imanara.core.base.logic;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiCommercialResult;

import rx.Observer;
import rx.Subscription;

public class FloatingAdvertisementFetcher {
    public interface FloatingAdvertisementFetchedListener {
        void onFetchFinished();
    }
    private final MAActivity mMAActivity;
    private final FloatingAdvertisementFetchedListener mListener;

    /**
     * The listener may be null; each callback site checks for that before calling it.
     */
    public FloatingAdvertisementFetcher(MAActivity activity, FloatingAdvertisementFetchedListener listener) {
        mMAActivity = activity;
        mListener = listener;
    }

    public void fetch() {
        long now = MADateTimeUtil.nowJSTDateTime().getMillis();
        long old = PreferencesManager.getCM_TIME();
        // A CM_TIME of 0 means no display has been recorded, so showing is allowed. Otherwise it
        // is allowed only when strictly more than a day has passed. Example: 25 hours gives true,
        // while exactly 24 hours gives false.
        if (old == 0) {
            PreferencesManager.setCM_RESUME(true);
        }
        else if (DateUtils.DAY_IN_MILLIS < now - old) {
            PreferencesManager.setCM_RESUME(true);
        }
        else {
            PreferencesManager.setCM_RESUME(false);
        }

        // ------------
        // コントロール
        // コマーシャルを表示しない
        // エラーの場合も表示しない
        PreferencesManager.setCOMMERCIAL("error");
        if (PreferencesManager.getCM_RESUME()) {
            // Unsubscribing the earlier request first keeps a slower earlier response from
            // overwriting the stored commercial or firing the listener a second time.
            if (mCommercialApiSubscription != null) {
                mCommercialApiSubscription.unsubscribe();
            }
            mCommercialApiSubscription = MaBaasApiUtil.execCommercial(
                    null,
                    mMAActivity.getWindowId(),
                    mMAActivity.getUserAgent(),
                    new Observer<MaBaasApiCommercialResult>() {
                        // Under the Rx contract, a stream ends with either onCompleted or onError,
                        // so the listener is called once for each request.
                        @Override
                        public void onCompleted() {
                            if (mListener != null) {
                                mListener.onFetchFinished();
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            MaBaasApiUtil.checkApiFailure(null, mMAActivity, null);
                            if (mListener != null) {
                                mListener.onFetchFinished();
                            }
                        }

                        @Override
                        public void onNext(MaBaasApiCommercialResult xml) {
                            if (xml != null && "ok".equals(xml.stat)) {
                                PreferencesManager.setCM_IMAGE(xml.cmImage);
                                PreferencesManager.setCM_LINK(xml.cmLink);
                                PreferencesManager.setCM_ID(xml.cmId);
                                PreferencesManager.setCM_TEXT(xml.cmText);
                                // All four fields are stored even when cmId is empty, but
                                // COMMERCIAL then stays "error", so no dialog is shown.
                                if (! TextUtils.isEmpty(xml.cmId)) {
                                    PreferencesManager.setCOMMERCIAL("success");
                                }
                            } else {
                                MaBaasApiUtil.checkApiFailure(xml, mMAActivity, null);
                            }
                        }
                    },
                    value -> value
            );
        }
        else {
            if (mListener != null) {
                mListener.onFetchFinished();
            }
        }
    }

    public void cancel() {
        if (mCommercialApiSubscription != null) {
            mCommercialApiSubscription.unsubscribe();
        }
    }

    /**
     * Set by fetch() and read by cancel(); stays null until the first request is made.
     */
    private Subscription mCommercialApiSubscription;
}
