/*
 * Static helpers that the rest of the app calls without keeping any instance. They dispatch named
 * actions to Logic by reflection, build the user agent, save objects in private files, unpack a
 * zip into a directory and start other apps or the in-app browser. The only shared state is a weak
 * reference to the activity whose screen was brightened. backToUserSetBrightness only acts after
 * brightnessIncrease has stored an activity, and it clears that reference when done.
 */
package com.lv.imanara.core.base.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;

import com.dortalor.BuildConfig;
import com.dortalor.R;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.module.data.InternalWebBrowserSetting;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.module.basic.WebServiceActivity;
import com.lv.imanara.module.scratch.ScratchManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 共通処理
 */
public final class CoreUtil {

    /** 明るさを上げた画面 */
    private static WeakReference<Activity> sBrightenedActivity;

    /**
     * The private constructor stops anyone from creating an instance.
     */
    private CoreUtil() {
    }

    /**
     * Logicのメソッドを名前で呼び出す（HTMLの method= ・タブバー）
     */
    public static void CallFunction(String method, HashMap<String, String> params, MAActivity activity) {
        // A null or empty method name is ignored without logging.
        if (TextUtils.isEmpty(method)) {
            return;
        }
        try {
            // Only public Logic methods with exactly one HashMap parameter match, and a new Logic
            // is made for each call. For example, method "foo" runs new
            // Logic(activity).foo(params). A missing method, or an exception thrown inside it, is
            // logged and swallowed.
            Logic.class.getMethod(method, HashMap.class).invoke(new Logic(activity), params);
        } catch (Exception e) {
            LogUtil.e("CoreUtil#CallFunction " + method + " : " + e);
        }
    }

    /**
     * API・Webで使うユーザーエージェント
     */
    public static String getUserAgent(Context context) {
        // The result reads as the platform agent, then package/version, then (Android release).
        return System.getProperty("http.agent") + " " + context.getPackageName() + "/" + BuildConfig.VERSION_NAME
                + " (Android " + Build.VERSION.RELEASE + ")";
    }

    /**
     * "#RRGGBB" などの色コードを色にする
     */
    public static int createColorCode(String colorCode) {
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, and this
        // method does not catch it.
        return Color.parseColor(colorCode);
    }

    public static int getDrawableIdByDrawableIdString(Context context, String name) {
        // Returns 0 when no drawable has that name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static String getGoogleApiKey(Context context) {
        return context.getString(R.string.google_api_key);
    }

    public static void checkGooglePlayServiceUser(Activity activity) {
        DialogUtil.showAlertDialog(activity, "Google Play開発者サービスを利用できません");
    }

    // ---- シリアライズデータ ----

