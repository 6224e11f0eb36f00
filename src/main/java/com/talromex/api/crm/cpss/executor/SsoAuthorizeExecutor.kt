/*
 * Starts the SSO authorize call and wraps what comes back. exec launches it through
 * CrmApiUtil.Cpss with the inherited observer. convert reads the Response body with Gson as
 * CrmResult<CpssSsoAuthorize> and pairs that with the Response itself. It returns null when there
 * is no response or the body fails to convert.
 */
package com.talromex.api.crm.cpss.executor

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lv.imanara.core.base.logic.MAActivity
import com.talromex.api.ApiExecutor
import com.talromex.api.ApiExecutorListener
import com.talromex.api.crm.CrmApiUtil
import com.talromex.api.crm.cpss.request.SsoAuthorizeRequest
import com.talromex.api.crm.cpss.response.SsoAuthorizeResponse
import com.talromex.api.result.CpssSsoAuthorize
import com.talromex.api.result.CrmResult

import retrofit.client.Response
import retrofit.converter.ConversionException
import retrofit.converter.GsonConverter

class SsoAuthorizeExecutor : ApiExecutor<SsoAuthorizeResponse>() {

    override var listener: ApiExecutorListener<SsoAuthorizeResponse>? = null

    override fun convert(response: Response?): SsoAuthorizeResponse? {
        response ?: return null
        try {
            val token = object : TypeToken<CrmResult<CpssSsoAuthorize>>() {}.type
            // The as? cast checks only the CrmResult class, since the generic argument is erased
            // at run time.
            return SsoAuthorizeResponse(GsonConverter(Gson()).fromBody(response.body, token) as? CrmResult<CpssSsoAuthorize>, response)
        } catch (ex: ConversionException) {
            ex.printStackTrace()
            return null
        }
    }

    fun exec(activity: MAActivity, request: SsoAuthorizeRequest) {
        subscription?.unsubscribe()
        subscription = CrmApiUtil.Cpss.execSsoAuthorize(activity, request, observer)
    }

}
