/*
 * Takes a first start, with location permitted but switched off, through the introduction to the
 * top screen and dismisses the dialog shown there. It checks that the floating ad appears once and
 * that its view and a tap on its detail button both reach the server. It then checks that a second
 * start on the same day shows no new ad and sends no new view.
 */
package com.lv.imanara.core.base.logic;

import static com.lv.imanara.AppTestSupport.followLink;
import static com.lv.imanara.AppTestSupport.nextActivity;
import static com.lv.imanara.AppTestSupport.standInState;
import static com.lv.imanara.AppTestSupport.startApp;
import static com.lv.imanara.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.dortalor.R;
import com.lv.imanara.module.basic.IntroductionActivity;
import com.lv.imanara.module.basic.OpeningActivity;
import com.lv.imanara.module.basic.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * フローティング広告: トップ画面で1日1回表示、表示と「詳細」タップをサーバーに送る
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingAdvertisementTest {

    @Test
    public void floatingAd_shownOnceADay_viewAndClickCounted() throws Exception {
        Application app = startApp();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity opening = Robolectric.buildActivity(OpeningActivity.class, launch).setup().get();
        IntroductionActivity intro = nextActivity(IntroductionActivity.class);
        followLink(intro, "?method=didFinishIntroductionView");
        shadowOf(opening).receiveResult(intro.getIntent(), Activity.RESULT_OK, null);
        nextActivity(TopActivity.class);

        // お気に入り誘導ダイアログを閉じると広告
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // ads() counts every dialog shown so far that holds the ad image, so the later size checks
        // also see whether a second ad ever appeared.
        waitUntil(() -> ads().size() == 1);
        Dialog ad = ads().get(0);
        ad.findViewById(R.id.detail_button).performClick();
        // Each standInState call is a new request to the server; one entry in cm_clicks means the
        // tap on the detail button was counted.
        waitUntil(() -> standInState().has("cm_clicks") && standInState().getAsJsonObject("cm_clicks").size() == 1);
        // The views map must hold a single key with the count 1.
        assertEquals("{\"1\":1}", standInState().get("cm_views").toString());

        // 同じ日の2回目の起動では出ない
        Robolectric.buildActivity(OpeningActivity.class, launch).setup();
        // The second start reuses the launch intent; since the introduction is already finished,
        // it goes straight to the top screen.
        nextActivity(TopActivity.class);
        // ShadowDialog still holds the dialogs from the first start, so the count staying at one
        // means no new ad was shown.
        assertEquals(1, ads().size());
        assertEquals("{\"1\":1}", standInState().get("cm_views").toString());
    }

    /** the floating ad dialogs shown so far */
    private static List<Dialog> ads() {
        // An ad dialog is told apart from the other dialogs by its cmImage view.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.cmImage) != null)
                .collect(Collectors.toList());
    }

}
