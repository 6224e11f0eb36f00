/*
 * Sends user-action and screen-view events to Firebase Analytics, each as a named event with a
 * Bundle under fixed parameter keys. send builds a category/action/label bundle under the
 * ma_user_action event, and sendScreen logs ma_screen_open with a screen name.
 * sendIfNeededCustomScreen may first replace the screen name with one found in the module
 * settings, then goes through sendScreen. Both senders call prepareFirebaseApp before logging; it
 * fills the shared static firebaseAnalytics field on first use, so whichever send runs first does
 * the setup and later calls reuse it.
 */
package com.lv.imanara.core.base.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.module.data.ModuleSettingData;

public class GoogleAnalyticsUtil {

    /**
     * Action names that callers pass as the action argument of send; each string is sent unchanged
     * as the ma_event_action parameter.
     */
    public static final String ACTION_BOOT_FROM_PUSH_NOTIFICATION = "BOOT_FROM_PUSH_NOTIFICATION";
    public static final String ACTION_VIEWED_GALLERY_ITEM = "VIEWED_GALLERY_ITEM";
    public static final String ACTION_TAPPED_NEWS_LIST_ITEM = "TAPPED_NEWS_LIST_ITEM";
    public static final String ACTION_BOOT_FROM_URL_SCHEME = "ACTION_BOOT_FROM_URL_SCHEME";
    public static final String ACTION_TAPPED_GALLERY_LINK = "TAPPED_GALLERY_LINK";
    public static final String ACTION_TAPPED_AD_LINK = "TAPPED_AD_LINK";
    public static final String ACTION_TAPPED_SHOP_LIST_ITEM = "TAPPED_SHOP_LIST_ITEM";
    public static final String ACTION_TAPPED_CHECKIN_COMPLETED_TO_COUPON = "TAPPED_CHECKIN_COMPLETED_TO_COUPON";
    public static final String ACTION_TAPPED_CHECKIN_COMPLETED_TO_STAMPCARD = "TAPPED_CHECKIN_COMPLETED_TO_STAMPCARD";
    public static final String ACTION_TAPPED_CHECKIN_COMPLETED_TO_STAMPRALLY = "TAPPED_CHECKIN_COMPLETED_TO_STAMPRALLY";
    public static final String ACTION_TAPPED_SHOP_SEARCH_RESULT_ITEM = "TAPPED_SHOP_SEARCH_RESULT_ITEM";
    public static final String ACTION_TAPPED_CALENDAR_WEB1 = "TAPPED_CALENDAR_WEB1";
    public static final String ACTION_TAPPED_CALENDAR_WEB2 = "TAPPED_CALENDAR_WEB2";
    public static final String ACTION_TAPPED_EVENT_ADD_CALENDAR = "TAPPED_EVENT_ADD_CALENDAR";
    public static final String ACTION_TAPPED_EVENT_LINK = "TAPPED_EVENT_LINK";
    public static final String ACTION_TAPPED_PUSHBOX_LIST_ITEM = "TAPPED_PUSHBOX_LIST_ITEM";
    public static final String ACTION_TAPPED_FAVORITE_LIST_ITEM = "TAPPED_FAVORITE_LIST_ITEM";
    public static final String ACTION_TAPPED_CALENDAR_ID_SELECT = "TAPPED_CALENDAR_ID_SELECT";
    public static final String ACTION_TAPPED_CALENDAR_ALERT_SETTING = "TAPPED_CALENDAR_ALERT_SETTING";
    public static final String ACTION_TAPPED_CALENDAR_EVENT_CATEGORY_EXPLAIN = "TAPPED_CALENDAR_EVENT_CATEGORY_EXPLAIN";
    public static final String ACTION_TAPPED_CONTACT_CD = "TAPPED_CONTACT_CD";
    public static final String ACTION_TAPPED_BENEFIT_APP_LIST_ITEM = "TAPPED_BENEFIT_APP_LIST_ITEM";
    public static final String ACTION_TAPPED_BENEFIT_SHOP_LIST_ITEM = "TAPPED_BENEFIT_SHOP_LIST_ITEM";
    public static final String ACTION_TAPPED_C_COUPON_LIST_ITEM = "TAPPED_C_COUPON_LIST_ITEM";
    public static final String ACTION_TAPPED_C_COUPON_DETAIL_LINK = "TAPPED_C_COUPON_DETAIL_LINK";
    public static final String ACTION_TAPPED_C_COUPON_DL_BUTTON = "TAPPED_C_COUPON_DL_BUTTON";
    public static final String ACTION_TAPPED_C_COUPON_CHECKIN = "TAPPED_C_COUPON_CHECKIN";
    public static final String ACTION_TAPPED_C_COUPON_EXCHANGED_BUTTON = "TAPPED_C_COUPON_EXCHANGED_BUTTON";
    public static final String ACTION_TAPPED_EVENT_LOCATION = "TAPPED_EVENT_LOCATION";
    public static final String ACTION_TAPPED_EVENT_IMAGE = "TAPPED_EVENT_IMAGE";
    public static final String ACTION_TAPPED_STAMPCARD_EXCHANGE = " TAPPED_STAMPCARD_EXCHANGE ";
    public static final String ACTION_TAPPED_STAMPCARD_DESCRIPTION_URL = "TAPPED_STAMPCARD_DESCRIPTION_URL";
    public static final String ACTION_TAPPED_STAMPCARD_CHECKIN = " TAPPED_STAMPCARD_CHECKIN ";
    public static final String ACTION_TAPPED_STAMPCARD_DETAIL = " TAPPED_STAMPCARD_DETAIL ";
    public static final String ACTION_TAPPED_STAMPCARD_CARDCHANGE = " TAPPED_STAMPCARD_CARDCHANGE ";
    public static final String ACTION_SUCCEEDED_CHECKIN = "SUCCEEDED_CHECKIN";

