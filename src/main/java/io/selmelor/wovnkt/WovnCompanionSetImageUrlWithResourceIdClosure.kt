/*
 * Captures an image view, a URL and a resource id as a suspend function that passes them to
 * setImageUrl after awaiting.
 */
package io.selmelor.wovnkt

import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body for setImageUrl with a resource id
 */
internal class WovnCompanionSetImageUrlWithResourceIdClosure(
        private val view: ImageView,
        private val url: String,
        private val resourceId: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A null wovnInstance or a null await result skips the call without error.
        Wovn.wovnInstance?.await()?.setImageUrl(view, url, resourceId)
    }
}
