/*
 * Exposes the ignore flag as a View property and checks whether a view or any ancestor view is
 * ignored.
 */
package io.selmelor.wovnkt.extensions.ignore

import android.view.View

var View.wovnIgnore
    get() = IgnoredValues.isIgnored(this)
    set(value) {
        if (value) {
            IgnoredValues.setIgnore(this)
        } else {
            IgnoredValues.setUnignored(this)
        }
    }

fun View.hasWovnIgnoreIncludeParents(): Boolean {
    var view = this

    // Climbs parents until one is ignored; reaching a parent that is not a View ends the search
    // with false.
    while ( ! view.wovnIgnore ) {
        val parent = view.parent

        if (parent is View) {
            view = parent
        } else {
            return false
        }
    }

    return true
}
