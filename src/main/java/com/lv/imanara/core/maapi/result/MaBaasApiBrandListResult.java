/*
 * Response that adds a list of Brand entries, placed directly under the root element, to the
 * common fields.
 */
package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.Brand;

import java.util.List;

import org.simpleframework.xml.ElementList;

public final class MaBaasApiBrandListResult extends MaBaasApiBaseResult {

    @ElementList(name = "brand", inline = true, required = false)
    public List<Brand> brandList;

}
