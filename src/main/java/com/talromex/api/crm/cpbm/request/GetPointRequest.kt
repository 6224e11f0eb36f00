/*
 * Holds the point query parameters and renders them as a form-style string wrapped in
 * CrmTypedOutput. aid always comes first, and each optional parameter is appended only when
 * present.
 */
package com.talromex.api.crm.cpbm.request

import com.talromex.api.ApiDateTimeUtil
import com.talromex.api.crm.CrmTypedOutput
import org.joda.time.DateTime

data class GetPointRequest (
        val aid: String,
        val cls: String? = null,
        val cumulusSdate: DateTime? = null,
        val sum: Boolean? = null,
        val active: Boolean? = null,
        val view: Boolean? = null,
        val balance: Boolean? = null,
        val cumulus: Boolean? = null,
        val stss: Set<String>? = null,
        val idTypes: Set<String>? = null,
        val ptypes: Set<String>? = null
) {
    // Builds the request body; optional parameters are only added when set, sets as comma-separated lists
    fun value(): CrmTypedOutput {
        var value = "aid=$aid"

        // Keys follow this fixed order, not the constructor order; for example, aid="1", cls="x",
        // sum=true gives aid=1&sum=true&cls=x.
        if (sum != null) value += "&sum=$sum"
        if (active != null) value += "&active=$active"
        if (view != null) value += "&view=$view"
        if (balance != null) value += "&balance=$balance"
        if (cumulus != null) value += "&cumulus=$cumulus"
        if (cls != null) value += "&cls=$cls"
        val cumulusSdateString = ApiDateTimeUtil.toStringCrmFormat(cumulusSdate)
        // The date is added only when the CRM formatter returns a string.
        if (cumulusSdateString != null) value += "&cumulus_sdate=$cumulusSdateString"

        // Empty sets are skipped just like null ones; for example, stss = {"A","B"} appends
        // &stss=A,B.
        if (stss != null && stss.isNotEmpty()) { val stss2 = String.format("&stss=%s", stss.joinToString(",")); value += stss2 }
        if (idTypes != null && idTypes.isNotEmpty()) { val id2 = String.format("&idTypes=%s", idTypes.joinToString(",")); value += id2 }
        if (ptypes != null && ptypes.isNotEmpty()) { val pt = String.format("&ptypes=%s", ptypes.joinToString(",")); value += pt }

        return CrmTypedOutput(value)
    }
}
