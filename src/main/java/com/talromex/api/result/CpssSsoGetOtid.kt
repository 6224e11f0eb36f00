/*
 * Gson maps the aid and otid strings of a response into this class.
 */
package com.talromex.api.result

import com.google.gson.annotations.SerializedName

data class CpssSsoGetOtid(
    @SerializedName("aid") val aid: String? = "",
    @SerializedName("otid") val otid: String? = ""
)
