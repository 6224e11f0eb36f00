/*
 * Mutable pair of a member attribute master ID and its display value. The constructor sets both,
 * setters can replace either later, and neither is checked for null.
 */
package com.lv.imanara.core.module.data;

/**
 * 会員属性のマスタ項目（ID と表示値）
 */
public class MemberAttributeMasterDataItem {
    private String id;
    private String value;

    public MemberAttributeMasterDataItem(final String id, final String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }
}
