/*
 * Declares the lookup keys for display texts such as button captions, dialog messages, screen
 * headers and empty-list notices. The values are the keys, not the texts, and they are matched as
 * exact strings, so renaming a value breaks the link to its text even though the constant name
 * stays the same. Interface fields are implicitly public, static and final, and a class can
 * implement this interface to use the names without qualification. Several names differ from their
 * values, for example LABEL_PROGRESS_LOADING is lbl_update_progress, so search by value when
 * tracing where a text comes from.
 */
package com.lv.imanara.core.base.manager;

/**
 * リテラル名
 */
public interface IfLiteral {
	/** 初回起動エラーメッセージ */
	String APP_INITIALIZE_NG = "app_initialize_ng";

	/** 確認・ボタン */
	String BUTTON_OK = "button_ok";

	/** キャンセルボタン */
	String BUTTON_CANCEL = "button_cancel";

	/** 閉じるボタン */
	String BUTTON_CLOSE = "button_close";

	/** 問い合わせボタン */
	String BUTTON_TOIAWASE_Q_A = "button_toiawase_q_a";
	/** メール問い合わせボタン */
	String BUTTON_TOIAWASE_MAIL = "button_toiawase_mail";

	/** 終了ボタン */
	String BUTTON_EXIT = "button_exit";

	/** 検索(近くの)ボタン */
	String BUTTON_NAVI = "button_navi";

	/** アップデートボタン */
	String BUTTON_NEW_VERSION = "button_new_version";

	/** 問い合わせダイアログタイトル */
	String DLG_TOIAWASE_TITLE = "dlg_toiawase_title";

	/** 通信エラー１ */
	String DLG_NETWORK_ERROR = "dlg_network_error";

	/** ネットワークエラー */
	String DLG_NETWORK_ERROR_TITLE = "dlg_network_error_title";

	/** 位置情報なし */
	String DLG_NOT_LOCATION = "dlg_not_location";

	/** データ更新のエラーメッセージ */
	String DLG_UPDATE_DATA_FALSE = "dlg_update_data_false";

	/** 新バージョンメッセージ */
	String DLG_NEW_VERSION = "dlg_new_version";

	/** 終了バージョンメッセージ */
	String DLG_NEW_VERSION_EXIT = "dlg_new_version_exit";

	/** クリアボタンタイトル */
	String CLEAR_BUTTON_TITLE = "clear_button_title";

	/** 検索ボタンタイトル */
	String SEARCH_BUTTON_TITLE = "search_button_title";

	/**
	 * These four search keys share the search_ prefix in both name and value; the first three
	 * differ only by a default_ suffix for keyword, address and category, while the last uses
	 * all_municipality.
	 */
	String SEARCH_DEFAULT_KEYWORD = "search_default_keyword";
	String SEARCH_DEFAULT_ADDRESS = "search_default_address";
	String SEARCH_DEFAULT_CATEGORY = "search_default_category";
	String SEARCH_ALL_MUNICIPALITY = "search_all_municipality";

	/** バナー予算 */
	String BANNER_BUDGET = "banner_budget";

	/** バナー上限超過 */
	String BANNER_LIMIT_OUT = "banner_limit_out";


	/**見出しタイトル（メニュー１） */
	String LABEL_MENU_TITLE = "label_menu_title";

	/**ＵＲＬ１（URL） */
	String LABEL_MENU_URL_DEFAULT = "label_menu_url_default";

	/**
	 * The value here follows the lower-cased constant name, unlike the key below it, which drops
	 * the label_ prefix from its value.
	 */
	String LABEL_BATCH_EXIST = "label_batch_exist";
	/** 個人情報編集(会員編集エラーの時のエラー) */
	String LABEL_MEMBER_ATTRIBUTE_EDITOR_TRANS_NG = "member_attribute_editor_trans_ng";

	/** 店舗詳細タイトル */
	String HEADER_SHOP_DETAIL_TITLE = "header_shop_detail_title";

	/** お店をさがす */
	String HEADER_SHOP_LIST_TITLE = "header_shop_list_title";

	/** おトクをさがす */
	String HEADER_SHOP_COUPON_TITLE = "header_shop_coupon_title";

	/** おトクをさがす */
	String HEADER_SHOP_COUPON_SEARCH = "header_shop_coupon_search";

	/** 記事詳細 */
	String HEADER_NEWS_DETAIL = "header_news_detail";

	/** イベント一覧 */
	String HEADER_EVENTLIST = "header_eventlist";

