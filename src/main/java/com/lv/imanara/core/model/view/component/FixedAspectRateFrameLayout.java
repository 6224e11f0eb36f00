/*
 * Keeps a frame's width-to-height ratio fixed while it is measured. The ratio is read once, at
 * construction, from a styled attribute. onMeasure takes whichever dimension is exact and turns it
 * into an exact size for the other one, then lets the normal frame layout measure.
 */
package com.lv.imanara.core.model.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dortalor.R;

public class FixedAspectRateFrameLayout extends FrameLayout {
    private final float mAspectRate;

    public FixedAspectRateFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FixedAspectRateFrameLayout);
        // Reads index 0 of the styleable array; without the attribute the ratio is 1, which gives
        // a square.
        mAspectRate = a.getFloat(0, 1f);
        a.recycle();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // The width is fixed and the height is free, so height is width divided by the ratio, cut
        // to an int: width 300 with ratio 1.5 gives 200.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    (int) (MeasureSpec.getSize(widthMeasureSpec) / mAspectRate),
                    MeasureSpec.EXACTLY));
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(
                            (int) (MeasureSpec.getSize(heightMeasureSpec) * mAspectRate),
                            MeasureSpec.EXACTLY), heightMeasureSpec);
        } else {
            // When both dimensions or neither are exact, the ratio is not applied.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
