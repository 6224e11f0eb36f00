package io.selmelor.wovnkt

import io.selmelor.wovnkt.view.image.translation.ImageTranslationValue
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
internal class WovnInstanceTranslateViewInlinedRunInMainThreadClosure(private val instance: WovnInstance, private val lang: Lang, private val view: View,
                              private val originalTranslationMapForSwap: Map<String, String>,
                              private val translatedMap: Map<String, ImageTranslationValue>
) : Runnable {
    override fun run() {
        instance.swapper.translateViewWithMaps(lang, view, originalTranslationMapForSwap, translatedMap)
    }
}
