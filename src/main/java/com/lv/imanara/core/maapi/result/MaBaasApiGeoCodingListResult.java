/*
 * Response holding AddressComponent entries placed directly under the root; addressComponentList
 * is null when the response contains none.
 */
package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.AddressComponent;

import java.util.List;

import org.simpleframework.xml.ElementList;

public final class MaBaasApiGeoCodingListResult extends MaBaasApiBaseResult {

    @ElementList(name = "address_component", inline = true, required = false)
    public List<AddressComponent> addressComponentList;

}
