/*
 * Tests the calendar screen reached by the settings page's transCalendar link. One test lists
 * collection days for the stored course and switches courses with the spinner, checking the list
 * and the stored calendar id. The other walks the alert settings and category screens and reads
 * the saved state back through AlertConditionUtil. Both open the screen through openCalendar, and
 * tearDown undoes the fixed clock.
 */
package com.lv.imanara.module.eventlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.dortalor.R;
import com.lv.imanara.AppTestSupport;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.module.basic.SettingActivity;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    @After
    public void tearDown() {
        // Only the first test fixes the clock, but restoring here also covers a failure partway
        // through.
        DateTimeUtils.setCurrentMillisSystem();
    }

    /** ごみ収集カレンダー: 選んだコースの収集日を今日から並べ、コースを替えると選択が残り一覧も替わる */
    @Test
    public void listsCollectionDaysOfTheChosenCourse() throws Exception {
        // Fixing the clock makes the first listed day today, a Wednesday.
        DateTimeUtils.setCurrentMillisFixed(org.joda.time.DateTime.parse("2026-12-09T06:00:00+09:00").getMillis());
        CalendarActivity calendar = openCalendar();
        ListView list = calendar.findViewById(R.id.calendar_list);
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() > 0);
        // 2026-12-09 は水曜: A コースはプラ、木曜は燃やすごみ
        assertEquals("12/9Wed  プラスチック製容器包装", list.getAdapter().getItem(0));
        assertEquals("12/10Thu  燃やすごみ", list.getAdapter().getItem(1));
        // With nothing chosen before, the A course is the stored selection.
        assertEquals("garbage.course.a@group.calendar.google.com", PreferencesManager.getSelectedCalendarId());

        ((Spinner) calendar.findViewById(R.id.course_spinner)).setSelection(1);
        // Until course B's rows load, the list still starts with A's Wednesday row. Waiting for
        // the next day's prefix proves the reload.
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0).toString().startsWith("12/10"));
        assertEquals("12/10Thu  缶・びん・ペットボトル", list.getAdapter().getItem(0));
        // The second spinner entry maps to the B course id.
        assertEquals("garbage.course.b@group.calendar.google.com", PreferencesManager.getSelectedCalendarId());
    }

    /** 通知設定: 当日・前日通知の切替と時刻、通知するカテゴリの選択が保存され画面に出る */
    @Test
    public void alertSettingsKeepSwitchesTimesAndCategories() throws Exception {
        CalendarActivity calendar = openCalendar();
        calendar.findViewById(R.id.alert_setting_button).performClick();
        AlertSettingActivity setting = AppTestSupport.nextActivity(AlertSettingActivity.class);
        Switch today = setting.findViewById(R.id.today_alert_enable_switch);
        assertTrue(today.isChecked());
        // Defaults are same-day alert on at 7:00.
        assertEquals("7:00", ((TextView) setting.findViewById(R.id.today_alert_time_value)).getText().toString());

        // Tapping the row toggles only the same-day alert; the previous-day setting is left
        // unchanged.
        setting.findViewById(R.id.today_alert_enable_layout).performClick();
        assertFalse(AlertConditionUtil.isTodayAlertEnable());
        assertTrue(AlertConditionUtil.isTomorrowAlertEnable());

        setting.findViewById(R.id.alert_event_type_layout).performClick();
        EventTypeSelectActivity select = AppTestSupport.nextActivity(EventTypeSelectActivity.class);
        ListView categories = select.findViewById(R.id.event_type_select_listview);
        // Row 0 is 燃やsuごみ. Tapping it turns that category off and leaves 缶・びん・ペットボトル on.
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        assertFalse(AlertConditionUtil.isAlertEnabled("燃やすごみ"));
        assertTrue(AlertConditionUtil.isAlertEnabled("缶・びん・ペットボトル"));
        // Rows 1 and 2 are tapped as well, and the category read back stays off afterwards.
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        categories.performItemClick(categories.getChildAt(2), 2, 2);
        assertFalse(AlertConditionUtil.isAlertEnabled("缶・びん・ペットボトル")); // none left stays none
    }

    /**
     * Each call runs startUp and opens a new settings page before following the link.
     */
    private static CalendarActivity openCalendar() throws Exception {
        AppTestSupport.startUp();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppTestSupport.followLink(setting, "?method=transCalendar");
        return AppTestSupport.nextActivity(CalendarActivity.class);
    }
}
