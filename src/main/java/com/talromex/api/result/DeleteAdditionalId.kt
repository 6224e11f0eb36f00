/*
 * Gson maps the result of deleting a linked ID into this class: the reservation and remote IDs,
 * the linked service, the member number and status, the link dates, and an OK/NG outcome.
 */
package com.talromex.api.result

import com.google.gson.annotations.SerializedName

/**
 * Every field is a String with an empty default, so codes and dates stay raw text for callers.
 */
data class DeleteAdditionalId(
    /** 予約ID */
  @SerializedName("rid") val rid: String = "",
    /** Amexの場合リモートID <br>それ以外は固定で"0" */
  @SerializedName("aid") val aid: String = "",
    /** 連携サービス01:Expedia, 02:JAL, 03:Rakuten,99:指定なし */
  @SerializedName("idType") val idType: String = "",
    /** adt番号（CRMのadt） */
  @SerializedName("adtid") val adtid: String = "",
    /** 会員ステータス0:会員解除, 1:会員アクティブ, 9:不明 */
  @SerializedName("adtsts") val adtsts: String = "",
    /** 連携日時YYYYMMDDhhmmss */
  @SerializedName("pwModDate") val pwModDate: String = "",
    /** 連携日 */
  @SerializedName("activation") val activation: String = "",
    /** 連携解除日 */
  @SerializedName("invaridation") val invaridation: String = "",
    /** 処理結果 OK:成功、NG:失敗 */
  @SerializedName("comment") val comment: String = ""
)
