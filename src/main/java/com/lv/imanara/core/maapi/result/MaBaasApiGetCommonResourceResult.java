/*
 * Common resource payload with a zip file version, zip data, module setting data and literal data,
 * all optional strings.
 */
package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;

/**
 * 共通リソース取得APIクラス
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiGetCommonResourceResult extends MaBaasApiBaseResult {

    // Each of these fields stays null when its element is absent.
    @Element(name = "zip_file_version", required = false)
    public String zipFileVersion;

    @Element(name = "zip_file_data", required = false)
    public String zipFileData;

    @Element(name = "module_setting_data", required = false)
    public String moduleSettingData;

    @Element(name = "literal_data", required = false)
    public String literalData;

}
