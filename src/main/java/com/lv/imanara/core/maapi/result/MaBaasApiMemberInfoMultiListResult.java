package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.module.data.multi.AppendAttributeProperties;

import org.simpleframework.xml.Element;

/**
 * 会員情報取得拡張属性用。
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiMemberInfoMultiListResult extends MaBaasApiBaseResult {

    /**
     * 拡張属性マルチリスト。
     */
    @Element(name = "append_attribute_properties", required = false)
    public AppendAttributeProperties appendAttributeProperties;
}
