/*
 * Translates single strings through a WovnClient and records any string that has no translation.
 */
package com.lv.imanara.wovn

import android.util.Log
import io.selmelor.wovnkt.WovnClient

/**
 * WOVN対応ヘルパークラスクライアント
 *
 */
class WovnWrapperClient(private val client: WovnClient) {
    val needTranslationList = mutableListOf<String>()

    fun translate(string: String?): String? {
        // Null, empty or whitespace-only input is returned unchanged. For example, "  " trims to
        // empty, and null makes the comparison true, so both skip the lookup.
        if (string?.trim()?.isEmpty() != false) return string

        val translate = client.translate(string) ?: run {
            //新規で翻訳されてないもの
            Log.d("WovnWrapperClient", "翻訳未登録:" + string)
            needTranslationList.add(string)
            return string
        }

        Log.d("WovnWrapperClient", "翻訳前:" + string + " 翻訳後:" + translate)
        return translate
    }
}
