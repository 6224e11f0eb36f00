/*
 * Token registration response whose optional result field holds a status code string.
 */
package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;

@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiTokenRegisterResult extends MaBaasApiBaseResult {

    /**
     * 登録ステータス: 0受け付け(処理中) 1完了 2失敗
     */
    public static final String RESULT_COMPLETED = "1";
    // No constant covers the pending value 0, and result may also be null when the element is
    // absent.
    public static final String RESULT_FAILED = "2";

    @Element(name = "result", required = false)
    public String result;

}
