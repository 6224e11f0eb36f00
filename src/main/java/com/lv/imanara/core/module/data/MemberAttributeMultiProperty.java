/*
 * Extends MemberAttributeProperty, passing the three flags on, and adds six public string fields
 * such as keyName, text_max and field_type that stay null until assigned.
 */
package com.lv.imanara.core.module.data;

public class MemberAttributeMultiProperty extends MemberAttributeProperty {

    public String keyName;
    public String text_max;
    public String text_min;
    public String order;
    public String field_type;
    public String select;

    public MemberAttributeMultiProperty(final boolean use,
                                        final boolean nessesary,
                                        final boolean update_enable) {
        super(use, nessesary, update_enable);
    }
}
