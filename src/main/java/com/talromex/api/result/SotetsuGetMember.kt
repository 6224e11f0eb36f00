package com.talromex.api.result

import com.google.gson.annotations.SerializedName

/**
 * 会員情報取得(CMMM get_member)の結果。cls=SHPではホテル情報(di_jp/di_en)を返す
 */
data class SotetsuGetMember(
    @SerializedName("rank") val rank: String? = null,                     // 会員ランク
    @SerializedName("number1") val number1: Long? = null,                 // 累計ポイント
    @SerializedName("number4") val number4: String? = null,
    @SerializedName("stayDaysProg") val stayDaysProg: String? = null,     // 宿泊日数の進捗
    @SerializedName("p_stayed") val p_stayed: String? = null,             // 事前チェックイン
    @SerializedName("p_hotelCode") val p_hotelCode: String? = null,       // 宿泊ホテルコード
    @SerializedName("s_stayed") val s_stayed: String? = null,             // 滞在中 "1"
    @SerializedName("s_hotelName") val s_hotelName: String? = null,
    @SerializedName("s_roomNum") val s_roomNum: String? = null,
    @SerializedName("s_checkInDate") val s_checkInDate: String? = null,
    @SerializedName("s_checkOutDate") val s_checkOutDate: String? = null,
    @SerializedName("s_stayDays") val s_stayDays: String? = null,
    @SerializedName("s_guests") val s_guests: String? = null,
    @SerializedName("s_hotelTel") val s_hotelTel: String? = null,
    @SerializedName("s_hotelAddr") val s_hotelAddr: String? = null,
    @SerializedName("s_smartKeyBasic") val s_smartKeyBasic: String? = null,     // スマートキー
    @SerializedName("s_smartKeyExtend1") val s_smartKeyExtend1: String? = null,
    @SerializedName("s_smartKeyExtend2") val s_smartKeyExtend2: String? = null,
    @SerializedName("di_jp") val di_jp: String? = null,                   // ダイレクトイン(日本語)
    @SerializedName("di_en") val di_en: String? = null                    // ダイレクトイン(英語)
)
