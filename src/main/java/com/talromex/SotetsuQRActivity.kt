/*
 * Shows a member QR code at maximum screen brightness. Setup happens in onCreateCalled, and the QR
 * views are then filled or hidden in onLoginSuccess or onLoginFailed. On success the stored aid is
 * trimmed, prefixed and drawn as a QR bitmap. A missing aid, or a failed status result, hides the
 * QR views and shows a dialog instead.
 */
package com.talromex

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.Encoder
import com.lv.imanara.core.base.logic.MAActivity
import com.lv.imanara.core.base.util.CoreUtil
import com.lv.imanara.core.base.util.SharedPreferencesUtil
import com.dortalor.R
import com.talromex.api.lv.response.GetMemberStatusResponse

class SotetsuQRActivity : MAActivity() {

    override fun isNeedCallGetMemberStatusApi(): Boolean {
        return true
    }

    override fun onCreateCalled(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_sotetsu_qr)
        addTabBar()
        setToolbarTitleTextColor()
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        toolbar.setTitle("会員QRコード")
        CoreUtil.setMaxBrightScreen(window)
    }

    override fun onLoginSuccess(result: GetMemberStatusResponse) {
        setViewVisible(View.VISIBLE)
        val sotetsuAid = SharedPreferencesUtil.getString(SotetsuConst.KEY_SOTETSU_AID)
        if (!TextUtils.isEmpty(sotetsuAid)) {
            // Requires an aid of at least 11 characters, because substring(0, 11) throws on
            // anything shorter; for example, a 14-character aid keeps only its first 11.
            val trimAid = sotetsuAid.substring(0, 11)
            // The QR text is the fixed prefix joined to the trimmed aid, and the same text is also
            // shown under the code.
            val sotetsuQrStr = "10000000_" + trimAid
            findViewById<TextView>(R.id.hotels_id).setText(getStr("member_qr_view_hotel_id") + sotetsuQrStr)
            // Renders the code at 500 by 500 pixels.
            generateQR(sotetsuQrStr, 500)
        } else {
            setViewVisible(View.GONE)
            // An empty or missing aid hides the QR views and shows the logged-out dialog.
            SotetsuUtils.showLoggedOutDialog(this, false)
        }
    }

    override fun onLoginFailed(result: GetMemberStatusResponse?) {
        setViewVisible(View.GONE)
        // The ?. chain passes a null code, instead of throwing, when result or its inner result is
        // null.
        SotetsuUtils.showApiErrorDialog(this, result?.result?.code)
    }

    /**
     * Toggles the QR image, the id text and textView2 together, so they are always shown or hidden
     * as one group.
     */
    private fun setViewVisible(visibility: Int) {
        findViewById<ImageView>(R.id.qr_code).setVisibility(visibility)
        findViewById<TextView>(R.id.hotels_id).setVisibility(visibility)
        findViewById<TextView>(R.id.textView2).setVisibility(visibility)
    }

    /**
     * Encodes qrText at error correction level H and paints one pixel per module. It then scales
     * the bitmap to size by size, so a 33 by 33 matrix becomes 500 by 500.
     */
    fun generateQR(qrText: String, size: Int) {
        var code = Encoder.encode(qrText, ErrorCorrectionLevel.H)
        var matrix = code.getMatrix()
        var bitmap: Bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888)
        matrix?.let { data ->
            var h = 0
            while (h < data.getHeight()) {
                var w = 0
                while (w < data.getWidth()) {
                    // ByteMatrix cells are bytes; a value of 1 marks a dark module, and any other
                    // value is painted white.
                    if (data.get(w, h).toInt() == 1) {
                        bitmap.setPixel(w, h, Color.BLACK)
                    } else {
                        bitmap.setPixel(w, h, Color.WHITE)
                    }
                    w = w.inc()
                }
                h = h.inc()
            }
            // Passing false turns off filtering, so the upscaled modules keep hard edges instead
            // of being blurred.
            bitmap = Bitmap.createScaledBitmap(bitmap, size, size, false)
            findViewById<ImageView>(R.id.qr_code).setImageBitmap(bitmap)
        }
    }
}
