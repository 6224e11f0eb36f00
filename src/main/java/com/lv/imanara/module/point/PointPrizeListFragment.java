/*
 * Shows the list of prizes that can be exchanged for points. When the fragment is created fresh,
 * it fetches the list from the server behind a progress overlay. When it is recreated, it reloads
 * the list from a SharedPreferences cache written in onSaveInstanceState and restores the scroll
 * position from the saved Bundle. updateListItem() is the single refresh point: it switches
 * between the RecyclerView and an empty-state layout, passes the list and the point summary to the
 * adapter, and scrolls to the stored position. The host must implement the interaction listener;
 * when the host is a PointCardActivity, it also pushes point summaries into this fragment.
 */
package com.lv.imanara.module.point;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointPrizeListResult;
import com.lv.imanara.core.maapi.result.entity.PrizeData;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * ポイント商品リスト画面用フラグメントクラス
 */

public class PointPrizeListFragment extends Fragment {
    /**
     * Bundle key for the stored first visible position.
     */
    private static final String STATE_RECYCLER_CURRENT = "STATE_RECYCLER_CURRENT";
    /**
     * Used as a SharedPreferences cache key rather than a Bundle key, so the list outlives the
     * instance state.
     */
    private static final String STATE_POINT_PRIZE_LIST = "STATE_POINT_PRIZE_LIST";

    /**
     * Set in onAttach, cleared in onDetach, and passed to the adapter when onCreateView builds it.
     */
    private PointPrizeListFragmentInteractionListener mPointPrizeListFragmentInteractionListener;
    private Subscription mPointPrizeListSubscription;
    /**
     * Null until the server replies or the cache is loaded; updateListItem treats null the same as
     * empty.
     */
    private ArrayList<PrizeData> mPointPrizeList;
    private View mProgressLayout = null;

    /**
     * Defaults to 0, the top of the list; updated on pause and on save, and restored from the
     * Bundle on recreation.
     */
    private int mFirstVisibleItemPosition;

    /**
     * Read once in onAttach and then used by the rule for keeping the scroll position.
     */
    private int currentOrientation;
    private RecyclerView mRecyclerView;
    private LinearLayout mNoPrizeLayout;
    /**
     * Null until PointCardActivity calls the summary callback; it is handed to the adapter on each
     * refresh that has items.
     */
    private MaBaasApiGetPointHistoryTotalResult mPointSummary;

    public static PointPrizeListFragment newInstance() {
        PointPrizeListFragment fragment = new PointPrizeListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_point_prize_list, container, false);

        mProgressLayout = view.findViewById(R.id.progress_layout);
        mProgressLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        mNoPrizeLayout = (LinearLayout) view.findViewById(R.id.no_prize_layout);
        mNoPrizeLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // The empty state shows first, and updateListItem later swaps it out once prizes are
        // present.
        mNoPrizeLayout.setVisibility(View.VISIBLE);
        TextView noPrizeTitle = (TextView) view.findViewById(R.id.no_prize_title);
        noPrizeTitle.setText(LiteralManager.getInstance().getStr("no_point_prize_title"));
        noPrizeTitle.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        TextView noPrizeDescription = (TextView) view.findViewById(R.id.no_prize_description);
        noPrizeDescription.setText(LiteralManager.getInstance().getStr("no_point_prize_description"));
        noPrizeDescription.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        LogUtil.d("PointPrizeListFragment onCreateView called savedInstanceState:" + savedInstanceState);
        // A null state means a fresh start, so the list is fetched; otherwise the cached copy is
        // used and no request is made.
        if (savedInstanceState == null) {
            showProgressBar();

            // Cancels any earlier request so only one observer can write mPointPrizeList.
            if (mPointPrizeListSubscription != null) {
                mPointPrizeListSubscription.unsubscribe();
            }

            mPointPrizeListSubscription = MaBaasApiUtil.execGetPointPrizeList(((MAActivity) getActivity()).getWindowId(), ((MAActivity) getActivity()).getUserAgent(), new Observer<MaBaasApiGetPointPrizeListResult>() {
                @Override
                public void onCompleted() {
                    LogUtil.d(getActivity().getClass().getName() + " onCompleted");
                    hideProgressBar();
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.d(getActivity().getClass().getName() + " onError: " + e.getMessage());
                    hideProgressBar();
                    MaBaasApiUtil.checkApiFailure(null, getActivity(), null);
                }

                @Override
                public void onNext(MaBaasApiGetPointPrizeListResult response) {
                    if (response != null && "ok".equals(response.stat)) {
                        LogUtil.d(getActivity().getClass().getName() + " onNext 1");
                        // The cast requires the response to hold an ArrayList instance at runtime.
                        mPointPrizeList = (ArrayList<PrizeData>) response.prizeDataList;
                        updateListItem();
                        LogUtil.d(getActivity().getClass().getName() + " onNext 2");
                    } else {
                        LogUtil.d(getActivity().getClass().getName() + " onNext 3");
                        MaBaasApiUtil.checkApiFailure(response, getActivity(), null);
                    }
                }
            }, cause -> {
                // Logs the cause and returns it unchanged to the API helper.
                LogUtil.d(getActivity().getClass().getName() + " ErrorHandler cause: " + String.valueOf(cause));
                return cause;
            });
        } else {
            hideProgressBar();
            // onViewCreated loads the same cache again right after this method and refreshes the
            // list.
            mPointPrizeList = (ArrayList<PrizeData>) SharedPreferencesUtil.loadCacheByEntity(this.STATE_POINT_PRIZE_LIST, new TypeToken<List<PrizeData>>() {
            });
        }

