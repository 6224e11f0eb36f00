/*
 * Gathers one drawable per state set and, once all states have one, installs a StateListDrawable
 * on the ImageView. Sibling builders share the drawables map, so whichever arrives last builds the
 * list and then reports each source/url pair to the translator callback.
 */
package io.selmelor.wovnkt.scraping

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.widget.ImageView
import io.selmelor.wovnkt.Lang
import io.selmelor.wovnkt.WovnCallbackParameters

internal class StateDrawableBuilder(
        private val stateSet: IntArray,
        private val translator: ViewTranslator,
        private val view: ImageView,
        private val srcs: ArrayList<String>,
        private val urls: ArrayList<String>,
        private val drawables: LinkedHashMap<IntArray,Drawable>,
        private val states: LinkedHashMap<*,*>,
        private val lang: Lang
): (Drawable) -> Unit {

    override fun invoke(dst: Drawable) {
        this.applyDrawable(dst)
    }

    fun applyDrawable(drawable: Drawable) {
        // IntArray keys compare by identity, so only the same stateSet instance overwrites its
        // earlier entry.
        this.drawables[this.stateSet] = drawable
        // Only build the state list once a drawable has arrived for every state
        if (this.drawables.size == this.states.size) {
            val stateDrawable = StateListDrawable()
            for ((k, v) in drawables) {
                stateDrawable.addState(k, v)
            }

            view.let { v ->
                v.setImageDrawable(stateDrawable)

                // Pairs srcs and urls by index; for example, 3 srcs and 2 urls yield 2 callbacks.
                for (i in 0 until Math.min(srcs.size, urls.size)) {
                    val params = WovnCallbackParameters(v, srcs[i], urls[i], lang)
                    translator.callback(params)
                }
            }

        }
    }

}
