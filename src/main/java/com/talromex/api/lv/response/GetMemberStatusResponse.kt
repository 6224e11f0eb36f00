/*
 * Pairs the parsed member-status result with its raw Retrofit response, both nullable and
 * defaulting to null.
 */
package com.talromex.api.lv.response

import com.talromex.api.result.CrmResult
import com.talromex.api.result.LvMemberStatus

import retrofit.client.Response

data class GetMemberStatusResponse(
        var result: CrmResult<LvMemberStatus>? = null,
        var response: Response? = null
)
