/*
 * Loads the details of one shop by its id and passes it to a listener. fetch wraps the id in a
 * list, cancels any earlier request, and calls the shop-detail API. On an "ok" response the first
 * shop of the result goes to the listener. Errors and non-"ok" responses go to
 * MaBaasApiUtil.checkApiFailure with the activity, and the listener is not called.
 */
package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiShopDetailResult;
import com.lv.imanara.core.maapi.result.entity.Shop;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;

/**
 *
 * 指定した店舗IDで店舗情報を取得する共通処理
 *
 */
public class ShopFetcher {

    private final MAActivity mActivityContext;
    private final String mShopId;
    private Subscription mShopDetailApiSubscription;
    private ShopFetchListener mShopFetchListener;

    public ShopFetcher(MAActivity activityContext, String shopId) {
        mActivityContext = activityContext;
        mShopId = shopId;
    }

    public void setShopFetchListener(ShopFetchListener listener) {
        mShopFetchListener = listener;
    }

    public void fetch() {

        // The detail API takes a list of ids, so the single id is wrapped in a one-element list.
        ArrayList<String> shopIds = new ArrayList<>();
        shopIds.add(mShopId);

        // This is the only call to stop, because stop is private and no caller can cancel a
        // request from outside.
        stop();

        mShopDetailApiSubscription =
                MaBaasApiUtil.execShopDetail(shopIds
                        , mActivityContext.getWindowId(), mActivityContext.getUserAgent()
                        , new Observer<MaBaasApiShopDetailResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error is handed to the shared failure handling with a null
                        // result. The listener gets no callback, so a caller waiting on onFetched
                        // hears nothing.
                        MaBaasApiUtil.checkApiFailure(null, mActivityContext, null);
                    }

                    @Override
                    public void onNext(MaBaasApiShopDetailResult maBaasApiShopDetailResult) {
                        if (maBaasApiShopDetailResult != null && "ok".equals(maBaasApiShopDetailResult.stat)) {
                            // Only the first shop of the returned list is used.
                            Shop shop = maBaasApiShopDetailResult.getShopList().get(0);
                            if (mShopFetchListener != null) {
                                mShopFetchListener.onFetched(shop);
                            }
                        } else {
                            // A null result or a non-"ok" stat goes to the shared failure handling
                            // together with the result itself.
                            MaBaasApiUtil.checkApiFailure(maBaasApiShopDetailResult, mActivityContext, null);
                        }
                    }
                }, e -> e);
    }

    private void stop() {
        if (mShopDetailApiSubscription != null) {
            mShopDetailApiSubscription.unsubscribe();
        }
    }

    public interface ShopFetchListener {
        void onFetched(Shop shop);
    }
}
