/*
 * Loads one coupon's main or barcode image as a Bitmap off the UI thread and shows it in an
 * ImageView. The background step tries three sources in order: bytes already held on the coupon
 * entity, then the byte cache keyed by URL, then a network fetch that also fills that cache. Bytes
 * found in the cache or fetched from the network are written back onto the entity. Work from all
 * instances runs one at a time under a shared static lock. On the UI thread the view first gets
 * the fallback drawable, and gets the bitmap only if its tag still equals the one captured at
 * construction.
 */
package com.lv.imanara.module.coupon.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lv.imanara.core.base.manager.CommonCouponImageCacheManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Only the first coupon passed to execute is used.
 */
public class CommonCouponImageDownloadTask extends AsyncTask<CommonCoupon, Void, Bitmap> {
    public static final int TYPE_DOWNLOAD_IMAGE_BARCODE = 1;
    private static final int TYPE_DOWNLOAD_IMAGE_COMMON_COUPON = 0;
    /**
     * Connect timeout of 40,000 ms (1000 × 40); no read timeout is set, so reading the body is
     * unbounded.
     */
    private static final int CONNECT_DATA_GET_TIMEOUT_VALUE = 1000 * 40;
    /**
     * Static, so downloads are serialized across every task instance, not just within one.
     */
    private static final Object lock = new Object();
    private final int downloadType;
    private final ImageView mImageView;
    private final ProgressBar mProgressBar;
    private final Drawable noImg;
    /**
     * Captured at construction; stays null when the view or its tag is null, and then the bitmap
     * is never shown.
     */
    private String matchTag;

    public CommonCouponImageDownloadTask(int downloadType, ImageView imageView, ProgressBar progressBar, Drawable noImg) {
        this.downloadType = downloadType;
        mImageView = imageView;
        mProgressBar = progressBar;
        this.noImg = noImg;

        if (imageView != null && imageView.getTag() != null) {
            matchTag = imageView.getTag().toString();
        }
    }

    @Override
    protected Bitmap doInBackground(CommonCoupon... commonCoupons) {
        Bitmap bitmap = null;
        // Any exception here, including the IllegalArgumentException for an unknown download type,
        // is swallowed and yields a null result.
        synchronized (lock) {
            try {
                bitmap = connectAndSave(commonCoupons[0]);

            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (mImageView != null) {
            // Set unconditionally so a recycled view never keeps an older image; it is replaced
            // only if the row still belongs to this task.
            mImageView.setImageDrawable(noImg);

            if (matchTag != null && matchTag.equals(mImageView.getTag())) {
                if (bitmap != null) {
                    mImageView.setImageBitmap(bitmap);
                }
            }
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private byte[] connect(String urlString) throws IOException {
        URL url = new URL(urlString);
        URLConnection conn = url.openConnection();
        conn.setConnectTimeout(CONNECT_DATA_GET_TIMEOUT_VALUE);
        conn.connect();
        InputStream is = conn.getInputStream();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int bufferLength = 0;
        while ((bufferLength = is.read(buffer)) >= 0) {
            baos.write(buffer, 0, bufferLength);
        }
        LogUtil.e("CC:byte_size:" + baos.toByteArray().length);
        // Cached under the URL so a later task for the same URL gets the bytes without a network
        // call.
        CommonCouponImageCacheManager.setImage(urlString, baos.toByteArray());
        return baos.toByteArray();
    }

    private Bitmap connectAndSave(CommonCoupon coupon) {
        LogUtil.e("outof:start_do");
        if (coupon == null) {
            return null;
        }

        String url;
        byte[] imageByte;

        if (downloadType == TYPE_DOWNLOAD_IMAGE_COMMON_COUPON) {
            url = coupon.commonCouponImageUrl;
            imageByte = coupon.commonCouponImageByteArray;
        } else if (downloadType == TYPE_DOWNLOAD_IMAGE_BARCODE) {
            url = coupon.barcodeImageUrl;
            imageByte = coupon.barcodeImageByteArray;
        } else {
            throw new IllegalArgumentException();
        }

        // Checked before the entity bytes, so a coupon with no URL yields null even if it already
        // holds image bytes.
        if (url == null) {
            return null;
        }

        // if binary exists
        if (imageByte != null) {
            return createBitmap(imageByte);
        }

        try {
            // 既にキャッシュが有れば使う
            byte[] cachedImageByteArray = CommonCouponImageCacheManager.getImage(url);
            if (cachedImageByteArray != null) {
                setEntityBinary(coupon, cachedImageByteArray);
                return createBitmap(cachedImageByteArray);
            }

            // サーバー取得
            if ((imageByte = connect(url)) == null) {
                return null;
            }

            setEntityBinary(coupon, imageByte);
            return createBitmap(imageByte);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void setEntityBinary(CommonCoupon coupon, byte[] bitmap) {
        if (downloadType == TYPE_DOWNLOAD_IMAGE_COMMON_COUPON) {
            coupon.commonCouponImageByteArray = bitmap;
        } else if (downloadType == TYPE_DOWNLOAD_IMAGE_BARCODE) {
            coupon.barcodeImageByteArray = bitmap;
        }
    }

    private Bitmap createBitmap(byte[] bitmap) {
        // A cancelled task skips decoding and returns null; decodeByteArray also returns null for
        // bytes it cannot decode.
        if (isCancelled()) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        return BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length, options);
    }
}
