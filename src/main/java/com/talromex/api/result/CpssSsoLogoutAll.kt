package com.talromex.api.result

import com.google.gson.annotations.SerializedName

/**
 * CPSS全ログアウトのレスポンス
 */
data class CpssSsoLogoutAll(
    @SerializedName("result") val result: String? = ""
)
