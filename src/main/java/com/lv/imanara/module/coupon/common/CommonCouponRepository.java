/*
 * Keeps one shared, in-memory list of coupons fetched from the coupon API and combines it with the
 * active coupons stored in the local database for display. executeRefresh() replaces the list when
 * a request succeeds and reports the outcome through OnAllFetchFinishListener. getCategoryList()
 * builds the ordered category tabs, and getListByCategory() gives the coupons for one tab. Both
 * read the current list, so they only show fresh data after a refresh has finished. clear()
 * cancels any pending request and drops the shared instance.
 */
package com.lv.imanara.module.coupon.common;

import android.content.Context;
import android.text.TextUtils;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetUserIndividualCouponResult;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

public class CommonCouponRepository {

    /**
     * Id of the default category. Coupons whose category id is empty or "0" are shown under it.
     */
    public static final String NO_CATEGORY_ID = "0";
    /**
     * ローカルのクーポン用のカテゴリID
     */
    public static final String DOWNLOAD_CATEGORY_ID = "-1";

    /**
     * Holds the API results only; database coupons are merged in when the list is read. A
     * successful refresh replaces the whole list.
     */
    private List<CommonCoupon> mCommonCouponList;

    private static CommonCouponRepository INSTANCE;

    /**
     * The pending API request, kept so that cancel() can unsubscribe it before a new request or a
     * clear().
     */
    private Subscription mCouponListSubscription;

    private CommonCouponRepository() {
        if (mCommonCouponList == null) {
            mCommonCouponList = new ArrayList<>();
        }
    }

    /**
     * Creates the instance lazily on first use, and again after clear() has set it to null.
     */
    public static CommonCouponRepository getInstance() {
        if (INSTANCE == null) {
            LogUtil.e("mCommonCouponList:newInstance");
            INSTANCE = new CommonCouponRepository();
        }
        return INSTANCE;
    }

