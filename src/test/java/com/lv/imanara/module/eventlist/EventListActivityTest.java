/*
 * Tests the event list screen reached by the transEventList link. It loads the first page of 30
 * events and scrolls to the end to load the next 30. It then finds the row titled ロビー朝市 and checks
 * the intents its add, map and link buttons start. The started helper pops started activities
 * until one with the wanted action comes up.
 */
package com.lv.imanara.module.eventlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.CalendarContract;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;
import com.lv.imanara.AppTestSupport;
import com.lv.imanara.module.basic.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class EventListActivityTest {

    /** イベント一覧: カレンダーの予定を 30 件ずつ読み、末尾までスクロールで次ページ。予定の追加・地図・リンク */
    @Test
    public void listsCalendarEventsPageByPageAndActsOnThem() throws Exception {
        AppTestSupport.startUp();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppTestSupport.followLink(setting, "?method=transEventList");
        EventListActivity activity = AppTestSupport.nextActivity(EventListActivity.class);

        RecyclerView recycler = activity.findViewById(R.id.recycler);
        AppTestSupport.waitUntil(() -> recycler.getAdapter().getItemCount() == 30);
        // Position 29 is the last item of the first page, which triggers the second page and
        // brings the count to 60.
        recycler.scrollToPosition(29);
        AppTestSupport.waitUntil(() -> recycler.getAdapter().getItemCount() == 60);

        // 「ロビー朝市」（場所と説明中のリンクを持つ予定）の行
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) recycler.getAdapter();
        RecyclerView.ViewHolder row = null;
        // Fresh holders are bound off screen, so rows the recycler never laid out can be checked.
        // The loop stops only when the title matches, so the event must be among the 60 loaded
        // items.
        for (int i = 0; row == null; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if ("ロビー朝市".equals(((TextView) holder.itemView.findViewById(R.id.event_title_label)).getText().toString())) {
                row = holder;
            }
        }
        // Clearing first means started() sees only intents from the clicks below, not ones queued
        // during start-up.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row.itemView.findViewById(R.id.add_calendar_button).performClick();
        Intent insert = started(Intent.ACTION_INSERT);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("ロビー朝市", insert.getStringExtra(CalendarContract.Events.TITLE));

        row.itemView.findViewById(R.id.event_location_button).performClick();
        Intent map = started(Intent.ACTION_VIEW);
        // The location goes in the geo URI's q parameter, with 0,0 as coordinates.
        assertEquals("geo:0,0?q=横浜市西区北幸1-1", map.getData().toString());

        row.itemView.findViewById(R.id.event_detail_button).performClick();
        Intent link = started(Intent.ACTION_VIEW);
        assertEquals("http://127.0.0.1:18765/calendar/asaichi", link.getDataString());
    }

    /** the next started Activity with this action (screens the start-up opens late are passed over) */
    private static Intent started(String action) {
        Intent intent;
        // Each non-matching intent popped here is consumed, so later calls cannot see it.
        do {
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !action.equals(intent.getAction()));
        // Returns null when the queue runs out, so the caller's assertions then throw a
        // NullPointerException.
        return intent;
    }
}
