package com.lv.imanara.core.module.data.multi;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * 設定情報のXMLビーンズクラス。
 *
 */
@Element(name = "append_attribute_properties")
public class AppendAttributeProperties {

    /**
     * 追加属性のプロパティ一覧。
     */
    @ElementList(name = "property", inline = true)
    public List<property> property = new ArrayList<property>();

}
