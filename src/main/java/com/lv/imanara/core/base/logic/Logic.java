/*
 * Routes named commands from a web page's script bridge, and command strings from push
 * notifications or URL schemes, to screen launches, browser openings, dialogs, analytics events
 * and membership API calls for one MAActivity. Most public methods take a HashMap<String, String>
 * of parameters. Screen launches go through initTransIntent, which copies every parameter into
 * Intent extras. Web pages go through transWebContents, which first reports an analytics event
 * chosen by the calling activity's type or by the redirect parameter. gcmCommandTranslate splits a
 * "command:argument" string, checks terms agreement and the direct-launch settings, then calls the
 * matching method; a static withdrawal flag set while opening a page is consumed later by
 * transTopIfAfterWithdrawal.
 */
package com.lv.imanara.core.base.logic;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;

import com.google.android.material.snackbar.Snackbar;
import com.lv.imanara.core.base.device.db.dao.MemberAttributeBrandMasterDao;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.manager.ShopSearchConditionUtil;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.NotificationHelper;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.InfoData;
import com.lv.imanara.core.module.data.InternalWebBrowserSetting;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.core.module.data.ShopSearchCondition;
import com.lv.imanara.core.module.data.TabBarItemData;
import com.lv.imanara.module.basic.IntroductionActivity;
import com.lv.imanara.module.basic.LicensesActivity;
import com.lv.imanara.module.basic.Multipurpose1Activity;
import com.lv.imanara.module.basic.Multipurpose2Activity;
import com.lv.imanara.module.basic.Multipurpose3Activity;
import com.lv.imanara.module.basic.Multipurpose4Activity;
import com.lv.imanara.module.basic.Multipurpose5Activity;
import com.lv.imanara.module.basic.NativeIntroductionUtil;
import com.lv.imanara.module.basic.SettingActivity;
import com.lv.imanara.module.basic.TopActivity;
import com.lv.imanara.module.benefits.BenefitRepositoryImpl;
import com.lv.imanara.module.benefits.BenefitsDetailActivity;
import com.lv.imanara.module.benefits.BenefitsListActivity;
import com.lv.imanara.module.benefits.PickUpBenefitsListActivity;
import com.lv.imanara.module.codereader.CodeReader;
import com.lv.imanara.module.coupon.common.CommonCouponActivity;
import com.lv.imanara.module.coupon.shop.CouponMainActivity;
import com.lv.imanara.module.coupon.shop.FavoriteShopListActivity;
import com.lv.imanara.module.coupon.shop.MyCouponActivity;
import com.lv.imanara.module.coupon.shop.ShopDetailHtmlActivity;
import com.lv.imanara.module.coupon.shop.ShopListActivity;
import com.lv.imanara.module.coupon.shop.ShopMapActivity;
import com.lv.imanara.module.eventlist.CalendarActivity;
import com.lv.imanara.module.eventlist.EventListActivity;
import com.lv.imanara.module.gallery.GalleryListActivity;
import com.lv.imanara.module.member.MemberAttributeEditorActivity;
import com.lv.imanara.module.member.MembershipCardActivity;
import com.lv.imanara.module.news.NewsActivity;
import com.lv.imanara.module.news.NewsDetailActivity;
import com.lv.imanara.module.point.PointCardActivity;
import com.lv.imanara.module.pushbox.PushBoxActivity;
import com.lv.imanara.module.reciptocr.ReceiptOCRReader;
import com.lv.imanara.module.stamp.ExplicitCheckInExecutor;
import com.lv.imanara.module.stamp.StampCardActivity;
import com.lv.imanara.module.stamp.StampRallyActivity;
import com.dortalor.R;
import com.talromex.DoorKeyLockActivity;
import com.talromex.SotetsuQRActivity;
import com.talromex.SotetsuUtils;
import com.talromex.amplitude.AmplitudeEventData;
import com.talromex.amplitude.AmplitudeManager;
import com.talromex.amplitude.AmplitudeUtil;
import com.talromex.amplitude.EventProperty;
import com.talromex.api.crm.cpss.executor.DeleteAdditionalIdExecutor;
import com.talromex.api.crm.cpss.executor.SsoGetOtidExecutor;
import com.talromex.api.crm.cpss.executor.SsoLogoutAllExecutor;
import com.talromex.api.crm.cpss.request.DeleteAdditionalIdRequest;
import com.talromex.api.crm.cpss.request.SsoGetOtidRequest;
import com.talromex.api.crm.cpss.request.SsoLogoutAllRequest;
import com.talromex.api.result.CpssSsoGetOtid;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTML側のjavascriptからコマンドが来た時に、処理を振り分ける
 */
public class Logic {

    /**
     * Extra keys written into launch intents or read from the parameter map; because
     * initTransIntent copies the whole map, any of these present in a command's parameters reaches
     * the launched screen unchanged.
     */
    public static final String PARAM_KEY_MENU_ID = "PARAM_KEY_MENU_ID";
    public static final String PARAM_KEY_MENU_TITLE = "PARAM_KEY_MENU_TITLE";
    /**
     * Marks a call that came from a tab; checkParamToBoolean treats it as set only when its value
     * equals VALUE_STRING_TRUE exactly, so "TRUE" or "1" count as not set.
     */
    public static final String PARAM_TAB_PUSH_FLAG = "PARAM_TAB_PUSH_FLAG";
    public static final String VALUE_STRING_TRUE = "true";
    public static final String PARAM_KEY_OUTSIDE_TITLE = "PARAM_KEY_OUTSIDE_TITLE";
    public static final String PARAM_KEY_OUTSIDE_URL = "PARAM_KEY_OUTSIDE_URL";
    public static final String PARAM_KEY_REDIRECT_PARAM = "PARAM_KEY_REDIRECT_PARAM";
    public static final String PARAM_KEY_BROWSE_TYPE = "PARAM_KEY_BROWSE_TYPE";
    public static final String PARAM_SHOW_RETURN_BUTTON = "PARAM_SHOW_RETURN_BUTTON";
    /**
     * CID付与パラメータ
     */
    public static final String PARAM_KEY_APPEND_CID = "appendCID";
    /**
     * imanara ID付与パラメータ
     */
    public static final String PARAM_KEY_APPEND_IMANARA_ID = "appendImanaraID";
    /**
     * 地図表示対象
     */
    public static final String PARAM_KEY_SHOW_MAP_TARGET = "PARAM_KEY_SHOW_MAP_TARGET";
    /**
     * スタンプカード ID
     */
    public static final String PARAM_KEY_STAMPCARD_ID = "PARAM_KEY_STAMPCARD_ID";

    /**
     * スタンプラリー ID
     */
    public static final String PARAM_KEY_STAMPRALLY_ID = "PARAM_KEY_STAMPRALLY_ID";
    /**
     * 全店共通
     */
    public static final String COMMAND_TRANS_BENEFIT_APP = "benefit_app";
    /**
     * 店舗別特典
     */
    public static final String COMMAND_TRANS_BENEFIT_STORE = "benefit_store";
    /**
     * 個別特典
     */
    public static final String COMMAND_TRANS_BENEFIT_INDIVIDUAL = "benefit_individual";
    /**
     * Command names compared with the first segment of the string split in gcmCommandTranslate;
     * each is only acted on when the matching enable_* flag in the direct-launch settings is true.
     */
    public static final String COMMAND_TRANS_EVENTLIST = "eventlist";
    public static final String COMMAND_TRANS_CALENDAR = "calendar";
    public static final String COMMAND_TRANS_SHOP_SEARCH = "shop_search";
    public static final String COMMAND_TRANS_SHOP_LIST = "shop_list";
    public static final String COMMAND_TRANS_SHOP_FAVORITE = "shop_favorite";
    public static final String COMMAND_TRANS_GALLERY = "gallery";
    public static final String COMMAND_TRANS_MEMBER_ATTRIBUTE = "memberattribute";
    public static final String COMMAND_TRANS_MEMBERSHIP_CARD = "membershipcard";
    public static final String COMMAND_TRANS_MULTIPURPOSE_1 = "multipurpose1";
    public static final String COMMAND_TRANS_MULTIPURPOSE_2 = "multipurpose2";
    public static final String COMMAND_TRANS_MULTIPURPOSE_3 = "multipurpose3";
    public static final String COMMAND_TRANS_MULTIPURPOSE_4 = "multipurpose4";
    public static final String COMMAND_TRANS_MULTIPURPOSE_5 = "multipurpose5";
    public static final String COMMAND_TRANS_SHOP_DETAIL = "shop_detail";
    public static final String COMMAND_TRANS_STAMP_CARD = "stamp";
    public static final String COMMAND_TRANS_STAMP_RALLY = "stamp_rally";
    public static final String COMMAND_COMMON_COUPON = "common_coupon";
    public static final String COMMAND_INDIVIDUAL_COUPON = "individual_coupon";
    public static final String COMMAND_COMMON_CHECK_IN_ACTIVE_COUPON = "common_active_coupon";
    public static final String COMMAND_INDIVIDUAL_CHECK_IN_ACTIVE_COUPON = "individual_active_coupon";

    public static final String COMMAND_TRANS_CHECKIN = "check_in";
    public static final String COMMAND_TRANS_POINTCARD = "pointcard";
    public static final String COMMAND_TRANS_RECEIPT_OCR = "receipt_ocr";
    public static final String COMMAND_TRANS_NEWS = "news";
    public static final String COMMAND_TRANS_SCRATCH = "scratch";
    public static final String COMMAND_TRANS_PUSHBOX = "pushbox";
    public static final String COMMAND_TRANS_WEB = "web";
    /**
     * Keys read only inside this class from parameter maps sent by the page; getParamShopId reads
     * PARAM_KEY_SHOP_ID and also rejects the literal text "null".
     */
    private static final String PARAM_KEY_SHOP_ID = "PARAM_KEY_SHOP_ID";
    private static final String PARAM_KEY_TEL = "PARAM_KEY_TEL";
    private static final String PARAM_KEY_VERSIONUP_TYPE = "PARAM_KEY_VERSIONUP_TYPE";
    private static final String PARAM_KEY_MAIL_ADDRESS = "PARAM_KEY_MAIL_ADDRESS";
    private static final String PARAM_KEY_MAIL_TITLE = "PARAM_KEY_MAIL_TITLE";
    private static final String PARAM_KEY_MAIL_TEXT = "PARAM_KEY_MAIL_TEXT";
    private static final String PARAM_OTHER_APP_PACKAGE_NAME = "PARAM_OTHER_APP_PACKAGE_NAME";
    private static final String PARAM_OTHER_APP_CLASS_NAME = "PARAM_OTHER_APP_CLASS_NAME";
    private static final String PARAM_OTHER_APP_URL = "PARAM_OTHER_APP_URL";
    /**
     * When either message is empty, runOtherApp launches or installs without asking; otherwise the
     * text becomes the body of an OK/Cancel confirmation dialog.
     */
    private static final String RUN_CONFIRMATION_MESSAGE = "RUN_CONFIRMATION_MESSAGE";
    private static final String INSTALL_CONFIRMATION_MESSAGE = "INSTALL_CONFIRMATION_MESSAGE";

