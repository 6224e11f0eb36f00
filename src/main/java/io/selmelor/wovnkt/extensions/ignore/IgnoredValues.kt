/*
 * Tracks which views are excluded from translation in a weakly keyed map, so an entry drops out
 * once its view is collected; marking a view also reverts its translation.
 */
package io.selmelor.wovnkt.extensions.ignore

import android.view.View
import io.selmelor.wovnkt.Wovn
import java.util.WeakHashMap

class IgnoredValues {
    companion object {

        internal var ignoredViews = WeakHashMap<View, Boolean>()

        fun isIgnored(view: View): Boolean = ignoredViews[view] ?: false

        fun setIgnore(view: View) {
            ignoredViews[view] = true
            Wovn.undoViewTranslation(view)
        }

        fun setUnignored(view: View) {
            ignoredViews.remove(view)
        }
    }
}
