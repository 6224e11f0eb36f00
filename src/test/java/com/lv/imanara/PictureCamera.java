package com.lv.imanara;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** Robolectric's camera with a torch, keeping the camera the app opened and taking the picture the test puts in front of it */
@Implements(Camera.class)
public class PictureCamera extends ShadowCamera {
    /**
     * The camera last opened, handed to the picture callback. It is static, so it persists across
     * tests.
     */
    public static Camera opened;
    public static byte[] picture = new byte[0];

    @Implementation
    protected static Camera open() {
        // The no-argument open maps to camera 0, so opened is set by both overloads.
        return open(0);
    }

    @Implementation
    protected static Camera open(int cameraId) {
        opened = ShadowCamera.open(cameraId);
        // Listing torch in flash-mode-values makes the camera report a torch.
        opened.getParameters().set("flash-mode-values", "off,torch"); // a camera with a torch
        return opened;
    }

    @Override
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // Only the shutter and jpeg callbacks run; raw never does. jpeg receives picture, which is
        // empty unless a test sets it.
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(picture, opened);
        }
    }
}
