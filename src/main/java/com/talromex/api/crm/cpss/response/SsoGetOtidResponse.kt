package com.talromex.api.crm.cpss.response

import com.talromex.api.result.CpssSsoGetOtid
import com.talromex.api.result.CrmResult
import retrofit.client.Response

/**
 * ワンタイムID払い出しAPIのレスポンスを保持するクラス
 */
class SsoGetOtidResponse(var result: CrmResult<CpssSsoGetOtid>? = null,
                         var response: Response? = null)
