/*
 * Maps a list style to the card layout used to draw each shop item. The horizontal and vertical
 * constants each pick their own card layout, and any other value throws IllegalArgumentException.
 */
package com.lv.imanara.module.coupon.shop;

import com.dortalor.R;

public class AdapterTypeManager {
    public static final int TYPE_HORIZONTAL_LIST = 0;
    public static final int TYPE_VERTICAL_LIST = 1;

    public AdapterTypeManager() {
    }

    /**
     * A new AdapterTypeValue is built on every call. Nothing is cached, so two calls with the same
     * type give equal but separate objects.
     */
    public AdapterTypeValue getAdapterValue(int type) {
        return initTypeValue(type);
    }


    private AdapterTypeValue initTypeValue(int type) {
        AdapterTypeValue value;
        switch (type) {
            case TYPE_VERTICAL_LIST:
                value = new AdapterTypeValue(type, R.layout.cardview_shop_for_vertical_list);
                break;
            case TYPE_HORIZONTAL_LIST:
                value = new AdapterTypeValue(type, R.layout.cardview_shop_for_horizontal_list);
                break;
            default:
                throw new IllegalArgumentException();
        }
        return value;
    }

}
