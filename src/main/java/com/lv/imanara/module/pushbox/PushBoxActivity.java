/*
 * Shows the push message history screen and reacts when its fragment reports a tapped entry.
 * Creation sets the layout, tab bar and toolbar title, and each start reports a screen view to
 * Google Analytics and an Amplitude event. A selected entry is reported to both analytics
 * services, an OpenPushMessageSender is started to report the opened message, and the entry's
 * trans value is handed to Logic to carry out the push action. The most recently started sender is
 * kept in a field so that onStop can stop it.
 */
package com.lv.imanara.module.pushbox;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.OpenPushMessageSender;
import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.maapi.result.entity.PushHistory;
import com.lv.imanara.core.model.actor.User;
import com.dortalor.R;
import com.talromex.amplitude.AmplitudeEventData;
import com.talromex.amplitude.AmplitudeManager;
import com.talromex.amplitude.AmplitudeUtil;

public class PushBoxActivity extends MAActivity implements PushBoxFragment.PushBoxFragmentInteractionListener {

    private static final String SCREEN_NAME = "プッシュBOX一覧";
    /**
     * Null until an entry is tapped; each tap replaces it with a new sender.
     */
    private OpenPushMessageSender openPushMessageSender;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {

        setContentView(R.layout.activity_push_box);

        setToolbarTitleTextColor();
        addTabBar();

        // ActionBar カスタマイズ
        Toolbar toolBar = findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
        toolBar.setTitle(getStr("header_pushbox"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Google Analyticsレポート送信
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(),SCREEN_NAME);
        AmplitudeManager.getInstance().sendEvent(new AmplitudeEventData("tap pushlist"));
    }

    @Override
    public void onPushHistorySelected(PushHistory pushHistory) {
        // Google Analyticsレポート送信
        String label = pushHistory.pushId + "_" + pushHistory.trans;
        GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_PUSHBOX_LIST_ITEM", label);
        AmplitudeUtil.sendViewPushDetail(pushHistory);

        openPushMessageSender = new OpenPushMessageSender(pushHistory.pushId, pushHistory.pushIdType, "2",
                MemberAttributeManager.getValue("attribute_manage_code"), User.getInstance().getCurrentLocation(),
                this.getWindowId(), this.getUserAgent());
        openPushMessageSender.start();

        // プッシュ動作
        Logic l = new Logic(this);
        l.gcmCommandTranslate(pushHistory.trans,true,false);
    }

    @Override
    protected void onStop() {
        // The null check covers stops that happen before any entry has been selected.
        if (openPushMessageSender != null) {
            openPushMessageSender.stop();
        }
        super.onStop();
    }
}
