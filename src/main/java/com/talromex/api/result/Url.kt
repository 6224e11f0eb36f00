/*
 * Holds four optional URL strings that Gson fills from the JSON keys return, error, timeout and
 * keepalive.
 */
package com.talromex.api.result

import com.google.gson.annotations.SerializedName

data class Url (

  @SerializedName("return")       val returnUrl        : String?,
  @SerializedName("error")        val error        : String?,
  @SerializedName("timeout")      val timeout      : String?,
  @SerializedName("keepalive")    val keepAlive    : String?

)
