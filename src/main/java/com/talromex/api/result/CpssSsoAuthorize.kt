/*
 * Gson maps an SSO authorize response into this class: a session ID, a link-status flag, keyed URL
 * entries and paging numbers.
 */
package com.talromex.api.result

import com.google.gson.annotations.SerializedName

data class CpssSsoAuthorize(
    /** セッションID */
    @SerializedName("cpssid") val cpssId: String?,
    /** 会員の確認結果 "0": 未連携　"1": 連携済 */
    @SerializedName("accounted") val accounted: String?,
    @SerializedName("url") val url: Map<String, com.talromex.api.result.Url>?,
    @SerializedName("pages") val pages: Int?,
    @SerializedName("page") val page: Int?
)
