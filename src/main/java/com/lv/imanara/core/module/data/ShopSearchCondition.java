/*
 * Mutable shop search criteria that a screen fills in step by step. Business categories and tags
 * are held as id-to-name maps that each setter call toggles, and the setup methods load them in
 * bulk from comma-separated id and name strings. getConditionDescriptionString turns the text
 * fields into a one-line summary, and hasNoLimits decides when the "no limits" text replaces it.
 * The map location fields (center, range, place name) are stored alongside but take no part in
 * that summary.
 */
package com.lv.imanara.core.module.data;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 店舗検索条件
 */
public class ShopSearchCondition {
    // Const
    // 店舗検索上限
    public static final int SHOP_SEARCH_LIMIT = 50;

    /**
     * Category id to name. A HashMap iterates in hash order, not insertion order, so the joined id
     * and name strings need not follow the order the ids were added.
     */
    private Map<String, String> businessCategory = new HashMap<>();
    /**
     * Tag id to name, sorted by id as strings, so ids "10" and "2" come out as "10,2".
     */
    private TreeMap<String, String> tag = new TreeMap<>();
    // フリーワード
    private String keyword = null;
    // 都道府県
    private String prefectureId = null;
    private String prefectureName = null;
    // 自治体
    private String municipalityId = null;
    private String municipalityName = null;
    // ブランド
    private String brandId = null;
    private String brandName = null;
    // クーポン
    private boolean couponOnlySearch = false;

    /**
     * Center, range and place name are not checked by hasNoLimits or shown in the description
     * text.
     */
    private LatLng centerLatLng = null;
    private long range = 0;
    private String nameOfPlace = null;

    public long getRange() {
        return range;
    }

    public void setRange(long range) {
        this.range = range;
    }

    public String getNameOfPlace() {
        return nameOfPlace;
    }

    public void setNameOfPlace(String nameOfPlace) {
        this.nameOfPlace = nameOfPlace;
    }

    public LatLng getCenterLatLng() {
        return centerLatLng;
    }