    /**
     * Holders of the old instance keep a usable object with an empty list, but later getInstance()
     * calls return a new one.
     */
    public void clear() {
        cancel();
        mCommonCouponList = null;
        mCommonCouponList = new ArrayList<>();
        INSTANCE = null;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<CommonCoupon> getCommonCouponList() {
        return mCommonCouponList;
    }

    private void cancel() {
        if (mCouponListSubscription != null) {
            mCouponListSubscription.unsubscribe();
        }
    }

    public void executeRefresh(final MAActivity activity, final OnAllFetchFinishListener onAllFetchFinishListener) {
        // Unsubscribes any earlier request, so only the latest callback can replace the list.
        cancel();

        Observer<MaBaasApiGetUserIndividualCouponResult> callback = new Observer<MaBaasApiGetUserIndividualCouponResult>() {

            @Override
            public void onCompleted() {
                LogUtil.d(activity.getClass().getName() + " onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(activity.getClass().getName() + " onError: " + e.getMessage());
                // A transport error still reports true to the listener, after the failure check
                // has run with no result.
                MaBaasApiUtil.checkApiFailure(null, activity, null);
                onAllFetchFinishListener.onAllFetchFinished(true);
            }

            @Override
            public void onNext(MaBaasApiGetUserIndividualCouponResult result) {
                if (result != null && "ok".equals(result.stat)) {
                    LogUtil.d(activity.getClass().getName() + "CommonCouponListFragment onNext 1");
                    if (result.commonCouponList != null) {
                        // A successful result whose coupon list is null leaves the previous list
                        // in place.
                        mCommonCouponList = result.commonCouponList;
                    }
                    onAllFetchFinishListener.onAllFetchFinished(true);
                } else {
                    // Here the listener is told first, and only then does the failure check run on
                    // the result.
                    onAllFetchFinishListener.onAllFetchFinished(false);
                    MaBaasApiUtil.checkApiFailure(result, activity, null);
                }
            }
        };

        mCouponListSubscription = MaBaasApiUtil.execGetUserIndividualCoupon(
                null,
                null,
                null,
                null,
                null,
                null,
                activity.getWindowId(), activity.getUserAgent(), callback,
                error -> error);

    }

    public ArrayList<CommonCoupon> getListByCategory(Context context, CommonCouponCategory category) {
        // Keeps only API coupons whose categoryId equals the category id, dropping duplicates as
        // judged by equals. The category id must not be null. The chain runs over an in-memory
        // list, so the blocking single() returns at once.
        List<CommonCoupon> commonCouponList = Observable.from(mCommonCouponList)
                .filter(couponFromBaas -> {
                    return category.getId().equals(couponFromBaas.categoryId);
                }).distinct()
                .toList()
                .toBlocking()
                .single();

        // Passes the already filtered list, so a database coupon counts as matched only if it
        // matches an API coupon in this category.
        ArrayList<CommonCoupon> list = new ArrayList<>(getCouponsForView(context, commonCouponList, category));
        LogUtil.e("CommonCouponListFragment commonCouponList:" + list.toString());
        return list;
    }

    public List<CommonCouponCategory> getCategoryList(MAActivity activity) {
        final List<CommonCouponCategory> commonCouponCategoryList = new ArrayList<>();
        boolean isAppendDownloadList = CommonCouponUtils.isAppendDownloadList();
        // Copies the list so that adding the database coupons does not change the held API list.
        List<CommonCoupon> couponList = new ArrayList<>(mCommonCouponList);
        couponList.addAll(CommonCouponUtils.getActiveCouponsFromDB(activity));
        // With no coupons at all, the tabs are just the default category, plus the download
        // category when that option is on.
        if (couponList.size() == 0) {
            commonCouponCategoryList.add(
                    new CommonCouponCategory(
                            NO_CATEGORY_ID,
                            LiteralManager.getInstance().getStr("common_coupon_category_default"),
                            0));
            if (isAppendDownloadList) {
                commonCouponCategoryList.add(new CommonCouponCategory(
                        CommonCouponRepository.DOWNLOAD_CATEGORY_ID,// id
                        LiteralManager.getInstance().getStr("common_coupon_filter_button_2"),// name
                        1));
            }
            return commonCouponCategoryList;
        }

        // Builds one category per coupon and removes duplicates by equals, so many coupons in one
        // category give a single tab.
        final List<CommonCouponCategory> commonCounponCategoryList1
                = Observable.from(couponList)
                .map(coupon -> new CommonCouponCategory(coupon.categoryId, coupon.categoryName, coupon.categoryOrder))
                .distinct()
                .toList().toBlocking().single();

        // カテゴリーオーダーでソートする。
        Collections.sort(commonCounponCategoryList1,
                (commonCounponCategory, t1) -> Integer.compare(commonCounponCategory.getOrder(), (t1.getOrder())));

        // Puts the default tab first for each sorted category whose id is empty or "0".
        for (CommonCouponCategory commonCouponCategory : commonCounponCategoryList1) {
            if (TextUtils.isEmpty(commonCouponCategory.getId()) || NO_CATEGORY_ID.equals(commonCouponCategory.getId())) {
                commonCouponCategoryList.add(new CommonCouponCategory(
                        NO_CATEGORY_ID,
                        LiteralManager.getInstance().getStr("common_coupon_category_default"),
                        0));
            }
        }

        if (isAppendDownloadList) {
            commonCouponCategoryList.add(new CommonCouponCategory(
                    CommonCouponRepository.DOWNLOAD_CATEGORY_ID,// id
                    LiteralManager.getInstance().getStr("common_coupon_filter_button_2"),// name
                    1));
        }
        // Appends every category whose id is not "0", including an empty id, in order. For
        // example, categories "5" (order 2), "0" (order 0) and "3" (order 1) give the tabs
        // default, download tab if enabled, "3", then "5".
        for (CommonCouponCategory commonCouponCategory : commonCounponCategoryList1) {
            if (TextUtils.isEmpty(commonCouponCategory.getId()) || !NO_CATEGORY_ID.equals(commonCouponCategory.getId())) {
                commonCouponCategoryList.add(commonCouponCategory);
            }
        }
        LogUtil.d("getCategoryList:" + commonCouponCategoryList.toString());
        return commonCouponCategoryList;
    }

    //    [list:クーポン一覧取得APIの結果　dbList:データベースのクーポン一覧]
    private ArrayList<CommonCoupon> getCouponsForView(Context context,
                                                      List<CommonCoupon> list, CommonCouponCategory mCommonCouponCategory) {
        List<CommonCoupon> commonCouponList = new ArrayList<>();
        // Reads the active coupons from the database on every call.
        List<CommonCoupon> dbList = CommonCouponUtils.getActiveCouponsFromDB(context);

        //①API側から取得してきたリストの判断
        for (CommonCoupon coupon : list) {
            if (!coupon.isExpired()) {//①－１　期限切れのものは弾く
                boolean item = false;
                for (CommonCoupon couponOfDb : dbList) {
                    // A database coupon matches when its id and type are equal and both exchange
                    // ids are null or equal. For API coupon "10"/type A with no exchange id and
                    // the same coupon in the database, the database copy is used in place of the
                    // API one.
                    if (coupon.commonCouponId.equals(couponOfDb.commonCouponId) &&
                            coupon.couponType.equals(couponOfDb.couponType) &&
                            ((coupon.exchangeId == null && couponOfDb.exchangeId == null) || (coupon.exchangeId != null && coupon.exchangeId.equals(couponOfDb.exchangeId)))) {
                        if (!couponOfDb.isExpired()) {
                            commonCouponList.add(couponOfDb);//①－２　api側と両方にあるクーポンは期限切れでなければAPIのではなくdbの方を使う
                        }
                            // Set even when the database copy has expired, so such a coupon is
                            // left out entirely, not taken from the API.
                            item = true;
                    }
                }
                if (!item && !coupon.isExpired()) {//①－3　dbに入っていないなら縦横問わずそのまま使う
                    commonCouponList.add(coupon);
                }
            }
        }

        //②dbリストの判断
        for (CommonCoupon coupon : dbList) {
            if (!coupon.isExpired()) {// ②－１　期限切れは除外
                boolean let = false;
                // Looks for the database coupon in the passed API list, using the same match as
                // above.
                for (CommonCoupon couponOfList : list) {//②－２　api側にない場合
                    if (coupon.commonCouponId.equals(couponOfList.commonCouponId) &&
                            coupon.couponType.equals(couponOfList.couponType) &&
                            ((couponOfList.exchangeId == null && coupon.exchangeId == null) || (couponOfList.exchangeId != null && couponOfList.exchangeId.equals(coupon.exchangeId)))) {
                        let = true;
                    }
                }
                if (!let && !coupon.isExpired()) {
                    LogUtil.e("oneOfCouponsOfDB:item:" + coupon.categoryName + ":mCommonCouponCategory:" + mCommonCouponCategory.getName());
                    // Database-only coupons are added only when their category is the requested
                    // one.
                    if (mCommonCouponCategory.getId().equals(coupon.categoryId)) {
                        commonCouponList.add(coupon);
                    }
                }
            }
        }
        // The final order comes from CommonCouponUtils.sortCouponList, not from the two passes
        // above.
        return new ArrayList<>(CommonCouponUtils.sortCouponList(commonCouponList));
    }

    public List<CommonCoupon> getCommonCouponListMergeDLCoupon(MAActivity activity) {
        // With the default category, every unexpired API coupon is included, but database-only
        // coupons only if their category id is "0".
        CommonCouponCategory category = new CommonCouponCategory(NO_CATEGORY_ID, "", 0);
        return getCouponsForView(activity, mCommonCouponList, category);
    }

    /**
     * Called once per refresh. It gets false when the result is null or not "ok", and true on
     * success or on a transport error.
     */
    interface OnAllFetchFinishListener {
        void onAllFetchFinished(boolean result);
    }
}
