/*
 * Stand-in for Google Play services' com.google.android.gms.vision.Detector (play-services-vision): detects items in
 * the frames it receives and hands them to its processor.
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> mDetectedItems;

        public Detections(SparseArray<T> detectedItems) {
            mDetectedItems = detectedItems;
        }

        public SparseArray<T> getDetectedItems() {
            return mDetectedItems;
        }
    }

    private Processor<T> mProcessor;

    public abstract SparseArray<T> detect(Frame frame);

    public void setProcessor(Processor<T> processor) {
        mProcessor = processor;
    }

    public void receiveFrame(Frame frame) {
        // With no processor set the frame is dropped, whereas the real Detector throws an
        // IllegalStateException.
        if (mProcessor != null) {
            mProcessor.receiveDetections(new Detections<>(detect(frame)));
        }
    }

    public void release() {
        if (mProcessor != null) {
            mProcessor.release();
            mProcessor = null;
        }
    }
}
