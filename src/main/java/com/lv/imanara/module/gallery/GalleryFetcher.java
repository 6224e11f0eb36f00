/*
 * Walks a gallery menu of up to four layers through MaBaasApiUtil's observable requests, one layer
 * per request, and reports each result to an OnFetchedListener. execute reads the next layer and
 * parent id from a chosen item, or starts at layer 1 when given null, and sends the call to the
 * matching layer method. Each layer method drops its earlier subscription and clears its stored
 * list. Its observer then keeps the list from an "ok" result in onNext. In onCompleted it either
 * descends by itself when exactly one item came back, or hands the list, copied as
 * AbstractMenuData, to the listener. cancel unsubscribes all four pending requests.
 */
package com.lv.imanara.module.gallery;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiMenuL1Result;
import com.lv.imanara.core.maapi.result.MaBaasApiMenuL2Result;
import com.lv.imanara.core.maapi.result.MaBaasApiMenuL3Result;
import com.lv.imanara.core.maapi.result.MaBaasApiMenuL4Result;
import com.lv.imanara.core.maapi.result.entity.AbstractMenuData;
import com.lv.imanara.core.maapi.result.entity.MenuData;
import com.lv.imanara.core.maapi.result.entity.MenuL1Data;
import com.lv.imanara.core.maapi.result.entity.MenuL2Data;
import com.lv.imanara.core.maapi.result.entity.MenuL3Data;
import com.lv.imanara.core.maapi.result.entity.MenuL4Data;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

/**
 * ギャラリー関連情報(カテゴリ情報／商品情報)を取得する機能クラス。
 */
public class GalleryFetcher {

    /**
     * Compared against MenuData.getNextLayer() in execute; any value other than these four makes
     * execute throw.
     */
    public static final int MENU_LAYER_1 = 1;
    public static final int MENU_LAYER_2 = 2;
    public static final int MENU_LAYER_3 = 3;
    public static final int MENU_LAYER_4 = 4;

    /**
     * Supplies the window id and user agent sent with every request, and is passed to
     * checkApiFailure when a request fails.
     */
    private final MAActivity mMAActivity;

    /**
     * 成功／失敗の通知を受け取るためのリスナー。
     */
    public interface OnFetchedListener {
        /**
         * Receives the layer 1 items when their count is not exactly one, or null when no list was
         * stored before completion.
         */
        void l1succeeded(final ArrayList<AbstractMenuData> menuDataList);

        void l2succeeded(final ArrayList<AbstractMenuData> menuDataList);

        void l3succeeded(final ArrayList<AbstractMenuData> menuDataList);

        void l4succeeded(final ArrayList<AbstractMenuData> menuDataList);

        /**
         * Called from onError, and from onNext when the result is null or its stat is not "ok".
         */
        void failure();
    }

    /**
     * May be null; every callback checks it before use.
     */
    private final OnFetchedListener mOnFetchedListener;

    /**
     * One subscription per layer, so asking for a layer again drops only that layer's pending
     * request.
     */
    private Subscription mMenuL1Subscription;
    private Subscription mMenuL2Subscription;
    private Subscription mMenuL3Subscription;
    private Subscription mMenuL4Subscription;

    /**
     * Written in onNext and read in onCompleted; null means the current request has not yet stored
     * a successful list.
     */
    private ArrayList<MenuL1Data> menuL1DataList;
    private ArrayList<MenuL2Data> menuL2DataList;
    private ArrayList<MenuL3Data> menuL3DataList;
    private ArrayList<MenuL4Data> menuL4DataList;


    /**
     * The listener may be null, in which case results are fetched but not reported.
     */
    public GalleryFetcher(final MAActivity activity, final OnFetchedListener listener) {
        mOnFetchedListener = listener;
        mMAActivity = activity;
    }

