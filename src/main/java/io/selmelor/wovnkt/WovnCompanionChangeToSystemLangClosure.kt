/*
 * Awaits the Wovn instance, when set, and switches it to the system language.
 */
package io.selmelor.wovnkt

import kotlinx.coroutines.CoroutineScope

internal class WovnCompanionChangeToSystemLangClosure : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    Wovn.wovnInstance?.await()?.changeToSystemLang()
  }
}
