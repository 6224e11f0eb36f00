/*
 * Response holding ShopSearchTag entries under the Gson key shop_search_tag, with accessors that
 * read and replace that same list.
 */
package com.lv.imanara.core.maapi.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lv.imanara.core.maapi.result.entity.ShopSearchTag;

import java.util.List;

/**
 * ショップ検索タグリスト取得APIです。
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiGetShopSearchTagListResult extends MaBaasApiBaseResult {

    /**
     * ショップ検索タグリスト。
     */
    @SerializedName("shop_search_tag")
    @Expose
    public List<ShopSearchTag> shopSearchTagList;

    // Returns the field itself, not a copy.
    public List<ShopSearchTag> getShopList() {
        return shopSearchTagList;
    }

    public void setShopList(List<ShopSearchTag> shopList) {
        this.shopSearchTagList = shopList;
    }
}
