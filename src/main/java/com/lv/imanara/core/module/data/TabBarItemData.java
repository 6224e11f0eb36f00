/*
 * A mutable bean for one tab bar entry, filled through setters, that holds its title, its
 * position, the window it opens, an analytics event name, a badge setting and the name of a method
 * looked up by reflection. The string constants are named for badge kinds, but nothing in this
 * class compares them with the badge field. Until a setter runs, the string fields are null and
 * order is zero. toString lists all six fields for logging.
 */
package com.lv.imanara.core.module.data;

/**
 * TabBarのプロパティ
 */
public class TabBarItemData {

    /** お知らせ */
    public static final String TABBAR_SETTING_BADGE_NEWS = "news";
    /** クーポン一覧 */
    public static final String TABBAR_SETTING_BADGE_COMMON_COUPON = "common_coupon";
    /** 特典 */
    public static final String TABBAR_SETTING_BADGE_BENEFITS = "benefits";
    /** お気に入り */
    public static final String TABBAR_SETTING_BADGE_FAVORITE = "favorite";
    /** プッシュ履歴 */
    public static final String TABBAR_SETTING_BADGE_PUSH_HISTORY = "pushbox";
    /** 最終位置 */
    public static final String TABBAR_SETTING_BADGE_LASTPOS = "lastpos";
    /** Myクーポン */
    public static final String TABBAR_SETTING_BADGE_MY_COUPON = "mycoupon";

    // -----------------------------------------------
    // Member

    /** 選択してタブが押されたときに呼ばれるメソッドのリフレクション文字列 */
    private String reflectionMethodName;
    /** タブの順番 */
    private int order;

    /** 選択ページのウィンドウID */
    private String baseWindowId;
    /** GAイベント名 */
    private String gaEventName;
    /** バッジ表示に使用する設定値 */
    private String badge;
    /** タブのタイトル */
    private String title;

    /**
     * All six fields are printed, and a null string field appears as the text null inside the
     * quotes.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TabBarItemData{");
        sb.append("reflectionMethodName='").append(reflectionMethodName).append('\'');
        sb.append(", order=").append(order);
        sb.append(", baseWindowId='").append(baseWindowId).append('\'');
        sb.append(", gaEventName='").append(gaEventName).append('\'');
        sb.append(", badge='").append(badge).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Defaults to zero. This class does not check for duplicate or negative values.
     */
    public int getOrder() {
        return order;
    }

    /**
     * The value is stored as given. Any sorting of tabs by it is left to callers.
     */
    public void setOrder(int order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns only the stored text. This class never resolves or calls the method.
     */
    public String getReflectionMethodName() {
        return reflectionMethodName;
    }

    public void setReflectionMethodName(String reflectionMethodName) {
        this.reflectionMethodName = reflectionMethodName;
    }

    public String getBaseWindowId() {
        return baseWindowId;
    }

    public void setBaseWindowId(String baseWindowId) {
        this.baseWindowId = baseWindowId;
    }

    public String getGaEventName() {
        return gaEventName;
    }

    public void setGaEventName(String gaEventName) {
        this.gaEventName = gaEventName;
    }

    /**
     * Returns the raw setting, or null when no badge was set.
     */
    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

}