    public static void saveSerialData(Context context, Serializable data, String fileName) {
        // MODE_PRIVATE replaces any existing file. Write failures, including objects that are not
        // serializable, are only logged, so the caller cannot tell that the save failed.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            out.writeObject(data);
        } catch (IOException e) {
            LogUtil.e("CoreUtil#saveSerialData " + e);
        }
    }

    public static Object loadSerialData(Context context, String fileName) {
        // Any failure, such as a missing file, corrupt data or a changed class, yields null, so
        // null means both "never saved" and "unreadable".
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static void deleteSerialData(Context context, String fileName) {
        // The boolean result is ignored, so deleting a missing file does nothing.
        context.deleteFile(fileName);
    }

    // ---- ファイル ----

    public static byte[] getBase64Decode(String data) {
        // Base64.decode throws IllegalArgumentException on malformed input.
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static String getBase64DecodeToStr(String data) {
        return new String(getBase64Decode(data), StandardCharsets.UTF_8);
    }

    /**
     * ファイルディレクトリのZIPを展開する
     */
    public static void unzipFile(Context context, String zipName, File destDir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(context.openFileInput(zipName))) {
            byte[] buffer = new byte[4096];
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                File file = new File(destDir, entry.getName());
                // Rejects any entry whose canonical path leaves destDir, such as "../x". Adding
                // the separator also rejects a sibling such as destDir "/a/b" against "/a/bc".
                // Files written before the bad entry stay on disk.
                if (!file.getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // The parent is non-null here because the check above places the file inside
                // destDir.
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    int read;
                    // read returns -1 at the end of the current entry, not the archive, so the
                    // loop then moves on to the next entry.
                    while ((read = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        }
    }

    // ---- 画面の明るさ ----

    public static void setMaxBrightScreen(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // The override applies only to this window and lasts until it is reset.
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        window.setAttributes(params);
    }

    public static void brightnessIncrease(Activity activity) {
        // Only the most recent activity is remembered, and a weak reference so the static field
        // does not keep it alive.
        sBrightenedActivity = new WeakReference<>(activity);
        setMaxBrightScreen(activity.getWindow());
    }

    public static void backToUserSetBrightness() {
        // Does nothing if no brightening happened or the activity has already been collected.
        Activity activity = sBrightenedActivity != null ? sBrightenedActivity.get() : null;
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE hands control back to the user's system setting.
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(params);
        // Cleared so that repeated calls do nothing.
        sBrightenedActivity = null;
    }

    // ---- 他アプリ起動 ----

    public static void callTelephone(Activity activity, String tel) {
        // ACTION_DIAL only fills in the dialer; the user still has to place the call.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
    }

    public static void sendMail(Activity activity, String to, String subject, String text) {
        // A null address gives a bare "mailto:", which leaves the recipient empty.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to == null ? "" : to)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(intent);
    }

    public static void copyStringToClipBoard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static String imanaraAppIntroductionUrl() {
        return "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID;
    }

    public static void startGooglePlay(Activity activity) {
        // The market: scheme needs an app that handles it; otherwise startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    /**
     * 他アプリ起動（Logic#startOtherAppli から）。起動、未インストールなら URL かストアへの案内は続く Logic#runOtherApp が
     * 行うので、ここでは画面を開かない（開くと1タップで2画面になる）
     */
    public static void startOtherAppli(Activity activity, String packageName, String className, String url) {
    }

    public static void startRouteNavigation(Activity activity, LVLocation destination) {
        // The destination is sent as "lat,lon" in a Maps directions URL with api=1.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://www.google.com/maps/dir/?api=1&destination=" + destination.getLat() + "," + destination.getLon())));
    }

    /**
     * ブラウザを開く（internal: アプリ内 WebServiceActivity）。URLがない場合は redirectParam を開く
     */
    public static void startWebBrowser(Context context, String url, String redirectParam, boolean internal, InternalWebBrowserSetting setting) {
        // A non-empty url wins over redirectParam; if both are empty, nothing opens.
        String target = TextUtils.isEmpty(url) ? redirectParam : url;
        if (TextUtils.isEmpty(target)) {
            return;
        }
        Intent intent;
        if (internal) {
            intent = new Intent(context, WebServiceActivity.class);
            intent.putExtra(WebServiceActivity.EXTRA_KEY_URL, target);
            intent.putExtra(WebServiceActivity.EXTRA_KEY_APPEND_SCRATCH_IDS, ScratchManager.isURLNeedsInstallID(target, context));
            // Without a setting, the in-app browser gets only the URL and the scratch-ID flag.
            if (setting != null) {
                intent.putExtra(WebServiceActivity.EXTRA_KEY_TITLE, setting.getTitle());
                intent.putExtra(WebServiceActivity.EXTRA_KEY_ENABLE_UP_BUTTON, setting.isUpButtonEnable());
                intent.putExtra(WebServiceActivity.EXTRA_KEY_APPEND_CID, setting.isAppendCID());
                intent.putExtra(WebServiceActivity.EXTRA_KEY_APPEND_IMANARA_ID, setting.isAppendImanaraID());
                intent.putExtra(WebServiceActivity.EXTRA_KEY_WINDOW_ID, setting.getWindowID());
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        }
        // A context that is not an Activity has no task to join, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * クーポンを持つ店舗の数
     */
    public static int getShopListHasCouponValue(List<Shop> shopList) {
        int count = 0;
        // shopList must be non-null; an empty list gives 0.
        for (Shop shop : shopList) {
            if (!TextUtils.isEmpty(shop.getCouponId())) {
                count++;
            }
        }
        return count;
    }
}
