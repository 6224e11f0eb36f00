/*
 * Builds and drives an activity's bottom navigation bar from the tab list in the module settings.
 * addTabBar must run first. It looks up the view, adds one item per configured tab in list order,
 * and shows or hides the bar depending on whether the activity belongs to the tab bar. It also
 * applies the colours and installs the tap handler. refreshAllTabBarBadge, setFocus and hideTabBar
 * then work on the stored view and do nothing to it when the view was not found. A tab's position
 * in the bar is its order minus one, so order 1 is index 0. A tap sends an analytics event and,
 * unless the tab belongs to the current window, calls the tab's configured method by name.
 */
package com.lv.imanara.core.base.logic;

import android.view.View;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.TabBarItemData;
import com.lv.imanara.module.coupon.common.CommonCouponUtils;
import com.dortalor.R;

import java.util.HashMap;
import java.util.List;

/**
 * ボトムナビゲーションのバッジ表示や表示状態を制御するクラス
 */
public class TabBarController {

    /**
     * Combined with a tab's order to name its icon drawable, for example order 3 gives
     * "tab_bar_item_3".
     */
    private static final String TAB_BAR_ITEM_PREFIX = "tab_bar_item_";
    /**
     * Stays null until addTabBar runs, and remains null if the layout has no bottom navigation
     * view.
     */
    private AHBottomNavigation mBottomNavigation;
    private final MAActivity mMAActivity;

    /**
     * The activity supplies the view lookup, the window id and the tab-bar state used by every
     * method.
     */
    public TabBarController(MAActivity activity) {
        mMAActivity = activity;
    }

    /**
     * タブ押下処理
     *
     * @param tabBarItemData    押下タブ
     * @param maActivity        押下Activity
     */
    public static void onTappedBottomNavigationItem(TabBarItemData tabBarItemData, MAActivity maActivity) {
        // A null tab is ignored, so no event is sent.
        if (tabBarItemData != null) {
            GoogleAnalyticsUtil.send(maActivity.getApplicationContext(), tabBarItemData.getGaEventName());

            // Tapping the tab of the current window only sends the analytics event. Other tabs
            // navigate by invoking the tab's method with the tab-push flag and the tab title as
            // parameters.
            if (!tabBarItemData.getBaseWindowId().equals(maActivity.getWindowId())) {
                HashMap<String, String> parameter = new HashMap<>();
                parameter.put("PARAM_TAB_PUSH_FLAG", "true");
                parameter.put("navbarTitle", tabBarItemData.getTitle());

                String methodName = tabBarItemData.getReflectionMethodName();
                // The method is looked up by name and called with the parameter map and the
                // activity.
                CoreUtil.CallFunction(methodName, parameter, maActivity);
            }
        }
    }

