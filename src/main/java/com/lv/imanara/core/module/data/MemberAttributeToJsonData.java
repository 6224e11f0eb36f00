/*
 * Collects attribute entries by key in two insertion-ordered maps, plus a register flag that
 * defaults to false. The map references are final, but their contents can change.
 */
package com.lv.imanara.core.module.data;

import java.util.LinkedHashMap;

public class MemberAttributeToJsonData {
    public final LinkedHashMap<String, MemberAttributeData> member_attribute_data;

    public final LinkedHashMap<String, MemberAttributeMultiData> member_attribute_multi_data;
    public boolean register;

    public MemberAttributeToJsonData() {
        this.member_attribute_data = new LinkedHashMap<>();
        this.member_attribute_multi_data = new LinkedHashMap<>();
    }
}
