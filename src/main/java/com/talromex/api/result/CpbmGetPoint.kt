/*
 * Gson model of a point query result: paging counters plus lists of balances and cumuluses, every
 * field nullable.
 */
package com.talromex.api.result

import com.google.gson.annotations.SerializedName

data class CpbmGetPoint(
    @SerializedName("aid") val aid: String?,
    @SerializedName("lines") val lines: Int?,
    @SerializedName("pages") val pages: Int?,
    @SerializedName("page") val page: Int?,
    @SerializedName("balance") val balance: List<CpbmBalance>?,
    @SerializedName("cumuluses") val cumuluses: List<CpbmCumulus>?
)
