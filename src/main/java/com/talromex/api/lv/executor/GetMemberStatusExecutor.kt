/*
 * Turns a raw Retrofit response for the member-status call into a GetMemberStatusResponse, and
 * starts that call. exec drops any earlier subscription before storing the new one. convert uses
 * Gson to parse the body into CrmResult<LvMemberStatus>.
 */
package com.talromex.api.lv.executor

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lv.imanara.core.base.logic.MAActivity
import com.talromex.api.ApiExecutor
import com.talromex.api.ApiExecutorListener
import com.talromex.api.crm.CrmApiUtil
import com.talromex.api.lv.request.GetMemberStatusRequest
import com.talromex.api.lv.response.GetMemberStatusResponse
import com.talromex.api.result.CrmResult
import com.talromex.api.result.LvMemberStatus

import retrofit.client.Response
import retrofit.converter.ConversionException
import retrofit.converter.GsonConverter

class GetMemberStatusExecutor : ApiExecutor<GetMemberStatusResponse>() {

    override var listener: ApiExecutorListener<GetMemberStatusResponse>? = null

    override fun convert(response: Response?): GetMemberStatusResponse? {

        if (response == null) {
            return null
        }

        try {
            // The anonymous TypeToken subclass keeps the generic argument LvMemberStatus, which a
            // plain class reference would lose to erasure.
            val type = object : TypeToken<CrmResult<LvMemberStatus>>() {}.type
            // The safe cast yields null instead of throwing, so the wrapper is still built, with a
            // null result.
            val result = GsonConverter(Gson()).fromBody(response.body, type) as? CrmResult<LvMemberStatus>
            return GetMemberStatusResponse(result, response)
        } catch (e: ConversionException) {
            e.printStackTrace()
        }
        return null
    }

    fun exec(activity: MAActivity, request: GetMemberStatusRequest) {

        // Unsubscribing first keeps only one member-status subscription held by this executor when
        // exec runs again.
        subscription?.unsubscribe()

        subscription = CrmApiUtil.Lv.execGetMemberStatus(activity, request, observer)
    }
}
