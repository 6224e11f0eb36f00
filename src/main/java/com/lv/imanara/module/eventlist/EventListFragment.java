/*
 * Shows a scrolling list of calendar events fetched from Google Calendar, starting at midnight of
 * the current JST day, with a progress overlay and an empty-state panel. onCreateView builds the
 * views and the adapter, then either makes the first request (fresh start) or restores the items
 * from a SharedPreferences cache and the scroll position and page token from the Bundle. An
 * endless-scroll listener asks for later pages with the stored next-page token and appends them to
 * the same list. Row clicks go to the host activity, which onAttach requires to implement the
 * listener interface. A single Subscription field holds the request in flight: each new request
 * cancels the previous one, and onDestroy cancels the last.
 */
package com.lv.imanara.module.eventlist;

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
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.googleapi.GoogleCalendarApiUtil;
import com.lv.imanara.core.googleapi.entity.Events;
import com.lv.imanara.core.googleapi.entity.Item;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

/**
 *
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link EventListFragmentInteractionListener}
 * interface.
 */
public class EventListFragment extends Fragment {

    // 定数
    // 一次取得用
    private static final String API_PARAM_LIMIT = "30";
    // ステートセーブ用
    // アイテムリスト用
    private static final String STATE_ITEM_LIST = "STATE_ITEM_LIST";
    // レコードのカレント位置用
    private static final String STATE_RECYCLER_CURRENT = "STATE_RECYCLER_CURRENT";
    // 次ページトークン用
    private static final String STATE_NEXT_PAGE_TOKEN = "STATE_NEXT_PAGE_TOKEN";

    /**
     * Set in onAttach and cleared in onDetach; every click handler checks it for null, so clicks
     * that arrive after detach are dropped.
     */
    private EventListFragmentInteractionListener mEventListFragmentInteractionListener;

    // 縦横回転をロックする必要があるかを判断するための
    private int currentOrientation;

    private RecyclerView mRecyclerView;
    private EventListRecyclerViewAdapter mEventListRecyclerViewAdapter;
    /**
     * Items shown by the adapter; null until the first page arrives or the cache is restored,
     * replaced wholesale by the first page and appended to by each later page.
     */
    private ArrayList<Item> mItems;
    /**
     * Token returned with the last page; null both before the first response and after the last
     * page, and in either case onLoadMore fetches nothing.
     */
    private String mNextPageToken;
    /**
     * Handle of the only request in flight; it is unsubscribed before a new request is assigned
     * and in onDestroy, so at most one response stream feeds mItems at a time.
     */
    private Subscription mGoogleApiSubscription;
    /**
     * Scroll position to return to. It is recorded by the detail, calendar and location clicks, by
     * onPause and by onSaveInstanceState, and is applied in onResume and on restore; it is 0 if
     * never set.
     */
    private int mFirstVisibleItemPosition;
    private View mProgressLayout;
    private LinearLayout mEmptyLayout;

    public EventListFragment() {
    }

