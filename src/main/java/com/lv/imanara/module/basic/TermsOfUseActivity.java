/*
 * Hides the toolbar and tab bar and reports the screen to analytics on each start. In finish it
 * decides whether to store agreement, using the mDeclined flag that onKeyDown sets.
 */
package com.lv.imanara.module.basic;

import android.os.Bundle;
import android.view.KeyEvent;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;

/**
 * 利用規約画面.
 * ページの「同意する」（?method=closeScreen）で RESULT_OK を返して閉じ、同意を記録する（バックキーでは記録しない）。
 */
public class TermsOfUseActivity extends MACommonResourceHtmlActivity {
    private static final String SCREEN_NAME = "利用規約画面";

    /**
     * Once a back key press sets it, it stays true, so no later finish of this instance records
     * agreement.
     */
    private boolean mDeclined = false;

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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // バックキーでの終了は同意しなかったものとする
            mDeclined = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Every finish that a back key press did not come before stores agreement, whatever
        // triggered the finish.
        if (!mDeclined) {
            PreferencesManager.setAgreedToTerms(true);
        }
        super.finish();
    }
}
