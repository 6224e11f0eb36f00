/*
 * Response for an app-info call: the common result fields plus two match counts and a list of
 * InfoData entries placed directly under the root element.
 */
package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.module.data.InfoData;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiAppInfoResult extends MaBaasApiBaseResult {
    @Element(name = "new_match", required = false)
    public int newMatch;

    @Element(name = "match", required = false)
    public int match;

    // When the response has no such entries, the list stays null rather than empty, and the two
    // int counts stay 0.
    @ElementList(name = "information", inline = true, required = false)
    public List<InfoData> infoDataList;
}
