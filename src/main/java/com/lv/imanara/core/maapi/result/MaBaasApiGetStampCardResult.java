/*
 * Response holding StampCard entries placed directly under the root; stampCardList stays null when
 * the response has none.
 */
package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.StampCard;

import java.util.List;

import org.simpleframework.xml.ElementList;

@SuppressWarnings("unused")
public final class MaBaasApiGetStampCardResult extends MaBaasApiBaseResult {

    @ElementList(name = "stamp_card", inline = true, required = false)
    public List<StampCard> stampCardList;

}