    public void setCenterLatLng(LatLng latLng) {
        this.centerLatLng = latLng;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ShopSearchCondition{");
        sb.append("keyword='").append(keyword).append('\'');
        sb.append(", prefectureId='").append(prefectureId).append('\'');
        sb.append(", prefectureName='").append(prefectureName).append('\'');
        sb.append(", municipalityId='").append(municipalityId).append('\'');
        sb.append(", municipalityName='").append(municipalityName).append('\'');
        sb.append(", businessCategoryName='").append(getBusinessCategoryName()).append('\'');
        sb.append(", tagName='").append(getTagName()).append('\'');
        sb.append(", couponOnlySearch=").append(couponOnlySearch);
        sb.append(", centerLatLng=").append(centerLatLng);
        sb.append(", range=").append(range);
        sb.append(", nameOfPlace='").append(nameOfPlace).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public boolean isCouponOnlySearch() {
        return couponOnlySearch;
    }

    public void setCouponOnlySearch(boolean couponOnlySearch) {
        this.couponOnlySearch = couponOnlySearch;
    }

    /**
     * Id and name are replaced together, and either may be null.
     */
    public void setPrefecture(String prefectureId, String prefectureName) {
        this.prefectureId = prefectureId;
        this.prefectureName = prefectureName;
    }

    public void setMunicipality(String municipalityId, String municipalityName) {
        this.municipalityId = municipalityId;
        this.municipalityName = municipalityName;
    }

    public void setBrand(String brandId, String brandName) {
        this.brandId = brandId;
        this.brandName = brandName;
    }

    /**
     * Works as a toggle: a null or empty id clears every category, a present id is removed
     * whatever name is passed, and an absent id is added. Calling ("3","Cafe") twice leaves
     * category 3 unset.
     */
    public void setBusinessCategory(String businessCategoryId, String businessCategoryName) {
        if (TextUtils.isEmpty(businessCategoryId)) {
            // 初期化
            businessCategory.clear();
            return;
        }
        if (businessCategory.containsKey(businessCategoryId)) {
            businessCategory.remove(businessCategoryId);
        } else {
            businessCategory.put(businessCategoryId, businessCategoryName);
        }
    }

    /**
     * 必要な分を事前に登録
     *
     * @param id        カンマ区切り
     * @param nameArray カンマ区切り
     */
    public void setupBusinessCategory(String id, String nameArray) {
        // Clearing first means the map ends up holding only what the strings describe, and it
        // stays empty on empty input or mismatched counts.
        businessCategory.clear();
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(nameArray)) {
            return;
        }
        // split drops trailing empty pieces, so "1,2," gives two ids. An empty piece in the
        // middle, as in "1,,2", reaches setBusinessCategory as an empty id and clears what came
        // before it. A repeated id such as "1,1" toggles twice and ends up absent.
        String[] idAry = id.split(",");
        String[] nameAry = nameArray.split(",");
        // For example, two ids with three names add nothing, so the map stays empty.
        if (idAry.length != nameAry.length) {
            // エラー
            return;
        }
        for (int i = 0; i < idAry.length; i++) {
            setBusinessCategory(idAry[i], nameAry[i]);
        }
    }

    public String getPrefectureId() {
        return prefectureId;
    }

    public String getPrefectureName() {
        return prefectureName;
    }

    public String getMunicipalityId() {
        return municipalityId;
    }

    public String getMunicipalityName() {
        return municipalityName;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getBusinessCategoryId() {
        // Joins the ids with commas, for example "1,5". An empty map gives an empty string.
        return TextUtils.join(",", businessCategory.keySet());
    }

    public String getBusinessCategoryName() {
        return TextUtils.join(",", businessCategory.values());
    }

    /**
     * The municipality is used only when a prefecture name is present, and the two are joined with
     * no separator, so "Tokyo" and "Shibuya" give "TokyoShibuya".
     */
    public String getPrefectureAndMunicipalityName() {
        StringBuilder sb = new StringBuilder();
        if (prefectureName != null && !"".equals(prefectureName)) {
            sb.append(prefectureName);
            if (municipalityName != null && !"".equals(municipalityName)) {
                sb.append(municipalityName);
            }
        }
        return sb.toString().trim();
    }


    /**
     * 検索条件を文字列にする
     *
     * @param noLimits   制限なしの場合の文字列
     * @param header     有る場合のヘッダ文字列
     * @param couponOnly クーポンのみ検索の場合の文字列
     * @return 文字列
     */
    public String getConditionDescriptionString(String noLimits, String header, String couponOnly) {
        // The header is added with no delimiter after it. Each part is followed by one space, and
        // the final trim removes the last one. With header "Search: ", keyword "ramen", prefecture
        // "Tokyo" and couponOnly "Coupons" with the flag set, the result is "Search: ramen Tokyo
        // Coupons".
        final String DELIMITER = " ";

        StringBuilder sb = new StringBuilder();

        // 何も指定無い場合
        if (hasNoLimits()) {
            sb.append(noLimits);
        } else {
            sb.append(header);
            // キーワード
            if (keyword != null && !"".equals(keyword)) {
                sb.append(keyword).append(DELIMITER);
            }

            // 都道府県、自治体
            sb.append(getPrefectureAndMunicipalityName()).append(DELIMITER);

            // ブランド
            if (!TextUtils.isEmpty(getBrandName())) {
                sb.append(getBrandName()).append(DELIMITER);
            }

            // 業種
            if (!businessCategory.isEmpty()) {
                sb.append(getBusinessCategoryName()).append(DELIMITER);
            }

            // タグ
            if (!tag.isEmpty()) {
                sb.append(getTagName()).append(DELIMITER);
            }

            if (couponOnlySearch) {
                sb.append(couponOnly).append(DELIMITER);
            }
        }

        return sb.toString().trim();
    }

    /**
     * True only when keyword, brand name, prefecture name and municipality name are each null or
     * empty, both maps are empty, and the coupon flag is off. Ids, center, range and place name
     * are not checked.
     */
    private boolean hasNoLimits() {
        if (!((keyword == null || "".equals(keyword)) && businessCategory.isEmpty() && tag.isEmpty() && !couponOnlySearch &&
                (brandName == null || "".equals(brandName)) &&
                (prefectureName == null || "".equals(prefectureName)) &&
                (municipalityName == null || "".equals(municipalityName)))) {
            return false;
        }
        return true;
    }

    /**
     * Returns the live map, so direct edits skip the toggle rules.
     */
    public Map<String, String> getBusinessCategory() {
        return businessCategory;
    }

    /**
     * Uses the same toggle rules as setBusinessCategory, except that an empty name also clears
     * every tag, not only an empty id.
     */
    public void setTag(String id, String nameArray) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(nameArray)) {
            tag.clear();
            return;
        }
        if (tag.containsKey(id)) {
            tag.remove(id);
        } else {
            tag.put(id, nameArray);
        }
    }

    /**
     * Returns the live sorted map, not a copy.
     */
    public TreeMap<String, String> getTag() {
        return tag;
    }

    /**
     * 必要な分を事前に登録
     *
     * @param id        カンマ区切り
     * @param nameArray カンマ区切り
     */
    public void setupTag(String id, String nameArray) {
        // Follows the same clear, split and count-match steps as setupBusinessCategory, including
        // the empty-piece and duplicate-id effects.
        tag.clear();
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(nameArray)) {
            return;
        }
        String[] idAry = id.split(",");
        String[] nameAry = nameArray.split(",");
        if (idAry.length != nameAry.length) {
            // エラー
            return;
        }
        for (int i = 0; i < idAry.length; i++) {
            setTag(idAry[i], nameAry[i]);
        }
    }

    /**
     * Ids come out in the map's sorted order, and getTagName lists names in that same order.
     */
    public String getTagId() {
        return TextUtils.join(",", tag.keySet());
    }

    public String getTagName() {
        return TextUtils.join(",", tag.values());
    }
}
