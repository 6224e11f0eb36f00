/*
 * Awaits the Wovn instance and asks it for the given view's image URL, or yields null without one.
 */
package io.selmelor.wovnkt

import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope

internal class WovnCompanionImageUrlClosure(
  private val view: ImageView
) : suspend (CoroutineScope) -> String? {
  override suspend fun invoke(scope: CoroutineScope): String? =
      Wovn.wovnInstance?.await()?.imageUrl(view)
}
