/*
 * Shows a paged list of push notification history fetched from the API, with a progress overlay on
 * the first load and an empty-state panel when nothing comes back. On a fresh view it requests the
 * first ten entries. Scrolling near the end goes through the endless scroll listener, which
 * appends further pages to the same list; after each step the adapter is handed the whole list and
 * refreshed. On save, the list is written as JSON to shared preferences and only the scroll
 * position goes into the Bundle, and both are read back when the view is recreated. Tapping an
 * item records the scroll position and forwards the item to the hosting activity, which must
 * implement the nested listener interface.
 */
package com.lv.imanara.module.pushbox;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.reflect.TypeToken;
import com.lv.imanara.core.base.logic.EndlessScrollListener;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiPushHistoryResult;
import com.lv.imanara.core.maapi.result.entity.PushHistory;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * The host activity is cast both to PushBoxFragmentInteractionListener (checked in onAttach) and
 * to MAActivity (cast unchecked when building the adapter and calling the API), so it must be
 * both.
 */
public class PushBoxFragment extends Fragment {
    /**
     * Bundle key for the scroll position only; the list itself does not travel in the Bundle.
     */
    private static final String STATE_RECYCLER_CURRENT = "STATE_RECYCLER_CURRENT";
    /**
     * Key under which the list is cached as JSON through SharedPreferencesUtil, written on save
     * and read back on recreation.
     */
    private static final String STATE_PUSH_HISTORY_LIST = "STATE_PUSH_HISTORY_LIST";
    /**
     * Replaced outright by the first-page result or by the cache on restore, but appended to in
     * place by each load-more page.
     */
    private ArrayList<PushHistory> mPushHistoryList;
    private PushBoxRecyclerViewAdapter mPushBoxRecyclerViewAdapter;
    private View mProgressLayout;
    private LinearLayout mEmptyLayout;
    private RecyclerView mRecyclerView;
    private PushBoxFragmentInteractionListener mPushBoxFragmentInteractionListener;
    /**
     * Captured once in onAttach and not updated elsewhere here; it decides whether onPause and
     * onSaveInstanceState re-read the scroll position.
     */
    private int currentOrientation;
    /**
     * Row the list scrolls back to in onResume and after restore; set on item tap, in onPause and
     * in onSaveInstanceState.
     */
    private int mFirstVisibleItemPosition;
    /**
     * Holds only the latest request; each new request unsubscribes the previous one first, so
     * results from an earlier call still in flight are dropped.
     */
    private Subscription mPushHistorySubscription;

