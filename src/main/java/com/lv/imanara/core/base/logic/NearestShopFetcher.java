/*
 * Asks the shop-list API for shops around a given location and hands the first one to a registered
 * listener. fetch turns the coordinates into strings and derives a search span from module
 * settings. It then cancels any earlier request through stop and subscribes a new observer. The
 * observer reports a shop on an "ok" response and null on an error or a non-"ok" status. The
 * listener field is read only when a response arrives, so a listener set after fetch still
 * receives that result.
 */
package com.lv.imanara.core.base.logic;

import android.location.Location;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiShopListResult;
import com.lv.imanara.core.maapi.result.entity.Shop;

import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * 指定した位置で最寄の店舗を1件取得する共通処理
 */
public class NearestShopFetcher {

    private NearestShopFetcherListener mNearestShopFetcherListener;
    private Subscription mShopListApiSubscription;
    private final MAActivity mMAActivity;

    public NearestShopFetcher(MAActivity activity) {
        mMAActivity = activity;
    }

    public void setShopListFetcherListener(NearestShopFetcherListener listener) {
        mNearestShopFetcherListener = listener;
    }

    public void fetch(Location location) {
        // The API takes coordinates as strings, so each double is converted with String.valueOf.
        String lat = String.valueOf(location.getLatitude());
        String lon = String.valueOf(location.getLongitude());

        double lonRange;
        lonRange = ModuleSettingManager.getInstance().getShopCouponSearchSetting().getDouble("shop_search_map_default_span_longtitude");
        // The configured longitude span is scaled by 1000 and truncated toward zero, for example
        // 0.0125 becomes 12.5 and then 12.
        int span = (int) (lonRange * 1000);

        // 前回の店舗リスト取得処理はキャンセル
        stop();

        mShopListApiSubscription = MaBaasApiUtil.execShopList(
                lat, lon, span,
                null, null, "0", null, null, 0, 1,
                null, "1", null, null, null, null,
                mMAActivity.getWindowId(), mMAActivity.getUserAgent(),
                new Observer<MaBaasApiShopListResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the listener gets null, which tells the caller the lookup
                        // failed.
                        if (mNearestShopFetcherListener != null) {
                            mNearestShopFetcherListener.onFetched(null);
                        }
                    }

                    @Override
                    public void onNext(MaBaasApiShopListResult maBaasApiShopListResult) {
                        // Any response that is null or whose stat is not "ok" is reported as null,
                        // the same as a failure.
                        if (maBaasApiShopListResult != null && "ok".equals(maBaasApiShopListResult.stat)) {
                            List<Shop> shopList = maBaasApiShopListResult.getShopList();
                            // Only the first entry of the list is delivered. If the list is null
                            // or its first entry is null, the listener gets no call for this
                            // response.
                            if (mNearestShopFetcherListener != null) {
                                //shops が存在するとき
                                if (shopList != null && shopList.get(0) != null) {
                                    mNearestShopFetcherListener.onFetched(shopList.get(0));
                                }
                            }
                        } else {
                            if (mNearestShopFetcherListener != null) {
                                mNearestShopFetcherListener.onFetched(null);
                            }
                        }
                    }
                },
                e -> e);
    }

    /**
     * The subscription field is not cleared, so a later stop unsubscribes the same, already
     * finished subscription again.
     */
    public void stop() {
        if (mShopListApiSubscription != null) {
            mShopListApiSubscription.unsubscribe();
        }
    }

    /**
     * Callback for fetch. A null shop means an error or a non-"ok" response.
     */
    public interface NearestShopFetcherListener {
        void onFetched(Shop shop);
    }
}
