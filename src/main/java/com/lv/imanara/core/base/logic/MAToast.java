/*
 * Builds a message that is shown as a Snackbar when a parent view is available and as a Toast
 * otherwise, and displays it only after CustomWovnKt.translate hands back the text. A Snackbar is
 * used when a layout is given, or when the context is an MAActivity with a snack bar parent;
 * exactly one of mSnackbar and mToast is set.
 */
package com.lv.imanara.core.base.logic;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.lv.imanara.custom.wovn.CustomWovnKt;
import com.dortalor.R;

public class MAToast {

	/**
	 * Only LENGTH_SHORT maps to a short display; any other value, LENGTH_LONG or 0 included, gives
	 * a long one.
	 */
	public final static int LENGTH_SHORT = 1;
	public final static int LENGTH_LONG = 1 << 1;

	private final Snackbar mSnackbar;
	private final Toast mToast;
	private CharSequence mText;

	private MAToast(Snackbar snackbar, CharSequence text) {
		mText = text;
		this.mSnackbar = snackbar;
		this.mToast = null;
	}

	private MAToast(Toast toast, CharSequence text) {
		mText = text;
		this.mSnackbar = null;
		this.mToast = toast;
	}

	public static MAToast makeText(Context context, CharSequence text, int duration) {
		return makeText(context, text, duration, null);
	}

	public static MAToast makeText(Context context, CharSequence text, int duration, View layout) {
		if (layout != null) {
			if (LENGTH_SHORT == duration) {
				return new MAToast(Snackbar.make(layout, text, Snackbar.LENGTH_SHORT), text);
			} else {
				return new MAToast(Snackbar.make(layout, text, Snackbar.LENGTH_LONG), text);
			}
		}
		// Without a layout a context is required; null throws a RuntimeException.
		if (context == null) {
			throw new RuntimeException();
		}
		if (context instanceof MAActivity && ((MAActivity) context).getSnackBarParent() != null) {
			if (LENGTH_SHORT == duration) {
				return new MAToast(Snackbar.make(((MAActivity) context).getSnackBarParent(), text, Snackbar.LENGTH_SHORT), text);
			} else {
				return new MAToast(Snackbar.make(((MAActivity) context).getSnackBarParent(), text, Snackbar.LENGTH_LONG), text);
			}
		}
		if (LENGTH_SHORT == duration) {
			return new MAToast(Toast.makeText(context, text, Toast.LENGTH_SHORT), text);
		} else {
			return new MAToast(Toast.makeText(context, text, Toast.LENGTH_LONG), text);
		}
	}

	/**
	 * Lets a Snackbar's text wrap over any number of lines with no ellipsis; for a Toast this
	 * returns without changes.
	 */
	public MAToast toMultipleLineSnackbar() {
		if (mSnackbar != null) {
			TextView textView = mSnackbar.getView().findViewById(R.id.snackbar_text);
			textView.setMaxLines(Integer.MAX_VALUE);
			textView.setEllipsize(null);
		}
		return this;
	}

	public void show() {
		// The shown text is the translated text from the callback, not mText.
		CustomWovnKt.translate(mText, translatedMessage -> {
			if (mSnackbar != null) {
				mSnackbar.setText(translatedMessage);
				mSnackbar.show();
			} else if (mToast != null) {
				mToast.setText(translatedMessage);
				mToast.show();
			}
		});
	}
}
