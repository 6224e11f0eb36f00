/*
 * Tests the garbage-collection alert alarms, with Joda time fixed to NOW and the A course calendar
 * selected. fetch fires the scheduled half-day fetch alarm by hand and gathers the exact alarms it
 * sets, keyed by trigger time. at() builds the same keys. One test reaches the fetch from a boot
 * broadcast, the others start it directly, and one changes alert settings first. tearDown returns
 * the clock to system time.
 */
package com.lv.imanara.module.eventlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lv.imanara.AppTestSupport;
import com.lv.imanara.core.base.logic.MAApplication;
import com.lv.imanara.module.basic.OpeningActivity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    /** 2026-12-09 (水) 06:00 JST: A コースは水 プラ、木 燃やすごみ、金 缶・びん */
    private static final DateTime NOW = DateTime.parse("2026-12-09T06:00:00+09:00");

    private Application app;
    private AlarmManager alarmManager;

    @Before
    public void setUp() throws Exception {
        // The clock is fixed before startApp, so anything the app computes while starting already
        // sees NOW.
        DateTimeUtils.setCurrentMillisFixed(NOW.getMillis());
        app = AppTestSupport.startApp();
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Grants exact-alarm permission in the shadow before any scheduling runs.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        com.lv.imanara.core.base.manager.PreferencesManager.setSelectedCalendarId("garbage.course.a@group.calendar.google.com");
    }

    @After
    public void tearDown() {
        // Without this, the fixed time would carry into later tests in the same run.
        DateTimeUtils.setCurrentMillisSystem();
    }

    /** 起動時 (端末起動) の定期取得がアラームを組み、当日通知のアラームが通知を出し、通知はアプリをカレンダー指定で開く */
    @Test
    public void bootSchedulesFetchWhoseAlarmNotifiesAndOpensTheCalendar() throws Exception {
        // The broadcast is addressed to BootCompletedReceiver explicitly rather than resolved by
        // action.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, BootCompletedReceiver.class));
        Map<Long, Intent> alarms = fetch();
        // The key is today at 07:00, the same-day alert time.
        Intent todayAlarm = alarms.get(at(0, 7, 0));

        app.sendBroadcast(todayAlarm);
        // Waits for any notification before reading the one with the today-alert id.
        AppTestSupport.waitUntil(() -> !Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        Notification notification = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(AlarmReceiver.NOTIFICATION_ID_TODAY_ALERT);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("プラスチック製容器包装"));

        // The notification's pending intent is unwrapped to the Intent it would start.
        Intent open = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(OpeningActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(OpeningActivity.class, open).create();
        // Creating OpeningActivity with that intent leaves a push payload whose command is
        // calendar.
        assertEquals("calendar", ((MAApplication) app).getPushPayload().command);
    }

    /** 初回取得: 今日 (当日時刻) と明日 (当日時刻) に当日分、今日と明日の前日時刻に翌日分のアラーム */
    @Test
    public void firstFetchSetsTodayAndTomorrowAlarmsAtTheirTimes() throws Exception {
        AlertConditionUtil.startPeriodicFetchForAlert(app);
        Map<Long, Intent> alarms = fetch();
        // Four alarms: 07:00 today and tomorrow for that day's collection, and 20:00 today and
        // tomorrow for the next day's. So today's 20:00 alarm names Thursday's 燃やすごみ.
        assertEquals(4, alarms.size());
        assertTrue(text(alarms.get(at(0, 7, 0))).contains("プラスチック製容器包装"));
        assertTrue(text(alarms.get(at(0, 20, 0))).contains("燃やすごみ"));
        assertTrue(text(alarms.get(at(1, 7, 0))).contains("燃やすごみ"));
        assertTrue(text(alarms.get(at(1, 20, 0))).contains("缶・びん・ペットボトル"));
    }

    /** 通知しないカテゴリの収集日と、切った通知 (当日) のアラームは組まれない */
    @Test
    public void unselectedCategoriesAndDisabledAlertsSetNoAlarm() throws Exception {
        // Dropping 燃やすごみ removes today's 20:00 and tomorrow's 07:00 alarms. Turning off same-day
        // alerts removes today's 07:00 one. Only tomorrow's 20:00 alarm for Friday's cans is left.
        AlertConditionUtil.updateAlertEventIds("燃やすごみ", false);
        AlertConditionUtil.setTodayAlertEnable(false);
        AlertConditionUtil.startPeriodicFetchForAlert(app);
        Map<Long, Intent> alarms = fetch();
        assertEquals(1, alarms.size());
        assertTrue(text(alarms.get(at(1, 20, 0))).contains("缶・びん・ペットボトル"));
    }

    /** the periodic fetch alarm fires as the host would fire it; returns the exact alarms it set, by time */
    private Map<Long, Intent> fetch() throws Exception {
        AppTestSupport.waitUntil(() -> true);
        ShadowAlarmManager shadow = Shadows.shadowOf(alarmManager);
        // The first scheduled alarm must be the repeating half-day fetch. Otherwise the assertion
        // fails before anything is fired.
        ShadowAlarmManager.ScheduledAlarm periodic = shadow.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, periodic.getIntervalMs());
        periodic.operation.send();
        AppTestSupport.waitUntil(() -> true);
        // Gives the fetch 1.5 seconds of real time before the schedule is read.
        Thread.sleep(1500);
        AppTestSupport.waitUntil(() -> true);
        // The TreeMap orders entries by trigger time. Two alarms at the same time would collapse
        // into one entry.
        Map<Long, Intent> alarms = new TreeMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadow.getScheduledAlarms()) {
            alarms.put(alarm.getTriggerAtMs(), Shadows.shadowOf(alarm.operation).getSavedIntent());
        }
        return alarms;
    }

    private static long at(int days, int hour, int minute) {
        // For example, at(1, 20, 0) is the midnight after NOW's day plus 20 hours, in NOW's parsed
        // offset.
        return NOW.withTimeAtStartOfDay().plusDays(days).plusHours(hour).plusMinutes(minute).getMillis();
    }

    private static String text(Intent alarm) {
        // Null when the alarm intent has no ALERT_DESCRIPTION extra.
        return alarm.getStringExtra("ALERT_DESCRIPTION");
    }
}
