/*
 * Shows one library's license text, with the library name as the toolbar subtitle. onCreateCalled
 * reads the name and the text from the launching intent's two extras and styles the layout.
 * onResume then builds a linkified copy of the text on a worker thread. It hands that copy through
 * a Handler, so the text view, progress bar and scroll view are updated on the thread that created
 * the handler. mLicenseText is the state the two steps share, so onCreateCalled must store it
 * before onResume uses it.
 */
package com.lv.imanara.module.basic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.dortalor.R;

/**
 * ライセンス情報View
 */
public class LicensesDetailActivity extends MAActivity {
    /**
     * Screen name sent to analytics from onStart, so one screen view is reported on every start,
     * including returns from other screens.
     */
    private static final String SCREEN_NAME = "OSSライセンス詳細";

    // ライブラリ名
    static final String EXTRA_LIBRARY_NAME = "EXTRA_LIBRARY_NAME";
    // ライセンスの内容
    static final String EXTRA_LICENSE_TEXT = "EXTRA_LICENSE_TEXT";

    // ライセンス情報
    private String mLicenseText;

    @Override
    public void onCreateCalled(final Bundle savedInstanceState) {
        // viewの設定
        setContentView(R.layout.activity_licenses_detail);
        setToolbarTitleTextColor();

        // intentから情報を取得
        final Intent intent = getIntent();

        if (intent == null) {
            finish();
        }

        final String libraryName = intent.getStringExtra(EXTRA_LIBRARY_NAME);
        mLicenseText = intent.getStringExtra(EXTRA_LICENSE_TEXT);

        // Both extras are required: if either is null or empty, the activity is asked to finish.
        if (TextUtils.isEmpty(libraryName) || TextUtils.isEmpty(mLicenseText)) {
            finish();
        }

        // タイトル
        final Toolbar toolbar = findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
        // The title is a fixed English string; only the subtitle changes per library.
        toolbar.setTitle("Open Source Licenses");
        toolbar.setSubtitle(libraryName);

        // 背景色を設定
        final LinearLayout background = findViewById(R.id.background);
        // The background color is the module settings' normal-background color code, converted to
        // a color value by CoreUtil.
        background.setBackgroundColor(CoreUtil.createColorCode(
                ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        // ヘッダーをセット
        setSupportActionBar(toolbar);

        // The toolbar has just been installed as the action bar, so this returns it and the up
        // button is enabled on it when it is present.
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();

        // UI Thread（表示）
        final Handler handler = new Handler(message -> {
            // ライセンス内容を表示
            final TextView textView = findViewById(R.id.license_text_view);
            // Text color comes from the same module settings as the background, so both follow the
            // configured theme.
            textView.setTextColor(CoreUtil.createColorCode(
                    ModuleSettingManager.COLOR_NORMAL_TEXT));
            // The cast holds because the worker thread below only ever puts a SpannableString into
            // message.obj.
            textView.setText((SpannableString) message.obj);
            // LinkMovementMethod makes the spans added by Linkify respond to taps; without it the
            // links would show but do nothing.
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            // 進捗アイコンを消す
            findViewById(R.id.progress_bar).setVisibility(View.GONE);

            // ライセンス表示領域を出す
            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);

            // Returning false leaves the message unconsumed, so it also reaches the Handler's own
            // handleMessage, which this anonymous Handler does not override.
            return false;
        });

        // 別スレッドの（ライセンス内容の整形処理を行う）
        new Thread(() -> {
            final SpannableString content = new SpannableString(mLicenseText);
            // Linkify.ALL adds URL spans for every link pattern Linkify supports, and it runs here
            // off the main thread.
            Linkify.addLinks(content, Linkify.ALL);

            final Message message = new Message();
            message.obj = content;

            // sendMessage queues the message on the looper of the thread that ran onResume, where
            // the callback above applies it to the views.
            handler.sendMessage(message);
        }).start();
    }
}
