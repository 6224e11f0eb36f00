/*
 * Wraps a single android.hardware.Camera behind a process-wide singleton. It opens the back
 * camera, picks picture and preview sizes, fixes orientation and default modes, then forwards
 * focus, capture, preview, light and parameter changes to that camera. Callers set the display
 * first, call initCamera with a SurfaceTexture, drive preview, autofocus and takePicture, and
 * finish with releaseCamera. The open Camera and the Display are instance fields shared by every
 * caller of getInstance, so each method acts on the camera the last initCamera opened. Most public
 * methods do nothing, or return false or null, while no camera is open.
 */
package com.lv.imanara.module.reciptocr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;

import com.lv.imanara.core.base.util.LogUtil;

import java.util.List;

public class CameraUtil {

    // クラス共有インスタンス
    private static CameraUtil mInstance;
    // カメラクラス
    private Camera mCamera = null;
    // 表示ディスプレイ
    private Display mDisplay = null;

    /**
     * クラスインスタンス取得
     *
     * @return クラスインスタンス
     */
    public static synchronized CameraUtil getInstance() {

        // Created lazily on the first call and synchronized, so concurrent first calls cannot
        // build two instances; every later call returns the same object and therefore the same
        // camera state.
        if (mInstance == null) {
            mInstance = new CameraUtil();
        }

        return mInstance;
    }


    /**
     * カメラ表示する表示デバイスの設定
     * ※カメラインスタンスを生成する前にセットすること。
     *
     * @param display 表示デバイス
     */
    public void setDisplay(Display display) {
        // Read only by getNearAspectPreviewSize; if it is still null when initCamera runs, no
        // preview size is chosen and the camera's default preview size stays.
        mDisplay = display;
    }

    /**
     * カメラ初期化
     *
     * @param texture          プレビューを表示するSurface
     * @param isAutoStart      カメラオープンと同時にプレビューを開始する場合はtrue
     * @param activityInstance カメラを利用するActivityのインスタンス
     * @return 成功時：true/失敗時：false
     */
    public boolean initCamera(SurfaceTexture texture, boolean isAutoStart, Context activityInstance) {

        // カメラのオープン
        mCamera = Camera.open();
        // Fails on a device without a back-facing camera, where open returns null, or when no
        // texture is given.
        if (mCamera == null || texture == null) {
            return false;
        }

        // パラメータ設定
        if (!initCameraParameters()) {
            // False here means setParameters rejected the chosen sizes and modes.
            return false;
        }
        // カメラオリエンテーション補正
        mCamera.setDisplayOrientation(90);
        // The fixed 90 set just above is replaced by the angle computed from the current screen
        // rotation, and that value is the one left in effect. The Context must be an Activity, or
        // the cast throws ClassCastException.
        setCameraDisplayOrientation((Activity) activityInstance, Camera.CameraInfo.CAMERA_FACING_BACK);

        try {
            // setPreviewTexture can throw IOException; any exception makes initialization report
            // false.
            mCamera.setPreviewTexture(texture);
        } catch (Exception e) {
            return false;
        }

        // With isAutoStart false, the caller starts the preview later through startPreview.
        if (isAutoStart) {
            mCamera.startPreview();
        }

        return true;
    }

    /**
     * カメラクラス取得
     *
     * @return カメラクラス
     */
    public Camera getmCamera() {
        return mCamera;
    }

    /**
     * カメラ解放
     */
    public void releaseCamera() {
        // Clearing the field after release turns every null-guarded method into a no-op until
        // initCamera runs again.
        try {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            // Even when stopPreview or release throws, the field is cleared so the instance is
            // treated as closed.
            mCamera = null;
        }
    }

    /**
     * オートフォーカス実行
     *
     * @param callback コールバック
     */
    public void requestAutoFous(Camera.AutoFocusCallback callback) {

        if (mCamera == null) {
            return;
        }

        try {
            // Cancels any focus run in progress before starting a new one. Exceptions, such as
            // when the preview is not running, are only logged, and the callback is then not
            // registered; messages with empty text are not logged.
            mCamera.cancelAutoFocus();
            mCamera.autoFocus(callback);
        } catch (Exception e) {
            if (!TextUtils.isEmpty(e.getMessage())) {
                LogUtil.e("CameraUtil: " + e.getMessage());
            }
        }
    }

