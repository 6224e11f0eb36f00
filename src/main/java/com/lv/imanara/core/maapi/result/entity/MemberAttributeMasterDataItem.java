/*
 * Holds one municipality id and name pair parsed from a member_attribute_master_data_item element;
 * parsing requires both elements.
 */
package com.lv.imanara.core.maapi.result.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 居住地リストアイテム.<br>
 */
@Root(name = "member_attribute_master_data_item", strict = false)
public final class MemberAttributeMasterDataItem {

    @Element(name = "municipality_id")
    public String municipalityId;

    @Element(name = "municipality_name")
    public String municipalityName;

}
