package com.talromex.api.crm.cpss.response

import com.talromex.api.result.CpssSsoAuthorize
import com.talromex.api.result.CrmResult
import retrofit.client.Response

/**
 * 認証済みワンタイムID検証APIのレスポンスを保持するクラス
 */
data class SsoAuthorizeResponse(var result: CrmResult<CpssSsoAuthorize>? = null,
                                var response: Response? = null)
