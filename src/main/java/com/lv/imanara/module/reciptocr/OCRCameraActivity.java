/*
 * Runs the receipt capture screen through the CameraUtil singleton, which previews into the
 * layout's CameraView. Tapping the view refocuses, while the floating button autofocuses and then
 * takes a picture with this activity as the callback. onPictureTaken asks whether to send;
 * confirming queues the bytes as an MAReceiptImage, swaps the controls for a progress overlay and
 * starts a ReceiptUploader. Its success or failure dialog clears the queue and finishes the
 * activity. The toolbar subtitle follows the overlay's visibility, and a shared-preferences flag
 * keeps the tutorial reappearing on resume until it has been closed once.
 */
package com.lv.imanara.module.reciptocr;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.dortalor.R;

import java.util.ArrayList;

@SuppressWarnings({"deprecation"})
public class OCRCameraActivity extends MAActivity implements Camera.PictureCallback {
    // Screen name reported to analytics in onStart.
    private static final String SCREEN_NAME = "レシート読み取り";
    // Preference key set to true once the tutorial is closed, cancelled or dismissed; while it is
    // false, onResume shows the tutorial.
    private static final String KEY_OCR_TUTORIAL_HAS_SHOWN = "key_ocr_tutorial_has_shown";
    // Images handed to the uploader. The list is cleared on create, on redo, on destroy and after
    // either upload result. It is final, so the uploader receives this same list object.
    private final ArrayList<MAReceiptImage> mMAReceiptImageList = new ArrayList<>();
    private FloatingActionButton mFab;
    private Toolbar mToolbar;
    private CameraView mCameraView = null;
    private View mProgressLayout = null;
    private ImageButton mImageButton;
    // Assigned only in uploadReceipt; onPause cancels it if an upload was ever started.
    private ReceiptUploader mReceiptUploader;
    // Last tutorial dialog built; kept so onPause can dismiss it.
    private AlertDialog mTutorialDialog;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ocrcamera);

        addTabBar();

        setToolbarTitleTextColor();

        // Each new activity instance starts with an empty queue.
        mMAReceiptImageList.clear();

        mToolbar = findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
        mToolbar.setTitle(getStr("header_receipt_ocr"));
        mToolbar.inflateMenu(R.menu.menu_ocr_camera);
        // The tutorial item's title is set at runtime from getStr instead of coming from the menu
        // resource.
        final MenuItem settingMenu = mToolbar.getMenu().findItem(R.id.action_tutorial);
        final String menuTutorialTitle = getStr("receipt_ocr_tutorial_title");
        settingMenu.setTitle(menuTutorialTitle);
        mToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_tutorial) {
                GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_RECEIPT_OCR_HINT");
                showTutorialDialog();
                return true;
            }
            return false;
        });

        mFab = findViewById(R.id.fab);
        // The picture is taken only inside the autofocus callback, so capture follows the focus
        // attempt. The focus result flag is ignored, and this activity's onPictureTaken receives
        // the data.
        mFab.setOnClickListener(view -> CameraUtil.getInstance().requestAutoFous((b, camera) -> CameraUtil.getInstance().takePicture(OCRCameraActivity.this)));

        mImageButton = findViewById(R.id.button_flash);
        mImageButton.setOnClickListener(view -> {
            // Toggles on the camera's current flash mode: any mode other than torch, including
            // null, turns the light on, otherwise it is turned off, and the icon is updated to
            // match.
            if (!"torch".equals(CameraUtil.getInstance().getmCamera().getParameters().getFlashMode())) {
                CameraUtil.getInstance().lightOn();
                mImageButton.setImageResource(R.drawable.ic_flash_on_white_24dp);
            } else {
                CameraUtil.getInstance().lightOff();
                mImageButton.setImageResource(R.drawable.ic_flash_off_white_24dp);
            }
        });

        mCameraView = findViewById(R.id.view_camera);
        // Tapping the preview only refocuses, with no callback supplied.
        mCameraView.setOnClickListener(view -> CameraUtil.getInstance().requestAutoFous(null));

        mProgressLayout = findViewById(R.id.progress_layout);
        mProgressLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        // Puts the screen in its idle state: tutorial menu and flash button visible, overlay gone,
        // and an empty subtitle.
        showToolbarMenu();
        showFabAndFlash();
        hideProgressBar();
        updateToolbarSubtitle();

        // Keeps the screen from sleeping while the user aims the camera.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Gives CameraUtil the default display before onResume starts the preview.
        CameraUtil.getInstance().setDisplay(getWindowManager().getDefaultDisplay());
    }

    // Marks the tutorial as seen so onResume stops showing it automatically.
    private void onCloseTutorialDialog() {
        SharedPreferencesUtil.setBoolean(KEY_OCR_TUTORIAL_HAS_SHOWN, true);
    }

    // Derives the subtitle from the overlay: a visible overlay means an upload is running and
    // shows the sending message, otherwise the subtitle is cleared.
    private void updateToolbarSubtitle() {
        if (mToolbar == null) {
            return;
        }
        if (mProgressLayout == null || mProgressLayout.getVisibility() != View.VISIBLE) {
            mToolbar.setSubtitle("");
        } else {
            mToolbar.setSubtitle("レシートを送信しています");
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Re-derives the subtitle after the framework has restored view state.
        updateToolbarSubtitle();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    // Restarts the camera preview each time the screen returns, and shows the tutorial
    // automatically until it has been closed once.
    @Override
    protected void onResume() {
        super.onResume();
        updateToolbarSubtitle();
        CameraUtil.getInstance().startPreview();
        if (shouldShowTutorialDialog()) {
            showTutorialDialog();
        }
    }

    private boolean shouldShowTutorialDialog() {
        return !SharedPreferencesUtil.getBoolean(KEY_OCR_TUTORIAL_HAS_SHOWN, false);
    }

    // Cancels a running upload and hides the overlay so the screen does not return in the sending
    // state; dismissing the tutorial here also marks it as seen.
    @Override
    protected void onPause() {
        super.onPause();
        if (mReceiptUploader != null) {
            mReceiptUploader.cancel();
        }
        dismissTutorialDialog();
        hideProgressBar();
    }

    // Drops the view reference and the queued image bytes.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCameraView = null;
        mMAReceiptImageList.clear();
    }

    // Camera callback with the captured bytes. Capture stops the preview, so each dialog path
    // either uploads or restarts the preview.
    @Override
    public void onPictureTaken(byte[] bytes, Camera camera) {
        final AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setMessage(LiteralManager.getInstance().getStr("receipt_ocr_continue"));

        // Send: turns the torch off before uploading the captured bytes.
        ad.setPositiveButton(LiteralManager.getInstance().getStr("receipt_ocr_ok"), (dialog, i) -> {
            CameraUtil.getInstance().lightOff();
            uploadReceipt(bytes);
            dialog.dismiss();
        });
        // Redo: discards any queued images and resumes the preview for a new shot.
        ad.setNegativeButton(LiteralManager.getInstance().getStr("receipt_ocr_redo"), (dialog, i) -> {
            mMAReceiptImageList.clear();
            updateToolbarSubtitle();
            CameraUtil.getInstance().startPreview();
            dialog.dismiss();
        }).setCancelable(true).setOnCancelListener(
                dialog -> {
                    // Cancelling by back or an outside tap keeps the queue and only resumes the
                    // preview.
                    updateToolbarSubtitle();
                    CameraUtil.getInstance().startPreview();
                    dialog.dismiss();
                }
        );
        ad.create().show();
    }

    // Switches the UI to the sending state first; showProgressBar must run before
    // updateToolbarSubtitle because the subtitle is read from the overlay's visibility.
    private void uploadReceipt(byte[] imageData) {
        hideToolbarMenu();
        hideFabAndFlash();
        showProgressBar();
        updateToolbarSubtitle();

        // Appends instead of replacing, so images still in the list, such as from an upload
        // cancelled in onPause, are passed along with this one.
        mMAReceiptImageList.add(new MAReceiptImage(imageData));

        // Both listener callbacks show a result dialog whose button and cancel paths each reset
        // the UI and finish the activity.
        mReceiptUploader = new ReceiptUploader(this, mMAReceiptImageList, new ReceiptUploader.ReceiptUploadFinishListener() {
            @Override
            public void onReceiptUploadFinished() {
                LogUtil.d("ReceiptUploadFinishListener onReceiptUploadFinished");
                final AlertDialog.Builder ad = new AlertDialog.Builder(OCRCameraActivity.this);
                ad.setMessage(LiteralManager.getInstance().getStr("receipt_ocr_send_succeeded"));

                ad.setNeutralButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    mMAReceiptImageList.clear();
                    showToolbarMenu();
                    showFabAndFlash();
                    hideProgressBar();
                    updateToolbarSubtitle();
                    finish();
                }).setCancelable(true).setOnCancelListener(
                        dialog -> {
                            dialog.dismiss();
                            mMAReceiptImageList.clear();
                            showToolbarMenu();
                            showFabAndFlash();
                            hideProgressBar();
                            updateToolbarSubtitle();
                            finish();
                        }
                );
                ad.create().show();
            }

            @Override
            public void onReceiptUploadFailed(String message, String errorCode) {
                LogUtil.d("ReceiptUploadFinishListener onReceiptUploadFailed: message: " + message + " errorCode: " + errorCode);
                final AlertDialog.Builder ad = new AlertDialog.Builder(OCRCameraActivity.this);
                final StringBuilder messageBuilder = new StringBuilder();
                // For error codes 306 and 307 the given message is shown alone. Any other code
                // gets the generic failure text, with the message in parentheses, or nothing
                // appended when the message is null.
                if ("306".equals(errorCode) || "307".equals(errorCode)) {
                    messageBuilder.append(message);
                } else {
                    messageBuilder.append(LiteralManager.getInstance().getStr("receipt_ocr_send_failed"));
                    if (message == null) {
                        messageBuilder.append("");
                    } else {
                        messageBuilder.append(" (").append(message).append(")");
                    }
                }

                ad.setMessage(messageBuilder.toString());

                ad.setNeutralButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    mMAReceiptImageList.clear();
                    showToolbarMenu();
                    showFabAndFlash();
                    hideProgressBar();
                    updateToolbarSubtitle();
                    finish();
                }).setCancelable(true).setOnCancelListener(
                        dialog -> {
                            dialog.dismiss();
                            mMAReceiptImageList.clear();
                            showToolbarMenu();
                            showFabAndFlash();
                            hideProgressBar();
                            updateToolbarSubtitle();
                            finish();
                        }
                );
                ad.create().show();
            }
        });

        mReceiptUploader.start();

    }

    private void showToolbarMenu() {
        if (mToolbar != null) {
            final MenuItem settingMenu = mToolbar.getMenu().findItem(R.id.action_tutorial);
            settingMenu.setVisible(true);
        }
    }

    private void hideToolbarMenu() {
        if (mToolbar != null) {
            final MenuItem settingMenu = mToolbar.getMenu().findItem(R.id.action_tutorial);
            settingMenu.setVisible(false);
        }
    }

    // The floating button and flash toggle are hidden while sending, so neither can be tapped
    // during an upload.
    private void hideFabAndFlash() {
        if (mFab != null) {
            mFab.hide();
        }
        if (mImageButton != null) {
            mImageButton.setVisibility(View.INVISIBLE);
        }
    }

    private void showFabAndFlash() {
        if (mImageButton != null) {
            mImageButton.setVisibility(View.VISIBLE);
        }
    }

    private void showProgressBar() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.GONE);
        }
    }

    // Builds a new dialog on every call and stores it in mTutorialDialog. Tapping the content
    // view, pressing close, or cancelling each marks the tutorial as seen.
    private void showTutorialDialog() {
        final View view = LayoutInflater.from(this).inflate(R.layout.tutorial_dialog, null);
        view.setOnClickListener(view1 -> {
            dismissTutorialDialog();
        });
        mTutorialDialog = new AlertDialog.Builder(this)
                .setTitle(getStr("receipt_ocr_tutorial_title"))
                .setIcon(R.drawable.ic_photo_camera_black_24dp)
                .setView(view)
                .setNeutralButton(getStr("button_close"), (dialog, which) -> {
                    onCloseTutorialDialog();
                    dialog.dismiss();
                })
                .setCancelable(true)
                .setOnCancelListener(dialog -> {
                    onCloseTutorialDialog();
                    dialog.dismiss();
                })
                .create();
        mTutorialDialog.show();
    }

    // Marks the tutorial as seen whenever a dialog has been built, even one already closed, and
    // then dismisses it.
    private void dismissTutorialDialog() {
        if (mTutorialDialog != null) {
            onCloseTutorialDialog();
            mTutorialDialog.dismiss();
        }
    }
}
