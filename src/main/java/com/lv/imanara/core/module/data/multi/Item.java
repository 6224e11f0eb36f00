package com.lv.imanara.core.module.data.multi;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

/**
 *
 * 多段選択の選択肢クラス。
 *
 */
public class Item {

    /**
     * 選択肢のID。
     */
    @Attribute
    public String id;

    /**
     * 選択肢の順序。
     */
    @Attribute
    public String order;

    /**
     * 選択肢のカテゴリ。
     */
    @Attribute(required = false)
    public String category;

    /**
     * 表示に使用する文字列。
     */
    @Text
    public String item;


}
