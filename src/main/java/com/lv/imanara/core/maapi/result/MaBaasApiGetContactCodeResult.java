package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;

/**
 * 顧客コード取得APIクラス
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiGetContactCodeResult extends MaBaasApiBaseResult {

    /**
     * 顧客コード
     */
    @Element(name = "contact_cd", required = false)
    public String contactCode;

}
