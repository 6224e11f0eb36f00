/*
 * Follows the same flow as the member executor, but for point data. exec cancels any earlier
 * subscription and starts the point call through CrmApiUtil. convert deserializes the body into a
 * CrmResult of CpbmGetPoint and pairs it with the raw response.
 */
package com.talromex.api.crm.cpbm.executor

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lv.imanara.core.base.logic.MAActivity
import com.talromex.api.ApiExecutor
import com.talromex.api.ApiExecutorListener
import com.talromex.api.crm.CrmApiUtil
import com.talromex.api.crm.cpbm.request.GetPointRequest
import com.talromex.api.crm.cpbm.response.GetPointResponse
import com.talromex.api.result.CpbmGetPoint
import com.talromex.api.result.CrmResult
import retrofit.client.Response
import retrofit.converter.ConversionException
import retrofit.converter.GsonConverter

class GetPointExecutor : ApiExecutor<GetPointResponse>() {
    override var listener: ApiExecutorListener<GetPointResponse>? = null

    override fun convert(response: Response?): GetPointResponse? {
        if (response == null) return null

        return try {
            val type = object : TypeToken<CrmResult<CpbmGetPoint>>(){}.type
            val converter = GsonConverter(Gson())
            // The safe cast sets result to null instead of throwing when the parsed value is not a
            // CrmResult. A ConversionException makes the whole response null.
            val result = converter.fromBody(response.body, type) as? CrmResult<CpbmGetPoint>
            GetPointResponse(result, response)
        } catch (ex: ConversionException) {
            ex.printStackTrace()
            null
        }
    }

    fun exec(activity: MAActivity, request: GetPointRequest) {
        this.subscription?.unsubscribe()
        this.subscription = CrmApiUtil.Cpbm.execGetPoint(activity, request, this.observer)
    }
}
