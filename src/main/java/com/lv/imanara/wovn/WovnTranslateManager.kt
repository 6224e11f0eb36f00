/*
 * Collects strings per screen name and later hands them to WOVN for translation. append
 * accumulates text under a screen key. translationView drains the singleton's pending map: for
 * each screen it builds a LinearLayout of TextViews on the main scope and passes it to
 * WovnWrapper.translate.
 */
package com.lv.imanara.wovn

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * WovnTranslateManager:WOVNの多言語対応用ヘルパー
 *
 */
class WovnTranslateManager {

    private var needTranslate = mutableMapOf<String, MutableList<String>>()

    companion object {
        private var instance: WovnTranslateManager? = null

        fun getInstance(): WovnTranslateManager =
            (instance ?: synchronized(this) {
                instance ?: WovnTranslateManager().also { instance = it }
            })
    }

    /**
     * ビューの翻訳処理
     */
    fun translationView(context: Context) {
        // Entries are removed as they are visited, so a later call translates only text appended
        // since. Each launched coroutine keeps its own reference to its removed list.
        val iterator = needTranslate.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val screen = entry.key
            val translateList: List<String> = entry.value
            val wovn = WovnWrapper(screen)
            MainScope().launch {
                val linearLayout = LinearLayout(context)
                for (translate in translateList) {
                    val textView = TextView(context)
                    textView.text = translate
                    linearLayout.addView(textView)
                }

                wovn.translate(linearLayout)
            }
            iterator.remove()
        }
    }

    fun append(screen: String, list: List<String>) {
        // Duplicates are kept. Appending ["A"] twice for one screen yields ["A", "A"].
        val translationdData = needTranslate.get(screen) ?: mutableListOf()
        translationdData.addAll(list)
        needTranslate[screen] = translationdData
    }
}
