/*
 * A list item for shop categories that forwards title, order and business id to
 * ModuleSettingListItem.
 */
package com.lv.imanara.core.module.data;

public class ShopCategoryData extends ModuleSettingListItem {

    public static final String BUSINESS_ID_DEFAULT = "0";

    public ShopCategoryData(String title, int order, String businessId) {
        super(title, order, businessId);
    }

}
