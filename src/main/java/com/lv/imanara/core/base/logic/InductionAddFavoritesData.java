/*
 * Keeps a shop name fixed at construction and a distance string that setShopDistance may replace
 * later; NearestShopItemBindingImpl copies the values of both getters into its TextViews.
 */
package com.lv.imanara.core.base.logic;

/**
 * お気に入り追加案内の店舗行（nearest_shop_item の shopData）
 */
public class InductionAddFavoritesData {
    private final String shopName;
    private String shopDistance;

    public InductionAddFavoritesData(String shopName, String shopDistance) {
        this.shopName = shopName;
        this.shopDistance = shopDistance;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopDistance() {
        return shopDistance;
    }

    public void setShopDistance(String shopDistance) {
        this.shopDistance = shopDistance;
    }
}
