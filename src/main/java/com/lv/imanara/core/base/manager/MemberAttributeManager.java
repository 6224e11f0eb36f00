/*
 * Provides static helpers for member attributes. It defines the fixed attribute keys, reads and
 * writes values through PreferencesManager, and reads per-key settings from ModuleSettingManager.
 * Choice lists for gender, blood type, prefecture, job and brand are rebuilt into a shared static
 * map on every getMasterData call, from module settings and the brand DAO. A second set of
 * configurable "multi" attributes comes from an XML string kept in shared preferences. Simple XML
 * turns that string into AppendAttributeProperties, which is then converted to an order-sorted map
 * keyed by key_name. The necessary and update checks consult fixed attribute settings first and
 * fall back to the multi attributes.
 */
package com.lv.imanara.core.base.manager;

import android.content.Context;

import com.lv.imanara.core.base.device.db.dao.MemberAttributeBrandMasterDao;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.module.data.BrandListItemData;
import com.lv.imanara.core.module.data.MemberAttributeMasterDataItem;
import com.lv.imanara.core.module.data.MemberAttributeMultiData;
import com.lv.imanara.core.module.data.MemberAttributeMultiMasterDataItem;
import com.lv.imanara.core.module.data.MemberAttributeMultiProperty;
import com.lv.imanara.core.module.data.MemberAttributeProperty;
import com.lv.imanara.core.module.data.ModuleSettingListItem;
import com.lv.imanara.core.module.data.multi.AppendAttributeProperties;
import com.lv.imanara.core.module.data.multi.Item;
import com.lv.imanara.core.module.data.multi.property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * 会員属性の値を管理するクラス
 */
public class MemberAttributeManager {

	// 会員氏名
	public static final String ATTRIBUTE_TYPE_NAME                = "attribute_name";
	// 郵便番号
	public static final String ATTRIBUTE_TYPE_ZIP_CODE            = "attribute_zip_code";
	// 都道府県
	public static final String ATTRIBUTE_TYPE_PREFECTURE          = "attribute_prefecture";
	// 職業
	public static final String ATTRIBUTE_TYPE_JOB                 = "attribute_job";
	// ブランドコード
	public static final String ATTRIBUTE_TYPE_BRAND               = "attribute_brand";
	// 性別
	public static final String ATTRIBUTE_TYPE_GENDER              = "attribute_gender";
	// 生年（年）
	public static final String ATTRIBUTE_TYPE_BIRTH_YEAR          = "attribute_birth_year";
	// 生年（月）
	public static final String ATTRIBUTE_TYPE_BIRTH_MONTH         = "attribute_birth_month";
	// 生年（日）
	public static final String ATTRIBUTE_TYPE_BIRTH_DAY           = "attribute_birth_day";
	// 血液型ID
	public static final String ATTRIBUTE_TYPE_BLOOD_TYPE          = "attribute_blood_type";
	// 外部会員番号
	public static final String ATTRIBUTE_TYPE_MANAGE_CODE         = "attribute_manage_code";
	// 汎用1～10
	public static final String ATTRIBUTE_TYPE_OPT_1               = "attribute_opt1";
	public static final String ATTRIBUTE_TYPE_OPT_2               = "attribute_opt2";
	public static final String ATTRIBUTE_TYPE_OPT_3               = "attribute_opt3";
	public static final String ATTRIBUTE_TYPE_OPT_4               = "attribute_opt4";
	public static final String ATTRIBUTE_TYPE_OPT_5               = "attribute_opt5";
	public static final String ATTRIBUTE_TYPE_OPT_6               = "attribute_opt6";
	public static final String ATTRIBUTE_TYPE_OPT_7               = "attribute_opt7";
	public static final String ATTRIBUTE_TYPE_OPT_8               = "attribute_opt8";
	public static final String ATTRIBUTE_TYPE_OPT_9               = "attribute_opt9";
	public static final String ATTRIBUTE_TYPE_OPT_10              = "attribute_opt10";

