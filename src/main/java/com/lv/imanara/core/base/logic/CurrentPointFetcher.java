/*
 * Fetches the user's point history total through one API request and passes the whole result to an
 * optional listener. `start` cancels any earlier request before subscribing. `cancel` unsubscribes
 * the request. The listener is read when the result arrives and is reached only on an "ok" result.
 * Errors and non-"ok" results go to the shared API failure check instead.
 */
package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;

import rx.Observer;
import rx.Subscription;

/**
 * 現在のポイント取得
 */
public class CurrentPointFetcher {

    private final MAActivity mMAActivity;
    /**
     * The request in flight, replaced by `start` and unsubscribed by `cancel`.
     */
    private Subscription mPointSummarySubscription;
    /**
     * While this is null, fetched results are dropped; set it before the result arrives.
     */
    private OnCurrentPointFetchedListener mOnCurrentPointFetchedListener;

    public interface OnCurrentPointFetchedListener {
        void onCurrentPointFetched(MaBaasApiGetPointHistoryTotalResult result);
    }

    /**
     * コンストラクタ
     *
     * @param MAActivity MAActivity
     */
    public CurrentPointFetcher(final MAActivity MAActivity) {
        mMAActivity = MAActivity;
    }

    /**
     * ポイント履歴の合計を取得する。
     */
    public void start() {

        // APIの開始
        if (mPointSummarySubscription != null) {
            // Restarting cancels the earlier request, so only the newest result is delivered.
            mPointSummarySubscription.unsubscribe();
        }

        mPointSummarySubscription = MaBaasApiUtil.execGetPointHistoryTotal(
                mMAActivity.getWindowId(),
                mMAActivity.getUserAgent(),
                new Observer<MaBaasApiGetPointHistoryTotalResult>() {

                    @Override
                    public void onCompleted() {
                        LogUtil.d(mMAActivity.getClass().getName() + " onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(mMAActivity.getClass().getName() + " onError: " + e.getMessage());
                        // No listener call on error, so callers must not wait for a callback.
                        MaBaasApiUtil.checkApiFailure(null, mMAActivity, null);
                    }

                    @Override
                    public void onNext(MaBaasApiGetPointHistoryTotalResult result) {
                        // Only stat "ok" reaches the listener, and the full result object is
                        // passed.
                        if (result != null && "ok".equals(result.stat)) {
                            LogUtil.d(mMAActivity.getClass().getName() + " onNext 1");
                            if (mOnCurrentPointFetchedListener != null) {
                                mOnCurrentPointFetchedListener.onCurrentPointFetched(result);
                            }
                            LogUtil.d(mMAActivity.getClass().getName() + " onNext 2");
                        } else {
                            LogUtil.d(mMAActivity.getClass().getName() + " onNext 3");
                            // A null result or a stat other than "ok" ends here without notifying
                            // the listener.
                            MaBaasApiUtil.checkApiFailure(result, mMAActivity, null);
                        }
                    }
                }, (throwable) -> {
                    // Logs the cause and hands the same throwable back unchanged.
                    LogUtil.d(mMAActivity.getClass().getName() + " ErrorHandler cause: " + throwable);
                    return throwable;
                });
    }

    /**
     * APIキャンセル
     */
    public void cancel() {
        if (mPointSummarySubscription != null) {
            mPointSummarySubscription.unsubscribe();
        }
    }

    /**
     * リスナーセット
     *
     * @param listener 完了時に受け取るリスナー
     */
    public void setOnCurrentPointFetchedListener(OnCurrentPointFetchedListener listener) {
        // The field is read inside `onNext`, so replacing it mid-request changes which listener
        // receives the result.
        mOnCurrentPointFetchedListener = listener;
    }
}
