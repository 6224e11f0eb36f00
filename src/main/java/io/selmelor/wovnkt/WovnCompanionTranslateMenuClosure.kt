/*
 * Holds a menu and optional text so a coroutine can translate the menu later through the shared
 * Wovn instance.
 */
package io.selmelor.wovnkt

import android.view.Menu
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body for translateMenu
 */
internal class WovnCompanionTranslateMenuClosure(
        private val menu: Menu,
        private val text: String?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Skipped if wovnInstance or its awaited value is null; null text is passed on.
        Wovn.wovnInstance?.await()?.translateMenu(menu, text)
    }
}
