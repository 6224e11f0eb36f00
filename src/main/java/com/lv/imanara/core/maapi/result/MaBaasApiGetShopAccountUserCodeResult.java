/*
 * Response carrying the required user_cd string; parsing fails if it is absent.
 */
package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;

/**
 * 顧客コード(user_cd)取得APIクラス
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiGetShopAccountUserCodeResult extends MaBaasApiBaseResult {
    @Element(name = "user_cd")
    public String userCd;
}
