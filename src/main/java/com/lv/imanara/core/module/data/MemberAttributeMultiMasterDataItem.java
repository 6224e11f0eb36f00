/*
 * Adds a category and a public order string to a master item built from display and data; both
 * stay null until set after construction.
 */
package com.lv.imanara.core.module.data;

public class MemberAttributeMultiMasterDataItem extends MemberAttributeMasterDataItem {
    private String category;

    public MemberAttributeMultiMasterDataItem(final String display, final String data) {
        super(display, data);
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(final String category) {
        this.category = category;
    }

    public String order;
}
