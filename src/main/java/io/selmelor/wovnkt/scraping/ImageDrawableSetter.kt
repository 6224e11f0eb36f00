/*
 * Wraps an ImageView as a one-argument function, so a translated drawable delivered later is set
 * as the view's image.
 */
package io.selmelor.wovnkt.scraping

import android.graphics.drawable.Drawable
import android.widget.ImageView

internal class ImageDrawableSetter(private val view: ImageView) : (Drawable) -> Unit {

    override fun invoke(dst: Drawable) {
        this.applyDrawable(dst)
    }

    fun applyDrawable(drawable: Drawable) {
        view.let { it.setImageDrawable(drawable) }
    }
}
