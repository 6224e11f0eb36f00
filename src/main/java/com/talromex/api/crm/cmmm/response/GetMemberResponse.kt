/*
 * Pairs the parsed member result with the raw Retrofit response; either may be null.
 */
package com.talromex.api.crm.cmmm.response

import com.talromex.api.result.CrmResult
import com.talromex.api.result.SotetsuGetMember
import retrofit.client.Response

data class GetMemberResponse(var result: CrmResult<SotetsuGetMember>? = null, var response: Response? = null)
