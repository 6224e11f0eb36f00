/*
 * Runs image requests as an Android AsyncTask that yields a Drawable; the context and the result
 * callback are supplied through separate setters.
 */
package io.selmelor.wovnkt.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface ImageTask {
    void setContext(Context context);

    AsyncTask<ImageRequest, Unit, Drawable> start(ImageRequest... requests);

    void setCallback(Function1<? super Drawable, Unit> callback);
}
