/*
 * Provides the shared lifecycle for the app's screens. onCreate sets the orientation and stores
 * push or URL-scheme launch data on the application object. It then derives a window id and calls
 * the subclass hook onCreateCalled before it sets up the toolbar, the drawer and the background
 * workers. The first tab's base screen gets badge and location workers and runs stored launch
 * commands; the top screen gets badge and location workers and a point fetcher. onResumeProcess
 * starts these workers and onPause stops them. Runtime permissions queue their callbacks per
 * permission, and the grant or deny handler answers every queued callback at once; screens that
 * opt in also get a member-status call on each resume.
 */
package com.lv.imanara.core.base.logic;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.transition.Explode;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.appcapsule.sotetsufresainn.R;
import com.google.android.material.navigation.NavigationView;
import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.manager.IfLiteral;
import com.lv.imanara.core.base.manager.LVWindowManager;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.FCMUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.PushPayload;
import com.lv.imanara.core.module.data.TabBarItemData;
import com.lv.imanara.custom.wovn.CustomWovnKt;
import com.lv.imanara.issuereport.ReportExtensionsKt;
import com.lv.imanara.issuereport.ScreenshotEnableActivity;
import com.lv.imanara.module.basic.OpeningActivity;
import com.lv.imanara.module.basic.TopActivity;
import com.lv.imanara.module.codereader.CodeReader;
import com.lv.imanara.module.reciptocr.ReceiptOCRReader;
import com.lv.imanara.module.report.MAActivityReportExtensionsKt;
import com.lv.imanara.module.stamp.ExplicitCheckInExecutor;
import com.lv.imanara.wovn.WovnTranslateManager;
import com.lv.imanara.wovn.WovnWrapper;
import com.talromex.api.ApiExecutorListener;
import com.talromex.api.lv.executor.GetMemberStatusExecutor;
import com.talromex.api.lv.request.GetMemberStatusRequest;
import com.talromex.api.lv.response.GetMemberStatusResponse;
import com.talromex.api.result.CrmResult;
import com.talromex.api.result.LvMemberStatus;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import permissions.dispatcher.PermissionUtils;

/**
 * ベースActivityクラス。
 */
public abstract class MAActivity extends AppCompatActivity implements IfLiteral, NavigationView.OnNavigationItemSelectedListener, BadgeUpdater.OnBadgeUpdatedListener, CurrentLocationSender.OnLocationFoundListener, CurrentPointFetcher.OnCurrentPointFetchedListener, ScreenshotEnableActivity, ApiExecutorListener<GetMemberStatusResponse> {

    /**
     * Polls the unread-notification count. It is created only for the first tab's base screen and
     * the top screen, started in onResumeProcess and stopped in onPause, and stays null on every
     * other screen.
     */
    private BadgeUpdater mBadgeUpdater;
    /**
     * Sends the current position. It is built for the first tab's base screen and the top screen,
     * started only once location permission is granted and location is switched on, and stopped in
     * onPause.
     */
    private CurrentLocationSender mCurrentLocationSender;
    /**
     * Built only for TopActivity. It is started on each resume and cancelled on pause; its result
     * reaches onCurrentPointFetched, which only logs here.
     */
    private CurrentPointFetcher mCurrentPointFetcher;
    /**
     * Rebuilt on each resume of the first tab's base screen and again on every location fix. The
     * permission callbacks in onResumeProcess read whatever instance this field holds when they
     * run, and onPause cancels it.
     */
    private InductionAddFavorites mInductionAddFavorites;
    /**
     * Pending callbacks, one list per permission. A non-empty list means a check is already in
     * flight, and the matching grant or deny handler empties it after notifying every entry.
     */
    private ArrayList<PermissionsCallback> mAccessFineLocationPermissionsCallBacks;
    private ArrayList<PermissionsCallback> mCameraPermissionsCallbacks;
    private ArrayList<PermissionsCallback> mWriteExternalStoragePermissionsCallbacks;
    private ArrayList<PermissionsCallback> mPostNotificationsPermissionsCallbacks;
    /**
     * Receivers of every onActivityResult. onCreate fills it with a code reader and a receipt OCR
     * reader.
     */
    private ArrayList<MAOnActivityResultCallback> mMaOnActivityResultCallbacks;

    /**
     * Stopped in onPause when set; nothing in this class assigns it.
     */
    public ExplicitCheckInExecutor mExplicitCheckInExecutor = null;

    public TabBarController tabBarController;

    /**
     * Set when location is refused or the location service is off. Nothing in this class clears
     * it, so later resumes of this instance stop asking for location.
     */
    public boolean mLocationPermissionDenied = false;

    /**
     * Identifies this screen for tab matching, translation and the push-open report. It is empty
     * until onCreate fills it from LVWindowManager.
     */
    private String windowId = "";

    private View mSnackBarParent;

    /**
     * Returns the view set through setSnackBarParent, or else the toolbar; the result is null when
     * neither exists.
     */
    public View getSnackBarParent() {
        if (mSnackBarParent == null) {
            return findViewById(R.id.tool_bar);
        }
        return mSnackBarParent;
    }

    public void setSnackBarParent(View view) {
        this.mSnackBarParent = view;
    }

