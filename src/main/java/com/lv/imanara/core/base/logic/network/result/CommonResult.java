/*
 * Mutable holder for the shared response part: status, date, error code and error message. Each
 * field starts null, is filled through its setter and is read back through the matching getter.
 */
package com.lv.imanara.core.base.logic.network.result;

/**
 * レスポンス共通部 (info の stat、date、error_code、error_msg).
 */
public class CommonResult {

    private String stat;

    private String date;

    /**
     * Kept exactly as it was set; nothing in this class parses or checks the code.
     */
    private String error_code;

    private String error_msg;

    public String getStat() {
        return this.stat;
    }

    public void setStat(final String stat) {
        this.stat = stat;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(final String date) {
        this.date = date;
    }

    public String getError_code() {
        return this.error_code;
    }

    public void setError_code(final String error_code) {
        this.error_code = error_code;
    }

    public String getError_msg() {
        return this.error_msg;
    }

    public void setError_msg(final String error_msg) {
        this.error_msg = error_msg;
    }
}
