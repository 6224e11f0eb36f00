/*
 * Captures the current activity's window as a bitmap, saves it as a PNG in the shared MediaStore
 * image collection, and hands the resulting content Uri to a callback. The two public capture
 * functions differ in how they save: the API 29+ path always copies pixels with PixelCopy and
 * saves with a pending flag, while the other copies with PixelCopy on API 26+ or with the drawing
 * cache below that. On the PixelCopy route the Uri arrives asynchronously and only when the copy
 * succeeds. A caller can then pass the Uri to callMailIntent to attach it to a mail together with
 * a system profile text.
 */
package com.lv.imanara.issuereport

import android.annotation.TargetApi
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.MediaStore
import android.view.PixelCopy
import androidx.appcompat.app.AppCompatActivity
import com.dortalor.R
import com.lv.imanara.issuereport.fragment.IssueReportFragment
import java.io.FileOutputStream
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * スクリーンショット機能を有効にする
 * @receiver [AppCompatActivity] Activityのインスタンス
 */
fun AppCompatActivity.applyIssueReportFragment() {
    IssueReportFragment.apply(this)
}

/**
 * スクリーンショットを取得し、Uriを返す（Api レベル29以降）
 */
fun AppCompatActivity.takeScreenshotFromApi29(callback: (uri:Uri) -> Unit) {
    // The save runs inside the copy callback, so the Uri is delivered only after PixelCopy
    // finishes, and not at all if it fails.
    takeScreenshotFromApi26 { bitmap ->
        callback(saveBitmapFromApi29(bitmap))
    }
}

/**
 * スクリーンショットを取得し、Uriを返す（Api レベル29未満）
 */
fun AppCompatActivity.takeScreenshotBelowApi29(callback: (uri:Uri) -> Unit) {

    val bitmapCallback = { bitmap:Bitmap ->
        callback(saveBitmapBelowApi29(bitmap))
    }

    // PixelCopy.request with a Window needs API 26, so older devices take the deprecated drawing
    // cache route.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        takeScreenshotFromApi26(bitmapCallback)
    } else {
        takeScreenshotBelowApi26(bitmapCallback)
    }
}

/**
 * スクリーンショットを取得し、Bitmapを返す（Api レベル26以降）
 */
@TargetApi(Build.VERSION_CODES.O)
private fun AppCompatActivity.takeScreenshotFromApi26(callback: (bitmap:Bitmap) -> Unit) {
    val window = this.window
    val view = window.decorView
    // createBitmap throws if the decor view has not been laid out yet and its width or height is
    // 0.
    val bitmap =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)

    // Position of the decor view inside the window
    val (offsetX, offsetY) = IntArray(2).apply {
        // Fills the array with x then y, which the destructuring reads in that order.
        view.getLocationInWindow(this)
    }

    // Make the request to copy.
    try {
        // The handler is bound to the calling thread's looper, so this must run on a looper thread
        // such as the main thread; with offset (0,0) and a 1080x2160 view the source is
        // Rect(0,0,1080,2160).
        PixelCopy.request(
            window,
            Rect(offsetX, offsetY, offsetX + view.width, offsetY + view.height),
            bitmap,
            {
                // Any other result code leaves the callback uncalled.
                if (it == PixelCopy.SUCCESS) {
                    callback(bitmap)
                }
            },
            Handler()
        )
    } catch (e: IllegalArgumentException) {
        // The exception is only logged, and the callback is never called.
        e.printStackTrace()
    }
}

/**
 * スクリーンショットを取得し、Bitmapを返す（Api レベル26未満）
 */
private fun AppCompatActivity.takeScreenshotBelowApi26(callback: (bitmap:Bitmap) -> Unit) {
    @Suppress("DEPRECATION")
    val decorView = window.decorView
    @Suppress("DEPRECATION")
    decorView.rootView.isDrawingCacheEnabled = true
    @Suppress("DEPRECATION")
    val bitmap = Bitmap.createBitmap(decorView.rootView.drawingCache)
    @Suppress("DEPRECATION")
    decorView.rootView.isDrawingCacheEnabled = false
    // Unlike the PixelCopy route, the callback runs synchronously here.
    callback(bitmap)
}

