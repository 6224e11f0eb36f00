/*
 * Exercises the code reader without real camera hardware. The PictureCamera shadow exposes the
 * opened camera as PictureCamera.opened, and setUp grants the camera permission and clears that
 * field before each test. A test asks Logic for the barcode or QR reader, and openReader fires the
 * preview surface callbacks so the camera starts. showCamera then feeds one NV21 frame with a code
 * drawn by ZXing, and returnResult hands the finished reader's result to the NewsActivity. The
 * cases are: a JAN code shown on screen, a URL QR code opening a page, a non-URL QR code refused
 * with a dialog, frames that keep the reader running, and a denied permission.
 */
package com.lv.imanara.module.codereader;

import static com.lv.imanara.AppTestSupport.nextActivity;
import static com.lv.imanara.AppTestSupport.startApp;
import static com.lv.imanara.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dortalor.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.lv.imanara.PictureCamera;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.module.basic.WebServiceActivity;
import com.lv.imanara.module.news.NewsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureCamera.class)
public class CodeReaderTest {
    private MAActivity from;

    @Before
    public void setUp() throws Exception {
        startApp();
        from = Robolectric.buildActivity(NewsActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Clearing the static field stops a camera opened by an earlier test from spoiling the
        // null check in cameraDenied_opensNoReader.
        PictureCamera.opened = null;
    }

    /** the reader screen with its camera running (Android creates the preview surface) */
    private BarcodeCaptureActivity openReader() throws Exception {
        BarcodeCaptureActivity reader = nextActivity(BarcodeCaptureActivity.class);
        // The preview's first child is cast to its SurfaceView. Robolectric never creates a real
        // surface, so each registered SurfaceHolder callback is given surfaceCreated by hand, as
        // the platform does when the surface appears.
        SurfaceView surface = (SurfaceView) ((CameraSourcePreview) reader.findViewById(R.id.preview)).getChildAt(0);
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        return reader;
    }

    /** shows the camera one preview frame (NV21) of a white picture holding the code, if any */
    private static void showCamera(BarcodeFormat format, String code) throws Exception {
        // The frame is sized from the preview size of the opened camera. showCamera must therefore
        // run after openReader has started the camera, or opened is null.
        Camera.Size size = PictureCamera.opened.getParameters().getPreviewSize();
        // An NV21 frame is a full-size Y plane followed by interleaved chroma at quarter size,
        // width*height*3/2 bytes in all. For a 640x480 preview that is 307200 Y bytes plus 153600
        // chroma bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // Chroma bytes of 128 carry no colour, and a Y plane of 255 makes the whole frame white
        // before any code is drawn.
        Arrays.fill(nv21, (byte) 128);
        Arrays.fill(nv21, 0, size.width * size.height, (byte) 255);
        if (code != null) {
            // The code is a square three quarters of the shorter side. With a 640x480 preview,
            // side is 360, and ox 140 with oy 60 centre it.
            int side = Math.min(size.width, size.height) * 3 / 4;
            BitMatrix m = new MultiFormatWriter().encode(code, format, side, side);
            int ox = (size.width - side) / 2, oy = (size.height - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    // Only set modules are written, as luminance 0, into the Y plane. Row y of the
                    // code lands at frame row oy + y, which starts at offset (oy + y) * width.
                    if (m.get(x, y)) nv21[(oy + y) * size.width + ox + x] = 0;
                }
            }
        }
        // invokePreviewCallback hands the bytes to the preview callback that the reader registered
        // on the camera, as one frame.
        shadowOf(PictureCamera.opened).invokePreviewCallback(nv21);
    }

    /** hands the reader's result back to the screen that asked for it, as Android does when it finishes */
    private void returnResult(Activity reader) {
        // The reader must already be finishing before its result is handed back.
        assertTrue(reader.isFinishing());
        // receiveResult delivers the reader's result code and data to from together with the
        // intent the reader was started with, so the request that started it can be matched.
        shadowOf(from).receiveResult(reader.getIntent(), shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
    }

    /**
     * Depth-first search for a shown TextView whose text equals the given text exactly. It returns
     * true at the first match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void barcode_readsTheJanCodeAndShowsIt() throws Exception {
        new Logic(from).transBarcodeReader(new HashMap<>());
        BarcodeCaptureActivity reader = openReader();
        showCamera(BarcodeFormat.EAN_13, "4901234567894");
        // The reader is not expected to finish at once, so the test waits for it instead of
        // asserting straight after the frame.
        waitUntil(reader::isFinishing);
        returnResult(reader);
        waitUntil(() -> shows(from.getWindow().getDecorView(), "4901234567894"));
    }

    @Test
    public void qrCode_url_opensTheWebPage() throws Exception {
        new Logic(from).transQRCodeReader(new HashMap<>());
        BarcodeCaptureActivity reader = openReader();
        showCamera(BarcodeFormat.QR_CODE, "http://127.0.0.1:18765/qr/page");
        waitUntil(reader::isFinishing);
        returnResult(reader);
        // The opened page's URL is read from the intent's data, or else from WebServiceActivity's
        // URL extra, so either way of opening it passes.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18765/qr/page", next.getDataString() != null ? next.getDataString()
                : next.getStringExtra(WebServiceActivity.EXTRA_KEY_URL));
    }

    @Test
    public void qrCode_notUrl_isRefused() throws Exception {
        new Logic(from).transQRCodeReader(new HashMap<>());
        BarcodeCaptureActivity reader = openReader();
        showCamera(BarcodeFormat.QR_CODE, "ROOM-1201");
        waitUntil(reader::isFinishing);
        returnResult(reader);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("このQRコードはご利用になれません",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void noCodeInThePicture_keepsReading() throws Exception {
        new Logic(from).transQRCodeReader(new HashMap<>());
        BarcodeCaptureActivity reader = openReader();
        showCamera(BarcodeFormat.QR_CODE, null);
        // Both a blank frame and a frame holding a code of the wrong kind are fed, and neither may
        // end the reading.
        showCamera(BarcodeFormat.EAN_13, "4901234567894"); // a JAN code is not what the QR reader reads
        // Idling the main looper runs any posted work, so a finish scheduled by either frame would
        // show up before the assertions.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(reader.isFinishing());
        assertTrue(shadowOf(PictureCamera.opened).isPreviewing());
    }

    @Test
    public void cameraDenied_opensNoReader() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        new Logic(from).transBarcodeReader(new HashMap<>());
        // The denial is delivered straight to onRequestPermissionsResult with request code 2 and
        // PERMISSION_DENIED, standing in for the system's answer.
        from.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The first started activity is the system permission request, and the next poll must be
        // null, so no reader was started and no camera was opened.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(PictureCamera.opened);
    }
}