	// 汎用選択多用途：保存キー
	private static final String MULTI_SELECT_DATA = "multi_select_data";

	// 属性定義のキーリスト
	private static final List<String> keyList = new ArrayList<String>();

	/**
	 * The map is keyed by attribute-type constant, and all callers share it. initial clears and
	 * refills it on every getMasterData call.
	 */
	private static final LinkedHashMap<String, List<MemberAttributeMasterDataItem>> masterDataMap = new LinkedHashMap<String, List<MemberAttributeMasterDataItem>>();

	static{
		// キーリストの追加
		keyList.add(ATTRIBUTE_TYPE_NAME);
		// getKeyList returns keys in this order of registration: 11 fixed attributes, then opt1 to
		// opt10, 21 keys in all.
		keyList.add(ATTRIBUTE_TYPE_ZIP_CODE);
		keyList.add(ATTRIBUTE_TYPE_PREFECTURE);
		keyList.add(ATTRIBUTE_TYPE_JOB);
		keyList.add(ATTRIBUTE_TYPE_BRAND);
		keyList.add(ATTRIBUTE_TYPE_GENDER);
		keyList.add(ATTRIBUTE_TYPE_BIRTH_YEAR);
		keyList.add(ATTRIBUTE_TYPE_BIRTH_MONTH);
		keyList.add(ATTRIBUTE_TYPE_BIRTH_DAY);
		keyList.add(ATTRIBUTE_TYPE_BLOOD_TYPE);
		keyList.add(ATTRIBUTE_TYPE_MANAGE_CODE);
		keyList.add(ATTRIBUTE_TYPE_OPT_1);
		keyList.add(ATTRIBUTE_TYPE_OPT_2);
		keyList.add(ATTRIBUTE_TYPE_OPT_3);
		keyList.add(ATTRIBUTE_TYPE_OPT_4);
		keyList.add(ATTRIBUTE_TYPE_OPT_5);
		keyList.add(ATTRIBUTE_TYPE_OPT_6);
		keyList.add(ATTRIBUTE_TYPE_OPT_7);
		keyList.add(ATTRIBUTE_TYPE_OPT_8);
		keyList.add(ATTRIBUTE_TYPE_OPT_9);
		keyList.add(ATTRIBUTE_TYPE_OPT_10);
	}

	/**
	 * アプリに格納されている会員属性値を取得する（保存場所は共通ライブラリによって管理されている）
	 * @param key 属性共通　定数群
	 * @return キーに対応する会員属性値
	 */
	public static String getValue(final String key){
		// Values are stored only through PreferencesManager. This class keeps no copy of them.
		return PreferencesManager.getMemberAttributeValue(key);
	}

	/**
	 * アプリに格納されている会員属性値を設定する（保存場所は共通ライブラリによって管理されている）
	 * @param key valueに対するキー
	 * @param value キーに対する会員属性値が設定される
	 */
	public static void setValue(final String key , final String value){
		PreferencesManager.setMemberAttributeValue(key, value);
	}

	/**
	 * 会員属性が登録されているかどうかを返す
	 * @return 登録されている場合はtrue.
	 */
	public static boolean isRegisterAttribute(){
		return PreferencesManager.isRegisterAttribute();
	}

	/**
	 * キーの集合を取得する
	 * @return キーValueMapが保存されているキーの文字列を返す
	 */
	public static List<String> getKeyList(){
		// A fresh copy is returned on each call, so callers cannot change the static keyList.
		return new ArrayList<>(keyList);
	}

