/*
 * Gives an image's URL and loads it as a Drawable, handing the result to a Kotlin callback.
 */
package io.selmelor.wovnkt.content.image.source;

import android.graphics.drawable.Drawable;

import java.net.URL;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface ImageSource {
    URL getUrl();

    void loadDrawable(Integer num, Function1<? super Drawable, Unit> callback);
}
