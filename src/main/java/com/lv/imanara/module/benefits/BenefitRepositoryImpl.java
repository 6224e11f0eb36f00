/*
 * Keeps the app-wide app-benefit and shop-benefit lists in memory, fills each from its own server
 * request, and gives screens filtered copies. fetchApp and fetchShop are the only writers. Each
 * one cancels its earlier request, chains the listener still waiting for that request onto the new
 * one, and replaces its list only when the response succeeds. fetchAll runs both fetches and
 * reports once both have answered; executeRefresh and executeAddNext run one of them; cancel drops
 * every request and waiting listener. The category, list and release-date methods only read the
 * two lists, so they reflect the last successful fetch of each.
 */
package com.lv.imanara.module.benefits;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiBaseResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetShopBenefitResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetUserIndividualBenefitResult;
import com.lv.imanara.core.maapi.result.entity.BenefitData;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * 特典（アプリ特典：get_user_individual_benefit、店舗特典：get_shop_benefit）を保持するリポジトリ
 */
public class BenefitRepositoryImpl implements BenefitRepository {

    /** カテゴリーなしのアプリ特典のカテゴリーID */
    public static final String NO_CATEGORY_ID = "0";
    /** 店舗特典（お気に入り店舗の特典）のカテゴリーID */
    public static final String SHOP_CATEGORY_ID = "shop";

    /** 1回に取得する件数 */
    private static final int FETCH_COUNT = 20;

    /**
     * Created lazily by getInstance and shared, so the lists outlive any one screen.
     */
    private static BenefitRepositoryImpl INSTANCE;

    /**
     * Replaced whole, never appended to, by a successful app fetch; it starts empty, so readers
     * see no benefits until the first success.
     */
    private List<BenefitData> mAppBenefitList = new ArrayList<>();
    /**
     * Shop counterpart of the list above, replaced only by a successful fetchShop.
     */
    private List<BenefitData> mShopBenefitList = new ArrayList<>();

    /**
     * Latest app request; it is unsubscribed before the next app fetch and in cancel, so an older
     * response no longer reaches the list.
     */
    private Subscription mAppSubscription;
    private Subscription mShopSubscription;

    /** 取得中のリクエストの結果を待っているリスナー */
    private OnFetchedListener mAppPendingListener;
    /**
     * Shop counterpart of the field above; both are cleared when their response arrives or by
     * cancel.
     */
    private OnFetchedListener mShopPendingListener;

    /**
     * Caller of fetchAll. onFetchAllPartFinished takes it and clears it, so it hears one result. A
     * second fetchAll overwrites it.
     */
    private OnAllFetchFinishListener mOnAllFetchFinishListener;

    private BenefitRepositoryImpl() {
    }

