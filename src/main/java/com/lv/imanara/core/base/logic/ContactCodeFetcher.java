/*
 * Fetches the user's contact code through one API request and hands it to a listener given at
 * construction. `start` cancels any earlier request, shows an indefinite "通信中" snackbar and
 * subscribes to the request. The observer clears the snackbar when a result or error arrives.
 * `cancel` undoes both `start` steps.
 */
package com.lv.imanara.core.base.logic;

import com.google.android.material.snackbar.Snackbar;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetContactCodeResult;

import rx.Observer;
import rx.Subscription;

/**
 * コンタクトコード取得
 */
public class ContactCodeFetcher {

    private final MAActivity mMAActivity;
    /**
     * The request in flight, kept so that a repeated `start` or a `cancel` can unsubscribe it.
     */
    private Subscription mContactCodeSubscription;
    /**
     * Progress bar for the current request; `onError`, `onNext` and `cancel` each dismiss it.
     */
    private Snackbar mSnackBar;

    /**
     * 終了受信リスナー
     */
    interface OnContactCodeFetchedListener {
        /**
         * Receives the code on an "ok" result and null on a transport error; it is not called when
         * the result is null or its stat is not "ok". The interface is package-private, so
         * implementers must sit in this package.
         */
        public void onContactCodeFetched(String code);
    }

    /**
     * 終了受信リスナー
     */
    private final OnContactCodeFetchedListener mOnContactCodeFetchedListener;

    /**
     * コンストラクタ
     *
     * @param MAActivity MAActivity
     */
    public ContactCodeFetcher(MAActivity MAActivity, OnContactCodeFetchedListener listener) {
        mMAActivity = MAActivity;
        // The listener may be null; each callback checks for that before calling it.
        mOnContactCodeFetchedListener = listener;
    }

    /**
     * コンタクトコードを取得する。
     */
    public void start() {

        // Unsubscribing the earlier request stops its callbacks, so only the latest request can
        // reach the listener.
        if (mContactCodeSubscription != null) {
            mContactCodeSubscription.unsubscribe();
        }

        // APIの開始
        mSnackBar = Snackbar.make(this.mMAActivity.getSnackBarParent(), "通信中", Snackbar.LENGTH_INDEFINITE);
        // `LENGTH_INDEFINITE` keeps the bar up until a callback or `cancel` dismisses it.
        mSnackBar.show();

        // Window id and user agent come from the activity on every call; the last argument is the
        // error handler lambda below.
        mContactCodeSubscription = MaBaasApiUtil.execGetContactCd(
                mMAActivity.getWindowId(),
                mMAActivity.getUserAgent(),
                new Observer<MaBaasApiGetContactCodeResult>() {

                    @Override
                    public void onCompleted() {
                        LogUtil.d(mMAActivity.getClass().getName() + " onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(mMAActivity.getClass().getName() + " onError: " + e.getMessage());
                        if (mSnackBar != null) {
                            mSnackBar.dismiss();
                        }
                        // The failure goes to the shared check with no result object. The listener
                        // then receives null, which lets the caller tell a failure apart from a
                        // code.
                        MaBaasApiUtil.checkApiFailure(null, mMAActivity, null);
                        if (mOnContactCodeFetchedListener != null) {
                            mOnContactCodeFetchedListener.onContactCodeFetched(null);
                        }
                    }

                    @Override
                    public void onNext(MaBaasApiGetContactCodeResult result) {
                        if (mSnackBar != null) {
                            mSnackBar.dismiss();
                        }
                        // A null result and any stat other than "ok" both take the else branch.
                        if (result != null && "ok".equals(result.stat)) {
                            LogUtil.d(mMAActivity.getClass().getName() + " onNext 1");
                            if (mOnContactCodeFetchedListener != null) {
                                mOnContactCodeFetchedListener.onContactCodeFetched(result.contactCode);
                            }
                            LogUtil.d(mMAActivity.getClass().getName() + " onNext 2");
                        } else {
                            LogUtil.d(mMAActivity.getClass().getName() + " onNext 3");
                            // The listener is not notified on this path, so a caller waiting for
                            // the code gets no callback.
                            MaBaasApiUtil.checkApiFailure(result, mMAActivity, null);
                        }
                    }
                }, (throwable) -> {
                    // Logs the cause and returns the same throwable unchanged.
                    LogUtil.d(mMAActivity.getClass().getName() + " ErrorHandler cause: " + throwable);
                    return throwable;
                });
    }

    /**
     * APIキャンセル
     */
    public void cancel() {
        // `cancel` may run before `start`, because both fields are null-checked.
        if (mSnackBar != null) {
            mSnackBar.dismiss();
        }
        if (mContactCodeSubscription != null) {
            mContactCodeSubscription.unsubscribe();
        }
    }
}
