/*
 * Shows the user's stamp cards: it fetches the card list from the backend API each time the screen
 * resumes or reloads, keeps only cards that can still be checked in or were completed at least
 * once, picks one card and redraws the whole screen from it. The shared state is mStampCards and
 * mCurrentStampCard, which the API observer or the card-picker dialog set, and
 * mSelectedStampCardId, which starts from saved preferences or an intent extra.
 * onRefreshStampCardData rebuilds the header, counts, stamp grid or progress bar, description
 * button and prize rows, and calls prepareStampsGrid to fill the grid cells. onPause cancels the
 * pending request and any prize exchange and clears the views built at run time.
 */
package com.lv.imanara.module.stamp;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.GridPattern;
import com.lv.imanara.core.base.util.GridUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetStampCardResult;
import com.lv.imanara.core.maapi.result.entity.PrizeData;
import com.lv.imanara.core.maapi.result.entity.StampCard;
import com.dortalor.R;
import com.dortalor.databinding.ActivityStampCardBinding;
import com.dortalor.databinding.RowdataPrizeBinding;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

/**
 * The order of calls matters: onCreateCalled draws the empty state with no data, onResume starts
 * the fetch, and the observer's onNext or onError sets the card fields and calls
 * onRefreshStampCardData again to draw the result.
 */
public class StampCardActivity extends MAActivity {

    /***** Fields *****/
    /** 画面名 */
    private static final String SCREEN_NAME = "スタンプカード";

    /** Binding Class */
    private ActivityStampCardBinding mActivityStampCardBinding;
    /** StampCard 一覧 */
    private List<StampCard> mStampCards;
    /** 現在表示中の StampCard */
    private StampCard mCurrentStampCard;
    /** 現在選択中(表示中)の StampCardId */
    private String mSelectedStampCardId;
    /** 現在選択中(表示中)の StampCard 取得 API 用 Subscription */
    private Subscription mGetStampCardApiSubscription;
    /** 賞品交換処理用エンティティ */
    private PrizeExchanger mPrizeExchanger;

