/*
 * Wraps a Switch as a function that sets its off text to a translated string and then sets the
 * shared changed reference to true.
 */
package io.selmelor.wovnkt.scraping

import android.widget.Switch
import java.util.concurrent.atomic.AtomicReference

internal class SwitchTextOffSetter(
        private val switchView: Switch,
        private val changed: AtomicReference<Boolean?>): (String) -> Unit {

    override fun invoke(dst: String) {
        this.applyTextOff(dst)
    }

    fun applyTextOff(dst: String) {
        this.switchView.let { it.setTextOff(dst) }
        changed.let { it.set(true) }
    }

}
