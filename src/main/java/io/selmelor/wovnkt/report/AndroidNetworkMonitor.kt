/*
 * Reports a connection only when the active network is Wi‑Fi, asking the system
 * ConnectivityManager on every call.
 */
package io.selmelor.wovnkt.report

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

class AndroidNetworkMonitor(private val context: Context) : NetworkMonitor {

    override fun isConnected(): Boolean {
        // Throws instead of returning false when the connectivity service is missing or is of
        // another type.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: throw IllegalStateException("No connectivity manager present")
        val connected: Boolean
        // API 23 and later read the active network's capabilities; older versions fall back to the
        // NetworkInfo type and its connected flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activeNetwork = manager.activeNetwork
            val capabilities = activeNetwork?.let(manager::getNetworkCapabilities)
            connected = capabilities != null &&
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        } else {
            connected = manager.activeNetworkInfo?.let {
                it.isConnected && it.type == ConnectivityManager.TYPE_WIFI
            } ?: false
        }
        return connected
    }
}
