/*
 * Checked exception that optionally wraps a BaseResult. The message getters fall back to a fixed
 * could-not-communicate text when no result was given. isUnderMaintenance reports whether the
 * wrapped error code equals the maintenance code. A Context can be attached after construction and
 * is null until then.
 */
package com.lv.imanara.core.module.data;

import android.content.Context;
import android.text.TextUtils;

import com.lv.imanara.core.base.logic.ErrorCode;
import com.lv.imanara.core.base.logic.network.result.BaseResult;

/** @noinspection unused*/
public class LVException extends Exception {

    private static final long serialVersionUID = 1L;
    private final BaseResult result;
    private Context context;

    public LVException() {
        super();
        result = null;
    }

    public LVException(final BaseResult result) {
        super();
        this.result = result;
    }

    /**
     * Formats as message(code), e.g. message X and code E1 give X(E1).
     */
    public String getErrorMessage() {
        if (result == null) {
            return "通信できませんでした";
        }
        return result.getError_msg() + "(" + result.getError_code() + ")";
    }

    public String getRawErrorMessage() {
        if (result == null) {
            return "通信できませんでした";
        }
        return result.getError_msg();
    }

    public boolean isUnderMaintenance() {
        if (result == null) {
            return false;
        }
        // A null or empty error code counts as not under maintenance.
        return (!TextUtils.isEmpty(result.getError_code()) && ErrorCode.UNDER_MAINTENANCE.getCode().equals(result.getError_code()));
    }

    public Context getContext() {
        return context;
    }

    public void setContext(final Context context) {
        this.context = context;
    }
}
