/*
 * XML result for shop detail, parsed by Simple XML. Each <shop> element directly under the root
 * goes into shopList, and when there is no such element the list stays null.
 */
package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.Shop;

import java.util.List;

import org.simpleframework.xml.ElementList;

@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiShopDetailResult extends MaBaasApiBaseResult {

    /**
     * ショップリスト。
     */
    @ElementList(name = "shop", inline = true, required = false)
    public List<Shop> shopList;

    public List<Shop> getShopList() {
        return shopList;
    }
}
