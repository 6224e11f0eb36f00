package com.lv.imanara.core.module.data.multi;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * 設定データの多段選択のプロパティクラス。
 */
public class property {

    /**
     * 項目のキー名。
     */
    @Attribute
    public String key_name;

    /**
     * 項目の表現方法。
     */
    @Attribute
    public String field_type;

    /**
     * 項目のタイトル。
     */
    @Attribute
    public String title;

    /**
     * 項目の順序。
     */
    @Attribute
    public String order;

    /**
     * 必須または任意のフラグ。
     */
    @Attribute
    public int necessary;

    /**
     * 選択値。
     * 指定無い場合が有る
     */
    @Attribute(required = false)
    public String select;

    /**
     * テキスト入力の最小文字数。
     * 指定無い場合が有る
     */
    @Attribute(required = false)
    public String text_min;

    /**
     * テキスト入力の最大文字数。
     * 指定無い場合が有る
     */
    @Attribute(required = false)
    public String text_max;

    /**
     * 更新対象かどうか
     */
    @Attribute
    public int update_enable;

    /** 説明文 */
    @Element(required = false)
    public String description;

    /**
     * 選択肢リスト。
     * 指定無い場合が有る
     */
    @Element(name = "list", required = false)
    public ItemList list;

}
