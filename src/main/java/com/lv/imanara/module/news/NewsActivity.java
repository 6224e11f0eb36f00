/*
 * Lists news items fetched from the app-info API in a RecyclerView, with a progress overlay while
 * loading and an empty-state layout when there is nothing to show. On a fresh create, the stored
 * last update time (none while the first-info flag is set) goes to the request as latestCreated,
 * and the current JST time is then stored for the next launch. The Rx observer fills the adapter.
 * On recreation, the list is read back from a shared-preferences cache written in
 * onSaveInstanceState, and the scroll position comes from the Bundle. Tap, pause, save and resume
 * all keep mFirstVisibleItemPosition so that the list returns to where the user was.
 */
package com.lv.imanara.module.news;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiAppInfoResult;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.InfoData;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

/**
 * お知らせ一覧画面 .
 *
 */
public class NewsActivity extends MAActivity {

    /**
     * スクリーン名.
     */
    private static final String SCREEN_NAME = "お知らせ一覧";
    /**
     * お知らせ情報のリスト.
     */
    private ArrayList<InfoData> mInfoDataList;

    /**
     * 現在向き.
     */
    private int currentOrientation;

    /**
     * The whole list is kept in shared preferences as JSON under this key, not in the Bundle.
     */
    private final String STATE_INFO_DATA_LIST = "STATE_INFO_DATA_LIST";
    /**
     * Bundle key for the saved scroll position, read back in both onCreateCalled and
     * onRestoreInstanceState.
     */
    private final String STATE_RECYCLER_CURRENT = "STATE_RECYCLER_CURRENT";
    /**
     * Built in onCreateCalled while mInfoDataList is still null; real data arrives later through
     * setInfoDataList followed by notifyDataSetChanged.
     */
    private NewsListRecyclerViewAdapter mNewsListRecyclerAdapter;

    /**
     * お知らせ情報の取得時のsubscription.
     */
    private Subscription mInfoDataSubscription;

    /**
     * お知らせ一覧を表示するRecyclerVIew.
     */
    private RecyclerView mRecyclerView;

    // リストのfirst visible item
    private int mFirstVisibleItemPosition;

    /**
     * プログレスレイアウト.
     */
    private View mProgressLayout;
    /**
     * リストが空の場合に表示するEmptyレイアウト.
     */
    private LinearLayout mEmptyLayout;

