package io.selmelor.wovnkt

import io.selmelor.wovnkt.view.image.translation.ImageTranslationValue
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
internal class WovnInstanceTranslateMenuInlinedRunInMainThreadClosure(private val instance: WovnInstance, private val lang: Lang, private val menu: Menu,
                              private val originalTranslationMapForSwap: Map<String, String>,
                              private val translatedMap: Map<String, ImageTranslationValue>
) : Runnable {
    override fun run() {
        instance.swapper.translateMenuWithMaps(lang, menu, originalTranslationMapForSwap, translatedMap)
    }
}