    /**
     * Example: an item with hasNextLayer false returns with no request and no callback. An item
     * with next layer 3 and next id "x" calls executeMenuLayer3("x"). A null item requests layer 1
     * with no parent id.
     */
    public void execute(MenuData menuData) {

        boolean hasNextLayer = true;
        int nextLayer = 1; // デフォルトは第1階層(カテゴリ)から取得。
        String nextId = null;

        if (menuData != null) {
            hasNextLayer = menuData.hasNextLayer();
            nextLayer = menuData.getNextLayer();
            nextId = menuData.getNextId();
        }

        // A leaf item ends the walk here, so the listener hears nothing for this call.
        if (!hasNextLayer) return;

        if (MENU_LAYER_1 == nextLayer) {
            executeMenuLayer1();
        } else if (MENU_LAYER_2 == nextLayer) {
            executeMenuLayer2(nextId);
        } else if (MENU_LAYER_3 == nextLayer) {
            executeMenuLayer3(nextId);
        } else if (MENU_LAYER_4 == nextLayer) {
            executeMenuLayer4(nextId);
        } else {
            // Values such as 0 or 5 reach this branch, and no request is made.
            throw new IllegalArgumentException("illegal layer:" + nextLayer);
        }
    }

    /**
     * Requests the root layer, which needs no parent id.
     */
    private void executeMenuLayer1() {
        // Unsubscribing first keeps an older layer 1 observer from later overwriting
        // menuL1DataList or notifying the listener.
        if (mMenuL1Subscription != null) {
            mMenuL1Subscription.unsubscribe();
        }
        // Cleared so that onCompleted can tell whether this request stored a list.
        menuL1DataList = null;
        mMenuL1Subscription = MaBaasApiUtil.execMenuL1(mMAActivity.getWindowId(), mMAActivity.getUserAgent(),
                new Observer<MaBaasApiMenuL1Result>() {

                    @Override
                    public void onCompleted() {
                        // 取得に成功した場合、データが格納されているか確認。
                        if (menuL1DataList != null) {
                            // Example: if layer 1 returns one category whose next layer is 2,
                            // execute requests layer 2 with that category's id. The result then
                            // arrives through l2succeeded, and l1succeeded is not called. Several
                            // single-item layers can be skipped in a row this way.
                            if (menuL1DataList.size() == 1) {
                                // 要素数が1つだけだった場合、その要素を選択したことにして次の階層を取得。
                                MenuData menuData = menuL1DataList.get(0);
                                execute(menuData);
                            } else {
                                // 要素数が0あるいは2以上だった場合はそのままリスナーに渡す。
                                if (mOnFetchedListener != null) {
                                    mOnFetchedListener.l1succeeded(toMenuDataListFromMenuL1DataList(menuL1DataList));
                                }
                            }
                        } else {
                            // 異常と判断して、すぐに終了する。
                            if (mOnFetchedListener != null) {
                                // Null tells the listener that no list was stored, as distinct
                                // from an empty list.
                                mOnFetchedListener.l1succeeded(null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No result object is passed because the failure arrived as a thrown
                        // error, not as an API response.
                        MaBaasApiUtil.checkApiFailure(null, mMAActivity, null);
                        if (mOnFetchedListener != null) {
                            mOnFetchedListener.failure();
                        }
                    }

                    @Override
                    public void onNext(MaBaasApiMenuL1Result data) {
                        // Writing "ok".equals(...) also treats a null stat as a failure without
                        // throwing.
                        if (data == null || !"ok".equals(data.stat)) {
                            MaBaasApiUtil.checkApiFailure(data, mMAActivity, null);
                            if (mOnFetchedListener != null) {
                                mOnFetchedListener.failure();
                            }
                        } else {
                            // 取得成功。
                            menuL1DataList = data.menuDataList;
                        }
                    }
                },
                (type) -> type);
    }

    /**
     * Same flow as layer 1, but the request is scoped by the next id of the item chosen in the
     * layer above.
     */
    private void executeMenuLayer2(String parentNextId) {
        if (mMenuL2Subscription != null) {
            mMenuL2Subscription.unsubscribe();
        }
        menuL2DataList = null;
        // parentNextId comes from execute and may be null if the item carried none.
        mMenuL2Subscription = MaBaasApiUtil.execMenuL2(parentNextId, mMAActivity.getWindowId(), mMAActivity.getUserAgent(),
                new Observer<MaBaasApiMenuL2Result>() {

                    @Override
                    public void onCompleted() {
                        // 取得に成功した場合、データが格納されているか確認。
                        if (menuL2DataList != null) {
                            // A single child is selected on the user's behalf by passing it back
                            // into execute, which may recurse into layer 3 or 4.
                            if (menuL2DataList.size() == 1) {
                                // 要素数が1つだけだった場合、その要素を選択したことにして次の階層を取得。
                                MenuData menuData = menuL2DataList.get(0);
                                execute(menuData);
                            } else {
                                // 要素数が0あるいは2以上だった場合はそのままリスナーに渡す。
                                if (mOnFetchedListener != null) {
                                    // Zero or two or more items are delivered as they are; an
                                    // empty list is passed as an empty list, not null.
                                    mOnFetchedListener.l2succeeded(toMenuDataListFromMenuL2DataList(menuL2DataList));
                                }
                            }
                        } else {
                            // 異常と判断して、すぐに終了する。
                            if (mOnFetchedListener != null) {
                                mOnFetchedListener.l2succeeded(null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MaBaasApiUtil.checkApiFailure(null, mMAActivity, null);
                        if (mOnFetchedListener != null) {
                            mOnFetchedListener.failure();
                        }
                    }

                    @Override
                    public void onNext(MaBaasApiMenuL2Result data) {
                        if (data == null || !"ok".equals(data.stat)) {
                            MaBaasApiUtil.checkApiFailure(data, mMAActivity, null);
                            if (mOnFetchedListener != null) {
                                mOnFetchedListener.failure();
                            }
                        } else {
                            // 取得成功。
                            menuL2DataList = data.menuDataList;
                        }
                    }
                },
                (type) -> type);
    }

    /**
     * Same flow as layer 2, one level deeper, keyed by the id of the chosen layer 2 item.
     */
    private void executeMenuLayer3(String parentNextId) {
        if (mMenuL3Subscription != null) {
            mMenuL3Subscription.unsubscribe();
        }
        menuL3DataList = null;
        mMenuL3Subscription = MaBaasApiUtil.execMenuL3(parentNextId, mMAActivity.getWindowId(), mMAActivity.getUserAgent(),
                new Observer<MaBaasApiMenuL3Result>() {

                    @Override
                    public void onCompleted() {
                        // 取得に成功した場合、データが格納されているか確認。
                        if (menuL3DataList != null) {
                            // With one item, execute may go on to layer 4, or stop without a
                            // callback if that item has no next layer.
                            if (menuL3DataList.size() == 1) {
                                // 要素数が1つだけだった場合、その要素を選択したことにして次の階層を取得。
                                MenuData menuData = menuL3DataList.get(0);
                                execute(menuData);
                            } else {
                                // 要素数が0あるいは2以上だった場合はそのままリスナーに渡す。
                                if (mOnFetchedListener != null) {
                                    mOnFetchedListener.l3succeeded(toMenuDataListFromMenuL3DataList(menuL3DataList));
                                }
                            }
                        } else {
                            // 異常と判断して、すぐに終了する。
                            if (mOnFetchedListener != null) {
                                mOnFetchedListener.l3succeeded(null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MaBaasApiUtil.checkApiFailure(null, mMAActivity, null);
                        if (mOnFetchedListener != null) {
                            mOnFetchedListener.failure();
                        }
                    }

                    @Override
                    public void onNext(MaBaasApiMenuL3Result data) {
                        if (data == null || !"ok".equals(data.stat)) {
                            MaBaasApiUtil.checkApiFailure(data, mMAActivity, null);
                            if (mOnFetchedListener != null) {
                                mOnFetchedListener.failure();
                            }
                        } else {
                            // 取得成功。
                            menuL3DataList = data.menuDataList;
                        }
                    }
                },
                (type) -> type);
    }

    /**
     * Last layer: onCompleted here never calls execute, so the automatic descent always ends at
     * this point.
     */
    private void executeMenuLayer4(String parentNextId) {
        if (mMenuL4Subscription != null) {
            mMenuL4Subscription.unsubscribe();
        }
        // 段数はピッタリ4階層だけ。
        menuL4DataList = null;
        // Unlike the upper layers, this observer reports a stored list whatever its size.
        mMenuL4Subscription = MaBaasApiUtil.execMenuL4(parentNextId, mMAActivity.getWindowId(), mMAActivity.getUserAgent(),
                new Observer<MaBaasApiMenuL4Result>() {

                    @Override
                    public void onCompleted() {
                        // 取得に成功した場合、データが格納されているか確認。
                        if (menuL4DataList != null) {
                            // 単一要素の場合の調整は無しで、そのままリスナーに渡す。
                            if (mOnFetchedListener != null) {
                                // Example: a single product is delivered as a one-element list
                                // instead of being selected automatically.
                                mOnFetchedListener.l4succeeded(toMenuDataListFromMenuL4DataList(menuL4DataList));
                            }
                        } else {
                            // 異常と判断して、すぐに終了する。
                            if (mOnFetchedListener != null) {
                                mOnFetchedListener.l4succeeded(null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Mirrors the upper layers, so a layer 4 error is reported through the
                        // same failure callback.
                        MaBaasApiUtil.checkApiFailure(null, mMAActivity, null);
                        if (mOnFetchedListener != null) {
                            mOnFetchedListener.failure();
                        }
                    }

                    @Override
                    public void onNext(MaBaasApiMenuL4Result data) {
                        if (data == null || !"ok".equals(data.stat)) {
                            MaBaasApiUtil.checkApiFailure(data, mMAActivity, null);
                            if (mOnFetchedListener != null) {
                                mOnFetchedListener.failure();
                            }

                        } else {
                            // 取得成功。
                            menuL4DataList = data.menuDataList;
                        }
                    }
                },
                (type) -> type);

    }

    /**
     * Unsubscribes whichever requests exist. The lists and subscription fields are left as they
     * are, and execute can start a new walk afterwards.
     */
    public void cancel() {
        if (mMenuL1Subscription != null) {
            mMenuL1Subscription.unsubscribe();
        }

        if (mMenuL2Subscription != null) {
            mMenuL2Subscription.unsubscribe();
        }

        if (mMenuL3Subscription != null) {
            mMenuL3Subscription.unsubscribe();
        }

        if (mMenuL4Subscription != null) {
            mMenuL4Subscription.unsubscribe();
        }
    }

    /**
     * Copies the items in order into an ArrayList typed as AbstractMenuData, and an empty input
     * gives an empty list. The identity map keeps each element as it is. Using a raw List lets the
     * result go into the wider element type. Observable.from over a list emits at once, so
     * toBlocking().single() returns the single collected list right away.
     */
    private static ArrayList<AbstractMenuData> toMenuDataListFromMenuL1DataList(final List<MenuL1Data> list) {
        List ret =
                Observable.from(list)
                        .map((data) -> data)
                        .toList()
                        .toBlocking()
                        .single();
        return new ArrayList<>(ret);
    }

    /**
     * Same copy as for layer 1, applied to the layer 2 items before l2succeeded.
     */
    private static ArrayList<AbstractMenuData> toMenuDataListFromMenuL2DataList(final List<MenuL2Data> list) {
        List ret =
                Observable.from(list)
                        .map((data) -> data)
                        .toList()
                        .toBlocking()
                        .single();
        return new ArrayList<AbstractMenuData>(ret);
    }

    /**
     * Same copy, applied to the layer 3 items before l3succeeded.
     */
    private static ArrayList<AbstractMenuData> toMenuDataListFromMenuL3DataList(final List<MenuL3Data> list) {
        List ret =
                Observable.from(list)
                        .map((data) -> data)
                        .toList()
                        .toBlocking()
                        .single();
        return new ArrayList<AbstractMenuData>(ret);
    }

    /**
     * Same copy, applied to the layer 4 items before l4succeeded, including a one-item list.
     */
    private static ArrayList<AbstractMenuData> toMenuDataListFromMenuL4DataList(final List<MenuL4Data> list) {
        List ret =
                Observable.from(list)
                        .map((data) -> data)
                        .toList()
                        .toBlocking()
                        .single();
        return new ArrayList<AbstractMenuData>(ret);
    }
}
