package com.talromex.api.crm.cpss.response

import com.talromex.api.result.CpssSsoLogoutAll
import com.talromex.api.result.CrmResult
import retrofit.client.Response

/**
 * ワンタイムID検証＆全ログアウトAPIのレスポンスを保持するクラス
 */
class SsoLogoutAllResponse(var result: CrmResult<CpssSsoLogoutAll>? = null,
                           var response: Response? = null)