    /**
     * One-shot flag, so showPostNotificationPermissionPrompt does its work at most once per
     * activity instance, however many paths call it.
     */
    private boolean shouldShowPostNotificationPermissionPrompt = true;

    /**
     * Kept so that a floating ad already on screen can be dismissed before a new one is shown, and
     * again in onPause.
     */
    private AppCompatDialog mFloatingAdDialog;

    private OpenPushMessageSender openPushMessageSender;

    /**
     * One executor per activity; getMemberTask sets this activity as its listener before each
     * call.
     */
    private GetMemberStatusExecutor mGetMemberStatusExecutor = new GetMemberStatusExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        com.lv.imanara.core.base.util.LogUtil.d("MAActivity onCreate class：" + getClass());

        super.onCreate(savedInstanceState);

        MAActivityReportExtensionsKt.applyIssueReportFragmentForDebug(this);

        // Launch data is read only on the opening screen, and the orientation is set only on other
        // screens.
        final boolean isOpeningActivity = (this instanceof OpeningActivity);
        // 起動画面以外は画面の向きを設定する
        if (!isOpeningActivity) {
            // A resource flag allows free rotation. Only the exact string true unlocks it; any
            // other value locks the screen to portrait.
            if ("true".equals(getString(com.dortalor.R.string.screen_orientation_unspecified))) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // Window features must be requested before content is added, so this runs ahead of
        // onCreateCalled, where subclass setup happens.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().setExitTransition(new Explode());

        // The lists are created before onCreateCalled, so permission requests made during subclass
        // setup find them ready.
        mAccessFineLocationPermissionsCallBacks = new ArrayList();
        mCameraPermissionsCallbacks = new ArrayList();
        mWriteExternalStoragePermissionsCallbacks = new ArrayList();
        mPostNotificationsPermissionsCallbacks = new ArrayList();
        mMaOnActivityResultCallbacks = new ArrayList();
        if (isOpeningActivity) {
            Intent intent = getIntent();
            // When a push bundle is present under this key, its id, id type, message and command
            // are stored on the application object, and the notification prompt is offered
            // straight away.
            final Bundle payload = intent.getBundleExtra("this_is_FCM_key");
            if (payload != null) {
                ((MAApplication) getApplicationContext()).setPushPayload(new PushPayload(payload.getString("push_id"), payload.getString("push_id_type"), payload.getString("message"), payload.getString("cmd_trans")));
                showPostNotificationPermissionPrompt();
            }
            /*
             * スキーマ対応
             */
            final String action = intent.getAction();
            // A VIEW intent with data counts as a URL-scheme launch. The stored command is the
            // host, a colon, then the path with every slash removed: host shop and path /detail/5
            // give shop:detail5.
            if (Intent.ACTION_VIEW.equals(action)) {
                com.lv.imanara.core.base.util.LogUtil.d("スキーマ起動");
                Uri data = intent.getData();
                if (data != null) {
                    ((MAApplication)getApplicationContext()).setLaunchedByURLScheme(true);
                    // pathの/は削除
                    ((MAApplication) getApplicationContext()).setSchemeCommand(data.getHost() + ":" + data.getPath().replace("/",""));
                }
            }
        }

        setWindowId(LVWindowManager.getWindowId(getClass()));

        ApiConnectManager.getInstance().initErrorHandler();

        // Created before onCreateCalled so subclasses can call addTabBar or hideTabBar during
        // their setup.
        tabBarController = new TabBarController(this);

        // Subclass setup runs here. The drawer and toolbar steps below look up views afterwards,
        // and each does nothing if the layout lacks that view.
        onCreateCalled(savedInstanceState);

        /*
         * ドロワーは常にLOCKでスワイプ無効、ボタンのみで操作する。
         */
        lockDrawer();

        // Tab screens get no up arrow; every other screen gets a back arrow that finishes the
        // activity.
        initToolbarUpButtonVisibility();

        /*
         * 起動したActivityが 1Tabベースだったら。
         */
        if (isTabBar1BaseActivity()) {

            // This block runs only on the first tab's base screen. The logo replaces the title,
            // the senders are built, and the member-attribute and favourite-shop uploads start at
            // once.
            final Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
            if (toolbar != null) {
                toolbar.setLogo(com.dortalor.R.drawable.toolbar_logo);// Toolbarにロゴを設定
                toolbar.setTitle("");// Toolbarのタイトルを設定
            }

            // 未確認通知数監視Senderを起動
            mBadgeUpdater = new BadgeUpdater(this);
            mBadgeUpdater.setOnBadgeUpdatedListener(this);

            // 現在位置送信Senderを起動（ログイン時）
            mCurrentLocationSender = new CurrentLocationSender(this);
            mCurrentLocationSender.setOnLocationFoundListener(this);

            // 会員属性情報のアップロードを行う。
            MemberAttributeSender memberAttributeSender = new MemberAttributeSender(this);
            memberAttributeSender.start();

            // お気に入りホテルのアップロードを行う。
            FavoriteShopSender favoriteShopSender = new FavoriteShopSender(this);
            favoriteShopSender.start();
            // pushまたはスキーマに含まれたコマンドの実行
            if ((((MAApplication) getApplicationContext()).getPushPayload() != null)
                    || ((MAApplication) getApplicationContext()).getSchemeCommand() != null) {
                // Commands stored by the opening screen run only once the first tab's base screen
                // exists; initCommandTranslate then clears them.
                initCommandTranslate();
            }
        }
        /*
         * トップ画面の場合。
         */
        else if (this instanceof TopActivity) {

            // 未確認通知数監視Senderを起動
            mBadgeUpdater = new BadgeUpdater(this);
            // Reached only when the screen is the top screen but not the first tab's base screen,
            // so the top screen always gets a badge worker.
            mBadgeUpdater.setOnBadgeUpdatedListener(this);
        }

        /*
         * トップ画面の場合。
         */
        if (this instanceof TopActivity) {
            // 現在位置送信Senderを起動（ログイン時）
            mCurrentLocationSender = new CurrentLocationSender(this);
            // On the top screen this replaces any location sender built in the block above with a
            // new one that reports to this activity.
            mCurrentLocationSender.setOnLocationFoundListener(this);

            // 現在ポイント取得Fetcherを起動（ログイン時）
            mCurrentPointFetcher = new CurrentPointFetcher(this);
            mCurrentPointFetcher.setOnCurrentPointFetchedListener(this);
        }

        // OnActivityResult のコールバック登録
        CodeReader codeReader = new CodeReader();
        // Both readers receive every activity result, whatever its request code, through
        // onActivityResult.
        mMaOnActivityResultCallbacks.add(codeReader);

        // receipt OCR
        ReceiptOCRReader receiptOCRReader = new ReceiptOCRReader();
        mMaOnActivityResultCallbacks.add(receiptOCRReader);

        if ("true".equals(getString(com.dortalor.R.string.screen_orientation_unspecified))) {
            // The members-card overlay matters only when rotation is allowed, and it is checked
            // once here against the current orientation.
            toggleMemberShipCardOverlay();
        }
    }

