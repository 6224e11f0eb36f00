/*
 * Checks the app version against the server and tells a listener which case applies. check() sends
 * the application's zip, module setting and literal file versions, together with the window id and
 * user agent, through MaBaasApiUtil.execVersionApi. It keeps the returned Subscription, so a later
 * check() or cancel() can stop a request that is still pending. The Observer then routes each
 * result to one of the listener's callbacks: a failure, a maintenance notice, a newer version, a
 * required update or a plain "checked".
 */
package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiVersionResult;

import rx.Observer;
import rx.Subscription;

public class VersionChecker {
    /**
     * Three of the callbacks get listUpdated, which is true only when the response's
     * commonResourceUpdate equals "1". onUnderMaintenance gets the server's errorMsg instead.
     */
    public interface VersionCheckListener {
        void onChecked(boolean listUpdated);

        void onNewerVersionAvailable(boolean listUpdated);

        void onMustVersionUp(boolean listUpdated);

        void onUnderMaintenance(String maintenanceMessage);

        void onCheckFailed();
    }

    private final MAActivity mMAActivity;
    private final VersionCheckListener mListener;
    /**
     * Holds the pending version request. It is overwritten on each check(), and it is null only
     * before the first check.
     */
    private Subscription mVersionApiSubscription;

    public VersionChecker(MAActivity activity, VersionCheckListener listener) {
        mMAActivity = activity;
        mListener = listener;
    }

    public void check() {
        // The earlier request is unsubscribed first, so its late response cannot reach the
        // listener after a newer check has started.
        if (mVersionApiSubscription != null) {
            mVersionApiSubscription.unsubscribe();
        }

        // All three file versions are read from the MAApplication behind the activity's
        // application context, so that context must be an MAApplication or the cast fails.
        mVersionApiSubscription = MaBaasApiUtil.execVersionApi(((MAApplication) mMAActivity.getApplicationContext()).getZipFileVersion(),
                       ((MAApplication) mMAActivity.getApplicationContext()).getMouduleSettingFileVersion(),
                       ((MAApplication) mMAActivity.getApplicationContext()).getLiteralFileVersion(),
                mMAActivity.getWindowId(), mMAActivity.getUserAgent(), new Observer<MaBaasApiVersionResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport or stream error goes through the shared failure handling
                        // with no result object, then reports a plain failure.
                        MaBaasApiUtil.checkApiFailure(null, mMAActivity, null);
                        if (mListener != null) {
                            mListener.onCheckFailed();
                        }
                    }

                    @Override
                    public void onNext(MaBaasApiVersionResult maBaasApiVersionResult) {
                        // A null result, or any stat other than "ok", goes to the failure branch
                        // below.
                        if (maBaasApiVersionResult != null && "ok".equals(maBaasApiVersionResult.stat)) {
                            //共通リソース更新
                            boolean listUpdated = "1".equals(maBaasApiVersionResult.commonResourceUpdate);
                            //statusが1の場合、新しいバージョンあり、2の場合、バージョンアップ必須
                            if ("1".equals(maBaasApiVersionResult.status)) {
                                // Example: stat "ok", status "2" and commonResourceUpdate "1" skip
                                // this branch and call onMustVersionUp(true). Any status other
                                // than "1" or "2", null included, ends in onChecked.
                                if(mListener != null) {
                                    mListener.onNewerVersionAvailable(listUpdated);
                                }
                            } else if ("2".equals(maBaasApiVersionResult.status)) {
                                if(mListener != null) {
                                    mListener.onMustVersionUp(listUpdated);
                                }
                            } else {
                                if(mListener != null) {
                                    mListener.onChecked(listUpdated);
                                }
                            }
                        } else {
                            // The shared failure helper runs before the listener is told. The
                            // maintenance error code is the only failure that produces
                            // onUnderMaintenance; every other failure, a null result included,
                            // gives onCheckFailed.
                            MaBaasApiUtil.checkApiFailure(maBaasApiVersionResult, mMAActivity, null, false);
                            if (mListener != null) {
                                if (maBaasApiVersionResult != null &&
                                        ErrorCode.UNDER_MAINTENANCE.getCode().equals(maBaasApiVersionResult.errorCode)) {
                                    mListener.onUnderMaintenance(maBaasApiVersionResult.errorMsg);
                                } else {
                                    mListener.onCheckFailed();
                                }
                            }
                        }
                    }
                }, e -> e);
    }

    /**
     * Stops the pending request so that none of its callbacks run. Before the first check there is
     * no subscription, and this does nothing.
     */
    public void cancel() {
        if (mVersionApiSubscription != null) {
            mVersionApiSubscription.unsubscribe();
        }
    }
}