    @SuppressWarnings("unused")
    public static EventListFragment newInstance() {
        return new EventListFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        final View view = inflater.inflate(R.layout.fragment_event_list, container, false);

        // プログレス背景色設定
        mProgressLayout = view.findViewById(R.id.progress_layout);
        mProgressLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        // 空件数用背景色設定
        mEmptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        mEmptyLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // Hidden until a response or a restore decides whether the list is empty.
        mEmptyLayout.setVisibility(View.GONE);
        final ImageView mImageView = (ImageView) view.findViewById(R.id.empty_image);
        mImageView.setImageResource(R.drawable.no_item_event_list);
        final TextView emptyTitle = (TextView) view.findViewById(R.id.empty_title);
        emptyTitle.setText(LiteralManager.getInstance().getStr("label_eventlist_list_non_item_tips"));
        emptyTitle.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        final TextView emptyDescription = (TextView) view.findViewById(R.id.empty_description);
        emptyDescription.setText(LiteralManager.getInstance().getStr("label_eventlist_list_non_item_description"));
        emptyDescription.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        // On a fresh start mItems is still null here, so the adapter receives its real list later
        // through setItems; getActivity() is cast to MAActivity, so a host that is not an
        // MAActivity throws ClassCastException here.
        mEventListRecyclerViewAdapter = new EventListRecyclerViewAdapter(mItems,
            new EventListRecyclerViewAdapter.OnEventListSelectedListener() {

                // Unlike the other three handlers, this one forwards the click without recording
                // the scroll position.
                @Override
                public void onImageClick(Item item) {
                    // このフラグメントを利用しているアクティビティ側にクリックされた際のデータを通知
                    if (mEventListFragmentInteractionListener != null) {
                        mEventListFragmentInteractionListener.onImageClick(item);
                    }
                }

                // The position is captured before the host is notified, because the host may open
                // another screen; onResume then scrolls back to this row.
                @Override
                public void onDetailButtonClick(Item item) {
                    // 現在のレコードカレントの位置を保持
                    mFirstVisibleItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    // このフラグメントを利用しているアクティビティ側にクリックされた際のデータを通知
                    if (mEventListFragmentInteractionListener != null) {
                        mEventListFragmentInteractionListener.onDetailButtonClick(item);
                    }
                }

                @Override
                public void onAddCalendarButtonClick(Item item) {
                    // 現在のレコードカレントの位置を保持
                    mFirstVisibleItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    // このフラグメントを利用しているアクティビティ側にクリックされた際のデータを通知
                    if (mEventListFragmentInteractionListener != null) {
                        mEventListFragmentInteractionListener.onAddCalendarButtonClick(item);
                    }
                }

                @Override
                public void onLocationButtonClick(Item item) {
                    // 現在のレコードカレントの位置を保持
                    mFirstVisibleItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    // このフラグメントを利用しているアクティビティ側にクリックされた際のデータを通知
                    if (mEventListFragmentInteractionListener != null) {
                        mEventListFragmentInteractionListener.onLocationButtonClick(item);
                    }
                }
            }, (MAActivity) getActivity());

        // RecyclerView
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        // Background Color
        mRecyclerView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // LayoutManager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        // Adapter
        mRecyclerView.setAdapter(mEventListRecyclerViewAdapter);


        // ListView無限ロードの実装
        mRecyclerView.addOnScrollListener(new EndlessScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()) {
            // The page number from EndlessScrollListener is only logged; paging relies on
            // mNextPageToken alone. The start time is rebuilt on every call: the current JST time
            // is truncated to midnight and printed without milliseconds, giving a value ending in
            // T00:00:00+09:00, so only events from today onward are requested. Apart from the page
            // token, the arguments are identical to those of the initial request.
            @Override
            public void onLoadMore(int current_page) {
                // Load more items here, subscribe to adapter data set changed.

                LogUtil.d("EventListActivity onLoadMore current_page:" + current_page);
                // 次のPageTokenがあるかを確認
                if (mNextPageToken != null) {
                    // 取得中はロードメッセージを表示する
                    final Snackbar snackbar =
                        Snackbar.make(mRecyclerView, "Loading", Snackbar.LENGTH_INDEFINITE);
                    // LENGTH_INDEFINITE keeps the message on screen until onCompleted or onError
                    // dismisses it.
                    snackbar.show();

                    // 現在日時の取得
                    final DateTime dateTime = new DateTime(MADateTimeUtil.DATE_TIME_ZONE_JST);
                    // 当日最初の時間
                    final DateTime todayDateTime = dateTime.withTimeAtStartOfDay();
                    // 指定のフォーマットで出力
                    final String startTime = ISODateTimeFormat.dateTimeNoMillis().print(todayDateTime);

                    // Retrofitの中断処理
                    if (mGoogleApiSubscription != null)
                        mGoogleApiSubscription.unsubscribe();

                    // Googleカレンダー取得
                    mGoogleApiSubscription = GoogleCalendarApiUtil.execGet(
                        ModuleSettingManager.getInstance().getEventList().getString("calendar_id"),
                        CoreUtil.getGoogleApiKey(getContext()),
                        "startTime",
                        "true",
                        "Asia/Tokyo",
                        startTime,
                        null,
                        API_PARAM_LIMIT,
                        mNextPageToken,
                        new Observer<Events>() {
                            // Dismisses the loading message once the page stream finishes
                            // normally.
                            @Override
                            public void onCompleted() {
                                LogUtil.d(getClass().getPackage().getName() + " onCompleted");
                                // 取得完了後はロードメッセージは消す
                                snackbar.dismiss();
                            }

                            // The token is left unchanged on failure, so the same page is
                            // requested again if onLoadMore fires later.
                            @Override
                            public void onError(Throwable throwable) {
                                // Error
                                LogUtil.d(getClass().getPackage().getName() + " Error : " + throwable.toString());
                                // 取得完了後はロードメッセージは消す
                                snackbar.dismiss();
                                // エラー画面へ遷移
                                MaBaasApiUtil.checkApiFailure(null, getActivity(), null);
                            }

                            @Override
                            public void onNext(Events events) {
                                // Appends a copy of the page to mItems and replaces the token. For
                                // example, 30 rows shown plus a full page of 30 gives 60; a
                                // response without a next token ends further loading.
                                LogUtil.d(getClass().getName() + " onNext events: " + events.summary + " nextPageToken: " + events.nextPageToken);
                                // リストに追加
                                mItems.addAll(new ArrayList<Item>(events.items));
                                // nextPageTokenを保持
                                mNextPageToken = events.nextPageToken;
                                // データをアダプタにセットし更新
                                mEventListRecyclerViewAdapter.setItems(mItems);
                                // A full rebind is used because the whole list is handed to the
                                // adapter again rather than just the appended range.
                                mEventListRecyclerViewAdapter.notifyDataSetChanged();
                            }
                        },
                        new ErrorHandler() {
                            // Logs the failure kind and returns the cause unchanged, so the error
                            // still reaches the observer's onError.
                            @Override
                            public Throwable handleError(RetrofitError cause) {
                                LogUtil.d("handleError Comes! cause.getKind: " + cause.getKind());
                                return cause;
                            }
                        }
                    );

                } else {
                    LogUtil.d("EventListActivity onLoadMore mNextPageToken: " + mNextPageToken);
                }

            }
        });

