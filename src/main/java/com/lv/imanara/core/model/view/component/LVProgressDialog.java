/*
 * Wraps a horizontal progress dialog that cannot be cancelled. The constructor sets its maximum
 * and a fixed step, show and hide display and dismiss it, and each proceed call moves the progress
 * forward by that step.
 */
package com.lv.imanara.core.model.view.component;

import android.app.Activity;
import android.app.ProgressDialog;

public class LVProgressDialog {

    private final ProgressDialog mProgressDialog;
    private final int mProceedValue;

    public LVProgressDialog(final Activity context, final String title,
                            final String message, final int max, final int proceedValue) {

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setTitle(title);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(max);
        mProgressDialog.incrementProgressBy(0);
        // Secondary progress is preset to 70; the zero increment above leaves primary progress
        // where it started.
        mProgressDialog.incrementSecondaryProgressBy(70);
        mProgressDialog.setCancelable(false);
        if (message != null)
            mProgressDialog.setMessage(message);

        mProceedValue = proceedValue;
    }

    public void show() {

        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    public void hide() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public void proceed() {
        if (mProgressDialog != null) {
            // Adds the step to the current progress: at 30 with a step of 10, progress becomes 40.
            final int newValue = mProgressDialog.getProgress() + mProceedValue;
            mProgressDialog.setProgress(newValue);
        }
    }

}
