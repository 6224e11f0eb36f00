/*
 * Records which screen name each view and each menu belongs to, in weakly keyed maps guarded by a
 * per-map lock. Snapshots return copies, optionally filtered to a set of screen names, so callers
 * can iterate without holding the lock.
 */
package io.selmelor.wovnkt.scraping

import android.view.Menu
import android.view.View
import java.util.WeakHashMap

class ScreenRegistry {
    val viewScreens = WeakScreenMap<View>()
    val menuScreens = WeakScreenMap<Menu>()

    /**
     * These are the same map objects as viewScreens and menuScreens, not copies.
     */
    val viewScreen = viewScreens
    val menuScreen = menuScreens

    class WeakScreenMap<T> {
        private val locker = Any()
        private var screenMap = WeakHashMap<T, String>()

        fun snapshot() : Map<T, String> = synchronized(locker) {
            WeakHashMap(screenMap)
        }

        fun getSnapshot(screens: Set<String>) : Map<T, String> = synchronized(locker) {
            WeakHashMap<T, String>(
                screenMap.filterValues { screens.contains(it) }
            )
        }

        operator fun set(view: T, screenName: String) = synchronized(locker) {
            screenMap[view] = screenName
        }

        fun removeScreen(view: T) {
            synchronized(locker) {
                screenMap.remove(view)
            }
        }
    }
}
