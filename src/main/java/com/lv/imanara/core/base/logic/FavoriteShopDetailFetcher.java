/*
 * Fetches shop details for the user's saved favorite list and delivers them to an optional
 * listener. `fetch` first calls `stop` to cancel any earlier request, then subscribes to the shop
 * detail API with the list from `User`. The listener gets the shop list on an "ok" result, and
 * null on an error or any other result. The error handler lambda returns the throwable unchanged.
 */
package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiShopDetailResult;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;

import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * お気に入り店舗詳細を取得する
 */
public class FavoriteShopDetailFetcher {

    /**
     * お気に入りの店舗詳細を取得完了時のListener
     */
    public interface FavoriteShopDetailFetcherListener {
        void onFetched(List<Shop> shopList);
    }

    /**
     * Supplies the favorite list, window id and user agent for each fetch, and is passed to the
     * failure check.
     */
    private final MAActivity mActivityContext;

    /**
     * API
     */
    private Subscription mFavoriteShopDetailApiSubscription;

    /**
     * 完了時のListener
     */
    private FavoriteShopDetailFetcherListener mFavoriteShopDetailFetcherListener;

    public FavoriteShopDetailFetcher(final MAActivity activityContext) {
        mActivityContext = activityContext;
    }

    /**
     * FavoriteShopDetailFetcherからのイベント通知を受け取るリスナーを登録する
     *
     * @param listener 完了時に受け取るリスナー
     */
    public void setFavoriteShopDetailFetcherListener(FavoriteShopDetailFetcherListener listener) {
        // The field is read when the result arrives, so setting it mid-fetch changes which
        // listener is notified.
        mFavoriteShopDetailFetcherListener = listener;
    }

    /**
     * お気に入り詳細APIの実行 MaBaasApiShopDetailの呼び出し
     */
    public void fetch() {
        // Cancelling any earlier request first keeps one outstanding fetch, so the listener never
        // sees a stale result.
        stop();
        // APIの実行
        mFavoriteShopDetailApiSubscription = MaBaasApiUtil.execShopDetail(
                User.getInstance().getFavoriteList(mActivityContext),
                mActivityContext.getWindowId(),
                mActivityContext.getUserAgent(),
                new Observer<MaBaasApiShopDetailResult>() {
                    @Override
                    public void onCompleted() {
                        // nop
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failure check gets no result object here; the listener is then told
                        // null.
                        MaBaasApiUtil.checkApiFailure(null, mActivityContext, null);
                        // Listenerに通知する
                        if (mFavoriteShopDetailFetcherListener != null) {
                            // Null signals failure, so listeners must check for it before using
                            // the list.
                            mFavoriteShopDetailFetcherListener.onFetched(null);
                        }
                    }

                    @Override
                    public void onNext(MaBaasApiShopDetailResult result) {
                        // A null result or a stat other than "ok" goes to the else branch.
                        if (result != null && "ok".equals(result.stat)) {
                            List<Shop> detailList = result.getShopList();
                            // Listenerに通知する
                            if (mFavoriteShopDetailFetcherListener != null) {
                                // The list is passed exactly as `getShopList` returns it.
                                mFavoriteShopDetailFetcherListener.onFetched(detailList);
                            }
                        } else {
                            MaBaasApiUtil.checkApiFailure(result, mActivityContext, null);
                            // Listenerに通知する
                            if (mFavoriteShopDetailFetcherListener != null) {
                                // Failure paths notify too, so every response and error yields a
                                // listener callback.
                                mFavoriteShopDetailFetcherListener.onFetched(null);
                            }
                        }
                    }
                }, (throwable) -> throwable);
    }

    /**
     * フェッチを停止する
     */
    public void stop() {
        // `stop` may run before any fetch, since the subscription is null-checked.
        if (mFavoriteShopDetailApiSubscription != null) {
            mFavoriteShopDetailApiSubscription.unsubscribe();
        }
    }
}