	/** プッシュ通知 */
	String HEADER_PUSHBOX = "header_pushbox";

	/** マイクーポン */
	String HEADER_MY_COUPON = "header_my_coupon";

	/** お気に入り */
	String HEADER_FAVORITE = "header_favorite";

	/** 会員情報編集 */
	String HEADER_MEMBER_ATTRIBUTE_EDITOR = "header_member_attribute_editor";

	/** 設定モデュール：プッシュ通知 */
	String SETTING_PUSH = "setting_push";

	/** 設定モデュール：プッシュ通知：ＯＮ */
	String SETTING_PUSH_ON = "setting_push_on";

	/** ニュース */
	String HEADER_NEWS = "header_news";

	/** 利用規約 */
	String HEADER_TERMS_OF_USE = "header_terms_of_use";

	/** スクラッチ */
	String HEADER_SCRATCH = "header_scratch";

	/** お気に入り削除 */
	String DLG_FAVORITE_DEL = "dlg_favorite_del";

	/** 削除OK */
	String DLG_FAVORITE_DEL_OK = "dlg_favorite_del_ok";

	/** お気に入り登録 */
	String DLG_FAVORITE_REG = "dlg_favorite_reg";

	/** お気に入り登録済み */
	String DLG_FAVORITE_REG_EXIST = "dlg_favorite_reg_exist";

	/** お気に入り登録OK */
	String DLG_FAVORITE_REG_OK = "dlg_favorite_reg_ok";

	/** 該当候補なし */
	String DLG_NO_SEARCH_AREA = "dlg_no_search_area";

	/** 該当候補なしの場合 */
	String LABEL_NO_RESULT_ITEM = "label_no_result_item";

	/** クーポン取得 */
	String DLG_GET_COUPON = "dlg_get_coupon";

	/** 位置情報が取得できない場合 */
	String DLG_NON_LOCATION_FUNCTION = "dlg_non_location_function";

	/** 読み込み中表示 */
	String LABEL_PROGRESS_LOADING = "lbl_update_progress";

	/** 会員証タイトル */
	String MEMBERSHIP_CARD_TITLE = "membership_card_title";

	/** 会員証の利用規約画面の同意ボタン */
	String TERMS_OF_USE_AGREE_BUTTON_TEXT = "terms_of_use_agree_button_text";

	/** 会員証の利用規約画面のの規約文 */
	String TERMS_OF_USE_CONTENT = "terms_of_use_content";

	/** 会員書情報登録の説明文 */
	String MEMBERSHIP_CARD_REGISTER_USER_INFO_GUIDE_TEXT = "membership_card_register_user_info_guide_text";

	/** 会員書情報登録の説明文 */
	String MEMBERSHIP_CARD_REGISTER_USER_INFO_GUIDE_ADDITIONAL_TEXT = "membership_card_register_user_info_guide_additional_text";

	/** 会員書情報登録ボタンテキスト */
	String MEMBERSHIP_CARD_REGISTER_USER_INFO_BUTTON_TEXT = "membership_card_register_user_info_button_text";

	/** マイクーポン一覧表示のダイアログメッセージ（会員情報未登録） */
	String DLG_DL_COUPON_TYPE1 = "dlg_dl_coupon_type1";

	/** マイクーポン一覧表示のダイアログメッセージ（会員書情報登録済み） */
	String DLG_DL_COUPON_TYPE2 = "dlg_dl_coupon_type2";

	/** マイクーポン一覧表示のダイアログメッセージ（API結果エラーダイアログメッセージ） */
	String DLG_DL_COUPON_ERROR_COMMON = "dlg_dl_coupon_error_common";

	/** マイクーポン一覧表示のダイアログメッセージ（会員情報未登録でクーポン取得時） */
	String DLG_DL_COUPON_ERROR = "dlg_dl_coupon_error";

	/** CRM API共通エラータイトル */
	String CRM_API_ERROR_MESSAGE = "crm_api_error_message";

	/** CRM API ログインしていない場合 */
	String CRM_API_ERROR_NEED_LOGIN = "crm_api_error_need_login";

	/** イマナラIDリフレッシュ確認メッセージ */
	String LABEL_REFRESH_IMANARA_CONFIRM = "label_refresh_imanara_id_confirm";

	/** イマナラIDリフレッシュ完了メッセージ */
	String LABEL_REFRESH_IMANARA_ID_COMPLETE = "label_refresh_imanara_id_complete";

