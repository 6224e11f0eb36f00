/*
 * Runs the delete-additional-id call and turns its HTTP response into a typed result. exec starts
 * the call through CrmApiUtil.Cpss and hands it the inherited observer. convert parses the body
 * with Gson into CrmResult<DeleteAdditionalId> and keeps the raw Response beside it. A null
 * response, or a body Gson cannot convert, gives null rather than an exception.
 */
package com.talromex.api.crm.cpss.executor

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lv.imanara.core.base.logic.MAActivity
import com.talromex.api.ApiExecutor
import com.talromex.api.ApiExecutorListener
import com.talromex.api.crm.CrmApiUtil
import com.talromex.api.crm.cpss.request.DeleteAdditionalIdRequest
import com.talromex.api.crm.cpss.response.DeleteAdditionalIdResponse
import com.talromex.api.result.CrmResult
import com.talromex.api.result.DeleteAdditionalId

import retrofit.client.Response
import retrofit.converter.ConversionException
import retrofit.converter.GsonConverter

class DeleteAdditionalIdExecutor : ApiExecutor<DeleteAdditionalIdResponse>() {

    override var listener: ApiExecutorListener<DeleteAdditionalIdResponse>? = null

    override fun convert(response: Response?): DeleteAdditionalIdResponse? {
        response ?: return null
        try {
            // The anonymous subclass keeps the generic argument, which Gson needs to build the
            // inner result.
            val token = object : TypeToken<CrmResult<DeleteAdditionalId>>() {}.type
            return DeleteAdditionalIdResponse(GsonConverter(Gson()).fromBody(response.body, token) as? CrmResult<DeleteAdditionalId>, response)
        } catch (ex: ConversionException) {
            ex.printStackTrace()
            return null
        }
    }

    fun exec(activity: MAActivity, request: DeleteAdditionalIdRequest) {
        subscription?.unsubscribe()
        subscription = CrmApiUtil.Cpss.execDeleteAdditionalId(activity, request, observer)
    }

}