        LogUtil.d("PointPrizeListFragment onCreateView mPointPrizeList:" + mPointPrizeList);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mRecyclerView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        // The adapter gets the list as it is now, which is null on a fresh start; later refreshes
        // pass the real list through setPointPrizeList.
        mRecyclerView.setAdapter(new PointPrizeListRecyclerViewAdapter(mPointPrizeList, mPointPrizeListFragmentInteractionListener, (MAActivity) getActivity()));
        if (savedInstanceState != null) {
            // データ再復元でスクロール位置をRecyclerViewに設定する
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);
        }
        // On a fresh start this shows the empty state until the request's onNext calls it again
        // with data.
        updateListItem();
        //viewにもbackground指定
        view.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        return view;
    }

    private void updateListItem() {
        if (mRecyclerView != null) {
            // A null or empty list hides the RecyclerView and shows the empty-state layout.
            if (mPointPrizeList == null || mPointPrizeList.size() < 1) {
                mRecyclerView.setVisibility(View.GONE);
                mNoPrizeLayout.setVisibility(View.VISIBLE);

            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                mNoPrizeLayout.setVisibility(View.GONE);

                ((PointPrizeListRecyclerViewAdapter) mRecyclerView.getAdapter()).setPointPrizeList(mPointPrizeList);
                ((PointPrizeListRecyclerViewAdapter) mRecyclerView.getAdapter()).setPointSummary(mPointSummary);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
            // Runs in both branches, so the stored position is applied even when the list is
            // empty.
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("PointPrizeListFragment onSaveInstanceState called");
        // Writes the current list, even if it has not loaded yet, so the next recreation reads
        // whatever was last held.
        SharedPreferencesUtil.saveCacheByJson(this.STATE_POINT_PRIZE_LIST, mPointPrizeList);

        // The position is re-read unless the screen_orientation_unspecified string is "true" and
        // the orientation seen at attach was landscape; in that case the value from the last pause
        // is kept.
        if (!"true".equals(this.getString(R.string.screen_orientation_unspecified)) || Configuration.ORIENTATION_LANDSCAPE != this.currentOrientation) {
            //画面の向き回転イベントが無効 もしくは 竪画面 のときにスクロール位置保持
            LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
            if (linearLayoutManager != null) {
                LogUtil.d("PointPrizeListFragment onSaveInstanceState layoutManager not null");
                // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION (-1)
                // when no item is fully visible, and that value is stored as is.
                mFirstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            }
        }
        // Always written, so recreation reads either a fresh position or the last one kept.
        outState.putInt(STATE_RECYCLER_CURRENT, mFirstVisibleItemPosition);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LogUtil.d("PointPrizeListFragment onViewCreated called savedInstanceState:" + savedInstanceState);

        // Runs after onCreateView, so this second restore and refresh happen with the RecyclerView
        // already in place.
        if (savedInstanceState != null) {
            //onCreateView後に呼ばれるので画面再作成時に保存データ復元と一覧更新しておく
            LogUtil.d("PointPrizeListFragment onViewCreated savedInstanceState not null");
            mPointPrizeList = (ArrayList<PrizeData>) SharedPreferencesUtil.loadCacheByEntity(this.STATE_POINT_PRIZE_LIST, new TypeToken<List<PrizeData>>() {
            });
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);
            updateListItem();
            hideProgressBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.d("PointPrizeListFragment onDestroy called");

        //かならずスクロール位置復元をする
        if (this.mRecyclerView != null) {
            // Applied on every resume, including returns from another screen, using the value
            // captured in onPause.
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtil.d("PointPrizeListFragment onPause called");

        // Uses the same rule as onSaveInstanceState, so the value captured here is the one
        // restored on resume.
        if (!"true".equals(this.getString(R.string.screen_orientation_unspecified)) || Configuration.ORIENTATION_LANDSCAPE != this.currentOrientation) {
            LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
            if (linearLayoutManager != null) {
                mFirstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            }
        }

        // Only hides the overlay; the request keeps running until onDestroy unsubscribes it.
        hideProgressBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtil.d("PointPrizeListFragment onDestroy called");

        // Stops the request so its callbacks cannot run after destruction, when getActivity() may
        // be gone.
        if (mPointPrizeListSubscription != null) {
            mPointPrizeListSubscription.unsubscribe();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PointPrizeListFragmentInteractionListener) {
            mPointPrizeListFragmentInteractionListener = (PointPrizeListFragmentInteractionListener) context;
        } else {
            // A host that does not implement the listener fails immediately at attach time.
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
        //ポイントのサマリを受け取るコールバック処理を設定
        if (context instanceof PointCardActivity) {
            // Installed on the activity, replacing any listener it held before; each summary it
            // delivers is stored and triggers a list refresh.
            PointCardActivity.PointSummaryUpdatedListener pointSummaryUpdatedListener = mPointSummary -> {
                this.mPointSummary = mPointSummary;
                updateListItem();
            };
            ((PointCardActivity) context).setPointSummaryUpdatedListener(pointSummaryUpdatedListener);
        }

        currentOrientation = getResources().getConfiguration().orientation;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mPointPrizeListFragmentInteractionListener = null;
    }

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

    /**
     * Implemented by the host to handle the exchange button for a chosen prize.
     */
    public interface PointPrizeListFragmentInteractionListener {
        void onExchangeButtonClick(PrizeData item);
    }
}
