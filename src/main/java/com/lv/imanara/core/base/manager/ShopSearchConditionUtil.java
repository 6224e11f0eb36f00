/*
 * Persists shop search conditions in SharedPreferences under two slots, temporary and current,
 * which store the same fields under keys that differ only by a slot suffix. Callers write the
 * temporary slot, and overwriteCurrentShopSearchConditionByTemporaryShopSearchCondition copies it
 * into the current slot. The current slot has no public setter, so that copy is the only way this
 * class writes it. Loading builds a new ShopSearchCondition from the stored values, using null,
 * false or 0 for missing keys.
 */
package com.lv.imanara.core.base.manager;

import com.google.android.gms.maps.model.LatLng;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.module.data.ShopSearchCondition;

/**
 * 店舗検索条件
 *
 */
public class ShopSearchConditionUtil {
    /**
     * Appended to every preference key, so each slot keeps its own full set of fields.
     */
    private static final String CONDITION_ID_TEMPORARY = "_OF_CONDITION_TEMPORARY"; // 一時的に格納しておく領域
    private static final String CONDITION_ID_CURRENT = "_OF_CONDITION_CURRENT"; // 現在有効な領域

    public static void setTemporaryShopSearchCondition(ShopSearchCondition condition) {
        LogUtil.d("setTemporaryShopSearchCondition:" + condition.toString());
        saveShopSearchConditionToSharedPreference(CONDITION_ID_TEMPORARY, condition);
    }

    /**
     * Returns a new object on each call, so changing it has no effect on storage until it is saved
     * again.
     */
    public static ShopSearchCondition getTemporaryShopSearchCondition() {
        return loadShopSearchConditionFromSharedPreference(CONDITION_ID_TEMPORARY);
    }

    private static void setCurrentShopSearchCondition(ShopSearchCondition condition) {
        LogUtil.d("setCurrentShopSearchCondition:" + condition.toString());
        saveShopSearchConditionToSharedPreference(CONDITION_ID_CURRENT, condition);
    }

    public static ShopSearchCondition getCurrentShopSearchCondition() {
        return loadShopSearchConditionFromSharedPreference(CONDITION_ID_CURRENT);
    }

    public static void overwriteCurrentShopSearchConditionByTemporaryShopSearchCondition() {
        // Copies by a round trip through storage: it loads the temporary slot into a new object,
        // then saves every field of that object under the current suffix.
        setCurrentShopSearchCondition(getTemporaryShopSearchCondition());
    }


    /**
     * 店舗絞込検索条件をSharedPreferenceに保存する
     *
     * @param conditionId
     * @param condition
     */
    private static void saveShopSearchConditionToSharedPreference(String conditionId, ShopSearchCondition condition) {
        // A null condition returns without writing, so the slot keeps whatever values it already
        // held.
        if (condition == null || conditionId == null) {
            return;
        }

        // Each key is a field name plus the slot suffix, e.g.
        // "PREF_SHOP_SEARCH_CONDITION_KEYWORD_OF_CONDITION_TEMPORARY".
        SharedPreferencesUtil.setString("PREF_SHOP_SEARCH_CONDITION_KEYWORD" + conditionId, condition.getKeyword());

        SharedPreferencesUtil.setString("PREF_SHOP_SEARCH_CONDITION_PREFECTURE_ID" + conditionId, condition.getPrefectureId());
        SharedPreferencesUtil.setString("PREF_SHOP_SEARCH_CONDITION_PREFECTURE_NAME" + conditionId, condition.getPrefectureName());

        SharedPreferencesUtil.setString("PREF_SHOP_SEARCH_CONDITION_BRAND_ID" + conditionId, condition.getBrandId());
        SharedPreferencesUtil.setString("PREF_SHOP_SEARCH_CONDITION_BRAND_NAME" + conditionId, condition.getBrandName());

        SharedPreferencesUtil.setString("PREF_SHOP_SEARCH_CONDITION_MUNICIPALITY_ID" + conditionId, condition.getMunicipalityId());
        SharedPreferencesUtil.setString("PREF_SHOP_SEARCH_CONDITION_MUNICIPALITY_NAME" + conditionId, condition.getMunicipalityName());

        SharedPreferencesUtil.setString("PREF_SHOP_SEARCH_CONDITION_BUSINESS_CATEGORY_ID" + conditionId, condition.getBusinessCategoryId());
        SharedPreferencesUtil.setString("PREF_SHOP_SEARCH_CONDITION_BUSINESS_CATEGORY_NAME" + conditionId, condition.getBusinessCategoryName());

        SharedPreferencesUtil.setBoolean("PREF_SHOP_SEARCH_CONDITION_COUPON_ONLY_SEARCH" + conditionId, condition.isCouponOnlySearch());

        SharedPreferencesUtil.setString("PREF_SHOP_SEARCH_CONDITION_NAME_OF_PLACE" + conditionId, condition.getNameOfPlace());
        // When there is no centre, both keys are removed rather than written as 0, so load can
        // tell "no centre" apart from a stored (0, 0).
        if (condition.getCenterLatLng() != null) {
            SharedPreferencesUtil.setDouble("PREF_SHOP_SEARCH_CONDITION_CENTRAL_LATITUDE_OF_PLACE" + conditionId,
                    condition.getCenterLatLng().latitude);
            // The key string must stay identical to the one read in the load method, or the centre
            // is never restored.
            SharedPreferencesUtil.setDouble("PREF_SHOP_SEARCH_CONDITION_CENTRAL_LONGTITUDE_OF_PLACE" + conditionId,
                    condition.getCenterLatLng().longitude);
        } else {
            SharedPreferencesUtil.remove("PREF_SHOP_SEARCH_CONDITION_CENTRAL_LATITUDE_OF_PLACE" + conditionId);
            SharedPreferencesUtil.remove("PREF_SHOP_SEARCH_CONDITION_CENTRAL_LONGTITUDE_OF_PLACE" + conditionId);
        }
        // Stored as a long, and read back in load with a default of 0.
        SharedPreferencesUtil.setLong(
                "PREF_SHOP_SEARCH_CONDITION_RANGE_OF_PLACE" + conditionId, condition.getRange());
    }