    /**
     * 起動時のコマンド実行統一メソッド
     */
    private void initCommandTranslate() {
        // Chooses one command. A URL-scheme launch wins over a push payload, and each source is
        // reported to analytics under its own event name. A push also sends an open report with
        // its id, id type, the value 1, the member code, the last location, the window id and the
        // user agent. Both stored values are cleared before the command runs, so it executes only
        // once; with neither source, null is passed on.
        LogUtil.d("MAActivity initCommandTranslate");
        PushPayload payload = ((MAApplication) getApplicationContext()).getPushPayload();
        boolean isLaunchedByURLScheme = ((MAApplication) getApplicationContext()).isLaunchedByURLScheme();

        String commandString = null;
        // スキーマから起動した場合に優先してコマンド実行
        if (isLaunchedByURLScheme) {
            commandString = ((MAApplication) getApplicationContext()).getSchemeCommand();
            GoogleAnalyticsUtil.send(getApplicationContext(), "ACTION_BOOT_FROM_URL_SCHEME", commandString);
        } else if (payload != null) {
            commandString = payload.command;
            GoogleAnalyticsUtil.send(getApplicationContext(), "BOOT_FROM_PUSH_NOTIFICATION", commandString);
            //プッシュメッセージの開封通知を送信する
            openPushMessageSender = new OpenPushMessageSender(payload.pushId, payload.pushIdType, "1", MemberAttributeManager.getValue("attribute_manage_code"),
                    User.getInstance().getCurrentLocation(), getWindowId(), getUserAgent());
            openPushMessageSender.start();
        } else {
            // nop
        }

        ((MAApplication) getApplicationContext()).setSchemeCommand(null);
        ((MAApplication) getApplicationContext()).setPushPayload(null);

        Logic logic = new Logic(this);
        logic.gcmCommandTranslate(commandString, false, isLaunchedByURLScheme);
    }

    /**
     * 当画面が1Tabベース(TOP画面など)かどうか。
     */
    private boolean isTabBar1BaseActivity() {
        // True only when this screen's window id equals the base window id of the first tab entry.
        // A null tab list gives false, and later entries are never compared.
        List<TabBarItemData> tabBarItemDataList = ModuleSettingManager.getInstance().getTabBarItemDataList();
        if (tabBarItemDataList != null) {
            TabBarItemData defaultItemData = tabBarItemDataList.get(0);
            if (getWindowId().equals(defaultItemData.getBaseWindowId())) {
                LogUtil.d("MAActivity isTabBar1BaseActivity true");
                return true;
            }
        }
        LogUtil.d("MAActivity isTabBar1BaseActivity false");
        return false;
    }

    /**
     * 当画面がTabBarに含まれるかどうかを返す。
     */
    public boolean isIncludedInTabBar() {
        // Compares against every tab entry; a null list or no match gives false.
        List<TabBarItemData> tabBarItemDataList = ModuleSettingManager.getInstance().getTabBarItemDataList();
        if (tabBarItemDataList != null) {
            for (TabBarItemData data : tabBarItemDataList) {
                if (getWindowId().equals(data.getBaseWindowId())) {
                    LogUtil.d("MAActivity isIncludedInTabBar true");
                    return true;
                }
            }
        }
        LogUtil.d("MAActivity isIncludedInTabBar false");
        return false;
    }

