package io.selmelor.wovnkt

import android.view.View
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that translates a view with the specified string.
 */
internal class WovnCompanionTranslateViewClosure(
    private val view: View,
    private val text: String?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        Wovn.wovnInstance?.await()?.translateView(view, text)
    }
}