    /**
     * 写真撮影実行
     *
     * @param callback コールバック
     */
    public void takePicture(Camera.PictureCallback callback) {

        if (mCamera == null) {
            return;
        }

        try {
            // An empty shutter callback and a null raw callback leave the JPEG callback as the
            // only receiver of image data; the preview stops after a capture, so callers restart
            // it with startPreview.
            mCamera.takePicture(() -> {
            }, null, callback);
        } catch (Exception e) {
            if (!TextUtils.isEmpty(e.getMessage())) {
                LogUtil.e("CameraUtil: " + e.getMessage());
            }
        }
    }

    /**
     * プレビューを開始する
     */
    public void startPreview() {

        if (mCamera == null) {
            return;
        }

        try {
            mCamera.startPreview();
        } catch (Exception e) {
            if (!TextUtils.isEmpty(e.getMessage())) {
                LogUtil.e("CameraUtil: " + e.getMessage());
            }
        }
    }

    /**
     * プレビューサイズ取得
     *
     * @return プレビューサイズ
     */
    public Camera.Size getPreviewSize() {

        if (mCamera == null) {
            return null;
        }

        // Reads a fresh Parameters object on each call, so the result reflects whatever
        // initCameraParameters or a setter last applied.
        return mCamera.getParameters().getPreviewSize();
    }

    /**
     * 写真サイズ取得
     *
     * @return 写真サイズ
     */
    public Camera.Size getPictureSize() {

        if (mCamera == null) {
            return null;
        }

        return mCamera.getParameters().getPictureSize();
    }

