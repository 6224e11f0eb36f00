/*
 * Pairs a parsed point result with the raw HTTP response; either may be null.
 */
package com.talromex.api.crm.cpbm.response

import com.talromex.api.result.CpbmGetPoint
import com.talromex.api.result.CrmResult

import retrofit.client.Response

data class GetPointResponse(
        var result: CrmResult<CpbmGetPoint>? = null,
        var response: Response? = null
)
