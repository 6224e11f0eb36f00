package com.lv.imanara.core.base.logic.network.result;

import com.lv.imanara.core.module.data.LVException;

/**
 * 会員情報を取得するAPIの返却値。
 */
public class ApiMemberInfoResult extends BaseResult {

    /**
     * @param commonResult the common result
     * @throws LVException the LV exception
     */
    public ApiMemberInfoResult(final CommonResult commonResult) throws LVException {
        super(commonResult);
    }
}