	/** お気に入りなし時のタイトル */
	String SHOP_BENEFITS_LIST_NO_FAVORITE_TITLE = "shop_benefits_list_no_favorite_title";
	/** お気に入りなし時のテキスト */
	String SHOP_BENEFITS_LIST_NO_FAVORITE_TEXT = "shop_benefits_list_no_favorite_text";
	/** お気に入りなし時のボタンテキスト */
	String SHOP_BENEFITS_LIST_NO_FAVORITE_BUTTON_TEXT = "shop_benefits_list_no_favorite_button_text";

	/** 特典なし時のタイトル */
	String SHOP_BENEFITS_LIST_NO_ITEM_TITLE = "shop_benefits_list_no_item_title";
	/** 特典なし時のテキスト */
	String SHOP_BENEFITS_LIST_NO_ITEM_TEXT = "shop_benefits_list_no_item_text";

	/** 特典クーポンタイトル */
	String SHOP_BENEFITS_DETAIL_TITLE = "shop_benefits_detail_title";

	/** APP特典クーポンタイトル */
	String APP_BENEFITS_DETAIL_TITLE = "app_benefits_detail_title";

	/** APP特典なし時のタイトル */
	String APP_BENEFITS_LIST_NO_ITEM_TITLE = "app_benefits_list_no_item_title";
	/** APP特典なし時のテキスト */
	String APP_BENEFITS_LIST_NO_ITEM_TEXT = "app_benefits_list_no_item_text";

	/** キャンペーンURL */
	String SOTETDU_CAMPAIGN_URL = "sotetsu_campaign_url";

	/**
	 * The value does not follow the constant name: it carries a member_qr_view_ prefix and says
	 * hotel_id in the singular, so a search for the constant name will not find the text entry.
	 */
	String LABEL_HOTELS_ID = "member_qr_view_hotel_id";

	// プッシュBOX詳細の表示ラベル
	String PUSHBOX_DETAIL_LABEL_TEXT = "pushbox_detail_label_text";

	/** 検索履歴ヘッダータイトル */
	String SEARCH_HISTORY_HEADER_TITLE = "search_history_header_title";

	/**
	 * The eight keys from here on form four pairs, one pair per list screen: favorites, shop list,
	 * my coupons and push box. Each pair shares the prefix label_<screen>_non_item_ and differs
	 * only in its tips or description suffix.
	 */
	String LABEL_FAVORITE_NON_ITEM_TIPS = "label_favorite_non_item_tips";

	String LABEL_FAVORITE_NON_ITEM_DESCRIPTION = "label_favorite_non_item_description";

	/**
	 * The shop list pair follows the same layout as the favorites pair, with shop_list as the
	 * screen part of the value.
	 */
	String LABEL_SHOP_LIST_NON_ITEM_TIPS = "label_shop_list_non_item_tips";

	String LABEL_SHOP_LIST_NON_ITEM_DESCRIPTION = "label_shop_list_non_item_description";

	/**
	 * The my coupon pair uses my_coupon in the value, the same spelling as in HEADER_MY_COUPON's
	 * value header_my_coupon.
	 */
	String LABEL_MY_COUPON_NON_ITEM_TIPS = "label_my_coupon_non_item_tips";

	String LABEL_MY_COUPON_NON_ITEM_DESCRIPTION = "label_my_coupon_non_item_description";

	/**
	 * The push box pair writes pushbox_list as one word plus list, while HEADER_PUSHBOX's value
	 * uses pushbox alone.
	 */
	String LABEL_PUSHBOX_LIST_NON_ITEM_TIPS = "label_pushbox_list_non_item_tips";

	String LABEL_PUSHBOX_LIST_NON_ITEM_DESCRIPTION = "label_pushbox_list_non_item_description";
	/** バーコード画像の注意書き */
	String LABEL_BARCODE_IMAGE_NOTICE = "label_coupon_barcode_image_notice";

	/**
	 * Header key whose value follows the header_ prefix used by the other header keys above.
	 */
	String HEADER_TOP = "header_top";

	/** 検索ログの接頭辞 */
	String SEARCH_LOG_PREFIX = "search_log_prefix";

	/** ログのデフォルトで送付する検索ワード */
	String SEARCH_LOG_DEFAULT = "search_log_default";

	/** クーポンのみ検索タイトル */
	String SEARCH_TITLE_COUPON_ONLY = "search_title_coupon_only";

	/**
	 * Header key with the same header_ prefix pattern; unlike most keys in this interface it has
	 * no doc comment, so its screen is known only from where it is used.
	 */
	String HEADER_INFO = "header_info";
}