    /**
     * Creates the instance on the first call; the class lock makes concurrent first calls share
     * one instance.
     */
    public static synchronized BenefitRepositoryImpl getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new BenefitRepositoryImpl();
        }
        return INSTANCE;
    }

    /**
     * Gets the fetched list, or null when the request failed or the server answered with a stat
     * other than "ok".
     */
    private interface OnFetchedListener {
        void onFetched(List<BenefitData> list);
    }

    /**
     * Turns an API result into one OnFetchedListener call. A result with stat "ok" gives the
     * getter's list, or an empty list when that is null. A null result, another stat or an error
     * gives null. onCompleted does nothing, so the listener hears once per onNext or onError.
     */
    private static <T extends MaBaasApiBaseResult> Observer<T> createObserver(final OnFetchedListener listener, final ListGetter<T> getter) {
        return new Observer<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d("BenefitRepositoryImpl onError: " + e.getMessage());
                listener.onFetched(null);
            }

            @Override
            public void onNext(T result) {
                if (result != null && "ok".equals(result.stat)) {
                    List<BenefitData> list = getter.get(result);
                    listener.onFetched(list != null ? list : new ArrayList<>());
                } else {
                    listener.onFetched(null);
                }
            }
        };
    }

    /** the listener still waiting for the request that a new one replaces, then the new one's */
    private static OnFetchedListener after(OnFetchedListener pending, OnFetchedListener listener) {
        // With nothing pending, the new listener is used as it is. Otherwise a caller whose
        // request was unsubscribed still gets the replacement's result. Example: a refresh and
        // then an add-next before the refresh answers both receive the add-next list, the
        // refresh's callback first.
        return pending == null ? listener : list -> {
            pending.onFetched(list);
            listener.onFetched(list);
        };
    }

    /**
     * Pulls the benefit list out of one result type, so createObserver serves both API calls.
     */
    private interface ListGetter<T> {
        List<BenefitData> get(T result);
    }

    /**
     * Always asks for the first count items from offset 0, so a further page is fetched by asking
     * for a larger count rather than the next slice.
     */
    private void fetchApp(int count, MAActivity activity, OnFetchedListener listener) {
        // Unsubscribing first keeps a slower earlier response from overwriting the list after the
        // new one.
        if (mAppSubscription != null) {
            mAppSubscription.unsubscribe();
        }
        // Stored before the call, so a fetchApp that replaces this one chains onto it in turn.
        final OnFetchedListener current = after(mAppPendingListener, listener);
        mAppPendingListener = current;
        mAppSubscription = MaBaasApiUtil.execGetUserIndividualBenefit(null, 0, count, null, null, null, null,
                activity.getWindowId(), activity.getUserAgent(),
                createObserver(list -> {
                    // A failed fetch leaves the previous list in place, so readers keep the last
                    // good data.
                    if (list != null) {
                        mAppBenefitList = list;
                    }
                    // Cleared before the callback runs, so a fetch started from inside it does not
                    // chain onto listeners that have already been told.
                    mAppPendingListener = null;
                    current.onFetched(list);
                }, (MaBaasApiGetUserIndividualBenefitResult r) -> r.benefitDataList),
                error -> error);
    }

    /**
     * Same flow as fetchApp, but it uses the shop request, the shop subscription, the shop pending
     * listener and mShopBenefitList.
     */
    private void fetchShop(int count, MAActivity activity, OnFetchedListener listener) {
        if (mShopSubscription != null) {
            mShopSubscription.unsubscribe();
        }
        final OnFetchedListener current = after(mShopPendingListener, listener);
        mShopPendingListener = current;
        mShopSubscription = MaBaasApiUtil.execGetShopBenefit(null, null, 0, count, null,
                activity.getWindowId(), activity.getUserAgent(),
                createObserver(list -> {
                    if (list != null) {
                        mShopBenefitList = list;
                    }
                    mShopPendingListener = null;
                    current.onFetched(list);
                }, (MaBaasApiGetShopBenefitResult r) -> r.benefitDataList),
                error -> error);
    }

    /**
     * アプリ特典・店舗特典をすべて取得する
     *
     * @param listener 両方の取得が終わった時に呼ばれる（null可）
     */
    public void fetchAll(OnAllFetchFinishListener listener, @NonNull MAActivity activity) {
        mOnAllFetchFinishListener = listener;
        // Per-call flags shared by the two lambdas below: index 0 is the app request and index 1
        // the shop request.
        final boolean[] done = new boolean[2];
        // Both start as true; each is then set from whether its list came back non-null.
        final boolean[] success = {true, true};
        OnFetchedListener app = list -> {
            done[0] = true;
            success[0] = list != null;
            onFetchAllPartFinished(done, success);
        };
        OnFetchedListener shop = list -> {
            done[1] = true;
            success[1] = list != null;
            onFetchAllPartFinished(done, success);
        };
        // Both requests run at the same time. Their answer order does not matter, because only the
        // second completion passes the check in onFetchAllPartFinished.
        fetchApp(FETCH_COUNT, activity, app);
        fetchShop(FETCH_COUNT, activity, shop);
    }

    /**
     * Reports only when both flags are set, and clears the field before the call, so the listener
     * fires once. Example: app succeeds and shop fails gives done {true, true} and success {true,
     * false}, so the listener gets false.
     */
    private void onFetchAllPartFinished(boolean[] done, boolean[] success) {
        if (done[0] && done[1]) {
            OnAllFetchFinishListener listener = mOnAllFetchFinishListener;
            mOnAllFetchFinishListener = null;
            if (listener != null) {
                listener.onAllFetchFinished(success[0] && success[1]);
            }
        }
    }

    /**
     * True while a fetchAll result has been neither delivered nor cancelled.
     */
    public boolean hasOnAllFetchFinishListener() {
        return mOnAllFetchFinishListener != null;
    }

    @Override
    public void executeRefresh(@NonNull BenefitCategory benefitCategory, @NonNull OnRefreshFinishListener listener, @NonNull MAActivity activity) {
        if (benefitCategory.isShopBenefitCategory()) {
            // Refresh asks again for the first FETCH_COUNT items, which replaces any longer list
            // loaded by add-next.
            fetchShop(FETCH_COUNT, activity, list -> listener.onRefreshFinished(list != null));
        } else {
            fetchApp(FETCH_COUNT, activity, list -> listener.onRefreshFinished(list != null));
        }
    }

    @Override
    public void executeAddNext(@NonNull BenefitCategory benefitCategory, @NonNull OnAddFinishListener listener, @NonNull MAActivity activity) {
        if (benefitCategory.isShopBenefitCategory()) {
            // Asks for everything held plus one page: with 20 shop benefits stored, the request is
            // for 40 from offset 0.
            fetchShop(mShopBenefitList.size() + FETCH_COUNT, activity, list -> listener.onAddFinished(list != null));
        } else {
            fetchApp(mAppBenefitList.size() + FETCH_COUNT, activity, list -> listener.onAddFinished(list != null));
        }
    }

    @Override
    public List<BenefitData> getListByCategory(@NonNull BenefitCategory benefitCategory) {
        if (benefitCategory.isShopBenefitCategory()) {
            // Shop benefits form a single category, so the whole list is copied without filtering.
            return new ArrayList<>(mShopBenefitList);
        }
        // App benefits are filtered by category ID, with blank IDs counted as NO_CATEGORY_ID. A
        // new list is returned, so callers do not change the stored one.
        List<BenefitData> list = new ArrayList<>();
        for (BenefitData data : mAppBenefitList) {
            if (benefitCategory.getId().equals(getCategoryId(data))) {
                list.add(data);
            }
        }
        return list;
    }

    private static String getCategoryId(BenefitData data) {
        // Null or empty categoryId maps to "0", so uncategorised benefits group together.
        return TextUtils.isEmpty(data.categoryId) ? NO_CATEGORY_ID : data.categoryId;
    }

    /**
     * Unsubscribing stops pending responses, and clearing the listeners means no caller hears
     * about them. The stored lists are kept.
     */
    @Override
    public void cancel() {
        if (mAppSubscription != null) {
            mAppSubscription.unsubscribe();
        }
        if (mShopSubscription != null) {
            mShopSubscription.unsubscribe();
        }
        mAppPendingListener = null;
        mShopPendingListener = null;
        mOnAllFetchFinishListener = null;
    }

    /**
     * アプリ特典のカテゴリー（category_order順）の後に店舗特典のカテゴリーを並べる
     */
    @Override
    public List<BenefitCategory> getCategoryList() {
        List<BenefitCategory> list = new ArrayList<>();
        for (BenefitData data : mAppBenefitList) {
            String id = getCategoryId(data);
            // Uncategorised benefits, and benefits without a category name, take the default label
            // from LiteralManager.
            String name = NO_CATEGORY_ID.equals(id) || TextUtils.isEmpty(data.categoryName)
                    ? LiteralManager.getInstance().getStr("app_benefits_category_default") : data.categoryName;
            BenefitCategory category = new BenefitCategory(id, name, data.categoryOrder, false);
            // BenefitCategory.equals decides repeats; the first benefit seen sets a category's
            // name and order.
            if (!list.contains(category)) {
                list.add(category);
            }
        }
        // Ensures at least one app category, the default one with order 0, even when no app
        // benefits are held.
        if (list.isEmpty()) {
            list.add(new BenefitCategory(NO_CATEGORY_ID, LiteralManager.getInstance().getStr("app_benefits_category_default"), 0, false));
        }
        // Sorted by categoryOrder before the shop entry is added, so the shop category comes last
        // whatever its order value.
        Collections.sort(list, (c1, c2) -> Integer.compare(c1.getOrder(), c2.getOrder()));
        list.add(new BenefitCategory(SHOP_CATEGORY_ID, LiteralManager.getInstance().getStr("shop_benefits_category_name"), Integer.MAX_VALUE, true));
        return list;
    }

    /**
     * 特典の最新の公開日時
     */
    public DateTime getLatestBenefitReleaseDate() {
        DateTime latest = null;
        // Copies of both lists are merged, so app and shop benefits compete for the latest date.
        List<BenefitData> all = new ArrayList<>(mAppBenefitList);
        all.addAll(mShopBenefitList);
        for (BenefitData data : all) {
            DateTime release = data.getReleaseDayAsDateTime();
            // Benefits whose release date comes back null are skipped. The result stays null when
            // all dates are null or both lists are empty.
            if (release != null && (latest == null || release.isAfter(latest))) {
                latest = release;
            }
        }
        return latest;
    }

    /**
     * 最終確認日時より後に公開された特典があるか
     *
     * @param lastUpdateDate 最終確認日時（null:未確認）
     */
    public boolean hasNewContents(DateTime lastUpdateDate) {
        DateTime latest = getLatestBenefitReleaseDate();
        // With no release dates there is nothing new, even when lastUpdateDate is null.
        if (latest == null) {
            return false;
        }
        // A null last check counts any dated benefit as new; otherwise only a strictly later
        // release counts, so an equal time is not new.
        return lastUpdateDate == null || latest.isAfter(lastUpdateDate);
    }
}
