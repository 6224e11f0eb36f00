/*
 * Shows the coupons of one category in a two-column grid, reading them from CommonCouponRepository
 * each time the list is refreshed and switching to a "no coupons" panel when there are none. The
 * category and a connected flag come from the arguments bundle built by newInstance, and are
 * carried through the saved-instance bundle when the fragment is re-created. The scroll position
 * is captured in onPause and onSaveInstanceState and reapplied in updateListItem and onResume. The
 * host activity must implement the nested listener, which receives item taps. A
 * CommonCouponActivity or MyCouponActivity host also gets a callback that refreshes the list and
 * hides the progress overlay.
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

import rx.Subscription;

 /*
  *共通クーポン一覧表示するフラグメントクラス
  */
public class CommonCouponListFragment extends Fragment
{
    /**
     * The STATE_ keys are used only in the saved-instance bundle, and the ARG_ keys only in the
     * arguments bundle that newInstance fills.
     */
    private static final String STATE_LIST_POSITION          = "STATE_LIST_POSITION";
    private static final String STATE_COMMON_COUPON_CONNECT  = "STATE_BENEFIT_CONNECT";
    private static final String STATE_COMMON_COUPON_CATEGORY = "STATE_BENEFIT_CATEGORY";
    private static final String  ARG_COMMON_COUPON_CONNECT   = "common_connect";
    private static final String  ARG_COMMON_COUPON_CATEGORY  = "benefit_category";


    /**
     * Selects which coupons the repository returns. It is restored from arguments or saved state
     * in onCreateView.
     */
    private CommonCouponCategory mCommonCouponCategory;
    /**
     * When true, onResume shows the progress overlay until the host's coupons-updated callback or
     * onPause hides it.
     */
    private boolean connected;
    /**
     * Adapter position of the first fully visible item. It starts at 0 so a new list opens at the
     * top.
     */
    private int mFirstVisibleItemPosition = 0;

    private RecyclerView                               mRecyclerView;
    private LinearLayout                               mNoCouponLayout;
    private View mProgressLayout = null;

    private CommonCouponListFragmentInteractionListener mCommonCouponListFragmentInteractionListener;
    private Subscription mCouponListSubscription;

    /**
     * sectionNumber is only logged. commonCouponCategory must not be null, because getName is
     * called on it before anything is stored.
     */
    public static CommonCouponListFragment newInstance(int sectionNumber , CommonCouponCategory commonCouponCategory , boolean connected) {
        LogUtil.e("CommonCouponListFragment newInstance:" + sectionNumber + ":" + commonCouponCategory.getName());
        CommonCouponListFragment fragment = new CommonCouponListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_COMMON_COUPON_CATEGORY, commonCouponCategory);
        args.putBoolean(    ARG_COMMON_COUPON_CONNECT,       connected);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The framework re-creates fragments through a public no-argument constructor, so all inputs
     * travel in the arguments bundle.
     */
    public CommonCouponListFragment()
    {
    }