    /**
     * Title and message for showNoticeDialog; the title is applied only when it is non-empty.
     */
    private static final String PARAM_KEY_NOTICE_MESSAGE = "PARAM_KEY_NOTICE_MESSAGE";
    private static final String PARAM_KEY_NOTICE_TITLE = "PARAM_KEY_NOTICE_TITLE";
    // 解析イベント伝送
    private static final String NAUTILUS_EVENT_PROPERTY_NAME_PREFIX = "nautilus_event_property_name_";
    /**
     * createEventProperty pairs a name entry with its value entry through the suffix left after
     * removing the prefix, so nautilus_event_property_name_2 pairs with
     * nautilus_event_property_value_2.
     */
    private static final String NAUTILUS_EVENT_PROPERTY_VALUE_PREFIX = "nautilus_event_property_value_";
    /**
     * Static, so the value survives across the short-lived Logic instances created per command;
     * transWebContents sets it for the withdrawal page and transTopIfAfterWithdrawal reads and
     * clears it.
     */
    private static Boolean isAfterWithdrawal = false;

    // for otherApp value
    private static final String ANDROID_URL_SCHEME = "ANDROID_URL_SCHEME";
    /**
     * Keys runOtherApp reads; startOtherAppli fills them from its own key set so that both entry
     * points share one launch path.
     */
    private static final String ANDROID_APPLICATION_ID = "ANDROID_APPLICATION_ID";
    private static final String ANDROID_PACKAGE_NAME = "ANDROID_PACKAGE_NAME";
    private static final String ANDROID_CLASS_NAME = "ANDROID_CLASS_NAME";
    private static final String ANDROID_DL_SITE = "ANDROID_DL_SITE";

    /**
     * Every intent, dialog, permission request and executor in this class is started from this
     * activity, so a command's behaviour also depends on which screen hosts the page.
     */
    private final MAActivity mMAActivity;

    /**
     * Holds only the activity reference; the class keeps no other instance state, which is why
     * sendAnalyticsEvent can build a fresh instance for its follow-up call.
     */
    public Logic(MAActivity activity) {
        mMAActivity = activity;
    }

    /**
     * Starts the target screen without a transition animation. With isClearStack the existing
     * instance is brought forward and the activities above it are removed, otherwise the launch
     * uses FLAG_ACTIVITY_NEW_TASK. A null map launches with no extras; every entry of a non-null
     * map becomes a String extra under the same key.
     */
    private void initTransIntent(HashMap<String, String> param, Class<?> cls, boolean isClearStack) {
        Intent intent = new Intent(mMAActivity, cls);
        if (isClearStack) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (param != null) {
            for (Map.Entry<String, String> entry : param.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        mMAActivity.startActivity(intent);
        mMAActivity.overridePendingTransition(0, 0);
    }

    /**
     * Goes back to the first tab's screen and finishes the current activity. On Android 8.0 and
     * later the default notification channel is created first, since that version posts no
     * notifications without a channel. The param argument is not read, so callers pass null
     * freely.
     */
    public void transTopAndClearStack(HashMap<String, String> param) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createDefaultNotificationChannel(mMAActivity.getApplicationContext());
        }
        List<TabBarItemData> listTabBar = ModuleSettingManager.getInstance().getTabBarItemDataList();
        // Index 0 is the first configured tab; the settings must hold at least one tab item for
        // this call to succeed.
        TabBarItemData tabBarItemData = listTabBar.get(0);
        TabBarController.onTappedBottomNavigationItem(tabBarItemData, mMAActivity);
        mMAActivity.finish();
    }

    /**
     * Sends one analytics event, then optionally runs a second command named by method_after_send
     * on a new Logic bound to the same activity.
     */
    public void sendAnalyticsEvent(HashMap<String, String> param) {
        String eventName = param.get("nautilus_event_name");
        String eventPropertyName1 = param.get("nautilus_event_property_name_1");
        String eventPropertyValue1 = param.get("nautilus_event_property_value_1");
        String method_after_send = param.get("method_after_send");
        EventProperty properties = new EventProperty();
        // Only the first name/value pair is sent; further numbered properties in the map are
        // ignored here, unlike createEventProperty which collects all of them.
        properties.addEventProperty(eventPropertyName1, eventPropertyValue1);
        AmplitudeManager.getInstance().sendEvent(new AmplitudeEventData(eventName, properties));
        // 解析イベントの後に実行するメソッドがあれば実行する。失敗は無視する
        try {
            Logic logic = new Logic(mMAActivity);
            // getMethod finds only public methods whose single parameter type is exactly HashMap,
            // so private helpers and methods without that signature cannot be chained. A missing
            // method name, a null name or a failure inside the chained command ends up in the
            // empty catch below, leaving the event already sent.
            Method method = Logic.class.getMethod(method_after_send, new Class[]{HashMap.class});
            method.invoke(logic, param);
        } catch (Throwable e) {
        }
    }

    // トップへ遷移
    public void transTop(HashMap<String, String> param) {
        initTransIntent(param, TopActivity.class, true);
    }

    // 地図
    public void transMap(HashMap<String, String> param) {
        LogUtil.d("yamada transMap_param :" + param.toString());
        // The event name depends on which screen hosts the page: TopActivity and
        // Multipurpose2Activity send different events, any other activity sends none.
        if (mMAActivity instanceof TopActivity) {
            AmplitudeManager.getInstance().sendEvent(new AmplitudeEventData("add favorite hotel at top"));
        } else if (mMAActivity instanceof Multipurpose2Activity) {
            AmplitudeManager.getInstance().sendEvent(new AmplitudeEventData("tap search from current location"));
        }

        // Resets the search to a fresh, default ShopSearchCondition and copies it into the current
        // condition, then marks the result view as unsaved, so CouponMainActivity opens on an
        // unfiltered search rather than the last one.
        ShopSearchConditionUtil.setTemporaryShopSearchCondition(new ShopSearchCondition());
        ShopSearchConditionUtil.overwriteCurrentShopSearchConditionByTemporaryShopSearchCondition();
        User.getInstance().setSavedCurrentStateOfShopSearchResultView(false);
        initTransIntent(param, CouponMainActivity.class, true);

    }

    /**
     * Looks up one shop by ID and opens its detail screen only after the lookup returns; the
     * analytics event is sent before the ID is checked, so it goes out even when the ID is
     * missing.
     */
    public void transShopDetail(HashMap<String, String> param) {
        String shopId = param.get(PARAM_KEY_SHOP_ID);
        LogUtil.d("yamada transShopDetail param : " + param);
        AmplitudeManager.getInstance().sendEvent(new AmplitudeEventData("tap hotel detail from your favorites at top"));
        if (TextUtils.isEmpty(shopId)) {
            return;
        }
        ShopSearchExecutor executor = new ShopSearchExecutor(mMAActivity);
        // The shop ID is converted from its old form before the request, and the list holds just
        // that one ID.
        executor.fetch(null, 0, null, 1, 0, null, null, 0l,
            Collections.singletonList(Shop.convertOldShopIdToNewShopId(shopId)),
            (shops, result) -> {
                // Runs after the fetch completes; a null or empty result opens nothing. The first
                // shop is stored as the selected shop because ShopDetailHtmlActivity shows the
                // selected shop, and the stack is not cleared for this launch.
                if (shops != null && !shops.isEmpty()) {
                    User.getInstance().setSelectedShopEntity(mMAActivity, shops.get(0));
                    initTransIntent(param, ShopDetailHtmlActivity.class, false);
                }
            });
    }

    /**
     * Uses the nearest shop held by User as the selected shop; when none is known, nothing opens.
     */
    public void transNearestShopInfo(HashMap<String, String> param) {
        Shop shop = User.getInstance().getNearestShopEntity(mMAActivity);
        if (shop != null) {
            User.getInstance().setSelectedShopEntity(mMAActivity, shop);
            initTransIntent(param, ShopDetailHtmlActivity.class, false);
        }
    }

    // マイクーポン
    public void transMyCoupon(HashMap<String, String> param) {
        initTransIntent(param, MyCouponActivity.class, true);
    }

    // 設定
    public void transSetting(HashMap<String, String> param) {
        initTransIntent(param, SettingActivity.class, true);
    }

    /**
     * Navigation starts before the analytics event is sent; startActivity only queues the launch,
     * so the event is still sent from this screen.
     */
    public void transFavorite(HashMap<String, String> param) {
        initTransIntent(param, FavoriteShopListActivity.class, true);
        AmplitudeManager.getInstance().sendEvent(new AmplitudeEventData("tap favorite store list"));
    }

    public void transShopList(HashMap<String, String> param) {
        initTransIntent(param, ShopListActivity.class, true);
    }

    /**
     * Adds the selected benefit's ID and type to the caller's map before launching, so the shop
     * list can filter by it; when no benefit is selected the list opens without those extras.
     */
    public void transShopListWithSelectedBenefit(HashMap<String, String> param) {
        BenefitData benefitData = User.getInstance().getSelectedBenefitData(mMAActivity);
        if (benefitData != null) {
            param.put("EXTRA_KEY_BENEFIT_ID", benefitData.benefitId);
            param.put("EXTRA_KEY_BENEFIT_TYPE", benefitData.benefitType);
        }
        initTransIntent(param, ShopListActivity.class, true);
    }

    // クーポン一覧
    public void transCommonCouponList(HashMap<String, String> param) {
        initTransIntent(param, CommonCouponActivity.class, true);
    }

    // メニュー
    public void transMenu(HashMap<String, String> param) {
        initTransIntent(param, GalleryListActivity.class, true);
    }

    // お知らせ
    public void transNews(HashMap<String, String> param) {
        initTransIntent(param, NewsActivity.class, true);
    }

    // お知らせ詳細
    public void transNewsDetail(HashMap<String, String> param) {
        initTransIntent(param, NewsDetailActivity.class, false);
    }

    public void transMultipurpose1(HashMap<String, String> param) {
        initTransIntent(param, Multipurpose1Activity.class, true);
    }

    public void transMultipurpose2(HashMap<String, String> param) {
        // Sent only for this tab target; the other multipurpose screens launch without an event.
        initTransIntent(param, Multipurpose2Activity.class, true);
        AmplitudeManager.getInstance().sendEvent(new AmplitudeEventData("tap search for hotel at top"));
    }

    public void transMultipurpose3(HashMap<String, String> param) {
        initTransIntent(param, Multipurpose3Activity.class, true);
    }

    public void transMultipurpose4(HashMap<String, String> param) {
        initTransIntent(param, Multipurpose4Activity.class, true);
    }

    public void transMultipurpose5(HashMap<String, String> param) {
        initTransIntent(param, Multipurpose5Activity.class, true);
    }

    // バーコード用カメラ起動
    public void transBarcodeReader(HashMap<String, String> param) {
        // The reader starts only after camera permission is granted; a denial does nothing and
        // leaves the current page as it was.
        mMAActivity.requestCameraPermissionWithCheck(new PermissionsCallback() {
            @Override
            public void onPermitted() {
                CodeReader.readBarcode(mMAActivity);
            }

            @Override
            public void onDenied() {
            }
        });
    }

    // QRコード用カメラ起動
    public void transQRCodeReader(HashMap<String, String> param) {
        mMAActivity.requestCameraPermissionWithCheck(new PermissionsCallback() {
            @Override
            public void onPermitted() {
                CodeReader.readQRCode(mMAActivity);
            }

            @Override
            public void onDenied() {
            }
        });
    }

    /**
     * 初回起動案内を開く
     *
     * @param param
     */
    public void transIntroduction(HashMap<String, String> param) {
        // Chooses by the opening setting's showIntroduction value: "native" runs the native
        // introduction, "commonResource" opens IntroductionActivity, and "none" or any other value
        // shows nothing.
        if ("native".equals(getIntroductionType())) {
            NativeIntroductionUtil.startNativeIntroduction(mMAActivity);
        } else if ("commonResource".equals(getIntroductionType())) {
            initTransIntent(param, IntroductionActivity.class, false);
        }

    }