    public static final String ACTION_TAPPED_STAMPRALLY_EXCHANGE = " TAPPED_STAMPRALLY_EXCHANGE ";
    public static final String ACTION_TAPPED_STAMPRALLY_DESCRIPTION_URL = "TAPPED_STAMPRALLY_DESCRIPTION_URL";
    public static final String ACTION_TAPPED_STAMPRALLY_CHECKIN = " TAPPED_STAMPRALLY_CHECKIN ";
    public static final String ACTION_TAPPED_STAMPRALLY_DETAIL = " TAPPED_STAMPRALLY_DETAIL ";
    public static final String ACTION_TAPPED_STAMPRALLY_CARDCHANGE = " TAPPED_STAMPRALLY_CARDCHANGE ";
    public static final String ACTION_TAPPED_STAMPRALLY_CHECKPOINT = " TAPPED_STAMPRALLY_CHECKPOINT ";

    public static final String ACTION_TAPPED_POINTCARD_EXCHANGE = "TAPPED_POINTCARD_EXCHANGE";
    public static final String ACTION_TAPPED_RECEIPT_OCR_START_READ = "TAPPED_RECEIPT_OCR_START_READ";
    public static final String ACTION_TAPPED_RECEIPT_OCR_DESCRIPTION = "TAPPED_RECEIPT_OCR_DESCRIPTION";
    public static final String ACTION_TAPPED_RECEIPT_OCR_HINT = "TAPPED_RECEIPT_OCR_HINT";
    public static final String ACTION_SUCCEEDED_EXCHANGE = "SUCCEEDED_EXCHANGE";

    /**
     * Every user-action event carries this value as its ma_event_category parameter.
     */
    private static final String CATEGORY = "USER_ACTION";

    /**
     * Shared handle set by prepareFirebaseApp; it stays null until the first send or sendScreen
     * call with a non-empty action or screen name.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    private static String getTrackingId() {
        return ModuleSettingManager.GOOGLE_ANALYTICS_TRACKING_ID;
    }

    /**
     * イベント情報のGAへの送信
     * @param action 送信するアクション名
     */
    public static void send(Context context, String action) {
        // Delegates with a null label, which the three-argument send turns into an empty string.
        send(context, action, null);
    }

