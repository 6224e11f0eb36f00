/*
 * Shows the introduction screen as an HTML resource page with the toolbar and tab bar hidden, and
 * logs a screen view to Google Analytics on every start.
 */
package com.lv.imanara.module.basic;

import android.os.Bundle;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;

/**
 * イントロ画面.
 */
public class IntroductionActivity extends MACommonResourceHtmlActivity {
    private static final String SCREEN_NAME = "イントロ画面";

    @Override
    public void onCreateCalled(final Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);

        setToolbarVisible(false);
        hideTabBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    protected void onAddingKeywords() {
        // The first display only stores the already-displayed flag. Every later display adds the
        // CALL_FROM_INFO keyword with the value "true".
        if (PreferencesManager.getIsIntroductionAlreadyDisplayed()) {
            addKeyword("CALL_FROM_INFO", "true");
        } else {
            PreferencesManager.setIsIntroductionAlreadyDisplayed(true);
        }
    }
}
