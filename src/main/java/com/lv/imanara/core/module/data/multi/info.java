/*
 * A Simple XML binding for an install-id response: stat comes from an attribute, and the other
 * strings come from optional child elements that stay null when absent.
 */
package com.lv.imanara.core.module.data.multi;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * インストールIDのXMLビーンズクラス。
 *
 */
public class info {

    /**
     * ステータス。
     */
    @Attribute(required = false)
    public String stat;

    /**
     * インストールID。
     */
    @Element(required = false, name = "install_id")
    public String installId;

    /**
     * 日時。
     */
    @Element(required = false, name = "date")
    public String date;

    /**
     * トークン結果。
     */
    @Element(required = false, name = "token_result")
    public String tokenResult;


    /**
     * Without required=false, Simple XML treats this element as required. The field starts with a
     * default instance, so it is not null before parsing.
     */
    @Element(name = "append_attribute_properties")
    public AppendAttributeProperties appendAttributeProperties = new AppendAttributeProperties();

}
