/*
 * Shows a detail dialog for one shared coupon and, depending on its state and the module settings,
 * lets the user download it, redeem it, download and redeem in one step, or check in. The
 * constructor builds everything in a fixed order: the header title and colors, then the coupon
 * fields, then the footer buttons, whose visibility is decided last. It then shows the dialog and
 * widens it. Download and redemption are network calls through MaBaasApiUtil; their Observers map
 * each result code to an alert or an OK dialog, and on success they update local storage through
 * CommonCouponDao. A successful download is signalled through a Handler message, so a redemption
 * can run right after an automatic download. The listener hears about each successful state
 * change, and both subscriptions are kept in fields so onStop can cancel them.
 */
package com.lv.imanara.module.coupon.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lv.imanara.core.base.device.db.dao.CommonCouponDao;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiDownloadCommonCouponResult;
import com.lv.imanara.core.maapi.result.MaBaasApiExchangeCommonCouponResult;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import rx.Observer;
import rx.Subscription;

/**
 * A Dialog bound to an MAActivity that shows the coupon passed to its constructor and runs
 * download and redemption requests for it.
 */
public class CommonCouponDetailDialog extends Dialog {

    /**
     * May be null, so every call site checks it before calling onUpdated.
     */
    private final OnCouponConditionUpdateListener mOnCouponConditionUpdateListener;
    /**
     * This is the caller's coupon object. downloadCommonCoupon writes downloadId and status into
     * it, so the caller sees those changes and a later redemption in this dialog reads the new
     * downloadId.
     */
    private final CommonCoupon targetEntity;
    /**
     * Replaced on every download call, so only the latest request can be cancelled from onStop.
     */
    private Subscription mDownloadCommonCouponSubscription;
    private Subscription mExchangeCommonCouponSubscription;
    /**
     * Supplies the window id and user agent sent with each API call, and is the context Logic uses
     * for check-in and web navigation.
     */
    private final MAActivity mMAActivity;

    /**
     * Called after a download or redemption has changed the coupon's state, just before this
     * dialog dismisses itself, so the caller can refresh its list.
     */
    public interface OnCouponConditionUpdateListener {
        void onUpdated();
    }