    /**
     * ボトムナビゲーションを作成
     */
    public void addTabBar() {
        // Layouts without this view return early, and the bar stays unset for later calls.
        mBottomNavigation = (AHBottomNavigation) mMAActivity.findViewById(R.id.ah_bottom_navigation);
        if (mBottomNavigation == null) {
            return;
        }

        List<TabBarItemData> list = ModuleSettingManager.getInstance().getTabBarItemDataList();
        for (TabBarItemData tabBarItemData : list) {
            // Each item's icon is found by the drawable name built from the prefix and the tab's
            // order, and its title is set from the tab data. Items are added in list order, so a
            // tapped position maps straight to the same index in the settings list.
            AHBottomNavigationItem bottomNavigationItem = new AHBottomNavigationItem(R.string.tab_1
                    , CoreUtil.getDrawableIdByDrawableIdString(mMAActivity, TAB_BAR_ITEM_PREFIX + tabBarItemData.getOrder())
                    , android.R.color.transparent);
            bottomNavigationItem.setTitle(tabBarItemData.getTitle());

            mBottomNavigation.addItem(bottomNavigationItem);
        }

        // isIncludedInTabBar decides whether the bar is shown. tabBarOrder picks the tab to
        // highlight.
        boolean isIncludedInTabBar = mMAActivity.isIncludedInTabBar();
        int tabBarOrder = mMAActivity.getCurrentOrderOfTabBar();

        if (isIncludedInTabBar) {
            mBottomNavigation.setVisibility(View.VISIBLE);
            LogUtil.d("TabBarController addTabBar:" + mMAActivity.getWindowId() + " setCurrentItem tabBarOrder:" + tabBarOrder);

            // An order above zero selects index order minus one, for example order 2 selects index
            // 1. Zero or less leaves the default selection.
            if (tabBarOrder > 0) {
                mBottomNavigation.setCurrentItem(tabBarOrder - 1, false);
            }
        } else {
            // The bar is hidden without animation and then removed from layout with GONE.
            mBottomNavigation.hideBottomNavigation(false);
            mBottomNavigation.setVisibility(View.GONE);
        }

        // Colours are built from module setting keys through CoreUtil.createColorCode. The badge
        // colour on the next lines comes from a string resource.
        mBottomNavigation.setDefaultBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_TABBAR_BACKGROUND_ANDROID));
        mBottomNavigation.setAccentColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_TABBAR_ACTIVE_ANDROID));
        mBottomNavigation.setInactiveColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_TABBAR_NON_ACTIVE_ANDROID));
        mBottomNavigation.setForceTint(true);
        mBottomNavigation.setForceTitlesDisplay(true);

        mBottomNavigation.setColored(false);
        mBottomNavigation.setNotificationBackgroundColor(CoreUtil.createColorCode(mMAActivity.getString(R.string.badge_bottombar_color)));

        // The tab list is read again on each tap, and a position outside the list is ignored.
        mBottomNavigation.setOnTabSelectedListener((position, wasSelected) -> {
            List<TabBarItemData> tabBarItemDataList = ModuleSettingManager.getInstance().getTabBarItemDataList();
            if ((tabBarItemDataList != null) && (tabBarItemDataList.size() > position)) {
                TabBarItemData tabBarItemData = tabBarItemDataList.get(position);

                // For the web-content tabs WT01 to WT05, each tab reads its own browse_type
                // setting. When that value is not "int", the highlight is moved back to the tab of
                // the current window before the tap is handled.
                if ("WT01".equals(tabBarItemData.getBaseWindowId())) {
                    //WT01
                    String type = ModuleSettingManager.getInstance().getTransWebContentsTabBar1().getString("browse_type");
                    if (!"int".equals(type)) {
                        repositionTabBarFocus(tabBarItemDataList);
                    }
                } else if ("WT02".equals(tabBarItemData.getBaseWindowId())) {
                    //WT02
                    String type = ModuleSettingManager.getInstance().getTransWebContentsTabBar2().getString("browse_type");
                    if (!"int".equals(type)) {
                        repositionTabBarFocus(tabBarItemDataList);
                    }
                } else if ("WT03".equals(tabBarItemData.getBaseWindowId())) {
                    //WT03
                    String type = ModuleSettingManager.getInstance().getTransWebContentsTabBar3().getString("browse_type");
                    if (!"int".equals(type)) {
                        repositionTabBarFocus(tabBarItemDataList);
                    }
                } else if ("WT04".equals(tabBarItemData.getBaseWindowId())) {
                    //WT04
                    String type = ModuleSettingManager.getInstance().getTransWebContentsTabBar4().getString("browse_type");
                    if (!"int".equals(type)) {
                        repositionTabBarFocus(tabBarItemDataList);
                    }
                } else if ("WT05".equals(tabBarItemData.getBaseWindowId())) {
                    //WT05
                    String type = ModuleSettingManager.getInstance().getTransWebContentsTabBar5().getString("browse_type");
                    if (!"int".equals(type)) {
                        repositionTabBarFocus(tabBarItemDataList);
                    }
                }

                // The tap is handled for every tab in range, whether or not the focus was
                // repositioned.
                onTappedBottomNavigationItem(tabBarItemData, mMAActivity);
            }
        });
    }

    /**
     * Highlights the first tab whose base window id matches the current window. If no tab matches,
     * the selection is left unchanged.
     */
    private void repositionTabBarFocus(List<TabBarItemData> tabBarItemDataList) {
        for (TabBarItemData itemData : tabBarItemDataList) {
            if (mMAActivity.getWindowId().equals(itemData.getBaseWindowId())) {
                if (mBottomNavigation != null) {
                    mBottomNavigation.setCurrentItem(itemData.getOrder() - 1, false);
                }
                break;
            }
        }
    }

    /**
     * ボトムナビゲーションを非表示にする
     */
    public void hideTabBar() {
        if (mBottomNavigation != null) {
            mBottomNavigation.setVisibility(View.GONE);
        }
    }

    /**
     * バッジ表示
     *
     * @param tabBarItemData バッヂ表示したいタブ
     * @param badgeNum       バッヂ表示する文言
     */
    private void showBadge(TabBarItemData tabBarItemData, String badgeNum) {
        if ((mBottomNavigation != null) && (tabBarItemData != null)) {
            // The badge goes on position order minus one, for example order 4 is index 3.
            mBottomNavigation.setNotification(badgeNum, tabBarItemData.getOrder() - 1);
        }
    }

    /**
     * バッジ非表示
     *
     * @param tabBarItemData バッヂ表示したいタブ
     */
    private void hideBadge(TabBarItemData tabBarItemData) {
        if ((mBottomNavigation != null) && (tabBarItemData != null)) {
            // An empty string clears the badge at that position.
            mBottomNavigation.setNotification("", tabBarItemData.getOrder() - 1);
        }
    }

    /**
     * すべてのボトムナビゲーションのバッジ更新
     */
    public void refreshAllTabBarBadge() {
        // Each tab's badge type selects where its badge state comes from. Tabs with no badge type,
        // or a type not listed here, are left untouched.
        List<TabBarItemData> tabBarItemDataList = ModuleSettingManager.getInstance().getTabBarItemDataList();
        for (TabBarItemData tabBarItemData : tabBarItemDataList) {
            // The my-coupon badge shows when the user holds downloaded coupons or the database
            // still has unused coupons. It uses the shared "exists" label rather than a count.
            if ("mycoupon".equals(tabBarItemData.getBadge())) {
                // マイクーポン
                if (User.getInstance().isDLCoupon()
                        || CommonCouponUtils.existsUnusedCouponsInDB(mMAActivity)) {
                    showBadge(tabBarItemData, LiteralManager.getInstance().getStr("label_batch_exist"));
                } else {
                    hideBadge(tabBarItemData);
                }
            } else if ("benefits".equals(tabBarItemData.getBadge())) {
                // 特典
                if (PreferencesManager.getNewlyBenefitsFlag()) {
                    showBadge(tabBarItemData, LiteralManager.getInstance().getStr("label_batch_exist"));
                } else {
                    hideBadge(tabBarItemData);
                }
            } else if ("common_coupon".equals(tabBarItemData.getBadge())) {
                // 共通クーポン
                if (PreferencesManager.isCommonCouponBach()) {
                    showBadge(tabBarItemData, LiteralManager.getInstance().getStr("label_batch_exist"));
                } else {
                    hideBadge(tabBarItemData);
                }
            } else if ("pushbox".equals(tabBarItemData.getBadge())) {
                // プッシュ履歴
                if (PreferencesManager.getNewlyPushHistoryFlag()) {
                    showBadge(tabBarItemData, LiteralManager.getInstance().getStr("label_batch_exist"));
                } else {
                    hideBadge(tabBarItemData);
                }
            } else if ("lastpos".equals(tabBarItemData.getBadge())) {
                // 最終訪問
                int num = PreferencesManager.getLastPosBadgeNum();
                // Count badges show the number itself, for example 3 shows "3". Zero or a negative
                // value hides the badge.
                if (num > 0) {
                    showBadge(tabBarItemData, Integer.toString(num));
                } else {
                    hideBadge(tabBarItemData);
                }
            } else if ("news".equals(tabBarItemData.getBadge())) {
                // 未読お知らせあり
                int num = PreferencesManager.getNewsBadgeNum();
                // The unread-news count follows the same rule, shown when positive and hidden
                // otherwise.
                if (num > 0) {
                    showBadge(tabBarItemData, Integer.toString(num));
                } else {
                    hideBadge(tabBarItemData);
                }
            } else if ("favorite".equals(tabBarItemData.getBadge())) {
                // お気に入り
                int num = PreferencesManager.getFavoriteCount();
                // The favourite count shows when positive and is cleared otherwise.
                if (num > 0) {
                    showBadge(tabBarItemData, Integer.toString(num));
                } else {
                    hideBadge(tabBarItemData);
                }
            }
        }
    }

    /**
     * タブのフォーカス制御
     *
     * @param tabBarItemData フォーカスを当てるタブ
     */
    public void setFocus(TabBarItemData tabBarItemData) {
        // tabBarItemData is dereferenced only when the view exists, so a null tab passes silently
        // while the bar is unset.
        LogUtil.d("TabBarController setFocus: " + tabBarItemData);
        if (mBottomNavigation != null) {
            // Force tint is set again before the selection changes, then the tab at order minus
            // one is selected without animation.
            mBottomNavigation.setForceTint(true);
            mBottomNavigation.setCurrentItem(tabBarItemData.getOrder() - 1, false);
        }
    }
}
