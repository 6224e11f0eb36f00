/*
 * Defines the string keys used to read values from a module's settings map. ModuleSettingData
 * implements this interface, so it and its callers use these constants directly, and its getUse
 * reads the FUNC_TAG_USE entry. Lookups match the literal values exactly, so a value here, not the
 * constant name, has to equal the key in the settings data.
 */
package com.lv.imanara.core.module.data;

/**
 *モジュール設定画面を表示する為に必要な、キー定義
 */
public interface IfModuleSettingDataKey {
    /**
     * Read by ModuleSettingData.getUse to decide whether a screen is shown.
     */
    String FUNC_TAG_USE = "use";
    String MEMBERSHIP_NEEDS_USER_INFO_REGISTERED = "needs_user_info_registered";

    String KEY_REDIRECT_PARAM = "redirect_param";
    String KEY_BROWSE_TYPE = "browse_type";
    /**
     * Shares the value "title" with KEY_NAME_MULTIPURPOSE_TITLE, so both constants address the
     * same map entry.
     */
    String KEY_NAME_TITLE = "title";
    String KEY_NAME_URL = "url";
    String KEY_NAME_CRM_TARGET_LOCATION_URL = "location_send_target_url";

    String KEY_NAME_SCREEN_BENEFITS_LIST = "benefits_list";
    String KEY_NAME_SCREEN_PICKUP_BENEFITS_LIST = "pickup_benefits_list";
    String USE_INFO_SHARE = "use_info_share";
    String KEY_NAME_SCREEN_BENEFITS_DETAIL = "benefits_detail";
    String USE_SHOP_COUPON_SHARE = "use_shop_coupon_share";
    String KEY_NAME_SCREEN_MULTIPURPOSE1 = "multipurpose1";
    String KEY_NAME_SCREEN_MULTIPURPOSE2 = "multipurpose2";
    String KEY_NAME_SCREEN_MULTIPURPOSE3 = "multipurpose3";
    String KEY_NAME_SCREEN_MULTIPURPOSE4 = "multipurpose4";
    String KEY_NAME_SCREEN_MULTIPURPOSE5 = "multipurpose5";
    String KEY_NAME_MULTIPURPOSE_TITLE = "title";

    String SHOW_LIST_ITEM_RELEASE_DAY = "show_list_item_release_day";
    String SHOW_LIST_ITEM_DETAIL_BUTTON_PATTERN = "show_list_item_detail_button_pattern";
    String SHOW_LIST_ITEM_TEXT_MAX_LENGTH = "show_list_item_text_max_length";
    String SHOW_SHORTCUT_TO_MAP = "show_shortcut_to_map";
    /**
     * Latitude and longitude are looked up under separate keys; each value is a string that a
     * caller must parse, for example through ModuleSettingData.getDouble.
     */
    String KEY_NAME_SHOP_SEARCH_MAP_DEFAULT_LOCATION_LATITUDE = "shop_search_map_default_location_latitude";
    String KEY_NAME_SHOP_SEARCH_MAP_DEFAULT_LOCATION_LONGTITUDE = "shop_search_map_default_location_longtitude";
    String KEY_NAME_SHOP_SEARCH_MAP_DEFAULT_SPAN_LONGTITUDE = "shop_search_map_default_span_longtitude";
    String KEY_NAME_SHOP_SEARCH_MAX_SEARCH_SPAN_LATITUDE = "shop_search_max_search_span_latitude";
    String KEY_NAME_CID = "append_cid";
    String KEY_NAME_IMANARA_ID = "append_imanaraID";
    String KEY_NAME_SHOW_BACK_BUTTON = "showBackButton";
    String KEY_NAME_SHOW_INTRODUCTION = "showIntroduction";
    String KEY_NAME_SHOW_TERMS = "show_terms";
    String KEY_NAME_REGIST_MEMBER_ATTRIBUTE = "regist_member_attribute";
}
