/*
 * Refreshes the app's badge and "new" indicators by starting several independent lookups in
 * start(): the coupon count around the last position, the news count, push history, favorite
 * shops, new app benefits and, when enabled, the member's common coupons. Each lookup stores its
 * outcome through PreferencesManager or User and then calls the optional listener, so one start()
 * can notify the listener several times and in any order. The listener should therefore re-read
 * the stored values on every call. Each RxJava request keeps its Subscription in a field, so a
 * repeated start() cancels the previous request of the same kind, and stop() cancels them all
 * together with the favorite-shop search.
 */
package com.lv.imanara.core.base.logic;

import android.os.Handler;

import com.lv.imanara.core.base.logic.network.result.ApiCouponCountResult;
import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiAppInfoResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetUserIndividualCouponResult;
import com.lv.imanara.core.maapi.result.MaBaasApiPushHistoryResult;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.module.benefits.BenefitRepositoryImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.joda.time.DateTime;

import rx.Observer;
import rx.Subscription;

public class BadgeUpdater {
    private final MAActivity mMAActivity;
    /**
     * Optional; every notification site checks it for null, and it may be set before or after
     * start().
     */
    private OnBadgeUpdatedListener mOnBadgeUpdatedListener;
    private ShopSearchExecutor mShopSearchExecutor;
    private Subscription mAppInfoSubscription;
    private Subscription mPushHistorySubscription;
    private Subscription mFavoriteCouponSubscription;
    private Subscription mGetCommonCouponApiSubscription;

    public interface OnBadgeUpdatedListener {
        void onBadgeUpdated();
    }

    /**
     * Package-private, so instances are created from inside this package; a null activity makes
     * start() return without doing anything.
     */
    BadgeUpdater(MAActivity activity) {
        mMAActivity = activity;
    }

    public void setOnBadgeUpdatedListener(OnBadgeUpdatedListener listener) {
        mOnBadgeUpdatedListener = listener;
    }

    @SuppressWarnings({"Guava", "rawtypes", "unchecked"})
    public void start() {
        if (mMAActivity == null) {
            return;
        }

        //最終地点の周りにあるクーポン取得
        //返却結果数=バッジ数
        LogUtil.d("最終地点の周りにあるクーポン取得");
        // The Handler is built on the calling thread's Looper, so the coupon-count result is
        // handled on that thread; a null result in msg.obj is stored as a badge count of 0 rather
        // than skipped.
        Handler handler = new Handler(msg -> {
            ApiCouponCountResult result = (ApiCouponCountResult) msg.obj;

            // バッチ数
            int count = 0;
            if (result != null) {
                count = result.getCouponCountToInt();
            }
            PreferencesManager.setLastPosBadgeNum(count);
            // バッチ表示へ変更
            if (mOnBadgeUpdatedListener != null) {
                mOnBadgeUpdatedListener.onBadgeUpdated();
            }
            return true;
        });
        //マイクーポンリスト保持・削除
        User.getInstance().checkMyCoupon(mMAActivity.getApplicationContext());
        // This request reports back through the Handler above, not through a Subscription, so it
        // is not among the requests cancelled here or in stop().
        ApiConnectManager.getInstance().getCouponCount(mMAActivity.getWindowId(),mMAActivity,handler);

        //お知らせ件数取得
        DateTime now = MADateTimeUtil.nowJSTDateTime();
        final String previousDate;
        // On the first run previousDate stays null; otherwise it is the stored last update date,
        // with the current JST time formatted as yyyyMMddHHmmss passed in the call.
        boolean isFirstFlag = PreferencesManager.getFirstInfoFlag();
        if (isFirstFlag) {
            previousDate = null;
        } else {
            String lastUpdateDate = PreferencesManager.getLastUpdateDate(MADateTimeUtil.convertToJSTyyyyMMddHHmmss(now));
            previousDate = lastUpdateDate;
        }
        // Cancelling the previous request first keeps an older response from arriving later and
        // overwriting a newer badge value.
        if ( mAppInfoSubscription  != null )
        {
            mAppInfoSubscription.unsubscribe();
        }
        mAppInfoSubscription = MaBaasApiUtil.execAppInfo(previousDate, mMAActivity.getWindowId(), mMAActivity.getUserAgent(), new Observer<MaBaasApiAppInfoResult>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {}

            @Override
            public void onNext(MaBaasApiAppInfoResult result) {
                // Only a non-null result with stat "ok" updates the news badge; errors are
                // swallowed, so the previously stored count stays in place.
                if ((result != null)&&("ok".equals(result.stat))) {
                    PreferencesManager.setNewsBadgeNum(result.newMatch);
                    if (mOnBadgeUpdatedListener != null) {
                        mOnBadgeUpdatedListener.onBadgeUpdated();
                    }
                }
            }
        }, e -> e);

        //アプリメッセージ履歴取得
        //返ってきたオブジェクトの数でNEWアイコンの表示・非表示を決める
        if ( mPushHistorySubscription  != null )
        {
            mPushHistorySubscription.unsubscribe();
        }
        mPushHistorySubscription = MaBaasApiUtil.execPushHistory(1, 0,PreferencesManager.getLastPushHistoryUpdateDate(null), mMAActivity.getWindowId(), mMAActivity.getUserAgent(), new Observer<MaBaasApiPushHistoryResult>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable error) {}

