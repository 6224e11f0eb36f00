package com.talromex.api.crm.cpss.response

import com.talromex.api.result.CpssSsoCheckSession
import com.talromex.api.result.CrmResult
import retrofit.client.Response

/**
 * ワンタイムID検証(セッション有無確認)APIのレスポンスを保持するクラス
 */
class SsoCheckSessionResponse(var result: CrmResult<CpssSsoCheckSession>? = null,
                            var response: Response? = null)
