/*
 * Runs the app's launch sequence and then routes to the first real screen. It checks the version,
 * may download common resources, and fetches member info, floating ads, shop search tags and
 * benefits. onResume resets the completion flags, starts the version check, and starts a
 * background thread that polls every 500 ms until every flag is set. The fetcher callbacks set
 * those flags, and the version check's callbacks start the second stage either at once or after
 * the optional-update dialog is dismissed. onPause cancels each request and stops the poller, so
 * the next onResume restarts everything unless allProcessFinished was reached.
 */
package com.lv.imanara.module.basic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lv.imanara.core.base.logic.CommonResourceUpdater;
import com.lv.imanara.core.base.logic.FloatingAdvertisementFetcher;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAToast;
import com.lv.imanara.core.base.logic.MemberInfoMultiListUpdater;
import com.lv.imanara.core.base.logic.TabBarController;
import com.lv.imanara.core.base.logic.VersionChecker;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.manager.ShopSearchConditionUtil;
import com.lv.imanara.core.base.manager.WorkerManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.base.util.FCMUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.NotificationHelper;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.model.view.component.LVProgressDialog;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.core.module.data.ShopSearchCondition;
import com.lv.imanara.module.benefits.BenefitRepositoryImpl;
import com.dortalor.R;
import com.talromex.amplitude.AmplitudeEventData;
import com.talromex.amplitude.AmplitudeManager;
import com.talromex.amplitude.EventProperty;
import com.talromex.shop.manager.ShopSearchTagListManager;

import java.util.HashMap;

public class OpeningActivity extends MAActivity {

    private static final String SCREEN_NAME = "起動画面";
    /**
     * Bundle keys for each progress flag; each is written in onSaveInstanceState and read in both
     * onCreateCalled and onRestoreInstanceState, so a new flag needs a key in all three places.
     */
    private static final String STATE_BENEFIT_FETCH_FINISHED = "STATE_BENEFIT_FETCH_FINISHED";
    private static final String STATE_CONNECT_FINISHED = "STATE_CONNECT_FINISHED";
    private static final String STATE_CM_CONNECT_FINISHED = "STATE_CM_CONNECT_FINISHED";
    private static final String STATE_MEMBER_INFO_MULTI_CONNECT_FINISHED = "STATE_MEMBER_INFO_MULTI_CONNECT_FINISHED";
    private static final String STATE_DIALOG_SHOWN = "STATE_DIALOG_SHOWN";
    private static final String STATE_THREAD_STOPPED = "STATE_THREAD_STOPPED";
    private static final String STATE_ALL_PROCESS_FINISHED = "STATE_ALL_PROCESS_FINISHED";
    private static final String STATE_BACK_KEY_PRESSED = "STATE_BACK_KEY_PRESSED";
    private static final String STATE_SHOP_SEARCH_TAG_FINISHED = "STATE_SHOP_SEARCH_TAG_FINISHED";

    /**
     * Each becomes true when its request ends, success or failure alike, except member info, whose
     * failure leaves its flag false and shows the finish dialog instead.
     */
    private boolean mBenefitFetchFinished = false;
    private boolean mConnectFinished = false;
    private boolean mCMConnectFinished = false;
    private boolean mMemberInfoMultiConnectFinished = false;
    private boolean mShopSearchTagFinished = false;

    /**
     * True when no dialog is waiting for the user; each dialog method clears it on show and only a
     * button handler sets it back, so the poller holds while a dialog is open. It starts true so
     * the wait is not blocked when no dialog appears.
     */
    private boolean mDialogShown = true;

    /**
     * Set in onPause; the poller checks it after each sleep and returns without navigating,
     * leaving the restart to the next onResume.
     */
    private boolean mThreadStopped = false;

    /**
     * Set only by the poller just before transNextActivity; once true, onResume no longer restarts
     * the sequence, e.g. when returning from the introduction or terms screen.
     */
    private boolean allProcessFinished = false;

    /**
     * Recorded by onKeyDown; if set when all work is done, the poller finishes this activity
     * instead of navigating.
     */
    private boolean backKeyPressed = false;

