/*
 * Holds at most one pending position and one pending id per adapter in two process-wide weakly
 * keyed maps. A put stores a value, and the matching pop returns it once and then removes it, so a
 * second pop gives null.
 */
package io.selmelor.wovnkt.adapter

import android.widget.Adapter
import java.util.WeakHashMap

class AdapterCache {
    companion object {
        /**
         * Weakly keyed by adapter; an entry is removed once it is popped
         */
        var mAdapterPositions: WeakHashMap<Adapter, Int?> =
            WeakHashMap()

        var mAdapterIds: WeakHashMap<Adapter, Int?> =
            WeakHashMap()

        /**
         * Returns null both when nothing was stored and when null itself was stored, since the map
         * accepts null values.
         */
        fun popAdapterPosition(adapter: Adapter): Int? {
            val position = mAdapterPositions[adapter]
            mAdapterPositions.remove(adapter)

            return position
        }

        fun putAdapterPosition(adapter: Adapter, position: Int?) {
            mAdapterPositions[adapter] = position
        }

        fun popAdapterId(adapter: Adapter): Int? {
            val id = mAdapterIds[adapter]
            mAdapterIds.remove(adapter)

            return id
        }

        fun putAdapterId(adapter: Adapter, id: Int?) {
            mAdapterIds[adapter] = id
        }
    }
}
