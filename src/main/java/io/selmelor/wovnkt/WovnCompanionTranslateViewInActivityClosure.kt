package io.selmelor.wovnkt

import android.app.Activity
import android.view.View
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that translates a view within the given activity.
 */
internal class WovnCompanionTranslateViewInActivityClosure(
    private val view: View,
    private val activity: Activity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Waits for the shared instance before translating the view. Does nothing without one.
        Wovn.wovnInstance?.await()?.translateView(view, activity)
    }
}
