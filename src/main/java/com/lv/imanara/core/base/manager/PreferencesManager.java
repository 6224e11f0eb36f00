/*
 * Stores app state flags, counters, timestamps, cached strings and member attribute values in one
 * private SharedPreferences file, with a typed getter and setter for each key. init must run
 * before any accessor, because every one of them goes through the static sPref, which is null
 * until then. Setters write with apply, so the in-memory value changes at once and the disk write
 * happens in the background. When a key was never written, a getter returns its fixed default or
 * the caller's default.
 */
package com.lv.imanara.core.base.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.lv.imanara.core.base.util.SharedPreferencesUtil;

/**
 * アプリ内の設定値・状態をSharedPreferencesに保存する
 */
public final class PreferencesManager {

    /**
     * Name of the preferences file; changing it would leave every value already saved under the
     * old name unread.
     */
    private static final String PREF_NAME = "MAPreferences";

    private static SharedPreferences sPref;

    private PreferencesManager() {
    }

    /**
     * 初期化（Application#onCreateから呼ばれる）
     */
    public static void init(final Context context) {
        // The application context is used so the stored SharedPreferences does not keep a
        // reference to a passed-in Activity.
        sPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // SharedPreferencesUtil is set up in the same call, so callers need only this one init.
        SharedPreferencesUtil.init(context);
    }

    /**
     * Reading a key through a helper of a different type than it was written with makes
     * SharedPreferences throw ClassCastException, so each key must always use the same type.
     */
    private static String getString(String key, String def) {
        return sPref.getString(key, def);
    }

    private static void putString(String key, String value) {
        sPref.edit().putString(key, value).apply();
    }

    private static boolean getBoolean(String key, boolean def) {
        return sPref.getBoolean(key, def);
    }

    private static void putBoolean(String key, boolean value) {
        sPref.edit().putBoolean(key, value).apply();
    }

    private static int getInt(String key, int def) {
        return sPref.getInt(key, def);
    }

    private static void putInt(String key, int value) {
        sPref.edit().putInt(key, value).apply();
    }

    private static long getLong(String key, long def) {
        return sPref.getLong(key, def);
    }

    private static void putLong(String key, long value) {
        sPref.edit().putLong(key, value).apply();
    }

    // ---- 起動・バージョン ----

    public static String getInstallId() { return getString("install_id", null); }
    public static void setInstallId(String id) { putString("install_id", id); }

    /**
     * Defaults to true, so a fresh install counts as a first boot until setFirstBoot(false) is
     * stored.
     */
    public static boolean isFirstBoot() { return getBoolean("first_boot", true); }
    public static void setFirstBoot(boolean flag) { putBoolean("first_boot", flag); }

    public static void setSavedAppVersionName(String name) { putString("saved_app_version_name", name); }

    /**
     * One flag per version string: version 2.1.0 reads key version_up_init_2.1.0, so each new
     * version starts out false.
     */
    public static boolean getVersionUpInitFlag(String version) { return getBoolean("version_up_init_" + version, false); }
    /**
     * Only ever writes true; this class offers no way to clear a version's flag.
     */
    public static void setVersionUpInitFlag(String version) { putBoolean("version_up_init_" + version, true); }

    public static void setVersionUpFirst(boolean flag) { putBoolean("version_up_first", flag); }

    public static boolean getIsIntroductionAlreadyDisplayed() { return getBoolean("introduction_displayed", false); }
    public static void setIsIntroductionAlreadyDisplayed(boolean flag) { putBoolean("introduction_displayed", flag); }

    /**
     * Falls back to the first-zip-file constant when no version has been stored yet.
     */
    public static String getZipFileVersion() { return getString("zip_file_version", CoreSettingManager.FIRST_ZIP_FILE_VERSION); }
    public static void setZipFileVersion(String version) { putString("zip_file_version", version); }

    public static boolean getCreateDbFlag() { return getBoolean("create_db", false); }
    public static void setCreateDbFlag(boolean flag) { putBoolean("create_db", flag); }

    public static boolean getIsRegisterMemberAlreadyDisplayed() { return getBoolean("register_member_displayed", false); }
    public static void setIsRegisterMemberAlreadyDisplayed(boolean flag) { putBoolean("register_member_displayed", flag); }

    public static boolean isAgreedToTerms() { return getBoolean("agreed_to_terms", false); }
    public static void setAgreedToTerms(boolean flag) { putBoolean("agreed_to_terms", flag); }

    // ---- フローティング広告 ----

    public static String getCM_ID() { return getString("cm_id", null); }
    /**
     * Each floating-ad value is its own key, so storing a new ad's ID leaves the text, link and
     * image from the previous one in place until each is set.
     */
    public static void setCM_ID(String value) { putString("cm_id", value); }
    public static String getCM_TEXT() { return getString("cm_text", null); }
    public static void setCM_TEXT(String value) { putString("cm_text", value); }
    public static String getCM_LINK() { return getString("cm_link", null); }
    public static void setCM_LINK(String value) { putString("cm_link", value); }
    public static String getCM_IMAGE() { return getString("cm_image", null); }
    public static void setCM_IMAGE(String value) { putString("cm_image", value); }
    public static boolean getCM_RESUME() { return getBoolean("cm_resume", false); }
    public static void setCM_RESUME(boolean value) { putBoolean("cm_resume", value); }
    /**
     * Returns 0 when no time has been saved.
     */
    public static long getCM_TIME() { return getLong("cm_time", 0L); }
    public static void setCM_TIME(long value) { putLong("cm_time", value); }
    public static String getCOMMERCIAL() { return getString("commercial", null); }
    public static void setCOMMERCIAL(String value) { putString("commercial", value); }
    public static String getLatestCMViewSentCmid() { return getString("latest_cm_view_sent_cmid", null); }
    public static void setLatestCMViewSentCmid(String value) { putString("latest_cm_view_sent_cmid", value); }
    public static long getLatestCMViewSentMillis() { return getLong("latest_cm_view_sent_millis", 0L); }
    public static void setLatestCMViewSentMillis(long value) { putLong("latest_cm_view_sent_millis", value); }