    /*
     *クレートビュー
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)         {

        LogUtil.e("CommonCouponListFragment onCreateView:"+savedInstanceState);
        // Read here and then overwritten in both branches below, so the value that counts comes
        // from the arguments on first creation and from saved state on re-creation.
        connected = getArguments().getBoolean(ARG_COMMON_COUPON_CONNECT);
        if (savedInstanceState == null)         {
            mCommonCouponCategory = getArguments().getParcelable(ARG_COMMON_COUPON_CATEGORY);
            connected = getArguments().getBoolean(ARG_COMMON_COUPON_CONNECT);
        }         else{
            mCommonCouponCategory = savedInstanceState.getParcelable(STATE_COMMON_COUPON_CATEGORY);
            connected             = savedInstanceState.getBoolean(   STATE_COMMON_COUPON_CONNECT);
        }
        // Passed to the adapter as its initial data. updateListItem queries the repository again
        // at the end of this method.
        ArrayList<CommonCoupon> mCommonCouponList = CommonCouponRepository.getInstance().getListByCategory(getContext(), mCommonCouponCategory);



        View view = inflater.inflate(R.layout.fragment_coupon_card_list, container, false);

        //progressbar, non_coupon_text リソース
        mProgressLayout = view.findViewById(R.id.progress_layout);
        mProgressLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        mNoCouponLayout = (LinearLayout) view.findViewById(R.id.no_coupon);
        mNoCouponLayout.        setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // Visible by default. updateListItem decides between this panel and the grid once the list
        // is known.
        mNoCouponLayout.        setVisibility(View.VISIBLE);

        TextView no_coupon_message_title = (TextView) mNoCouponLayout.findViewById(R.id.no_coupon_title);
        no_coupon_message_title.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        no_coupon_message_title.setText(LiteralManager.getInstance().getStr("label_common_coupon_list_non_item_tips"));

        TextView no_coupon_message_text = (TextView) mNoCouponLayout.findViewById(R.id.no_coupon_description);
        no_coupon_message_text. setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        no_coupon_message_text. setText(LiteralManager.getInstance().getStr("label_common_coupon_list_non_item_description"));

        LogUtil.d("CommonCouponListFragment onCreateView called savedInstanceState:"+savedInstanceState);

        // Only a restored fragment has a saved position; otherwise the field keeps its default of
        // 0.
        if (savedInstanceState != null)         {
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_LIST_POSITION);
        }

        // The overlay starts hidden. onResume may show it again when connected is true.
        hideProgressBar();

        LogUtil.d("CommonCouponListFragment onCreateView mCommonCouponList:"+mCommonCouponList);

        // Set the adapter
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mRecyclerView. setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // GridLayoutManager is a subclass of LinearLayoutManager, which is what lets
        // onSaveInstanceState and onPause cast it to read the visible position.
        mRecyclerView. setLayoutManager(new GridLayoutManager(mRecyclerView.getContext(), 2));
        // Taps are forwarded only while a listener is attached. onDetach nulls it, so a tap after
        // detach is dropped.
        mRecyclerView.setAdapter(new CommonCouponListRecyclerViewAdapter(mCommonCouponList, couponEntity -> {
            if (mCommonCouponListFragmentInteractionListener != null) {
                mCommonCouponListFragmentInteractionListener.onSeeDetail(couponEntity);
            }
        }, (MAActivity) getActivity()));

        // Applies the empty-or-not visibility and the remembered scroll position to the freshly
        // built views.
        updateListItem();

        view.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        return view;
    }

    /*
     *共通クーポンリスト更新
     */
    private void updateListItem()
    {
        LogUtil.e("CommonCouponListFragment updateListItem");
        // The host's coupons-updated callback can fire before the view exists or after onDestroy
        // has cleared the field, so nothing happens then.
        if (mRecyclerView != null){
            ArrayList<CommonCoupon> mCommonCouponList = CommonCouponRepository.getInstance().getListByCategory(getContext(), mCommonCouponCategory);

            // On a null or empty result the grid is hidden and the adapter keeps its previous
            // items. Only a non-empty list replaces the adapter data.
            if (mCommonCouponList == null || mCommonCouponList.size() < 1)             {
                mRecyclerView.setVisibility(View.GONE);
                mNoCouponLayout.setVisibility(View.VISIBLE);
            }             else{
                mRecyclerView.setVisibility(View.VISIBLE);
                mNoCouponLayout.setVisibility(View.GONE);
                ((CommonCouponListRecyclerViewAdapter) mRecyclerView.getAdapter()).setCouponList(mCommonCouponList);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
            // Example: position 6 in the two-column grid lies in the fourth row (6 / 2 = 3,
            // counting rows from 0), so that row is scrolled into view.
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        LogUtil.d("CommonCouponListFragment onSaveInstanceState called:" + connected);
        outState.putParcelable(STATE_COMMON_COUPON_CATEGORY,  mCommonCouponCategory);
        outState.putBoolean(STATE_COMMON_COUPON_CONNECT,  connected);
        // Runs after onPause has already captured the position. Capturing it again here records
        // where the list stands at the moment state is saved.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if ( layoutManager != null ) {
            LogUtil.d("CommonCouponListFragment onSaveInstanceState layoutManager not null");
            mFirstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        }
        // The last position captured, whether here or in onPause, is what a re-created fragment
        // reads back.
        outState.putInt(STATE_LIST_POSITION, mFirstVisibleItemPosition);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d("CommonCouponListFragment onViewCreated called savedInstanceState:" + savedInstanceState);
        // On re-creation the list is rebuilt again with the restored position, and any overlay is
        // hidden.
        if (savedInstanceState != null)
        {
            LogUtil.d("CommonCouponListFragment onViewCreated savedInstanceState not null");
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_LIST_POSITION);
            updateListItem();
            hideProgressBar();
        }
    }

