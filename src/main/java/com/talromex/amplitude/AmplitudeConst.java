/*
 * Holds the literal strings sent to the Amplitude analytics SDK: user property names, event
 * property names, event names, content type labels and four snake_case keys. The value is what
 * gets recorded, not the constant's name. Editing a value therefore records data under a new name,
 * while code that uses the constant still compiles unchanged. AmplitudeManager reads five of the
 * event property keys when it stamps default properties onto every event.
 */
package com.talromex.amplitude;

/**
 * Only static constants; nothing here is instantiated or changes at run time.
 */
public class AmplitudeConst {
    // user property
    public static final String USER_PROPERTY_CID = "CID";
    /**
     * User property names are Japanese text and go out exactly as written, so the characters must
     * be kept as they are when editing.
     */
    public static final String USER_PROPERTY_YEARLY_STEP = "年間ステップ";
    public static final String USER_PROPERTY_POINTS = "保有ポイント";
    public static final String USER_PROPERTY_HOTEL_NAME = "お気に入りホテル名";
    public static final String USER_PROPERTY_HOTEL_ID = "お気に入りホテルID";

    // event property
    public static final String PROPERTY_PREVIOUS_EVENT = "Previous Event";
    /**
     * Keys under which event properties are logged; the property map is turned into a JSONObject,
     * so each key string appears exactly as written.
     */
    public static final String PROPERTY_CHURN_PAGE = "Churn Page";
    /**
     * AmplitudeManager sets this to "App" on every event. Because the defaults are merged in last,
     * this overwrites any value a caller put under the same key.
     */
    public static final String PROPERTY_CHANNEL_TYPE = "Channel Type";
    /**
     * Filled on every event with the current JST time, formatted by MADateTimeUtil as an ISO
     * date-time string.
     */
    public static final String PROPERTY_EVENT_TIME = "Event Time";
    public static final String PROPERTY_DELIVERY = "Delivery";
    /**
     * Session ID and Segment ID are added to every event with a null value, replacing any value a
     * caller supplied for these keys.
     */
    public static final String PROPERTY_SESSION_ID = "Session ID";
    public static final String PROPERTY_SEGMENT_ID = "Segment ID";
    public static final String PROPERTY_CONTENT_ID = "Content ID";
    public static final String PROPERTY_CONTENT_CATEGORY = "Content Category";
    public static final String PROPERTY_CONTENT_NAME = "Content Name";
    /**
     * From here on several keys are Japanese labels, while the earlier ones are English; both
     * kinds are sent verbatim.
     */
    public static final String PROPERTY_BUTTON_NAME = "ボタン名";
    public static final String PROPERTY_BRAND_NAME = "プランド名";
    public static final String PROPERTY_HOTEL_NAME = "ホテル名";
    public static final String PROPERTY_CITY = "都市";
    public static final String PROPERTY_PREFECTURE = "地域名";
    public static final String PROPERTY_SEARCH_TAG_NAME = "Search Tag Name";
    public static final String PROPERTY_SEARCH_WORD_TEXT = "Search Word Text";
    public static final String PROPERTY_STORE_ID = "Store ID";
    public static final String PROPERTY_STORE_NAME = "Store Name";
    public static final String PROPERTY_LOCATION_LAT = "Location Lat";
    public static final String PROPERTY_LOCATION_LNG = "Location Lng";
    public static final String PROPERTY_NEXT_PAGE_TYPE = "Next Page Type";
    public static final String PROPERTY_NEXT_PAGE_URL = "Next Page URL";
    /**
     * These two keys differ only by the trailing "URL", so they are easy to swap when editing.
     */
    public static final String PROPERTY_TRANSITION_ORIGIN = "遷移元";
    public static final String PROPERTY_TRANSITION_URL = "遷移元URL";

    //Event
    // app status
    public static final String EVENT_START_APP = "start app";
    /**
     * Event names go to Amplitude logEvent as given and are also stored as previousEvent, so the
     * same string appears as the Previous Event of the next event sent.
     */
    public static final String EVENT_MOVE_APP_FOREGROUND = "move app foreground";
    public static final String EVENT_MOVE_APP_BACKGROUND = "move app background";
    // page view
    public static final String EVENT_SHOW_INTRODUCTION = "show introduction";
    /**
     * Page view events use the "show" prefix and the button events below use "tap"; the prefix is
     * part of the recorded name.
     */
    public static final String EVENT_SHOW_QR_CODE = "show QR code";
    public static final String EVENT_SHOW_TOP_PAGE = "show top page";
    public static final String EVENT_SHOW_STORE_DETAIL = "show store detail";
    public static final String EVENT_SHOW_CONTENTS_LIST_TAB = "show contents list tab";
    public static final String EVENT_SHOW_HOTEL_STAY_INFORMATION = "show hotel stay information";
    public static final String EVENT_SHOW_FLOATING = "show floating";
    public static final String EVENT_SHOW_HOTEL_SEARCH_SCREEN = "show hotel search screen";

    // button event
    public static final String EVENT_TAP_STORE_LIST = "tap store list";
    public static final String EVENT_TAP_STORE_MAP = "tap store map";
    public static final String EVENT_TAP_STORE_WEB = "tap store web";
    public static final String EVENT_TAP_INTRODUCTION_END = "tap introduction end";
    public static final String EVENT_TAP_INTRODUCTION_CLOSE = "tap introduction close";
    public static final String EVENT_TAP_CHANGES_TO_MEMBERSHIP = "tap changes to membership";
    public static final String EVENT_TAP_YOUR_ROOM_KEY_ON_YOUR_PHONE = "tap your room key on your phone";
    public static final String EVENT_TAP_SMART_KEY_USE = "tap  smart key use";
    public static final String EVENT_TAP_CHECK_IN_WITH_YOUR_PHONE = "tap check-in with your phone";
    public static final String EVENT_TAP_ADVANCE_CHECK_IN_ON_YOUR_PHONE = "tap advance check-in on your phone";

