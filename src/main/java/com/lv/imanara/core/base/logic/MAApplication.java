/*
 * Sets up the app process at start and holds a few values that screens share through the
 * Application object. onCreate runs init, which sets up preferences and deletes old serialized
 * files. It marks a version change as a first boot, and on a first boot it copies and unpacks the
 * bundled assets. It then loads module settings and literals, creates the database, sets up API
 * access, records three resource versions, creates the default notification channel and registers
 * a process lifecycle observer. A throwable from init is logged and swallowed, so the steps after
 * the failing one are skipped while the app still starts. The observer sends an Amplitude event
 * each time the app moves to the foreground or the background.
 */
package com.lv.imanara.core.base.logic;

import static android.os.Build.VERSION.SDK_INT;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.device.db.helper.DatabaseHelper;
import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.NotificationHelper;
import com.lv.imanara.core.module.data.PushPayload;
import com.talromex.amplitude.AmplitudeEventData;
import com.talromex.amplitude.AmplitudeManager;

import net.danlew.android.joda.JodaTimeAndroid;

import permissions.dispatcher.PermissionUtils;

public class MAApplication extends MultiDexApplication {
    private String zipFileVersion; // ZIPバージョン
    private String mouduleSettingFileVersion; // モジュール設定バージョン
    private String literalFileVersion; // literalバージョン

    /**
     * The scheme command, payload and launch flag are set and read by other code; this class only
     * stores and returns them.
     */
    private String schemeCommand; // Schemeコマンド

    private PushPayload payload;

    private boolean launchedByURLScheme = false;

    /**
     * 派生アプリのバージョンアップ判定.
     */
    private static void checkVersion() {

        LogUtil.d("MAApplication#checkVersion called: VERSION_NAME: 10.4.0");

        // アプリバージョンをセット
        PreferencesManager.setSavedAppVersionName("10.4.0");

        // This test must run before the next block, which sets both flags it reads. Swapped, it
        // would never fire. It fires only for an install that finished an earlier first boot but
        // has no marker for this version.
        if ( !PreferencesManager.getVersionUpInitFlag("10.4.0")
                && !PreferencesManager.isFirstBoot()
        ) {
            LogUtil.e("MAApplication#checkVersion version_up_first_boot");
            PreferencesManager.setVersionUpFirst( true );
        }

        // アップデート初回起動の場合には、初回起動扱いにして共通リソースを再コピーさせる
        if ( !PreferencesManager.getVersionUpInitFlag("10.4.0") ) {
            LogUtil.d("MAApplication#checkVersion 派生アプリのバージョンアップ有り 派生アプリの共通リソース更新処理");
            // Forcing the first-boot flag makes init copy the assets and unpack html.zip again.
            // Storing the version marker limits this to once per version, and the introduction is
            // shown again.
            PreferencesManager.setFirstBoot(true);
            PreferencesManager.setVersionUpInitFlag("10.4.0");

            PreferencesManager.setIsIntroductionAlreadyDisplayed(false);

        } else {
            LogUtil.d("MAApplication#checkVersion 派生アプリのバージョンアップ無し");
        }
    }

    /**
     * getZipFileVersion 展開済みZipファイルのバージョン取得
     *
     * @return バージョン文字列
     */
    public static String getZipFileVersion(final Context context) {
        // Returns Z00 when the file is missing or empty; otherwise returns the content trimmed.
        // For example, a file holding " abc\n" gives "abc".
        if (!LocalStorage.exists(context, "www/version.txt")) {
            return "Z00";
        }
        String version = LocalStorage.readFile(context, "www/version.txt");
        if (TextUtils.isEmpty(version)) {
            return "Z00";
        }
        return version.trim();
    }

    /**
     * ZIPバージョン取得
     * @return バージョン文字列
     */
    public String getZipFileVersion() {
        // Set in init from the stored preference, not by reading the file again. It stays null if
        // init failed before that step.
        return this.zipFileVersion;
    }

    /**
     * ZIPバージョン設定
     * @param version バージョン文字列
     */
    private void setZipFileVersion(String version) {
        this.zipFileVersion = version;
    }

    /**
     * モジュール設定ファイルバージョン取得
     * @return バージョン文字列
     */
    public String getMouduleSettingFileVersion() {
        return this.mouduleSettingFileVersion;
    }

    /**
     * モジュール設定ファイルバージョン設定
     * @param version バージョン文字列
     */
    private void setMouduleSettingFileVersion(String version) {
        this.mouduleSettingFileVersion = version;
    }

    /**
     * literalファイルバージョン取得
     * @return バージョン文字列
     */
    public String getLiteralFileVersion() {
        return this.literalFileVersion;
    }

    /**
     * literalファイルバージョン設定
     * @param version バージョン文字列
     */
    private void setLiteralFileVersion(String version) {
        this.literalFileVersion = version;
    }

    /**
     * urlSchemeコマンド取得
     * @return urlSchemeコマンド
     */
    public String getSchemeCommand() {
        return schemeCommand;
    }

    /**
     * urlSchemeコマンド設定
     * @param schemeCommand urlSchemeコマンド
     */
    public void setSchemeCommand(String schemeCommand) {
        this.schemeCommand = schemeCommand;
    }

