/*
 * Holds an adapter and layout resource id so a coroutine can apply them later through the shared
 * Wovn instance.
 */
package io.selmelor.wovnkt

import android.widget.Adapter
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body for setAdapterLayoutResource
 */
internal class WovnCompanionSetAdapterLayoutResourceClosure(
        private val adapter: Adapter,
        private val resource: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Does nothing if wovnInstance or its awaited value is null.
        Wovn.wovnInstance?.await()?.setAdapterLayoutResource(adapter, resource)
    }
}
