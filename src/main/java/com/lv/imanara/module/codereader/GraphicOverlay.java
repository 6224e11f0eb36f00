/*
 * Overlay view that records the preview size and the camera facing and then redraws. Both methods
 * use postInvalidate, so they may be called from a thread other than the UI thread.
 */
package com.lv.imanara.module.codereader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * カメラプレビューの上に重ねるビュー。
 * プレビューの大きさと向きを保持し、検出結果の描画をクリアする。
 */
public class GraphicOverlay extends View {
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mFacing;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * プレビューの大きさとカメラの向きを設定する
     */
    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
        mFacing = facing;
        postInvalidate();
    }

    /**
     * 描画内容をクリアする
     */
    public void clear() {
        postInvalidate();
    }
}
