/*
 * Shows the news item chosen in the list, read from the User singleton, by filling an HTML
 * template with created, title and text keywords. The link name and URL are added only when a link
 * name exists. In those three fields, each literal backslash-n sequence becomes <BR>. The share
 * menu item appears only when an item is selected and the share module setting use_info_share is
 * true. Tapping it asks Logic for the share menu of the selected news.
 */
package com.lv.imanara.module.news;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.InfoData;
import com.dortalor.R;

import java.util.HashMap;

/**
 * お知らせ詳細画面 .
 *
 */
public class NewsDetailActivity extends MACommonResourceHtmlActivity {

    /**
     * タイトルキーワード.
     */
    private static final String KEY_TEMP_TITLE = "title";
    /**
     * テキストキーワード.
     */
    private static final String KEY_TEMP_TEXT = "text";
    /**
     * 登録日時キーワード.
     */
    private static final String KEY_TEMP_CREATED = "created";
    /**
     * リンクキーワード.
     */
    private static final String KEY_TEMP_LINK_NAME = "link_name";
    /**
     * リンクURLキーワード.
     */
    private static final String KEY_TEMP_LINK_URL = "link_url";
    /**
     * スクリーン名.
     */
    private static final String SCREEN_NAME = "お知らせ詳細";

    /**
     * {@inheritDoc} .
     */
    @Override
    public void onCreateCalled(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        setToolbarVisible(true);
        setToolbarTitle(getStr("header_news_detail"));
    }

    /**
     * {@inheritDoc} .
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sns, menu);

        // メニューの表示制御
        MenuItem menuItem = menu.findItem(R.id.action_share);
        // Visibility is decided when the menu is created, from the selection held at that time.
        menuItem.setVisible(isNeedSnsInfoButton());

        return true;
    }

    /**
     * {@inheritDoc} .
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            Logic logic = new Logic(NewsDetailActivity.this);
            logic.showShareMenuBySelectedNewsData(new HashMap<String, String>());
        }

        // The base handler still runs after the share branch, for every item including share.
        return super.onOptionsItemSelected(item);
    }

    /**
     * {@inheritDoc} .
     */
    @Override
    protected void onAddingKeywords() {
        initText();
    }

    /**
     * 各文字列を設定する.
     */
    private void initText() {
        InfoData infoData = User.getInstance().getSelectedNewsData(getApplicationContext());
        // Empty defaults let the three template keywords be added even when no news is selected.
        String created = "";
        String title = "";
        String text = "";

        if (infoData != null) { // お知らせ情報からデータを作る
            LogUtil.e("文字列を置換する");
            LogUtil.e("リリース日時0:" + infoData.getCreated());
            // replace matches the two characters backslash and n, not a newline: typed text "a\nb"
            // becomes "a<BR>b". A null created, title or text would throw NullPointerException at
            // this point.
            created = infoData.getCreated().replace("\\n", "<BR>");
            title = infoData.getTitle().replace("\\n", "<BR>");
            text = infoData.getText().replace("\\n", "<BR>");
            LogUtil.e("リリース日時:" + created);

            // リンク名があるときだけセット
            if (infoData.getLink_name() != null) {
                // The URL keyword is added together with the name and passed as is, with no null
                // check of its own.
                addKeyword(KEY_TEMP_LINK_NAME, infoData.getLink_name());
                addKeyword(KEY_TEMP_LINK_URL, infoData.getLink_url());
            }
        }
        // These three keywords are added on every call, holding the empty defaults when there is
        // no selection.
        addKeyword(KEY_TEMP_CREATED, created);
        addKeyword(KEY_TEMP_TITLE, title);
        addKeyword(KEY_TEMP_TEXT, text);
    }

    /**
     * {@inheritDoc} .
     */
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    /**
     * インフォメーションデータのSNSボタンの使用有無
     *
     * @return true or false
     */
    private boolean isNeedSnsInfoButton() {
        InfoData infoData = User.getInstance().getSelectedNewsData(getApplicationContext());

        if(infoData != null) {
            // Reads the share setting on every call; with no selection, false is returned without
            // reading it.
            return ModuleSettingManager.getInstance()
                    .getModuleSetting("share")
                    .getBoolean("use_info_share");
        } else {
            return false;
        }
    }

}