    /**
     * フォーカス設定
     *
     * @param focusMode 設定値
     * @return 結果
     */
    public boolean setFocusMode(String focusMode) {

        if (mCamera == null || focusMode == null) {
            return false;
        }

        // Changes are staged on this parameters object and take effect only in setParameters. When
        // the mode is unsupported or setParameters throws, false is returned and the camera keeps
        // its previous settings.
        Camera.Parameters parameters = mCamera.getParameters();
        if (!setFocusModeInternal(parameters, focusMode)) {
            return false;
        }

        try {
            mCamera.setParameters(parameters);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * ホワイトバランス設定
     *
     * @param whiteBalance 設定値
     * @return 結果
     */
    public boolean setWhiteBalance(String whiteBalance) {

        if (mCamera == null || whiteBalance == null) {
            return false;
        }

        // Same stage, check and apply steps as setFocusMode, checked against the supported white
        // balance list.
        Camera.Parameters parameters = mCamera.getParameters();
        if (!setWhiteBalanceInternal(parameters, whiteBalance)) {
            return false;
        }

        try {
            mCamera.setParameters(parameters);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * アンチバンディング設定
     *
     * @param antibanding 設定値
     * @return 結果
     */
    public boolean setAntibanding(String antibanding) {

        if (mCamera == null || antibanding == null) {
            return false;
        }

        // Same stage, check and apply steps, checked against the supported antibanding list.
        Camera.Parameters parameters = mCamera.getParameters();
        if (!setAntibandingInternal(parameters, antibanding)) {
            return false;
        }

        try {
            mCamera.setParameters(parameters);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * フラッシュ設定
     *
     * @param flashMode 設定値
     * @return 結果
     */
    public boolean setFlashMode(String flashMode) {

        if (mCamera == null || flashMode == null) {
            return false;
        }

        // Same stage, check and apply steps, checked against the supported flash modes.
        Camera.Parameters parameters = mCamera.getParameters();
        if (!setFlashModeInternal(parameters, flashMode)) {
            return false;
        }

        try {
            mCamera.setParameters(parameters);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 内部関数（カメラパラメータ適用）
     *
     * @return 結果
     */
    private boolean initCameraParameters() {

        if (mCamera == null) {
            return false;
        }

        Camera.Parameters parameters = mCamera.getParameters();
        // 写真サイズ設定
        Camera.Size size = getApproximatePictureSize(parameters);
        // A picture size is set only when a supported size no larger in area than the target
        // exists; otherwise the camera default stays.
        if (size != null) {
            parameters.setPictureSize(size.width, size.height);
        }
        // プレビューサイズ設定
        size = size == null ? null : getNearAspectPreviewSize(parameters, size.width, size.height);
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        // オートフォーカス設定
        setFocusModeInternal(parameters, Camera.Parameters.FOCUS_MODE_AUTO);
        // ホワイトバランス設定
        setWhiteBalanceInternal(parameters, Camera.Parameters.WHITE_BALANCE_AUTO);
        // アンチバンディング設定
        setAntibandingInternal(parameters, Camera.Parameters.ANTIBANDING_AUTO);
        // フラッシュ設定
        setFlashModeInternal(parameters, Camera.Parameters.FLASH_MODE_OFF);

        // パラメータ反映
        try {
            // The four mode helpers' results are ignored above, so a mode the device lacks is left
            // at its default. setRotation(90) sets the rotation recorded for captured JPEGs; if
            // setParameters rejects anything, initCamera fails.
            parameters.setRotation(90);
            mCamera.setParameters(parameters);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 写真サイズ取得（適正サイズ自動選択）
     *
     * @param parameters カメラパラメータ
     * @return サイズ
     */
    private Camera.Size getApproximatePictureSize(Camera.Parameters parameters) {

        if (parameters == null) {
            return null;
        }
        List<Camera.Size> cameraSizes = parameters.getSupportedPictureSizes();
        // 端末のカメラが持つサイズでループ
        if (cameraSizes != null) {
            Camera.Size tmpSize;
            Camera.Size targetSize = null;
            // Target area is 2048 × 1536 = 3,145,728 pixels, which also serves as the starting
            // best difference.
            final int TARGET_SIZE = 2048 * 1536;
            int last = TARGET_SIZE;
            int diff;
            for (int iCount = 0; iCount < cameraSizes.size(); iCount++) {
                tmpSize = cameraSizes.get(iCount);
                // 特定のサイズがあれば終了
                if (tmpSize.width == 2048 && tmpSize.height == 1536) {
                    // An exact 2048x1536 entry wins immediately, even over an earlier entry of
                    // equal area such as 1536x2048.
                    return tmpSize;
                }
                // 次点の大きさのサイズをリターンする
                diff = TARGET_SIZE - (tmpSize.width * tmpSize.height);
                // Only sizes with area at most the target qualify, and strict < keeps the first of
                // equal differences. Example: 4000x3000 gives a negative difference and is
                // skipped, 1920x1080 gives 1,072,128, and 1600x1200 gives 1,225,728, so 1920x1080
                // is kept. If every size is larger, null results.
                if (0 <= diff && diff < last) {
                    targetSize = tmpSize;
                    last = diff;
                }
            }
            return targetSize;
        }
        return null;
    }

    /**
     * プレビューサイズ取得（画面比率から最も近いもの選択）
     *
     * @param parameters カメラパラメータ
     * @param width      横幅
     * @param height     縦幅
     * @return サイズ
     */
    private Camera.Size getNearAspectPreviewSize(Camera.Parameters parameters, int width, int height) {

        if (parameters == null || mDisplay == null) {
            return null;
        }
        FuncUtil func = new FuncUtil();
        // 画面比率を取得
        int aspectKindPicture = func.getAspectRatioKind(width, height);
        // ディスプレイサイズ取得
        Point disp = func.getRealDisplaySize(mDisplay);
        // 端末のカメラが持つサイズでループ
        List<Camera.Size> cameraSizes = parameters.getSupportedPreviewSizes();
        // Only aspect kinds 1 and 2 from FuncUtil are handled; any other kind for the picture size
        // yields null, leaving the default preview size.
        if (cameraSizes != null
                && (aspectKindPicture == 1
                || aspectKindPicture == 2)) {
            // Because the search starts from the screen height, a candidate is kept only if its
            // height differs from disp.y by less than disp.y itself.
            int old = disp.y; // 画面の縦幅
            Camera.Size targetSize = null;
            int diff;
            for (int iCount = 0; iCount < cameraSizes.size(); iCount++) {
                Camera.Size tmpSize = cameraSizes.get(iCount);
                // 写真と同じ比率でループ
                if (func.getAspectRatioKind(tmpSize.width, tmpSize.height) == aspectKindPicture) {
                    // The comparison uses the preview height against disp.y. Example: with disp.y
                    // 1920 and matching heights 1080 (diff 840) and 1536 (diff 384), 1536 is
                    // chosen; on equal differences the earlier entry stays.
                    diff = Math.abs(disp.y - tmpSize.height);
                    // 画面サイズに最も近いものを選択
                    if (old > diff) {
                        targetSize = tmpSize;
                        old = diff;
                    }
                }
            }
            return targetSize;
        }
        return null;
    }

    /**
     * 内部関数（フォーカス設定）
     *
     * @param parameters カメラパラメータ
     * @param focusMode  設定値
     * @return 成否
     */
    private boolean setFocusModeInternal(Camera.Parameters parameters, String focusMode) {

        if (parameters == null || focusMode == null) {
            return false;
        }
        // The mode is set only when the exact string appears in the supported list; a null list
        // counts as unsupported, and the parameters stay untouched.
        List<String> items = parameters.getSupportedFocusModes();
        if (items != null) {
            for (int iCount = 0; iCount < items.size(); iCount++) {
                if (focusMode.equals(items.get(iCount))) {
                    parameters.setFocusMode(focusMode);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 内部関数（ホワイトバランス設定）
     *
     * @param parameters   カメラパラメータ
     * @param whiteBalance 設定値
     * @return 成否
     */
    private boolean setWhiteBalanceInternal(Camera.Parameters parameters, String whiteBalance) {

        if (parameters == null || whiteBalance == null) {
            return false;
        }
        // Same exact-match rule against the supported white balance list.
        List<String> items = parameters.getSupportedWhiteBalance();
        if (items != null) {
            for (int iCount = 0; iCount < items.size(); iCount++) {
                if (whiteBalance.equals(items.get(iCount))) {
                    parameters.setWhiteBalance(whiteBalance);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 内部関数（アンチバンディング設定）
     *
     * @param parameters カメラパラメータ
     * @param antibanding 設定値
     * @return 成否
     */
    private boolean setAntibandingInternal(Camera.Parameters parameters, String antibanding) {

        if (parameters == null || antibanding == null) {
            return false;
        }
        // Same exact-match rule against the supported antibanding list.
        List<String> items = parameters.getSupportedAntibanding();
        if (items != null) {
            for (int iCount = 0; iCount < items.size(); iCount++) {
                if (antibanding.equals(items.get(iCount))) {
                    parameters.setAntibanding(antibanding);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 内部関数（フラッシュ設定）
     *
     * @param parameters カメラパラメータ
     * @param flashMode 設定値
     * @return 成否
     */
    private boolean setFlashModeInternal(Camera.Parameters parameters, String flashMode) {

        if (parameters == null || flashMode == null) {
            return false;
        }
        // Same exact-match rule against the supported flash modes; lightOn relies on this to
        // detect torch support.
        List<String> items = parameters.getSupportedFlashModes();
        if (items != null) {
            for (int iCount = 0; iCount < items.size(); iCount++) {
                if (flashMode.equals(items.get(iCount))) {
                    parameters.setFlashMode(flashMode);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * カメラのプレビューの回転角度を調整
     *
     * @param activity 呼び出し元Activity
     * @param cameraId 回転角度を設定するカメラのID
     */
    public void setCameraDisplayOrientation(Activity activity,
                                            int cameraId) {

        Camera.CameraInfo info = new Camera.CameraInfo();
        // cameraId is used as the index into getCameraInfo; initCamera passes CAMERA_FACING_BACK
        // as that value.
        Camera.getCameraInfo(cameraId, info);

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        // Converts the Surface rotation constant into degrees; the value stays 0 for any other
        // rotation value.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break; // Natural orientation
            case Surface.ROTATION_90:
                degrees = 90;
                break; // Landscape left
            case Surface.ROTATION_180:
                degrees = 180;
                break;// Upside down
            case Surface.ROTATION_270:
                degrees = 270;
                break;// Landscape right
        }

        int displayRotation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera is mirrored, so the sum is negated. Example: orientation 270 and
            // degrees 0 give 270, then (360 − 270) % 360 = 90.
            displayRotation = (info.orientation + degrees) % 360;
            displayRotation = (360 - displayRotation) % 360; // compensate
            // the mirror
        } else { // back-facing
            // Back camera example: orientation 90 gives 90 at rotation 0, 0 at rotation 90, and
            // (90 − 270 + 360) % 360 = 180 at rotation 270.
            displayRotation = (info.orientation - degrees + 360) % 360;
        }
        // Uses the field directly, so this must run after a camera has been opened.
        mCamera.setDisplayOrientation(displayRotation);
    }

    /**
     * ライトON
     */
    public void lightOn() {
        Camera.Parameters parameters;
        parameters = mCamera.getParameters();
        // Torch is applied only when it is in the supported flash modes; otherwise nothing is
        // changed. mCamera is dereferenced without a check, so a camera must be open.
        if (!setFlashModeInternal(parameters, Camera.Parameters.FLASH_MODE_TORCH)) {
            return;
        }
        mCamera.setParameters(parameters);
    }

    /**
     * ライトOFF
     */
    public void lightOff() {
        Camera.Parameters parameters;
        parameters = mCamera.getParameters();
        // Unlike lightOn, this sets off directly without consulting the supported flash modes.
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(parameters);
    }

}