        // ステートセーブではなく、初めてのアクセスの場合
        if (savedInstanceState == null) {
            // 表示前にプログレスバーを表示して、データ更新・取得完了後に消す
            showProgressBar();

            // 現在日時の取得
            final DateTime dateTime = new DateTime(MADateTimeUtil.DATE_TIME_ZONE_JST);
            // 当日最初の時間
            final DateTime todayDateTime = dateTime.withTimeAtStartOfDay();
            // 指定のフォーマットで出力
            final String startTime = ISODateTimeFormat.dateTimeNoMillis().print(todayDateTime);

            // Retrofitの中断処理
            if (mGoogleApiSubscription != null)
                mGoogleApiSubscription.unsubscribe();

            // Googleカレンダー取得
            mGoogleApiSubscription = GoogleCalendarApiUtil.execGet(
                ModuleSettingManager.getInstance().getEventList().getString("calendar_id"),
                CoreUtil.getGoogleApiKey(getContext()),
                "startTime",
                "true",
                "Asia/Tokyo",
                startTime,
                null,
                API_PARAM_LIMIT,
                null,
                new Observer<Events>() {
                    // Passing a null page token makes this the request for the first page; this
                    // callback removes the progress overlay shown just before the call.
                    @Override
                    public void onCompleted() {
                        LogUtil.d(getClass().getName() + " onCompleted");
                        // プログレスバーを非表示に変更
                        hideProgressBar();
                    }

                    // The empty panel is shown if nothing has been loaded yet, so a failed first
                    // load leaves the empty state behind the error handling.
                    @Override
                    public void onError(Throwable throwable) {
                        // Error
                        LogUtil.d(getClass().getName() + " Error : " + throwable.toString());
                        // プログレスバーを非表示に変更
                        hideProgressBar();
                        // 空表示
                        if (mItems == null || mItems.isEmpty()) {
                            showEmptyView();
                        } else {
                            hideEmptyView();
                        }
                        // エラー画面へ遷移
                        MaBaasApiUtil.checkApiFailure(null, getActivity(), null);
                    }

                    // Replaces mItems with the first page instead of appending, then chooses the
                    // empty or list state from its size and stores the token that later scrolling
                    // uses.
                    @Override
                    public void onNext(Events events) {
                        LogUtil.d(getClass().getName() + " onNext events: " + events.summary + " nextPageToken: " + events.nextPageToken);
                        // リストに追加
                        mItems = new ArrayList<Item>(events.items);
                        // nextPageTokenを保持
                        mNextPageToken = events.nextPageToken;
                        // 空表示
                        if (mItems == null || mItems.isEmpty()) {
                            showEmptyView();
                        } else {
                            hideEmptyView();
                        }
                        // データをアダプタにセットし更新
                        mEventListRecyclerViewAdapter.setItems(mItems);
                        mEventListRecyclerViewAdapter.notifyDataSetChanged();
                    }
                },
                new ErrorHandler() {
                    // Same pass-through handler as the paging request: it logs and returns the
                    // cause, leaving the reaction to onError.
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        LogUtil.d(getClass().getName() + " ErrorHandler cause: " + cause);
                        return cause;
                    }
                }
            );

        } else {
            // ステートセーブ時
            // プログレスバーを非表示に変更
            hideProgressBar();
            // データの復旧
            mItems = (ArrayList<Item>) SharedPreferencesUtil.loadCacheByEntity(STATE_ITEM_LIST, new TypeToken<List<Item>>() {
            });
            // 空表示
            if (mItems == null || mItems.isEmpty()) {
                // On re-creation the items come from the SharedPreferences cache written by
                // onSaveInstanceState, not from the Bundle; a missing or empty cache shows the
                // empty panel.
                showEmptyView();
            } else {
                hideEmptyView();
            }
            // 当時のレコードカレントの復旧
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);
            // 次ページトークンの復旧
            mNextPageToken = savedInstanceState.getString(STATE_NEXT_PAGE_TOKEN);
            // データの更新
            mEventListRecyclerViewAdapter.setItems(mItems);
            // The restored token lets scrolling continue paging from where it stopped, and the
            // adapter receives the cached list before the saved position is applied.
            mEventListRecyclerViewAdapter.notifyDataSetChanged();
            // This scroll is requested before the first layout; onResume requests the same
            // position again once the fragment is visible.
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }

        // The progress, empty and list states were all decided above, so the view is returned
        // fully prepared.
        return view;
    }

    /**
     * Runs after onCreateView with the same Bundle and repeats the cache and position restore; the
     * page token is not read here, so the value set in onCreateView stays.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            // データの復旧
            mItems = (ArrayList<Item>) SharedPreferencesUtil.loadCacheByEntity(STATE_ITEM_LIST, new TypeToken<List<Item>>() {
            });
            // 当時のレコードカレントの復旧
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);
            // データの更新
            mEventListRecyclerViewAdapter.setItems(mItems);
            mEventListRecyclerViewAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    /**
     * Only the position and token go into the Bundle; the item list is written as JSON to
     * SharedPreferences under STATE_ITEM_LIST and read back in onCreateView and onViewCreated.
     */
    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // データの保持
        SharedPreferencesUtil.saveCacheByJson(STATE_ITEM_LIST, mItems);
        // 現在のレコードカレントの位置を保持
        // 縦横回転時の挙動がおかしいため対処
        if (!("true".equals(getString(R.string.screen_orientation_unspecified))) || Configuration.ORIENTATION_LANDSCAPE != currentOrientation) {
            // The position is recaptured unless the orientation resource is "true" and the
            // orientation recorded in onAttach was landscape; in that one case the value from the
            // last click or onPause is saved instead.
            final LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (mLayoutManager != null) {
                mFirstVisibleItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
            }
        }
        // Saved after the optional recapture above, so the Bundle holds either the fresh first
        // fully visible row or the earlier recorded one.
        savedInstanceState.putInt(STATE_RECYCLER_CURRENT, mFirstVisibleItemPosition);
        savedInstanceState.putString(STATE_NEXT_PAGE_TOKEN, mNextPageToken);
    }

    /**
     * Cancelling here stops any pending response from updating mItems, the adapter or the overlays
     * after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("EventListFragment onDestroy called");
        // Retrofitの中断処理
        if (mGoogleApiSubscription != null)
            mGoogleApiSubscription.unsubscribe();
    }

    /**
     * Each of these four helpers checks for null, so it does nothing if called before onCreateView
     * has assigned the layouts.
     */
    private void showEmptyView() {
        if (mEmptyLayout != null)
            mEmptyLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        if (mEmptyLayout != null)
            mEmptyLayout.setVisibility(View.GONE);
    }

    private void showProgressBar() {
        if (mProgressLayout != null)
            mProgressLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        if (mProgressLayout != null)
            mProgressLayout.setVisibility(View.GONE);
    }

    /**
     * Returns to the last recorded row after another screen was opened or the fragment was
     * re-created; with nothing recorded it scrolls to 0, the top.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 取得済みの最後のカレント位置にスクロール
        // 取得していなければ0で問題なしのはず
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    /**
     * Uses the same condition as onSaveInstanceState: when the orientation resource is "true" and
     * the attach-time orientation was landscape, the position recorded earlier is kept rather than
     * re-read here.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 縦横回転ロックがかかっているかどうかでonPauseのタイミングが変わる問題へ対応
        // 回転ロックがかかっているか
        if (!("true".equals(getString(R.string.screen_orientation_unspecified))) || Configuration.ORIENTATION_LANDSCAPE != currentOrientation) {
            // 現在のレコードカレントの位置を保持
            final LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (mLayoutManager != null) {
                mFirstVisibleItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
            }
        }
    }

    /**
     *
     * @param context The context.
     */
    @Override
    public void onAttach(final Context context) {
        // The orientation read at attach time is what onPause and onSaveInstanceState compare
        // against; it is set only when the host passes the interface check.
        super.onAttach(context);
        // A host that does not implement the listener fails at once with a RuntimeException
        // instead of silently losing clicks.
        if (context instanceof EventListFragmentInteractionListener) {
            mEventListFragmentInteractionListener = (EventListFragmentInteractionListener) context;
            // 縦横回転をロックする必要があるかを判断するための
            currentOrientation = getResources().getConfiguration().orientation;
        } else {
            throw new RuntimeException(context.toString()
                + " must implement EventListFragmentInteractionListener");
        }
    }

    /**
     * Clearing the reference stops click callbacks from reaching an activity that has been
     * detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mEventListFragmentInteractionListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * そのアクティビティがこのフラグメントを呼び出すことができるよう、実装を求めること
     * 通知を呼び出し元のアクティビティに行うためのリスナーの定義
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * サポートアクティビティを選択し、このフラグメントに応答している。
     * Implement指定されているアクティビティの呼び出し
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface EventListFragmentInteractionListener {
        /**
         * Each method receives the Item bound to the clicked row; the fragment records the first
         * visible position before calling the detail, calendar and location methods, but not
         * before onImageClick.
         */
        void onDetailButtonClick(Item item);
        void onAddCalendarButtonClick(Item item);
        void onLocationButtonClick(Item item);
        void onImageClick(Item item);
    }
}