    /**
     * そばまるPush Payload設定.
     * @param pushPayload PushPayload
     */
    public void setPushPayload(PushPayload pushPayload) {
        this.payload = pushPayload;
    }

    /**
     * そばまるPush Payload取得.
     * @return PushPayload
     */
    public PushPayload getPushPayload() {
        return payload;
    }

    /**
     * URLスキームによるアプリ起動可否取得.
     * @return 可否
     */
    public boolean isLaunchedByURLScheme() {
        return launchedByURLScheme;
    }

    /**
     * URLスキームによるアプリ起動可否設定.
     * @param flag 可否
     */
    public void setLaunchedByURLScheme(boolean flag) {
        this.launchedByURLScheme = flag;
    }

    /**
     * onCreate.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("MAApplication#onCreate called");
        // Throwable is caught so that a failed init does not stop the app, and setUserId below
        // runs either way.
        try {
            this.init();
        } catch (Throwable e) {
            LogUtil.d("MAApplication#onCreate Throwable:" + e);
        }
        AmplitudeManager.getInstance().setUserId();
    }

    /**
     * init アプリ起動時の初期化処理
     */
    private void init() throws Throwable {

        LogUtil.d("MAApplication#init called");

        JodaTimeAndroid.init(getApplicationContext());

        // Must come before checkVersion and the first-boot check, which read and write
        // preferences.
        PreferencesManager.init(getApplicationContext());

        // 旧シリアルデータが残っている場合、削除する
        deleteSavedSerializeData();

        // Runs before the first-boot check because, after an update, it sets the flag that the
        // check reads.
        checkVersion();

        // 初回起動のみ、ファイルをコピーする。
        if (PreferencesManager.isFirstBoot()) {
            LogUtil.d("初回起動のみ、ファイルをコピーする");
            LocalStorage.copyFromAssets(getApplicationContext());

            LocalStorage.deCompress(getApplicationContext(), "html.zip"); // Zip

            LogUtil.i("Zip Load OK");
            // Stores the version of the files just unpacked, then clears the flag. Later starts
            // skip the copy until the next version change.
            PreferencesManager.setZipFileVersion(getZipFileVersion(getApplicationContext()));
            PreferencesManager.setFirstBoot(false);
        }

        // モジュール設定を読み込む
        ModuleSettingManager.getInstance().init(getApplicationContext());

        // 文言定義を読み込む
        LiteralManager.getInstance().init(getApplicationContext());

        // データベースを作る
        DatabaseHelper.getInstance(getApplicationContext());
        // getInstance is given the context first, since createDatabase takes none.
        DatabaseHelper.createDatabase();

        // API接続の初期化
        ApiConnectManager.init(getApplicationContext());

        // On starts without a copy, this is the version stored at the last copy, not a fresh read
        // of www/version.txt.
        setZipFileVersion(PreferencesManager.getZipFileVersion());
        setMouduleSettingFileVersion(ModuleSettingManager.getInstance().getSettingFileVersion());
        setLiteralFileVersion(LiteralManager.getInstance().getLiteralFileVersion());

        // デフォルト通知チャネル作成
        createDefaultNotificationChannel();

        // ProcessLifecycleOwner reports ON_START when the first activity starts and ON_STOP after
        // the last one stops. The events therefore follow the whole app rather than one screen.
        ProcessLifecycleOwner.get()
                .getLifecycle()
                .addObserver(new MALifecycleObserver());
    }

    /**
     * デフォルト通知チャネル作成.
     */
    private void createDefaultNotificationChannel() {
        // Example: on API 33 or later without the notification permission, no channel is made. On
        // API 26 to 32 the channel is made, and below API 26 nothing happens.
        if (SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && !PermissionUtils.hasSelfPermissions(this, Manifest.permission.POST_NOTIFICATIONS)) {
            return;
        }

        if (SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createDefaultNotificationChannel(getApplicationContext());
        }
    }

    /**
     * 旧シリアルデータの削除.
     */
    private void deleteSavedSerializeData() {
        LogUtil.d("MAApplication#deleteSavedSerializeData called");
        // Each call names one file from older storage, and all three calls run on every start.
        CoreUtil.deleteSerialData(getApplicationContext(), "selectDownloadCoupon.dat");
        CoreUtil.deleteSerialData(getApplicationContext(), "selectShopEntity.dat");
        CoreUtil.deleteSerialData(getApplicationContext(), "selectMenuData.dat");
    }

    /**
     * Application lifecycle observer.
     */
    private class MALifecycleObserver implements LifecycleObserver {

        /**
         * ON_START.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
            LogUtil.i("App moved foreground");
            sendMoveAppForegroundEvent();
        }

        /**
         * ON_STOP.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop() {
            LogUtil.i("App moved background");
            sendMoveAppBackgroundEvent();
        }

        /**
         * sendMoveAppForegroundEvent.
         */
        private void sendMoveAppForegroundEvent() {
            // Sent each time the process moves to the foreground, not once per activity.
            AmplitudeManager.getInstance().sendEvent(new AmplitudeEventData("move app foreground"));
        }

        /**
         * sendMoveAppBackgroundEvent.
         */
        private void sendMoveAppBackgroundEvent() {
            AmplitudeManager.getInstance().sendEvent(new AmplitudeEventData("move app background"));
        }
    }
}
