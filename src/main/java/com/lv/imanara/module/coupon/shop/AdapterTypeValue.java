/*
 * Immutable pair of a list view-type constant and the card layout resource id that
 * AdapterTypeManager chose for it.
 */
package com.lv.imanara.module.coupon.shop;

final class AdapterTypeValue {
    private final int viewType;
    private final int cardViewLayoutId;

    public AdapterTypeValue(int viewType, int cardViewLayoutId) {
        this.viewType = viewType;
        this.cardViewLayoutId = cardViewLayoutId;
    }

    public int getViewType() {
        return viewType;
    }


    public int getCardViewLayoutId() {
        return cardViewLayoutId;
    }
}
