/*
 * Result type that hands the shared response part to BaseResult and holds a list of address
 * components, which is empty right after construction.
 */
package com.lv.imanara.core.base.logic.network.result;

import com.lv.imanara.core.module.data.AddressComponent;
import com.lv.imanara.core.module.data.LVException;

import java.util.ArrayList;
import java.util.List;

public class ApiGeocodingListResult extends BaseResult {

    /** ジオコーディング結果. */
    private final List<AddressComponent> addressComponentList = new ArrayList<AddressComponent>();

    /**
     * @param commonResult the common result
     * @throws LVException the LV exception
     */
    public ApiGeocodingListResult(final CommonResult commonResult) throws LVException {
        super(commonResult);
    }

    /**
     * Returns the field itself, not a copy, so callers that add to or read this list all work on
     * the same instance.
     */
    public List<AddressComponent> getAddressComponentList() {
        return this.addressComponentList;
    }
}