    /**
     * 初回起動案内タイプを取得する
     *
     * @return
     */
    private String getIntroductionType() {
        // Without opening settings, "none" is returned, which transIntroduction ignores.
        ModuleSettingData openingData = ModuleSettingManager.getInstance().getOpening();
        return openingData == null
                ? "none"
                : openingData.getString("showIntroduction");
    }

    // 画面輝度を上げる
    public void brightnessIncrease(HashMap<String, String> param) {
        CoreUtil.brightnessIncrease(mMAActivity);
    }

    /**
     * Activityを閉じる(結果コードにRESULT_OKを設定する)
     *
     * @param param
     */
    public void closeScreen(HashMap<String, String> param) {
        // Finishing with RESULT_OK tells a caller that started this screen for a result that it
        // completed normally; didFinishIntroductionView reuses this path.
        if (mMAActivity != null) {
            try {
                mMAActivity.setResult(Activity.RESULT_OK);
                mMAActivity.finish();
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
        }
    }

    /**
     * お知らせの選択していた行のお知らせのリンク先URLをWebで開く
     *
     * @param param
     */
    public void transWebContentsOfSelectedNewsData(HashMap<String, String> param) {
        // Opens the link URL of the news item selected earlier in external browser mode, with no
        // redirect parameter and default browser settings; with no selection, nothing happens.
        InfoData newsData = User.getInstance().getSelectedNewsData(mMAActivity);
        if (newsData == null) {
            return;
        }
        CoreUtil.startWebBrowser(mMAActivity, newsData.getLink_url(), null, false, null);
    }

    /**
     * タブからの遷移かどうか
     *
     * @param param
     * @return trueの場合、タブから遷移した
     */
    private boolean checkParamToBoolean(HashMap<String, String> param) {
        // Reads the tab flag; true here means the call came from a tab, which isVisibleBackButton
        // turns into hiding the up button.
        String tab_push = param.get(PARAM_TAB_PUSH_FLAG);
        return tab_push != null && tab_push.equals(VALUE_STRING_TRUE);
    }

    /**
     * 戻るボタンの表示非表示を決定
     *
     * @param param
     * @return
     */
    private boolean isVisibleBackButton(HashMap<String, String> param) {
        // Returns the inverse of the tab flag: a tab-originated page has no back button, anything
        // else shows one unless transWebContents later overrides it.
        return !checkParamToBoolean(param);
    }

    /**
     * 電話をかける画面を開く
     *
     * @param param
     */
    public void callTelephone(HashMap<String, String> param) {
        // A null map returns early; a missing PARAM_KEY_TEL entry is passed on as null.
        if (param == null) {
            return;
        }
        CoreUtil.callTelephone(mMAActivity, param.get(PARAM_KEY_TEL));
    }

    /**
     * 選択された店舗の電話発信画面を開く
     *
     * @param param
     */
    public void callTelephonetoSelectedShop(HashMap<String, String> param) {
        // Uses the selected shop's telephone number; the page is expected to call this only after
        // a shop has been selected.
        Shop shopEntity = User.getInstance().getSelectedShopEntity(mMAActivity);
        CoreUtil.callTelephone(mMAActivity, shopEntity.getTel());
    }

    /**
     * 選択された保有クーポンの電話発信画面を開く
     *
     * @param param
     */
    public void callTelephoneToSelectedMyCoupon(HashMap<String, String> param) {
        Shop couponShopEntity = User.getInstance().getSelectedDownloadedCoupon(mMAActivity);
        CoreUtil.callTelephone(mMAActivity, couponShopEntity.getTel());
    }

    /**
     * お問い合わせダイアログを開く
     *
     * @param params
     */
    public void showToiawaseDialog(HashMap<String, String> params) {
        DialogUtil.showToiawaseDialog(mMAActivity);
    }

    /**
     * プッシュ通知設定ダイアログを開く
     *
     * @param params
     */
    public void showPushSettingDialog(HashMap<String, String> params) {
        DialogUtil.showGCMSettingDlg(mMAActivity);
    }

    /**
     * Webコンテンツを開く
     *
     * @param param
     */
    public void transWebContents(HashMap<String, String> param) {
        if (param == null) {
            return;
        }
        // The redirect parameter serves both to pick the analytics event below and to be handed to
        // the browser as the redirect target.
        String redirectParam = param.get(Logic.PARAM_KEY_REDIRECT_PARAM);
        // CrM連携 行動トラッキング用の処理 START
        if (mMAActivity instanceof TopActivity) {
            String webViewUrl = param.get(Logic.PARAM_KEY_OUTSIDE_URL);
            // From the top screen, an event is sent only for reservation-site URLs that do not
            // carry mode=today, with the hotel name property taken from the page's event
            // parameters.
            if (webViewUrl != null && webViewUrl.startsWith("https://asp.hotel-story.ne.jp") && !webViewUrl.contains("mode=today")) {
                AmplitudeUtil.sendTransitionWithEventName("tap reserve hotel from your favorites at top", webViewUrl, createEventProperty(param, Arrays.asList("ホテル名")));
            }
        } else if (mMAActivity instanceof BenefitsDetailActivity) {
            // BenefitsDetail WebView
            BenefitData data = User.getInstance().getSelectedBenefitData(mMAActivity);
            AmplitudeUtil.sendContentsWebpage(data, redirectParam);
        } else if (mMAActivity instanceof BenefitsListActivity) {
            BenefitData data = User.getInstance().getSelectedBenefitData(mMAActivity);
            AmplitudeUtil.sendViewContentDetailToWeb(data);
        } else if (mMAActivity instanceof ShopDetailHtmlActivity) {
            // Store web WebView
            AmplitudeUtil.sendTransitionWithNextPageUrl("tap store web", param.get(Logic.PARAM_KEY_OUTSIDE_URL), createEventProperty(param, Arrays.asList("ホテル名", "ボタン名")));
        } else if (redirectParam != null) {
            // Prefixes are tested in this order and the first match wins; for example
            // "faq_talromex_jp" sends the frequently-asked-questions event, while a redirect
            // parameter matching none of the prefixes sends no event.
            if (redirectParam.startsWith("howto_talromex")) {
                AmplitudeUtil.sendTransitionWithEventName("tap how to use the app", redirectParam);
            } else if (redirectParam.startsWith("info_button_cashback")) {
                AmplitudeUtil.sendTransitionWithEventName("tap get 5000 yen cash back", redirectParam);
            } else if (redirectParam.startsWith("info_button_checkin")) {
                AmplitudeUtil.sendTransitionWithEventName("tap check-in with your phone", redirectParam);
            } else if (redirectParam.startsWith("info_button_roomkey")) {
                AmplitudeUtil.sendTransitionWithEventName("tap your room key on your phone", redirectParam);
            } else if (redirectParam.startsWith("info_button_precheckin")) {
                AmplitudeUtil.sendTransitionWithEventName("tap advance check-in on your phone", redirectParam);
            } else if (redirectParam.startsWith("info_button_official_hp_talromex")) {
                AmplitudeUtil.sendTransitionWithEventName("tap official site", redirectParam);
            } else if (redirectParam.startsWith("info_button_hotel_list_talromex")) {
                AmplitudeUtil.sendTransitionWithEventName("tap hotel list", redirectParam);
            } else if (redirectParam.startsWith("faq_talromex")) {
                AmplitudeUtil.sendTransitionWithEventName("tap frequently asked questions", redirectParam);
            } else if (redirectParam.startsWith("info_button_inquiry_talromex")) {
                AmplitudeUtil.sendTransitionWithEventName("tap view contact us", redirectParam);
            } else if (redirectParam.startsWith("rule_talromex")) {
                // 規約
                AmplitudeUtil.sendTransitionWithEventName("tap terms of use", redirectParam);
            } else if (redirectParam.startsWith("privacy_talromex")) {
                // プライバシー
                AmplitudeUtil.sendTransitionWithEventName("tap privacy policy", redirectParam);
            } else if (redirectParam.startsWith("top_button_web_about_renewal_talromex")) {
                AmplitudeUtil.sendTransitionWithNextPageUrl("tap changes to membership", redirectParam);
            }
        }
        // CrM連携 行動トラッキング用の処理 END

        boolean isInternal = "int".equals(param.get(PARAM_KEY_BROWSE_TYPE));
        // Both routes can hide the up button: a tab-originated call, or PARAM_SHOW_RETURN_BUTTON
        // set to "false". With the tab flag absent and that key "false", showReturnButton ends
        // false; any other value keeps the default of true.
        boolean showReturnButton = isVisibleBackButton(param);
        if (showReturnButton && "false".equals(param.get(PARAM_SHOW_RETURN_BUTTON))) {
            showReturnButton = false;
        }
        // OTIDパラメータを付与してWebを開く
        if (Boolean.parseBoolean(param.get("PARAM_KEY_WITH_OTID"))
                && !TextUtils.isEmpty(SharedPreferencesUtil.getString("sotetsuAid"))) {
            // Takes the OTID route only when PARAM_KEY_WITH_OTID parses as true and the sotetsuAid
            // preference is non-empty; otherwise the page opens directly below.
            SsoGetOtidExecutor executor = new SsoGetOtidExecutor();
            // A local copy fixed at this point, because a lambda can only capture variables that
            // are not reassigned afterwards.
            boolean finalShowReturnButton = showReturnButton;
            // The request is asynchronous; the browser is opened from the listener once the
            // response arrives, not from this method.
            executor.exec(mMAActivity, new SsoGetOtidRequest(SharedPreferencesUtil.getString("sotetsuAid"), "", ""));
            executor.setListener(ssoGetOtidResponse -> {
                // Only the result code 000-000-000 leads on; any other code or a null response
                // opens no page at all.
                if (ssoGetOtidResponse != null && TextUtils.equals(ssoGetOtidResponse.getResult().getCode(), "000-000-000")) {
                    // Extends the URL with "&otid=" and an ExCiAppId value built from the first 11
                    // characters of the stored sotetsuAid, so that preference must hold at least
                    // 11 characters. For example "page?x=1" becomes
                    // "page?x=1&otid=<otid>&ExCiAppId=10000000_<first 11>"; the URL is expected to
                    // already contain a query string, since "&" is used.
                    param.put(PARAM_KEY_OUTSIDE_URL, param.get(PARAM_KEY_OUTSIDE_URL) + "&otid=" + ((CpssSsoGetOtid) ssoGetOtidResponse.getResult().getResult()).getOtid() + "&ExCiAppId=10000000_" + SharedPreferencesUtil.getString("sotetsuAid").substring(0, 11));
                    InternalWebBrowserSetting setting = new InternalWebBrowserSetting.Builder()
                        .setTitle(param.get(PARAM_KEY_OUTSIDE_TITLE))
                        .setUpButtonEnable(finalShowReturnButton)
                        .setAppendCID(getParamBooleanValue(param.get(PARAM_KEY_APPEND_CID)))
                        .setAppendImanaraID(getParamBooleanValue(param.get(PARAM_KEY_APPEND_IMANARA_ID)))
                        .setWindowID(null)
                        .create();
                    // Uses the same title, CID and ID options as the direct route, with the
                    // updated URL read back from the map.
                    CoreUtil.startWebBrowser(mMAActivity, param.get(PARAM_KEY_OUTSIDE_URL), param.get(PARAM_KEY_REDIRECT_PARAM), isInternal, setting);
                }
            });
        } else {
            // The flag is set only on this direct route and only for the exact redirect value;
            // transTopIfAfterWithdrawal returns to the top screen once it is checked.
            if ("withdrawal_talromex".equals(param.get(PARAM_KEY_REDIRECT_PARAM))) {
                // 退会後にトップへ戻すためのフラグ
                isAfterWithdrawal = true;
            }

            // Browser options come from the map: the append flags are true only for the text
            // "true", in any case, and no window ID is set.
            InternalWebBrowserSetting setting = new InternalWebBrowserSetting.Builder()
                .setTitle(param.get(PARAM_KEY_OUTSIDE_TITLE))
                .setUpButtonEnable(showReturnButton)
                .setAppendCID(getParamBooleanValue(param.get(PARAM_KEY_APPEND_CID)))
                .setAppendImanaraID(getParamBooleanValue(param.get(PARAM_KEY_APPEND_IMANARA_ID)))
                .setWindowID(null)
                .create();
            CoreUtil.startWebBrowser(mMAActivity, param.get(PARAM_KEY_OUTSIDE_URL), param.get(PARAM_KEY_REDIRECT_PARAM), isInternal, setting);
        }
    }

    /**
     * Each tab entry reads its own page settings and fixed window ID, WT01 to WT05; the passed
     * parameters are ignored.
     */
    public void transWebContents_TabBar1(HashMap<String, String> param) {
        transWebContentsFromTabBar(getModuleSettingManager().getTransWebContentsTabBar1() ,"WT01");
    }

    public void transWebContents_TabBar2(HashMap<String, String> param) {
        transWebContentsFromTabBar(getModuleSettingManager().getTransWebContentsTabBar2() ,"WT02");
    }

    public void transWebContents_TabBar3(HashMap<String, String> param) {
        transWebContentsFromTabBar(getModuleSettingManager().getTransWebContentsTabBar3() ,"WT03");
    }

    public void transWebContents_TabBar4(HashMap<String, String> param) {
        transWebContentsFromTabBar(getModuleSettingManager().getTransWebContentsTabBar4() ,"WT04");
    }

    public void transWebContents_TabBar5(HashMap<String, String> param) {
        transWebContentsFromTabBar(getModuleSettingManager().getTransWebContentsTabBar5() ,"WT05");
    }

    /**
     * Builds the browser options from tab settings: browse_type "int" opens in-app, any other
     * value opens externally, and the up button is always disabled since the page is a tab root.
     */
    private void transWebContentsFromTabBar(ModuleSettingData data, String windowId) {
        boolean isInternal = "int".equals(data.getString("browse_type"));
        String redirectParam = data.getString("redirect_param");
        String url = data.getString("url");
        InternalWebBrowserSetting setting = new InternalWebBrowserSetting.Builder()
            .setTitle(data.getString("title"))
            .setUpButtonEnable(false)
            .setAppendCID(data.getBoolean("append_cid"))
            .setAppendImanaraID(data.getBoolean("append_imanaraID"))
            .setWindowID(windowId)
            .create();

        CoreUtil.startWebBrowser(mMAActivity, url, redirectParam, isInternal, setting);
    }

    /**
     * パラメタの文字列をbooleanとして返す
     *
     * @param booleanStr
     * @return
     */
    private boolean getParamBooleanValue(String booleanStr) {
        return Boolean.parseBoolean(booleanStr);
    }

    /**
     * 選択中の店舗を地図で表示
     *
     * @param param
     */
    public void transShopMap(HashMap<String, String> param) {
        // Each map method sets a different target marker before launching the same
        // ShopMapActivity, which shows the matching selected item; the marker is written into the
        // caller's map.
        param.put(PARAM_KEY_SHOW_MAP_TARGET, "SHOW_MAP_TARGET_SELECTED_SHOP");
        initTransIntent(param, ShopMapActivity.class, true);
    }

    /**
     * 選択中の保有クーポンを地図で表示
     *
     * @param param
     */
    public void transMyCouponMap(HashMap<String, String> param) {
        param.put(PARAM_KEY_SHOW_MAP_TARGET, "SHOW_MAP_TARGET_SELECTED_DOWNLOADED_COUPON");
        initTransIntent(param, ShopMapActivity.class, true);
    }

    /**
     * 選択中のチェックポイントを地図で表示
     *
     * @param param
     */
    public void transCheckPointMap(HashMap<String, String> param) {
        param.put(PARAM_KEY_SHOW_MAP_TARGET, "SHOW_MAP_TARGET_SELECTED_CHECKPOINT");
        initTransIntent(param, ShopMapActivity.class, true);
    }

    /**
     * お気に入り追加
     *
     * @param param
     */
    public void addFavorite(HashMap<String, String> param) {
        // A missing map, a missing ID or the literal text "null" stops here with only a log entry,
        // and no event is sent.
        String shopId = getParamShopId(param);
        if (shopId == null || TextUtils.equals(shopId, "null")) {
            LogUtil.e("店舗IDがありません");
            return;
        }
        AmplitudeManager.getInstance().sendEvent(new AmplitudeEventData("tap favorite store add"));
        // The "done" event and the user properties are sent only from the dialog's confirm button;
        // the "tap" event above has already gone out whether or not the user confirms.
        DialogUtil.showFavoriteAddDlg(mMAActivity.getWindowId(), mMAActivity, shopId, (dialog, which) -> {
                dialog.dismiss();
                AmplitudeUtil.sendFavHotelUserProperties(shopId);
                AmplitudeManager.getInstance().sendEvent(new AmplitudeEventData("done favorite store add"));

            }
        );
    }

    /**
     * お気に入り追加案内
     *
     * @param param
     */
    public void addFavoriteInduction(HashMap<String, String> param) {
        String shopId = getParamShopId(param);
        if (shopId == null || TextUtils.equals(shopId, "null")) {
            LogUtil.e("店舗IDがありません");
            return;
        }
        // Confirming the invitation dialog also shows the activity's floating dialog.
        DialogUtil.showInductionFavoriteAddDlg(mMAActivity.getWindowId(), mMAActivity, shopId, (dialog, which) -> {
                    dialog.dismiss();
                    // フローティングボタン表示
                    mMAActivity.showFloatingDialog();
                }
        );
    }

    /**
     * お気に入り削除
     *
     * @param param
     */
    public void delFavorite(HashMap<String, String> param) {
        String shopId = getParamShopId(param);
        if (shopId == null || TextUtils.equals(shopId, "null")) {
            LogUtil.e("店舗IDがありません");
            return;
        }
        // The tap event is sent before the delete dialog; what the dialog does on confirmation is
        // handled inside DialogUtil.
        AmplitudeManager.getInstance().sendEvent(new AmplitudeEventData("tap favorite store delete"));
        DialogUtil.showFavoriteDelDlg(mMAActivity.getWindowId(), mMAActivity, shopId);
    }

    /**
     * クーポン取得ボタンを押した時
     *
     * @param param
     */
    public void getCoupon(HashMap<String, String> param) {
        // Shows a fixed download-completed dialog selected by the CP_02 key; the parameters are
        // not read.
        DialogUtil.showDlOKDlg("CP_02", mMAActivity);
    }

    /**
     * メール送信
     *
     * @param param
     */
    public void sendMail(HashMap<String, String> param) {
        if (param == null) {
            return;
        }
        String mailTo = param.get(PARAM_KEY_MAIL_ADDRESS);
        String subject = param.get(PARAM_KEY_MAIL_TITLE);
        String text = param.get(PARAM_KEY_MAIL_TEXT);

        CoreUtil.sendMail(mMAActivity, mailTo, subject, text);
    }

    /**
     * バージョンアップダイアログ 強制版
     *
     * @param param
     */
    @Deprecated
    public void showVersionUpDialogCompulsion(HashMap<String, String> param) {
        // Both buttons end the process with System.exit(-1); the OK button opens the Play Store
        // first, so the user cannot continue in the current version.
        DialogInterface.OnClickListener strongOkClickListener = (dialog, which) -> {
            CoreUtil.startGooglePlay(mMAActivity);
            System.exit(-1);
        };
        DialogInterface.OnClickListener cancelClickListener = (dialog, which) -> {
            System.exit(-1);
        };

        DialogUtil.showForceVersionUpDialog(mMAActivity, strongOkClickListener, cancelClickListener);
    }

    /**
     * バージョンアップダイアログ
     *
     * @param param
     */
    public void showVersionUpDialog(HashMap<String, String> param) {
        if (param == null) {
            return;
        }
        String versionupType = param.get(PARAM_KEY_VERSIONUP_TYPE);

        // Shared OK action for both dialog kinds: open the store, then terminate the process.
        DialogInterface.OnClickListener strongOkClickListener = (dialog, which) -> {
            CoreUtil.startGooglePlay(mMAActivity);
            System.exit(-1);

        };

        // "2" shows the forced dialog, where cancelling also exits; "1" shows the normal dialog,
        // where cancelling just dismisses it; any other value shows nothing.
        switch (versionupType) {
            case "2":
                DialogInterface.OnClickListener cancelClickListener = (dialog, which) -> {
                    System.exit(-1);
                };
                DialogUtil.showForceVersionUpDialog(mMAActivity, strongOkClickListener, cancelClickListener);
                break;

            case "1":
                DialogUtil.showNormalVersionUpDialog(mMAActivity, strongOkClickListener, (dialog, which) -> {
                    dialog.dismiss();

                });
                break;
        }

    }

    /**
     * シェアメニューの表示
     *
     * @param param
     */
    public void showShareMenuBySelectedShopData(HashMap<String, String> param) {
        // Sends the selected shop's share text to the system chooser as plain text; with no
        // selected shop nothing is shown. The two methods below follow the same steps for the
        // selected coupon and the selected news item.
        Shop shopEntity = User.getInstance().getSelectedShopEntity(mMAActivity);
        if (shopEntity != null) {
            ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(mMAActivity);
            builder.setText(shopEntity.toShareString());
            builder.setType("text/plain");
            builder.startChooser();
        }
    }

    /**
     * シェアメニューの表示
     *
     * @param param
     */
    public void showShareMenuBySelectedDownloadedCouponData(HashMap<String, String> param) {
        Shop shopEntity = User.getInstance().getSelectedDownloadedCoupon(mMAActivity);
        if (shopEntity != null) {
            ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(mMAActivity);
            builder.setText(shopEntity.toShareString());
            builder.setType("text/plain");
            builder.startChooser();
        }
    }

    /**
     * シェアメニューの表示
     *
     * @param param
     */
    public void showShareMenuBySelectedNewsData(HashMap<String, String> param) {
        InfoData newsData = User.getInstance().getSelectedNewsData(mMAActivity);
        if (newsData != null) {
            ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(mMAActivity);
            builder.setText(newsData.toShareString());
            builder.setType("text/plain");
            builder.startChooser();
        }
    }

    /**
     * 他アプリ起動
     *
     * @param param
     */
    public void startOtherAppli(HashMap<String, String> param) {
        // Starts the other app through CoreUtil, then copies the same values into the keys
        // runOtherApp reads and runs that flow as well.
        String paramPackage = param.get(PARAM_OTHER_APP_PACKAGE_NAME);
        String paramClass = param.get(PARAM_OTHER_APP_CLASS_NAME);
        String paramUrl = param.get(PARAM_OTHER_APP_URL);

        CoreUtil.startOtherAppli(mMAActivity, paramPackage, paramClass, paramUrl);
        param.put(ANDROID_PACKAGE_NAME, paramPackage);
        // The package name is stored as both package and application ID, since this entry point
        // receives only one identifier.
        param.put(ANDROID_APPLICATION_ID, paramPackage);
        param.put(ANDROID_CLASS_NAME, paramClass);
        param.put(ANDROID_DL_SITE, paramUrl);
        runOtherApp(param);
    }

    /**
     * Checks whether the package is installed, then launches it or offers to install it, asking
     * first only when a confirmation message was supplied.
     */
    public void runOtherApp(HashMap<String, String> param) {
        String runMessage = param.get(RUN_CONFIRMATION_MESSAGE);
        String installMessage = param.get(INSTALL_CONFIRMATION_MESSAGE);
        String urlScheme = param.get(ANDROID_URL_SCHEME);
        String applicationId = param.get(ANDROID_APPLICATION_ID);
        String packageName = param.get(ANDROID_PACKAGE_NAME);
        String paramClass = param.get(ANDROID_CLASS_NAME);
        String paramUrl = param.get(ANDROID_DL_SITE);

        LogUtil.d("suzuki: runConfirmationMessage = " + runMessage);
        LogUtil.d("suzuki: installConfirmationMessage = " + installMessage);
        LogUtil.d("suzuki: urlScheme = " + urlScheme);
        LogUtil.d("suzuki: applicationId = " + applicationId);
        LogUtil.d("suzuki: packageName = " + packageName);
        LogUtil.d("suzuki: className = " + paramClass);
        LogUtil.d("suzuki: dlSite = " + paramUrl);

        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // which sends control to the install branch below.
            ApplicationInfo appinfo = mMAActivity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appinfo != null) {
                // Installed: with no run message, launch at once; otherwise OK launches, and
                // Cancel or a back press only dismisses the dialog.
                if (TextUtils.isEmpty(runMessage)) {
                    runApp(packageName, paramClass, urlScheme);
                } else {
                    AlertDialog.Builder runAlertDialog = new AlertDialog.Builder(mMAActivity);
                    runAlertDialog.setMessage(runMessage);
                    runAlertDialog.setPositiveButton(getStr("button_ok"), (dialog, which) -> {
                        runApp(packageName, paramClass, urlScheme);
                    });

                    runAlertDialog.setNegativeButton(getStr("button_cancel"), (dialog, which) -> {
                        dialog.dismiss();
                    });

                    runAlertDialog.setOnCancelListener((dialog) -> {
                        dialog.dismiss();
                    });

                    runAlertDialog.show();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed: with no install message, go straight to the download location;
            // otherwise only the dialog's OK does so.
            if (TextUtils.isEmpty(installMessage)) {
                navigateToInstallApp(paramUrl, applicationId);
            } else {
                AlertDialog.Builder installAlertDialog = new AlertDialog.Builder(mMAActivity);
                installAlertDialog.setMessage(installMessage);
                installAlertDialog.setPositiveButton(getStr("button_ok"), (dialog, which) -> {
                    navigateToInstallApp(paramUrl, applicationId);
                });

                installAlertDialog.setNegativeButton(getStr("button_cancel"), (dialog, which) -> {
                    dialog.dismiss();
                });

                installAlertDialog.setOnCancelListener((dialog) -> {
                    dialog.dismiss();
                });

                installAlertDialog.show();

            }
        } catch (Exception e) {
            LogUtil.e("Logic#runOtherApp Exception=" + e.toString());
        }
    }

    /**
     * Launch priority: a non-empty URL scheme wins; next an explicit package plus class name; last
     * the package's default launch intent from the package manager.
     */
    private void runApp(String applicationId, String className, String urlScheme) {
        if (!TextUtils.isEmpty(urlScheme)) {
            // The scheme string is opened as a VIEW intent in a new task, so whichever installed
            // app handles that scheme receives it.
            Intent urlSchemeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlScheme));
            urlSchemeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LogUtil.d("suzuki: urlScheme起動 urlScheme = " + urlScheme);
            mMAActivity.startActivity(urlSchemeIntent);
        } else if (!TextUtils.isEmpty(applicationId) && !TextUtils.isEmpty(className)) {
            Intent packageClassNameIntent = new Intent();
            packageClassNameIntent.setAction(Intent.ACTION_VIEW);
            packageClassNameIntent.setClassName(applicationId, className);
            LogUtil.d("suzuki: packageName.className起動 packageName.className = " + applicationId + "." + className);
            mMAActivity.startActivity(packageClassNameIntent);
        } else {
            PackageManager pm = mMAActivity.getPackageManager();
            Intent pNameIntent = pm.getLaunchIntentForPackage(applicationId);
            LogUtil.d("suzuki: packageName起動 packageName = " + applicationId);
            mMAActivity.startActivity(pNameIntent);
        }
    }

    private void navigateToInstallApp(String paramUrl, String applicationId) {
        if (!TextUtils.isEmpty(paramUrl)) {
            HashMap<String, String> param = new HashMap<>();
            param.put(PARAM_KEY_OUTSIDE_URL, paramUrl);
            LogUtil.d("suzuki: transWebContents = " + paramUrl);
            transWebContents(param);
        } else {
            Intent playStoreIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + applicationId));
            try {
                LogUtil.d("suzuki: Google Play Store起動 applicationId = " + applicationId);
                mMAActivity.startActivity(playStoreIntent);
            } catch (Exception e) {
                HashMap<String, String> param = new HashMap<>();
                param.put(PARAM_KEY_OUTSIDE_URL, "https://play.google.com/store/apps/details?id=" + applicationId);
                param.put(PARAM_KEY_BROWSE_TYPE, "ext");
                LogUtil.d("suzuki: transWebContents = https://play.google.com/store/apps/details?id=" + applicationId);
                transWebContents(param);
            }
        }
    }

    /**
     * ライセンス一覧を表示する。
     *
     * @param param
     */
    public void showLegalNotices(HashMap<String, String> param) {
        initTransIntent(param, LicensesActivity.class, true);
    }


    /**
     * imanara IDをリフレッシュする
     *
     * @param param
     */
    public void refreshImanaraID(HashMap<String, String> param) {
        DialogUtil.showRefreshImanaraID(mMAActivity);
    }

    /**
     * @return 店舗ID
     */
    private String getParamShopId(HashMap<String, String> param) {
        // Returns null for a null map or a missing key; callers also treat the text "null" as
        // missing.
        if (param != null) {
            return param.get(PARAM_KEY_SHOP_ID);
        }
        return null;
    }

    /**
     * 文字列リソースを取得する
     *
     * @param key
     * @return
     */
    private String getStr(String key) {
        // Looks up display text by key through LiteralManager, as used for dialog button labels
        // and messages.
        return LiteralManager.getInstance().getStr(key);
    }

    private ModuleSettingManager getModuleSettingManager() {
        return ModuleSettingManager.getInstance();
    }

    /**
     * Fetches one named settings block from the module settings.
     */
    private ModuleSettingData getModuleSettingData(String key) {
        return ModuleSettingManager.getInstance().getModuleSetting(key);
    }

    /**
     * 会員属性編集画面へ遷移する
     *
     * @param param
     */
    public void transMemberAttributeEditor(HashMap<String, String> param) {
        // 属性ブランドマスタを取得する
        BrandListUpdater brandListUpdater = new BrandListUpdater(mMAActivity);
        // The listener is registered before update() starts, so the callback cannot fire before it
        // is in place; all checks and the navigation run inside it.
        brandListUpdater.setBrandListUpdateListener(() -> {
            // 属性ブランドを使う場合、属性ブランドマスタは必須
            if (MemberAttributeManager.getProperty("attribute_brand").isUse()) {
                MemberAttributeBrandMasterDao memberAttributeBrandMasterDao = new MemberAttributeBrandMasterDao(mMAActivity);
                // デバイスに保存している属性ブランドマスタ情報
                List<?> brandMasterList = memberAttributeBrandMasterDao.selectBrandAll();
                // When brand attributes are in use but no brand master rows are stored on the
                // device, an alert is shown and the editor is not opened; when brands are not in
                // use the editor opens without this check.
                if (brandMasterList.size() == 0) {
                    // 属性ブランドマスタ情報が取得できなかった場合は、会員属性編集画面に遷移しない
                    DialogUtil.showAlertDialog(mMAActivity, getStr("member_attribute_editor_trans_ng"));
                    return;
                }

            }

            initTransIntent(param, MemberAttributeEditorActivity.class, true);
        });

        // Starts the brand master refresh; the listener above decides whether to navigate once it
        // finishes.
        brandListUpdater.update();
    }

    /**
     * 会員属性情報を更新する
     *
     * @param param
     */
    public void updateMemberAttribute(HashMap<String, String> param) {
        // ユーザ情報に会員属性を更新
        User.getInstance().updateMemberAttribute(mMAActivity, param);
        // 最新の会員属性で特典を再取得する
        BenefitRepositoryImpl.getInstance(mMAActivity).fetchAll(null, mMAActivity);

        // First registration only: when the opening settings ask for member attribute registration
        // and it has not been shown yet, the preference is set first and the app returns to the
        // top screen, so later updates stay on the current screen.
        if (isShowRegisterMember() && !PreferencesManager.getIsRegisterMemberAlreadyDisplayed()) {
            PreferencesManager.setIsRegisterMemberAlreadyDisplayed(true);
            transTopAndClearStack(param);
        }
    }

    /**
     * 特典一覧へ遷移する
     *
     * @param param
     */
    public void transBenefitsList(HashMap<String, String> param) {
        initTransIntent(param, BenefitsListActivity.class, true);
    }

    /**
     * プッシュボックス一覧へ遷移する
     *
     * @param param
     */
    public void transPushBox(HashMap<String, String> param) {
        initTransIntent(param, PushBoxActivity.class, true);
    }

    /**
     * イベント一覧へ遷移する
     *
     * @param param
     */
    public void transEventList(HashMap<String, String> param) {
        initTransIntent(param, EventListActivity.class, true);
    }

    /**
     * カレンダーへ遷移する
     *
     * @param param
     */
    public void transCalendar(HashMap<String, String> param) {
        initTransIntent(param, CalendarActivity.class, true);
    }

    /**
     * 選択している特典詳細へ遷移する
     *
     * @param param
     */
    public void transBenefitsDetail(HashMap<String, String> param) {
        initTransIntent(param, BenefitsDetailActivity.class, true);
    }

    /**
     * ピックアップ特典一覧へ遷移する
     *
     * @param param
     */
    public void transPickUpBenefitsList(HashMap<String, String> param) {
        initTransIntent(param, PickUpBenefitsListActivity.class, true);
    }

    /**
     * クリック時にQR画面を遷移する
     *
     * @param param
     */
    public void transMemberQR(HashMap<String, String> param) {
        // Launches the QR screen with a cleared stack and reports the transition as coming from
        // the top screen.
        initTransIntent(param, SotetsuQRActivity.class, true);
        AmplitudeUtil.sendTransitionWithOrigin("show QR code", "TOP");
    }

    public void transSotetsuLogin(HashMap<String, String> param) {
        // On the settings screen, a user marked as logged in but with an empty sotetsuAid gets the
        // logged-out dialog instead of the login page.
        if ((mMAActivity instanceof SettingActivity) && ((SettingActivity) mMAActivity).isLogin()
                && (TextUtils.isEmpty(SharedPreferencesUtil.getString("sotetsuAid")))) {
            SotetsuUtils.showLoggedOutDialog(mMAActivity, true);
            return;
        }
        String domain = mMAActivity.getString(R.string.mypage_domain);
        // The login URL carries the user's CID and the language tag from getLocaleLanguage, and is
        // always opened in an external browser through transWebContents, so the tracking and OTID
        // rules there also apply.
        param.put(PARAM_KEY_OUTSIDE_URL, "https://" + domain + "/shm/mypage/login.php" + "?LVID=" + User.getInstance().getCID() + "&lang=" + getLocaleLanguage());
        param.put(PARAM_KEY_BROWSE_TYPE, "ext");
        transWebContents(param);
        // The event depends on the settings screen's login state: a logged-in user is tracked as
        // opening My Page, any other case as tapping login.
        if ((mMAActivity instanceof SettingActivity) && ((SettingActivity) mMAActivity).isLogin()) {
            AmplitudeUtil.sendTransitionWithNextPageUrl("tap Member My Page", "https://" + domain + "/shm/mypage/login.php" + "?LVID=" + User.getInstance().getCID() + "&lang=" + getLocaleLanguage());
        } else {
            AmplitudeManager.getInstance().sendEvent(new AmplitudeEventData("tap login"));
        }
    }

    public void transSotetsuRegistration(HashMap<String, String> param) {
        String domain = mMAActivity.getString(R.string.mypage_domain);
        // Same URL pattern as login with the registration page path, always opened externally.
        param.put(PARAM_KEY_OUTSIDE_URL, "https://" + domain + "/shm/mypage/regist.php" + "?LVID=" + User.getInstance().getCID() + "&lang=" + getLocaleLanguage());
        param.put(PARAM_KEY_BROWSE_TYPE, "ext");
        transWebContents(param);
        AmplitudeManager.getInstance().sendEvent(new AmplitudeEventData("tap register button at top"));
    }

    public void transSmartKey(HashMap<String, String> param) {
        // Both events share one name and differ only in origin: the stay information screen or the
        // top screen.
        if (mMAActivity instanceof Multipurpose3Activity) {
            AmplitudeUtil.sendTransitionWithOrigin("tap  smart key use", "滞在情報");
        } else {
            AmplitudeUtil.sendTransitionWithOrigin("tap  smart key use", "TOP");
        }

        // Started with a plain intent rather than initTransIntent, so the stack is not cleared,
        // the default transition animation plays and no parameters are passed.
        Intent intent = new Intent(mMAActivity, DoorKeyLockActivity.class);
        mMAActivity.startActivity(intent);
    }

    /**
     * 滞在情報へ遷移する
     *
     * @param param
     */
    public void transRoomData(HashMap<String, String> param) {
        // Opens the stay information screen through transMultipurpose3, then sends its own event.
        transMultipurpose3(param);
        AmplitudeManager.getInstance().sendEvent(new AmplitudeEventData("tap stay information at top"));
    }

    public void transSotetsuMypage(HashMap<String, String> param) {
        // Blocked only on the settings screen when not logged in; from any other screen the page
        // opens without a login check.
        if ((mMAActivity instanceof SettingActivity) && !((SettingActivity) mMAActivity).isLogin()) {
            SotetsuUtils.showLoggedOutDialog(mMAActivity, true);
            return;
        }
        String domain = mMAActivity.getString(R.string.mypage_domain);
        param.put(PARAM_KEY_OUTSIDE_URL, "https://" + domain + "/mypage/pc/index.php" + "?LVID=" + User.getInstance().getCID() + "&lang=" + getLocaleLanguage());
        param.put(PARAM_KEY_BROWSE_TYPE, "ext");
        transWebContents(param);
    }

    public void transSotetsuContactCd(HashMap<String, String> param) {
        // Uses a fixed contact address rather than the my-page domain resource; the CID and
        // language are appended the same way.
        param.put(PARAM_KEY_OUTSIDE_URL, "https://brand-site.example/contact" + "?LVID=" + User.getInstance().getCID() + "&lang=" + getLocaleLanguage());
        param.put(PARAM_KEY_BROWSE_TYPE, "ext");
        transWebContents(param);
    }

    public void transSotetsuPointHistory(HashMap<String, String> param) {
        String domain = mMAActivity.getString(R.string.mypage_domain);
        param.put(PARAM_KEY_OUTSIDE_URL, "https://" + domain + "/shm/mypage/point_history.php" + "?LVID=" + User.getInstance().getCID() + "&lang=" + getLocaleLanguage());
        param.put(PARAM_KEY_BROWSE_TYPE, "ext");
        transWebContents(param);
        // The event reads the URL back from the map after transWebContents, which has not changed
        // it on this route.
        AmplitudeUtil.sendTransitionWithNextPageUrl("tap point history", param.get(PARAM_KEY_OUTSIDE_URL));
    }

    public void transSotetsuCoupon(HashMap<String, String> param) {
        if ((mMAActivity instanceof SettingActivity) && !((SettingActivity) mMAActivity).isLogin()) {
            SotetsuUtils.showLoggedOutDialog(mMAActivity, true);
            return;
        }
        String domain = mMAActivity.getString(R.string.mypage_domain);
        param.put(PARAM_KEY_OUTSIDE_URL, "https://" + domain + "/shm/mypage/coupon_info.php" + "?LVID=" + User.getInstance().getCID() + "&lang=" + getLocaleLanguage());
        param.put(PARAM_KEY_BROWSE_TYPE, "ext");
        transWebContents(param);
        AmplitudeUtil.sendTransitionWithNextPageUrl("tap Coupons", param.get(PARAM_KEY_OUTSIDE_URL));
    }

    public void transPreCheckIn(HashMap<String, String> param) {
        LogUtil.d("yamada transPreCheckIn");
        LogUtil.d("yamada transPreCheckIn sotetsuAID : " + SharedPreferencesUtil.getString("sotetsuAid"));
        String preCheckinDomain = mMAActivity.getString(R.string.pre_checkin_domain);
        // The first 5 characters of the stored sotetsuDirectIn value become cod1, and the first 11
        // of sotetsuAid fill both app ID fields, so both preferences must be at least that long.
        String hotelCode = SharedPreferencesUtil.getString("sotetsuDirectIn");
        LogUtil.d("yamada transPreCheckIn hotelCode : " + hotelCode);
        param.put(PARAM_KEY_OUTSIDE_URL, "https://" + preCheckinDomain + "/webview/fresa_regcard.asp?cod1=" + hotelCode.substring(0, 5) + "&cod2=001&ExCiAppId=10000000_" + SharedPreferencesUtil.getString("sotetsuAid").substring(0, 11) + "&lang=" + getLocaleLanguage() + "&acid=10000000_" + SharedPreferencesUtil.getString("sotetsuAid").substring(0, 11) + "&utm_source=brand_app&utm_medium=app&utm_campaign=brand_app");
        param.put(PARAM_KEY_BROWSE_TYPE, "ext");
        transWebContents(param);

        AmplitudeUtil.sendTransitionWithNextPageUrl("tap advance check-in here at top", param.get(PARAM_KEY_OUTSIDE_URL));
    }

    public void transSotetsuCampaign(HashMap<String, String> param) {
        if ((mMAActivity instanceof SettingActivity) && !((SettingActivity) mMAActivity).isLogin()) {
            // On the settings screen, a logged-out user sees a non-cancellable OK dialog that
            // returns to the top screen instead of the campaign page.
            String notLoginMsg = mMAActivity.getStr("crm_api_error_need_login");
            DialogUtil.showOKDialog(mMAActivity, notLoginMsg, (dialog, which) -> {
                transTop(null);
            }, false);
            return;
        }
        String domain = mMAActivity.getString(R.string.mypage_domain);
        // The campaign path comes from the literal table, so it can change without code changes;
        // it must begin with "/" because it follows the domain directly.
        String campaignUrl = mMAActivity.getStr("sotetsu_campaign_url");
        param.put(PARAM_KEY_OUTSIDE_URL, "https://" + domain + campaignUrl + "?LVID=" + User.getInstance().getCID() + "&lang=" + getLocaleLanguage());
        param.put(PARAM_KEY_BROWSE_TYPE, "ext");
        transWebContents(param);
        AmplitudeUtil.sendTransitionWithNextPageUrl("tap annual program", param.get(PARAM_KEY_OUTSIDE_URL));
    }

    public void transReservation(HashMap<String, String> param) {
        String domain = mMAActivity.getString(R.string.mypage_domain);
        param.put(PARAM_KEY_OUTSIDE_URL, "https://" + domain + "/shm/pc/reservation_info.php" + "?LVID=" + User.getInstance().getCID() + "&lang=" + getLocaleLanguage());
        param.put(PARAM_KEY_BROWSE_TYPE, "ext");
        transWebContents(param);
        // The event URL is rebuilt with the same pattern rather than read from the map, so both
        // must be changed together.
        AmplitudeUtil.sendTransitionWithEventName("tap reservation confirmation and change at top", "https://" + domain + "/shm/pc/reservation_info.php" + "?LVID=" + User.getInstance().getCID() + "&lang=" + getLocaleLanguage());
    }

    /**
     * 会員ログアウトの処理
     *
     * @param param
     */
    public void transSotetsuLogout(HashMap<String, String> param) {
        // Nothing happens, not even the logout event, when no sotetsuAid is stored.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getString("sotetsuAid"))) {
            return;
        }
        // Logout runs three dependent asynchronous calls: get an OTID, log out all sessions with
        // it, then delete the additional ID linked to this app's CID. Each call starts only from
        // the previous call's listener.
        SsoGetOtidExecutor executor = new SsoGetOtidExecutor();
        executor.exec(mMAActivity, new SsoGetOtidRequest(SharedPreferencesUtil.getString("sotetsuAid"), null, null));
        executor.setListener(ssoGetOtidResponse -> {
            // A failed OTID request or a code other than 000-000-000 shows a network error dialog
            // whose OK returns to the top screen, leaving the stored sotetsuAid in place.
            if (ssoGetOtidResponse != null && TextUtils.equals("000-000-000", ssoGetOtidResponse.getResult().getCode())) {
                SsoLogoutAllExecutor ssoLogoutAllExecutor = new SsoLogoutAllExecutor();
                ssoLogoutAllExecutor.exec(mMAActivity, new SsoLogoutAllRequest(((CpssSsoGetOtid) ssoGetOtidResponse.getResult().getResult()).getOtid()));
                ssoLogoutAllExecutor.setListener(ssoLogoutAllResponse -> {
                    if (ssoLogoutAllResponse != null && TextUtils.equals(ssoLogoutAllResponse.getResult().getCode(), "000-000-000")) {
                        DeleteAdditionalIdExecutor deleteAdditionalIdExecutor = new DeleteAdditionalIdExecutor();
                        deleteAdditionalIdExecutor.exec(mMAActivity, new DeleteAdditionalIdRequest(SharedPreferencesUtil.getString("sotetsuAid"), "$LVAPPID", User.getInstance().getCID()));
                        // If the delete fails, no dialog is shown and the stored ID is kept.
                        deleteAdditionalIdExecutor.setListener(response -> {
                            if (response != null && TextUtils.equals(response.getResult().getCode(), "000-000-000")) {
                                DialogUtil.showOKDialog(mMAActivity, getStr("logout_dialog"), (dialog, which) -> {
                                    // The stored ID is cleared only when the user confirms the
                                    // final dialog, and is cleared before returning to the top
                                    // screen.
                                    SharedPreferencesUtil.setString("sotetsuAid", "");
                                    transTopAndClearStack(null);
                                    dialog.dismiss();
                                });
                            }
                        });
                    } else {
                        // A failed logout-all call shows the same network error dialog and returns
                        // to the top screen without clearing the stored ID.
                        DialogUtil.showOKDialog(mMAActivity, getStr("dlg_network_error"), (dialog, which) -> {
                            transTopAndClearStack(null);
                        });
                    }
                });
            } else {
                DialogUtil.showOKDialog(mMAActivity, getStr("dlg_network_error"), (dialog, which) -> {
                    transTopAndClearStack(null);
                });
            }
        });
        // Sent as soon as the chain starts, before any response, so it is recorded whether or not
        // logout succeeds.
        AmplitudeManager.getInstance().sendEvent(new AmplitudeEventData("tap logout"));
    }

    public void transMembershipCard(HashMap<String, String> param) {
        initTransIntent(param, MembershipCardActivity.class, false);
    }

    public void transStampCard(HashMap<String, String> param) {
        // 現在選択中のスタンプカードを破棄する
        SharedPreferencesUtil.setString("STAMP_CARD_CURRENT_SELECTED_ID", null);
        // Writing null for the selected card ID first makes the stamp card screen start without a
        // previously chosen card; the rally method below does the same with its own key.
        initTransIntent(param, StampCardActivity.class, false);
    }

    public void transStampRally(HashMap<String, String> param) {
        // 現在選択中のスタンプラリーを破棄する
        SharedPreferencesUtil.setString("STAMP_RALLY_CURRENT_SELECTED_ID", null);
        initTransIntent(param, StampRallyActivity.class, false);
    }

    public void checkIn(HashMap<String, String> param) {
        // Both switches come from string resources and count as on only when the text is exactly
        // "true".
        boolean isDSDEnabled = "true".equals(mMAActivity.getString(R.string.airstamp_enable_dsd));
        boolean isBLEEnabled = "true".equals(mMAActivity.getString(R.string.airstamp_enable_ble));
        // With both beacon modes off, the QR reader is requested under camera permission.
        if (!isDSDEnabled && !isBLEEnabled) {
            // QRコードリーダの起動
            mMAActivity.requestCameraPermissionWithCheck(new PermissionsCallback() {
                @Override
                public void onPermitted() {
                    CodeReader.readQRCodeForCheckIn(mMAActivity);
                }

                @Override
                public void onDenied() {
                }
            });
        }

        // With DSD on, record-audio permission is requested first and the beacon check-in starts
        // only if it is granted.
        if (isDSDEnabled) {
            mMAActivity.requestRecordAudioPermissionWithCheck(new PermissionsCallback() {
                @Override
                public void onPermitted() {
                    // ビーコンでチェックイン
                    mMAActivity.mExplicitCheckInExecutor = new ExplicitCheckInExecutor(mMAActivity);
                    if (mMAActivity.mExplicitCheckInExecutor != null) {
                        mMAActivity.mExplicitCheckInExecutor.startCheckInWithBeacon();
                    }
                }

                @Override
                public void onDenied() {
                }
            });
        } else {
            // Runs whenever DSD is off, whether or not BLE is on; the executor is stored on the
            // activity and started at once without a permission request.
            mMAActivity.mExplicitCheckInExecutor = new ExplicitCheckInExecutor(mMAActivity);
            if (mMAActivity.mExplicitCheckInExecutor != null) {
                mMAActivity.mExplicitCheckInExecutor.startCheckInWithBeacon();
            }
        }
    }

    public void transPointCard(HashMap<String, String> param) {
        initTransIntent(param, PointCardActivity.class, false);
    }

    public void showContactCode(HashMap<String, String> param) {
        // The fetcher returns the code asynchronously; an empty or null code shows no dialog.
        new ContactCodeFetcher(mMAActivity, (contactCode) -> {
            if (mMAActivity != null && !TextUtils.isEmpty(contactCode)) {
                AlertDialog.Builder hint = new AlertDialog.Builder(mMAActivity);
                hint.setTitle(mMAActivity.getStr("contact_cd_dialog_title"));
                hint.setCancelable(true);
                hint.setMessage(contactCode);

                hint.setNeutralButton(mMAActivity.getStr("button_close"), (dialog, which) -> {
                    dialog.dismiss();
                });

                // Copies the code to the clipboard after dismissing the dialog; the snackbar
                // confirmation appears only below Android 13.
                hint.setPositiveButton("クリップボードにコピー", (dialog, which) -> {
                    dialog.dismiss();
                    CoreUtil.copyStringToClipBoard(contactCode, mMAActivity);
                    // Android 13 以降はコピー時にシステム側の表示が出るため、それより前のみ表示する
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        Snackbar.make(mMAActivity.getSnackBarParent(), "コピーしました", Snackbar.LENGTH_SHORT).show();
                    }
                });

                AlertDialog dialog = hint.create();
                dialog.show();
            }
        }).start();
    }

    /**
     * ダイアログを表示する
     */
    public void showNoticeDialog(HashMap<String, String> params) {
        // Shows a simple OK dialog; both OK and cancel just dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mMAActivity);

        // A null or empty title leaves the dialog without a title bar text, while the message is
        // set even when null.
        String title = params.get(PARAM_KEY_NOTICE_TITLE);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }

        String message = params.get(PARAM_KEY_NOTICE_MESSAGE);
        builder.setMessage(message);

        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
        });

        builder.setOnCancelListener((dialog)->{
            dialog.dismiss();
        });

        // ダイアログを表示
        builder.show();
    }

    /**
     * レシートOCRの起動
     *
     * @param param
     */
    public void transOCR(HashMap<String, String> param) {
        // The receipt reader starts only after camera permission is granted; denial does nothing.
        mMAActivity.requestCameraPermissionWithCheck(new PermissionsCallback() {
            @Override
            public void onPermitted() {
                ReceiptOCRReader.readReceipt(mMAActivity);
            }

            @Override
            public void onDenied() {
            }
        });
    }

    public void didFinishIntroductionView(HashMap<String, String> params) {
        // Ends the introduction by finishing the screen with RESULT_OK through closeScreen.
        closeScreen(params);
    }

    /**
     * javascriptの初期化完了を受け取る。
     *
     * @param params
     */
    public void informJsReady(HashMap<String, String> params) {
        LogUtil.d("Logic informJsReady called");
        // Only the common-resource HTML screen is notified; on any other host activity the call
        // only logs.
        if (mMAActivity instanceof MACommonResourceHtmlActivity) {
            ((MACommonResourceHtmlActivity) mMAActivity).onJsReady();
        }
    }

    private boolean isShowRegisterMember() {
        ModuleSettingData openingData = getModuleSettingManager().getOpening();
        // False when the opening settings are missing or regist_member_attribute is not true.
        return (openingData != null && openingData.getBoolean("regist_member_attribute"));
    }

    public void didFinishRegistMemberAttributeView(HashMap<String, String> params) {
        // Same one-time rule as updateMemberAttribute: the preference is set before returning to
        // the top screen, so the registration view leads there only once.
        if (isShowRegisterMember() && !PreferencesManager.getIsRegisterMemberAlreadyDisplayed()) {
            PreferencesManager.setIsRegisterMemberAlreadyDisplayed(true);
            transTopAndClearStack(params);
        }
    }

    public void transScratch(HashMap<String, String> param) {
        if (param == null) {
            return;
        }
        // Opens the scratch landing page from resources in the in-app browser with the literal
        // header as title; CID and ID appending are off.
        String title = LiteralManager.getInstance().getStr("header_scratch");
        InternalWebBrowserSetting setting = new InternalWebBrowserSetting.Builder()
                .setTitle(title)
                .setUpButtonEnable(isVisibleBackButton(param))
                .setAppendCID(false)
                .setAppendImanaraID(false)
                .setWindowID(null)
                .create();
        CoreUtil.startWebBrowser(mMAActivity, mMAActivity.getString(R.string.scratch_landing_page_url), null, true, setting);
    }

    /**
     * GCMCommandの要求を処理する
     *
     * @param gcmCommandStr
     * @param isLaunching
     * @param isGcmCommandScheme true の場合はscheme経由、false の場合はGCM経由
     */
    public void gcmCommandTranslate(String gcmCommandStr, boolean isLaunching, boolean isGcmCommandScheme) {
        // Ignored entirely when the command is null, or, below, when terms must be shown and the
        // user has not agreed yet.
        if (gcmCommandStr == null) {// コマンドを取る事ができない場合は何もしない
            return;
        }

        // 規約表示の設定による判定
        ModuleSettingData data = ModuleSettingManager.getInstance().getOpening();

        if (data != null && data.getBoolean("show_terms") && !PreferencesManager.isAgreedToTerms()) {
            return;
        }

        ArrayList<String> commnadList = new ArrayList<String>();
        // split drops trailing empty strings, so "news" gives ["news"] and becomes [news, null];
        // "benefit_app:123" gives [benefit_app, 123]; ":" gives an empty array and returns. Only
        // the first two parts are kept, so the list always holds exactly two entries.
        String[] tmpCommand = gcmCommandStr.split(":");
        if (tmpCommand.length < 1) {
            return;
        } else if (tmpCommand.length < 2) {
            commnadList.add(tmpCommand[0]);
            commnadList.add(null);
        } else {
            commnadList.add(tmpCommand[0]);
            commnadList.add(tmpCommand[1]);
        }

        ModuleSettingManager instance = ModuleSettingManager.getInstance();
        // Every branch below is a separate if tested against the first entry, not an else-if
        // chain, and each is gated by its own enable_* flag in the direct-launch settings.
        ModuleSettingData moduleSettingData = instance.getDirectLaunchSetting();

        // お知らせ一覧
        if (((moduleSettingData.getBoolean("enable_news"))) && COMMAND_TRANS_NEWS.equals(commnadList.get(0))) {
            LogUtil.e("[お知らせ一覧]を起動");
            transNews(new HashMap<String, String>());
        }

        // 全店共通
        if ((moduleSettingData.getBoolean("enable_benefit_app")) && COMMAND_TRANS_BENEFIT_APP.equals(commnadList.get(0))) {
            LogUtil.e("be:全店共通を起動:" + commnadList.get(1));
            // A missing or empty argument opens the full benefits list; an ID opens the pick-up
            // list with benefitType 1 and isShopBenefit false, while the store and individual
            // variants below use isShopBenefit true and benefitType 2.
            if (commnadList.size() < 2 || TextUtils.isEmpty(commnadList.get(1))) {
                HashMap<String, String> param = new HashMap<String, String>();
                transBenefitsList(param);
            } else {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("benefitID", commnadList.get(1));
                param.put("benefitType", "1");
                param.put("isShopBenefit", "false");
                transPickUpBenefitsList(param);
            }
        }

        // 店舗別
        if ((moduleSettingData.getBoolean("enable_benefit_store")) && COMMAND_TRANS_BENEFIT_STORE.equals(commnadList.get(0))) {
            LogUtil.e("be:店舗別を起動:" + commnadList.get(1));
            if (commnadList.size() < 2 || TextUtils.isEmpty(commnadList.get(1))) {
                HashMap<String, String> param = new HashMap<String, String>();
                transBenefitsList(param);
            } else {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("benefitID", commnadList.get(1));
                param.put("benefitType", "1");
                param.put("isShopBenefit", "true");
                transPickUpBenefitsList(param);
            }
        }

        // 個別特典
        if ((moduleSettingData.getBoolean("enable_benefit_app")) && COMMAND_TRANS_BENEFIT_INDIVIDUAL.equals(commnadList.get(0))) {
            // Gated by enable_benefit_app, the same flag as the common benefit command, so one
            // setting enables both.
            LogUtil.e("be:全店共通を起動:" + commnadList.get(1));
            if (commnadList.size() < 2 || TextUtils.isEmpty(commnadList.get(1))) {
                HashMap<String, String> param = new HashMap<String, String>();
                transBenefitsList(param);
            } else {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("benefitID", commnadList.get(1));
                param.put("benefitType", "2");
                param.put("isShopBenefit", "false");
                transPickUpBenefitsList(param);
            }
        }

        // 全店共通クーポン
        if ((moduleSettingData.getBoolean("enable_common_coupon")) && COMMAND_COMMON_COUPON.equals(commnadList.get(0))) {
            // The four coupon commands share the enable_common_coupon flag and differ only in
            // coupon_type: 1 common, 2 individual, 3 and 4 the check-in active variants. The
            // argument, possibly null, is passed as the coupon ID.
            LogUtil.e("be:全店共通クーポンを起動:" + commnadList.get(1));
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("common_coupon_id", commnadList.get(1));
            param.put("coupon_type", "1");
            transCommonCouponList(param);
        }

        // 個別クーポン
        if ((moduleSettingData.getBoolean("enable_common_coupon")) && COMMAND_INDIVIDUAL_COUPON.equals(commnadList.get(0))) {
            LogUtil.e("be:全店共通クーポンを起動:" + commnadList.get(1));
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("common_coupon_id", commnadList.get(1));
            param.put("coupon_type", "2");
            transCommonCouponList(param);
        }

        // 全店共通チェックイン後アクティブクーポン
        if ((moduleSettingData.getBoolean("enable_common_coupon")) && COMMAND_COMMON_CHECK_IN_ACTIVE_COUPON.equals(commnadList.get(0))) {
            LogUtil.e("be:全店共通クーポンを起動:" + commnadList.get(1));
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("common_coupon_id", commnadList.get(1));
            param.put("coupon_type", "3");
            transCommonCouponList(param);
        }

        // 個別チェックイン後アクティブクーポン
        if ((moduleSettingData.getBoolean("enable_common_coupon")) && COMMAND_INDIVIDUAL_CHECK_IN_ACTIVE_COUPON.equals(commnadList.get(0))) {
            LogUtil.e("be:全店共通クーポンを起動:" + commnadList.get(1));
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("common_coupon_id", commnadList.get(1));
            param.put("coupon_type", "4");
            transCommonCouponList(param);
        }

        // スクラッチ
        if ((moduleSettingData.getBoolean("enable_scratch")) && COMMAND_TRANS_SCRATCH.equals(commnadList.get(0))) {
            LogUtil.e("be:スクラッチを起動:");

            transScratch(new HashMap<String, String>());
        }

        // プッシュボックス
        if ((moduleSettingData.getBoolean("enable_pushbox")) && COMMAND_TRANS_PUSHBOX.equals(commnadList.get(0)) && !isLaunching) {
            // Skipped while the app is launching, so the push box opens only for commands received
            // during an existing session.
            LogUtil.e("be:プッシュボックスを起動:");
            transPushBox(new HashMap<String, String>());
        }

        // イベントリスト
        if ((moduleSettingData.getBoolean("enable_eventlist")) && COMMAND_TRANS_EVENTLIST.equals(commnadList.get(0))) {
            LogUtil.e("be:イベントリストを起動:");

            transEventList(new HashMap<String, String>());
        }

        // カレンダー
        if ((moduleSettingData.getBoolean("enable_calendar")) && COMMAND_TRANS_CALENDAR.equals(commnadList.get(0))) {
            LogUtil.e("be:ゴミカレンダーを起動:");

            transCalendar(new HashMap<String, String>());
        }

        // 店舗/クーポンを探す
        if ((moduleSettingData.getBoolean("enable_shop_search")) && Logic.COMMAND_TRANS_SHOP_SEARCH.equals(commnadList.get(0))) {
            transMap(new HashMap<String, String>());
        }

        // 店舗一覧
        if ((moduleSettingData.getBoolean("enable_shop_list")) && Logic.COMMAND_TRANS_SHOP_LIST.equals(commnadList.get(0))) {
            transShopList(new HashMap<String, String>());
        }

        // お気に入り店舗
        if ((moduleSettingData.getBoolean("enable_shop_favorite")) && Logic.COMMAND_TRANS_SHOP_FAVORITE.equals(commnadList.get(0))) {
            transFavorite(new HashMap<String, String>());
        }

        // ギャラリー機能
        if ((moduleSettingData.getBoolean("enable_gallery")) && Logic.COMMAND_TRANS_GALLERY.equals(commnadList.get(0))) {
            transMenu(new HashMap<String, String>());
        }

        // 属性編集
        if ((moduleSettingData.getBoolean("enable_member_attribute")) && Logic.COMMAND_TRANS_MEMBER_ATTRIBUTE.equals(commnadList.get(0))) {
            transMemberAttributeEditor(new HashMap<String, String>());
        }

        // 会員証
        if ((moduleSettingData.getBoolean("enable_membership_card")) && Logic.COMMAND_TRANS_MEMBERSHIP_CARD.equals(commnadList.get(0))) {
            transMembershipCard(new HashMap<String, String>());
        }

        // 任意機能1
        if ((moduleSettingData.getBoolean("enable_multipurpose1")) && Logic.COMMAND_TRANS_MULTIPURPOSE_1.equals(commnadList.get(0))) {
            transMultipurpose1(new HashMap<String, String>());
        }

        // 任意機能2
        if ((moduleSettingData.getBoolean("enable_multipurpose2")) && Logic.COMMAND_TRANS_MULTIPURPOSE_2.equals(commnadList.get(0))) {
            transMultipurpose2(new HashMap<String, String>());
        }

        // 任意機能3
        if ((moduleSettingData.getBoolean("enable_multipurpose3")) && Logic.COMMAND_TRANS_MULTIPURPOSE_3.equals(commnadList.get(0))) {
            transMultipurpose3(new HashMap<String, String>());
        }

        // 任意機能4
        if ((moduleSettingData.getBoolean("enable_multipurpose4")) && Logic.COMMAND_TRANS_MULTIPURPOSE_4.equals(commnadList.get(0))) {
            transMultipurpose4(new HashMap<String, String>());
        }

        // 任意機能5
        if ((moduleSettingData.getBoolean("enable_multipurpose5")) && Logic.COMMAND_TRANS_MULTIPURPOSE_5.equals(commnadList.get(0))) {
            transMultipurpose5(new HashMap<String, String>());
        }

        // 店舗詳細
        if ((moduleSettingData.getBoolean("enable_shop_detail")) && Logic.COMMAND_TRANS_SHOP_DETAIL.equals(commnadList.get(0))) {
            HashMap<String, String> param = new HashMap<String, String>();
            // The argument becomes the shop ID; with no argument it is null and transShopDetail
            // returns after sending its event.
            param.put(PARAM_KEY_SHOP_ID, commnadList.get(1));
            transShopDetail(param);
        }

        // スタンプカード
        if ((moduleSettingData.getBoolean("enable_stampcard")) && Logic.COMMAND_TRANS_STAMP_CARD.equals(commnadList.get(0))) {
            transStampCard(new HashMap<String, String>());
        }

        // スタンプラリー
        if ((moduleSettingData.getBoolean("enable_stamprally")) && Logic.COMMAND_TRANS_STAMP_RALLY.equals(commnadList.get(0))) {
            transStampRally(new HashMap<String, String>());
        }

        // チェックイン
        if ((moduleSettingData.getBoolean("enable_checkin")) && Logic.COMMAND_TRANS_CHECKIN.equals(commnadList.get(0))) {
            // Runs the same check-in flow as the page button, with its permission requests.
            checkIn(new HashMap<String, String>());
        }
        // ポイントカード表示
        if ((moduleSettingData.getBoolean("enable_pointcard")) && Logic.COMMAND_TRANS_POINTCARD.equals(commnadList.get(0))) {
            transPointCard(new HashMap<String, String>());
        }
        // OCR
        if ((moduleSettingData.getBoolean("enable_recipt_ocr")) && Logic.COMMAND_TRANS_RECEIPT_OCR.equals(commnadList.get(0))) {
            transOCR(new HashMap<String, String>());
        }

        // SchemeとPush通知経由の場合の処理を分けるため
        if (isGcmCommandScheme && Logic.COMMAND_TRANS_WEB.equals(commnadList.get(0))) {
            // For URL schemes, the web command's argument is opened in the in-app browser; push
            // commands take the branch below instead.
            transWebFromURLScheme(commnadList.get(1));
        }

        // Every push-delivered command reaches this step, whatever matched above, but only strings
        // starting with "http" open anything.
        if (!isGcmCommandScheme) {
            // プッシュ通知を処理
            transWebFromGcmCommand(gcmCommandStr);
        }
    }

    /**
     * Hands the value to the browser as the redirect parameter with a null URL, an empty title and
     * the up button enabled, in in-app mode.
     */
    private void transWebFromURLScheme(String url) {
        InternalWebBrowserSetting setting = new InternalWebBrowserSetting.Builder()
                .setTitle("")
                .setUpButtonEnable(true)
                .setAppendCID(false)
                .setAppendImanaraID(false)
                .setWindowID(null)
                .create();
        CoreUtil.startWebBrowser(mMAActivity, null, url, true, setting);
    }

    private void transWebFromGcmCommand(String param) {
        Pattern p = Pattern.compile("^http");
        Matcher m = p.matcher(param);
        if (m.find()) {
            CoreUtil.startWebBrowser(mMAActivity, param, null, false, null);
        }
    }

    private String getLocaleLanguage() {
        // Only Chinese is refined: zh with country CN gives "zh-Hans", zh with any other country
        // such as TW gives "zh-Hant", and every other language, such as "ja", is returned as the
        // bare code.
        String localeLanguage = Locale.getDefault().getLanguage();
        if ("zh".equals(localeLanguage)) {
            if ("CN".equals(Locale.getDefault().getCountry())) {
                localeLanguage += "-Hans";
            } else {
                localeLanguage += "-Hant";
            }
        }
        return localeLanguage;
    }

    /**
     * 解析イベントのプロパティを作成する
     *
     * @param params HTML側からのパラメータ
     * @param keys   パラメータ名リスト
     * @return
     */
    private static HashMap<String, String> createEventProperty(HashMap<String, String> params, List<String> keys) {

        // Collects the numbered analytics properties sent by the page into a name-to-value map.
        HashMap<String, String> eventProperties = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            // Uses contains rather than startsWith, so the prefix may appear anywhere in the key.
            if (key.contains(NAUTILUS_EVENT_PROPERTY_NAME_PREFIX)) {
                String propertyName_n = params.get(key);
                // A null or empty key list keeps every property; otherwise only properties whose
                // name appears in the list are kept. Example: name_1 = "ホテル名", value_1 = "A" with
                // keys ["ホテル名"] gives {"ホテル名": "A"}.
                if (keys == null || keys.isEmpty() || keys.contains(propertyName_n)) {
                    String propertyKey_n = key.replace(NAUTILUS_EVENT_PROPERTY_NAME_PREFIX, "");
                    // The value is looked up by the same suffix; a name without its value entry is
                    // stored with a null value.
                    String propertyName_value_n = params.get(NAUTILUS_EVENT_PROPERTY_VALUE_PREFIX + propertyKey_n);
                    eventProperties.put(propertyName_n, propertyName_value_n);
                }
            }

        }
        return eventProperties;
    }

    // 退会後であればトップへ遷移する
    public void transTopIfAfterWithdrawal() {
        // Checked by the host screen after the withdrawal page: it returns to the top screen once,
        // and the flag is cleared afterwards so later checks do nothing.
        if (isAfterWithdrawal) {
            transTop(null);
            isAfterWithdrawal = false;
        }
    }
}
