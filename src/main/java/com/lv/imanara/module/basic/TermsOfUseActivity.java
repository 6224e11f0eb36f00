package com.lv.imanara.module.basic;

import android.os.Bundle;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;

/**
 * 利用規約画面.
 * ページの「同意する」（?method=closeScreen）で RESULT_OK を返し、同意を記録する。
 */
public class TermsOfUseActivity extends MACommonResourceHtmlActivity {
    private static final String SCREEN_NAME = "利用規約画面";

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
    }

    @Override
    public void setResult(int resultCode) {
        if (resultCode == RESULT_OK) {
            PreferencesManager.setAgreedToTerms(true);
        }
        super.setResult(resultCode);
    }
}
