package com.lv.imanara;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import android.webkit.WebView;
import android.widget.TextView;

import com.dortalor.R;

import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.module.basic.OpeningActivity;
import com.lv.imanara.module.coupon.common.CommonCouponActivity;
import com.lv.imanara.module.coupon.common.CommonCouponDetailDialog;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What the tests share: the app as Android starts it (manifest providers, then the screens it opens), against the
 * stand-in server on this machine.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** starts the stand-in server and the manifest's content providers, which Robolectric does not start itself */
    @SuppressWarnings("unchecked")
    public static Application startApp() throws Exception {
        // The server is started before anything in the app can send it a request.
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        // PackageInfo.providers is null, not empty, when the manifest declares no providers.
        if (info.providers != null) {
            for (ProviderInfo provider : info.providers) {
                // Each provider is created under its manifest authority, as Android does before
                // any Activity starts.
                Robolectric.setupContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name),
                        provider.authority);
            }
        }
        return app;
    }

    /** starts the app from its launcher and waits until the server has given it its install id */
    public static void startUp() throws Exception {
        startApp();
        Robolectric.buildActivity(OpeningActivity.class).setup();
        // The install id comes from a server answer in the background. Null and empty both mean it
        // has not arrived yet.
        waitUntil(() -> !android.text.TextUtils.isEmpty(PreferencesManager.getInstallId()));
    }

    /** the app's start once the introduction was seen (a second start), up to its first tab, the top screen */
    public static ActivityController<com.lv.imanara.module.basic.TopActivity> startToTop() throws InterruptedException {
        // With the introduction marked as seen, OpeningActivity skips IntroductionActivity.
        PreferencesManager.setIsIntroductionAlreadyDisplayed(true);
        Robolectric.buildActivity(OpeningActivity.class).setup();
        return nextActivityController(com.lv.imanara.module.basic.TopActivity.class);
    }

    /** the member logs in on the web with this app's id: the CRM stand-in links the app (its CID) to the member aid */
    public static void linkMember(String aid) throws java.io.IOException {
        // aid is sent without URL encoding, so callers must pass values with no & or =.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + StandInServer.PORT
                + "/crm/cpss/api/add_additional_id.php").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("aid=" + aid + "&idType=$LVAPPID&adtid=" + com.lv.imanara.core.model.actor.User.getInstance().getCID())
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Any status other than 200 fails here rather than later inside a wait.
        org.junit.Assert.assertEquals(200, c.getResponseCode());
    }

    /**
     * follows a link of an HTML screen's page (e.g. "?method=transMenu") as a tap on it would, once the Dispatcher takes
     * taps again (it drops a tap within 0.2 s of the previous one, which may have come from the test class before)
     */
    public static boolean followLink(Activity activity, String href) {
        try {
            // forbidDispatch is a static, so it is read with a null owner.
            Field forbidden = com.lv.imanara.core.base.logic.Dispatcher.class.getDeclaredField("forbidDispatch");
            forbidden.setAccessible(true);
            // This busy-waits without running the looper, so the flag must be cleared by something
            // that does not need this thread's looper.
            while (forbidden.getBoolean(null)) {
                Thread.onSpinWait();
            }
        } catch (ReflectiveOperationException e) {
            // If the field is renamed or missing, the test fails instead of skipping the wait.
            throw new AssertionError(e);
        }
        // The page is expected to be in topWebView.
        WebView webView = activity.findViewById(com.dortalor.R.id.topWebView);
        // The link goes through the app's WebViewClient, so the app's own URL handling runs. The
        // href is appended to the local HTML path, e.g. path + "?method=transMenu".
        return Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                LocalStorage.getLocalStorageURIPathToHTML() + href);
    }

    /** runs the main looper until the condition holds (background work and server answers come in meanwhile) */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The wait is capped at 15 s. Each pass idles the main looper, checks the condition, then
        // sleeps 20 ms so background threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a condition met on the last pass
            // still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** what the MA BaaS stand-in keeps for this install (push token, opened push messages, ad views / clicks) */
    public static com.google.gson.JsonObject standInState() {
        try {
            // Wrapped as AssertionError so that BooleanSupplier lambdas in waitUntil can call it.
            return readStandInState();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static com.google.gson.JsonObject readStandInState() throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + StandInServer.PORT
                + "/mabaas/_state").openConnection();
        // This POSTs the install id as the only form field. A null install id is sent as the text
        // "null".
        c.setDoOutput(true);
        c.getOutputStream().write(("a_install_id=" + com.lv.imanara.core.base.manager.PreferencesManager.getInstallId())
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // The body must be a JSON object, or getAsJsonObject throws.
        try (java.io.InputStream in = c.getInputStream()) {
            return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8))
                    .getAsJsonObject();
        }
    }

    /**
     * the device is at (lat, lon), with location permitted and on; the step returned reports the position (again) to
     * whoever listens, for a wait loop as the app may start listening only later
     */
    public static Runnable deviceAt(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager manager = app.getSystemService(android.location.LocationManager.class);
        Shadows.shadowOf(manager).setLocationEnabled(true);
        // The location switch and the GPS provider are both turned on, as well as the permissions.
        Shadows.shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        // The time is set once here. Every replay reports this same Location with the same
        // timestamp.
        here.setTime(System.currentTimeMillis());
        // The step is returned, not run, so the caller can repeat it inside waitUntil until the
        // app listens.
        return () -> Shadows.shadowOf(manager).simulateLocation(here);
    }

    /** the stand-in's operator console: replaces top-level entries of its data, answers the replaced ones */
    public static String publish(String json) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + StandInServer.PORT
                + "/mabaas/_publish").openConnection();
        c.setDoOutput(true);
        // The body is sent as raw JSON, not form-encoded.
        c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** the operator publishes the shipped ModuleSetting.xml, edited, as a newer version (S02) of the common resource */
    public static String publishSettings(String... replacements) throws Exception {
        com.google.gson.JsonObject files = new com.google.gson.JsonObject();
        // Only ModuleSetting.xml is published, under the common_resource_module_setting key.
        files.addProperty("common_resource_module_setting", editedSetting("ModuleSetting.xml", replacements));
        return publish(files.toString());
    }

    /** the shipped setting file (assets/setting/name) with the replacements made; ModuleSetting.xml goes to version S02 */
    public static String editedSetting(String name, String... replacements) throws Exception {
        String text;
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getAssets().open("setting/" + name)) {
            // Any named file containing <version>S01< gets S02, not only ModuleSetting.xml.
            text = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).replace("<version>S01<", "<version>S02<");
        }
        // Replacements come in (from, to) pairs. An odd count throws
        // ArrayIndexOutOfBoundsException on the last one.
        for (int i = 0; i < replacements.length; i += 2) {
            // Each "from" must occur, so a changed asset fails here instead of the unedited file
            // being published. Pairs apply in order, so a later pair sees the results of earlier
            // ones.
            org.junit.Assert.assertTrue(replacements[i], text.contains(replacements[i]));
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        return text;
    }

    /** waits for the next Activity the app starts, then creates and shows it as Android would */
    public static <T extends Activity> T nextActivity(Class<T> type) throws InterruptedException {
        return nextActivityController(type).get();
    }

    /** the coupon list the app opens next shows the coupon's detail dialog with this title; answers the list */
    public static CommonCouponActivity couponOpens(String title) throws InterruptedException {
        CommonCouponActivity coupons = nextActivity(CommonCouponActivity.class);
        // The dialog appears after the Activity is shown, so the test waits for it.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonCouponDetailDialog);
        org.junit.Assert.assertEquals(title, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_coupon_title)).getText().toString());
        return coupons;
    }

    /** as nextActivity, with the controller, for tests that take the Activity on through its life (e.g. back from a browser) */
    public static <T extends Activity> ActivityController<T> nextActivityController(Class<T> type) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it matched.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so starts of other types read
        // here are dropped.
        waitUntil(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(type.getName()));
        // Built with the intent the app started, so its extras reach the new Activity.
        return Robolectric.buildActivity(type, next[0]).setup();
    }

    /**
     * a rule putting back after each test what the test changed of the given app classes' JVM-wide state: their static
     * fields and the fields of the singleton each holds (Robolectric gives each test class a new Application, not new statics)
     */
    public static TestRule keepsStatics(Class<?>... types) {
        // Filled in before() and replayed in after(). It is cleared each time, so only the latest
        // snapshot is restored.
        List<Runnable> restore = new ArrayList<>();
        return new ExternalResource() {
            @Override
            protected void before() throws IllegalAccessException {
                restore.clear();
                for (Class<?> type : types) {
                    for (Field field : type.getDeclaredFields()) {
                        if (Modifier.isStatic(field.getModifiers())) {
                            field.setAccessible(true);
                            Object value = field.get(null);
                            // The static reference itself is always kept. When it holds an
                            // instance of this same type, that instance's fields are kept too.
                            keep(field, null);
                            // A static of another type keeps only its reference; the object's
                            // contents are not restored.
                            if (type.isInstance(value)) {
                                for (Field member : type.getDeclaredFields()) {
                                    if (!Modifier.isStatic(member.getModifiers())) {
                                        keep(member, value);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            private void keep(Field field, Object owner) throws IllegalAccessException {
                // Final fields are not recorded, so objects they hold keep any changes.
                if (!Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    // The reference is captured as it is now. A collection that is changed in
                    // place still shows those changes after restore.
                    Object value = field.get(owner);
                    restore.add(() -> {
                        try {
                            field.set(owner, value);
                        } catch (IllegalAccessException e) {
                            throw new AssertionError(e);
                        }
                    });
                }
            }

            @Override
            protected void after() {
                // Each static is set back before the fields of the singleton it held.
                restore.forEach(Runnable::run);
            }
        };
    }
}
