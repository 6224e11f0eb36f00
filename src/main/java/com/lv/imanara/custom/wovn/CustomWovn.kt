/*
 * Translates text through a WovnWrapper bound to one window id. A View goes straight to the
 * wrapper. Each suspend overload calls client() once and translates setting items, tab titles, a
 * single string or map values. After translating, it reads the client's needTranslationList and
 * appends it to the WovnTranslateManager singleton under the wrapper's screen. Every overload
 * keeps this order: translate first, then append.
 */
package com.lv.imanara.custom.wovn

import android.view.View
import com.lv.imanara.core.module.data.ModuleSettingListItem
import com.lv.imanara.core.module.data.TabBarItemData
import com.lv.imanara.wovn.WovnTranslateManager
import com.lv.imanara.wovn.WovnWrapper

class CustomWovn(windowId: String) {
    interface FetchInitializerListener {
        /**
         * Call when the initialize of [CustomWovn] has been completed.
         */
        fun onComplete()
    }

    interface FetchListener {
        /**
         * 取得完了時に呼ばれる
         *
         * @param text 取得した文字列
         */
        fun onComplete(text: CharSequence)
    }

    /**
     * Built once per instance; its screen is the key under which every overload appends to the
     * manager.
     */
    private val wovn = WovnWrapper(windowId)

    fun translate(view: View?) {
        // A null view is skipped without any call to the wrapper.
        if (view == null) {
            return
        }
        wovn.translate(view)
    }

    /**
     * 設定項目の一括翻訳処理
     */
    suspend fun translate(list: ArrayList<ModuleSettingListItem>) {
        val wovnClient = wovn.client()
        for (item in list) {
            // Items are overwritten in place, so the caller's list changes and nothing is
            // returned.
            item.value = wovnClient.translate(item.value)
            item.name = wovnClient.translate(item.name)
        }
        // Read only after the loop, so it covers every translate call made on this client.
        val translationList = wovnClient.needTranslationList
        val manager = WovnTranslateManager.getInstance()
        manager.append(wovn.screen, translationList)
    }
    /**
     * タブバー項目の一括翻訳処理
     */
    suspend fun translate(list: List<TabBarItemData>) {
        val wovnClient = wovn.client()
        for (item in list) {
            item.title = wovnClient.translate(item.title)
        }
        val translationList = wovnClient.needTranslationList
        val manager = WovnTranslateManager.getInstance()
        manager.append(wovn.screen, translationList)
    }

    /**
     * 単一のプロパティの翻訳処理
     */
    suspend fun translate(string: String): String {
        val wovnClient = wovn.client()
        // Falls back to the input string when the client returns null.
        val translated = wovnClient.translate(string) ?: string
        val translationList = wovnClient.needTranslationList
        val manager = WovnTranslateManager.getInstance()
        manager.append(wovn.screen, translationList)
        return translated
    }

    /**
     * マップの値の翻訳処理
     */
    suspend fun translate(map: Map<String, String>): Map<String, String> {
        val wovnClient = wovn.client()
        // A new LinkedHashMap keeps the input's key order and leaves the input map unchanged.
        val hashMap: MutableMap<String, String> = LinkedHashMap()
        for (element in map) {
            hashMap[element.key] = wovnClient.translate(element.value) ?: element.value
        }
        val translationList = wovnClient.needTranslationList
        val manager = WovnTranslateManager.getInstance()
        manager.append(wovn.screen, translationList)
        return hashMap
    }
}
