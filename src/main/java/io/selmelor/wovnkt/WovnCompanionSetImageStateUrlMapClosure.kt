/*
 * Holds an image view and its state-to-URL map so a coroutine can apply them later through the
 * shared Wovn instance.
 */
package io.selmelor.wovnkt

import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body for setImageStateUrlMap
 */
internal class WovnCompanionSetImageStateUrlMapClosure(
        private val view: ImageView,
        private val map: LinkedHashMap<IntArray, String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Does nothing if wovnInstance or its awaited value is null.
        Wovn.wovnInstance?.await()?.setImageStateUrlMap(view, map)
    }
}
