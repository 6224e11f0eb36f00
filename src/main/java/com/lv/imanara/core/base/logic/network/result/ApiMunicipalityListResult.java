/*
 * Holds the municipality master list from a response, with the common response fields passed to
 * BaseResult. The list starts empty, so the getter returns an empty list rather than null until a
 * parser sets one.
 */
package com.lv.imanara.core.base.logic.network.result;

import com.lv.imanara.core.module.data.LVException;
import com.lv.imanara.core.module.data.MemberAttributeMasterDataItem;

import java.util.ArrayList;
import java.util.List;

public class ApiMunicipalityListResult extends BaseResult {

    /** 市区町村マスタデータ. */
    private List<MemberAttributeMasterDataItem> municipalityList = new ArrayList<MemberAttributeMasterDataItem>();

    /**
     * @param commonResult the common result
     * @throws LVException the LV exception
     */
    public ApiMunicipalityListResult(final CommonResult commonResult) throws LVException {
        super(commonResult);
    }

    /**
     * @return municipalityList
     */
    public List<MemberAttributeMasterDataItem> getMunicipalityList() {
        // The stored list itself is returned, so changes made by the caller show up in this
        // result.
        return this.municipalityList;
    }

    /**
     * @param municipalityList セットする municipalityList
     */
    public void setMunicipalityList(final List<MemberAttributeMasterDataItem> municipalityList) {
        // The list is replaced, not copied; passing null makes the getter return null.
        this.municipalityList = municipalityList;
    }
}