    @Override
    public void onResume()     {
        super.onResume();
        LogUtil.d("CommonCouponListFragment onResume called");
        // Restores the position taken in onPause when the fragment returns to the foreground.
        if (mRecyclerView != null)         {
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
        if (connected)       {
            showProgressBar();
        }         else         {
            hideProgressBar();
        }
        // Re-queries the repository on every resume, so the grid reflects changes made while the
        // fragment was paused.
        updateListItem();
    }

    @Override
    public void onPause()     {
        super.onPause();
        LogUtil.d("CommonCouponListFragment onPause called");
        // Saves the scroll position before the fragment leaves the foreground, so onResume can
        // return to it.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if ( layoutManager != null ) {
            mFirstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        }
        if ( mCouponListSubscription != null ) {
            mCouponListSubscription.unsubscribe();
        }
        // Hiding the overlay on pause means a connected fragment shows it again on its next
        // resume.
        hideProgressBar();
    }

    @Override
    public void onDestroy()     {
        // Drops view and listener references once the fragment is destroyed. The null checks in
        // updateListItem and the progress helpers keep later host callbacks harmless.
        super.onDestroy();
        LogUtil.d("CommonCouponListFragment onDestroy called");
        if ( mCouponListSubscription != null ) {
            mCouponListSubscription = null;
        }
        if ( mRecyclerView != null ) {
            mRecyclerView = null;
        }
        if ( mNoCouponLayout != null ) {
            mNoCouponLayout = null;
        }

        if ( mCommonCouponListFragmentInteractionListener != null ) {
            mCommonCouponListFragmentInteractionListener = null;
        }
        if ( mProgressLayout != null ) {
            mProgressLayout = null;
        }
        if ( mCommonCouponCategory != null ) {
            mCommonCouponCategory = null;
        }

    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // A host that does not implement the listener gets a RuntimeException here, at attach
        // time.
        if (context instanceof CommonCouponListFragmentInteractionListener)
        {
            mCommonCouponListFragmentInteractionListener = (CommonCouponListFragmentInteractionListener) context;
            // Only these two host types register the refresh callback. The lambda captures this
            // fragment, so each host notification refreshes the list and clears the overlay.
            if ( context instanceof CommonCouponActivity )
            {
                ( (CommonCouponActivity) context ).addCouponsUpdatedListener( () -> { updateListItem(); hideProgressBar(); } );
            }

            else if ( context instanceof MyCouponActivity )
            {
                ( (MyCouponActivity) context ).addCouponsUpdatedListener( () -> { updateListItem(); hideProgressBar(); } );
            }
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }

    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Clears the listener so item taps after detach are ignored by the null check in the
        // adapter callback.
        mCommonCouponListFragmentInteractionListener = null;
    }

    /**
     * Does nothing before the view is inflated or after onDestroy has cleared the field.
     */
    private void showProgressBar()     {
        LogUtil.e("CommonCouponListFragment showProgressBar");
        if ( mProgressLayout != null )         {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar()     {
        LogUtil.e("CommonCouponListFragment hideProgressBar");
        if ( mProgressLayout != null )         {
            mProgressLayout.setVisibility(View.GONE);
        }
   }

    /**
     * onSeeDetail receives the coupon tapped in the grid. It is implemented by the host activity
     * enforced in onAttach.
     */
    public interface CommonCouponListFragmentInteractionListener
    {
        void                 onSeeDetail(CommonCoupon couponEntity);
        void                 onLoaded(   ArrayList<CommonCoupon> couponList);
    }
}
