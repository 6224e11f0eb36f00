package com.lv.imanara.core.base.logic.network.result;

import com.lv.imanara.core.module.data.LVException;

/**
 * token_regist の結果. <tokenRegist><result>updated</result></tokenRegist>
 */
public class ApiRegistrationIdResult extends BaseResult {

    /** 登録済みを表す結果 */
    private static final String RESULT_UPDATED = "updated";

    private String result;

    /**
     * @param commonResult the common result
     * @throws LVException the LV exception
     */
    public ApiRegistrationIdResult(final CommonResult commonResult) throws LVException {
        super(commonResult);
    }

    public void setResult(final String result) {
        this.result = result;
    }

    /**
     * 登録できたか.
     *
     * @return 結果が updated なら true
     */
    public boolean getResultToBoolean() {
        return this.result != null && RESULT_UPDATED.equals(this.result.trim());
    }
}
