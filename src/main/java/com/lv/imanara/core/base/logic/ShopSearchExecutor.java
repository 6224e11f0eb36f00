/*
 * Runs a shop search on the new shop-list API and returns the list to the caller. The search can
 * use a location, a scope, search conditions, paging and an optional set of shop ids. The shorter
 * fetch delegates to the full one with no id list. Each fetch stores its listener, cancels the
 * previous subscription, and builds the request, turning a null location or condition into null
 * arguments. Success delivers the list. An error or a non-"ok" status delivers null after the
 * shared failure handling, and so does the handler passed as the last argument. requestId is
 * echoed back unchanged in every callback, so responses can be matched to the call that made them.
 */
package com.lv.imanara.core.base.logic;

import android.text.TextUtils;

import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiNewShopListResult;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.core.module.data.ShopSearchCondition;

import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * 店舗検索条件で店舗リストを取得する共通処理
 *
 */
public class ShopSearchExecutor {

    private SearchShopListFetcherListener mSearchSearchShopListFetcherListener;
    private Subscription mShopListApiSubscription;
    private final MAActivity mMAActivity;

    public ShopSearchExecutor(MAActivity activity) {
        mMAActivity = activity;
    }

    /**
     * 指定した緯度経度周辺の店舗、業種、ブランドで、指定したテキストで絞り込みした店舗リストを取得
     *
     * @param mapLocation               地図上もしくは現在地の緯度経度
     * @param scope                     取得範囲
     * @param shopSearchCondition       店舗検索条件
     * @param pageCount                 ページあたりの取得件数
     * @param pageNum                   取得ページ番号
     * @param orderBy                   ソート項目
     * @param ascending                 昇順等
     * @param requestId                 ユーザ独自のリクエストID
     * @param searchSearchShopListFetcherListener 店舗リスト取得リスナ
     */
    public void fetch(LVLocation mapLocation, int scope, ShopSearchCondition shopSearchCondition,
                      int pageCount, int pageNum, String orderBy, String ascending,
                      long requestId, SearchShopListFetcherListener searchSearchShopListFetcherListener) {
        // Passing null for shopIdList sends no shop-id filter.
        fetch(mapLocation, scope, shopSearchCondition, pageCount, pageNum, orderBy, ascending, requestId, null, searchSearchShopListFetcherListener);
    }

    /**
     * 指定した緯度経度周辺の店舗、業種、ブランドで、指定したテキストで絞り込みした店舗リストを取得
     *
     * @param mapLocation               地図上もしくは現在地の緯度経度
     * @param scope                     取得範囲
     * @param shopSearchCondition       店舗検索条件
     * @param pageCount                 ページあたりの取得件数
     * @param pageNum                   取得ページ番号
     * @param orderBy                   ソート項目
     * @param ascending                 昇順等
     * @param requestId                 ユーザ独自のリクエストID
     * @param shopIdList                指定ショップID群
     * @param searchSearchShopListFetcherListener 店舗リスト取得リスナ
     */
    public void fetch(LVLocation mapLocation, int scope, ShopSearchCondition shopSearchCondition,
                      int pageCount, int pageNum, String orderBy, String ascending,
                      long requestId, List<String> shopIdList, SearchShopListFetcherListener searchSearchShopListFetcherListener) {
        // The listener is kept in a field shared by all calls, so only the listener from the most
        // recent fetch gets results.
        mSearchSearchShopListFetcherListener = searchSearchShopListFetcherListener;

        // 前回の店舗リスト取得処理はキャンセル
        stop();

        // Each condition field is sent as null when the condition is null, and a business category
        // of "0" is also sent as null. Shop ids are joined with commas, for example ["12","34"]
        // becomes "12,34". The page number comes before the page size in this call.
        mShopListApiSubscription = MaBaasApiUtil.execNewShopList(
                mapLocation == null ? null : mapLocation.getLat(),
                mapLocation == null ? null : mapLocation.getLon(),
                scope,
                shopSearchCondition == null ? null : shopSearchCondition.getPrefectureId(),
                shopSearchCondition == null || "0".equals(shopSearchCondition.getBusinessCategoryId()) ? null : shopSearchCondition.getBusinessCategoryId(),
                shopSearchCondition == null ? null : shopSearchCondition.getBrandId(),
                shopSearchCondition == null ? null : shopSearchCondition.getKeyword(),
                pageNum,
                pageCount,
                shopSearchCondition == null ? null : shopSearchCondition.getMunicipalityId(),
                shopSearchCondition == null ? null : shopSearchCondition.getTagId(),
                shopIdList != null ? TextUtils.join(",", shopIdList) : null,
                null,
                mMAActivity.getWindowId(), mMAActivity.getUserAgent(),
                new Observer<MaBaasApiNewShopListResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error first runs the shared failure handling with a null
                        // result, then reports null with the original requestId.
                        MaBaasApiUtil.checkApiFailure(null, mMAActivity, null);
                        if (mSearchSearchShopListFetcherListener != null) {
                            mSearchSearchShopListFetcherListener.onFetched(null, requestId);
                        }
                    }

                    @Override
                    public void onNext(MaBaasApiNewShopListResult maBaasApiNewShopListResult) {
                        // On "ok" the list is passed through as is, so it may be null or empty.
                        if (maBaasApiNewShopListResult != null && "ok".equals(maBaasApiNewShopListResult.stat)) {
                            List<Shop> shopList = maBaasApiNewShopListResult.getShopList();
                            if (mSearchSearchShopListFetcherListener != null) {
                                mSearchSearchShopListFetcherListener.onFetched(shopList, requestId);
                            }
                        } else {
                            // A non-"ok" or null result is handed to the failure handling before
                            // the listener gets null.
                            MaBaasApiUtil.checkApiFailure(maBaasApiNewShopListResult, mMAActivity, null);
                            if (mSearchSearchShopListFetcherListener != null) {
                                mSearchSearchShopListFetcherListener.onFetched(null, requestId);
                            }
                        }
                    }
                },
                e -> {
                    // This handler receives a Throwable and posts a null result to the listener on
                    // the UI thread through runOnUiThread. It then returns null.
                    mMAActivity.runOnUiThread(
                            () -> {
                                if (mSearchSearchShopListFetcherListener != null) {
                                    mSearchSearchShopListFetcherListener.onFetched(null, requestId);
                                }
                            }
                    );
                    return null;
                });
    }


    /**
     * Public so callers can cancel a pending search, for example when its screen goes away. The
     * subscription reference is kept after unsubscribing.
     */
    public void stop() {
        if (mShopListApiSubscription != null) {
            mShopListApiSubscription.unsubscribe();
        }
    }

    /**
     * 店舗リスト取得リスナ
     */
    public interface SearchShopListFetcherListener {
        /**
         * 店舗リスト取得コールバック
         *
         * @param shops     店舗リスト
         * @param requestId ユーザ独自のリクエストID
         */
        void onFetched(List<Shop> shops, long requestId);
    }
}
