/*
 * Wraps a TextView as a function that sets its text to a translated string and then sets the
 * shared changed reference to true.
 */
package io.selmelor.wovnkt.scraping

import android.widget.TextView
import java.util.concurrent.atomic.AtomicReference

internal class TextViewSetter(private val view: TextView, private val changed: AtomicReference<Boolean?>): (String) -> Unit  {

    override fun invoke(dst: String) {
        this.applyText(dst)
    }

    fun applyText(dst: String) {
        view.let { it.setText(dst) }
        changed.let { it.set(true) }
    }

}
