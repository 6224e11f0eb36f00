/*
 * Hosts the event list fragment under the toolbar and handles its four tap callbacks. Each tap,
 * except the image tap, first sends an analytics event with the item summary. The detail tap opens
 * a link taken from the description, the add tap puts the event in the device calendar, and the
 * location tap searches the event location. The image tap opens the first attachment's URL. URLs
 * open through Logic.transWebContents with the outside-URL parameter.
 */
package com.lv.imanara.module.eventlist;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.googleapi.entity.Item;
import com.dortalor.R;

import java.util.HashMap;

/**
 * イベント一覧画面（Googleカレンダーのイベントを表示する）
 */
public class EventListActivity extends MAActivity implements EventListFragment.EventListFragmentInteractionListener {
    private static final String SCREEN_NAME = "イベント一覧";

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_event_list);

        setToolbarTitleTextColor();
        addTabBar();

        Toolbar toolBar = findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
        toolBar.setTitle(getStr("header_eventlist"));

        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment, so adding again would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.event_list_container, EventListFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    public void onDetailButtonClick(Item item) {
        GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_EVENT_DETAIL", item.summary);
        // The extracted link is trimmed, and an empty result opens nothing.
        final String link = EventUtil.extractLinkFromDescription(item.description).trim();
        if (!TextUtils.isEmpty(link)) {
            openUrl(link);
        }
    }

    @Override
    public void onAddCalendarButtonClick(Item item) {
        GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_EVENT_ADD_CALENDAR", item.summary);
        EventUtil.addEventToCalender(this, item);
    }

    @Override
    public void onLocationButtonClick(Item item) {
        GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_EVENT_LOCATION", item.summary);
        EventUtil.searchLocation(this, item.location);
    }

    @Override
    public void onImageClick(Item item) {
        // Only the first attachment is used; nothing opens when the list is null or empty or its
        // URL is empty.
        if (item.attachments != null && !item.attachments.isEmpty() && !TextUtils.isEmpty(item.attachments.get(0).fileUrl)) {
            openUrl(item.attachments.get(0).fileUrl);
        }
    }

    /**
     * Wraps the URL in a single-entry parameter map for Logic.
     */
    private void openUrl(String url) {
        HashMap<String, String> param = new HashMap<>();
        param.put(Logic.PARAM_KEY_OUTSIDE_URL, url);
        new Logic(this).transWebContents(param);
    }
}
