/*
 * Opens the push message box from a news activity before each test and waits until the first page
 * of ten messages is bound. One test taps the newest message and expects its command to open the
 * news screen and the server to record that message's id as opened. The other test scrolls to the
 * end and expects more messages to be appended.
 */
package com.lv.imanara.module.pushbox;

import static com.lv.imanara.AppTestSupport.nextActivity;
import static com.lv.imanara.AppTestSupport.standInState;
import static com.lv.imanara.AppTestSupport.startApp;
import static com.lv.imanara.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.module.news.NewsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * プッシュBOX: 一覧（10 件ずつ）、タップでメッセージのコマンドを実行
 */
@RunWith(RobolectricTestRunner.class)
public class PushBoxActivityTest {

    private RecyclerView list;

    @Before
    public void openPushBox() throws Exception {
        startApp();
        NewsActivity from = Robolectric.buildActivity(NewsActivity.class).setup().get();
        new Logic(from).transPushBox(new HashMap<>());
        PushBoxActivity box = nextActivity(PushBoxActivity.class);
        list = box.findViewById(R.id.recycler);
        waitUntil(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
    }

    @Test
    public void pushBox_tapRunsTheMessagesCommand() throws Exception {
        // 最新のメッセージ「お知らせ」(news)
        View row = list.getChildAt(0);
        assertEquals("ポイント2倍キャンペーン開催中。", ((TextView) row.findViewById(R.id.push_box_title)).getText().toString());
        row.findViewById(R.id.detail_button).performClick();
        nextActivity(NewsActivity.class);
        waitUntil(() -> standInState().getAsJsonArray("opened_push_ids").toString().contains("P3"));
    }

    @Test
    public void pushBox_scrolledToTheEnd_loadsTheNextPage() throws Exception {
        // A distance far beyond the list's height reaches its end in one call, and reaching the
        // end is what triggers loading the next page.
        list.scrollBy(0, 100000);
        // Twelve in all: the ten already shown plus the two that the second page adds.
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
    }
}
