package com.lv.imanara.core.base.logic.network.result;

import com.lv.imanara.core.module.data.LVException;

public class ApiGetShopAccountUserCDResult extends BaseResult {

    public String userCD;

    /**
     * @param commonResult the common result
     * @throws LVException the LV exception
     */
    public ApiGetShopAccountUserCDResult(final CommonResult commonResult) throws LVException {
        super(commonResult);
    }
}
