/*
 * Lists the coupons that are active in the local database as a two-column grid, or shows a
 * no-coupon message when there are none. updateListItem reloads the list on every resume, after a
 * restored view is created, and whenever the host fires the CouponsUpdatedListener registered in
 * onAttach. Taps are sent to the host through
 * DownloadedCommonCouponListFragmentInteractionListener.onSeeDetail, which the host must
 * implement. The position of the first fully visible item is kept through pause and saved state,
 * and the list is scrolled back to it after each reload.
 */
package com.lv.imanara.module.coupon.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.module.coupon.shop.MyCouponActivity;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link DownloadedCommonCouponListFragmentInteractionListener}
 * interface.
 */
public class CommonCouponDownloadedListFragment extends Fragment {

    /**
     * Bundle key for mFirstVisibleItemPosition.
     */
    private static final String STATE_LIST_POSITION = "STATE_LIST_POSITION";
    /**
     * Set in onAttach and cleared in onDetach; the grid's click lambda calls through it.
     */
    private DownloadedCommonCouponListFragmentInteractionListener mDownloadedCommonCouponListFragmentInteractionListener;
    /**
     * Null until updateListItem first finds active coupons, then holds the sorted list last given
     * to the adapter.
     */
    private ArrayList<CommonCoupon> mDownloadedCommonCouponList;
    private RecyclerView mRecyclerView;
    private LinearLayout mNoCouponLayout;
    /**
     * Index of the first fully visible item, 0 by default; it is updated from the Bundle and in
     * onPause and onSaveInstanceState.
     */
    private int mFirstVisibleItemPosition = 0;
    private View mProgressLayout = null;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CommonCouponDownloadedListFragment() {
    }

    /**
     * The argument Bundle is empty; nothing is read back from it.
     */
    public static CommonCouponDownloadedListFragment newInstance(){
        CommonCouponDownloadedListFragment fragment = new CommonCouponDownloadedListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragment ライフサイクル
     * ListFragment ビュー生成時
     * @param inflater View部品生成オブジェクト(XMLからViewへの変換変数)
     * @param container 親ViewGroup
     * @param savedInstanceState 保存インスタンス変数状態
     * @return 描画対象View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_card_list, container, false);
        mProgressLayout = view.findViewById(R.id.progress_layout);
        // 画面背景色の設定
        mProgressLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        // 共通クーポンがない場合の表示
        mNoCouponLayout = view.findViewById(R.id.no_coupon);
        mNoCouponLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // The no-coupon view starts visible; updateListItem later decides between it and the grid.
        mNoCouponLayout.setVisibility(View.VISIBLE);
        TextView noCouponTitleTextView = mNoCouponLayout.findViewById(R.id.no_coupon_title);
        noCouponTitleTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        noCouponTitleTextView.setText(LiteralManager.getInstance().getStr("label_my_common_coupon_list_non_item_tips"));
        TextView noCouponDescriptionTextView = mNoCouponLayout.findViewById(R.id.no_coupon_description);
        noCouponDescriptionTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        noCouponDescriptionTextView.setText(LiteralManager.getInstance().getStr("label_my_common_coupon_list_non_item_description"));

