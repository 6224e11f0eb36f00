/*
 * Variant of the shared multipurpose screen that takes its toolbar title from the multipurpose2
 * module settings and shows the toolbar. On each start it reports a screen view and a
 * hotel-search-screen event to analytics. onAddingKeywords is overridden with an empty body, so it
 * adds nothing.
 */
package com.lv.imanara.module.basic;

import android.os.Bundle;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.talromex.amplitude.AmplitudeEventData;
import com.talromex.amplitude.AmplitudeManager;

/**
 * 多目的画面
 */
public class Multipurpose2Activity extends MultipurposeActivity {
    private static final String SCREEN_NAME = "多目的画面2";

    @Override
    public void onCreateCalled(final Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        setToolbarTitle(ModuleSettingManager.getInstance().getMultipurpose2().getString("title"));
        setToolbarVisible(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendIfNeededCustomScreen(getApplicationContext(), SCREEN_NAME, "multipurpose2");
        AmplitudeManager.getInstance().sendEvent(new AmplitudeEventData("show hotel search screen"));
    }

    @Override
    protected void onAddingKeywords() {}
}
