/*
 * Builds the app's common AlertDialogs on one general showAlertDialog that adds only the buttons
 * whose label is non-null. Most labels and messages are looked up by key in LiteralManager. The
 * coupon, favorite and ID dialogs hand their work to User and ApiConnectManager and then show a
 * follow-up OK dialog. Dialogs that must force a choice, such as the maintenance, version-up and
 * HTTP authentication dialogs, are non-cancelable, so the back key cannot dismiss them.
 */
package com.lv.imanara.core.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputType;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.network.result.ApiGetCouponDlIncResult;
import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.manager.IfLiteral;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;

/**
 * 共通ダイアログ
 */
public final class DialogUtil implements IfLiteral {

    private DialogUtil() {
    }

    /**
     * Looks up display text by literal key; every fixed button label in this class goes through
     * it.
     */
    private static String getStr(String key) {
        return LiteralManager.getInstance().getStr(key);
    }

    /**
     * ダイアログ表示（ボタン3つまで、文言が null のボタンは出さない）
     */
    public static AlertDialog showAlertDialog(Activity activity, String title, String message,
                                              String positive, DialogInterface.OnClickListener positiveListener,
                                              String negative, DialogInterface.OnClickListener negativeListener,
                                              String neutral, DialogInterface.OnClickListener neutralListener,
                                              boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
        // A null label skips that button, so any listener passed with a null label is ignored.
        if (positive != null) {
            builder.setPositiveButton(positive, positiveListener);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, negativeListener);
        }
        if (neutral != null) {
            builder.setNeutralButton(neutral, neutralListener);
        }
        // show builds and displays the dialog in one step and returns it, so the caller can
        // dismiss it later.
        return builder.show();
    }

    /**
     * Shows a cancelable OK-only dialog with no title, whose OK button only dismisses it.
     */
    public static void showAlertDialog(Activity activity, String message) {
        showOKDialog(activity, message, null, true);
    }

    public static void showOKDialog(Activity activity, String message, DialogInterface.OnClickListener listener) {
        showOKDialog(activity, message, listener, true);
    }

    public static void showOKDialog(Activity activity, String message, DialogInterface.OnClickListener listener, boolean cancelable) {
        // A null listener still dismisses the dialog when OK is tapped.
        showAlertDialog(activity, null, message, getStr(BUTTON_OK), listener, null, null, null, null, cancelable);
    }

    /**
     * メンテナンス中
     */
    public static void showUnderMaintenance(Activity activity, String message) {
        // Non-cancelable, so the notice can only be closed with OK, and no listener runs
        // afterwards.
        showOKDialog(activity, message, null, false);
    }

    /**
     * バージョンアップ（任意）
     */
    public static void showNormalVersionUpDialog(MAActivity activity, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        // Non-cancelable, so the user must tap one of the two buttons.
        showAlertDialog(activity, null, getStr(DLG_NEW_VERSION), getStr(BUTTON_NEW_VERSION), ok,
                getStr(BUTTON_CANCEL), cancel, null, null, false);
    }

    /**
     * バージョンアップ（強制）
     */
    public static void showForceVersionUpDialog(MAActivity activity, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        // Same layout as the optional prompt, with a different message and an exit label on the
        // second button.
        showAlertDialog(activity, null, getStr(DLG_NEW_VERSION_EXIT), getStr(BUTTON_NEW_VERSION), ok,
                getStr(BUTTON_EXIT), cancel, null, null, false);
    }

    /**
     * 表示中の店舗のクーポンを取得（ダウンロード数+1）してマイクーポンに保存 → 完了
     */
    public static void showDlOKDlg(String code, MAActivity activity) {
        // The coupon comes from the currently selected shop, read before the request, so the same
        // Shop object is used when saving.
        Shop shop = User.getInstance().getSelectedShopEntity(activity);
        // new Handler with a callback binds to the calling thread's Looper, so this must be called
        // on a thread that has one, normally the UI thread; the callback returning true marks the
        // message as handled.
        ApiConnectManager.getInstance().incGetCoupon(code, activity, shop.getCouponId(), new Handler(msg -> {
            ApiGetCouponDlIncResult result = (ApiGetCouponDlIncResult) msg.obj;
            // Any result other than the registration-OK value, including null, shows the error
            // dialog and saves nothing.
            if (!ApiGetCouponDlIncResult.VALUE_REGIST_OK.equals(result.getResult())) {
                showOKDialog(activity, getStr(DLG_DL_COUPON_ERROR), null);
                return true;
            }
            // The coupon is saved locally only after the server confirms the download, together
            // with the returned cipher code; checkMyCoupon then runs before the completion message
            // appears.
            User.getInstance().addDlCoupon(activity, shop, shop.getDiscountWord(), result.getCipherCode());
            User.getInstance().checkMyCoupon(activity);
            showOKDialog(activity, getStr(DLG_GET_COUPON), null);
            return true;
        }));
    }

    /**
     * お気に入り登録の確認 → 登録・送信 → 完了
     */
    public static void showFavoriteAddDlg(String windowId, MAActivity activity, String shopId, DialogInterface.OnClickListener listener) {
        // A shop that is already registered only gets an information dialog, and listener is not
        // called in that case.
        if (User.getInstance().isFavoriteIn(activity, shopId)) {
            showOKDialog(activity, getStr(DLG_FAVORITE_REG_EXIST), null);
            return;
        }
        showAlertDialog(activity, null, getStr(DLG_FAVORITE_REG), getStr(BUTTON_OK), (dialog, which) -> {
            // The local list is changed first, then the whole current favorite list is sent; the
            // Handler returns true without reading the reply, so no send result is reported here.
            User.getInstance().addFavorite(activity, shopId);
            User.getInstance().sendCurrentFavoriteShops(windowId, activity.getApplicationContext(), new Handler(msg -> true), activity.getUserAgent());
            // listener runs only when the user taps OK on this completion dialog.
            showOKDialog(activity, getStr(DLG_FAVORITE_REG_OK), listener);
        }, getStr(BUTTON_CANCEL), null, null, null, true);
    }

    public static void showInductionFavoriteAddDlg(String windowId, MAActivity activity, String shopId, DialogInterface.OnClickListener listener) {
        // Only delegates, so it behaves exactly like showFavoriteAddDlg.
        showFavoriteAddDlg(windowId, activity, shopId, listener);
    }

    public static void showFavoriteDelDlg(String windowId, MAActivity activity, String shopId) {
        // Unlike adding, there is no membership check; the delete and the send both run on OK
        // regardless.
        showAlertDialog(activity, null, getStr(DLG_FAVORITE_DEL), getStr(BUTTON_OK), (dialog, which) -> {
            User.getInstance().deleteFavorite(activity, shopId);
            User.getInstance().sendCurrentFavoriteShops(windowId, activity.getApplicationContext(), new Handler(msg -> true), activity.getUserAgent());
            showOKDialog(activity, getStr(DLG_FAVORITE_DEL_OK), null);
        }, getStr(BUTTON_CANCEL), null, null, null, true);
    }

    /**
     * プッシュ通知設定（端末の通知設定を開く）
     */
    public static void showGCMSettingDlg(MAActivity activity) {
        // The package extra makes the system open this app's own notification settings page.
        showAlertDialog(activity, null, getStr(SETTING_PUSH), getStr(BUTTON_OK), (dialog, which) ->
                activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName())),
                getStr(BUTTON_CANCEL), null, null, null, true);
    }

    /**
     * 問い合わせ（よくある質問 / メール）
     */
    public static void showToiawaseDialog(MAActivity activity) {
        // Title only, with no message; the buttons are the help page, mail and cancel, and url and
        // mail_address are read from the getQ_and_A window settings when a button is tapped, not
        // when the dialog is shown.
        showAlertDialog(activity, getStr(DLG_TOIAWASE_TITLE), null,
                getStr(BUTTON_TOIAWASE_Q_A), (dialog, which) -> CoreUtil.startWebBrowser(activity,
                        ModuleSettingManager.getInstance().getQ_and_A().getString("url"), null, false, null),
                getStr(BUTTON_TOIAWASE_MAIL), (dialog, which) -> CoreUtil.sendMail(activity,
                        ModuleSettingManager.getInstance().getQ_and_A().getString("mail_address"), getStr(DLG_TOIAWASE_TITLE), ""),
                getStr(BUTTON_CANCEL), null, true);
    }

    public static void showRefreshImanaraID(MAActivity activity) {
        // refreshImanaraID runs on OK and the completion dialog follows right away; no result is
        // checked.
        showAlertDialog(activity, null, getStr(LABEL_REFRESH_IMANARA_CONFIRM), getStr(BUTTON_OK), (dialog, which) -> {
            User.getInstance().refreshImanaraID();
            showOKDialog(activity, getStr(LABEL_REFRESH_IMANARA_ID_COMPLETE), null);
        }, getStr(BUTTON_CANCEL), null, null, null, true);
    }

    /**
     * Basic認証の入力
     */
    public static void showHttpAuthDialog(Activity activity, WebView webView, HttpAuthHandler handler, String host, String realm,
                                          String title, String userName, String password) {
        // Both fields are prefilled with the user name and password passed in.
        EditText userNameView = new EditText(activity);
        userNameView.setText(userName);
        EditText passwordView = new EditText(activity);
        // The combined flags turn the second field into masked text input.
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordView.setText(password);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(userNameView);
        layout.addView(passwordView);
        // Non-cancelable, so the back key cannot close it without proceed or cancel being called
        // on the handler, and the WebView request never stays pending.
        new AlertDialog.Builder(activity)
                .setTitle(title != null ? title : host)
                .setView(layout)
                .setPositiveButton(getStr(BUTTON_OK), (dialog, which) -> {
                    String user = userNameView.getText().toString();
                    String pass = passwordView.getText().toString();
                    // Stores the pair in the WebView for this host and realm before proceed
                    // resumes the waiting request.
                    webView.setHttpAuthUsernamePassword(host, realm, user, pass);
                    handler.proceed(user, pass);
                })
                .setNegativeButton(getStr(BUTTON_CANCEL), (dialog, which) -> handler.cancel())
                .setCancelable(false)
                .show();
    }
}
