/*
 * Request body for the member-status call, serialized as lvid and ptypes.
 */
package com.talromex.api.lv.request

import com.google.gson.annotations.SerializedName

data class GetMemberStatusRequest (
        @SerializedName("lvid") var lvid: String,
        @SerializedName("ptypes") var ptypes: String
)
