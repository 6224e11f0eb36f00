/*
 * Shop coupon adapter for the favorites screen, built with view type 1 and window type 0.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Context;

public class FavoriteShopCouponAdapter extends ShopCouponAdapter {


    public FavoriteShopCouponAdapter(Context context) {
        // The value 1 equals AdapterTypeManager.TYPE_VERTICAL_LIST.
        super(context, 1);
        windowType = 0;

    }


}
