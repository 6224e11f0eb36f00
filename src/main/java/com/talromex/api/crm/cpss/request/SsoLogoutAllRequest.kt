/*
 * Wraps the single pair otid=<value> in a CrmTypedOutput, the body for the one-time ID check with
 * full logout.
 */
package com.talromex.api.crm.cpss.request

import com.talromex.api.crm.CrmTypedOutput

/**
 * ワンタイムID検証＆全ログアウト
 *
 * ワンタイムID(otidA)の検証と、全ログアウトを行います。
 *
 * @param otid ワンタイムID(必須です)
 */
data class SsoLogoutAllRequest(val otid: String) {

    fun value(): CrmTypedOutput {
        val s = "otid=$otid"
        return CrmTypedOutput(s)
    }
}
