/*
 * Mutable holder for one brand master row, filled through setters. Only brandId and value can be
 * read back through this class; paramType, paramId and sortNo have setters only. No field is
 * checked for null.
 */
package com.lv.imanara.core.module.data;

/**
 * 会員属性・ブランドマスタの項目（member_attribute_brand_master）
 */
public class BrandListItemData {
    private String brandId;
    private String paramType;
    private String paramId;
    private String value;
    private String sortNo;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(final String brandId) {
        this.brandId = brandId;
    }

    public void setParamType(final String paramType) {
        this.paramType = paramType;
    }

    public void setParamId(final String paramId) {
        this.paramId = paramId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public void setSortNo(final String sortNo) {
        this.sortNo = sortNo;
    }
}