    /**
     * Some constant names here leave out the "TAP" word, as EVENT_STORE_SEARCH does even though
     * its value starts with "tap"; match recorded data by value, not by constant name.
     */
    public static final String EVENT_STORE_SEARCH = "tap store search";
    public static final String EVENT_ADD_FAVORITE_HOTEL_AT_TOP = "add favorite hotel at top";
    public static final String EVENT_DONE_STORE_SEARCH = "done store search";
    public static final String EVENT_DONE_FAVORITE_STORE_ADD = "done favorite store add";
    public static final String EVENT_TAP_FAVORITE_STORE_ADD= "tap favorite store add";
    public static final String EVENT_TAP_FAVORITE_STORE_DELETE= "tap favorite store delete";
    public static final String EVENT_TAP_FAVORITE_STORE_LIST= "tap favorite store list";
    public static final String EVENT_TAP_TERMS_OF_USE= "tap terms of use";
    public static final String EVENT_TAP_PRIVACY_POLICY= "tap privacy policy";
    public static final String EVENT_TAP_VIEW_CONTACT_US= "tap view contact us";
    public static final String EVENT_TAP_FREQUENTLY_ASKED_QUESTIONS= "tap frequently asked questions";
    public static final String EVENT_TAP_OFFICIAL_SITE = "tap official site";
    public static final String EVENT_TAP_HOW_TO_USE_TH_APP = "tap how to use the app";
    public static final String EVENT_TAP_GET_5000_YEN_CASH_BACK = "tap get 5000 yen cash back";
    public static final String EVENT_TAP_ANNUAL_PROGRAM = "tap annual program";
    /**
     * Values ending in "at top" are longer than their constant names suggest, and the whole string
     * is recorded.
     */
    public static final String EVENT_TAP_RESERVATION_CONFIRMATION = "tap reservation confirmation and change at top";
    public static final String EVENT_TAP_SEARCH_FOR_HOTEL_AT_TOP = "tap search for hotel at top";
    public static final String EVENT_TAP_ADVANCE_CHECK_IN_HERE = "tap advance check-in here at top";
    public static final String EVENT_TAP_STAY_INFORMATION_AT_TOP = "tap stay information at top";
    public static final String EVENT_TAP_RESERVE_HOTEL_FROM_YOUR_FAVORITES = "tap reserve hotel from your favorites at top";
    public static final String EVENT_TAP_HOTEL_DETAIL_FROM_YOUR_FAVORITES = "tap hotel detail from your favorites at top";
    public static final String EVENT_TAP_REGISTER_BUTTON_AT_TOP = "tap register button at top";
    public static final String EVENT_TAP_SEARCH_FROM_CURRENT_LOCATION = "tap search from current location";
    public static final String EVENT_TAP_SEARCH_FROM_MAJOR_CITY = "tap search from major city";
    public static final String EVENT_TAP_TO_SEARCH_FROM_BRAND = "tap to search from brand";
    public static final String EVENT_TAP_SEARCH_FROM_REGION = "tap search from region";
    public static final String EVENT_TAP_HOTEL_LIST = "tap hotel list";

    public static final String EVENT_TAP_LOGGIN = "tap login";
    public static final String EVENT_TAP_LOGOUT = "tap logout";

    public static final String EVENT_TAP_FLOATING_CLOSE = "tap floating close";
    public static final String EVENT_TAP_FLOATING_LINK = "tap floating link";
    public static final String EVENT_TAP_BANNER = "tap banner";
    public static final String EVENT_TAP_PUSHLIST = "tap pushlist";
    public static final String EVENT_TAP_PUSHLIST_DETAIL = "tap pushlist detail";
    public static final String EVENT_TAP_POINT_HISTORY = "tap point history";
    public static final String EVENT_TAP_CONTENTS_LIST = "tap contents list";
    public static final String EVENT_TAP_COUPONS = "tap Coupons";
    public static final String EVENT_TAP_MEMBER_MY_PAGE = "tap Member My Page";
    public static final String EVENT_TAP_CONTENTS_DETAIL = "tap contents detail";
    public static final String EVENT_TAP_CONTENTS_WEBPAGE = "tap contents webpage";

    //Content Type
    public static final String CONTENT_TYPE_TOP = "トップ";
    /**
     * Content type entries hold Japanese labels; unlike the constants above, they name kinds of
     * content, not properties or events.
     */
    public static final String CONTENT_TYPE_PUSH_BOX = "プッシュBOX";
    public static final String CONTENT_TYPE_STAMP_RALLY = "スタンプラリー";
    public static final String CONTENT_TYPE_BENEFIT_APP = "全店共通コンテンツ";
    public static final String CONTENT_TYPE_BENEFIT_INDIVIDUAL = "個人向けコンテンツ";
    public static final String CONTENT_TYPE_COMMON_COUPON = "共通クーポン";
    public static final String CONTENT_TYPE_INDIVIDUAL_COUPON = "個別クーポン";

    /**
     * These four values are lowercase snake_case identifiers equal to their constant names in
     * lower case, unlike the display-style names above.
     */
    public static final String METHOD_AFTER_SEND = "method_after_send";
    public static final String NAUTILUS_EVENT_NAME = "nautilus_event_name";
    public static final String NAUTILUS_EVENT_PROPERTY_NAME_1 = "nautilus_event_property_name_1";
    public static final String NAUTILUS_EVENT_PROPERTY_VALUE_1 = "nautilus_event_property_value_1";
}
