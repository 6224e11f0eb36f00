package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.MenuL2Data;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * 階層ごとに取得するアプリ構成。
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiMenuL2Result extends MaBaasApiBaseResult {

    /**
     * 問い合わせ結果の数。
     */
    @Element(name = "match", required = false)
    public int match;

    /**
     * メニューデータ配列。
     */
    @ElementList(name = "menu", inline = true, required = false)
    public ArrayList<MenuL2Data> menuDataList;
}
