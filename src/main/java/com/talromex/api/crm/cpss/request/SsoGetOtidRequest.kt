/*
 * Builds the one-time ID request body from the member number, then appends the optional stss and
 * idTypes pairs in that order.
 */
package com.talromex.api.crm.cpss.request

import android.text.TextUtils
import com.talromex.api.crm.CrmTypedOutput

/**
 * ワンタイムID払い出しAPI
 *
 * ワンタイムID(otidA)を払い出します。
 *
 * @param aid 会員番号(必須です)
 * @param stss stss パラメータ(オプションです)
 * @param idTypes 識別番号の種別(オプションです)
 */
data class SsoGetOtidRequest(val aid: String,
                             val stss: String? = null,
                             val idTypes: String? = null) {

    fun value(): CrmTypedOutput {
        var s = "aid=$aid"
        // Null and empty values both skip their pair. For example, aid=1, stss="" and idTypes="x"
        // give aid=1&idTypes=x.
        if (stss != null && !TextUtils.isEmpty(stss)) {
            s = "$s&stss=$stss"
        }
        val s1 = if (idTypes != null && !TextUtils.isEmpty(idTypes)) "$s&idTypes=$idTypes" else s
        return CrmTypedOutput(s1)
    }
}
