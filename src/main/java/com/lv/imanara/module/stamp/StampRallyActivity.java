/*
 * Shows the stamp rally card screen. Each time the screen resumes it fetches the cards from the
 * API. It keeps only cards that are in their check-in term or already complete, and picks the card
 * whose ID matches the intent extra or the remembered selection. If none matches, it picks the
 * first card and stores that choice. Three fields hold the shared state: mStampRallies,
 * mCurrentStampRally and mSelectedStampRallyId. The API callbacks, the card-select dialog and
 * setSelectedStampRallyId write them, and onRefreshStampRallyData reads them to rebuild the
 * header, stamps, description button and prize rows. onPause cancels the request, stops any prize
 * exchange and clears the built views, and the next onResume rebuilds them.
 */
package com.lv.imanara.module.stamp;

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
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetStampRallyCardResult;
import com.lv.imanara.core.maapi.result.entity.PrizeData;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.maapi.result.entity.StampData;
import com.lv.imanara.core.maapi.result.entity.StampRally;
import com.lv.imanara.core.model.actor.User;
import com.dortalor.R;
import com.dortalor.databinding.ActivityStampRallyBinding;
import com.dortalor.databinding.RowdataPrizeBinding;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

/**
 * スタンプラリーの画面を表します。
 * 
 */
public class StampRallyActivity extends MAActivity {
	/**
	 * Screen name sent as a screen view each time onStart runs.
	 */
	private final static String SCREEN_NAME = "スタンプラリー";

	// 取得したスタンプラリーのうち、表示対象となるもののリストです。
	private List<StampRally> mStampRallies;
	/**
	 * Card being rendered. When non-null it is an element of mStampRallies, because it is taken
	 * from that list in onNext or in the card dialog. When null, onRefreshStampRallyData shows the
	 * "no stamp rally" layout and the collapsing title falls back to the default name.
	 */
	private StampRally mCurrentStampRally;
	/**
	 * Preferred card ID. It is seeded from shared preferences and the intent, and changed by the
	 * card dialog and setSelectedStampRallyId. It is written back to preferences only when onNext
	 * falls back to the first card.
	 */
	private String mSelectedStampRallyId;

	/**
	 * Handle of the card request, kept so onPause can unsubscribe and stop further callbacks from
	 * updating views that were cleared.
	 */
	private Subscription mGetStampRallyApiSubscription;
	/**
	 * Exchanger created by the most recent prize confirmation; it is held only so onPause can stop
	 * it.
	 */
	private PrizeExchanger mPrizeExchanger;

	/**
	 * Every view access in this class goes through this binding, so it must be assigned before
	 * anything below touches a view.
	 */
	private ActivityStampRallyBinding mActivityStampRallyBinding;

