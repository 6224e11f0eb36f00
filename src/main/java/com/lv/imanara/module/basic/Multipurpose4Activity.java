/*
 * Multipurpose screen variant whose toolbar title comes from the multipurpose4 module settings. It
 * shows the toolbar and reports a screen view to analytics on each start, but sends no event
 * there. onAddingKeywords is overridden to do nothing.
 */
package com.lv.imanara.module.basic;

import android.os.Bundle;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;

/**
 * 多目的画面
 */
public class Multipurpose4Activity extends MultipurposeActivity {
    private static final String SCREEN_NAME = "多目的画面4";

    @Override
    public void onCreateCalled(final Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        setToolbarTitle(ModuleSettingManager.getInstance().getMultipurpose4().getString("title"));
        setToolbarVisible(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendIfNeededCustomScreen(getApplicationContext(), SCREEN_NAME, "multipurpose4");

    }

    @Override
    protected void onAddingKeywords() {}
}
