package io.selmelor.wovnkt

import android.view.View

/**
 * View translation runnable
 *
 * Class to call swapper in UI thread
 *
 * @property [instance] [WovnInstance]
 * @property [lang] Selected language object
 * @property [view] [View]
 * @property [originalTranslationMapForSwap] Original translation map for swap
 * @property [translatedMap] Translated map
 */
class WovnInstanceTranslateViewInlinedRunInMainThreadClosure(private val instance: WovnInstance, private val lang: Lang, private val view: View,
                              private val originalTranslationMapForSwap: MutableMap<String, String>,
                              private val translatedMap: MutableMap<String, String>
) : Runnable {
    override fun run() {
        instance.swapper.swap(lang, view, originalTranslationMapForSwap, translatedMap)
    }
}
