/*
 * Reads benefits-list display settings from the "benefitslist" module setting and screen texts
 * from LiteralManager. When a setting is missing or malformed, each getter falls back to a
 * default. getValue is the one lookup for settings and getStr the one lookup for texts. The text
 * getters pick a shop key or an app key depending on the benefit or category. Nothing is cached,
 * so every call reads the managers again.
 */
package com.lv.imanara.module.benefits;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.lv.imanara.core.module.data.ModuleSettingData;

public class BenefitsSettings {
    public static final String LIST_ITEM_DETAIL_BUTTON_INTERNALBROWSER = "internalBrowser"; //アプリ内ブラウザ
    public static final String LIST_ITEM_DETAIL_BUTTON_EXTERNALBROWSER = "externalBrowser"; //外部ブラウザ
    // 特典詳細
    private static final String LIST_ITEM_DETAIL_BUTTON_DETAIL = "detail"; //アプリ内詳細表示

    /**
     * Used when the max-length setting is absent or is not an integer.
     */
    private static final int DEFAULT_LIST_ITEM_TEXT_MAX_LENGTH = 100;
    private static final String DEFAULT_LIST_ITEM_DETAIL_BUTTON_PATTERN = LIST_ITEM_DETAIL_BUTTON_DETAIL;

    /**
     * Returns null when no "benefitslist" module setting exists, and every caller then falls back
     * to its default.
     */
    private static String getValue(@NonNull String name) {
        ModuleSettingData moduleSettingData = ModuleSettingManager.getInstance().getModuleSetting("benefitslist");
        if (moduleSettingData != null) {
            return moduleSettingData.getString(name);
        }
        return null;
    }

    private static String getStr(@NonNull String key) {
        return LiteralManager.getInstance().getStr(key);
    }

    public static boolean isShowReleaseDay() {
        // Boolean.parseBoolean gives false for null or for anything other than "true" (any case),
        // so a missing setting hides the release day.
        return Boolean.parseBoolean(getValue("show_list_item_release_day"));
    }

    public static int getMaxTextSize() {
        try {
            // Integer.parseInt throws on null or on text like "abc", which sends control to the
            // default below; "150" gives 150, and a negative number is returned unchanged.
            int maxLen = Integer.parseInt(getValue("show_list_item_text_max_length"));
            return maxLen;
        } catch (Exception e) {
            return DEFAULT_LIST_ITEM_TEXT_MAX_LENGTH;
        }
    }

    public static String getDetailButtonPattern() {
        String pattern = getValue("show_list_item_detail_button_pattern");
        // An empty or missing value selects in-app detail display.
        if (TextUtils.isEmpty(pattern)) {
            return DEFAULT_LIST_ITEM_DETAIL_BUTTON_PATTERN;
        }

        // Only the three known patterns are returned; an unknown value such as "popup" falls
        // through to the in-app detail default.
        switch (pattern) {
            case BenefitsSettings.LIST_ITEM_DETAIL_BUTTON_INTERNALBROWSER:
            case BenefitsSettings.LIST_ITEM_DETAIL_BUTTON_EXTERNALBROWSER:
            case BenefitsSettings.LIST_ITEM_DETAIL_BUTTON_DETAIL: {
                return pattern;
            }
        }
        return DEFAULT_LIST_ITEM_DETAIL_BUTTON_PATTERN;
    }

    public static String getDetailTitle(BenefitData benefitData) {
        // A null benefit, or one that is not a shop benefit, gets the app title.
        if (benefitData != null && benefitData.isShopBenefit()) {
            return getStr("shop_benefits_detail_title");
        }
        return getStr("app_benefits_detail_title");
    }

    public static String getNoItemTitle(BenefitCategory benefitCategory) {
        // A null category is treated as an app category, the same as in getNoItemText.
        if (benefitCategory != null && benefitCategory.isShopBenefitCategory()) {
            return getStr("shop_benefits_list_no_item_title");
        }
        return getStr("app_benefits_list_no_item_title");
    }

    public static String getNoItemText(BenefitCategory benefitCategory) {
        if (benefitCategory != null && benefitCategory.isShopBenefitCategory()) {
            return getStr("shop_benefits_list_no_item_text");
        }
        return getStr("app_benefits_list_no_item_text");
    }

    public static String getRegisterGuideTextForCard() {
        return getStr("membership_card_register_user_info_guide_text");
    }

    public static String getRegisterAdditionalTextForCard() {
        return getStr("membership_card_register_user_info_guide_additional_text");
    }

    public static String getRegisterBtnTextForCard() {
        return getStr("membership_card_register_user_info_button_text");
    }
}