    // ---- バッジ ----

    public static int getLastPosBadgeNum() { return getInt("last_pos_badge_num", 0); }
    public static void setLastPosBadgeNum(int num) { putInt("last_pos_badge_num", num); }

    /**
     * Defaults to true, unlike most flags here, which default to false.
     */
    public static boolean getFirstInfoFlag() { return getBoolean("first_info", true); }
    public static void setFirstInfoFlag(boolean flag) { putBoolean("first_info", flag); }

    /**
     * No fixed default: the caller's def is returned until a date has been stored.
     */
    public static String getLastUpdateDate(String def) { return getString("last_update_date", def); }
    public static void setLastUpdateDate(String date) { putString("last_update_date", date); }

    public static int getNewsBadgeNum() { return getInt("news_badge_num", 0); }
    public static void setNewsBadgeNum(int num) { putInt("news_badge_num", num); }

    public static String getLastPushHistoryUpdateDate(String def) { return getString("last_push_history_update_date", def); }
    public static void setLastPushHistoryUpdateDate(String date) { putString("last_push_history_update_date", date); }

    public static boolean getNewlyPushHistoryFlag() { return getBoolean("newly_push_history", false); }
    public static void setNewlyPushHistoryFlag(boolean flag) { putBoolean("newly_push_history", flag); }

    public static String getLastAppBenefitsUpdateDate(String def) { return getString("last_app_benefits_update_date", def); }
    public static void setLastAppBenefitsUpdateDate(String date) { putString("last_app_benefits_update_date", date); }

    public static boolean getNewlyBenefitsFlag() { return getBoolean("newly_benefits", false); }
    public static void setNewlyBenefitsFlag(boolean flag) { putBoolean("newly_benefits", flag); }

    public static boolean isCommonCouponBach() { return getBoolean("common_coupon_badge", false); }
    public static void setCommonCouponBach(boolean flag) { putBoolean("common_coupon_badge", flag); }

    /**
     * Returns 0 when nothing has been saved; the count is only what a caller last stored.
     */
    public static int getFavoriteCount() { return getInt("favorite_count", 0); }
    public static void setFavoriteCount(int count) { putInt("favorite_count", count); }

    public static boolean isShowInductionAddFavoritesDialog() { return getBoolean("show_induction_add_favorites_dialog", true); }
    /**
     * Writes the same key that isShowInductionAddFavoritesDialog reads, which defaults to true, so
     * that dialog is offered until this stores false.
     */
    public static void setShowFavoriteDialog(boolean flag) { putBoolean("show_induction_add_favorites_dialog", flag); }

    public static boolean getDLCouponFlag() { return getBoolean("dl_coupon", false); }
    public static void setDLCouponFlag(boolean flag) { putBoolean("dl_coupon", flag); }

    // ---- 会員属性 ----

    public static String getMemberAttributeValue(String key) { return getString("member_attribute_" + key, null); }
    /**
     * Each attribute gets its own key; for example, key gender becomes member_attribute_gender,
     * and an attribute that was never stored reads as null.
     */
    public static void setMemberAttributeValue(String key, String value) { putString("member_attribute_" + key, value); }

    public static boolean isRegisterAttribute() { return getBoolean("register_attribute", false); }
    public static void setRegisterAttribute(boolean flag) { putBoolean("register_attribute", flag); }

    /**
     * Returns an empty string, not null, when no ID has been stored.
     */
    public static String getImanaraId() { return getString("imanara_id", ""); }
    public static void setImanaraID(String id) { putString("imanara_id", id); }

    // ---- 店舗検索地図 ----

    public static String getLat() { return getString("shop_search_lat", null); }
    /**
     * Coordinates are saved as strings and both default to null, so callers must check them before
     * parsing.
     */
    public static void setLat(String lat) { putString("shop_search_lat", lat); }
    public static String getLon() { return getString("shop_search_lon", null); }
    public static void setLon(String lon) { putString("shop_search_lon", lon); }

    /**
     * Returns 0 when no range has been saved.
     */
    public static int getRange() { return getInt("shop_search_range", 0); }
    public static void setRange(int range) { putInt("shop_search_range", range); }

    /**
     * Stored as an int and widened to float on read, so a saved 15 comes back as 15.0.
     */
    public static float getZoomLevel() { return getInt("shop_search_zoom_level", 0); }
    public static void setZoomLevel(int zoomLevel) { putInt("shop_search_zoom_level", zoomLevel); }

    public static boolean getCurrentStateOfShopSearchResultView() { return getBoolean("shop_search_result_view", false); }
    public static void setCurrentStateOfShopSearchResultView(boolean state) { putBoolean("shop_search_result_view", state); }

    public static boolean getCurrentStateOfShopSearchConditionView() { return getBoolean("shop_search_condition_view", false); }
    public static void setCurrentStateOfShopSearchConditionView(boolean state) { putBoolean("shop_search_condition_view", state); }

    // ---- カレンダー ----

    public static String getSelectedCalendarId() { return getString("selected_calendar_id", null); }
    public static void setSelectedCalendarId(String id) { putString("selected_calendar_id", id); }
}