/**
 * 画像コレクションにビットマップを保存する（Api レベル29以降）
 * @param bitmap スクリーンショットのビットマップ
 * @return 保存した画像のuri
 */
@TargetApi(Build.VERSION_CODES.Q)
private fun AppCompatActivity.saveBitmapFromApi29(bitmap: Bitmap): Uri {
    val appInfo: ApplicationInfo = applicationContext.applicationInfo
    // The name falls back from the label resource, to the non-localized label, to the package
    // name.
    val appName: String = when {
        appInfo.labelRes != 0 -> {
            getString(appInfo.labelRes)
        }
        appInfo.nonLocalizedLabel != null -> {
            appInfo.nonLocalizedLabel.toString()
        }
        else -> {
            appInfo.packageName
        }
    }
    val imageDate = DateTime.now().toString(DateTimeFormat.forPattern("yyyyMMdd_HHmmss"))
    // The timestamp has one-second resolution, so two captures in the same second get the same
    // display name.
    val imageName = "${appName}_1.0[1]_$imageDate"
    val imageNameAll = imageName + ".png"
    val values = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, imageNameAll)
        put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        // Keeps the entry hidden from other apps until the PNG is fully written.
        put(MediaStore.Images.Media.IS_PENDING, 1)
    }
    val collection =
        MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
    // If insert returns null, the !! below throws NullPointerException.
    val uri = contentResolver.insert(collection, values)

    val parcelFileDescriptor = contentResolver.openFileDescriptor(uri!!, "w",null)
    // use closes the stream and then the descriptor; PNG is lossless, so the quality value 100 has
    // no effect.
    parcelFileDescriptor.use { pfd ->
        FileOutputStream(pfd!!.fileDescriptor).use { tempFile ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, tempFile)
        }
    }
    values.clear()
    values.put(MediaStore.Images.Media.IS_PENDING, 0)
    // Clearing IS_PENDING publishes the finished image.
    contentResolver.update(uri,
        values,
        null,
        null)
    return uri
}

/**
 * 画像コレクションにビットマップを保存する（Api レベル29未満）
 * @param bitmap スクリーンショットのビットマップ
 * @return 保存した画像のuri
 */
@TargetApi(Build.VERSION_CODES.Q)
private fun AppCompatActivity.saveBitmapBelowApi29(bitmap: Bitmap): Uri {
    val appInfo: ApplicationInfo = applicationContext.applicationInfo
    val appName: String = when {
        appInfo.labelRes != 0 -> {
            getString(appInfo.labelRes)
        }
        appInfo.nonLocalizedLabel != null -> {
            appInfo.nonLocalizedLabel.toString()
        }
        else -> {
            appInfo.packageName
        }
    }
    val imageDate = DateTime.now().toString(DateTimeFormat.forPattern("yyyyMMdd_HHmmss"))
    val imageName = "${appName}_1.0[1]_$imageDate"
    val imageNameAll = imageName + ".png"
    val values = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, imageNameAll)
        put(MediaStore.Images.Media.MIME_TYPE, "image/png")
    }
    // No pending flag is set, so the entry is visible while it is still being written.
    val collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
    val uri = contentResolver.insert(collection, values)

    val parcelFileDescriptor = contentResolver.openFileDescriptor(uri!!, "w",null)
    parcelFileDescriptor.use { pfd ->
        FileOutputStream(pfd!!.fileDescriptor).use { tempFile ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, tempFile)
        }
    }
    return uri
}

/**
 * メール送信用インテントを発行する
 * @param uri 添付ファイルのUri
 */
fun AppCompatActivity.callMailIntent(uri : Uri) {

    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "*/*"
    intent.putExtra(Intent.EXTRA_EMAIL, resources.getStringArray(R.array.report_target_email_for_debug))
    intent.putExtra(Intent.EXTRA_SUBJECT, "フィードバック")
    // The mail body is the text form of a SystemProfile built from this activity.
    intent.putExtra(Intent.EXTRA_TEXT, SystemProfile(this).toString())
    intent.putExtra(Intent.EXTRA_STREAM, uri)
    // Request code 0 is what onActivityResult receives for this send.
    startActivityForResult(intent, 0)
}