    /**
     * 自身の画面がTabBarの何番かを返す。含まれない場合は-1。
     */
    public int getCurrentOrderOfTabBar() {
        // The loop does not stop at the first match, so with duplicate window ids the last match's
        // order is returned. A null list or no match leaves -1.
        int order = -1;
        List<TabBarItemData> tabBarItemDataList = ModuleSettingManager.getInstance().getTabBarItemDataList();
        if (tabBarItemDataList != null) {
            for (TabBarItemData data : tabBarItemDataList) {
                if (getWindowId().equals(data.getBaseWindowId())) {
                    order = data.getOrder();
                }
            }
        }
        LogUtil.d("MAActivity getCurrentOrderOfTabBar: " + order);
        return order;
    }

    /**
     * 未確認通知数が更新された時、TabBarのバッジを更新する。
     */
    @Override
    public void onBadgeUpdated() {
        LogUtil.d("MAActivity onBadgeUpdated");
        if (this.tabBarController != null) {
            tabBarController.refreshAllTabBarBadge();
        }
    }

    /**
     * MADrawerを完全にロックする。
     */
    private void lockDrawer() {
        // The locked mode stops swipe gestures, but closeDrawer in onBackPressed and
        // onNavigationItemSelected still works.
        DrawerLayout drawer = (DrawerLayout) findViewById(com.dortalor.R.id.drawer_layout);
        if (drawer != null) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * 文言を取得する。
     */
    public String getStr(String key) {
        return LiteralManager.getInstance().getStr(key);
    }

    public String getWindowId() {
        return windowId;
    }

    protected void setWindowId(String windowId) {
        this.windowId = windowId;
    }

    protected abstract void onCreateCalled(Bundle savedInstanceState);

    public String getUserAgent() {
        return CoreUtil.getUserAgent(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE, where back only shows a
        // toast. In portrait the activity finishes, and in both cases the key event still goes on
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            /*
             * 横向きの状態でバックキーを押された場合、縦向きに戻すよう促す。
             */
            if (2 == getResources().getConfiguration().orientation) {
                Toast.makeText(this, "端末を縦画面に戻してください", Toast.LENGTH_SHORT).show();
            }
            /*
             * 縦向きの状態でバックキーを押された場合、通常通りに終了。
             */
            else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void addTabBar() {
        if (tabBarController != null) {
            tabBarController.addTabBar();
        }
    }

    protected void hideTabBar() {
        if (tabBarController != null) {
            tabBarController.hideTabBar();
        }
    }

    /**
     * 画面のテキストカラーを設定する。
     */
    protected void setToolbarTitleTextColor() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        if (toolbar != null) {
            // Both colours come from the module settings' main text and background keys through
            // CoreUtil.createColorCode.
            toolbar.setTitleTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));
            toolbar.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_BACKGROUND));
        }
    }

    /**
     * ToolbarのUpボタンの切り替えを行う。
     */
    private void initToolbarUpButtonVisibility() {
        if (isIncludedInTabBar()) {
            enableToolbarUpButton(false);
        } else {
            enableToolbarUpButton(true);
        }
    }

    /**
     * ToolbarのアップボタンのON/OFFを行う。画面表示時、自動的に呼び出される。
     */
    protected void enableToolbarUpButton(boolean enable) {
        // Without a toolbar nothing changes. Enabling sets the back icon and a listener that
        // finishes the activity; disabling removes the icon but leaves any listener already set.
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        if (toolbar == null) return;

        if (enable) {
            toolbar.setNavigationIcon(com.dortalor.R.drawable.baseline_arrow_back_black_24dp);
            toolbar.setNavigationOnClickListener(view -> finish());
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    /**
     * アクセスファインロケーション許可要求時
     */
    synchronized void onNeedsAccessFineLocation(PermissionsCallback callback) {
        // The dispatcher calls this, and the permission is checked again here. If it is missing,
        // the activity is marked denied and the deny path runs; on API 28 and above, a missing or
        // disabled location service also fails every pending callback. If it is held, every queued
        // callback gets onPermitted. The argument is not read, because the callbacks come from the
        // queue.
        boolean b = PermissionUtils.hasSelfPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (!b) {
            LogUtil.d(this.getClass().getSimpleName(), "onNeedsAccessFineLocation ACCESS_FINE_LOCATION PERMISSION_DENIED(PermissionDispatcher)");
            mLocationPermissionDenied = true;
            onDeniedAccessFineLocation();
            if (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) {
                LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (manager == null || !manager.isLocationEnabled()) {
                    onLocationPermissionDenied();
                }
            }
            return;
        }
        // 待機中のコールバックへまとめて通知する
        if (mAccessFineLocationPermissionsCallBacks != null) {
            for (PermissionsCallback cb : mAccessFineLocationPermissionsCallBacks) {
                LogUtil.d("PermissionsCallback onPermitted");
                cb.onPermitted();
            }
            mAccessFineLocationPermissionsCallBacks.clear();
        }
    }

    /**
     * Record audio has no queue: the given callback is told directly, and a null callback is
     * ignored.
     */
    void onNeedsRecordAudio(PermissionsCallback callback) {
        if (callback != null) {
            callback.onPermitted();
        }
    }

    /**
     * カメラ許可が取れた時
     */
    synchronized void onNeedsCamera(PermissionsCallback callback) {
        // The argument is not read. Every queued camera callback gets onPermitted, and the queue
        // is emptied so that the next request starts a new check.
        if (mCameraPermissionsCallbacks != null) {
            for (PermissionsCallback cb : mCameraPermissionsCallbacks) {
                LogUtil.d("PermissionsCallback onPermitted");
                cb.onPermitted();
            }
            mCameraPermissionsCallbacks.clear();
        }
    }

    void onNeedsWriteExternalStorage(PermissionsCallback callback) {
        // Same flush as for the camera: every queued storage callback is told, then the list is
        // emptied.
        if (mWriteExternalStoragePermissionsCallbacks != null) {
            for (PermissionsCallback cb : mWriteExternalStoragePermissionsCallbacks) {
                LogUtil.d("PermissionsCallback onPermitted");
                cb.onPermitted();
            }
            mWriteExternalStoragePermissionsCallbacks.clear();
        }
    }

    void onNeedsPostNotifications(PermissionsCallback callback) {
        // Same flush for the notification permission; an empty queue simply does nothing.
        if (mPostNotificationsPermissionsCallbacks != null) {
            for (PermissionsCallback cb : mPostNotificationsPermissionsCallbacks) {
                LogUtil.d("PermissionsCallback onPermitted");
                cb.onPermitted();
            }
            mPostNotificationsPermissionsCallbacks.clear();
        }
    }

    /**
     * 位置情報の許可を禁止された時
     */
    void onDeniedAccessFineLocation() {

        com.lv.imanara.core.base.util.LogUtil.d("onDeniedAccessFineLocation called");
        // The snackbar appears only when the system reports a rationale for fine or for coarse
        // location. Pending callbacks are failed only when neither fine nor coarse location is
        // held.
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                PermissionUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            MAToast.makeText(this, "現在、位置情報取得の許可はオフになっています。現在位置情報を利用するには設定画面から位置情報取得の許可をオンにしてください。",
                            Toast.LENGTH_LONG).toMultipleLineSnackbar()
                    .show();
        }

        if (!hasLocationPermission()) {
            onLocationPermissionDenied();
        }
    }

    private boolean hasLocationPermission() {
        // Below API 23, permissions are granted at install, so this returns true. From API 23 on,
        // either fine or coarse location is enough.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        int fineLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        return (fineLocationPermission == PackageManager.PERMISSION_GRANTED || coarseLocationPermission == PackageManager.PERMISSION_GRANTED);
    }

    void onLocationPermissionDenied() {
        com.lv.imanara.core.base.util.LogUtil.d("onLocationPermissionDenied called");
        // Marks location as refused, then sends onDenied to every queued location callback and
        // empties the queue.
        mLocationPermissionDenied = true;

        if (mAccessFineLocationPermissionsCallBacks != null) {
            for (PermissionsCallback cb : mAccessFineLocationPermissionsCallBacks) {
                cb.onDenied();
            }

            mAccessFineLocationPermissionsCallBacks.clear();
        }
    }

    /**
     * マイクの許可を禁止された時
     */
    void onDeniedRecordAudio() {

        // With a rationale due, a short reason is shown; without one, the message points to the
        // settings screen. No callbacks are notified for audio.
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            MAToast.makeText(this, "チェックインするにはマイクの許可が必要です。", Toast.LENGTH_LONG).show();
        } else {
            MAToast.makeText(this, "現在、マイクの許可はオフになっています。チェックインするには設定画面からマイクを許可してください。",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * カメラ許可が降りなかったとき
     */
    void onDeniedCamera() {
        com.lv.imanara.core.base.util.LogUtil.d("OnPermissionDenied called");

        // Queued camera callbacks are failed first, and the settings hint follows only when the
        // system gives no rationale.
        if (mCameraPermissionsCallbacks != null) {
            for (PermissionsCallback cb : mCameraPermissionsCallbacks) {
                cb.onDenied();
            }
            mCameraPermissionsCallbacks.clear();
        }

        // 拒否、２度と表示しない時
        if (!PermissionUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            MAToast.makeText(this, "現在、カメラの許可はオフになっています。" +
                    "カメラを利用するには設定画面からカメラの許可をオンにしてください。", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * ストレージの許可を禁止された時
     */
    void onDeniedWriteExternalStorage() {
        com.lv.imanara.core.base.util.LogUtil.d("OnPermissionDenied called");

        // Fails and empties the storage queue before deciding on the settings hint.
        if (mWriteExternalStoragePermissionsCallbacks != null) {
            for (PermissionsCallback cb : mWriteExternalStoragePermissionsCallbacks) {
                cb.onDenied();
            }

            mWriteExternalStoragePermissionsCallbacks.clear();
        }

        // 拒否、２度と表示しない時
        if (!PermissionUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            MAToast.makeText(this, "現在、ストレージ、もしくは、ファイルとメディアの許可はオフになっています。" +
                            "データを保存するには、設定画面から許可をオンにしてください。", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * 通知の許可を禁止された時
     */
    void onDeniedPostNotifications() {
        com.lv.imanara.core.base.util.LogUtil.d("OnPermissionDenied called");

        // Fails and empties the notification queue; the hint is a multi-line snackbar, as for
        // location.
        if (mPostNotificationsPermissionsCallbacks != null) {
            for (PermissionsCallback cb : mPostNotificationsPermissionsCallbacks) {
                cb.onDenied();
            }

            mPostNotificationsPermissionsCallbacks.clear();
        }

        // 拒否、２度と表示しない時
        if (!PermissionUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
            MAToast.makeText(this, "現在、通知の許可はオフになっています。通知を受信するには、設定画面から許可をオンにしてください。",
                            Toast.LENGTH_LONG).toMultipleLineSnackbar()
                    .show();
        }
    }

    /**
     * API23以上ならランタイムパーミッション(現在位置)
     */
    public synchronized void requestAccessFineLocationPermissionWithCheck(PermissionsCallback callback) {
        // The callback is added first and the size is tested afterwards, so only the call that
        // makes the list size 1 starts the dispatcher check. Two calls before an answer give sizes
        // 1 and 2, so one system request is made and both callbacks are answered together.
        mAccessFineLocationPermissionsCallBacks.add(callback);
        // 要求中でなければpermissionCheckを起動する。要求中ならコールバックの登録のみ。
        if (mAccessFineLocationPermissionsCallBacks.size() < 2) {
            MAActivityPermissionsDispatcher.onNeedsAccessFineLocationWithPermissionCheck(this, callback);
        }
    }

    void requestRecordAudioPermissionWithCheck(PermissionsCallback callback) {
        // No queueing here: each call goes straight to the dispatcher.
        MAActivityPermissionsDispatcher.onNeedsRecordAudioWithPermissionCheck(this, callback);
    }

    /**
     * カメラ許可
     */
    synchronized void requestCameraPermissionWithCheck(PermissionsCallback callback) {
        mCameraPermissionsCallbacks.add(callback);
        // 要求中でなければpermissionCheckを起動する。要求中ならコールバックの登録のみ。
        if (mCameraPermissionsCallbacks.size() < 2) {
            MAActivityPermissionsDispatcher.onNeedsCameraWithPermissionCheck(this, callback);
        }
    }

    /**
     * ストレージ許可
     */
    synchronized void requestWriteExternalStoragePermissionWithCheck(PermissionsCallback callback) {
        mWriteExternalStoragePermissionsCallbacks.add(callback);
        // Same queueing as the camera request: only the first pending callback starts a check.
        if (mWriteExternalStoragePermissionsCallbacks.size() < 2) {
            MAActivityPermissionsDispatcher.onNeedsWriteExternalStorageWithPermissionCheck(this, callback);
        }
    }

    synchronized void requestPostNotifications(PermissionsCallback callback) {

        mPostNotificationsPermissionsCallbacks.add(callback);
        // Same queueing: later requests wait in the list for the one check already running.
        if (mPostNotificationsPermissionsCallbacks.size() < 2) {
            MAActivityPermissionsDispatcher.onNeedsPostNotificationsWithPermissionCheck(this, callback);
        }
    }

    public void initFCMUtil() {
        FCMUtil.initFCMMessage(this);
    }

    /**
     * ランタイムパーミッション対応。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // An empty result array returns before the dispatcher, so no handler runs and the queued
        // callbacks are left untouched.
        if (grantResults.length < 1) {
            return;
        }

        // The dispatcher matches the request code and sends the results to the onNeeds or onDenied
        // handler of that permission.
        MAActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        LogUtil.d("MAActivity onResume class：" + getClass());

        super.onResume();

        // onResumeProcess is handed to initTranslate as a callback rather than called directly, so
        // view translation, worker starts and permission prompts run from there.
        CustomWovnKt.initTranslate(this, () -> onResumeProcess());

        // This runs separately from the translation callback; only subclasses that return true
        // make the member-status call.
        final boolean bNeedCall = isNeedCallGetMemberStatusApi();
        if (bNeedCall) {
            // ログインチェック
            getMemberTask();
        }
    }

    private void onResumeProcess() {
        // 多言語対応
        new WovnWrapper(getWindowId()).translate(findViewById(com.dortalor.R.id.main_content));

        // Wovnを使用した場合追加
        WovnTranslateManager.Companion.getInstance().translationView(this);

        // 未確認通知数監視Senderを起動
        if (mBadgeUpdater != null) {
            mBadgeUpdater.start();
        }

        // TabBarの更新
        if (tabBarController != null) {
            // Badges are refreshed, then every tab entry whose base window id matches this screen
            // gets focus.
            tabBarController.refreshAllTabBarBadge();

            if (isIncludedInTabBar()) {
                List<TabBarItemData> tabBarItemDataList = ModuleSettingManager.getInstance().getTabBarItemDataList();
                for (TabBarItemData data : tabBarItemDataList) {
                    if (getWindowId().equals(data.getBaseWindowId())) {
                        tabBarController.setFocus(data);
                    }
                }
            }
        }

        // 現在ポイント取得Fetcherを起動（ログイン時）
        if (mCurrentPointFetcher != null) {
            // Exists only on the top screen; each resume starts a new fetch.
            mCurrentPointFetcher.start();
        }

        /*
         * 当ActivityがTabBarの1番目の項目なら。
         */
        if (isTabBar1BaseActivity()) {

            LogUtil.d("MAActivity onResume isTabBar1BaseActivity");

            // A fresh instance is made on each resume. If location was refused earlier in this
            // instance and a sender exists, no request, ad or notification prompt follows.
            mInductionAddFavorites = new InductionAddFavorites(this);

            // 現在位置送信Senderを起動
            // API23以上ならランタイムパーミッション(現在位置)
            if (mCurrentLocationSender != null) {
                // 許可が拒否されていないならパーミッション要求
                if (!mLocationPermissionDenied) {
                    // ここはランタイムパーミッション(現在位置)
                    requestAccessFineLocationPermissionWithCheck(new PermissionsCallback() {
                        @Override
                        public void onPermitted() {
                            // After permission is granted, the location service itself must be on.
                            // API 28 and above asks LocationManager.isLocationEnabled; older
                            // versions read Settings.Secure.LOCATION_MODE. With location on the
                            // sender starts, and with it off the favourites dialog is shown
                            // instead. A missing setting is only logged, and the notification
                            // prompt follows in every case.
                            try {
                                // API28以上の場合
                                if (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) {
                                    LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                                    if (manager != null && manager.isLocationEnabled()) {
                                        if (mCurrentLocationSender != null) {
                                            // 現在位置送信Senderを更新開始
                                            mCurrentLocationSender.start();
                                        }
                                    } else {
                                        if (mInductionAddFavorites != null) {
                                            mInductionAddFavorites.showInductionAddFavoritesDialog(null);
                                        }
                                    }
                                } else {
                                    // API28未満の場合
                                    int locationMode = Settings.Secure.getInt(getApplicationContext().getContentResolver(), Settings.Secure.LOCATION_MODE);
                                    // 位置情報がオフの場合
                                    if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                                        if (isTabBar1BaseActivity()) {
                                            mInductionAddFavorites.showInductionAddFavoritesDialog(null);
                                        }
                                    } else {
                                        if (mCurrentLocationSender != null) {
                                            // 現在位置送信Senderを更新開始
                                            mCurrentLocationSender.start();
                                        }
                                    }
                                }
                            } catch (Settings.SettingNotFoundException e) {
                                com.lv.imanara.core.base.util.LogUtil.d("onPermitted: " + e);
                            }
                            showPostNotificationPermissionPrompt();
                        }

                        @Override
                        public void onDenied() {

                            // On refusal the favourites dialog is shown if this is still the first
                            // tab's base screen, and the notification prompt follows.
                            if (isTabBar1BaseActivity()) {
                                mInductionAddFavorites.showInductionAddFavoritesDialog(null);
                            }
                            showPostNotificationPermissionPrompt();
                        }
                    });
                }
            } else {
                // 位置情報関連ダイアログを出さない場合のみ
                if (!mInductionAddFavorites.shouldShowInductionAddFavoritesDialog()) {
                    // フローティング広告表示処理
                    showFloatingDialog();
                    // This branch is reached when no location sender exists; the notification
                    // prompt comes straight after the floating ad.
                    showPostNotificationPermissionPrompt();
                }
            }
        }

    }

    private void showPostNotificationPermissionPrompt() {
        // From API 33 notifications need a runtime permission, so FCM setup goes through the
        // dispatcher's checked call; older versions set it up directly. The flag is cleared either
        // way, so later calls do nothing.
        if (shouldShowPostNotificationPermissionPrompt) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                MAActivityPermissionsDispatcher.initFCMUtilWithPermissionCheck(this);
            } else {
                FCMUtil.initFCMMessage(this);
            }
            shouldShowPostNotificationPermissionPrompt = false;
        }
    }

    public void showFloatingDialog() {

        // Any ad still showing is dismissed first; the new field value may be null when no ad is
        // shown.
        if (mFloatingAdDialog != null) {
            mFloatingAdDialog.dismiss();
        }
        mFloatingAdDialog = FloatingAdvertisement.showFloatingAdvertisementIfNeeded(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        com.lv.imanara.core.base.util.LogUtil.d("MAActivity onPause class：" + getClass());

        // Everything started on resume is stopped or cancelled here, so each resume starts its
        // workers again from a stopped state.
        if(mExplicitCheckInExecutor != null)
            mExplicitCheckInExecutor.stop();

        // 未確認通知数監視Senderを停止
        if (mBadgeUpdater != null) {
            mBadgeUpdater.stop();
        }

        // 現在位置送信Senderを停止
        if (mCurrentLocationSender != null) {
            mCurrentLocationSender.stop();
        }

        if (mFloatingAdDialog != null) {
            mFloatingAdDialog.dismiss();
        }

        if (mInductionAddFavorites != null) {
            mInductionAddFavorites.cancel();
        }

        // 現在ポイント取得Fetcherを停止
        if (mCurrentPointFetcher != null) {
            mCurrentPointFetcher.cancel();
        }

        if (openPushMessageSender != null) {
            // The push-open report sender exists only when initCommandTranslate ran for a push.
            openPushMessageSender.stop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCOde, Intent intent) {
        LogUtil.d("MAActivity onActivityResult requestCode:" + requestCode + " resultCode:" + resultCOde);
        super.onActivityResult(requestCode, resultCOde, intent);
        if (mMaOnActivityResultCallbacks != null) {
            for (MAOnActivityResultCallback cb : mMaOnActivityResultCallbacks) {
                // Every registered callback sees every result, with this activity passed along; no
                // request code is filtered here.
                cb.onActivityResult(requestCode, resultCOde, intent, this);
            }
        }
    }

    /**
     * メインコンテンツをリロードする
     */
    public void onReloadContents() {
        LogUtil.d("MAActivity onReloadContents");
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Any item selection closes the drawer and reports the item as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(com.dortalor.R.id.drawer_layout);
        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }

        return true;
    }

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = (DrawerLayout) findViewById(com.dortalor.R.id.drawer_layout);
        // Back first closes an open drawer; only when the drawer is closed does the default back
        // handling run.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 現在位置の更新が行われたときの処理
     */
    @Override
    public void onLocationFound(android.location.Location location) {
        LogUtil.d("MAActivity onLocationFound");
        // A location fix starts a shop search only on the first tab's base screen, each time with
        // a new InductionAddFavorites that replaces the field.
        if (isTabBar1BaseActivity()) {
            mInductionAddFavorites = new InductionAddFavorites(this);
            mInductionAddFavorites.searchShops(location);
        }
    }

    /**
     * 現在ポイントの更新が行われたときの処理
     */
    @Override
    public void onCurrentPointFetched(MaBaasApiGetPointHistoryTotalResult getPointHistoryTotalresult) {
        LogUtil.d("MAActivity onCurrentPointFetched");
    }

    private void toggleMemberShipCardOverlay() {
        com.lv.imanara.core.base.util.LogUtil.d("debug onConfigurationChanged");
        View overlayContainer = findViewById(com.dortalor.R.id.members_card_overlay);
        if (overlayContainer != null) {
            // In landscape the overlay is shown with an empty click listener, so taps stop at it
            // instead of reaching the views below; in any other orientation it is removed from the
            // layout.
            if (2 == getResources().getConfiguration().orientation) {
                overlayContainer.setOnClickListener(v -> {
                    // Disable user's tap.
                });
                overlayContainer.setVisibility(View.VISIBLE);
            } else {
                overlayContainer.setVisibility(View.GONE);
            }
        }
    }

    private void callMailIntent(Uri uri) {
        ReportExtensionsKt.callMailIntent(this, uri);
    }

    @Override
    public void takeScreenshot() {

        // Below API 29, saving the screenshot needs storage permission, so capture waits for it
        // and a refusal drops the request. From API 29 capture runs directly. Both paths pass the
        // image uri to the mail intent.
        if(android.os.Build.VERSION.SDK_INT < 29) {

            requestWriteExternalStoragePermissionWithCheck(new PermissionsCallback() {
                @Override
                public void onPermitted() {

                    MAActivityReportExtensionsKt.takeScreenshotForDebugBelowApi29(MAActivity.this, uri -> {
                        callMailIntent(uri);
                        return Unit.INSTANCE;
                    });
                }

                @Override
                public void onDenied() {

                }
            });
        }
        else {
            MAActivityReportExtensionsKt.takeScreenshotForDebugFromApi29(this, uri -> {
                callMailIntent(uri);
                return Unit.INSTANCE;
            });
        }
    }

    protected void getMemberTask() {
        // The listener is set on every call so that this activity receives onCompleted; the
        // request carries the user's CID and a fixed string.
        mGetMemberStatusExecutor.setListener(this);
        mGetMemberStatusExecutor.exec(this,new GetMemberStatusRequest(User.getInstance().getCID(), "shm_point"));

    }
    @Override
    public void onCompleted(GetMemberStatusResponse response) {
        LogUtil.d("TopActivity", "[onCompleted]");
        // There are three outcomes. A null response calls onLoginFailed(null); a null result, or
        // any code other than the exact string compared below, calls onLoginFailed(response); only
        // a matching code calls onLoginSuccess.
        if (response == null) {
            onLoginFailed(null);
            return;
        }

        CrmResult<LvMemberStatus> result = response.getResult();
        if (result == null) {
            onLoginFailed(response);
            return;
        }

        if (TextUtils.equals(result.getCode(), "000-000-000")) {
            onLoginSuccess(response);
        } else {
            onLoginFailed(response);
        }
    }

    // ユーザー情報を必要とする画面のみでオーバーライドする
    protected boolean isNeedCallGetMemberStatusApi() {
        // Defaults to false, so the member-status call on resume is opt-in per screen.
        return false;
    }

    /**
     * Empty hook; a subclass overrides it to use the member status response.
     */
    protected void onLoginSuccess(GetMemberStatusResponse response) {
    }

    protected void onLoginFailed(GetMemberStatusResponse response) {
    }

}
