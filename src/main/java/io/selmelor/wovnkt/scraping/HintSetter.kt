/*
 * Used as a (String) -> Unit callback, it sets the received string as the TextView's hint, then
 * sets the shared AtomicReference to true so holders can see a change occurred.
 */
package io.selmelor.wovnkt.scraping

import android.widget.TextView
import java.util.concurrent.atomic.AtomicReference

internal class HintSetter(private val view: TextView, private val changed: AtomicReference<Boolean?>): (String) -> Unit  {

    override fun invoke(dst: String) {
        this.applyHint(dst)
    }

    fun applyHint(dst: String) {
        view.let { it.setHint(dst) }
        changed.let { it.set(true) }
    }

}
