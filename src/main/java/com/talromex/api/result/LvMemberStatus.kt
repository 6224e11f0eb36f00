/*
 * Gson maps a member status record into this class, with its rank, balance and linked social
 * accounts.
 */
package com.talromex.api.result

import com.google.gson.annotations.SerializedName

/**
 * Rank and balance default to null, so a missing number stays distinct from zero.
 */
data class LvMemberStatus(
    @SerializedName("aid") val aid: String = "",
    @SerializedName("lvid") val lvid: String = "",
    @SerializedName("sts") val sts: String? = "",
    @SerializedName("rank") val rank: Int? = null,
    @SerializedName("rankname") val rankName: String? = "",
    @SerializedName("balance") val balance: Int? = null,
    @SerializedName("social_account") val social_account: List<com.talromex.api.result.SocialAccount>? = null
)