    /**
     * Current request objects; each is cancelled before being replaced and again in onPause.
     */
    private VersionChecker mVersionChecker;
    private LVProgressDialog mLVProgressDialog;
    private CommonResourceUpdater mCommonResourceUpdater;
    private FloatingAdvertisementFetcher mFloatingAdvertisementFetcher;
    private MemberInfoMultiListUpdater mMemberInfoMultiFetcher;

    /**
     * Wraps the caller's bundle as one Bundle extra and adds NEW_TASK, which Android requires when
     * starting from a non-activity context, plus MULTIPLE_TASK so a fresh task is created even if
     * one already exists.
     */
    public static Intent createNewTaskIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, OpeningActivity.class);
        intent.putExtra("this_is_FCM_key", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opening);
    }

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        LogUtil.d("OpeningActivity onCreateCalled");
        enableToolbarUpButton(false);
        hideTabBar();

        // Restoring here as well as in onRestoreInstanceState matters because onResume reads
        // allProcessFinished; onRestoreInstanceState runs after onStart but before onResume, so
        // both paths must read the same keys.
        if (savedInstanceState != null) {
            LogUtil.d("OpeningActivity onCreateCalled savedInstanceState not null");
            mBenefitFetchFinished = savedInstanceState.getBoolean(STATE_BENEFIT_FETCH_FINISHED);
            mConnectFinished = savedInstanceState.getBoolean(STATE_CONNECT_FINISHED);
            mCMConnectFinished = savedInstanceState.getBoolean(STATE_CM_CONNECT_FINISHED);
            mMemberInfoMultiConnectFinished = savedInstanceState.getBoolean(STATE_MEMBER_INFO_MULTI_CONNECT_FINISHED);
            mDialogShown = savedInstanceState.getBoolean(STATE_DIALOG_SHOWN);
            mThreadStopped = savedInstanceState.getBoolean(STATE_THREAD_STOPPED);
            allProcessFinished = savedInstanceState.getBoolean(STATE_ALL_PROCESS_FINISHED);
            backKeyPressed = savedInstanceState.getBoolean(STATE_BACK_KEY_PRESSED);
            mShopSearchTagFinished = savedInstanceState.getBoolean(STATE_SHOP_SEARCH_TAG_FINISHED);
        }

        AmplitudeManager.initialize(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.d("OpeningActivity onRestoreInstanceState");

        if (savedInstanceState != null) {
            mBenefitFetchFinished = savedInstanceState.getBoolean(STATE_BENEFIT_FETCH_FINISHED);
            mConnectFinished = savedInstanceState.getBoolean(STATE_CONNECT_FINISHED);
            mCMConnectFinished = savedInstanceState.getBoolean(STATE_CM_CONNECT_FINISHED);
            mMemberInfoMultiConnectFinished = savedInstanceState.getBoolean(STATE_MEMBER_INFO_MULTI_CONNECT_FINISHED);
            mDialogShown = savedInstanceState.getBoolean(STATE_DIALOG_SHOWN);
            mThreadStopped = savedInstanceState.getBoolean(STATE_THREAD_STOPPED);
            allProcessFinished = savedInstanceState.getBoolean(STATE_ALL_PROCESS_FINISHED);
            backKeyPressed = savedInstanceState.getBoolean(STATE_BACK_KEY_PRESSED);
            mShopSearchTagFinished = savedInstanceState.getBoolean(STATE_SHOP_SEARCH_TAG_FINISHED);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("OpeningActivity onSaveInstanceState");

        outState.putBoolean(STATE_BENEFIT_FETCH_FINISHED, mBenefitFetchFinished);
        outState.putBoolean(STATE_CONNECT_FINISHED, mConnectFinished);
        outState.putBoolean(STATE_CM_CONNECT_FINISHED, mCMConnectFinished);
        outState.putBoolean(STATE_MEMBER_INFO_MULTI_CONNECT_FINISHED, mMemberInfoMultiConnectFinished);
        outState.putBoolean(STATE_DIALOG_SHOWN, mDialogShown);
        outState.putBoolean(STATE_THREAD_STOPPED, mThreadStopped);
        outState.putBoolean(STATE_ALL_PROCESS_FINISHED, allProcessFinished);
        outState.putBoolean(STATE_BACK_KEY_PRESSED, backKeyPressed);
        outState.putBoolean(STATE_SHOP_SEARCH_TAG_FINISHED, mShopSearchTagFinished);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Sends the screen view each time the screen becomes visible, including returns from
        // screens started for result.
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 全部達成していない場合は最初からやり直し
        if (!allProcessFinished) {
            // Every flag returns to its start value, so requests cut off by onPause are issued
            // again rather than assumed done; e.g. pausing during the resource download leaves
            // mConnectFinished false and the download restarts.
            mBenefitFetchFinished = false;
            mConnectFinished = false;
            mCMConnectFinished = false;
            mMemberInfoMultiConnectFinished = false;
            mDialogShown = true;
            mThreadStopped = false;
            backKeyPressed = false;
            mShopSearchTagFinished = false;
            // Both must run on each restart, because onPause stopped the previous poller and
            // cancelled the previous requests.
            startFirstStageProcesses();
            startWaitingProcesses();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels in-flight requests and hides the progress dialog while paused; the flag set
        // below ends the poller loop after its current 500 ms sleep.
        BenefitRepositoryImpl.getInstance(this).cancel();

        if (mVersionChecker != null) mVersionChecker.cancel();
        if (mCommonResourceUpdater != null) mCommonResourceUpdater.cancel();
        if (mFloatingAdvertisementFetcher != null) mFloatingAdvertisementFetcher.cancel();
        if (mMemberInfoMultiFetcher != null) mMemberInfoMultiFetcher.cancel();
        if (mLVProgressDialog != null) mLVProgressDialog.hide();
        ShopSearchTagListManager.getInstance().cancel();

        mThreadStopped = true;
    }

    /**
     * First stage: starts the version check, whose callbacks drive everything else, and resets
     * saved shop-search state so each launch begins with an empty condition and map centre.
     */
    private void startFirstStageProcesses() {
        LogUtil.d("OpeningActivity startFirstStageProcesses");
        getVersionUp();

        // 店舗検索条件をクリーンアップ
        User.getInstance().saveCenterPositionOfShopSearchMap(new LVLocation());
        // The temporary condition is set to a new empty one and the current condition is then
        // overwritten from it, so both start empty.
        ShopSearchConditionUtil.setTemporaryShopSearchCondition(new ShopSearchCondition());
        ShopSearchConditionUtil.overwriteCurrentShopSearchConditionByTemporaryShopSearchCondition();

        User.getInstance().setSavedCurrentStateOfShopSearchConditionView(false);
        User.getInstance().setSavedCurrentStateOfShopSearchResultView(false);
    }

    // バージョンアップのREST API呼び出し開始
    private void getVersionUp() {
        LogUtil.d("OpeningActivity getVersionUp");
        // Cancels any previous checker before replacing it, so only the newest checker's callbacks
        // are expected to drive startup.
        if (mVersionChecker != null) mVersionChecker.cancel();
        mVersionChecker = new VersionChecker(this, new VersionChecker.VersionCheckListener() {
            // Up to date: the second stage starts at once; common resources are downloaded only
            // when the check asks for it, otherwise the connect flag is set directly.
            @Override
            public void onChecked(boolean shouldCommonResourceUpdate) {
                LogUtil.d("OpeningActivity VersionChecker onChecked shouldCommonResourceUpdate: " + shouldCommonResourceUpdate);
                startSecondStageProcesses();

                if (shouldCommonResourceUpdate) {
                    getCommonResource();
                } else {
                    mConnectFinished = true;
                }
            }

            @Override
            public void onNewerVersionAvailable(boolean shouldCommonResourceUpdate) {
                LogUtil.d("OpeningActivity VersionChecker onNewerVersionAvailable shouldCommonResourceUpdate: " + shouldCommonResourceUpdate);
                showNormalVersionUpDialog();

                if (shouldCommonResourceUpdate) {
                    getCommonResource();
                } else {
                    mConnectFinished = true;
                }
            }

            @Override
            public void onMustVersionUp(boolean shouldCommonResourceUpdate) {
                LogUtil.d("OpeningActivity VersionChecker onMustVersionUp shouldCommonResourceUpdate: " + shouldCommonResourceUpdate);
                showForceVersionUpDialog();
            }

            @Override
            public void onCheckFailed() {
                LogUtil.d("OpeningActivity VersionChecker onCheckFailed");
                mConnectFinished = true;
                startSecondStageProcesses();
            }

            @Override
            public void onUnderMaintenance(String message) {

            }
        });
        mVersionChecker.check();
    }

    /**
     * Downloads common resources behind a progress dialog that advances on each onProceed; success
     * and failure both set mConnectFinished, so a failed download only shows a toast and startup
     * goes on.
     */
    private void getCommonResource() {
        LogUtil.d("OpeningActivity getCommonResource");
        mLVProgressDialog = new LVProgressDialog(this,
                getStr("lbl_update_progress"), null, 100, 50);
        mLVProgressDialog.show();

        if (mCommonResourceUpdater != null) mCommonResourceUpdater.cancel();
        mCommonResourceUpdater = new CommonResourceUpdater(this,
                new CommonResourceUpdater.CommonResourceFetchedListener() {
                    @Override
                    public void onProceed() {
                        LogUtil.d("OpeningActivity CommonResourceUpdater onProceed");
                        mLVProgressDialog.proceed();
                    }

                    @Override
                    public void onSucceeded() {
                        LogUtil.d("OpeningActivity CommonResourceUpdater onSucceeded");
                        mLVProgressDialog.hide();
                        mConnectFinished = true;
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        LogUtil.d("OpeningActivity CommonResourceUpdater onFailed" + throwable);
                        mLVProgressDialog.hide();
                        mConnectFinished = true;
                        // The toast appends the throwable's text when there is one, or nothing
                        // when it is null.
                        MAToast.makeText(OpeningActivity.this,
                                getStr("dlg_update_data_false") + (throwable != null ? throwable.toString() : ""),
                                MAToast.LENGTH_SHORT)
                                .show();

                    }
                });
        mCommonResourceUpdater.execute();
    }

    /**
     * Second stage: FCM registration, member info, floating ads, shop search tags and benefits
     * start together, and each ends by setting its own flag for the poller.
     */
    private void startSecondStageProcesses() {
        LogUtil.d("OpeningActivity startSecondStageProcesses");
        registerFCM();
        getMemberInfoMulti();
        getFloatingAdvertisement();
        ShopSearchTagListManager.getInstance().requestShopSearchTag(this, () -> mShopSearchTagFinished = true);
        showLogEnabledToast();
        // Sets the flag whether or not the fetch succeeded; isSuccess is only logged.
        BenefitRepositoryImpl.getInstance(this).fetchAll(isSuccess -> {
            LogUtil.d("OpeningActivity BenefitFetch finished:" + isSuccess);
            mBenefitFetchFinished = true;
        }, this);
    }

    private void registerFCM() {
        LogUtil.d("OpeningActivity registerFCM");

        // Registration is queued as background work only when Play services are available;
        // otherwise it is skipped, and no flag waits on it either way.
        if (FCMUtil.isGooglePlayServicesAvailable(this)) {
            WorkerManager.enqueueMAFCMRegistrationWorker(this);
        }
    }

    private void getMemberInfoMulti() {
        LogUtil.d("OpeningActivity getMemberInfoMulti");
        if (mMemberInfoMultiFetcher != null) mMemberInfoMultiFetcher.cancel();
        // Member info is the one fetch whose failure stops startup: onFailed leaves the flag false
        // and opens the finish dialog, so the poller cannot pass it.
        mMemberInfoMultiFetcher = new MemberInfoMultiListUpdater(this, new MemberInfoMultiListUpdater.MemberInfoMultiListUpdateListener() {
            @Override
            public void onSucceeded() {
                LogUtil.d("OpeningActivity getMemberInfoMulti MemberInfoMultiListUpdater onSucceeded");
                mMemberInfoMultiConnectFinished = true;
            }

            @Override
            public void onFailed() {
                LogUtil.d("OpeningActivity getMemberInfoMulti MemberInfoMultiListUpdater onFailed");
                showAppFinishDialog();
            }
        });
        mMemberInfoMultiFetcher.start();
    }

    private void getFloatingAdvertisement() {
        LogUtil.d("OpeningActivity getMemberInfoMulti getFloatingAdvertisement");
        // Cleared before a new fetch so the poller waits for this fetch and not for an earlier
        // one.
        mCMConnectFinished = false;
        if (mFloatingAdvertisementFetcher != null) mFloatingAdvertisementFetcher.cancel();
        mFloatingAdvertisementFetcher = new FloatingAdvertisementFetcher(this, () -> {
            LogUtil.d("OpeningActivity FloatingAdvertisementFetcher onFetchFinished");
            mCMConnectFinished = true;
        });
        mFloatingAdvertisementFetcher.fetch();
    }

    // MA会員情報取得に失敗した場合はアプリを終了させる
    private void showAppFinishDialog() {
        // Holds the poller; OK releases the dialog flag but sends the task to the back, which
        // pauses the activity and stops the poller while member info is still false, and a later
        // resume reruns the whole sequence.
        mDialogShown = false;

        DialogUtil.showAlertDialog(this,
                null,
                getStr("app_initialize_ng"),
                "OK",
                (dialog, which) -> {
                    mDialogShown = true;
                    dialog.dismiss();
                    moveTaskToBack(true);
                }, null,
                null, null,
                null, false);
    }

    /**
     * The first button opens the store and moves the task back; the second dismisses, releases the
     * poller and starts the second stage that the version callback held back.
     */
    private void showNormalVersionUpDialog() {
        mDialogShown = false;

        DialogUtil.showNormalVersionUpDialog(this, (dialog, which) -> {
            CoreUtil.startGooglePlay(this);
            moveTaskToBack(true);
        }, (dialog, which) -> {
            mDialogShown = true;
            dialog.dismiss();
            startSecondStageProcesses();
        });
    }

    /**
     * Both buttons leave the app, one through the store and one directly; the dialog flag is reset
     * on dismiss, but startup cannot finish because the second stage never started.
     */
    private void showForceVersionUpDialog() {
        mDialogShown = false;

        DialogUtil.showForceVersionUpDialog(this, (dialog, which) -> {
            CoreUtil.startGooglePlay(this);
            moveTaskToBack(true);
        }, (dialog, which) -> {
            mDialogShown = true;
            dialog.dismiss();
            moveTaskToBack(true);
        });
    }


    // 待ち続けるスレッド
    private void startWaitingProcesses() {
        // Loops while any flag is missing, with the benefit flag waived when BenefitRepositoryImpl
        // reports no all-fetch listener; e.g. with only shop tags still loading, it sleeps 500 ms
        // and checks again.
        Runnable runnable = () -> {
            LogUtil.e("待ち処理:" + mConnectFinished + ":" + mDialogShown + ":" + mCMConnectFinished + ":" + mMemberInfoMultiConnectFinished
                    + ":" + mBenefitFetchFinished + ":" + mShopSearchTagFinished);
            while (!mConnectFinished
                    || !mCMConnectFinished
                    || !mDialogShown
                    || !mMemberInfoMultiConnectFinished
                    || (BenefitRepositoryImpl.getInstance(this).hasOnAllFetchFinishListener() && !mBenefitFetchFinished)
                    || !mShopSearchTagFinished
            ) {
                LogUtil.e("次の画面遷移処理:" + mConnectFinished + ":" + mDialogShown + ":" + mCMConnectFinished + ":" + mMemberInfoMultiConnectFinished
                        + ":" + mBenefitFetchFinished + ":" + mShopSearchTagFinished);
                try {
                    Thread.sleep(500);
                    // Checked after each sleep so onPause ends the loop; returning here skips
                    // navigation entirely.
                    if (mThreadStopped) {
                        return;
                    }
                } catch (InterruptedException e) {
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        LogUtil.e("OpeningActivity: " + e.getMessage());
                    }
                }
            }

            // A back press during loading closes the screen instead of navigating onward.
            if (backKeyPressed) {
                finish();
            } else {
                // Set before navigating so that returning from a screen started for result does
                // not rerun startup in onResume.
                allProcessFinished = true;
                transNextActivity();
            }
        };

        // The polling runs off the main thread so Thread.sleep does not block the UI.
        new Thread(runnable).start();
    }

    /**
     * Picks the next screen in priority order: introduction on first launch, native or
     * resource-based per module setting; then terms if configured and not agreed; then member
     * registration if configured and not yet shown; else the first tab. It is called from the
     * poller and again from onActivityResult, so the chain advances one screen at a time.
     */
    private void transNextActivity() {
        boolean isFirstLaunch = !PreferencesManager.getIsIntroductionAlreadyDisplayed();

        if ("native".equals(getIntroductionType()) && isFirstLaunch) {
            NativeIntroductionUtil.startNativeIntroduction(this);
        } else if ("commonResource".equals(getIntroductionType()) && isFirstLaunch) {
            // Request code 1000 identifies the introduction result in onActivityResult, which
            // marks it displayed and re-enters this method.
            Intent nextIntent = new Intent(this, IntroductionActivity.class);
            startActivityForResult(nextIntent, 1000);
        } else if (shouldShowSettingTerms() && !PreferencesManager.isAgreedToTerms()) {
            // Request code 2000 identifies the terms result; onActivityResult continues the chain
            // on OK and finishes otherwise.
            Intent nextIntent = new Intent(this, TermsOfUseActivity.class);
            nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(nextIntent, 2000);
        } else if (shouldShowRegisterMember() && !PreferencesManager.getIsRegisterMemberAlreadyDisplayed()) {
            // Posted to the UI thread because this method may run on the poller thread; the map
            // passes KEY_CALL_FROM_OPENING as true to the member attribute editor.
            runOnUiThread(() -> {
                HashMap<String, String> map = new HashMap<>();
                map.put("KEY_CALL_FROM_OPENING", "true");
                new Logic(OpeningActivity.this).transMemberAttributeEditor(map);
                finish();
            });
        } else {
            // Notification channels exist from API 26 (O) on, so the default one is created only
            // there, before entering the main screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationHelper.createDefaultNotificationChannel(getApplicationContext());
            }
            // Opens the first entry of the configured tab list, so that list must not be empty.
            TabBarController.onTappedBottomNavigationItem(ModuleSettingManager.getInstance().getTabBarItemDataList().get(0), this);
            finish();
        }
    }

    /**
     * Returns "none" when no opening settings exist, so neither introduction branch matches;
     * otherwise it returns the raw setting compared against "native" and "commonResource".
     */
    private String getIntroductionType() {
        ModuleSettingData opening = ModuleSettingManager.getInstance().getOpening();
        if (opening == null) return "none";
        return opening.getString("showIntroduction");
    }

    /**
     * Like shouldShowRegisterMember, absent opening settings count as false, so that screen is
     * skipped.
     */
    private boolean shouldShowSettingTerms() {
        ModuleSettingData opening = ModuleSettingManager.getInstance().getOpening();
        if (opening == null) return false;
        return opening.getBoolean("show_terms");
    }

    private boolean shouldShowRegisterMember() {
        ModuleSettingData opening = ModuleSettingManager.getInstance().getOpening();
        if (opening == null) return false;
        return opening.getBoolean("regist_member_attribute");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only records the press; super still handles the key, and the poller reads the flag once
        // loading ends.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backKeyPressed = true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("OpeningActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // The introduction is marked displayed whatever the result code, so it is not shown again
        // even if the user backed out.
        if (requestCode == 1000) {
            PreferencesManager.setIsIntroductionAlreadyDisplayed(true);
            if (resultCode == Activity.RESULT_OK) {
                LogUtil.d("Tutorial finished");

                if (data != null) {
                    int tutorialPageMax = data.getIntExtra("tutorial_page_max", 0);
                    int tutorialPage = data.getIntExtra("tutorial_page", 0);

                    // Reaching the last page counts as finishing: with 5 pages, index 4 sends the
                    // end event, while index 2 sends a close event with churn page 3, the
                    // one-based page; with both extras absent, 0 >= -1 sends the end event.
                    if (tutorialPage >= tutorialPageMax - 1) {
                        AmplitudeManager.getInstance().sendEvent(new AmplitudeEventData("tap introduction end"));
                    } else {
                        EventProperty property = new EventProperty();
                        property.addEventProperty("Churn Page", String.valueOf(tutorialPage + 1));
                        AmplitudeManager.getInstance().sendEvent(new AmplitudeEventData("tap introduction close", property));
                    }
                }

                // Re-enters the chain; the introduction branch is skipped now that it is marked
                // displayed.
                transNextActivity();
            } else {
                finish();
            }
        } else if (requestCode == 2000) {
            if (resultCode == Activity.RESULT_OK) {
                LogUtil.d("TermOfUse finished");
                // Re-enters the chain; if agreement was not stored, the terms screen opens again.
                transNextActivity();
            } else {
                finish();
            }
        }
    }

    private void showLogEnabledToast() {
    }
}