    /**
     * Builds and colours the views, then either starts the first-page fetch when there is no saved
     * state, or restores the list and position from the cache and Bundle without a network call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.d("PushBoxFragment onCreateView called savedInstanceState:" + savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_push_box, container, false);
        // 全画面背景色を設定
        view.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        // プログレスバー
        mProgressLayout = view.findViewById(R.id.progress_layout);
        mProgressLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        mEmptyLayout = view.findViewById(R.id.empty_layout);
        mEmptyLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // Starts hidden and is shown or hidden only once data arrives or is restored, so it does
        // not appear before the first result.
        mEmptyLayout.setVisibility(View.GONE);

        ImageView emptyImage = view.findViewById(R.id.empty_image);
        emptyImage.setImageResource(R.drawable.no_item_pushbox);

        TextView emptyTitle = view.findViewById(R.id.empty_title);
        emptyTitle.setText(LiteralManager.getInstance().getStr("label_pushbox_list_non_item_tips"));
        emptyTitle.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));


        TextView emptyDescription = view.findViewById(R.id.empty_description);
        emptyDescription.setText(LiteralManager.getInstance().getStr("label_pushbox_list_non_item_description"));
        emptyDescription.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        // Set the adapter
        mPushBoxRecyclerViewAdapter = new PushBoxRecyclerViewAdapter((MAActivity)getActivity(),
                mPushHistoryList, new PushBoxRecyclerViewAdapter.OnPushHistorySelectedListener() {
            @Override
            public void OnPushHistorySelected(PushHistory pushHistory) {
                // Taken before delegating so that onResume can scroll back to roughly where the
                // user tapped when they return.
                mFirstVisibleItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (mPushBoxFragmentInteractionListener != null) {
                    mPushBoxFragmentInteractionListener.onPushHistorySelected(pushHistory);
                }
            }
        });

        mRecyclerView = view.findViewById(R.id.recycler);
        mRecyclerView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setAdapter(mPushBoxRecyclerViewAdapter);

        // The page number passed to onLoadMore is only logged; the request position is taken from
        // the list size instead.
        mRecyclerView.addOnScrollListener(new EndlessScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int current_page) {
                LogUtil.d("PushBoxFragment onLoadMore current_page:" + current_page);

                // Indefinite length, so it stays until onCompleted or onError dismisses it.
                final Snackbar snackbar = Snackbar.make(mRecyclerView, "Loading", Snackbar.LENGTH_INDEFINITE);
                snackbar.show();
                // Cancels any request still running, including the first-page load, so only this
                // page's results reach the list.
                if (mPushHistorySubscription != null) {
                    mPushHistorySubscription.unsubscribe();
                }
                // The second argument is the number of entries already held: with 10 loaded it
                // passes 10, and after one more page of 10 it passes 20.
                mPushHistorySubscription = MaBaasApiUtil.execPushHistory(10, mPushHistoryList.size(), null,
                        ((MAActivity)getActivity()).getWindowId(),
                        ((MAActivity)getActivity()).getUserAgent(),
                        new Observer<MaBaasApiPushHistoryResult>() {
                            @Override
                            public void onCompleted() {
                                LogUtil.d(getActivity().getClass().getName() + " onCompleted");
                                snackbar.dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtil.d(getActivity().getClass().getName() + " onError: " + e.getMessage());
                                snackbar.dismiss();
                                MaBaasApiUtil.checkApiFailure(null, getActivity(), null);
                            }

                            @Override
                            public void onNext(MaBaasApiPushHistoryResult result) {
                                // A missing result or a stat other than "ok" is handed to the
                                // failure handler and the list is left untouched.
                                if (result == null || !"ok".equals(result.stat)) {
                                    LogUtil.d(getActivity().getClass().getName() + " onNext 3");
                                    MaBaasApiUtil.checkApiFailure(result, getActivity(), null);
                                } else {
                                    LogUtil.d(getActivity().getClass().getName() + " onNext 1");
                                    // A null page adds nothing, but the adapter is still
                                    // refreshed; the empty panel is not toggled on this path.
                                    if (result.pushHistoryList != null) {
                                        mPushHistoryList.addAll(result.pushHistoryList);
                                    }

                                    mPushBoxRecyclerViewAdapter.setPushHistoryList(mPushHistoryList);
                                    mPushBoxRecyclerViewAdapter.notifyDataSetChanged();
                                }
                            }
                        }, new retrofit.ErrorHandler() {
                            // Only logs and returns the same error unchanged, so it still reaches
                            // onError.
                            @Override
                            public Throwable handleError(retrofit.RetrofitError e) {
                                LogUtil.d(getActivity().getClass().getName() + " ErrorHandler cause: " + String.valueOf(e));
                                return e;
                            }
                        });


            }
        });

        // A null Bundle means a fresh creation, so data comes from the network; otherwise it comes
        // from the cache.
        if (savedInstanceState == null) {
            showProgressBar();
            if (mPushHistorySubscription != null) {
                mPushHistorySubscription.unsubscribe();
            }
            // Second argument 0 requests the first ten entries.
            mPushHistorySubscription = MaBaasApiUtil.execPushHistory(10, 0, null,
                    ((MAActivity)getActivity()).getWindowId(),
                    ((MAActivity)getActivity()).getUserAgent(),
                    new Observer<MaBaasApiPushHistoryResult>() {
                        @Override
                        public void onCompleted() {
                            LogUtil.d(getActivity().getClass().getName() + " onCompleted");
                            hideProgressBar();
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.d(getActivity().getClass().getName() + " onError: " + e.getMessage());
                            hideProgressBar();
                            // After a failed first load the empty panel appears only if no list is
                            // held, so entries already shown stay visible.
                            if (mPushHistoryList == null || mPushHistoryList.isEmpty()) {
                                showEmptyView();
                            } else {
                                hideEmptyView();
                            }
                            MaBaasApiUtil.checkApiFailure(null, getActivity(), null);
                        }

                        @Override
                        public void onNext(MaBaasApiPushHistoryResult result) {
                            LogUtil.d(getActivity().getClass().getName() + " onNext");
                            // Here the empty panel is shown whatever the list holds, unlike the
                            // onError path.
                            if (result == null || !"ok".equals(result.stat)) {
                                MaBaasApiUtil.checkApiFailure(result, getActivity(), null);
                                showEmptyView();
                            } else {
                                // Replaces any earlier list with the returned page; a null list
                                // falls through to the empty check below.
                                mPushHistoryList = (ArrayList<PushHistory>) result.pushHistoryList;

                                if (mPushHistoryList == null || mPushHistoryList.isEmpty()) {
                                    showEmptyView();
                                } else {
                                    hideEmptyView();
                                }

                                mPushBoxRecyclerViewAdapter.setPushHistoryList(mPushHistoryList);
                                mPushBoxRecyclerViewAdapter.notifyDataSetChanged();
                                // The badge is cleared only after a successful first-page load,
                                // not after load-more pages.
                                updateTabBarBadge();
                            }
                        }
                    }, new retrofit.ErrorHandler() {
                        @Override
                        public Throwable handleError(retrofit.RetrofitError e) {
                            LogUtil.d(getActivity().getClass().getName() + " ErrorHandler cause: " + String.valueOf(e));
                            return e;
                        }
                    });
        } else {
            // No request is made on restore, so the overlay is dismissed straight away.
            hideProgressBar();
            // Reads back the JSON written by onSaveInstanceState under the same key.
            mPushHistoryList = (ArrayList<PushHistory>) SharedPreferencesUtil.loadCacheByEntity(STATE_PUSH_HISTORY_LIST, new TypeToken<List<PushHistory>>() {
            });
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);
            if (mPushHistoryList == null || mPushHistoryList.isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
            mPushBoxRecyclerViewAdapter.setPushHistoryList(mPushHistoryList);
            mPushBoxRecyclerViewAdapter.notifyDataSetChanged();
            // E.g. if row 7 was the first fully visible row when saving, the list reopens at row
            // 7.
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
        return view;
    }

    /**
     * Stamps the current JST time as the last history update and clears the new-item flag before
     * asking the tab bar to refresh its badges.
     */
    private void updateTabBarBadge() {
        PreferencesManager.setLastPushHistoryUpdateDate(MADateTimeUtil.convertToJSTyyyyMMddHHmmss(MADateTimeUtil.nowJSTDateTime()));
        PreferencesManager.setNewlyPushHistoryFlag(false);
        // The activity can be gone by the time the API callback fires, hence the check.
        if (getActivity() != null) {
            ((MAActivity) getActivity()).tabBarController.refreshAllTabBarBadge();
        }
    }

