/*
 * Bundles one member attribute's flags, its stored value and the list of selectable master items,
 * all fixed at construction. The list is kept as the reference passed in, so later changes to it
 * show through getMaster.
 */
package com.lv.imanara.core.module.data;

import java.util.List;

public class MemberAttributeData {

    // 属性のフラグ情報
    private final MemberAttributeProperty property;
    // 保存されている属性値
    private final String value;
    // プルダウンの選択可能リスト
    private final List<MemberAttributeMasterDataItem> master;

    public MemberAttributeData(final MemberAttributeProperty property,
                               final String value,
                               final List<MemberAttributeMasterDataItem> master) {
        this.property = property;
        this.value = value;
        this.master = master;
    }

    public MemberAttributeProperty getProperty() {
        return property;
    }

    public String getValue() {
        return value;
    }

    public List<MemberAttributeMasterDataItem> getMaster() {
        return master;
    }

}
