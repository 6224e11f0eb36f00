package com.lv.imanara.core.base.logic;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.lv.imanara.AppTestSupport;
import com.lv.imanara.module.basic.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LogicCommandsTest {

    /** HTML ページのコマンド: メール、電話、他アプリ (未インストールなら配布 URL)、画面の明るさ */
    @Test
    public void pageCommands_startTheDevicesAppsAndBrightenTheScreen() throws Exception {
        AppTestSupport.startUp();
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();

        Intent mail = follow(page, "?method=sendMail&PARAM_KEY_MAIL_ADDRESS=info%40example.com&PARAM_KEY_MAIL_TITLE=Q");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info@example.com", mail.getDataString());
        assertEquals("Q", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent tel = follow(page, "?method=callTelephone&PARAM_KEY_TEL=0452000000");
        assertEquals(Intent.ACTION_DIAL, tel.getAction());
        assertEquals("tel:0452000000", tel.getDataString());

        Intent other = follow(page, "?method=startOtherAppli&PARAM_OTHER_APP_PACKAGE_NAME=jp.example.other"
                + "&PARAM_OTHER_APP_URL=https%3A%2F%2Fexample.com%2Fapp");
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("https://example.com/app", other.getDataString());

        follow(page, "?method=brightnessIncrease");
        assertEquals(1f, page.getWindow().getAttributes().screenBrightness, 0f);
    }

    /** follows the link (past the Dispatcher's 0.2 s double-tap guard) and returns the first Activity it started */
    private static Intent follow(Activity page, String href) throws InterruptedException {
        long end = System.currentTimeMillis() + 250;
        AppTestSupport.waitUntil(() -> System.currentTimeMillis() > end);
        while (Shadows.shadowOf(page).getNextStartedActivity() != null) {
            // earlier starts
        }
        AppTestSupport.followLink(page, href);
        return Shadows.shadowOf(page).getNextStartedActivity();
    }
}
