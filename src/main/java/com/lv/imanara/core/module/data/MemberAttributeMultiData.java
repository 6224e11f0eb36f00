/*
 * Extends MemberAttributeData with public, mutable order, title and description strings that the
 * constructor does not set, so they are null until assigned.
 */
package com.lv.imanara.core.module.data;

import java.util.List;

public class MemberAttributeMultiData extends MemberAttributeData {

    public MemberAttributeMultiData(final MemberAttributeProperty property,
                                    final String value,
                                    final List<MemberAttributeMasterDataItem> master) {
        super(property, value, master);
    }

    public String order;
    public String title;
    public String description;
}
