/*
 * Starts the SSO get-otid call and converts its reply into an SsoGetOtidResponse. exec goes
 * through CrmApiUtil.Cpss with the inherited observer. convert uses Gson to read the body as
 * CrmResult<CpssSsoGetOtid> and pairs it with the raw Response. It gives null for a null response
 * or a body that does not convert.
 */
package com.talromex.api.crm.cpss.executor

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lv.imanara.core.base.logic.MAActivity
import com.talromex.api.ApiExecutor
import com.talromex.api.ApiExecutorListener
import com.talromex.api.crm.CrmApiUtil
import com.talromex.api.crm.cpss.request.SsoGetOtidRequest
import com.talromex.api.crm.cpss.response.SsoGetOtidResponse
import com.talromex.api.result.CpssSsoGetOtid
import com.talromex.api.result.CrmResult

import retrofit.client.Response
import retrofit.converter.ConversionException
import retrofit.converter.GsonConverter

class SsoGetOtidExecutor : ApiExecutor<SsoGetOtidResponse>() {

    override var listener: ApiExecutorListener<SsoGetOtidResponse>? = null

    override fun convert(response: Response?): SsoGetOtidResponse? {
        response ?: return null
        try {
            val token = object : TypeToken<CrmResult<CpssSsoGetOtid>>() {}.type
            return SsoGetOtidResponse(GsonConverter(Gson()).fromBody(response.body, token) as? CrmResult<CpssSsoGetOtid>, response)
        } catch (ex: ConversionException) {
            // Only ConversionException is caught here; the stack trace is printed and the caller
            // gets null.
            ex.printStackTrace()
            return null
        }
    }

    fun exec(activity: MAActivity, request: SsoGetOtidRequest) {
        subscription?.unsubscribe()
        subscription = CrmApiUtil.Cpss.execSsoGetOtid(activity, request, observer)
    }

}
