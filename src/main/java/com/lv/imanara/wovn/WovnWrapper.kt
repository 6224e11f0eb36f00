/*
 * Wraps the WOVN SDK. Creating an instance switches WOVN to the system language. An instance can
 * then translate views under its screen name or supply a string client asynchronously. Static
 * helpers report initialization and mark views to be skipped.
 */
package com.lv.imanara.wovn

import android.util.Log
import android.view.View
import io.selmelor.wovnkt.FeatureStatus
import io.selmelor.wovnkt.Wovn
import io.selmelor.wovnkt.extensions.ignore.wovnIgnore
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * WOVN対応ヘルパークラス
 *
 */
class WovnWrapper(val screen: String = "Unknown") {

    init {
        Wovn.changeToSystemLang()
    }

    /**
     * 多言語対応処理:View
     * @param view  多言語対象とするview
     */
    fun translate(view: View?) {
        if (view == null) return
        Wovn.translateView(view, screen)
    }

    suspend fun client(): WovnWrapperClient {
        // Suspends until Wovn.async invokes its callback, then resumes with that WovnClient
        // wrapped.
        return suspendCoroutine { continuation ->
            Wovn.async {
                continuation.resume(WovnWrapperClient(it))
            }
        }
    }

    companion object {
        /**
         * 初期化したか否か

         */
        fun isInitialized() : Boolean {
            Log.d("WovnWrapper", "isInitialized:" + Wovn.getWovnStatus().wovnApp)
            // Any status other than notInitialized counts as initialized.
            return Wovn.getWovnStatus().wovnApp != FeatureStatus.notInitialized
        }

        /**
         * 翻訳を無視するViewの設定
         *
         * @param [view] 対象View
         * @param [bool] 翻訳を無視するかどうか
         */
        fun setWovnIgnore(view : View?, bool : Boolean) {
            view?.wovnIgnore = bool
        }
    }
}