    /***** Initialize and Destroy *****/
    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        // 表示に関する処理
        mActivityStampCardBinding = DataBindingUtil.setContentView(this, R.layout.activity_stamp_card);
        // A blank but non-empty title is set before setSupportActionBar so the toolbar shows no
        // text of its own; the visible title is driven by the collapsing layout listener below.
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(" ");
        setSupportActionBar(toolbar);
        addTabBar();
        final CollapsingToolbarLayout collapsingToolbarLayout = mActivityStampCardBinding.toolbarLayout;
        // verticalOffset runs from 0 when the bar is fully expanded to minus the total scroll
        // range when it is fully collapsed, so the card title appears only in the fully collapsed
        // state. Example: range 400, offset -400 gives 0 and sets the card title; offset -150 with
        // isShow true blanks the title and clears isShow.
        mActivityStampCardBinding.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Tracks whether a title is currently shown, so the blank title is written only once
            // per change from collapsed to expanded instead of on every scroll callback.
            boolean isShow = false;
            // -1 marks the range as not yet measured; it is read on the first callback and then
            // kept for later calls.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // With no card, the generic name is set and isShow becomes true, so in the same
                // call the else-if branch blanks it again unless the bar is fully collapsed.
                // Because the empty state collapses the app bar, the generic name is what remains
                // visible there.
                if (mCurrentStampCard == null) {
                    collapsingToolbarLayout.setTitle(getStr("stamp_card_name"));
                    isShow = true;
                }

                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    if (mCurrentStampCard != null) {
                        collapsingToolbarLayout.setTitle(mCurrentStampCard.cardTitle);
                    }
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;
                }
            }
        });
        // Checks in through Logic with an empty parameter map, after sending the current card ID
        // to analytics; the square button below runs the same steps, so both entry points record
        // the same event.
        mActivityStampCardBinding.fab.setOnClickListener((View v) -> {
            // Google Analytics 送信
            GoogleAnalyticsUtil.send(getApplicationContext(), " TAPPED_STAMPCARD_CHECKIN ", getStampCardIdForAnalytics());

            Logic l = new Logic(StampCardActivity.this);
            HashMap<String,String> param = new HashMap<String,String>();
            l.checkIn(param);
        });
        mActivityStampCardBinding.content.squareCheckInButton.setText(getStr("checkin_button"));
        // Same action as the floating button, offered inside the content area; both are shown or
        // hidden together in onRefreshStampCardData.
        mActivityStampCardBinding.content.squareCheckInButton.setOnClickListener((View v) -> {
            // Google Analytics 送信
            GoogleAnalyticsUtil.send(getApplicationContext(), " TAPPED_STAMPCARD_CHECKIN ", getStampCardIdForAnalytics());

            Logic l = new Logic(StampCardActivity.this);
            HashMap<String,String> param = new HashMap<String,String>();
            l.checkIn(param);
        });

        // 各種変数の初期化
        mStampCards = null;
        // Both card fields start null so the first redraw shows the empty state until the API
        // answers.
        mCurrentStampCard = null;
        // The intent extra takes precedence over the saved ID. Removing the extra after reading it
        // means later reads of this activity's intent no longer see it, so only the saved ID or a
        // later choice decides the selection.
        mSelectedStampCardId = SharedPreferencesUtil.getString("STAMP_CARD_CURRENT_SELECTED_ID", null);
        if (getIntent().getStringExtra("PARAM_KEY_STAMPCARD_ID") != null) {
        	mSelectedStampCardId = getIntent().getStringExtra("PARAM_KEY_STAMPCARD_ID");
        }
        getIntent().removeExtra("PARAM_KEY_STAMPCARD_ID");

        // Draws the empty state without animation while no data exists; the real fetch starts from
        // onResume, which runs after this.
        onRefreshStampCardData(false);

        // 各カラー指定
        mActivityStampCardBinding.stampCardCoordinator.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mActivityStampCardBinding.content.stampCardExistsLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mActivityStampCardBinding.content.noStampCardsLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        // スタンプカードが無いときの表示
        mActivityStampCardBinding.content.noStampCardsTips.setText(getStr("label_stamp_card_non_item_tips"));
        mActivityStampCardBinding.content.noStampCardsDescription.setText(getStr("label_stamp_card_non_item_description"));
    }

    /**
     * カードを切り替える用のオプションメニューを表示する
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The change-card item is inflated here but its visibility is set by execGetStampCard's
        // onNext once the card count is known.
        getMenuInflater().inflate(R.menu.menu_stamp_card, menu);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        MenuItem menuItem = toolbar.getMenu().findItem(R.id.action_change_card);
        // The title comes from getStr, like the other texts on this screen, rather than from the
        // menu resource.
        menuItem.setTitle(getStr("change_card_button"));
        return true;
    }

    /**
     * Google Analytics に送信するスタンプカードIDを取得する。
     * @return スタンプカードID。取得できない場合は空文字。
     */
    private String getStampCardIdForAnalytics() {
        // An empty string rather than null is returned so the analytics calls always get a label,
        // even before a card is loaded.
        String ret = "";
        if (mCurrentStampCard != null && mCurrentStampCard.cardId != null) {
            ret = mCurrentStampCard.cardId;
            LogUtil.d("GA:StampCardID: " + ret);
        }
        return ret;
    }

    /**
     * 表示中スタンプカード変更処理
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every branch returns false, so normal menu processing continues after the dialog is
        // shown.
        if (id == R.id.action_change_card) {
            // Google Analytics 送信
            GoogleAnalyticsUtil.send(getApplicationContext(), " TAPPED_STAMPCARD_CARDCHANGE ", "");

            // 切り替え可能なカードが2枚以上ない場合
            if (mStampCards == null || mStampCards.size() <= 1) {
                // With no cards or a single card there is nothing to switch to, which matches the
                // rule in onNext that shows this item only for two or more cards.
                return false;
            }
            showCardSelectDialog();
            return false;
        }
        return false;
    }

    /**
     * スタンプカード切り替え処理
     */
    private void showCardSelectDialog() {
    	final StampCardActivity act = StampCardActivity.this;

    	AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle("スタンプカード一覧")
               .setAdapter(new StampCardListAdapter(this, (ArrayList<StampCard>) mStampCards), (DialogInterface dialog, int which) -> {
                   // The chosen ID is kept only in memory here; preferences are written only when
                   // onNext falls back to the first card, so a manual choice holds until the
                   // activity's state is rebuilt.
                   mCurrentStampCard = mStampCards.get(which);
                   if (mCurrentStampCard != null) {
                	   mSelectedStampCardId = mCurrentStampCard.cardId;
                   }
                   // Redraws from the already loaded list with animation; no new API call is made
                   // for a switch.
                   onRefreshStampCardData(true);
               })
               .setCancelable(true)
               .setOnCancelListener((DialogInterface dialog) -> {
                   dialog.dismiss();
               })
               .setNeutralButton(getStr("button_close"), (DialogInterface dialog, int which) -> {
                   dialog.dismiss();
               });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onStart() {
        // The screen view is sent to analytics on every start, including returns from other
        // screens.
        super.onStart();

        // Google Analytics 送信
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume, which pairs with onPause cancelling the request and clearing
        // the dynamic views, so each return to the screen rebuilds it from fresh data.
        execGetStampCard();
    }

    @Override
    public void onReloadContents() {
        super.onReloadContents();
        // A reload triggered through the base class refetches the same way as a resume.
        execGetStampCard();
    }

    /**
     * 選択カードIDを指定して、表示を最新にする。
     * @param stampCardId カードID
     */
    public void setSelectedStampCardId(String stampCardId) {
        // The new ID is not applied directly; it is matched against the list in onNext after the
        // refetch, and if the filtered list has no card with that ID the first card is shown
        // instead.
        mSelectedStampCardId = stampCardId;
        onReloadContents();
    }

    /**
     * StampCard 取得 API 呼び出し
     */
    private void execGetStampCard() {
        // Hides both content layouts and shows the spinner; onRefreshStampCardData hides the
        // spinner again on success, API failure and error alike.
        showProgress();

        // API 実行
        mGetStampCardApiSubscription = MaBaasApiUtil.execGetStampCard(
                getWindowId(),
                getUserAgent(),
        		new Observer<MaBaasApiGetStampCardResult>() {
                    @Override
                    public void onCompleted() {
                        // Only logs; every state change happens in onNext or onError.
                        Log.d(getClass().getPackage().getName(), "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(getClass().getPackage().getName(), "Error : " + e.toString());
                        // Clearing both fields makes the redraw replace the spinner with the
                        // empty-state layout instead of leaving an old card on screen, and only
                        // then is the failure handled with a null result.
                        mStampCards = null;
                        mCurrentStampCard = null;
                        onRefreshStampCardData(true);
                        MaBaasApiUtil.checkApiFailure(null, StampCardActivity.this, null);
                    }

                    @Override
                    public void onNext(MaBaasApiGetStampCardResult result) {
                        Log.d(getClass().getPackage().getName(), "onNext");
                        // Both fields are reset before the result is read, so a failed status or a
                        // missing list leads to the empty state rather than the previously shown
                        // card.
                        mStampCards = null;
                        mCurrentStampCard = null;

                        // Anything other than a stat of "ok" goes to checkApiFailure; the redraw
                        // below still runs and shows the empty state.
                        if (result == null || !"ok".equals(result.stat)) {
                            MaBaasApiUtil.checkApiFailure(result, StampCardActivity.this, null);
                        } else {
                            // スタンプカードリスト取得成功
                            if (result.stampCardList != null) {
                                // Keeps a card if it can still be checked in or has been completed
                                // at least once; a card that is no longer checkable and was never
                                // completed is dropped. Since the source is an in-memory list,
                                // toBlocking().single() returns the filtered list at once, and an
                                // empty input gives an empty list rather than null.
                                mStampCards = Observable.from(result.stampCardList)
                                                        .filter((StampCard c) -> {
                                                            return c.isCheckable() || c.getCompleteNumberOfTimes() > 0;
                                                        })
                                                        .toList()
                                                        .toBlocking()
                                                        .single();
                            }

                            // 現在表示中のスタンプカードを選択状態にする。
                            //   以下のいずれかの処理をする。
                            //   1. ID 指定があれば、その ID で選択状態にする。
                            //   2. ID 指定がない、または一致するカードがなければ、先頭のカードを選択状態にする。
                            //   3. リストがなければ、None 状態にする。
                            if (mStampCards != null && mStampCards.size() > 0) {
                                // 1. ID 指定
                                if (!TextUtils.isEmpty(mSelectedStampCardId)) {
                                    // Matches by cardId with equals, and the first match wins; a
                                    // selected ID that was filtered out finds no match and falls
                                    // through to the first card.
                                    for (StampCard c : mStampCards) {
                                        if (mSelectedStampCardId.equals(c.cardId)) {
                                            mCurrentStampCard = c;
                                            break;
                                        }
                                    }
                                }
                                // 2. 先頭のカードを選択状態にする
                                if (mCurrentStampCard == null) {
                                    // The fallback also writes the first card's ID to preferences,
                                    // so the next launch starts on it; a successful ID match
                                    // writes nothing.
                                    mCurrentStampCard = mStampCards.get(0);
                                    if (mCurrentStampCard != null) {
                                        mSelectedStampCardId = mCurrentStampCard.cardId;
                                        SharedPreferencesUtil.setString(
                                                "STAMP_CARD_CURRENT_SELECTED_ID",
                                                mSelectedStampCardId
                                        );
                                    }
                                }
                            }
                        }
                        // Runs for both success and failure status, so the spinner is always
                        // replaced by either a card or the empty state.
                        onRefreshStampCardData(true);

                        // 2件以上スタンプカードが存在する場合は、カード変更ボタンを表示する
                        MenuItem menuItem = ((Toolbar) findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_change_card);
                        // findItem gives null when the options menu has not been created yet; then
                        // the item's visibility is left unchanged.
                        if (menuItem != null) {
                            if (mStampCards != null && 1 < mStampCards.size()) {
                                menuItem.setVisible(true);
                            } else {
                                menuItem.setVisible(false);
                            }
                        }
                    }
                },
                (retrofit.RetrofitError throwable) -> {
                	// Logs and hands back the same error object unchanged.
                	LogUtil.d("handleError");
                	return throwable;
                }
        );
    }

    /**
     * プログレス表示
     */
    private void showProgress() {
        // Both content layouts are hidden so a stale card or the empty state is not shown under
        // the spinner while the request runs.
        mActivityStampCardBinding.content.noStampCardsLayout.setVisibility(View.GONE);
        mActivityStampCardBinding.content.stampCardExistsLayout.setVisibility(View.GONE);
        mActivityStampCardBinding.content.loadingProgressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * onPause
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Unsubscribing stops onNext and onError from redrawing a paused screen.
        if (mGetStampCardApiSubscription != null) {
        	mGetStampCardApiSubscription.unsubscribe();
        }
        if (mPrizeExchanger != null) {
            // Stops an exchange started from a prize row's confirm dialog, since the exchanger
            // keeps a reference to this activity.
            mPrizeExchanger.stop();
        }
        // The prize rows and grid rows are rebuilt by the fetch that onResume starts, so they are
        // dropped here.
        mActivityStampCardBinding.content.prizesBaseLayout.removeAllViewsInLayout();
        mActivityStampCardBinding.content.stampImagesTableLayout.removeAllViewsInLayout();
    }

    /***** Stamp Card Data *****/
    private void onRefreshStampCardData(boolean isAnimation) {
        // Both containers are filled by appending, so they are emptied first; without this every
        // redraw would add another set of prize rows and grid rows.
        mActivityStampCardBinding.content.prizesBaseLayout.removeAllViewsInLayout();
        mActivityStampCardBinding.content.stampImagesTableLayout.removeAllViewsInLayout();

        // プログレス非表示.
        mActivityStampCardBinding.content.loadingProgressLayout.setVisibility(View.GONE);

        // With no card the app bar collapses, the check-in buttons are hidden and only the
        // empty-state layout remains visible.
        if (mCurrentStampCard == null) {
            mActivityStampCardBinding.appBar.setExpanded(false, isAnimation);
            // スタンプカードが存在しない場合は上部の「スタンプカード」の帯の部分は表示しない
            mActivityStampCardBinding.content.stampCardExistsLayout.setVisibility(View.GONE);
            // スクエアチェックインボタンは非表示
            StampUtil.setFabVisibility(mActivityStampCardBinding.fab, false);
            mActivityStampCardBinding.content.squareCheckInButton.setVisibility(View.GONE);
            mActivityStampCardBinding.content.squareCheckInButton.setVisibility(View.GONE);
            // スタンプカードが無いときの表示
            mActivityStampCardBinding.content.noStampCardsLayout.setVisibility(View.VISIBLE);
        } else {
            // With a card the app bar expands to show the header image, and the buttons are shown
            // before the checkable test below sets their final state.
            mActivityStampCardBinding.appBar.setExpanded(true, isAnimation);
            // スタンプカードが存在する場合は上部の「スタンプカード」の帯の部分を表示する
            mActivityStampCardBinding.content.stampCardExistsLayout.setVisibility(View.VISIBLE);
            //スクエアチェックインボタンを表示
            mActivityStampCardBinding.fab.show();
            mActivityStampCardBinding.content.squareCheckInButton.setVisibility(View.VISIBLE);
            mActivityStampCardBinding.content.noStampCardsLayout.setVisibility(View.GONE);
            // スタンプカードを表示する
            mActivityStampCardBinding.content.stampCardExistsLayout.setVisibility(View.VISIBLE);
            StampUtil.setFabVisibility(mActivityStampCardBinding.fab, true);
            mActivityStampCardBinding.content.squareCheckInButton.setVisibility(View.VISIBLE);
            mActivityStampCardBinding.content.noStampCardsLayout.setVisibility(View.GONE);

            // This test decides the final visibility of both check-in buttons, after the
            // unconditional show calls above.
            if (mCurrentStampCard.isCheckable()) {
                // スクエアチェックインボタンを表示
            	StampUtil.setFabVisibility(mActivityStampCardBinding.fab, true);
                mActivityStampCardBinding.content.squareCheckInButton.setVisibility(View.VISIBLE);
            } else {
                // チェックインできない場合はボタンを非表示
            	StampUtil.setFabVisibility(mActivityStampCardBinding.fab, false);
                mActivityStampCardBinding.content.squareCheckInButton.setVisibility(View.GONE);
            }

            // プログレスバーのレイアウトかスタンプのグリッドかいずれかを表示する
            if (GridUtil.getGridPattern(mCurrentStampCard.stampCount) != null) {
                // スタンプのグリッドを表示する
            	mActivityStampCardBinding.content.stampProgressBarLayout.setVisibility(View.GONE);
            	mActivityStampCardBinding.content.stampImagesTableLayout.setVisibility(View.VISIBLE);
            } else {
                // プログレスバーのレイアウトを表示する
            	mActivityStampCardBinding.content.stampProgressBarLayout.setVisibility(View.VISIBLE);
            	mActivityStampCardBinding.content.stampImagesTableLayout.setVisibility(View.GONE);
            }

            // スタンプカード概要を表示する
            // mValueColorDarkText を指定
            mActivityStampCardBinding.content.stampCardOverviewHeader.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
            // 文言
            mActivityStampCardBinding.content.stampCardOverviewHeader.setText(getStr("stamp_card_overview_header"));
            // 現在のポイント数
            mActivityStampCardBinding.content.currentNumberOfStampCardValue.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
            // Shows the stamps collected in the current round, which is also the progress bar's
            // value below.
            mActivityStampCardBinding.content.currentNumberOfStampCardValue.setText(StampUtil.toPointString(mCurrentStampCard.getCheckedInStampCountOfThisTime(), this));
            // 必要ポイント数
            mActivityStampCardBinding.content.maxNumberOfStampCardValue.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
            // Builds "/ total (remaining label + remaining)"; for example a 10-stamp card with 3
            // collected shows the point string of 10 and the remaining point string of 7.
            mActivityStampCardBinding.content.maxNumberOfStampCardValue.setText("/ " + StampUtil.toPointString(mCurrentStampCard.stampCount, this)
                                                                             + " (" + getStr("remaining") + StampUtil.toPointString(mCurrentStampCard.getRemainStampCountOfThisTime(), this) + ")");

            // スタンプの状態表示画像を更新する
            // カードの総ポイントを最大値
            mActivityStampCardBinding.content.stampCardProgressBar.setMax(mCurrentStampCard.stampCount);
            // 到達ポイントを progress に設定
            mActivityStampCardBinding.content.stampCardProgressBar.setProgress(mCurrentStampCard.getCheckedInStampCountOfThisTime());
            //カードプログレスバーの左横のテキストを表示する
            // mValueColorDarkText を指定
            mActivityStampCardBinding.content.stampCardProgresssBarMinLabel.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
            // The left label is always the point string of 0, and the right label is the card's
            // total stamp count.
            mActivityStampCardBinding.content.stampCardProgresssBarMinLabel.setText(StampUtil.toPointString(0, this));

            // カードプログレスバーの右横のテキストを表示する
            // mValueColorDarkText を指定
            mActivityStampCardBinding.content.stampCardProgresssBarMaxLabel.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
            // Together with setMax above, this makes the bar's full length equal the total number
            // of stamps.
            mActivityStampCardBinding.content.stampCardProgresssBarMaxLabel.setText(StampUtil.toPointString(mCurrentStampCard.stampCount, this));

            // *** ヘッダーエリア ***
            if (mCurrentStampCard.isExchangable()) {
                // 達成のラベルを表示する
                mActivityStampCardBinding.content.stampCardCompletedCount.setVisibility(View.VISIBLE);
                // 達成のラベルに mValueColorAccent を指定
                mActivityStampCardBinding.content.stampCardCompletedCount.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));
                // 達成のラベルにテキストを表示する
                mActivityStampCardBinding.content.stampCardCompletedCount.setText(StampUtil.toPresentationAlreadyCompletedCount(
                        mCurrentStampCard.getCompleteNumberOfTimes(),
                        getStr("stamp_card_name"),
                        this));
            } else {
                // 達成のラベルを非表示にする
                mActivityStampCardBinding.content.stampCardCompletedCount.setVisibility(View.GONE);
            }

            // 交換期限ラベルのテキストを設定する
            // mValueColorDarkText を指定
            mActivityStampCardBinding.content.stampCardExpireDate.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
            // The exchange deadline text is formatted from the card's exchangeLimitDate by
            // StampUtil.
            mActivityStampCardBinding.content.stampCardExpireDate.setText(StampUtil.toPresentationCardExpireDate(mCurrentStampCard.exchangeLimitDate, this));

            // スタンプ獲得可能期間ラベルの文字を設定する
            // mValueColorDarkText を指定
            mActivityStampCardBinding.content.stampCardCollectableTerm.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
            // The collectable term text is formatted from the card's start and end dates.
            mActivityStampCardBinding.content.stampCardCollectableTerm.setText(StampUtil.toPresentationStampCollectableTerm(
                    mCurrentStampCard.cardStartDate,
                    mCurrentStampCard.cardEndDate,
                    this,
                    false
            ));

            // 注意書きラベルの文字を設定する
            if (!TextUtils.isEmpty(mCurrentStampCard.noticeText)) {
                // 注意書きラベルを表示する
            	mActivityStampCardBinding.content.stampCardNotice.setVisibility(View.VISIBLE);
                // 注意書きラベルの色を設定する
            	mActivityStampCardBinding.content.stampCardNotice.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT_SUB));
                // 注意書きラベルの文字を設定する
            	mActivityStampCardBinding.content.stampCardNotice.setText(mCurrentStampCard.noticeText);
            } else {
                // 注意書きラベルを非表示にする
            	mActivityStampCardBinding.content.stampCardNotice.setVisibility(View.GONE);
            }

            // スタンプの状態表示画像を更新する
            prepareStampsGrid(mActivityStampCardBinding.content.stampImagesTableLayout, mCurrentStampCard);

            // 達成時の画像はグリッド表示とプログレスバー表示で使い分ける
            if (mCurrentStampCard.isJustCleared()) {
                // Only when the card was just cleared is one congratulation image shown: the first
                // for the grid view, the second for the progress-bar view, matching the
                // grid-or-bar choice made above.
                if (GridUtil.getGridPattern(mCurrentStampCard.stampCount) != null) {
                    // グリッド表示時の達成画像を表示
                	mActivityStampCardBinding.content.congratulationImage2.setVisibility(View.GONE);
                    mActivityStampCardBinding.content.congratulationImage.setVisibility(View.VISIBLE);
                } else {
                    // プログレスバー表示時の達成画像を表示
                    mActivityStampCardBinding.content.congratulationImage2.setVisibility(View.VISIBLE);
                	mActivityStampCardBinding.content.congratulationImage.setVisibility(View.GONE);
                }
            } else {
                // 達成時レイアウトは非表示
            	mActivityStampCardBinding.content.congratulationImage.setVisibility(View.GONE);
            	mActivityStampCardBinding.content.congratulationImage2.setVisibility(View.GONE);
            }

            // スタンプカードビューのヘッダー画像を設定する
            if (TextUtils.isEmpty(mCurrentStampCard.headerImage)) {
            	// ローカルのデフォルトの画像をロードする
            	Picasso.with(this).load(R.drawable.stamp_header_image).into(mActivityStampCardBinding.headerImage);
            } else {
            	// Picasso loads the header image from the card's URL asynchronously; an empty URL
            	// uses the bundled default image instead.
            	Picasso.with(this).load(mCurrentStampCard.headerImage).into(mActivityStampCardBinding.headerImage);
            }

            // スタンプカードの説明ボタンのテキストの設定
            if (TextUtils.isEmpty(mCurrentStampCard.cardDescription) && TextUtils.isEmpty(mCurrentStampCard.cardDescriptionUrl)) {
                // The explain button is hidden only when both the description text and the URL are
                // empty; either one is enough to show it.
                mActivityStampCardBinding.content.stampExplainButton.setVisibility(View.GONE);
            } else {
                mActivityStampCardBinding.content.stampExplainButton.setVisibility(View.VISIBLE);
            }
            // The label is set even when the button is hidden, so it is ready if a later card has
            // a description.
            mActivityStampCardBinding.content.stampExplainButton.setText(getStr("see_description"));
            // The listener reads mCurrentStampCard at tap time and is reattached on every redraw.
            // Cases: no text opens the URL directly; text with a URL shows a dialog with close and
            // detail buttons; text without a URL shows a dialog with close only.
            mActivityStampCardBinding.content.stampExplainButton.setOnClickListener((View v) -> {
                // Google Analytics 送信
                GoogleAnalyticsUtil.send(getApplicationContext(), " TAPPED_STAMPCARD_DETAIL ", getStampCardIdForAnalytics());

                // テキストが存在すれば テキストを表示し、URL があれば詳細ボタンを付ける
                // テキストが存在しなければ URL を直接開く
                if (TextUtils.isEmpty(mCurrentStampCard.cardDescription)) {
                    // テキストが無い場合は URL を Web コンテンツとして開く
                    Logic l = new Logic(StampCardActivity.this);
                    // The text is empty here, and the button is visible only when text or URL
                    // exists, so the URL is non-empty on this path.
                    HashMap<String,String> param = new HashMap<String,String>();
                    GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_STAMPCARD_DESCRIPTION_URL", getStampCardIdForAnalytics()); // Google Analytics 送信
                    param.put("PARAM_KEY_OUTSIDE_URL", mCurrentStampCard.cardDescriptionUrl);
                    // Opens the description URL as web content through Logic, passing it under the
                    // outside-URL key.
                    l.transWebContents(param);
                } else {
                	// A dialog is used when description text exists, whether or not a URL is also
                	// present.
                	AlertDialog.Builder builder = new AlertDialog.Builder(StampCardActivity.this);
                    builder.setMessage(mCurrentStampCard.cardDescription);
                    builder.setNeutralButton(getStr("button_close"), (DialogInterface dialog, int which) -> {
                        dialog.dismiss();
                    });
                    // The detail button is added only when a URL exists, so the dialog never
                    // offers a link to an empty address.
                    if (!TextUtils.isEmpty(mCurrentStampCard.cardDescriptionUrl)) {
                        builder.setPositiveButton(getStr("see_detail"), (DialogInterface dialog, int which) -> {

                            // The detail button records the same description-URL analytics event
                            // as the direct path before opening the URL.
                            GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_STAMPCARD_DESCRIPTION_URL", getStampCardIdForAnalytics());
                            // Open url
                            Logic l = new Logic(StampCardActivity.this);
                            HashMap<String,String> param = new HashMap<String,String>();
                            param.put("PARAM_KEY_OUTSIDE_URL", mCurrentStampCard.cardDescriptionUrl);
                            l.transWebContents(param);
                        });
                    }
                    // The dialog is shown straight from the builder, so it is built anew on each
                    // tap with the current card's text.
                    builder.show();
                }
            });


            // 景品交換レイアウト. 景品が存在しない場合は景品交換レイアウトは表示しない
            if (mCurrentStampCard.prizeDataList == null
                    || mCurrentStampCard.prizeDataList.size() == 0) {
            	// A null or empty prize list hides the whole prize section, so no header or rows
            	// are built.
            	mActivityStampCardBinding.content.prizesLayout.setVisibility(View.GONE);
            } else {
                // 景品交換レイアウトの表示
            	mActivityStampCardBinding.content.prizesLayout.setVisibility(View.VISIBLE);

                mActivityStampCardBinding.content.prizesIndexText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
                // The prize header is built from the completion count and the stamps remaining in
                // this round.
                mActivityStampCardBinding.content.prizesIndexText.setText(StampUtil.toPrizeExchangeString(
                        mCurrentStampCard.getCompleteNumberOfTimes(),
                        mCurrentStampCard.getRemainStampCountOfThisTime(),
                        false,
                        this
                ));

                LinearLayout baseLayout = mActivityStampCardBinding.content.prizesBaseLayout;
                baseLayout.removeAllViews();
                // Rows are collected first and then added in one pass after the loop, keeping the
                // order of prizeDataList.
                List<View> views = new ArrayList<View>();
                // Each prize gets its own inflated row; a field that is empty hides its view
                // instead of showing a blank line.
                for (PrizeData prizeData : mCurrentStampCard.prizeDataList) {

                    // layout
                    final RowdataPrizeBinding binding =
                            DataBindingUtil.inflate(
                                    LayoutInflater.from(StampCardActivity.this),
                                    R.layout.rowdata_prize,
                                    null,
                                    true
                            );

                    // title
                    if (!TextUtils.isEmpty(prizeData.prizeTitle)) {
                        binding.prizeTitle.setVisibility(View.VISIBLE);
                        binding.prizeTitle.setText(prizeData.prizeTitle);
                    } else {
                        binding.prizeTitle.setVisibility(View.GONE);
                    }

                    // description
                    if (!TextUtils.isEmpty(prizeData.prizeText)) {
                        binding.prizeText.setVisibility(View.VISIBLE);

                        // mValueColorText を指定
                        binding.prizeText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
                        binding.prizeText.setText(prizeData.prizeText);
                    } else {
                        binding.prizeText.setVisibility(View.GONE);
                    }

                    // prizeCloseDay
                    if (!TextUtils.isEmpty(prizeData.prizeCloseDay)) {
                        binding.prizeCloseDate.setVisibility(View.VISIBLE);

                        // mValueColorTextSub を指定
                        binding.prizeCloseDate.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));

                        // prizeCloseDay is parsed as a JST yyyyMMddHHmmss string and turned back
                        // into display text after the expiration label.
                        binding.prizeCloseDate.setText(
                                getStr("expiration_date_of_exchanged_coupon")
                                + " " + MADateTimeUtil.convertToJSTPresentationDateTimeString(
                                        MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(prizeData.prizeCloseDay)
                                )
                        );
                    } else {
                        binding.prizeCloseDate.setVisibility(View.GONE);
                    }

                    // exchange button
                    binding.prizeExchangeButton.setTag(prizeData);
                    binding.prizeExchangeButton.setText(getStr("exchange_prize_button"));
                    // The prize is read back from the button's tag, so each button acts on its own
                    // prize and not on a shared variable.
                    binding.prizeExchangeButton.setOnClickListener((View v) -> {
                        final PrizeData data = (PrizeData) v.getTag();

                        // Google Analytics 送信
                        GoogleAnalyticsUtil.send(getApplicationContext(), " TAPPED_STAMPCARD_EXCHANGE ", data.prizeId);

                        // 景品交換ボタンのタップ時の動作
                        AlertDialog.Builder builder = new AlertDialog.Builder(StampCardActivity.this);
                        // Exchange runs only after the user confirms; cancelling or closing just
                        // dismisses the dialog.
                        builder.setMessage(getStr("prize_exchange_confirm_message"))
                               .setPositiveButton(getStr("exchange_prize_button"), (DialogInterface dialog, int which) -> {
                                   // 景品交換APIの実行
                                   mPrizeExchanger = new PrizeExchanger(StampCardActivity.this, mCurrentStampCard.cardId, data);
                                   // The exchanger is kept in a field so onPause can stop it; each
                                   // confirmed exchange replaces the earlier reference.
                                   mPrizeExchanger.exchange();
                                   dialog.dismiss();
                        	   })
                               .setNegativeButton(getStr("button_close"), (DialogInterface dialog, int which) -> {
                            		dialog.dismiss();
                            	})
                               .setCancelable(true)
                               .setOnCancelListener((DialogInterface dialog) -> {
                            		dialog.dismiss();
                            	});
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    });
                    // image
                    if (TextUtils.isEmpty(prizeData.prizeImage)) {
                        // Without an image URL there is nothing to wait for, so the spinner is
                        // hidden at once and the placeholder is shown.
                        binding.imageLoadProgress.setVisibility(View.GONE);
                    	Picasso.with(this).load(R.drawable.no_image).into(binding.prizeImage);
                    } else {
                    	// For a remote image the spinner is hidden on both success and error, and
                    	// Picasso shows the no-image placeholder when loading fails.
                    	Picasso.with(this)
                               .load(prizeData.prizeImage)
                               .error(R.drawable.no_image)
                               .into(binding.prizeImage, new Callback() {
                                   @Override
                                   public void onSuccess() {
                                       binding.imageLoadProgress.setVisibility(View.GONE);
                                   }

                                   @Override
                                   public void onError() {
                                       binding.imageLoadProgress.setVisibility(View.GONE);
                                   }
                               });
                    }
                    // The row's root view is collected for adding after the loop.
                    views.add(binding.getRoot());
                }

                for (View v : views) {
                    baseLayout.addView(v);
                }
            }
        }
    }

    /**
     * 現在のスタンプカードに応じてグリッドにスタンプ画像を貼り付ける
     * @param target スタンプ画像を並べる TableLayout
     * @param card 表示対象のスタンプカード
     */
    @SuppressLint("InflateParams")
	private void prepareStampsGrid(TableLayout target, StampCard card) {
        // Without a grid pattern the method returns before adding any rows, leaving the table
        // empty while the progress bar is shown.
        GridPattern p = GridUtil.getGridPattern(card.stampCount);
        LogUtil.d("GridPattern: stampCount:" + card.stampCount);
        LogUtil.d("GridPattern: row:"
                + (p == null ? "null" : p.rowNum));
        LogUtil.d("GridPattern: col:"
                + (p == null ? "null" : p.colNum));
        if (p == null) {
            return;
        }

        // Stretching and shrinking all columns makes the cells share the table width evenly,
        // whatever the column count.
        target.setStretchAllColumns(true);
        target.setShrinkAllColumns(true);

        // Cells are tagged row by row with 0 to rowNum*colNum-1, so the second loop can find them
        // by index; in a 3x4 grid the cell in row 1, column 2 gets tag 6.
        int index = 0;
        for (int i = 0; i < p.rowNum; i++) {
            TableRow row = new TableRow(StampCardActivity.this);
            for (int j = 0; j < p.colNum; j++) {
                // Inflated with no parent because the cell is added to the row right after; this
                // is what the InflateParams suppression covers.
                final RelativeLayout cell = (RelativeLayout) LayoutInflater.from(StampCardActivity.this)
                        .inflate(R.layout.cell_stamp_image, null);
                cell.setTag(index);
                row.addView(cell);
                index++;
            }
            target.addView(row);
        }

        // The cell count can exceed stampCount when the pattern has more slots than stamps; the
        // extra cells are hidden below.
        final int max = p.rowNum
                * p.colNum;
        for (int i = 0; i < max; i++) {
            // findViewWithTag compares tags with equals, so the boxed loop index finds the Integer
            // tag set above.
            final RelativeLayout cell = (RelativeLayout) target.findViewWithTag(i);
            final ImageView imageView = (ImageView) cell.findViewById(R.id.stamp_image);
            final TextView numView = (TextView) cell.findViewById(R.id.stamp_num);

            // mValueColorDarkTextSub を指定
            numView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT_SUB));
            // Labels are 1-based and use Locale.US so the digits stay ASCII. Example: 10 stamps, 4
            // collected, 3x4 grid: cells 0 to 3 show collected images, 4 to 8 empty images, 9 the
            // final empty image, and 10 and 11 have the image hidden.
            numView.setText(String.format(Locale.US, "%d", i + 1));
            // 獲得済かどうかの判定
            if (i < card.getCheckedInStampCountOfThisTime()) {
                // 獲得済
                if (i == (card.stampCount - 1)) {
                    // 最終スタンプ獲得済
                    // スタンプ数テキストも表示に変更
                	numView.setVisibility(View.VISIBLE);
                    // 獲得済のスタンプ画像をロードするときの処理
                    if (TextUtils.isEmpty(card.afterFinalStampImage)) {
                        // The last collected slot uses the final-stamp image: the bundled one when
                        // the card has none, and no_image if loading fails.
                        Picasso.with(StampCardActivity.this)
                               .load(R.drawable.final_after_stamp)
                               .error(R.drawable.no_image)
                               .into(imageView);
                    } else {
                        // The card's own final-stamp image is used when it gives one; failures
                        // fall back to no_image.
                        Picasso.with(StampCardActivity.this)
                               .load(card.afterFinalStampImage)
                               .error(R.drawable.no_image)
                               .into(imageView);
                    }
                } else {
                    // 通常の獲得済スタンプ
                    // スタンプ数テキストも表示に変更
                	numView.setVisibility(View.VISIBLE);
                    // スタンプ画像もロードするときの処理
                    if (TextUtils.isEmpty(card.afterStampImage)) {
                        // An ordinary collected slot uses the bundled after-stamp image when the
                        // card has none.
                        Picasso.with(StampCardActivity.this)
                               .load(R.drawable.after_stamp)
                               .error(R.drawable.no_image)
                               .into(imageView);
                    } else {
                        // Otherwise the card's after-stamp image is loaded, with no_image on
                        // failure.
                        Picasso.with(StampCardActivity.this)
                               .load(card.afterStampImage)
                               .error(R.drawable.no_image)
                               .into(imageView);
                    }
                }
            // 未獲得のスタンプ枠の場合
            } else if (i < card.stampCount) {
                // 未獲得
                // スタンプ数テキストも表示に変更
            	numView.setVisibility(View.VISIBLE);
                // 未獲得のスタンプ画像をロードするときの処理
                if (i == (card.stampCount - 1)) {
                    // The last slot, if not yet collected, uses the final before-stamp image so
                    // the goal slot looks different from the others.
                    if (TextUtils.isEmpty(card.beforeFinalStampImage)) {
                        Picasso.with(StampCardActivity.this)
                               .load(R.drawable.final_before_stamp)
                               .error(R.drawable.no_image)
                               .into(imageView);
                    } else {
                        Picasso.with(StampCardActivity.this)
                               .load(card.beforeFinalStampImage)
                               .error(R.drawable.no_image)
                               .into(imageView);
                    }
                } else {
                    // Ordinary uncollected slots use the before-stamp image, bundled or the card's
                    // own.
                    if (TextUtils.isEmpty(card.beforeStampImage)) {
                        Picasso.with(StampCardActivity.this)
                               .load(R.drawable.before_stamp)
                               .error(R.drawable.no_image)
                               .into(imageView);
                    } else {
                        // The card's before-stamp image is loaded when given, with no_image on
                        // failure.
                        Picasso.with(StampCardActivity.this)
                               .load(card.beforeStampImage)
                               .error(R.drawable.no_image)
                               .into(imageView);
                    }
                }
            // スタンプ数を超えるグリッドの枠の場合
            } else {
                // スタンプ画像を非表示
            	imageView.setVisibility(View.INVISIBLE);
            }
            // 再描画を要求する
            imageView.invalidate();
        }
        // 親の再描画を要求する
        target.invalidate();
    }
}
