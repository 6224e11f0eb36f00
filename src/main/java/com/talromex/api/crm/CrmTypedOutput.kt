/*
 * Sends a prepared string with a form-urlencoded UTF-8 content type; the pairs must already be
 * encoded by the caller.
 */
package com.talromex.api.crm

import retrofit.mime.TypedString

/**
 * CRM APIのフォーム形式リクエストボディ(k=v&k2=v2)
 */
class CrmTypedOutput(body: String) : TypedString(body) {
    override fun mimeType(): String {
        return "application/x-www-form-urlencoded; charset=UTF-8"
    }
}
