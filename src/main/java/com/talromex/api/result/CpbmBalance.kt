/*
 * Gson model of one point type's balance.
 */
package com.talromex.api.result

import com.google.gson.annotations.SerializedName

/**
 * Point counts arrive as strings. available and unavailable have no defaults, while ptype, name
 * and desc default to null.
 */
data class CpbmBalance(
        @SerializedName("ptype") var ptype: String? = null,                     // ポイントタイプ
        @SerializedName("available") var available: String,                  // ポイントタイプ：利用可能ポイント数
        @SerializedName("unavailable") var unavailable: String,                 // ポイントタイプ：利用不可ポイント数
        @SerializedName("name") var name: String? = null,          // ポイントタイプの名前
        @SerializedName("desc") var desc: String? = null
)