	/**
	 * マスタデータリストの生成
	 */
	private static void initial(Context context){

		// The map starts empty on each call. The five lists are then rebuilt from the current
		// settings and from the database.
		masterDataMap.clear();
		List<ModuleSettingListItem> list = null;
		// The four setting lists are converted the same way. Each item's id and value become a
		// MemberAttributeMasterDataItem, keeping the order of the source list.
		list = ModuleSettingManager.getList("member_attribute_gender_master");
		List<MemberAttributeMasterDataItem> list_item = new ArrayList<>();
		for (ModuleSettingListItem o:list)
		{
			list_item.add(new MemberAttributeMasterDataItem(o.getId(),o.getValue()));
		}
		masterDataMap.put(ATTRIBUTE_TYPE_GENDER, list_item);

		list = ModuleSettingManager.getList("member_attribute_blood_type_master");
		list_item = new ArrayList<>();
		for (ModuleSettingListItem o:list)
		{
			list_item.add(new MemberAttributeMasterDataItem(o.getId(),o.getValue()));
		}
		masterDataMap.put(ATTRIBUTE_TYPE_BLOOD_TYPE, list_item);

		list = ModuleSettingManager.getList("member_attribute_prefecture");
		list_item = new ArrayList<>();
		for (ModuleSettingListItem o:list)
		{
			list_item.add(new MemberAttributeMasterDataItem(o.getId(),o.getValue()));
		}
		masterDataMap.put(ATTRIBUTE_TYPE_PREFECTURE, list_item);

		list = ModuleSettingManager.getList("member_attribute_job_master");
		list_item = new ArrayList<>();
		for (ModuleSettingListItem o:list)
		{
			list_item.add(new MemberAttributeMasterDataItem(o.getId(),o.getValue()));
		}
		masterDataMap.put(ATTRIBUTE_TYPE_JOB, list_item);

		// Brand choices come from the brand master DAO, not from module settings. The brand id is
		// used as the item id.
		final List<BrandListItemData> brandList = ((new MemberAttributeBrandMasterDao(context)).selectBrandAll());
		list_item = new ArrayList<>();
		for (BrandListItemData o:brandList)
		{
			list_item.add(new MemberAttributeMasterDataItem(o.getBrandId(),o.getValue()));
		}
		masterDataMap.put(ATTRIBUTE_TYPE_BRAND, list_item);
	}

	/**
	 * @param key 属性共通　定数群
	 * @return 選択マスタ
	 */
	public static List<MemberAttributeMasterDataItem> getMasterData(Context context , String key){
		// All five lists are rebuilt even when one key is asked for. A key outside those five,
		// such as ATTRIBUTE_TYPE_NAME, returns null.
		initial(context);
		return masterDataMap.get(key);
	}

	public static MemberAttributeProperty getProperty(final String key){
		return ModuleSettingManager.getAttribute(key);
	}

	public static boolean isNecessaryFromAttribute(final String key){
		// Fixed attribute settings take precedence. Only when ModuleSettingManager has no property
		// for the key does the check fall back to the multi-attribute XML, which is parsed again
		// on each call.
		MemberAttributeProperty property = ModuleSettingManager.getAttribute(key);
		if (property != null)
		{
			return property.isNessesary();
		}
		else
		{
			return isNecessaryFromAttributeMulti(key);
		}
	}

	public static boolean isUpdateFromAttribute(final String key){
		// This uses the same lookup order as isNecessaryFromAttribute: fixed settings first, then
		// the multi-attribute XML.
		MemberAttributeProperty property = ModuleSettingManager.getAttribute(key);
		if (property != null)
		{
			return property.isUpdateEnable();
		}
		else
		{
			return isUpdateFromAttributeMulti(key);
		}
	}

	/**
	 * 登録済み判定をShared Preferenceから取得
	 *
	 * @return true : 登録済み / false : 未登録
	 */
	public static boolean isRegister() {
		// This returns the same result as isRegisterAttribute, from the same PreferencesManager
		// call.
		return PreferencesManager.isRegisterAttribute();
	}

	/**
	 * 汎用選択多用途：データを取得
	 * @return 文字列のタグを持つxmlを取得
	 */
	public static String getMultiSelectData(){
		return SharedPreferencesUtil.getString(MULTI_SELECT_DATA);
	}