    /**
     * Building the object also displays it, because show() is called here, so callers must not
     * call show() again.
     */
    public CommonCouponDetailDialog(final MAActivity activity, final CommonCoupon targetEntity, final OnCouponConditionUpdateListener listener) {
        super(activity);

        this.mMAActivity = activity;
        this.targetEntity = targetEntity;
        this.mOnCouponConditionUpdateListener = listener;

        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Makes getOwnerActivity() return the activity, which the progress dialogs, toasts, alerts
        // and Picasso loads below all use as their context.
        setOwnerActivity(activity);

        setContentView(R.layout.common_coupon_detail_dialog);

        ((TextView)findViewById(R.id.common_coupon_detail_dialog_title)).setText(getStr("header_common_coupon_detail_dialog"));
        // The three init steps look up views by id, so they only work after setContentView has
        // inflated the layout.
        initColorAndText();
        initContents(targetEntity);
        initFooterButtonController();

        show();

        // Applied after show() so the window already exists. MATCH_PARENT makes the dialog span
        // the screen width and leaves the height as the layout sets it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    @Override
    protected void onStop() {
        // Unsubscribing stops a pending download or redemption from delivering its result after
        // the dialog has left the screen.
        super.onStop();
        LogUtil.d("CommonCouponDetailDialog onStop");
        if (mDownloadCommonCouponSubscription != null) {
            mDownloadCommonCouponSubscription.unsubscribe();
        }
        if (mExchangeCommonCouponSubscription != null) {
            mExchangeCommonCouponSubscription.unsubscribe();
        }
    }


    /**
     * Sends the redemption request with the coupon's download id, its type, an optional code (null
     * unless exchangeType is 2) and the user's current position. A non-cancelable progress dialog
     * blocks input until onNext or onError dismisses it.
     */
    private void exchange(final String downloadId, String exchangeCode) {
        final ProgressDialog dialog = new ProgressDialog(getOwnerActivity());
        dialog.setMessage("通信中");
        dialog.setCancelable(false);
        dialog.show();
        mExchangeCommonCouponSubscription = MaBaasApiUtil.execExchangeCommonCoupon(downloadId, targetEntity.couponType, exchangeCode, User.getInstance().getCurrentLocation().getLat(),
                User.getInstance().getCurrentLocation().getLon(), mMAActivity.getWindowId(), mMAActivity.getUserAgent(), new Observer<MaBaasApiExchangeCommonCouponResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Transport failure: closes the progress dialog, drops the subscription,
                    // passes a null result to the shared failure check because no response exists,
                    // and shows a short connection-failure toast.
                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        if (mExchangeCommonCouponSubscription != null) {
                            mExchangeCommonCouponSubscription.unsubscribe();
                        }
                        MaBaasApiUtil.checkApiFailure(null, getOwnerActivity(), null);
                        Toast.makeText(getOwnerActivity(), getStr("common_coupon_connect_failure"), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(MaBaasApiExchangeCommonCouponResult maBaasApiExchangeCommonCouponResult) {
                        dialog.dismiss();

                        // The result code is only inspected when the response exists and its stat
                        // is "ok". Anything else goes to the shared failure handling and leaves
                        // the dialog open.
                        if (maBaasApiExchangeCommonCouponResult == null || !"ok".equals(maBaasApiExchangeCommonCouponResult.stat)) {
                            MaBaasApiUtil.checkApiFailure(maBaasApiExchangeCommonCouponResult, getOwnerActivity(), null);
                            return;
                        }

                        // On success the local record is marked as redeemed before the message
                        // appears. Tapping OK then notifies the listener and closes this dialog.
                        if ("ECC000".equals(maBaasApiExchangeCommonCouponResult.result)) {
                            // 利用成功
                            exchangeCommonCoupon(targetEntity.commonCouponId, targetEntity.couponType, targetEntity.exchangeId);
                            DialogUtil.showOKDialog(getOwnerActivity(), getStr("common_coupon_exchange_result_ok"), (dialogInterface, which) -> {
                                if (mOnCouponConditionUpdateListener != null) {
                                    mOnCouponConditionUpdateListener.onUpdated();
                                }

                                dismiss();
                            }, false);
                        } else if ("ECC100".equals(maBaasApiExchangeCommonCouponResult.result)) {
                            DialogUtil.showAlertDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_ecc100"));
                        } else if ("ECC101".equals(maBaasApiExchangeCommonCouponResult.result)) {
                            // ECC101 is handled like success: the local record is marked as
                            // redeemed and OK notifies and closes. Only the message text differs.
                            exchangeCommonCoupon(targetEntity.commonCouponId, targetEntity.couponType, targetEntity.exchangeId);
                            DialogUtil.showOKDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_ecc101"), (dialogInterface, which) -> {
                                if (mOnCouponConditionUpdateListener != null) {
                                    mOnCouponConditionUpdateListener.onUpdated();
                                }

                                dismiss();
                            }, false);
                        } else if ("ECC102".equals(maBaasApiExchangeCommonCouponResult.result)) {
                            DialogUtil.showAlertDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_ecc102"));
                        } else if ("ECC999".equals(maBaasApiExchangeCommonCouponResult.result)) {
                            DialogUtil.showAlertDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_ecc999"));
                        } else {
                            DialogUtil.showAlertDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_ecc999"));
                        }
                    }
                }, e -> e);
    }

    /**
     * Sends the download request for the coupon's id, type and exchange id together with the
     * current position. When the server accepts it, the handler receives a Message whose obj is
     * the result. beNeedDialog decides whether the user must first tap OK on a message: the
     * download button passes true, and the redeem-after-download chain passes false so it
     * continues at once.
     */
    private void download(final Handler handler, final boolean beNeedDialog) {
        final ProgressDialog dialog = new ProgressDialog(getOwnerActivity());
        dialog.setMessage("通信中");
        dialog.setCancelable(false);
        dialog.show();

        mDownloadCommonCouponSubscription = MaBaasApiUtil.execDownloadCommonCoupon(targetEntity.commonCouponId, targetEntity.couponType, targetEntity.exchangeId,
                User.getInstance().getCurrentLocation().getLat(),
                User.getInstance().getCurrentLocation().getLon(), mMAActivity.getWindowId(), mMAActivity.getUserAgent(), new Observer<MaBaasApiDownloadCommonCouponResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Transport failure: the handler is never messaged, so any redemption chained
                    // after this download does not run.
                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        if (mDownloadCommonCouponSubscription != null) {
                            mDownloadCommonCouponSubscription.unsubscribe();
                        }
                        MaBaasApiUtil.checkApiFailure(null, getOwnerActivity(), null);
                        Toast.makeText(getOwnerActivity(), getStr("common_coupon_connect_failure"), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(final MaBaasApiDownloadCommonCouponResult maBaasApiDownloadCommonCouponResult) {
                        dialog.dismiss();

                        // A missing response gets the DCC999 message. The stat check below then
                        // only has to reject a non-"ok" stat.
                        if (maBaasApiDownloadCommonCouponResult == null) {
                            DialogUtil.showAlertDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_dcc999"));
                            return;
                        }

                        if (maBaasApiDownloadCommonCouponResult == null || !"ok".equals(maBaasApiDownloadCommonCouponResult.stat)) {
                            MaBaasApiUtil.checkApiFailure(maBaasApiDownloadCommonCouponResult, getOwnerActivity(), null);
                            return;
                        }

                        // DCC000 and DCC100 both store the coupon as downloaded and both message
                        // the handler. They differ only in the OK text shown when beNeedDialog is
                        // true.
                        if ("DCC000".equals(maBaasApiDownloadCommonCouponResult.result)) {
                            // DL成功
                            downloadCommonCoupon(targetEntity, maBaasApiDownloadCommonCouponResult.commonCouponDownloadId);
                            if (beNeedDialog) {
                                DialogUtil.showOKDialog(getOwnerActivity(), getStr("common_coupon_download_result_ok"), (dialogInterface, which) -> {
                                    // Message.obtain takes a message from the shared pool. The
                                    // handlers built in this class ignore obj and only react to
                                    // the message arriving.
                                    Message message = Message.obtain();
                                    message.obj = maBaasApiDownloadCommonCouponResult;
                                    handler.sendMessage(message);
                                }, false);
                            } else {
                                Message message = Message.obtain();
                                message.obj = maBaasApiDownloadCommonCouponResult;
                                handler.sendMessage(message);
                            }
                        } else if ("DCC100".equals(maBaasApiDownloadCommonCouponResult.result)) {
                            downloadCommonCoupon(targetEntity, maBaasApiDownloadCommonCouponResult.commonCouponDownloadId);
                            if (beNeedDialog) {
                                DialogUtil.showOKDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_dcc100"), (dialogInterface, which) -> {
                                    Message message = Message.obtain();
                                    message.obj = maBaasApiDownloadCommonCouponResult;
                                    handler.sendMessage(message);
                                }, false);
                            } else {
                                Message message = Message.obtain();
                                message.obj = maBaasApiDownloadCommonCouponResult;
                                handler.sendMessage(message);
                            }
                        } else if ("DCC101".equals(maBaasApiDownloadCommonCouponResult.result)) {
                            // DCC101, DCC102, DCC999 and unlisted codes only show an alert. Local
                            // data is not changed and the handler gets no message.
                            DialogUtil.showAlertDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_dcc101"));
                        } else if ("DCC102".equals(maBaasApiDownloadCommonCouponResult.result)) {
                            DialogUtil.showAlertDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_dcc102"));
                        } else if ("DCC999".equals(maBaasApiDownloadCommonCouponResult.result)) {
                            DialogUtil.showAlertDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_dcc999"));
                        } else {
                            DialogUtil.showAlertDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_dcc999"));
                        }
                    }
                }, e -> e);
    }

    /**
     * ボタン表示の可否を設定する。
     */
    private void initButtonVisibility(final View downLoadButton, final View exchangeButton, final View downloadAndExchangeButton, final View closeButton, final View checkInButton) {
        // Without list settings the method returns before any visibility change, so the buttons
        // keep the states set in the layout file.
        final ModuleSettingData moduleSettingData = ModuleSettingManager.getInstance().getCommonCouponList();
        if (moduleSettingData == null) {
            return;
        }
        final boolean downloadAndExchangeButtonEnable = moduleSettingData.getBoolean("show_exchange_befor_download_button");
        final boolean downloadButtonEnable = moduleSettingData.getBoolean("show_download_button");

        // 閉じるボタン以外は非表示
        checkInButton.setVisibility(View.GONE);
        // Resets every button to hidden except close, so the rules below only have to switch
        // buttons on.
        downLoadButton.setVisibility(View.GONE);
        exchangeButton.setVisibility(View.GONE);
        downloadAndExchangeButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);

        LogUtil.d("miyaki: exchange type: " + targetEntity.exchangeType);
        LogUtil.d("miyaki: isDownloaded: " + targetEntity.isDownloaded());
        LogUtil.d("miyaki: isExchanged: " + targetEntity.isExchanged());
        LogUtil.d("miyaki: isExpired: " + targetEntity.isExpired());
        LogUtil.d("miyaki: isSoldOut: " + targetEntity.isSold());
        LogUtil.d("miyaki: downloadButtonEnable: " + downloadButtonEnable);
        LogUtil.d("miyaki: downloadAndExchangeButtonEnable: " + downloadAndExchangeButtonEnable);

        // An inactive coupon offers only check-in. The close button is hidden and the download and
        // redemption rules are skipped.
        if (!targetEntity.isActiveAsBoolean()) {
            checkInButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            return;
        } else {
            checkInButton.setVisibility(View.GONE);
        }

        // Only exchange types 1 and 2 get action buttons. Example: with type 1, not downloaded,
        // not sold out, not expired and both settings on, both the download and the
        // download-and-use buttons appear. Once downloaded and not yet redeemed, only the redeem
        // button appears, and it needs no setting. Whenever any action button is shown, close is
        // hidden.
        if (targetEntity.exchangeType == 1 || targetEntity.exchangeType == 2) {
            if (!targetEntity.isDownloaded() && !targetEntity.isSold() && !targetEntity.isExpired() && downloadButtonEnable) {
                downLoadButton.setVisibility(View.VISIBLE);
                LogUtil.d("miyaki show DL Button");
                closeButton.setVisibility(View.GONE);
            }
            if (targetEntity.isDownloaded() && !targetEntity.isExchanged() && !targetEntity.isExpired()) {
                exchangeButton.setVisibility(View.VISIBLE);
                LogUtil.d("miyaki show Exchange Button");
                closeButton.setVisibility(View.GONE);
            }
            if (!targetEntity.isDownloaded() && !targetEntity.isExchanged() && !targetEntity.isSold() && !targetEntity.isExpired() && downloadAndExchangeButtonEnable) {
                downloadAndExchangeButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets text, color and click behavior on each footer button, then applies the visibility rules
     * last so they decide the final state.
     */
    private void initFooterButtonController() {
        // This close control sits apart from the footer close button and always dismisses the
        // dialog.
        findViewById(R.id.dialog_common_coupon_close_button).setOnClickListener(v -> dismiss());

        final Button downloadButton = (Button)findViewById(R.id.button_download);
        final Button exchangeButton = (Button)findViewById(R.id.button_exchange);
        final Button downloadAndExchangeButton = (Button)findViewById(R.id.button_download_and_exchange);
        final Button closeButton = (Button)findViewById(R.id.button_back);
        final Button checkInButton = (Button)findViewById(R.id.button_check_in);

        downloadButton.setText(getStr("common_coupon_dialog_download_button"));
        exchangeButton.setText(getStr("common_coupon_dialog_exchange_button"));
        downloadAndExchangeButton.setText(getStr("common_coupon_dialog_now_use_button"));
        closeButton.setText(getStr("button_close"));
        checkInButton.setText(getStr("checkin_button"));

        // Every footer button uses the accent color from the module settings.
        final int accentColor = CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT);
        downloadButton.setTextColor(accentColor);
        exchangeButton.setTextColor(accentColor);
        downloadAndExchangeButton.setTextColor(accentColor);
        closeButton.setTextColor(accentColor);
        checkInButton.setTextColor(accentColor);

        downloadButton.setOnClickListener(v -> {
            // 連打回避用
            GoogleAnalyticsUtil.send(v.getContext().getApplicationContext(), "TAPPED_C_COUPON_DL_BUTTON", targetEntity.couponType + "_" + targetEntity.commonCouponId);
            // Disables the button for 3000 ms to absorb repeated taps. The timer re-enables it
            // whether or not the request has finished.
            downloadButton.setEnabled(false);
            new Handler().postDelayed(() -> downloadButton.setEnabled(true), 3000);
            // Runs only after a DCC000 or DCC100 result and the user's OK tap: it notifies the
            // listener and closes the detail dialog. Returning true marks the message as handled.
            download(new Handler(msg -> {
                if (mOnCouponConditionUpdateListener != null) {
                    mOnCouponConditionUpdateListener.onUpdated();
                }

                dismiss();
                return true;
            }), true);
        });

        exchangeButton.setOnClickListener(v -> {
            GoogleAnalyticsUtil.send(v.getContext().getApplicationContext(), "TAPPED_C_COUPON_EXCHANGED_BUTTON", targetEntity.couponType + "_" + targetEntity.commonCouponId);
            // Opens the confirmation prompt. The exchange button is passed as the button to
            // disable once the user confirms.
            showExchangeDialog(exchangeButton);
        });

        downloadAndExchangeButton.setOnClickListener(v -> {
            GoogleAnalyticsUtil.send(v.getContext().getApplicationContext(), "TAPPED_C_COUPON_EXCHANGED_BUTTON", targetEntity.couponType + "_" + targetEntity.commonCouponId);
            // Opens the same prompt. The coupon is not downloaded in this state, so confirming
            // takes the download-first path.
            showExchangeDialog(exchangeButton);
        });

        closeButton.setOnClickListener(v -> dismiss());

        checkInButton.setOnClickListener(v -> {
            GoogleAnalyticsUtil.send(v.getContext().getApplicationContext(), "TAPPED_C_COUPON_CHECKIN", targetEntity.couponType + "_" + targetEntity.commonCouponId);
            // Starts check-in with no parameters and closes this dialog right away.
            new Logic(mMAActivity).checkIn(new HashMap<>());
            dismiss();
        });

        initButtonVisibility(downloadButton, exchangeButton, downloadAndExchangeButton, closeButton, checkInButton);
    }

    /**
     * Builds the yes/no redemption prompt. The text field is always created, but it is only placed
     * in the prompt for exchangeType 2, and actionExchange only reads it for that type.
     */
    private void showExchangeDialog(final Button button) {
        final EditText contents = new EditText(getContext());
        contents.setFocusable(true);
        contents.setFocusableInTouchMode(true);
        contents.requestFocus();
        contents.setInputType(InputType.TYPE_CLASS_TEXT);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getOwnerActivity());

        if (targetEntity.exchangeType == 2) {
            // 利用番号の場合、入力欄を設置
            alertDialog.setView(contents);
        }

        // アラートダイアログのメッセージを設定します
        alertDialog.setMessage(getStr("common_coupon_exchange_confirmation_text"));
        // アラートダイアログの閉じるボタンを設定します
        alertDialog.setNegativeButton("いいえ", null);

        // アラートダイアログのOKボタンがクリックされた時に呼び出されるコールバックリスナーを登録します
        alertDialog.setPositiveButton("はい", (dialog, which) -> {
            // 引き換え利用の確認ボタン連打対策
            if (button != null) {
                button.setEnabled(false);
                new Handler().postDelayed(() -> button.setEnabled(true), 3000);
            }

            // Not yet downloaded: downloads silently, then redeems from the handler.
            // downloadCommonCoupon has already stored the returned id in targetEntity.downloadId
            // before the message is sent, so exchange sends that new id. If the download fails or
            // returns a non-accepting code, no redemption happens.
            if (!targetEntity.isDownloaded()) {
                download(new Handler(msg -> {
                    actionExchange(contents);
                    return false;
                }), false);
            } else {
                actionExchange(contents);
            }
        });

        // アラートダイアログを表示します
        final AlertDialog alert = alertDialog.create();
        // Forces the soft keyboard open when the prompt appears, so the code field can be typed
        // into at once.
        alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        alert.show();
    }

    /**
     * exchangeCode stays null for every type other than 2. For type 2, an empty entry shows an
     * alert, no request is sent, and the prompt is already closed.
     */
    private void actionExchange(final EditText contents) {
        String exchangeCode = null;
        if (targetEntity.exchangeType == 2) {
            exchangeCode = contents.getText().toString();
            LogUtil.e("exchange_code:" + exchangeCode);
            if (TextUtils.isEmpty(exchangeCode)) {
                DialogUtil.showAlertDialog(getOwnerActivity(), "利用番号が入力されていません");
                return;
            }
        }
        exchange(targetEntity.downloadId, exchangeCode);
    }

    /**
     * Marks the stored row matching the coupon id, type and exchange id as redeemed. It is called
     * only after ECC000 or ECC101.
     */
    private void exchangeCommonCoupon(final String commonCouponId, final String couponType, final String exchangeId) {

        final CommonCouponDao commonCouponDao = new CommonCouponDao(getContext());
        commonCouponDao.updateExchangeCommonCoupon(commonCouponId, couponType, exchangeId);
    }

    private void downloadCommonCoupon(final CommonCoupon couponEntity, final String downloadId) {

        // A null or empty download id from the server is stored as an empty string, so the field
        // is never null afterwards.
        String savedDownloadId = "";
        if (!TextUtils.isEmpty(downloadId)) {
            savedDownloadId = downloadId;
        }

        // Updates the shared coupon object, setting downloadId and status 1, then deletes any
        // stored row under the same id, type and exchange id before inserting, so a repeated
        // download replaces the row rather than adding another.
        final CommonCouponDao commonCouponDao = new CommonCouponDao(getContext());
        couponEntity.downloadId = savedDownloadId;
        couponEntity.status = 1;
        commonCouponDao.deleteDLCommonCoupon(couponEntity.commonCouponId, couponEntity.couponType, couponEntity.exchangeId);
        commonCouponDao.insertDLCommonCoupon(couponEntity);
    }

    private void initColorAndText() {
        // Colors the header, title, body, footer border and footer from the module's configured
        // color codes.
        final int headerBackgroundColor = CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_BACKGROUND);
        ((LinearLayout)findViewById(R.id.dialog_header_common_coupon)).setBackgroundColor(headerBackgroundColor);
        ((TextView)findViewById(R.id.common_coupon_detail_dialog_title)).setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));
        ((LinearLayout)findViewById(R.id.dialog_base_linearlayout)).setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        findViewById(R.id.dialog_footer_border).setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_FRAME));
        ((LinearLayout)findViewById(R.id.dialog_footer_common_coupon)).setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
    }

    /**
     * Fills every detail field from the coupon. Inactive coupons swap in the inactive image and
     * text, and hide the notices, URL and barcode.
     */
    private void initContents(final CommonCoupon targetItem) {
        if (targetItem.isExchanged()) {
            // The stamp image appears only for redeemed coupons. INVISIBLE keeps its space in the
            // layout.
            findViewById(R.id.exchange_after_imageView).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.exchange_after_imageView).setVisibility(View.INVISIBLE);
        }

        // イメージの設置(Frameの上に設置)
        final ImageView couponImage = (ImageView)findViewById(R.id.dialog_common_coupon_image);
        couponImage.setTag(targetItem.commonCouponImageUrl);
        CommonCouponUtils.initCommonCouponImage(getContext(), couponImage, (FrameLayout)findViewById(R.id.dialog_item_cover_frame), (ProgressBar)findViewById(R.id.dialog_image_load_progress), targetItem);

        final ImageView inactiveImage = (ImageView)findViewById(R.id.dialog_inactive_image);
        // Active coupons show the normal image. Inactive ones show a separate image view instead.
        if (targetItem.isActiveAsBoolean()) {
            // 公開状態
            couponImage.setVisibility(View.VISIBLE);
            inactiveImage.setVisibility(View.GONE);
        } else {
            // 非公開
            couponImage.setVisibility(View.GONE);
            inactiveImage.setVisibility(View.VISIBLE);

            // 非公開画像設定。画像がない場合、デフォルトで設定。
            if (TextUtils.isEmpty(targetItem.inactiveImage)) {
                // With no inactive image URL the bundled drawable is loaded. Otherwise the URL is
                // loaded, and the same drawable is used if that load fails.
                Picasso.with(getOwnerActivity()).load(R.drawable.inactive_image).into(inactiveImage);
            } else {
                Picasso.with(getOwnerActivity()).load(targetItem.inactiveImage).error(R.drawable.inactive_image).into(inactiveImage);
            }
        }

        CommonCouponUtils.initCommonCouponIndividualIcon((ImageView)findViewById(R.id.common_coupon_individual_icon), targetItem);

        // タイトル
        final TextView couponTitle = (TextView)findViewById(R.id.dialog_common_coupon_title);
        CommonCouponUtils.initCommonCouponTitle(1, couponTitle, targetItem);

        // ダウンロード数
        final TextView downloadCount = (TextView)findViewById(R.id.dialog_common_coupon_download_count);
        CommonCouponUtils.initCommonCouponDownloadCount(downloadCount, targetItem);
        // The helper may leave the count INVISIBLE. Switching it to GONE removes the empty space
        // it would otherwise keep.
        if (downloadCount.getVisibility() == View.INVISIBLE) {
            //GONEにする
            downloadCount.setVisibility(View.GONE);
        }
        // 公開終了日
        final TextView closeDate = (TextView)findViewById(R.id.dialog_common_coupon_close_date);
        CommonCouponUtils.initCommonCouponCloseDate(closeDate, targetItem);
        // 詳細_本文
        TextView discriptionText;
        // Active coupons show their main body text and inactive ones their inactive text.
        // insertTextViewContents hides the view if the chosen text is empty.
        if (targetItem.isActiveAsBoolean()) {
            // 公開状態
            // 詳細_本文
            discriptionText = insertTextViewContents(R.id.dialog_common_coupon_text, targetItem.commonCouponText);
        } else {
            // 非公開
            // 詳細_本文
            discriptionText = insertTextViewContents(R.id.dialog_common_coupon_text, targetItem.inactiveText);
        }
        // 詳細_ご利用条件タイトル
        final TextView noticesTitle = insertTextViewContents(R.id.dialog_common_coupon_notics_title, "ご利用条件");
        // 詳細_内部線
        final View innerBorder = findViewById(R.id.common_coupon_detaild_dialog_inner_border);
        if (innerBorder != null) {
            innerBorder.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));
        }
        // The notices heading is visible only when there is notice text, and it is forced hidden
        // for inactive coupons.
        if (TextUtils.isEmpty(targetItem.noticeText)) {
            noticesTitle.setVisibility(View.GONE);
        } else {
            noticesTitle.setVisibility(View.VISIBLE);
        }
        if (!targetItem.isActiveAsBoolean()) {
            // 非公開
            innerBorder.setVisibility(View.GONE);
            noticesTitle.setVisibility(View.GONE);
        }
        // 詳細_注意事項
        final TextView noticesText = insertTextViewContents(R.id.dialog_common_coupon_notics, targetItem.noticeText);
        if (!targetItem.isActiveAsBoolean()) {
            // 非公開
            noticesText.setVisibility(View.GONE);
        }
        // 概要
        final TextView outline = (TextView)findViewById(R.id.dialog_common_coupon_outline);
        // The outline is always hidden here, though it still gets a text color below.
        outline.setVisibility(View.GONE);

        // URL
        final TextView url = insertTextViewContents(R.id.common_coupon_url, targetItem.url);
        // Underlines the whole URL. For a 20-character URL the span covers characters 0 to 20.
        if (!TextUtils.isEmpty(targetItem.url)) {
            String tmpUrl = targetItem.url;

            Spannable.Factory factory = Spannable.Factory.getInstance();
            Spannable sp = factory.newSpannable(tmpUrl);
            UnderlineSpan style = new UnderlineSpan();
            sp.setSpan(style, 0, tmpUrl.length(), sp.getSpanFlags(style));

            url.setText(sp, TextView.BufferType.SPANNABLE);
        }
        // Opens the URL as in-app web content with an empty title. The listener is attached even
        // when the URL is empty, but the view is hidden in that case.
        url.setOnClickListener(v -> {
            GoogleAnalyticsUtil.send(v.getContext().getApplicationContext(), "TAPPED_C_COUPON_DETAIL_LINK", targetItem.couponType + "_" + targetItem.commonCouponId);
            Logic logic = new Logic(mMAActivity);
            HashMap<String, String> params = new HashMap<>();
            params.put("PARAM_KEY_OUTSIDE_URL", targetItem.url);
            params.put("PARAM_KEY_OUTSIDE_TITLE", "");
            logic.transWebContents(params);
        });
        if (!targetItem.isActiveAsBoolean()) {
            // 非公開
            url.setVisibility(View.GONE);
        }

        // 文字色
        final int textColor = CommonCouponUtils.getDialogContentsTextColor(targetItem);
        discriptionText.setTextColor(textColor);
        outline.setTextColor(textColor);

        // A redeemed coupon's URL uses the accent color instead of the content color.
        if (targetItem.isExchanged()) {
            url.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));
        } else {
            url.setTextColor(textColor);
        }

        if (noticesTitle != null) {
            // Notices take the content color only when the coupon is both redeemed and sold out.
            // In every other case they use the sub-text color.
            if (targetItem.isExchanged() && targetItem.isSold()) {
                noticesTitle.setTextColor(textColor);
                noticesText.setTextColor(textColor);
            } else {
                int subTextColor = CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB);
                noticesTitle.setTextColor(subTextColor);
                noticesText.setTextColor(subTextColor);
            }
        }

        // Barcode
        final ImageView barcode = (ImageView)findViewById(R.id.common_coupon_barcode_image);
        // The barcode URL is stored as the view's tag before the helper fills the view. The
        // barcode is hidden for inactive coupons.
        barcode.setTag(targetItem.barcodeImageUrl);
        CommonCouponUtils.initCommonCouponBarcode(getContext(), barcode, targetItem);
        if (!targetItem.isActiveAsBoolean()) {
            // 非公開
            barcode.setVisibility(View.GONE);
        }

        // カテゴリ名
        final TextView categoryName = insertTextViewContents(R.id.dialog_common_coupon_category_name, targetItem.categoryName);
        categoryName.setTextColor(textColor);
    }

    /**
     * Sets the text when it is non-empty, otherwise hides the view. It never makes a view visible,
     * and it returns the view so callers can adjust color or visibility.
     */
    private TextView insertTextViewContents(final int resourceId, final String text) {

        final TextView textView = (TextView)findViewById(resourceId);

        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }

        return textView;
    }

    /**
     * Looks up a display string by key from the shared literal table, so the dialog's text follows
     * the app's configured wording.
     */
    private String getStr(final String key) {
        return LiteralManager.getInstance().getStr(key);
    }
}
