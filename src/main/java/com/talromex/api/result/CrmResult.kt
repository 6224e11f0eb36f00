package com.talromex.api.result

import com.google.gson.annotations.SerializedName

/**
 * CRMAPIレスポンスクラス
 */
class CrmResult<T>(
    // ステータス result:処理結果成功、failed：エラー
    @SerializedName("status") val status: String?,
    // メッセージエラーなどの場合に返却（成功時は無し）
    @SerializedName("msg") val msg: String?,
    // トランザクションID
    @SerializedName("transid") val transid: String?,
    // エラーコード（エラー時のみ返却）
    @SerializedName("code") val code: String?,
    // APIのデータ
    @SerializedName("result") val result: T?
)