	/**
	 * 汎用選択多用途：データを保存
	 * @param value 文字列のタグを持つxmlを保存
	 */
	public static void setMultiSelectData(String value){
		SharedPreferencesUtil.setString(MULTI_SELECT_DATA, value);
	}

	/**カスタマイズ用**/
	/**
	 * 獲得されたXMLから属性情報を取得して， MemberAttributeManagerが保持しているフォーマットに変換する
	 * @return key:key string value:MemberAttributeMultiDataのMap / キーの取得は外部変数によってできるようになっている
	 */
	public static LinkedHashMap<String , MemberAttributeMultiData> getMultiSelectMap(){
		return convertAttributeMap(getAppendAttributePropertiesPOJO());
	}


	/**
	 * 多用途選択データ領域に格納されたXMLをPOJOに変換する
	 * @return XMLを変換したPOJO
	 */
	private static AppendAttributeProperties getAppendAttributePropertiesPOJO(){
		// When the multi-attribute setting is absent or its use flag is false, this returns null.
		// Callers then return empty collections.
		if (ModuleSettingManager.getInstance().getMemberInfoMult() == null || !ModuleSettingManager.getInstance().getMemberInfoMult().getUse())
		{
			return null;
		}
		Serializer serializer = new Persister();

		String tasktag = "task";
		// The stored XML is written to the error log before parsing.
		LogUtil.e(tasktag+":"+getMultiSelectData());

		AppendAttributeProperties prop = null;

		try {
			// Any exception from read is printed and leaves prop null. Unreadable stored data
			// therefore looks the same to callers as a disabled feature.
			prop = serializer.read(AppendAttributeProperties.class , getMultiSelectData());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return prop;
	}

	/**
	 * XMLによって設定されたXMLを中間フォーマットに変換する
	 * @param prop POJOに内部で変換されたXML
	 * @return key:key string value:MemberAttributeMultiDataのMap / キーの取得は外部変数によってできるようになっている
	 */
	private static LinkedHashMap<String , MemberAttributeMultiData> convertAttributeMap(AppendAttributeProperties prop){

		LinkedHashMap<String , MemberAttributeMultiData> dataMap = new LinkedHashMap<String , MemberAttributeMultiData>();

		// A null input gives an empty map, never null, so callers can call get on it directly.
		if(prop == null){
			return dataMap;
		}

		List<MemberAttributeMultiData> dataList = new ArrayList<>();

		for(property p : prop.property){
			String keyName = p.key_name;
			// The necessary and update flags are true only when the XML value equals 1. For
			// example, necessary=0 or necessary=2 both give false.
			MemberAttributeMultiProperty property = new MemberAttributeMultiProperty(true , p.necessary == 1 ,p.update_enable == 1);
			property.field_type = p.field_type;
			property.order = p.order;
			property.select = p.select;
			property.text_min = p.text_min;
			property.text_max = p.text_max;
			property.keyName = keyName;

			/* masterDataList ソートする */
			List<MemberAttributeMultiMasterDataItem> masterDataList = new ArrayList<>();
			// A property without a list element gets no choices. Its data is then built with a
			// null choice list.
			if(p.list != null){
				for(Item item : p.list.list){
					MemberAttributeMultiMasterDataItem masterData = new MemberAttributeMultiMasterDataItem(item.id , item.item);
					masterData.setCategory(item.category);
					masterDataList.add(masterData);
				}
			}

			// Items that are null, or whose order is null, sort after all others. Orders are
			// compared as integers, so "2","10","1" becomes "1","2","10". A non-numeric order
			// makes parseInt throw NumberFormatException, which is not caught here.
			Collections.sort(masterDataList, new Comparator<MemberAttributeMultiMasterDataItem>() {
				@Override
				public int compare(MemberAttributeMultiMasterDataItem lhs,MemberAttributeMultiMasterDataItem rhs) {
					if (lhs == null && rhs == null) {
						return 0;
					} else if (lhs == null || lhs.order == null) {
						return 1;
					} else if (rhs == null || rhs.order == null) {
						return -1;
					} else {
						int lhs_order = Integer.parseInt(lhs.order);
						int rhs_order = Integer.parseInt(rhs.order);
						return (lhs_order < rhs_order) ? -1 : 1;
					}
				}
			});

			// The value is read with getValue(keyName), so multi attributes share storage with the
			// fixed attributes. The choices are passed as null when the list is empty.
			MemberAttributeMultiData data = new MemberAttributeMultiData(property, MemberAttributeManager.getValue(keyName),masterDataList.size() > 0 ? new ArrayList<MemberAttributeMasterDataItem>(masterDataList) : null);
			data.title = p.title;
			data.description = p.description;
			dataList.add(data);
		}
		//Order を軸にしてデータリストをソートする
		Collections.sort(dataList, new Comparator<MemberAttributeMultiData>() {
			@Override
			public int compare(MemberAttributeMultiData lhs,MemberAttributeMultiData rhs) {
				if (lhs == null && rhs == null) {
					return 0;
				} else if (lhs == null || lhs.order == null) {
					return 1;
				} else if (rhs == null || rhs.order == null) {
					return -1;
				} else {
					int lhs_order = Integer.parseInt(lhs.order);
					int rhs_order = Integer.parseInt(rhs.order);
					return (lhs_order < rhs_order) ? -1 : 1;
				}
			}
		});

		//LinkedHashMapに変換する
		for(MemberAttributeMultiData data : dataList){
			MemberAttributeProperty property = data.getProperty();
			// Entries are added in sorted order and keyed by keyName. If two entries share a
			// key_name, the later value replaces the earlier one, but LinkedHashMap keeps the
			// first entry's position.
			if(property instanceof MemberAttributeMultiProperty){
				dataMap.put(((MemberAttributeMultiProperty)data.getProperty()).keyName, data);
			}
		}

		return dataMap;
	}

	/**
	 * キーの集合を取得する
	 */
	public static List<String> getMultiSelectKeyList(){
		// This local list shadows the static keyList. It returns key names in XML order, unsorted,
		// unlike getMultiSelectMap.
		List<String> keyList = new ArrayList<>();

		AppendAttributeProperties prop = getAppendAttributePropertiesPOJO();
		if(prop == null){
			return keyList;
		}

		for(property p : prop.property){
			String keyName = p.key_name;
			keyList.add(keyName);
		}

		return keyList;
	}

	/**
	 * パラメータに対応するmapをゲットする
	 */
	public static LinkedHashMap<String , String> getMultiSelectValue(){
		// Values are read with getValue for each key_name, in XML order. Only the stored value is
		// kept; no master data is included.
		LinkedHashMap<String , String> valueMap = new LinkedHashMap<String, String>();

		AppendAttributeProperties prop = getAppendAttributePropertiesPOJO();
		if(prop == null){
			return valueMap;
		}

		for(property p : prop.property){
			String keyName = p.key_name;
			valueMap.put(keyName , getValue(keyName));
		}

		return valueMap;
	}

	private static boolean isNecessaryFromAttributeMulti(final String key){
		// The stored XML is parsed and converted again on each call. A key not present in it gives
		// false.
		LinkedHashMap<String , MemberAttributeMultiData> map = getMultiSelectMap();
		MemberAttributeMultiData itemData = map.get(key);
		return itemData != null && itemData.getProperty().isNessesary();
	}

	private static boolean isUpdateFromAttributeMulti(final String key){
		// This works like isNecessaryFromAttributeMulti but reads the update flag. An unknown key
		// also gives false.
		LinkedHashMap<String , MemberAttributeMultiData> map = getMultiSelectMap();
		MemberAttributeMultiData itemData = map.get(key);
		return itemData != null && itemData.getProperty().isUpdateEnable();
	}


}
