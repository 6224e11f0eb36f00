/*
 * Shows the info screen as HTML content under a visible toolbar, and reports it to analytics on
 * each start. On each resume it calls transTopIfAfterWithdrawal. Because
 * isNeedCallGetMemberStatusApi returns true, a member status request is made. Its success or
 * failure callback sets loginStatus and passes it to the page's JavaScript under "login_status".
 */
package com.lv.imanara.module.basic;

import android.os.Bundle;
import android.text.TextUtils;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.talromex.api.lv.response.GetMemberStatusResponse;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends MACommonResourceHtmlActivity {

    private static final String SCREEN_NAME = "INFO画面";

    private boolean loginStatus = false;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);

        setToolbarTitle(getStr("header_info"));
        setToolbarVisible(true);
    }

    @Override
    protected void onStart() {
        super.onStart();

        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();

        new Logic(this).transTopIfAfterWithdrawal();
    }

    @Override
    protected void onAddingKeywords() {

    }

    @Override
    protected void onLoginSuccess(GetMemberStatusResponse response) {
        // A successful status call alone does not count as logged in: the flag is true only when a
        // non-empty "sotetsuAid" string is stored in shared preferences.
        this.loginStatus = !TextUtils.isEmpty(SharedPreferencesUtil.getString("sotetsuAid"));

        Map<String, Object> map = new HashMap<>();
        map.put("login_status", this.loginStatus);
        executeJavaScriptFunction(map);

    }

    @Override
    protected void onLoginFailed(GetMemberStatusResponse response) {
        this.loginStatus = false;

        Map<String, Object> map = new HashMap<>();
        map.put("login_status", this.loginStatus);
        executeJavaScriptFunction(map);
    }

    /**
     * Returns the value last set by either callback, and false until one of them has run.
     */
    public boolean isLogin() {
        return loginStatus;
    }

    @Override
    protected boolean isNeedCallGetMemberStatusApi() {
        return true;
    }
}