    /**
     * {@inheritDoc} .
     */
    @Override
    public void onCreateCalled(@androidx.annotation.Nullable Bundle savedInstanceState) {
        // The layout must be set first, because every findViewById below depends on it.
        setContentView(R.layout.news_activity);
        setToolbarTitleTextColor();
        addTabBar();

        Toolbar mToolbar = (Toolbar) this.findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
        mToolbar.setTitle(getStr("header_news"));

        mProgressLayout = findViewById(R.id.progress_layout);
        mProgressLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        // Emptyレイアウト
        mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        mEmptyLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // 初期は非表示
        mEmptyLayout.setVisibility(View.GONE);


        // 画面回転時に最後の状態をリストに戻すため向きをチェックする
        currentOrientation = getResources().getConfiguration().orientation;

        ImageView textView1 = (ImageView) findViewById(R.id.empty_image);
        textView1.setImageResource(R.drawable.no_item_news);

        TextView textView2 = (TextView) findViewById(R.id.empty_title);
        textView2.setText(LiteralManager.getInstance().getStr("label_news_list_non_item_tips"));
        textView2.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        TextView textView3 = (TextView) findViewById(R.id.empty_description);
        textView3.setText(LiteralManager.getInstance().getStr("label_news_list_non_item_description"));
        textView3.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        //  RecyclerView＆アダプター
        mNewsListRecyclerAdapter = new NewsListRecyclerViewAdapter(mInfoDataList, selectedData -> {
            // 現在のリストポジションを記録
            mFirstVisibleItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                    .findFirstVisibleItemPosition();
            // お知らせ情報をUserデータに設定
            User.getInstance().setSelectedNewsData(getApplicationContext(),
                    selectedData);

            //Google Analytics
            GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_NEWS_LIST_ITEM", (selectedData).getId());

            // Navigation comes last, after the position and the selected item are recorded,
            // because NewsDetailActivity reads the selection from User.
            Logic logic = new Logic(NewsActivity.this);
            logic.transNewsDetail(new HashMap<String, String>());
        });
        // The adapter's click lambda was created before this field is assigned, but it reads
        // mRecyclerView only when a row is tapped, by which time the field is set.
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mRecyclerView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setAdapter(mNewsListRecyclerAdapter);

        // A null Bundle means a fresh create, so data is fetched. Otherwise the cached list is
        // reused and no request is made.
        if (savedInstanceState == null) {

            // 画面作成時のみ
            showProgressBar();

            // One timestamp serves both as the argument to getLastUpdateDate and as the new stored
            // value, so the next fresh launch reads back exactly this moment.
            DateTime nowJst = MADateTimeUtil.nowJSTDateTime();

            // Stays null while the first-info flag is true, and null is then what execAppInfo
            // receives.
            String latestCreated = null;
            //  アプリ再インストール時又は初回起動時お知らせ一覧を取得する
            if (!PreferencesManager.getFirstInfoFlag()) {

                //  アプリの再インストール又はお知らせ一覧の初回起動でなければ
                //  最新のお知らせの時刻をundatedに設定

                // 配信マスター最終更新日を取得する
                String lastUpdateDate = PreferencesManager.getLastUpdateDate(MADateTimeUtil.convertToJSTyyyyMMddHHmmss(nowJst));
                // Must be read before setLastUpdateDate below, which overwrites the stored value
                // with the current time.
                latestCreated = lastUpdateDate;
            }

            // 初回起動フラグを変更する
            PreferencesManager.setFirstInfoFlag(false);
            // 最終更新日を現在時刻で更新する
            PreferencesManager.setLastUpdateDate(MADateTimeUtil.convertToJSTyyyyMMddHHmmss(nowJst));

            // お知らせ一覧データを取得する
            if (mInfoDataSubscription != null) {
                // Unsubscribes any earlier request so that a second observer cannot also write to
                // the list.
                mInfoDataSubscription.unsubscribe();
            }

            // The call is asynchronous: the observer callbacks run later, and the progress overlay
            // stays up until onCompleted or onError.
            mInfoDataSubscription = MaBaasApiUtil.execAppInfo(latestCreated, getWindowId(), getUserAgent(), new Observer<MaBaasApiAppInfoResult>() {
                @Override
                public void onCompleted() {
                    LogUtil.d(getClass().getName() + " onCompleted");
                    // The list was already updated in onNext, so completion only removes the
                    // overlay.
                    hideProgressBar();
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.d(getClass().getName() + " onError: " + e.getMessage());
                    hideProgressBar();
                    // A list from an earlier response stays on screen after a failure; only a null
                    // or empty list shows the empty layout.
                    if (mInfoDataList == null || mInfoDataList.isEmpty()) {
                        showEmptyView();
                    } else {
                        hideEmptyView();
                    }
                    // Passes a null result, unlike the non-ok branch in onNext, which passes the
                    // result it received.
                    MaBaasApiUtil.checkApiFailure(null, NewsActivity.this, null);
                }

                @Override
                public void onNext(MaBaasApiAppInfoResult maBaasApiAppInfoResult) {
                    LogUtil.d(getClass().getName() + " onNext");
                    // Only a non-null result whose stat is exactly "ok" replaces the list. Any
                    // other result leaves the previous list in the adapter but still shows the
                    // empty layout.
                    if (maBaasApiAppInfoResult != null && "ok".equals(maBaasApiAppInfoResult.stat)) {
                        // Replacing the field also makes onSaveInstanceState cache this new list.
                        mInfoDataList = (ArrayList<InfoData>) maBaasApiAppInfoResult.infoDataList;
                        if (mInfoDataList == null || mInfoDataList.isEmpty()) {
                            showEmptyView();
                        } else {
                            hideEmptyView();
                        }
                        mNewsListRecyclerAdapter.setInfoDataList(mInfoDataList);

                        // A full refresh is used because the whole list reference was swapped, not
                        // single items.
                        mNewsListRecyclerAdapter.notifyDataSetChanged();
                    } else {
                        MaBaasApiUtil.checkApiFailure(maBaasApiAppInfoResult, NewsActivity.this, null);
                        showEmptyView();
                    }
                }
            }, new ErrorHandler() {
                @Override
                public Throwable handleError(RetrofitError cause) {
                    LogUtil.d(getClass().getName() + " ErrorHandler cause: " + cause);
                    // Returns the Retrofit error unchanged after logging it, so it reaches onError
                    // as is.
                    return cause;
                }
            });

        } else {

            hideProgressBar();

            // Reads back the JSON that onSaveInstanceState cached; a null or empty result shows
            // the empty layout below.
            mInfoDataList = (ArrayList<InfoData>) SharedPreferencesUtil.loadCacheByEntity(STATE_INFO_DATA_LIST, new TypeToken<List<InfoData>>() {
            });

            if (mInfoDataList == null || mInfoDataList.isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
            }

            // Bundle.getInt returns 0 when the key is absent, which scrolls to the top.
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);
            mNewsListRecyclerAdapter.setInfoDataList(mInfoDataList);
            mNewsListRecyclerAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }

    }

    /**
     * {@inheritDoc} .
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Sent on every start, including a return from the detail screen.
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Repeats the cache and position restore from the restore branch of onCreateCalled and
        // refreshes the adapter again. The empty layout is not toggled here.
        mInfoDataList = (ArrayList<InfoData>) SharedPreferencesUtil.loadCacheByEntity(STATE_INFO_DATA_LIST, new TypeToken<List<InfoData>>() {
        });
        mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);

        mNewsListRecyclerAdapter.setInfoDataList(mInfoDataList);
        mNewsListRecyclerAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the scroll position goes into the Bundle; the list itself is written to shared
        // preferences just below.
        super.onSaveInstanceState(savedInstanceState);
        // スクロール状態を保持する

        // かつ画面変更の際の向きを保持
        SharedPreferencesUtil.saveCacheByJson(STATE_INFO_DATA_LIST, mInfoDataList);
        // 画面回転で選択した状態にするため値を保存しておく
        // 回転可能な設定で横向きのとき以外は表示位置を記録する
        if (!"true".equals(getString(R.string.screen_orientation_unspecified)) || Configuration.ORIENTATION_LANDSCAPE != currentOrientation) {
            // The position is re-read unless screen_orientation_unspecified is "true" and the
            // orientation recorded at create was landscape. In that one case, the value kept from
            // pause or the last tap is saved instead. For example, a build whose setting is not
            // "true" re-reads the position even in landscape.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (linearLayoutManager != null) {
                // This uses the first completely visible row, while the tap handler uses the first
                // visible row, so the two can differ by one. When no row is fully visible, as with
                // an empty list, LinearLayoutManager returns RecyclerView.NO_POSITION (-1).
                mFirstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            }
        }

        // Written on every save, whether or not the position was re-read above.
        savedInstanceState.putInt(STATE_RECYCLER_CURRENT, mFirstVisibleItemPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mInfoDataSubscription != null) {
            // Unsubscribing stops the request's callbacks from reaching the views of this
            // destroyed activity.
            mInfoDataSubscription.unsubscribe();
        }
    }

    /**
     * Emptyレイアウト表示.
     */
    private void showEmptyView() {
        // Does nothing if the empty layout has not been looked up yet.
        if (null != mEmptyLayout) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Emptyレイアウト非表示.
     */
    private void hideEmptyView() {
        // Same null guard as showEmptyView.
        if (null != mEmptyLayout) {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * プログレスバー表示.
     */
    private void showProgressBar() {
        // Does nothing if the progress layout has not been looked up yet.
        if (null != mProgressLayout) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * プログレスバー非表示.
     */
    private void hideProgressBar() {
        // Called from onCompleted and from onError, and the null check lets either run without a
        // found layout.
        if (null != mProgressLayout) {
            mProgressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 画面から戻ってきたとき選択した状態にする
        if (null != mRecyclerView) {
            // Scrolls back to the position recorded on tap, pause or restore when the user
            // returns, for example from the detail screen.
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 回転可能な設定で横向きのとき以外は表示位置を記録する
        if (!"true".equals(getString(R.string.screen_orientation_unspecified)) || Configuration.ORIENTATION_LANDSCAPE != currentOrientation) {
            // Applies the same orientation rule as onSaveInstanceState, so a rotation-enabled
            // landscape screen keeps its earlier position.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (linearLayoutManager != null) {
                mFirstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            }
        }
    }
}
