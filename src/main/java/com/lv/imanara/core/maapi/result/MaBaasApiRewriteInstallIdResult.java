package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;

/**
 * install_id書き換えAPIクラス
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiRewriteInstallIdResult extends MaBaasApiBaseResult {

    /**
     * 新しいインストールID
     */
    @Element(name = "new_install_id", required = false)
    public String newInstallId;

}
