/*
 * Turns a member lookup into a network call and its raw Retrofit response into a typed result.
 * exec starts the request through CrmApiUtil, passing the inherited observer. convert parses the
 * body with Gson into a CrmResult and pairs it with the raw response. Only one call is tracked at
 * a time, since exec drops the earlier subscription before storing the new one.
 */
package com.talromex.api.crm.cmmm.executor

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lv.imanara.core.base.logic.MAActivity
import com.talromex.api.ApiExecutor
import com.talromex.api.ApiExecutorListener
import com.talromex.api.crm.CrmApiUtil
import com.talromex.api.crm.cmmm.request.GetMemberRequest
import com.talromex.api.crm.cmmm.response.GetMemberResponse
import com.talromex.api.result.CrmResult
import com.talromex.api.result.SotetsuGetMember
import retrofit.client.Response
import retrofit.converter.ConversionException
import retrofit.converter.GsonConverter

class GetMemberExecutor : ApiExecutor<GetMemberResponse>() {
    override var listener: ApiExecutorListener<GetMemberResponse>? = null

    override fun convert(response: Response?): GetMemberResponse? {
        if (response == null) return null

        return try {
            // The anonymous TypeToken subclass keeps the generic argument, which a plain class
            // literal would erase.
            val type = object : TypeToken<CrmResult<SotetsuGetMember>>(){}.type
            val converter = GsonConverter(Gson())
            val result = converter.fromBody(response.body, type) as? CrmResult<SotetsuGetMember>
            GetMemberResponse(result, response)
        } catch (ex: ConversionException) {
            ex.printStackTrace()
            null
        }
    }

    fun exec(activity: MAActivity, request: GetMemberRequest) {
        this.subscription?.unsubscribe()
        this.subscription = CrmApiUtil.Cmmm.execGetMember(activity, request, this.observer)
    }
}
