/*
 * Holds one social account record that Gson maps from JSON, with each property bound to its
 * snake_case key through SerializedName.
 */
package com.talromex.api.result

import com.google.gson.annotations.SerializedName

/**
 * Every field except link is a nullable String, and link defaults to false when this is built
 * directly in Kotlin.
 */
data class SocialAccount (

  @SerializedName("link")             val link             : Boolean = false,
  @SerializedName("type")             val type             : String?,
  @SerializedName("uid")              val uid              : String?,
  @SerializedName("sts")              val sts              : String?,
  @SerializedName("last_auth")        val last_auth        : String?,
  @SerializedName("last_auth_date")   val last_auth_date   : String?

)
