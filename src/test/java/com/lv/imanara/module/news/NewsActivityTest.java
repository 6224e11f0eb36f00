/*
 * Follows one news item through the list, the detail page and sharing. Logic.transNews is called
 * from a push box activity that serves only as the starting context. The list must fill with three
 * items and the first row's title is kept. That title is then expected both in the HTML loaded
 * into the detail's web view and in the text of the share intent.
 */
package com.lv.imanara.module.news;

import static com.lv.imanara.AppTestSupport.nextActivity;
import static com.lv.imanara.AppTestSupport.startApp;
import static com.lv.imanara.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.module.pushbox.PushBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * お知らせ: 一覧 → 詳細 → 共有
 */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Test
    public void news_listDetailAndShare() throws Exception {
        startApp();
        PushBoxActivity from = Robolectric.buildActivity(PushBoxActivity.class).setup().get();
        new Logic(from).transNews(new HashMap<>());
        NewsActivity news = nextActivity(NewsActivity.class);
        RecyclerView list = news.findViewById(R.id.recycler);
        // Rows must be laid out as well, since the next step reads the first child view.
        waitUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);

        View row = list.getChildAt(0);
        String title = ((TextView) row.findViewById(R.id.title_text)).getText().toString();
        row.findViewById(R.id.appinfo_layout).performClick();
        NewsDetailActivity detail = nextActivity(NewsDetailActivity.class);
        WebView page = detail.findViewById(R.id.topWebView);
        // The detail page is loaded with loadDataWithBaseURL, so the test polls for that call
        // rather than for loadUrl.
        waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(title));
        // ツールバーの共有メニュー
        shadowOf(detail).clickMenuItem(R.id.action_share);

        // Sharing starts a chooser, so the send intent is the one wrapped in its EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is also the assertion message, so a failure shows what was shared.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains(title));
    }
}
