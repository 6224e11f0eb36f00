/*
 * Checks the membership card screen for a member with no registered attributes. Opened from the
 * settings screen's link, it hides the card's web view and shows the registration guide with its
 * title, and the guide's button starts the member attribute editor.
 */
package com.lv.imanara.module.member;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dortalor.R;
import com.lv.imanara.AppTestSupport;
import com.lv.imanara.module.basic.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MembershipCardActivityTest {

    /** 会員証: 会員情報が未登録なら登録の案内 (カードのページは隠す)、ボタンで会員情報の登録画面へ */
    @Test
    public void unregisteredMember_seesTheGuide_whichOpensTheEditor() throws Exception {
        AppTestSupport.startUp();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppTestSupport.followLink(setting, "?method=transMembershipCard");
        MembershipCardActivity card = AppTestSupport.nextActivity(MembershipCardActivity.class);

        assertEquals(View.GONE, card.findViewById(R.id.topWebView).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.need_register_view).getVisibility());
        assertEquals("会員証のご利用には会員情報の登録が必要です。",
                ((TextView) card.findViewById(R.id.no_benefit_title)).getText().toString());
        card.findViewById(R.id.no_detail_btn).performClick();
        // nextActivity serves as the assertion here: the test passes only if the editor is the
        // activity the button starts.
        AppTestSupport.nextActivity(MemberAttributeEditorActivity.class);
    }
}
