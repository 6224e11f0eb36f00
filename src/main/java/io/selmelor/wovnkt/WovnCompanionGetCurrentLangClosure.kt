/*
 * Awaits the Wovn instance, when set, and returns its current language, otherwise null.
 */
package io.selmelor.wovnkt

import kotlinx.coroutines.CoroutineScope

internal class WovnCompanionGetCurrentLangClosure : suspend (CoroutineScope) -> Lang? {
  override suspend fun invoke(scope: CoroutineScope): Lang? {
    return Wovn.wovnInstance?.await()?.currentLang
  }
}
