/*
 * Loads a Drawable from a URL, keeps it in a per-URL map and hands it to a callback. loadImage
 * answers from the map when it can. Otherwise it gives an ImageTask (the injected one or a new
 * DrawableTask) the context and a callback that stores the result before passing it on, then
 * starts the task. DrawableTask fetches the URL content in the background and decodes SVG through
 * an optional class or other images with BitmapFactory. Null results never reach the callback, so
 * failed loads are neither cached nor reported.
 */
package io.selmelor.wovnkt.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.util.DisplayMetrics

import io.selmelor.wovnkt.Logger

import java.io.IOException
import java.io.InputStream
import java.net.URL

class ImageLoader(private val context: Context? = null, private val task: ImageTask? = null) {
    private val cache = mutableMapOf<URL, Drawable>()
    /**
     * Used when the caller passes a null density.
     */
    private val defaultDensity = DisplayMetrics.DENSITY_DEFAULT
    fun loadImage(url: URL, density: Int?, callback: (Drawable) -> Unit) {
        val cached = cache[url]
        if (cached != null) {
            callback(cached)
            return
        }

        // An injected task is reused for every uncached call, while the default path builds a
        // fresh DrawableTask each time, since an AsyncTask executes only once.
        val t = task ?: DrawableTask()
        t.setContext(context)
        // Context and callback must be set before start, because the task reads them while
        // decoding and on completion.
        t.setCallback {
            cache[url] = it
            callback(it)
        }
        t.start(ImageRequest(url, density ?: defaultDensity))
    }

    private class DrawableTask : AsyncTask<ImageRequest, Unit, Drawable?>(), ImageTask {
        private var context: Context? = null
        private var callback: ((Drawable) -> Unit)? = null

        // The SVG loader is optional and is looked up by reflection.
        private fun decodeSvg(stream: InputStream): Drawable? {
            try {
                // If the class is absent, the caught ClassNotFoundException makes every SVG load
                // return null.
                val svgImageLoaderClass = Class.forName("io.selmelor.wovnandroidsvg.WovnSvgImageLoader")
                val svgImageLoaderClassInstance = svgImageLoaderClass.newInstance()
                val svgImageLoaderMethod =
                    svgImageLoaderClass.getMethod("bulidDrawable", InputStream::class.java)
                val bitmapObject = svgImageLoaderMethod.invoke(svgImageLoaderClassInstance, stream)
                return when (bitmapObject) {
                    is Bitmap -> BitmapDrawable(context?.resources, bitmapObject)
                    else -> null
                }
            } catch (exception: Exception) {
                // Other exceptions are swallowed without logging, and the method still returns
                // null.
                when (exception) {
                    is ClassNotFoundException -> Logger.warn("SvgImageLoader does not exist")
                    is IllegalAccessException, is InstantiationException -> Logger.error("failed to create instance of SvgImageLoader")
                    is NoSuchMethodException, is SecurityException -> Logger.error("failed to find method")
                }
            }
            return null
        }

        override fun start(vararg params: ImageRequest): AsyncTask<ImageRequest, Unit, Drawable?> {
            return execute(*params)
        }

        override fun setContext(context: Context?) {
            this.context = context
        }

        override fun onPostExecute(result: Drawable?) {
            super.onPostExecute(result)
            result ?: return
            callback?.invoke(result)
        }

        override fun setCallback(callback: (Drawable) -> Unit) {
            this.callback = callback
        }

        override fun doInBackground(vararg params: ImageRequest): Drawable? {
            if (params.size < 0) return null
            val param = params[0]
            // An IOException while opening the URL ends the load with null, so no callback runs.
            val stream = try { param.url.content as InputStream } catch (e: IOException) { return null }

            // The check is case-insensitive on the whole URL string, so a query after ".svg" sends
            // the image to BitmapFactory.
            if (param.url.toString().endsWith(".svg", true)) {
                return decodeSvg(stream)
            }

            val bitmap = BitmapFactory.decodeStream(stream) ?: return null
            // The density tag lets BitmapDrawable scale the bitmap against the display.
            bitmap.density = param.density
            return BitmapDrawable(context?.resources, bitmap)
        }
    }
}
