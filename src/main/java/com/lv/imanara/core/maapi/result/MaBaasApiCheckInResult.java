/*
 * Response holding CheckInResult entries placed directly under the root; checkInResultList stays
 * null when the response has none.
 */
package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.CheckInResult;

import java.util.List;

import org.simpleframework.xml.ElementList;

public final class MaBaasApiCheckInResult extends MaBaasApiBaseResult {

    @ElementList(name = "check_in_result", inline = true, required = false)
    public List<CheckInResult> checkInResultList;

}
