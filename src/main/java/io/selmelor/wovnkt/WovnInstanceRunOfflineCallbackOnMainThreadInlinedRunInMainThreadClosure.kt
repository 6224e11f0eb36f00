package io.selmelor.wovnkt

/**
 * Offline callback runnable
 *
 * Class to invoke callback in UI thread
 *
 * @property [callback] Callback format
 * @property [parameters] Parameters
 */
class WovnInstanceRunOfflineCallbackOnMainThreadInlinedRunInMainThreadClosure(private val callback: (WovnActivateOfflineProgressParameters) -> Unit,
                              private val parameters: WovnActivateOfflineProgressParameters
) : Runnable {
    override fun run() {
        callback(parameters)
    }
}
