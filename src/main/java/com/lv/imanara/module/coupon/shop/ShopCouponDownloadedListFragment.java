/*
 * Shows the user's downloaded shop coupons in a RecyclerView, or an empty-state layout when there
 * are none. onResume loads the list from User and calls updateListItem, which switches between the
 * list and the empty state and then scrolls to a remembered position. That position is captured in
 * onPause and onSaveInstanceState and read back from the saved Bundle in onCreateView and
 * onViewCreated. When favorites are registered, onCreateView also starts a shop detail request
 * that updates the favorite-shop coupon count on User, and onDestroy cancels it. The host activity
 * must implement CouponListFragmentInteractionListener and is cast to MAActivity.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiShopDetailResult;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * 店舗クーポン（クーポンタブ）
 */
public class ShopCouponDownloadedListFragment extends Fragment {

    /**
     * Bundle key under which the first fully visible list position is stored across recreation.
     */
    private static final String STATE_COUPON_LIST_POSITION = "STATE_COUPON_LIST_POSITION";
    /**
     * Scroll target used by updateListItem; it stays 0, the top, until a saved or captured value
     * replaces it. findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION (-1)
     * when no row is fully visible, so this can also hold -1.
     */
    private int mFirstVisibleItemPosition;

    /**
     * Set in onAttach and nulled in onDetach; the adapter's tap lambda reads it at tap time, so it
     * must be attached then.
     */
    private CouponListFragmentInteractionListener mCouponListFragmentInteractionListener;
    private RecyclerView mRecyclerView;
    private LinearLayout mCouponBaseLayout;
    /**
     * Starts as an empty list on first view creation and is replaced in onResume by the user's
     * download list. The adapter is built with the empty list and gets the new one through
     * setCouponList.
     */
    private ArrayList<Shop> mShopList;

    private View mProgressLayout = null;

    /**
     * Kept so onDestroy can unsubscribe from a request that is still running; stays null when no
     * favorites are registered.
     */
    private Subscription mShopDetailApiSubscription;

    /**
     * Contract the host activity must fulfil; onAttach throws if the context does not implement
     * it.
     */
    public interface CouponListFragmentInteractionListener {
        public void onSeeDetail(final Shop shop);
    }
    /**
     * The arguments Bundle is empty; nothing is read back from it.
     */
    public static ShopCouponDownloadedListFragment newInstance() {
        ShopCouponDownloadedListFragment fragment = new ShopCouponDownloadedListFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_card_list, container, false);
        mCouponBaseLayout = (LinearLayout)view.findViewById(R.id.no_coupon);

