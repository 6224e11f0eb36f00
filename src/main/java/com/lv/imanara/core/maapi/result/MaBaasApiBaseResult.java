/*
 * Shared response model that the other result classes extend, holding the root stat attribute, the
 * date, and optional error, install_id and token fields.
 */
package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Because strict is false, parsing skips response elements that have no matching field.
 */
@Root(name = "info", strict = false)
@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiBaseResult {

    // date and stat are required, so a response missing either one fails to parse.
    @Element(name = "date")
    public String date;

    @Attribute(name = "stat")
    public String stat;

    /**
     * エラーコードを取得します。
     */
    @Element(name = "error_code", required = false)
    public String errorCode;

    /**
     * エラーメッセージを取得します。
     */
    @Element(name = "error_msg", required = false)
    public String errorMsg;

    /**
     * install_idを取得します。
     * サーバ側がinstall_idの新規採番を行った際にレスポンスとして返します。
     * クライアント側に保存された既存のinstall_idがそのまま、もしくは変更されて返ります。
     * httpRequestに対して必ずしも返ってくるパラメータではありません。
     */
    @Element(name = "install_id", required = false)
    public String installId;

    @Element(name = "token_result", required = false)
    public String tokenResult;
}
