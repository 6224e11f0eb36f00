package io.selmelor.wovnkt

import android.view.Menu

/**
 * Menu translation runnable
 *
 * Class to call swapper in UI thread
 *
 * @property [instance] [WovnInstance]
 * @property [lang] Selected language object
 * @property [menu] [Menu]
 * @property [originalTranslationMapForSwap] Original translation map for swap
 * @property [translatedMap] Translated map
 */
class WovnInstanceTranslateMenuInlinedRunInMainThreadClosure(private val instance: WovnInstance, private val lang: Lang, private val menu: Menu,
                              private val originalTranslationMapForSwap: MutableMap<String, String>,
                              private val translatedMap: MutableMap<String, String>
) : Runnable {
    override fun run() {
        instance.swapper.swap(lang, menu, originalTranslationMapForSwap, translatedMap)
    }
}
