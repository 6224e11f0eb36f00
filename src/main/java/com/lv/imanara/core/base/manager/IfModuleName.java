/*
 * Declares the string names of app modules and functions, and the keys of the flags that turn them
 * on or off. Names fall into three groups: plain module names such as top and the multipurpose
 * slots, FUNC_ constants whose values carry no func_ prefix, and ENABLE_ constants whose values
 * all begin with enable_. Values are matched as exact strings, and some differ in form from their
 * constant names, for example FUNC_TRANS_WEB_TABBAR_1 is transWebContents_TabBar1 in mixed case,
 * so compare by value.
 */
package com.lv.imanara.core.base.manager;

/** モジュールネームインターフェース */
public interface IfModuleName {

	/** トップ機能 */
	String TOP = "top";
	/** 多目的１機能 */
	String MULTIPURPOSE1 = "multipurpose1";
	/** 多目的２機能 */
	String MULTIPURPOSE2 = "multipurpose2";
	/** 多目的３機能 */
	String MULTIPURPOSE3 = "multipurpose3";
	/** 多目的４機能 */
	String MULTIPURPOSE4 = "multipurpose4";
	/** 多目的５機能 */
	String MULTIPURPOSE5 = "multipurpose5";

	/** 会員ページ - フーモ機能 */
	String FUNC_FOOMOO = "foomoo";
	/** 会員ページ - 共通クーポン機能 */
	String FUNC_COMMON_COUPON_LIST = "common_coupon";
	/** メイン画面 - 会員ページ遷移とお気に入り一覧のTAB構成 */
	String FUNC_MEMBER_INFO_MULTI = "member_info_multi";
	/** シェア機能 */
	String FUNC_SHARE = "share";
	/** 直接起動 */
	String FUNC_DIRECT_LAUNCH = "direct_launch";
	/** GA Screen Tag Overwrite Name */
	String FUNC_GA_SCREEN_OVERWRITE_NAME = "ga_screen_overwrite_name";
	/** TabBar Web1 */
	String FUNC_TRANS_WEB_TABBAR_1 = "transWebContents_TabBar1";
	/** TabBar Web2 */
	String FUNC_TRANS_WEB_TABBAR_2 = "transWebContents_TabBar2";
	/** TabBar Web3 */
	String FUNC_TRANS_WEB_TABBAR_3 = "transWebContents_TabBar3";
	/** TabBar Web4 */
	String FUNC_TRANS_WEB_TABBAR_4 = "transWebContents_TabBar4";
	/** TabBar Web5 */
	String FUNC_TRANS_WEB_TABBAR_5 = "transWebContents_TabBar5";

	/** 会員証 */
	String FUNC_MEMBERSHIP_CARD = "membership_card";

	/** お店・クーポン検索 */
	String FUNC_SHOP_COUPON_SEARCH = "shop_coupon_search";

	//----- 有効無効フラグ -----//
	/** 近くの店 */
	String ENABLE_SHOP_SEARCH = "enable_shop_search";

	/** スクラッチ */
	String ENABLE_SCRATCH = "enable_scratch";

	/** スタンプラリー */
	String ENABLE_STAMPRALLY = "enable_stamprally";

	/** イベント一覧 */
	String ENABLE_EVENTLIST = "enable_eventlist";

	/** プッシュ　BOX */
	String ENABLE_PUSHBOX = "enable_pushbox";

	/** ギャラリー */
	String ENABLE_GALLERY = "enable_gallery";

	/** カレンダー */
	String ENABLE_CALENDAR = "enable_calendar";

	/** ポイントカード */
	String ENABLE_POINTCARD = "enable_pointcard";
	/** ニュース */
	String ENABLE_NEWS = "enable_news";
	/**
	 * Its value follows the enable_ plus lower-cased-name pattern shared by all the ENABLE_ keys.
	 */
	String ENABLE_CHECKIN = "enable_checkin";

	/** 共通クーポン */
	String ENABLE_COMMON_COUPON = "enable_common_coupon";
	/** お店詳細 */
	String ENABLE_SHOP_DETAIL = "enable_shop_detail";
	/** お店のお気に入り */
	String ENABLE_SHOP_FAVORITE = "enable_shop_favorite";
	/** お店一覧 */
	String ENABLE_SHOP_LIST = "enable_shop_list";

	/** スタンプカード */
	String ENABLE_STAMPCARD = "enable_stampcard";
	/**
	 * One flag per multipurpose slot; the numeric suffix in each value matches the MULTIPURPOSE1
	 * to MULTIPURPOSE5 module names declared near the top.
	 */
	String ENABLE_MULTIPURPOSE1 = "enable_multipurpose1";
	String ENABLE_MULTIPURPOSE2 = "enable_multipurpose2";
	String ENABLE_MULTIPURPOSE3 = "enable_multipurpose3";
	String ENABLE_MULTIPURPOSE4 = "enable_multipurpose4";
	/**
	 * The fifth slot is the last multipurpose flag, so the flag count matches the five module
	 * names it pairs with.
	 */
	String ENABLE_MULTIPURPOSE5 = "enable_multipurpose5";

	/** 会員証 */
	String ENABLE_MEMBERSHIP_CARD = "enable_membership_card";

	/** 会員属性 */
	String ENABLE_MEMBER_ATTRIBUTE = "enable_member_attribute";

	/** お得情報（限定お得クーポン） */
	String ENABLE_BENEFIT_APP = "enable_benefit_app";

	/** お得情報（店舗お得） */
	String ENABLE_BENEFIT_STORE = "enable_benefit_store";

	/** 制限クーポン */
	String FUNC_LIMIT_COUPON = "limit_coupon";

	/** お得情報（限定お得情報） */
	String FUNC_BENEFITSLIST = "benefitslist";

	/** レシートOCR機能 */
	String ENABLE_RECIPT_OCR = "enable_recipt_ocr";

	/** カレンダー */
	String FUNC_CALENDAR = "calendar";

	/** マイクーポン */
	String FUNC_MY_COUPON = "my_coupon";

	/** よくある質問 */
	String FUNC_Q_AND_A = "q_and_a";

	/** お気に入り */
	String FUNC_FAVORITE = "favorite";
	/**
	 * These three function names drop the FUNC_ part in their values, and FUNC_EVENT_LIST becomes
	 * eventlist with no underscore, the same form as the value of ENABLE_EVENTLIST.
	 */
	String FUNC_OPENING = "opening";
	String FUNC_EVENT_LIST = "eventlist";
	/**
	 * Its value is shop, which is a prefix of other values such as shop_coupon_search, so any
	 * prefix-based matching on these names would need care.
	 */
	String FUNC_SHOP = "shop";

}
