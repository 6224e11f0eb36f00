/*
 * Captures a menu and its activity as a suspend function that passes them to translateMenu once
 * awaited.
 */
package io.selmelor.wovnkt

import android.app.Activity
import android.view.Menu
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body for translateMenu with an activity
 */
internal class WovnCompanionTranslateMenuInActivityClosure(
        private val menu: Menu,
        private val activity: Activity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends here until await returns; a null at either step skips the translation.
        Wovn.wovnInstance?.await()?.translateMenu(menu, activity)
    }
}
