/*
 * Shows the member attribute editor as an HTML page on the shared resource-HTML base screen. On
 * create it sets the toolbar title and hides the tab bar. When the base asks for template
 * keywords, it checks the launching intent for the opening-call extra. Without the extra, the
 * toolbar is shown and CALL_FROM_INFO is passed as "true". With it, the toolbar is hidden and no
 * keyword is added. Each start reports the screen name to Google Analytics.
 */
package com.lv.imanara.module.member;

import android.content.Intent;
import android.os.Bundle;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;

/**
 * メンバー属性編集画面 .
 *
 */
public class MemberAttributeEditorActivity extends MACommonResourceHtmlActivity {

    /**
     * キー：起動場所から登録画面呼び出しを意味するパラメータ.
     */
    public static final String PARAM_KEY_CALL_FROM_OPENING = "KEY_CALL_FROM_OPENING";

    /**
     * スクリーン名.
     */
    private static final String SCREEN_NAME = "アンケート";

    /**
     * {@inheritDoc} .
     */
    @Override
    public void onCreateCalled(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        setToolbarTitle(getStr("header_member_attribute_editor"));
        hideTabBar();
    }

    /**
     * {@inheritDoc} .
     */
    @Override
    protected void onAddingKeywords() {

        Intent intent = getIntent();
        String callFrom = null;
        if (intent != null) {
            callFrom = intent.getStringExtra(PARAM_KEY_CALL_FROM_OPENING);
        }

        // Only the presence of the extra matters, not its value, so an extra holding any string,
        // even an empty one, takes the hidden-toolbar branch.
        if (callFrom == null) {
            // 起動場所から呼び出しのときはキーワードを渡さない
            setToolbarVisible(true);
            addKeyword("CALL_FROM_INFO", "true");
        } else {
            setToolbarVisible(false);
        }
    }

    /**
     * {@inheritDoc} .
     */
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }
}