    /**
     * 店舗絞込検索条件をSharedPreferenceから読み込む
     *
     * @param conditionId
     * @return ShopSearchCondition
     */
    private static ShopSearchCondition loadShopSearchConditionFromSharedPreference(String conditionId) {
        ShopSearchCondition condition = new ShopSearchCondition();

        condition.setKeyword(SharedPreferencesUtil.getString("PREF_SHOP_SEARCH_CONDITION_KEYWORD" + conditionId, null));

        // Each ID and its name are read as a pair and passed to one setter, matching how they were
        // saved.
        condition.setPrefecture(SharedPreferencesUtil.getString("PREF_SHOP_SEARCH_CONDITION_PREFECTURE_ID" + conditionId, null),
                SharedPreferencesUtil.getString("PREF_SHOP_SEARCH_CONDITION_PREFECTURE_NAME" + conditionId, null));

        condition.setBrand(SharedPreferencesUtil.getString("PREF_SHOP_SEARCH_CONDITION_BRAND_ID" + conditionId, null),
                SharedPreferencesUtil.getString("PREF_SHOP_SEARCH_CONDITION_BRAND_NAME" + conditionId, null));

        condition.setMunicipality(SharedPreferencesUtil.getString("PREF_SHOP_SEARCH_CONDITION_MUNICIPALITY_ID" + conditionId, null),
                SharedPreferencesUtil.getString("PREF_SHOP_SEARCH_CONDITION_MUNICIPALITY_NAME" + conditionId, null));

        condition.setBusinessCategory(SharedPreferencesUtil.getString("PREF_SHOP_SEARCH_CONDITION_BUSINESS_CATEGORY_ID" + conditionId, null),
                SharedPreferencesUtil.getString("PREF_SHOP_SEARCH_CONDITION_BUSINESS_CATEGORY_NAME" + conditionId, null));

        // A slot that has never been saved reads as false here.
        condition.setCouponOnlySearch(SharedPreferencesUtil.getBoolean("PREF_SHOP_SEARCH_CONDITION_COUPON_ONLY_SEARCH" + conditionId, false));

        condition.setNameOfPlace(SharedPreferencesUtil.getString("PREF_SHOP_SEARCH_CONDITION_NAME_OF_PLACE" + conditionId, null));

        // 緯度経度は両方とも保存されている場合のみ設定する
        if (SharedPreferencesUtil.contains("PREF_SHOP_SEARCH_CONDITION_CENTRAL_LATITUDE_OF_PLACE" + conditionId) &&
                SharedPreferencesUtil
                        .contains("PREF_SHOP_SEARCH_CONDITION_CENTRAL_LONGTITUDE_OF_PLACE" + conditionId)) {
            // The 0 defaults below are never used, because the contains checks above guarantee
            // that both keys exist.
            condition.setCenterLatLng(
                    new LatLng(SharedPreferencesUtil
                            .getDouble("PREF_SHOP_SEARCH_CONDITION_CENTRAL_LATITUDE_OF_PLACE" + conditionId, 0),
                            SharedPreferencesUtil
                                    .getDouble("PREF_SHOP_SEARCH_CONDITION_CENTRAL_LONGTITUDE_OF_PLACE" + conditionId, 0)));
        }

        // A missing range reads as 0.
        condition.setRange(SharedPreferencesUtil.getLong("PREF_SHOP_SEARCH_CONDITION_RANGE_OF_PLACE" + conditionId, 0));


        return condition;
    }


}
