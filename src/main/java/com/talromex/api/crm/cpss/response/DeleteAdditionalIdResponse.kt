package com.talromex.api.crm.cpss.response

import com.talromex.api.result.CrmResult
import com.talromex.api.result.DeleteAdditionalId
import retrofit.client.Response

/**
 * Response for the CPSS WebAPI(delete additionalId) request.
 */
data class DeleteAdditionalIdResponse(var result: CrmResult<DeleteAdditionalId>? = null,
                                      var response: Response? = null)