	@Override
	public void onCreateCalled(Bundle savedInstanceState) {

		mActivityStampRallyBinding = DataBindingUtil.setContentView(this,
				R.layout.activity_stamp_rally);

		// The toolbar is found by ID and its menu is queried again later, in onCreateOptionsMenu
		// and onNext.
		Toolbar toolbar = (Toolbar) findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
		// A single space keeps the toolbar from showing its own label; the collapsing layout's
		// title is driven by the offset listener below.
		toolbar.setTitle(" ");
		setSupportActionBar(toolbar);
		addTabBar();

		final CollapsingToolbarLayout collapsingToolbarLayout = mActivityStampRallyBinding.toolbarLayout;
		// Appbarのスクロール状態の変化に応じて、タイトルを変化させる仕様にします。
		mActivityStampRallyBinding.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
					// Whether the card title is currently shown. It ensures the blank title is set
					// only once when the bar starts to expand again.
					boolean isShow = false;
					// -1 means the scroll range has not been measured yet.
					int scrollRange = -1;

					@Override
					public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

						// スタンプラリーが無い場合は、既定のタイトルを表示します。
						if (mCurrentStampRally == null) {
							// Without a card the default name is set on every offset change,
							// whatever the scroll position.
							collapsingToolbarLayout
									.setTitle(getStr("stamp_rally_name"));
							isShow = true;
							return;
						}

						if (scrollRange == -1) {
							// The range is measured on the first callback that has a card and then
							// reused for all later callbacks.
							scrollRange = appBarLayout.getTotalScrollRange();
						}
						// verticalOffset runs from 0 when fully expanded down to minus the range
						// when fully collapsed. For example, a range of 300 and an offset of -300
						// sum to 0, so the bar is collapsed and the card title is shown.
						if (scrollRange + verticalOffset == 0) {
							if (mCurrentStampRally != null) {
								collapsingToolbarLayout
										.setTitle(mCurrentStampRally.rallyTitle);
							}
							isShow = true;
						} else if (isShow) {
							// Any other offset after the title was shown blanks it until the bar
							// collapses again.
							collapsingToolbarLayout.setTitle(" ");
							isShow = false;
						}
					}
				});

		// The floating button logs the tap with the current card ID, or an empty string before a
		// list exists, and then starts check-in with no parameters.
		mActivityStampRallyBinding.fab
				.setOnClickListener(view -> {
						String idForAnalytics = "";
						if (mStampRallies != null) {
							idForAnalytics = getStampRallyIdForAnalytics();
						}
						GoogleAnalyticsUtil.send(getApplicationContext(), " TAPPED_STAMPRALLY_CHECKIN ", idForAnalytics);
					    Logic logic = new Logic(StampRallyActivity.this);
					    logic.checkIn(new HashMap<>());
				});

		// The square button does the same as the floating button; onRefreshStampRallyData shows or
		// hides the two together.
		mActivityStampRallyBinding.content.squareCheckInButton
				.setText(getStr("checkin_button"));
		mActivityStampRallyBinding.content.squareCheckInButton
				.setOnClickListener(view -> {
						String idForAnalytics = "";
						if (mStampRallies != null) {
							idForAnalytics = getStampRallyIdForAnalytics();
						}
						GoogleAnalyticsUtil.send(getApplicationContext(), " TAPPED_STAMPRALLY_CHECKIN ", idForAnalytics);
					    Logic logic = new Logic(StampRallyActivity.this);
					    logic.checkIn(new HashMap<>());
				});

		// //////////////////////////////////////////////////////////////////////////
		// 表示データの初期化
		mStampRallies = null;
		// Reset so the first render below shows the empty layout; onResume then shows the progress
		// view and fetches real data.
		mCurrentStampRally = null;

		// Card ID remembered from the last fallback selection, or null if none was ever stored.
		mSelectedStampRallyId = SharedPreferencesUtil
				.getString(
	                "STAMP_RALLY_CURRENT_SELECTED_ID",
					null);

		// パラメータによる選択指定を優先します。
		if (getIntent().getStringExtra(
                "PARAM_KEY_STAMPRALLY_ID") != null) {
			// A card ID passed in the intent wins over the remembered one.
			mSelectedStampRallyId = getIntent().getStringExtra(
                    "PARAM_KEY_STAMPRALLY_ID");
		}
		// The extra is consumed here, so it is not read from this intent object again.
		getIntent().removeExtra("PARAM_KEY_STAMPRALLY_ID");
		// //////////////////////////////////////////////////////////////////////////

		// アニメーション無し
		onRefreshStampRallyData(false);

		// The coordinator and both content layouts share the dark background colour, so there is
		// no colour change when they swap visibility.
		mActivityStampRallyBinding.stampRallyCoordinator.setBackgroundColor(CoreUtil
				.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
		mActivityStampRallyBinding.content.stampRallyExistsLayout
				.setBackgroundColor(CoreUtil
						.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
		mActivityStampRallyBinding.content.noStampRallyLayout
				.setBackgroundColor(CoreUtil
						.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

		// Texts for the empty state are set once; only its visibility changes later.
		mActivityStampRallyBinding.content.noStampRallyTips
				.setText(getStr("label_stamp_rally_non_item_tips"));
		mActivityStampRallyBinding.content.noStampRallyDescription
				.setText(getStr("label_stamp_rally_non_item_description"));
	}

	/**
	 * Inflates the menu and labels the card-change item. The item's visibility is decided later in
	 * onNext, from the number of cards.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_stamp_rally, menu);

		// スタンプラリー一覧ボタン
		final Toolbar toolbar = (Toolbar) findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);

		// Looked up on the toolbar's menu, the same menu onNext queries when it toggles
		// visibility.
		MenuItem cardSelectItem = toolbar.getMenu().findItem(R.id.action_change_card);
		cardSelectItem.setTitle(getStr("change_card_button"));

		return true;
	}

	/**
	 * Returns the current card's cardId for analytics. It returns an empty string when the list
	 * has not been loaded or the card has no ID.
	 */
	private String getStampRallyIdForAnalytics() {
		String stampRallyIdForAnalytics = "";
		if (mStampRallies != null) {
			if (mCurrentStampRally.cardId != null) {
				stampRallyIdForAnalytics = mCurrentStampRally.cardId;
				LogUtil.d("GA:StampRallyID: " + stampRallyIdForAnalytics);
			}
		}
		return stampRallyIdForAnalytics;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns false in every case, so selection handling continues beyond this method. The
		// dialog opens only when there are two or more cards; otherwise the tap is only logged.
		if (item.getItemId() == R.id.action_change_card) {
			GoogleAnalyticsUtil.send(getApplicationContext(), " TAPPED_STAMPRALLY_CARDCHANGE ", "");
			if (mStampRallies != null && mStampRallies.size() > 1) {
				showCardSelectDialog();
			}
		}
		return false;
	}

	/**
	 * The cast requires the list held in mStampRallies to be an ArrayList at runtime.
	 */
	private void showCardSelectDialog() {
		StampRallyListAdapter adapter = new StampRallyListAdapter(
				StampRallyActivity.this,
				(ArrayList<StampRally>) mStampRallies);

		new AlertDialog.Builder(this).setTitle("スタンプラリー一覧")
				.setAdapter(adapter, (dialog, which) -> {
			        // which is the row index in the same list the adapter shows. The chosen ID
			        // becomes the preference for the next fetch but is not saved to shared
			        // preferences here.
			        mCurrentStampRally = mStampRallies.get(which);
			        if (mCurrentStampRally != null) {
				        mSelectedStampRallyId = mCurrentStampRally.cardId;
			        }
			        onRefreshStampRallyData(true);
		        })
				.setCancelable(true)
				.setOnCancelListener(DialogInterface::dismiss)
				.setNeutralButton(getStr("button_close"), ((dialog, which) -> dialog.dismiss()))
				.create()
				.show();
	}

	@Override
	protected void onStart() {
        super.onStart();
        // A screen view is sent on every start, including each return from another screen.
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
	}

	@Override
	public void onResume() {
		// Refetches on every resume, so check-ins and exchanges made elsewhere appear when the
		// user returns.
		super.onResume();
		// 表示のたびにリフレッシュ
		execGetStampRallyCard();
	}

	@Override
	public void onReloadContents() {
		// A reload requested through the base class runs the same fetch as a resume.
		super.onReloadContents();

		execGetStampRallyCard();
	}

	/**
	 * Sets the preferred card, then refetches. onNext shows that card if it survives the filter
	 * and otherwise falls back to the first card.
	 */
	public void setSelectedStampRallyId(String selectedStampRallyId) {
		this.mSelectedStampRallyId = selectedStampRallyId;
		onReloadContents();
	}

	/**
	 * Shows the progress view, then requests the cards. The observer below replaces the list and
	 * the current card and always ends by redrawing.
	 */
	private void execGetStampRallyCard() {
		// ローディング中のプログレスを表示
		showProgress();

		// The stored handle is the one onPause unsubscribes.
		mGetStampRallyApiSubscription = MaBaasApiUtil
				.execGetStampRallyCard(getWindowId(), getUserAgent(),
						new Observer<MaBaasApiGetStampRallyCardResult>() {
							@Override
							public void onCompleted() {
								Log.d(getClass().getPackage().getName(), "onCompleted");
							}

							@Override
							public void onError(Throwable e) {
								// On a transport error the state is cleared and redrawn, which
								// also hides the progress view. Failure handling then runs without
								// a result object.
								Log.d(getClass().getPackage().getName(), "Error : " + e.toString());

								mStampRallies = null;
								mCurrentStampRally = null;

								// エラー時も最低限の更新処理を必ず通す
								onRefreshStampRallyData(true);

								MaBaasApiUtil.checkApiFailure(
										null, StampRallyActivity.this, null);
							}

							@Override
							public void onNext(
									MaBaasApiGetStampRallyCardResult maBaasApiResult) {
								Log.d(getClass().getPackage().getName(), "onNext");

								// Both fields are reset before parsing, so any failed or empty
								// response renders the empty layout.
								mStampRallies = null;
								mCurrentStampRally = null;

								// A null result, or a stat other than "ok", is passed to the
								// shared failure handler, and the state stays empty.
								if (maBaasApiResult == null
										|| !"ok".equals(maBaasApiResult.stat)) {
									// APIの失敗時のハンドリング
									MaBaasApiUtil.checkApiFailure(
											maBaasApiResult, StampRallyActivity.this, null);
								} else {

									// If the list is null, mStampRallies stays null. As an example
									// of the filter, an expired card with 10 of 10 stamps is kept,
									// while an expired card with 7 of 10 is dropped.
									if (maBaasApiResult.stampRallyList != null) {
										// チェックイン可能期間中か、コンプリート済みのものだけを残す
										mStampRallies = Observable
												.from(maBaasApiResult.stampRallyList)
												.filter(stampRally -> stampRally.isCheckableTerm()
														|| (stampRally.checkedInStampCount >= stampRally.stampCount))
												.toList().toBlocking().single();
									}

									// If the filter removes every card, mCurrentStampRally stays
									// null and the empty layout is shown.
									if (mStampRallies != null
											&& mStampRallies.size() > 0) {

										if (!TextUtils
												.isEmpty(mSelectedStampRallyId)) {
											// 前回選択したIDが優先
											for (StampRally stampRally : mStampRallies) {
												// The first card whose cardId equals the preferred
												// ID is chosen.
												if (mSelectedStampRallyId
														.equals(stampRally.cardId)) {
													mCurrentStampRally = stampRally;
													break;
												}
											}
										}
										if (mCurrentStampRally == null) {
											// 選択IDが無いか一致しない場合は先頭を選択して保存
											mCurrentStampRally = mStampRallies.get(0);
											// The fallback choice is saved to shared preferences,
											// so it becomes the default on the next launch.
											if (mCurrentStampRally != null) {
												mSelectedStampRallyId = mCurrentStampRally.cardId;
												SharedPreferencesUtil.setString(
	                                                    "STAMP_RALLY_CURRENT_SELECTED_ID",
														mSelectedStampRallyId);
											}
										}

									}
								}

								// Redraws on every outcome, including API failure, so the progress
								// view is always replaced.
								onRefreshStampRallyData(true);
								// カード切り替えボタンは複数のカードがある場合のみ表示
								final Toolbar toolbar = (Toolbar) findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
								// The item is null if the options menu has not been created yet.
								// It is visible only with more than one card, matching the check
								// in onOptionsItemSelected.
								MenuItem cardSelectItem = toolbar.getMenu()
										.findItem(R.id.action_change_card);
								if (cardSelectItem != null) {
									if (mStampRallies != null
											&& 1 < mStampRallies.size()) {
										cardSelectItem.setVisible(true);
									} else {
										cardSelectItem.setVisible(false);
									}
								}
							}
						}, e -> {
					// Error mapper handed to the API helper; it logs and returns the throwable
					// unchanged.
					LogUtil.d("handleError");
					return e;
				});
	}

	/**
	 * Hides both content layouts while loading; onRefreshStampRallyData hides the progress view
	 * again.
	 */
	private void showProgress() {
        mActivityStampRallyBinding.content.noStampRallyLayout.setVisibility(View.GONE);
        mActivityStampRallyBinding.content.stampRallyExistsLayout.setVisibility(View.GONE);
        mActivityStampRallyBinding.content.loadingProgressLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling here means a response arriving after the screen leaves the foreground does
		// not redraw it.
		if (mGetStampRallyApiSubscription != null) {
			mGetStampRallyApiSubscription.unsubscribe();
		}
		if (mPrizeExchanger != null) {
			mPrizeExchanger.stop();
		}

		// Built rows are dropped while paused; the fetch on the next resume rebuilds them.
		mActivityStampRallyBinding.content.prizesBaseLayout.removeAllViewsInLayout();
		mActivityStampRallyBinding.content.stampImagesTableLayout.removeAllViewsInLayout();
	}

	/**
	 * 現在選択中のスタンプラリーの内容で画面を更新します。
	 * 
	 * @param withAppbarScrolling AppBarの展開・収縮をアニメーションするかどうか
	 */
	private void onRefreshStampRallyData(boolean withAppbarScrolling) {
		// Old stamp and prize views are removed first, so switching cards or refetching never
		// appends to the previous card's views.
		mActivityStampRallyBinding.content.prizesBaseLayout.removeAllViewsInLayout();
		mActivityStampRallyBinding.content.stampImagesTableLayout.removeAllViewsInLayout();
        mActivityStampRallyBinding.content.loadingProgressLayout.setVisibility(View.GONE);

		// スタンプラリーなし
		if (mCurrentStampRally == null) {
            // With no card the app bar collapses, so the offset listener shows the default title.
            mActivityStampRallyBinding.appBar.setExpanded(false, withAppbarScrolling);
            mActivityStampRallyBinding.content.stampRallyExistsLayout.setVisibility(View.GONE);
			StampUtil.setFabVisibility(mActivityStampRallyBinding.fab, false);
            mActivityStampRallyBinding.content.squareCheckInButton.setVisibility(View.GONE);
            mActivityStampRallyBinding.content.squareCheckInButton.setVisibility(View.GONE);
            mActivityStampRallyBinding.content.noStampRallyLayout.setVisibility(View.VISIBLE);
		} else {
            // A card is shown with the app bar expanded, animated only when the caller asks for
            // it.
            mActivityStampRallyBinding.appBar.setExpanded(true, withAppbarScrolling);
            mActivityStampRallyBinding.content.stampRallyExistsLayout.setVisibility(View.VISIBLE);
            mActivityStampRallyBinding.fab.show();
            mActivityStampRallyBinding.content.squareCheckInButton.setVisibility(View.VISIBLE);

            mActivityStampRallyBinding.content.noStampRallyLayout.setVisibility(View.GONE);
            mActivityStampRallyBinding.content.stampRallyExistsLayout.setVisibility(View.VISIBLE);
			StampUtil.setFabVisibility(mActivityStampRallyBinding.fab, true);
            mActivityStampRallyBinding.content.squareCheckInButton.setVisibility(View.VISIBLE);
            mActivityStampRallyBinding.content.noStampRallyLayout.setVisibility(View.GONE);

			// The visibility set just above is overridden here. Check-in controls stay only while
			// the card is in its check-in term and not yet cleared.
			if (mCurrentStampRally.isCheckableTerm()
					&& !mCurrentStampRally.isAlreadyCleared()) {
				// チェックイン可能期間中で、かつ未コンプリートの場合のみチェックインボタンを表示します。
				StampUtil.setFabVisibility(mActivityStampRallyBinding.fab, true);
                mActivityStampRallyBinding.content.squareCheckInButton
						.setVisibility(View.VISIBLE);
			} else {
				StampUtil.setFabVisibility(mActivityStampRallyBinding.fab, false);
                mActivityStampRallyBinding.content.squareCheckInButton
						.setVisibility(View.GONE);
			}

            mActivityStampRallyBinding.content.stampRallyOverviewHeader
					.setTextColor(CoreUtil
							.createColorCode(ModuleSettingManager
									.COLOR_NORMAL_DARK_TEXT));
            mActivityStampRallyBinding.content.stampRallyOverviewHeader
					.setText(getStr("stamp_rally_overview_header"));

			// A cleared card shows the completed label in the accent colour. Otherwise it shows
			// the remaining count, for example the "remaining" label, then 3, then the checkpoint
			// unit.
			if (mCurrentStampRally.isAlreadyCleared()) {
                mActivityStampRallyBinding.content.stampRallyRemainCheckpoints
						.setTextColor(CoreUtil
								.createColorCode(ModuleSettingManager
										.COLOR_ACCENT));
                mActivityStampRallyBinding.content.stampRallyRemainCheckpoints
						.setText(getStr("stamp_rally_completed"));
			} else {
                mActivityStampRallyBinding.content.stampRallyRemainCheckpoints
						.setTextColor(CoreUtil
								.createColorCode(ModuleSettingManager
										.COLOR_NORMAL_DARK_TEXT));
                mActivityStampRallyBinding.content.stampRallyRemainCheckpoints
						.setText(getStr("remaining")
								+ Integer.toString(mCurrentStampRally
								.getRemainStampCount())
								+ getStr("units_of_checkpoint"));
			}
            // The completed count is hidden for every card.
            mActivityStampRallyBinding.content.stampRallyCompletedCount
					.setVisibility(View.GONE);
            mActivityStampRallyBinding.content.stampRallyExpireDate
					.setTextColor(CoreUtil.createColorCode(ModuleSettingManager
							.COLOR_NORMAL_DARK_TEXT));
            // Shows the card's exchangeLimitDate, formatted by StampUtil.
            mActivityStampRallyBinding.content.stampRallyExpireDate
					.setText(StampUtil.toPresentationCardExpireDate(
							mCurrentStampRally.exchangeLimitDate, this));

            mActivityStampRallyBinding.content.stampRallyCollectableTerm
					.setTextColor(CoreUtil.createColorCode(ModuleSettingManager
							.COLOR_NORMAL_DARK_TEXT));
            mActivityStampRallyBinding.content.stampRallyCollectableTerm
					.setText(StampUtil.toPresentationStampCollectableTerm(
							mCurrentStampRally.cardStartDate,
							mCurrentStampRally.cardEndDate, this, true));

			// The notice row appears only when the card has notice text.
			if (!TextUtils.isEmpty(mCurrentStampRally.noticeText)) {
                mActivityStampRallyBinding.content.stampRallyNotice
						.setVisibility(View.VISIBLE);
                mActivityStampRallyBinding.content.stampRallyNotice
						.setTextColor(CoreUtil
								.createColorCode(ModuleSettingManager
										.COLOR_NORMAL_DARK_TEXT_SUB));
                mActivityStampRallyBinding.content.stampRallyNotice
						.setText(mCurrentStampRally.noticeText);
			} else {
                mActivityStampRallyBinding.content.stampRallyNotice.setVisibility(View.GONE);
			}

			// Builds one cell per stamp, in position order.
			prepareStampRallyImages(mActivityStampRallyBinding.content.stampImagesTableLayout,
					mCurrentStampRally);

			// Without a header image URL the bundled default image is shown.
			if (TextUtils.isEmpty(mCurrentStampRally.headerImage)) {
				Picasso.with(this)
						.load(R.drawable.rally_header_image)
						.into(mActivityStampRallyBinding.headerImage);
			} else {
				Picasso.with(this).load(mCurrentStampRally.headerImage)
						.into(mActivityStampRallyBinding.headerImage);
			}

			// The button is hidden when both the description and its URL are empty, so its click
			// handler always has at least one of them.
			if (!TextUtils.isEmpty(mCurrentStampRally.cardDescription)
					|| !TextUtils.isEmpty(mCurrentStampRally.cardDescriptionUrl)) {
                mActivityStampRallyBinding.content.stampExplainButton.setVisibility(View.VISIBLE);
			} else {
                mActivityStampRallyBinding.content.stampExplainButton.setVisibility(View.GONE);
			}

            mActivityStampRallyBinding.content.stampExplainButton
					.setText(getStr("see_description"));
			// 説明文があればダイアログで、無ければ説明URLを表示します。
            mActivityStampRallyBinding.content.stampExplainButton.setOnClickListener(view -> {
                // The handler reads mCurrentStampRally at click time, not at the time this button
                // was set up.
                String idForAnalytics = getStampRallyIdForAnalytics();
                GoogleAnalyticsUtil.send(getApplicationContext(), " TAPPED_STAMPRALLY_DETAIL ",
	                idForAnalytics);
                // With no description text, the description URL opens directly in the web contents
                // screen.
                if (TextUtils.isEmpty(mCurrentStampRally.cardDescription)) {
                    Logic logic = new Logic(StampRallyActivity.this);
                    HashMap<String, String> params_hash = new HashMap<>();
                    GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_STAMPRALLY_DESCRIPTION_URL", getStampRallyIdForAnalytics());
                    params_hash.put("PARAM_KEY_OUTSIDE_URL",
                                    mCurrentStampRally.cardDescriptionUrl);
                    logic.transWebContents(params_hash);
                } else {
	                // The description is shown in a dialog. A "see detail" button is added only
	                // when a URL also exists, and it opens the same web screen.
	                AlertDialog.Builder builder = new AlertDialog.Builder(StampRallyActivity.this);
	                builder.setMessage(mCurrentStampRally.cardDescription);
	                builder.setNeutralButton(getStr("button_close"),
			                (dialog, which) -> dialog.dismiss());
	                if (!TextUtils.isEmpty(mCurrentStampRally.cardDescriptionUrl)) {
		                builder.setPositiveButton(getStr("see_detail"),
				                (dialog, which) -> {
					                GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_STAMPRALLY_DESCRIPTION_URL", getStampRallyIdForAnalytics());
					                Logic logic = new Logic(StampRallyActivity.this);
					                HashMap<String, String> params_hash = new HashMap<>();
					                params_hash.put("PARAM_KEY_OUTSIDE_URL",
							                mCurrentStampRally.cardDescriptionUrl);
					                logic.transWebContents(params_hash);
				                });
	                }
	                builder.show();
                }
            });

			// 景品
			if (mCurrentStampRally.prizeDataList == null
					|| mCurrentStampRally.prizeDataList.size() == 0) {
                // The prize section is hidden when the card has no prize list or an empty one.
                mActivityStampRallyBinding.content.prizesLayout.setVisibility(View.GONE);
			} else {
                mActivityStampRallyBinding.content.prizesLayout.setVisibility(View.VISIBLE);

				// 景品の交換状況をインデックステキストとして表記する
                mActivityStampRallyBinding.content.prizesIndexText
						.setTextColor(CoreUtil.createColorCode(ModuleSettingManager
								.COLOR_NORMAL_TEXT));
				// An already exchanged card shows a fixed label. Otherwise StampUtil builds the
				// text from 1 if the card is exchangeable or 0 if not, plus the remaining stamp
				// count.
				if (mCurrentStampRally.isAlreadyExchanged()) {
                    mActivityStampRallyBinding.content.prizesIndexText
							.setText(getStr("stamp_rally_already_exchanged"));
				} else {
					String prizeExchangeString = StampUtil
							.toPrizeExchangeString(mCurrentStampRally
									.isExchangable() ? 1 : 0,
									mCurrentStampRally.getRemainStampCount(),
									true, this);
                    mActivityStampRallyBinding.content.prizesIndexText
							.setText(prizeExchangeString);
				}

                LinearLayout prizesBaseLayout = mActivityStampRallyBinding.content.prizesBaseLayout;
				// The base layout is emptied again before the new rows are added.
				prizesBaseLayout.removeAllViews();

				// Rows are collected first and attached after the loop.
				List<View> prizesList = new ArrayList<View>();

				for (PrizeData prizeData : mCurrentStampRally.prizeDataList) {
                    // With a null parent nothing is attached during inflation; each row's root is
                    // added to prizesBaseLayout after the loop.
                    RowdataPrizeBinding rowdataPrizeBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.rowdata_prize, null, true);
                    if (!TextUtils.isEmpty(prizeData.prizeTitle)) {
                        rowdataPrizeBinding.prizeTitle.setVisibility(View.VISIBLE);
                        rowdataPrizeBinding.prizeTitle.setText(prizeData.prizeTitle);
                    } else {
                        rowdataPrizeBinding.prizeTitle.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(prizeData.prizeText)) {
                        rowdataPrizeBinding.prizeText.setVisibility(View.VISIBLE);
	                    rowdataPrizeBinding.prizeText
				                .setTextColor(CoreUtil
						                .createColorCode(ModuleSettingManager
								                .COLOR_NORMAL_TEXT));
                        rowdataPrizeBinding.prizeText.setText(prizeData.prizeText);
                    } else {
                        rowdataPrizeBinding.prizeText.setVisibility(View.GONE);
                    }

                    // The close day is parsed from a JST yyyyMMddHHmmss string and reformatted for
                    // display after the expiration label.
                    if(!TextUtils.isEmpty(prizeData.prizeCloseDay)) {
	                    rowdataPrizeBinding.prizeCloseDate
			                    .setVisibility(View.VISIBLE);
	                    rowdataPrizeBinding.prizeCloseDate
			                    .setTextColor(CoreUtil
					                    .createColorCode(ModuleSettingManager
							                    .COLOR_NORMAL_TEXT_SUB));
	                    rowdataPrizeBinding.prizeCloseDate.setText(
			                    getStr("expiration_date_of_exchanged_coupon") + " " +
					                    MADateTimeUtil.convertToJSTPresentationDateTimeString(
							                    MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(prizeData.prizeCloseDay)));
                    } else {
                        rowdataPrizeBinding.prizeCloseDate.setVisibility(View.GONE);
                    }

                    // The prize is stored on its button, so each click handler reads back its own
                    // row's prize instead of the loop variable.
                    rowdataPrizeBinding.prizeExchangeButton.setTag(prizeData);
                    rowdataPrizeBinding.prizeExchangeButton.setText(getStr("exchange_prize_button"));
                    rowdataPrizeBinding.prizeExchangeButton.setOnClickListener(view -> {

	                    PrizeData tag = (PrizeData) view.getTag();

	                    // Logs the tap with the prize ID before asking for confirmation.
	                    GoogleAnalyticsUtil.send(getApplicationContext(), " TAPPED_STAMPRALLY_EXCHANGE ", tag.prizeId);

	                    new AlertDialog.Builder(StampRallyActivity.this)
			                    .setMessage(
					                    getStr("prize_exchange_confirm_message"))
			                    .setPositiveButton(
					                    getStr("exchange_prize_button"),
					                    (dialog, which) -> {
						                    // 交換実行
						                    mPrizeExchanger = new PrizeExchanger(
								                    StampRallyActivity.this, mCurrentStampRally.cardId, tag);
						                    // Each confirmation replaces mPrizeExchanger, so
						                    // onPause stops only the most recent exchanger.
						                    mPrizeExchanger.exchange();
						                    dialog.dismiss();
					                    })
			                    .setNegativeButton(
					                    getStr("button_close"),
					                    (dialog, which) -> {
						                    // キャンセル
						                    dialog.dismiss();
					                    }).setCancelable(true)
			                    .setOnCancelListener(DialogInterface::dismiss)
			                    .create().show();
                    });

					// Without an image URL the placeholder is shown and the spinner hidden at
					// once. Otherwise both image callbacks hide the spinner, and a failed load
					// shows the same placeholder.
					if (TextUtils.isEmpty(prizeData.prizeImage)) {
                        rowdataPrizeBinding.imageLoadProgress.setVisibility(View.GONE);
						Picasso.with(this).load(R.drawable.no_image).into(rowdataPrizeBinding.prizeImage);
					} else {
                        Picasso.with(StampRallyActivity.this).load(prizeData.prizeImage).error(R.drawable.no_image).into(rowdataPrizeBinding.prizeImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                rowdataPrizeBinding.imageLoadProgress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                rowdataPrizeBinding.imageLoadProgress.setVisibility(View.GONE);
                            }
                        });
                    }
					// Only the row's root view is kept; its binding is still reached through the
					// click and image callbacks.
					prizesList.add(rowdataPrizeBinding.getRoot());
				}

				for (View prizeView : prizesList) {
					prizesBaseLayout.addView(prizeView);
				}
			}
		}
	}

	/**
	 * Inflates one image cell per stamp into the given layout. Each cell shows the after-stamp
	 * image if checked in, or the before-stamp image if not, and tapping it opens the checkpoint
	 * map.
	 */
	private void prepareStampRallyImages(LinearLayout stampImagesTableLayout,
			StampRally stampRally) {

		// 表示位置の順にソート
		List<StampData> stampDatas = stampRally.stampDataList;
		// Sorts the card's own stamp list in place by ascending stampPosition; for example,
		// positions 3, 1, 2 become 1, 2, 3.
		Collections.sort(stampDatas, (lhs, rhs) -> lhs.stampPosition - rhs.stampPosition);

		for (StampData stampData : stampDatas) {
			View stampView = LayoutInflater.from(this).inflate(R.layout.cell_stamp_rally_image, null);
			// Checked-in stamps show the after image; others show the before image. Both fall back
			// to the no-image drawable if loading fails.
			if (stampData.isCheckedIn) {
				Picasso.with(this).load(stampData.afterStampImage).error(R.drawable.no_image).into((ImageView) stampView.findViewById(R.id.stamp_rally_image));
			} else {
				Picasso.with(this).load(stampData.beforeStampImage).error(R.drawable.no_image).into((ImageView) stampView.findViewById(R.id.stamp_rally_image));
			}
			// The stamp is stored on its cell, so the click handler reads its own cell's stamp.
			stampView.setTag(stampData);
			stampView.setOnClickListener(view -> {

                StampData tagStampData = (StampData) view
                        .getTag();

                // The tap does nothing unless the name, latitude and longitude are all non-empty.
                Shop selectedCheckPoint = new Shop();

                // チェックポイントの名前と位置が揃っていない場合は地図を表示しない
                if (TextUtils
                        .isEmpty(tagStampData.checkPointName)
                || TextUtils
                        .isEmpty(tagStampData.checkPointLat)
                        || TextUtils
                        .isEmpty(tagStampData.checkPointLon)) {
	                return;
                }
                try {
	                // For example, "35.6" and "0" open the map, but "0" and "0.0" do not, because
	                // both parse to zero. Text that cannot be parsed also ends the tap silently.
	                if (Double.parseDouble(tagStampData.checkPointLat) == 0
			                && Double.parseDouble(tagStampData.checkPointLon)
			                == 0) {
		                return;
	                }
                } catch (Throwable e) {
	                return;
                }
                // Copies the checkpoint name and coordinates onto a new Shop.
                selectedCheckPoint
		                .setCompanyName(tagStampData.checkPointName);
                selectedCheckPoint
		                .setShopGpsLat(tagStampData.checkPointLat);
                selectedCheckPoint
		                .setShopGpsLon(tagStampData.checkPointLon);

                // The map transition below gets no parameters; the checkpoint reaches it only
                // through this call on the User instance.
                User.getInstance().setSelectedCheckPoint(
		                StampRallyActivity.this,
		                selectedCheckPoint);
                GoogleAnalyticsUtil.send(getApplicationContext(), " TAPPED_STAMPRALLY_CHECKPOINT ", tagStampData.checkPointName);
                Logic logic = new Logic(StampRallyActivity.this);
                logic.transCheckPointMap(new HashMap<>());
            });
			// Cells are added in sorted position order.
			stampImagesTableLayout.addView(stampView);

		}
	}

}
