package com.lv.imanara.core.module.data.multi;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * 多段選択の階層クラス。
 */
public class ItemList {

    /**
     * 多段選択の選択肢をまとめる。
     */
    @ElementList(name = "list", inline = true, required = false)
    public List<Item> list = new ArrayList<Item>();

}
