/*
 * Translates the held text inside a coroutine once the shared Wovn instance is awaited.
 */
package io.selmelor.wovnkt

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body for translate
 */
internal class WovnCompanionTranslateClosure(
        private val text: String
) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? {
        // Returns null if wovnInstance or its awaited value is null.
        return Wovn.wovnInstance?.await()?.translate(text)
    }
}
