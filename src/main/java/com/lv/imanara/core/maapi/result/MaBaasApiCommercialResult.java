/*
 * Response for a single commercial: optional cm_id, cm_image, cm_text and cm_link strings plus a
 * match count.
 */
package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;

public class MaBaasApiCommercialResult extends MaBaasApiBaseResult {

    @Element(name = "cm_id", required = false)
    public String cmId;

    @Element(name = "cm_image", required = false)
    public String cmImage;

    @Element(name = "cm_text", required = false)
    public String cmText;

    @Element(name = "cm_link", required = false)
    public String cmLink;

    /**
     * Stays 0 when match is absent, which looks the same as an explicit 0.
     */
    @Element(name = "match", required = false)
    public int match;

}