        // The empty state starts visible; updateListItem later decides between it and the list.
        mCouponBaseLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND)); // 背景色を設定
        mCouponBaseLayout.setVisibility(View.VISIBLE);

        TextView noCouponTitle = (TextView)view.findViewById(R.id.no_coupon_title);
        noCouponTitle.setText(LiteralManager.getInstance().getStr("label_my_coupon_non_item_tips"));
        noCouponTitle.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT)); //文字の色を設定

        TextView noCouponDescription = (TextView)view.findViewById(R.id.no_coupon_description);
        noCouponDescription.setText(LiteralManager.getInstance().getStr("label_my_coupon_non_item_description"));
        noCouponDescription.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT)); //文字の色を設定

        mProgressLayout = view.findViewById(R.id.progress_layout);
        mProgressLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        // プログレスバー
        LogUtil.d("ShopCouponDownloadedListFragment(Shop) onCreateView called savedInstanceState:" + savedInstanceState);
        // The progress layout is hidden as soon as it is found.
        hideProgressBar();

        // 保存済みの一覧のポジションがある場合、読み込む
        if (savedInstanceState != null) {
            // Read before updateListItem first runs below, so the very first scroll already uses
            // the restored position.
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_COUPON_LIST_POSITION);
        }

        // 店舗クーポン一覧
        if (mShopList == null) {
            mShopList = new ArrayList<Shop>();
        }

        // リスト
        mRecyclerView = (RecyclerView)view.findViewById(R.id.recycler);
        mRecyclerView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND)); // 背景色を設定
        // A vertical linear layout, matching the orientation of the default LinearLayoutManager
        // used for the divider.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));

        // リストに境界線を設定
        DividerItemDecoration itemDecoration
                = new DividerItemDecoration(mRecyclerView.getContext(), new LinearLayoutManager(getActivity()).getOrientation());
        // Replaces the default divider drawable with the app's list divider.
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.list_divider));
        mRecyclerView.addItemDecoration(itemDecoration);

        // The tap lambda forwards the tapped Shop to the host listener. The cast requires the host
        // activity to be an MAActivity.
        ShopCouponListRecyclerViewAdapter adapter = new ShopCouponListRecyclerViewAdapter(mShopList,
                shop -> mCouponListFragmentInteractionListener.onSeeDetail(shop),
                (MAActivity) this.getActivity(), 1);
        mRecyclerView.setAdapter(adapter);

        // List更新
        updateListItem();

        // 全体
        view.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        // お気に入り登録している場合、クーポンの件数数を再取得する
        checkMyCouponInit();

        // 終了
        return view;
    }

    /**
     * お気に入り登録している場合、クーポンの件数数を再取得する
     */
    private void checkMyCouponInit() {
        //  最新データを取得する
        User.getInstance().checkMyCoupon(getActivity().getApplicationContext());

        // お気に入り登録していない場合は取得しない
        if (!User.getInstance().isRegisteringFavorites(getActivity().getApplicationContext())) {
            // With no favorites there is no request, so mShopDetailApiSubscription stays null.
            return;
        }

        // Sends the favorite list to the shop detail API, using the host MAActivity's window id
        // and user agent.
        mShopDetailApiSubscription = MaBaasApiUtil.execShopDetail(User.getInstance().getFavoriteList(getActivity()),
                ((MAActivity)this.getActivity()).getWindowId(), ((MAActivity)this.getActivity()).getUserAgent(),
                new Observer<MaBaasApiShopDetailResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors are ignored; the stored favorite coupon count keeps its previous value.
                return;
            }

            @Override
            public void onNext(MaBaasApiShopDetailResult result) {
                // Only a non-null result whose stat is exactly "ok" updates the count.
                if (result == null || !"ok".equals(result.stat)) {
                    return;
                }
                List<Shop> shopList = result.getShopList();
                if (shopList != null) {
                    // The stored count is whatever CoreUtil derives from the returned shops; a
                    // null shop list leaves it unchanged.
                    User.getInstance().setFavoriteShopCouponNum(CoreUtil.getShopListHasCouponValue(shopList));
                }
            }
        }, e -> e);
    }

    /**
     * Syncs visibility with mShopList: a null or empty list hides the RecyclerView and shows the
     * empty state with its image. Otherwise it pushes the list into the adapter and refreshes it.
     * Both branches then scroll. It does nothing before onCreateView has set mRecyclerView.
     */
    private void updateListItem() {
        if (mRecyclerView == null) {
            return;
        }
        if (mShopList == null || mShopList.size() < 1) {
            mRecyclerView.setVisibility(View.GONE);
            mCouponBaseLayout.setVisibility(View.VISIBLE);
            ImageView noCouponImage = (ImageView)mCouponBaseLayout.findViewById(R.id.no_coupon_image);
            noCouponImage.setBackground(ContextCompat.getDrawable(this.getActivity(), R.drawable.no_item_limit_coupon));
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mCouponBaseLayout.setVisibility(View.GONE);
            ((ShopCouponListRecyclerViewAdapter) mRecyclerView.getAdapter()).setCouponList(mShopList);
            // A full refresh, because the whole list reference may have changed since onResume.
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
        mRecyclerView.scrollToPosition(mFirstVisibleItemPosition); // 表示位置を復元
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        LogUtil.d("ShopCouponDownloadedListFragment(Shop) onSaveInstanceState called");

        // 画面位置を保存
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // If the RecyclerView has no layout manager, the last captured position is saved instead.
        if(layoutManager != null) {
            LogUtil.d("ShopCouponDownloadedListFragment(Shop) onSaveInstanceState layoutManager not null");
            // Takes a fresh reading here, since the list may have scrolled after onPause captured
            // it.
            mFirstVisibleItemPosition =
                    layoutManager.findFirstCompletelyVisibleItemPosition(); // 最新表示位置を取得
        }

        // The key matches the one read in onCreateView and onViewCreated.
        outState.putInt(STATE_COUPON_LIST_POSITION, mFirstVisibleItemPosition); // 表示位置を保存
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d("ShopCouponDownloadedListFragment(Shop) onViewCreated called savedInstanceState:" + savedInstanceState);

        // リストの位置を復元
        if (savedInstanceState != null) {
            LogUtil.d("ShopCouponDownloadedListFragment(Shop) onViewCreated savedInstanceState not null");
            // Restores the same saved value again and redraws. At this stage mShopList may still
            // be the empty list, because onResume has not loaded the downloads yet.
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_COUPON_LIST_POSITION);
            updateListItem();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("ShopCouponDownloadedListFragment(Shop) onDestroy called");
        // The cast assumes getDlShopList returns an ArrayList.
        mShopList = (ArrayList<Shop>)User.getInstance().getDlShopList(getActivity().getApplicationContext());

        // ユーザデータの同期
        User.getInstance().checkMyCoupon(getActivity().getApplicationContext());

        // List更新
        updateListItem();
        // Scrolls again after the update, using the position captured in onPause.
        if(mRecyclerView != null) {
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition); // 表示位置を復元
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtil.d("ShopCouponDownloadedListFragment(Shop) onPause called");
        // Captures the position on pause so the following onResume scrolls back to it.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if(layoutManager != null) {
            mFirstVisibleItemPosition =
                    layoutManager.findFirstCompletelyVisibleItemPosition(); // 最新表示位置を取得
        }
        hideProgressBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtil.d("ShopCouponDownloadedListFragment(Shop) onDestroy called");
        if (mShopDetailApiSubscription != null) {
            // Unsubscribing stops the observer from receiving results after the fragment is
            // destroyed.
            mShopDetailApiSubscription.unsubscribe();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checking here makes a host that lacks the listener fail at attach time, not at the first
        // tap.
        if (context instanceof CouponListFragmentInteractionListener) {
            mCouponListFragmentInteractionListener = (CouponListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference avoids holding the detached activity.
        mCouponListFragmentInteractionListener = null;
    }

    /**
     * Null-safe, so it is harmless before onCreateView has found the layout.
     */
    private void showProgressBar() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.GONE);
        }
    }
}
