/*
 * Wraps the single pair otid=<value> in a CrmTypedOutput, the body for checking a one-time ID and
 * whether a web session exists.
 */
package com.talromex.api.crm.cpss.request

import com.talromex.api.crm.CrmTypedOutput

/**
 * ワンタイムID検証(セッション有無確認)
 *
 * ワンタイムID(otidA)の検証と、WEBセッションの存否確認を行います。
 *
 * @param otid ワンタイムID(必須です)
 */
data class SsoCheckSessionRequest(val otid: String) {

    fun value(): CrmTypedOutput {
        val s = "otid=$otid"
        return CrmTypedOutput(s)
    }
}
