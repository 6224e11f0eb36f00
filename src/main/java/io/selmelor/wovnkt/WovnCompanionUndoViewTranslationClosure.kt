package io.selmelor.wovnkt

import android.view.View
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that undoes a view translation and reverts it to the original state.
 */
internal class WovnCompanionUndoViewTranslationClosure(
    private val view: View
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        Wovn.wovnInstance?.await()?.undoViewTranslation(view)
    }
}
