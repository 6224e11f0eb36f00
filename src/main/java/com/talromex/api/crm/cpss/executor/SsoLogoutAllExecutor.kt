/*
 * Starts the SSO logout-all call and turns its reply into an SsoLogoutAllResponse. exec launches
 * it through CrmApiUtil.Cpss with the inherited observer. convert parses the body with Gson as
 * CrmResult<CpssSsoLogoutAll> and keeps the raw Response beside it. A null response or a
 * conversion failure returns null.
 */
package com.talromex.api.crm.cpss.executor

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lv.imanara.core.base.logic.MAActivity
import com.talromex.api.ApiExecutor
import com.talromex.api.ApiExecutorListener
import com.talromex.api.crm.CrmApiUtil
import com.talromex.api.crm.cpss.request.SsoLogoutAllRequest
import com.talromex.api.crm.cpss.response.SsoLogoutAllResponse
import com.talromex.api.result.CpssSsoLogoutAll
import com.talromex.api.result.CrmResult

import retrofit.client.Response
import retrofit.converter.ConversionException
import retrofit.converter.GsonConverter

class SsoLogoutAllExecutor : ApiExecutor<SsoLogoutAllResponse>() {

    override var listener: ApiExecutorListener<SsoLogoutAllResponse>? = null

    override fun convert(response: Response?): SsoLogoutAllResponse? {
        response ?: return null
        try {
            val token = object : TypeToken<CrmResult<CpssSsoLogoutAll>>() {}.type
            return SsoLogoutAllResponse(GsonConverter(Gson()).fromBody(response.body, token) as? CrmResult<CpssSsoLogoutAll>, response)
        } catch (ex: ConversionException) {
            ex.printStackTrace()
            return null
        }
    }

    fun exec(activity: MAActivity, request: SsoLogoutAllRequest) {
        // Any earlier call's subscription is dropped before the new one is stored, so only the
        // latest is held.
        subscription?.unsubscribe()
        subscription = CrmApiUtil.Cpss.execSsoLogoutAll(activity, request, observer)
    }

}
