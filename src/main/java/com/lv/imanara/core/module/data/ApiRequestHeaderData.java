/*
 * Carries the values sent with each API request: platform, OS and app version, locale, customer
 * and app identifiers, a check code and a shop account id, all fixed at construction. Only
 * userToken and windowId can change afterwards, through their setters.
 */
package com.lv.imanara.core.module.data;

/** @noinspection unused*/
public class ApiRequestHeaderData {

    private final String platform;  // プラットフォーム
    private final String osVersion; // OSバージョン
    /**
     * Not final, because setUserToken replaces it after construction.
     */
    private String userToken;   // ユーザートークン

    private final String careerUid; // 顧客ユニークキー
    private final String appId;     // アプリID

    /**
     * These two fields start with a capital letter, so the constructor assigns them without this.
     * because no parameter shares their names.
     */
    private final String AppVersion; // アプリバージョン
    private final String AppLocal;  // アプリロカール
    private final String checkCode; // 認証用エンコードKey
    private final String shopAccountId; // 店舗アカウントID

    /**
     * Not a constructor argument, so it stays null until setWindowId is called.
     */
    private String windowId;

    /**
     * Each parameter goes to the field of the same role; appVersion and appLocal go to AppVersion
     * and AppLocal.
     */
    public ApiRequestHeaderData(
            final String platform,
            final String osVersion,
            final String userToken,
            final String careerUid,
            final String appId,
            final String appVersion,
            final String appLocal,
            final String checkCode,
            final String shopAccountId) {
        this.platform = platform;
        this.osVersion = osVersion;
        this.userToken = userToken;
        this.careerUid = careerUid;
        this.appId = appId;
        AppVersion = appVersion;
        AppLocal = appLocal;
        this.checkCode = checkCode;
        this.shopAccountId = shopAccountId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getCareerUid() {
        return careerUid;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public String getAppLocal() {
        return AppLocal;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public String getShopAccountId() {
        return shopAccountId;
    }

    public void setUserToken(final String userToken) {
        this.userToken = userToken;
    }

    public void setWindowId(final String windowId) {
        this.windowId = windowId;
    }

    public String getWindowId() {
        return windowId;
    }
}
