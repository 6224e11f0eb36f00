package com.talromex.api.crm.cmmm.request

import com.talromex.api.crm.CrmTypedOutput

data class GetMemberRequest(val aid: String, val retattr: String?, val cls: String?) {
    // Builds the request body; optional parameters are only added when set
    fun value(): CrmTypedOutput {
        var value = "aid=$aid"

        if (retattr != null) value += "&retattr=$retattr"
        if (cls != null) value += "&cls=$cls"

        return CrmTypedOutput(value)
    }
}
