package io.selmelor.wovnkt.view.image.translation

import android.graphics.drawable.Drawable
import io.selmelor.wovnkt.Lang
import io.selmelor.wovnkt.image.ImageLoader
import java.net.URL

/**
 * Translated image that is downloaded only when it is set on a view
 */
class LazyImageTranslation(private val imageLoader: ImageLoader, private val url: URL, lang: Lang) : ImageTranslationValue {
    override fun getUrl(): URL = url

    override fun loadDrawable(num: Int?, callback: (Drawable) -> Unit) {
        imageLoader.loadImage(url, num, callback)
    }
}