    /**
     * イベント情報のGAへの送信
     * @param action 送信するアクション名
     * @param label ラベル。もしくはnull
     */
    public static void send(Context context, String action, String label) {
        // The debug lines are written before the empty check, so even events that are then dropped
        // appear in the log when LogUtil output is on.
        LogUtil.d("ga:action:" + action);
        LogUtil.d("ga:label:" + label);

        // A null or empty action returns before any Firebase setup, so nothing is initialised or
        // logged for it.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // Must run before logEvent, because firebaseAnalytics is null until this sets it.
        prepareFirebaseApp(context);

        Bundle bundle = new Bundle();
        bundle.putString(Parameters.EVENT_CATEGORY, CATEGORY);
        bundle.putString(Parameters.EVENT_ACTION, action);
        // A null label becomes an empty string, so every bundle holds all three keys; e.g.
        // send(context, ACTION_TAPPED_AD_LINK) logs category USER_ACTION, action TAPPED_AD_LINK
        // and an empty label.
        bundle.putString(Parameters.EVENT_LABEL, label == null ? "" : label);

        firebaseAnalytics.logEvent(LogEvents.USER_ACTION, bundle);
    }

    /**
     * スクリーン遷移時にGAに送信
     * @param context コンテキスト
     * @param screenName 送信するスクリーン名
     */
    public static void sendScreen(Context context, String screenName) {
        LogUtil.d("ga:screenName: " + screenName);

        // A null or empty screen name returns without initialising Firebase or logging anything.
        if (TextUtils.isEmpty(screenName)) {
            return;
        }

        prepareFirebaseApp(context);

        Bundle bundle = new Bundle();
        bundle.putString(Parameters.SCREEN_NAME, screenName);

        firebaseAnalytics.logEvent(LogEvents.SCREEN_OPEN, bundle);
    }

    /**
     * 画面設定のIDに指定がある場合はそのスクリーン名をGAに送信。
     * @param context コンテキスト
     * @param screenName 送信するスクリーン名
     * @param settingKey スクリーンに対応したKey
     */
    public static void sendIfNeededCustomScreen(Context context, String screenName, String settingKey) {
        // When the settings block holding replacement screen names is absent, the caller's name is
        // sent unchanged.
        ModuleSettingData overWriteSetting = ModuleSettingManager.getInstance().getGaScreenOverWriteName();

        if(overWriteSetting == null) {
            sendScreen(context, screenName);
            return;
        }

        // Only a non-empty entry for settingKey replaces the name; e.g. if that entry holds "Top",
        // "Top" is sent instead of the passed screenName, and an empty entry keeps the passed
        // name.
        String defineScreen = overWriteSetting.getString(settingKey);

        if(!TextUtils.isEmpty(defineScreen)) {
            screenName = defineScreen;
        }

        sendScreen(context, screenName);
    }

    /**
     * Firebase Appの初期化
     * @param context コンテキスト
     */
    private static void prepareFirebaseApp(Context context) {

        // Returning early once the field is set makes the setup below run only for the first
        // event.
        if(firebaseAnalytics != null) {
            return;
        }

        // FirebaseApp.getInstance throws when no default app exists yet; the catch then
        // initialises one, so FirebaseAnalytics.getInstance below has an app to attach to.
        try {
            FirebaseApp firebaseApp = FirebaseApp.getInstance();
            LogUtil.i("FA", "App: " + firebaseApp.getName());
        } catch (Exception e) {
            FirebaseApp.initializeApp(context.getApplicationContext());
        }

        // The application context is used so the static field never keeps a reference to the
        // caller's Activity or other short-lived context.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    /**
     * Event names passed to logEvent: one for user actions, one for screen views.
     */
    private class LogEvents {
        static final String USER_ACTION = "ma_user_action";
        static final String SCREEN_OPEN = "ma_screen_open";
    }


    /**
     * Bundle keys; the first three are filled by send, SCREEN_NAME by sendScreen.
     */
    private class Parameters {
        static final String EVENT_CATEGORY = "ma_event_category";
        static final String EVENT_ACTION = "ma_event_action";
        static final String EVENT_LABEL = "ma_event_label";
        static final String SCREEN_NAME = "ma_screen_name";
    }

}
