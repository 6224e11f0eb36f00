/*
 * Starts the SSO session-check call and turns its reply into an SsoCheckSessionResponse. exec goes
 * through CrmApiUtil.Cpss with the inherited observer. convert parses the body with Gson as
 * CrmResult<CpssSsoCheckSession> and keeps the raw Response alongside. A missing response or an
 * unconvertible body yields null.
 */
package com.talromex.api.crm.cpss.executor

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lv.imanara.core.base.logic.MAActivity
import com.talromex.api.ApiExecutor
import com.talromex.api.ApiExecutorListener
import com.talromex.api.crm.CrmApiUtil
import com.talromex.api.crm.cpss.request.SsoCheckSessionRequest
import com.talromex.api.crm.cpss.response.SsoCheckSessionResponse
import com.talromex.api.result.CpssSsoCheckSession
import com.talromex.api.result.CrmResult

import retrofit.client.Response
import retrofit.converter.ConversionException
import retrofit.converter.GsonConverter

class SsoCheckSessionsExecutor : ApiExecutor<SsoCheckSessionResponse>() {

    override var listener: ApiExecutorListener<SsoCheckSessionResponse>? = null

    override fun convert(response: Response?): SsoCheckSessionResponse? {
        response ?: return null
        try {
            val token = object : TypeToken<CrmResult<CpssSsoCheckSession>>() {}.type
            return SsoCheckSessionResponse(GsonConverter(Gson()).fromBody(response.body, token) as? CrmResult<CpssSsoCheckSession>, response)
        } catch (ex: ConversionException) {
            // A parse failure is printed and swallowed.
            ex.printStackTrace()
            return null
        }
    }

    fun exec(activity: MAActivity, request: SsoCheckSessionRequest) {
        // Dropping the earlier subscription first means a repeated exec leaves the field holding
        // only the newest call.
        subscription?.unsubscribe()
        subscription = CrmApiUtil.Cpss.execSsoCheckSession(activity, request, observer)
    }

}
