package com.talromex.api.crm.cpss.request

import com.talromex.api.crm.CrmTypedOutput

/**
 * Request for the CPSS WebAPI(delete additionalId) request.
 *
 * @param aid Identification number(Mandatory).
 * @param idType Type of identifier(Optional).
 * @param adtid Additional identification number(Optional).
 */
data class DeleteAdditionalIdRequest(
        val aid: String,
        val idType: String? = null,
        val adtid: String? = null) {

    fun value(): CrmTypedOutput {
        var s = "aid=$aid"
        if (idType != null) {
            s = "$s&idType=$idType"
        }
        val s1 = if (adtid != null) "$s&adtid=$adtid" else s
        return CrmTypedOutput(s1)
    }
}
