/*
 * Runs a receipt capture from the OCR camera screen through upload and reward. The camera is
 * simulated: PictureCamera is installed as the camera shadow and returns the JPEG built by
 * receiptPicture, a back camera is registered, and the preview is started by calling the view's
 * surface listener by hand. The test reads the member's balance from the local server before and
 * after. It checks that the flash mode is torch while shooting and off after confirming, and
 * expects ten more points and a stored picture of the same size.
 */
package com.lv.imanara.module.reciptocr;

import static com.lv.imanara.AppTestSupport.nextActivity;
import static com.lv.imanara.AppTestSupport.startApp;
import static com.lv.imanara.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dortalor.R;
import com.lv.imanara.PictureCamera;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.module.news.NewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureCamera.class)
public class ReceiptOCRReaderTest {

    /** a receipt-like JPEG: white paper with printed lines */
    private static byte[] receiptPicture() throws Exception {
        BufferedImage image = new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 480, 640);
        g.setColor(Color.BLACK);
        // Draws fourteen rows, at y = 60, 100, … 580; the first row reads ITEM 60 .......... 180
        // YEN.
        for (int y = 60; y < 600; y += 40) {
            g.drawString("ITEM " + y + " .......... " + (y * 3) + " YEN", 40, y);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** the member's point balance as the stand-in server holds it */
    private static int pointBalance() throws Exception {
        String career = "imei_disable_device";
        // The check code is the MD5 of a fixed prefix plus the career uid, written as 32 lowercase
        // hex digits. BigInteger(1, …) keeps the value positive, and %032x restores leading zeros
        // that the number would otherwise drop.
        String check = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(("imanara" + career).getBytes(StandardCharsets.UTF_8))));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.PORT
                + "/mabaas/get_point_history_total").openConnection();
        // The request is sent as a form-encoded POST body, so output must be enabled before
        // writing.
        c.setDoOutput(true);
        c.getOutputStream().write(("a_career_uid=" + career + "&a_check_code=" + check + "&a_install_id="
                + URLEncoder.encode(PreferencesManager.getInstallId(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            Matcher m = Pattern.compile("<point_balance>(\\d+)</point_balance>")
                    .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(m.find());
            return Integer.parseInt(m.group(1));
        }
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void receipt_shotWithTheTorch_isUploadedAndEarnsPoints() throws Exception {
        startApp();
        MAActivity from = Robolectric.buildActivity(NewsActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        PictureCamera.picture = receiptPicture();
        new Logic(from).transOCR(new HashMap<>());
        OCRCameraActivity ocr = nextActivity(OCRCameraActivity.class);
        CameraView view = ocr.findViewById(R.id.view_camera);
        // Robolectric renders no surface, so the listener is called directly with a texture and a
        // 480 by 640 size to start the preview.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
        assertTrue(shadowOf(PictureCamera.opened).isPreviewing());
        // The install id is part of the balance request, so it must exist before pointBalance is
        // called.
        waitUntil(() -> PreferencesManager.getInstallId() != null);
        int before = pointBalance();

        ocr.findViewById(R.id.button_flash).performClick();
        assertEquals("torch", PictureCamera.opened.getParameters().getFlashMode());
        ocr.findViewById(R.id.fab).performClick();
        shadowOf(PictureCamera.opened).invokeAutoFocusCallback(true, PictureCamera.opened);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("続けて撮影", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the main looper lets the work queued by the button run before the flash mode is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("off", PictureCamera.opened.getParameters().getFlashMode());

        waitUntil(() -> ShadowDialog.getLatestDialog() != confirm);
        assertEquals("送信しました。", message(ShadowDialog.getLatestDialog()));
        // The upload adds exactly ten points to the balance read before shooting.
        assertEquals(before + 10, pointBalance());
        // The saved file has the same length as the JPEG the camera returned.
        assertTrue(ocr.getFileStreamPath("image1.dat").length() == PictureCamera.picture.length);
    }
}
