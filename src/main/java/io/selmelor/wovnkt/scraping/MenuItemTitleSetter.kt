/*
 * Wraps a MenuItem as a function that sets its title to the translated string it receives.
 */
package io.selmelor.wovnkt.scraping

import android.view.MenuItem

internal class MenuItemTitleSetter(private val item: MenuItem): (String) -> Unit  {

    override fun invoke(dst: String) {
        this.applyTitle(dst)
    }

    fun applyTitle(dst: String) {
        item.let { it.setTitle(dst) }
    }

}
