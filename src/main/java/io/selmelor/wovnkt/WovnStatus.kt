/*
 * Bundles two FeatureStatus values and two optional dates into one Serializable object, each
 * property set once from the constructor.
 */
package io.selmelor.wovnkt

import java.io.Serializable
import java.util.Date

class WovnStatus(initWovnApp: FeatureStatus, initOfflineMode: FeatureStatus,
                 initCacheExpired: Date?, initOfflineCacheSavedAt: Date?) : Serializable {
    val wovnApp: FeatureStatus = initWovnApp
    val offlineMode: FeatureStatus = initOfflineMode
    /**
     * Stays null whenever the caller passes null, since no default is filled in.
     */
    val cacheExpired: Date? = initCacheExpired
    val offlineCacheSavedAt: Date? = initOfflineCacheSavedAt
}
