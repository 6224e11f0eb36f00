/*
 * Response that maps stamp_card items to StampRally entries placed directly under the root; the
 * list is null when none are present.
 */
package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.StampRally;

import java.util.List;

import org.simpleframework.xml.ElementList;

public final class MaBaasApiGetStampRallyCardResult extends MaBaasApiBaseResult {

    @ElementList(name = "stamp_card", inline = true, required = false)
    public List<StampRally> stampRallyList;

}
