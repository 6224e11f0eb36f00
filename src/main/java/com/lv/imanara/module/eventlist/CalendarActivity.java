/*
 * Shows the collection days for a route chosen in a spinner, with a button that opens the alert
 * settings. Routes come from the "garbage_correction_route_master" list, and the spinner starts on
 * the saved route id. Each spinner selection saves the id if it changed, restarts the alert fetch,
 * and then asks the Google Calendar API for that route's events from the start of today in JST
 * over DISPLAY_DAYS days. Events whose summary matches the "garbage_category_master" categories
 * become rows of short date and summary. Only one calendar request is live at a time, and the last
 * one is cancelled on destroy.
 */
package com.lv.imanara.module.eventlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.googleapi.GoogleCalendarApiUtil;
import com.lv.imanara.core.googleapi.entity.Events;
import com.lv.imanara.core.googleapi.entity.Item;
import com.lv.imanara.core.module.data.ModuleSettingListItem;
import com.dortalor.R;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;

/**
 * ごみ収集カレンダー画面（コース選択、収集日一覧、通知設定への入口）
 */
public class CalendarActivity extends MAActivity {
    private static final String SCREEN_NAME = "ごみ収集カレンダー";
    /**
     * The query window runs from today 00:00 JST to the same time this many days later.
     */
    private static final int DISPLAY_DAYS = 31;
    /**
     * Passed to execGet as the limit parameter, kept as a string.
     */
    private static final String API_PARAM_LIMIT = "315";

    /**
     * Index-aligned with the spinner entries, so a spinner position maps straight to a route item.
     */
    private ArrayList<ModuleSettingListItem> mCourseList;
    /**
     * Backs the day list; showDays replaces its whole content each time.
     */
    private ArrayAdapter<String> mDayAdapter;
    private TextView mEmptyText;
    /**
     * Holds the latest calendar request so a new one can cancel it.
     */
    private Subscription mGoogleApiSubscription;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_calendar);

        setToolbarTitleTextColor();
        addTabBar();

        Toolbar toolBar = findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
        toolBar.setTitle(getStr("header_calendar"));

        findViewById(R.id.calendar_layout).setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        mEmptyText = findViewById(R.id.calendar_empty);
        mEmptyText.setText(getStr("label_calendar_non_item_tips"));
        mEmptyText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));

        mDayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ((ListView) findViewById(R.id.calendar_list)).setAdapter(mDayAdapter);

        // 通知設定
        Button alertSettingButton = findViewById(R.id.alert_setting_button);
        alertSettingButton.setText(getStr("header_calendar_alert_setting"));
        alertSettingButton.setOnClickListener(v -> startActivity(new Intent(this, AlertSettingActivity.class)));

        // コース選択
        mCourseList = ModuleSettingManager.getList("garbage_correction_route_master");
        ArrayList<String> courseNames = new ArrayList<>();
        // Stays 0 when no route matches the saved id, so the first route is shown; if several ids
        // match, the last one wins.
        int selected = 0;
        for (int i = 0; i < mCourseList.size(); i++) {
            courseNames.add(mCourseList.get(i).getName());
            if (mCourseList.get(i).getId().equals(PreferencesManager.getSelectedCalendarId())) {
                selected = i;
            }
        }
        Spinner courseSpinner = findViewById(R.id.course_spinner);
        ArrayAdapter<String> courseAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, courseNames);
        courseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        courseSpinner.setAdapter(courseAdapter);
        // The listener is attached after setSelection, but the spinner still reports its initial
        // selection when it is laid out, which triggers the first fetch.
        courseSpinner.setSelection(selected);
        courseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final String calendarId = mCourseList.get(position).getId();
                // Only a real change saves the id and restarts the alert fetch; picking the same
                // route again just refetches the list.
                if (!calendarId.equals(PreferencesManager.getSelectedCalendarId())) {
                    PreferencesManager.setSelectedCalendarId(calendarId);
                    // 通知対象のコースが変わったのでアラームを取り直す
                    AlertConditionUtil.startPeriodicFetchForAlert(getApplicationContext());
                }
                fetchCollectionDays(calendarId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super so no callback touches the views after destroy.
        if (mGoogleApiSubscription != null) {
            mGoogleApiSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * 選択コースの収集日（今日から DISPLAY_DAYS 日分）を取得して表示する
     */
    private void fetchCollectionDays(String calendarId) {
        // Cancelling first keeps a slower answer for the old route from overwriting the new
        // route's list.
        if (mGoogleApiSubscription != null) {
            mGoogleApiSubscription.unsubscribe();
        }
        // Example: at 10:00 JST, timeFrom is 00:00+09:00 of that day and the upper bound is
        // 00:00+09:00 thirty-one days later.
        final DateTime timeFrom = new DateTime(MADateTimeUtil.DATE_TIME_ZONE_JST).withTimeAtStartOfDay();
        mGoogleApiSubscription = GoogleCalendarApiUtil.execGet(calendarId, CoreUtil.getGoogleApiKey(this), "startTime", "true", "Asia/Tokyo",
                ISODateTimeFormat.dateTimeNoMillis().print(timeFrom), ISODateTimeFormat.dateTimeNoMillis().print(timeFrom.plusDays(DISPLAY_DAYS)),
                API_PARAM_LIMIT, null, new Observer<Events>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d("CalendarActivity onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("CalendarActivity onError: " + e);
                        // On error the list is emptied and the empty tip is shown.
                        showDays(new ArrayList<>());
                    }

                    @Override
                    public void onNext(Events events) {
                        // The category master is re-read for each response.
                        final ArrayList<ModuleSettingListItem> categories = ModuleSettingManager.getList("garbage_category_master");
                        final ArrayList<String> days = new ArrayList<>();
                        if (events != null && events.items != null) {
                            for (Item item : events.items) {
                                // Each row is the short date of the event start, two spaces, then
                                // the summary.
                                if (EventUtil.checkCorrectItemSummary(categories, item.summary)) {
                                    days.add(EventUtil.toShortStringForPresentation(EventUtil.getStartDateTime(item)) + "  " + item.summary);
                                }
                            }
                        }
                        showDays(days);
                    }
                }, cause -> cause);
    }

    private void showDays(ArrayList<String> days) {
        mDayAdapter.clear();
        mDayAdapter.addAll(days);
        // The empty tip is visible only when there are no rows.
        mEmptyText.setVisibility(days.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
