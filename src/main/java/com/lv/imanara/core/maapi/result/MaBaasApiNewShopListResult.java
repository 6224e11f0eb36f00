/*
 * JSON result of a shop list request: Gson reads the "shop" array into shopList. @Expose keeps the
 * field when Gson handles only exposed fields, and a missing array leaves the list null.
 */
package com.lv.imanara.core.maapi.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lv.imanara.core.maapi.result.entity.Shop;

import java.util.List;

/**
 * 店舗一覧取得APIです。(JSON)
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiNewShopListResult extends MaBaasApiBaseResult {

    /**
     * ショップリスト。
     */
    @SerializedName("shop")
    @Expose
    public List<Shop> shopList;

    public List<Shop> getShopList() {
        return shopList;
    }
}