            @Override
            public void onNext(MaBaasApiPushHistoryResult result) {
                if ((result != null)&&("ok".equals(result.stat))) {
                    // The flag becomes true when at least one history entry comes back and false
                    // for a null or empty list.
                    PreferencesManager.setNewlyPushHistoryFlag(result.pushHistoryList != null && !result.pushHistoryList.isEmpty());
                    if (mOnBadgeUpdatedListener != null) {
                        mOnBadgeUpdatedListener.onBadgeUpdated();
                    }
                }
            }
        }, e -> e);

        // お気に入り店舗の取得/更新
        final ModuleSettingData settingData = ModuleSettingManager.getInstance().getModuleSetting("favorite");
        // Favorite shops are refreshed only when the "favorite" module setting exists and is in
        // use; if it is not, neither the favorite list nor the listener is touched here.
        if (settingData != null && (settingData.getUse())) {
            if (User.getInstance().isRegisteringFavorites(mMAActivity)) {
                // お気に入り店舗データゲット
                mShopSearchExecutor = new ShopSearchExecutor(mMAActivity);
                mShopSearchExecutor.fetch(null, 0, null, 0, 0, null, null,
                        0L, User.getInstance().getNewFavoriteList(mMAActivity),
                        (shops, pageCount) -> {
                            if (shops != null) {
                                // The iterator starts at the end, so favoriteShopMaps holds the
                                // shops in reverse order; for example, shops [A, B, C] are stored
                                // as [C, B, A].
                                final ListIterator listIterator =
                                        shops.listIterator(shops.size());
                                final List<Map<String, Object>> favoriteShopMaps = new ArrayList<>();
                                while (listIterator.hasPrevious()) {
                                    final Shop shop = (Shop) listIterator.previous();
                                    if (shop == null) {
                                        // nullだった場合は登録しない
                                        continue;
                                    }
                                    final Map<String, Object> favoriteShopMap = new HashMap<>();

                                    // 画像の登録
                                    shop.setShopImage(shop.getShopImage());

                                    // お気に入り店舗に必要な要素だけ追加
                                    final Map<String, Object> shopMap = shop.toMap();
                                    // The image is put into the map explicitly after toMap(), so
                                    // "shop_image" always carries the value from getShopImage().
                                    shopMap.put("shop_image",
                                            shop.getShopImage());

                                    // Each stored entry wraps the shop's map under the single key
                                    // "shop_entity".
                                    favoriteShopMap.put(
                                            "shop_entity", shopMap);
                                    favoriteShopMaps.add(favoriteShopMap);
                                }
                                User.getInstance().setFavoriteShopMapList(favoriteShopMaps, false);
                            } else {
                                // A null shop list stores null with true, while the branch below
                                // stores null with false; these are the only two null calls in
                                // this file.
                                User.getInstance().setFavoriteShopMapList(null, true);
                            }

                            if (mOnBadgeUpdatedListener != null) {
                                mOnBadgeUpdatedListener.onBadgeUpdated();
                            }
                        });
            } else {
                User.getInstance().setFavoriteShopMapList(null, false);
                if (mOnBadgeUpdatedListener != null) {
                    mOnBadgeUpdatedListener.onBadgeUpdated();
                }
            }
        }

        // アプリ特典の新着情報確認
        final boolean hasNewBenefits =
                BenefitRepositoryImpl.getInstance(mMAActivity).hasNewContents(
                        MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(
                                PreferencesManager.getLastAppBenefitsUpdateDate(null)));
        // This check returns its answer directly inside start(), so the flag is already stored
        // when the listener is called just below.
        PreferencesManager.setNewlyBenefitsFlag(hasNewBenefits);

        // This call does not depend on any response, so each start() with a non-null activity
        // notifies the listener at least once.
        if (mOnBadgeUpdatedListener != null) {
            mOnBadgeUpdatedListener.onBadgeUpdated();
        }

        final ModuleSettingData couponSettingData =
                ModuleSettingManager.getInstance().getCommonCouponList();
        if (couponSettingData.getUse()) {
            //会員の個別共通クーポンを取得
            if ( mGetCommonCouponApiSubscription  != null )
            {
                mGetCommonCouponApiSubscription.unsubscribe();
            }
            mGetCommonCouponApiSubscription = MaBaasApiUtil.execGetUserIndividualCoupon(null,null,null,null,null,null,mMAActivity.getWindowId(), mMAActivity.getUserAgent(), new Observer<MaBaasApiGetUserIndividualCouponResult>() {
                @Override
                public void onCompleted() {}

                @Override
                public void onError(Throwable e) {}

                @Override
                public void onNext(MaBaasApiGetUserIndividualCouponResult result) {
                    if ((result != null)&&("ok".equals(result.stat))) {
                        // The common-coupon badge flag is true only when the returned
                        // commonCouponList is non-null and non-empty.
                        PreferencesManager.setCommonCouponBach(result.commonCouponList != null && !result.commonCouponList.isEmpty());
                        if (mOnBadgeUpdatedListener != null) {
                            mOnBadgeUpdatedListener.onBadgeUpdated();
                        }
                    }
                }
            },e -> e);
        }
    }

    /**
     * Cancels the requests and the favorite-shop search so that their callbacks no longer run; the
     * listener stays registered, so a later start() notifies it again.
     */
    public void stop() {

        if ( mGetCommonCouponApiSubscription != null )
        {
            mGetCommonCouponApiSubscription.unsubscribe();
        }
        if ( mPushHistorySubscription != null )
        {
            mPushHistorySubscription.unsubscribe();
        }
        if ( mAppInfoSubscription != null )
        {
            mAppInfoSubscription.unsubscribe();
        }
        if ( mFavoriteCouponSubscription != null )
        {
            mFavoriteCouponSubscription.unsubscribe();
        }
        if ( mShopSearchExecutor != null )
        {
            mShopSearchExecutor.stop();
        }
    }

}
