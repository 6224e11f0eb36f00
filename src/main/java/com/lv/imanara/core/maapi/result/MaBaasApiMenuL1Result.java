/*
 * Menu response with a match count and a list of MenuL1Data entries placed directly under the
 * root.
 */
package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.MenuL1Data;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * メニュー(L1)
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiMenuL1Result extends MaBaasApiBaseResult {

    // Defaults to 0, and the list defaults to null, when the element is absent.
    @Element(name = "match", required = false)
    public int match;

    @ElementList(name = "menu", inline = true, required = false)
    public ArrayList<MenuL1Data> menuDataList;
}
