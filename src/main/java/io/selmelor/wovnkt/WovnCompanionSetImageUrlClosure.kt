/*
 * Holds an image view and URL so a coroutine can set the image later through the shared Wovn
 * instance.
 */
package io.selmelor.wovnkt

import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body for setImageUrl
 */
internal class WovnCompanionSetImageUrlClosure(
        private val view: ImageView,
        private val url: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Skipped if wovnInstance or its awaited value is null.
        Wovn.wovnInstance?.await()?.setImageUrl(view, url)
    }
}
