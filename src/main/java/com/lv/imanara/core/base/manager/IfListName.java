package com.lv.imanara.core.base.manager;

/**
 * リストのタグ名
 */
public interface IfListName {
	/** 説明 */
	String LIST_INTRODUCTION = "introduction";
	/** 都道府県 */
	String LIST_MEMBER_ATTRIBUTE_PREFECTURE_MASTER = "member_attribute_prefecture";
	/** 性別 */
	String LIST_MEMBER_ATTRIBUTE_GENDER_MASTER = "member_attribute_gender_master";
	/** 血液型 */
	String LIST_MEMBER_ATTRIBUTE_BLOOD_TYPE_MASTER = "member_attribute_blood_type_master";
	/** 職業 */
	String LIST_MEMBER_ATTRIBUTE_JOB_MASTER = "member_attribute_job_master";
	/** 店舗カテゴリ */
	String LIST_SHOP_CATEGORIES = "shop_categories";
	/** ゴミ種別 */
	String LIST_GARBAGE_CATEGORY_MASTER = "garbage_category_master";
	/** ゴミ回収ルート */
	String LIST_GARBAGE_CORRECTION_ROUTE_MASTER = "garbage_correction_route_master";
}