    /**
     * Repeats the restore already done in onCreateView when saved state exists: reloads the cache,
     * resets the adapter and scrolls again.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LogUtil.d("PushBoxFragment onViewCreated called savedInstanceState:" + savedInstanceState);

        if (savedInstanceState != null) {
            LogUtil.d("PushBoxFragment onViewCreated savedInstanceState not null");
            mPushHistoryList = (ArrayList<PushHistory>) SharedPreferencesUtil.loadCacheByEntity(STATE_PUSH_HISTORY_LIST, new TypeToken<List<PushHistory>>(){});

            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);
            mPushBoxRecyclerViewAdapter.setPushHistoryList(mPushHistoryList);
            mPushBoxRecyclerViewAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle saveBundle) {
        super.onSaveInstanceState(saveBundle);

        LogUtil.d("PushBoxFragment onSaveInstanceState called");

        // The whole list goes to shared preferences rather than the Bundle.
        SharedPreferencesUtil.saveCacheByJson(STATE_PUSH_HISTORY_LIST, mPushHistoryList);
        // The position is re-read unless the screen_orientation_unspecified string is "true" and
        // the fragment was attached in landscape; then the last recorded value, such as the one
        // taken on an item tap, is kept.
        if (!(getString(R.string.screen_orientation_unspecified).equals("true") && Configuration.ORIENTATION_LANDSCAPE == currentOrientation)) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (linearLayoutManager != null) {
                mFirstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            }
        }
        // Written on every save, carrying the earlier value when it was not re-read above.
        saveBundle.putInt(STATE_RECYCLER_CURRENT, mFirstVisibleItemPosition);

    }

    /**
     * Cancels the outstanding request so its callbacks, which touch getActivity() and the views,
     * stop after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("PushBoxFragment onDestroy called");
        if (mPushHistorySubscription != null) {
            mPushHistorySubscription.unsubscribe();
        }
    }

    /**
     * Null-guarded so a call made before onCreateView has assigned the layout does nothing.
     */
    private void showEmptyView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.GONE);
        }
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
     * Scrolls to the row recorded on tap, pause or restore.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtil.d("PushBoxFragment onPause called");

        // Same orientation rule as onSaveInstanceState; the first fully visible row stored here is
        // what onResume scrolls back to.
        if (!(getString(R.string.screen_orientation_unspecified).equals("true") && Configuration.ORIENTATION_LANDSCAPE == currentOrientation)) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (linearLayoutManager != null) {
                mFirstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            }
        }
    }

    /**
     * Throws a RuntimeException if the host does not implement the listener, and records the
     * orientation used by the pause and save rules.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PushBoxFragmentInteractionListener) {
            mPushBoxFragmentInteractionListener = (PushBoxFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement PushBoxFragmentInteractionListener");
        }
        currentOrientation = getResources().getConfiguration().orientation;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference; the tap handler checks for null, so taps after detach go
        // nowhere.
        mPushBoxFragmentInteractionListener = null;
    }

    /**
     * Implemented by the host activity to receive the tapped history entry.
     */
    public interface PushBoxFragmentInteractionListener {
        void onPushHistorySelected(PushHistory pushHistory);
    }
}
