/*
 * Receipt upload response that adds one optional string, reward_result, to the common fields; it
 * is null when absent.
 */
package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;

@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiUploadReceiptResult extends MaBaasApiBaseResult {

    /**
     * 報酬付与判定
     */
    @Element(name = "reward_result", required = false)
    public String rewardResult;

}
