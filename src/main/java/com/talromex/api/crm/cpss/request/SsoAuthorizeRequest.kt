/*
 * Builds the request body for the one-time ID check by wrapping a single otid=<value> pair in a
 * CrmTypedOutput.
 */
package com.talromex.api.crm.cpss.request

import com.talromex.api.crm.CrmTypedOutput

/**
 * 認証済みワンタイムID検証 API
 *
 * 認証済みワンタイムID(otidA)の検証を行います。
 *
 * @param otid ワンタイムID(必須です)
 */
data class SsoAuthorizeRequest(val otid: String) {

    /**
     * The body always holds just this one pair; for example, otid "abc" yields "otid=abc".
     */
    fun value(): CrmTypedOutput {
        val s = "otid=$otid"
        return CrmTypedOutput(s)
    }
}
