/*
 * Shows HTML resource content under a visible toolbar titled "Webチェック", with an empty keyword hook
 * so no keywords are added.
 */
package com.lv.imanara.module.basic;

import android.os.Bundle;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;

public class WebContentsCheckActivity extends MACommonResourceHtmlActivity {

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);

        setToolbarTitle("Webチェック");
        setToolbarVisible(true);
    }

    @Override
    protected void onAddingKeywords() {

    }
}