        // 取得したクーポンのリストを設定する
        LogUtil.d("DownloadedListFragment onCreateView called savedInstanceState:" + savedInstanceState);
        // The progress overlay is hidden as soon as the view exists.
        hideProgressBar();
        // Restores the scroll position for the reload that follows in onViewCreated and onResume.
        if (savedInstanceState != null) {
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_LIST_POSITION);
        }
        LogUtil.d("DownloadedListFragment onCreateView mDownloadedCommonCouponList:" + mDownloadedCommonCouponList);
        mRecyclerView = view.findViewById(R.id.recycler);
        // Set background
        mRecyclerView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // Two columns, so positions 0 and 1 make up the first row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mRecyclerView.getContext(), 2));
        // Receives whatever mDownloadedCommonCouponList holds at this point, which is null before
        // the first reload; updateListItem later swaps in a fresh list through setCouponList.
        CommonCouponListRecyclerViewAdapter adapter = new CommonCouponListRecyclerViewAdapter(
                mDownloadedCommonCouponList,
                item -> {
                    // Forwards the tapped coupon to the host activity to show its details.
                    mDownloadedCommonCouponListFragmentInteractionListener.onSeeDetail(item);
                },
                (MAActivity) getActivity());
        mRecyclerView.setAdapter(adapter);
        view.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        return view;
    }

    /**
     * Does nothing before onCreateView has set mRecyclerView. It checks the database for active
     * coupons before loading them, and when none exist it hides the grid and leaves the adapter's
     * old list in place.
     */
    private void updateListItem() {
        if (mRecyclerView != null) {
            if (CommonCouponUtils.existsActiveCouponsInDB(getContext())) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mNoCouponLayout.setVisibility(View.GONE);
                mDownloadedCommonCouponList = getCouponsForView();
                // The cast holds because onCreateView always installs a
                // CommonCouponListRecyclerViewAdapter.
                CommonCouponListRecyclerViewAdapter adapter = (CommonCouponListRecyclerViewAdapter) mRecyclerView.getAdapter();
                adapter.setCouponList(mDownloadedCommonCouponList);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mNoCouponLayout.setVisibility(View.VISIBLE);
            }
            // Scrolls in both branches, so the grid returns to its saved position when it becomes
            // visible again.
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    /**
     * The database result is copied into an ArrayList for sortCouponList, and the sorted result is
     * wrapped in a new ArrayList.
     */
    private ArrayList<CommonCoupon> getCouponsForView() {
        List<CommonCoupon> couponList = CommonCouponUtils.getActiveCouponsFromDB(getContext());
        ArrayList<CommonCoupon> couponArrayList = new ArrayList<>(couponList);
        return new ArrayList<>(CommonCouponUtils.sortCouponList(couponArrayList));
    }

    /**
     * Fragment ライフサイクル
     * ListFragment 保存インスタンス変数状態保持
     * @param outState 保存先
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("DownloadedListFragment onSaveInstanceState called");
        // リストのカレント位置を取得
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so the cast works for the grid set in
        // onCreateView.
        if (layoutManager != null) {
            LogUtil.d("DownloadedListFragment onSaveInstanceState layoutManager not null");
            // This counts items, not rows: in the two-column grid, if the third row is the first
            // fully visible one, the value is 4.
            mFirstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        }
        // リストのカレント位置を保存
        outState.putInt(STATE_LIST_POSITION, mFirstVisibleItemPosition);
    }

    /**
     * Fragment ライフサイクル
     * ListFragment ビュー生成完了
     * @param view 生成されたビュー
     * @param savedInstanceState 保存インスタンス変数状態
     */
    @Override
    public void onViewCreated(View view,Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d("DownloadedListFragment onViewCreated called savedInstanceState:" + savedInstanceState);
        // Only restored views reload here; a freshly created view waits for onResume.
        if(savedInstanceState != null){
            LogUtil.d("DownloadedListFragment onViewCreated savedInstanceState not null");
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_LIST_POSITION);
            // 画面を再表示する
            updateListItem();
            hideProgressBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("DownloadedListFragment onDestroy called");
        // Reloading on every resume shows coupons that changed in the database while the fragment
        // was paused.
        updateListItem();
        // Scrolls again after the reload to the position saved in onPause.
        if(mRecyclerView != null)
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
    }

    /**
     * Fragment ライフサイクル
     * ListFragment インスタンス一時停止
     */
    @Override
    public void onPause(){
        super.onPause();
        LogUtil.d("DownloadedListFragment onPause called");
        // Records the position at pause so the next onResume returns the grid to it.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if(layoutManager != null)
            mFirstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        hideProgressBar();
    }

    /**
     * Fragment ライフサイクル
     * ListFragment インスタンス破棄
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        LogUtil.d("DownloadedListFragment onDestroy called");
    }

    /**
     * 画面が読み込まれた場合に呼び出される
     * @param context 上位Activityインスタンス
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener interface; any other host makes attaching fail with
        // a RuntimeException.
        if (context instanceof DownloadedCommonCouponListFragmentInteractionListener) {
            mDownloadedCommonCouponListFragmentInteractionListener = (DownloadedCommonCouponListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                + " must implement OnListFragmentInteractionListener");
        }
        // Only CommonCouponActivity and MyCouponActivity get an update callback, and each attach
        // adds another one that calls updateListItem.
        if(context instanceof CommonCouponActivity) {
            // Activity側のクーポン更新処理を呼び出すメソッドを指定する
            CommonCouponActivity activity = (CommonCouponActivity) context;
            activity.addCouponsUpdatedListener(() -> {
                updateListItem();
            });
        } else if(context instanceof MyCouponActivity){
            // Activity側のクーポン更新処理を呼び出すメソッドを指定する
            MyCouponActivity activity = (MyCouponActivity) context;
            activity.addCouponsUpdatedListener(() -> {
                updateListItem();
            });

        }
    }

    /**
     * 画面が解放された場合に呼び出される
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // 上位Activityインスタンス変数の解放
        mDownloadedCommonCouponListFragmentInteractionListener = null;
    }

    /**
     * Implemented by the host to open a coupon's details when it is tapped.
     */
    public interface DownloadedCommonCouponListFragmentInteractionListener {
        void onSeeDetail(CommonCoupon bean);
    }

    /**
     * プログレスバーを表示する
     */
    private void showProgressBar(){
        // The progress overlay is shown only after onCreateView has found it.
        if(mProgressLayout != null)
            mProgressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * プログレスバーを非表示にする
     */
    private void hideProgressBar(){
        if(mProgressLayout != null)
            mProgressLayout.setVisibility(View.GONE);
    }

}
