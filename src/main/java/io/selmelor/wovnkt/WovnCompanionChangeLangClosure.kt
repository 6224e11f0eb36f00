/*
 * Suspending callable that awaits the shared Wovn instance, when set, and changes its language.
 */
package io.selmelor.wovnkt

import kotlinx.coroutines.CoroutineScope

internal class WovnCompanionChangeLangClosure(
  private val lang: Lang
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    Wovn.wovnInstance?.await()?.changeLang(lang)
  }
}
