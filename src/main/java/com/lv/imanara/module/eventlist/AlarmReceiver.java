/*
 * Keeps calendar-based reminder notifications scheduled and shows them when they fire. A broadcast
 * with ALARM_TYPE 0 fetches the selected course's events from today through three days ahead via
 * GoogleCalendarApiUtil. It sorts those events by their start day in JST. It then registers exact
 * alarms whose PendingIntents point back at this receiver, with ALARM_TYPE 1 or 2 and the message
 * text carried as extras. When those later broadcasts arrive, the intent is only handed to
 * NotificationHelper. The PREF_ALERT_ALTERNATIVE_FLAG preference is inverted at the end of each
 * scheduling run and decides which of two request codes each alarm kind uses, so a new run does
 * not replace the alarm an earlier run left for today.
 */
package com.lv.imanara.module.eventlist;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.base.util.NotificationHelper;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.googleapi.GoogleCalendarApiUtil;
import com.lv.imanara.core.googleapi.entity.Events;
import com.lv.imanara.core.googleapi.entity.Item;
import com.lv.imanara.core.module.data.ModuleSettingListItem;
import com.dortalor.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import rx.Observer;
import rx.Subscription;

/**
 * Handles both the scheduling broadcast and the alarms it registers itself, since every scheduled
 * PendingIntent targets AlarmReceiver.class.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Extra that carries the int request code chosen for the alarm, one of 4 to 7.
     */
    private static final String EXTRA_KEY_ALERT_ALTERNATIVE_FLAG = "EXTRA_KEY_ALERT_ALTERNATIVE_FLAG";
    private static final String EXTRA_KEY_ALERT_TITLE = "ALERT_TITLE";
    private static final String EXTRA_KEY_ALERT_DESCRIPTION = "ALERT_DESCRIPTION";
    private static final String TAG = "AlarmReceiver";
    /**
     * Passed unchanged to execGet as a string argument after the time window.
     */
    private static final String API_PARAM_LIMIT = "315";
    /**
     * Boolean keys put into the notification bundle, so a notification about today's events can be
     * told apart from one about tomorrow's.
     */
    public static final String IS_CALENDAR_TODAY_ALERT = "is_today_calendar_alert";
    public static final String IS_CALENDAR_TOMORROW_ALERT = "is_tomorrow_calendar_alert";
    /**
     * Passed to NotificationHelper for ALARM_TYPE 1 and 2 respectively.
     */
    public static final int NOTIFICATION_ID_TODAY_ALERT = 22222;
    public static final int NOTIFICATION_ID_TOMORROW_ALERT = 33333;
    private LiteralManager mLiteralManager;
    /**
     * Placeholder course with id "0". It stays in place when no listed course matches the saved
     * calendar id, and its id is then what the calendar request is sent with.
     */
    private ModuleSettingListItem mCurrentCalendarItem = new ModuleSettingListItem("0", 0, "コース未設定", "コースを設定して下さい");
    /**
     * Holds the calendar request in flight; an earlier one on this same instance is unsubscribed
     * before a new request starts.
     */
    private Subscription mGoogleApiSubscription;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        LogUtil.i("AlarmReceiver onReceive");
        // Dispatches on ALARM_TYPE: 0 schedules alarms and 1 or 2 displays a notification. Any
        // other value, including the default -1 when the extra is missing, does nothing.
        int alarmType = intent.getIntExtra("ALARM_TYPE", -1);

        // 当日と翌日のアラーム発行処理
        if (alarmType == 0) {
            PreferencesManager.init(context.getApplicationContext());
            // Nothing is scheduled when both alert kinds are off. Each enable flag is checked
            // again right before its alarm is registered, so a single disabled kind is still
            // skipped.
            if (!AlertConditionUtil.isTodayAlertEnable() && !AlertConditionUtil.isTomorrowAlertEnable()) {
                return;
            }

            String courseCalendarId = PreferencesManager.getSelectedCalendarId();
            List<ModuleSettingListItem> courseList = ModuleSettingManager.getList("garbage_correction_route_master");
            // The loop does not break, so if several listed courses share the saved id, the last
            // one wins.
            for (ModuleSettingListItem item : courseList) {
                if (item.getId().equals(courseCalendarId)) {
                    mCurrentCalendarItem = item;
                }
            }

            // The fetch window runs from midnight JST today to midnight three days later, printed
            // as ISO-8601 with offset and no milliseconds.
            DateTime timeFrom = new DateTime(MADateTimeUtil.DATE_TIME_ZONE_JST).withTimeAtStartOfDay();
            DateTime timeTo = timeFrom.plusDays(3);
            DateTimeFormatter dtf = ISODateTimeFormat.dateTimeNoMillis();
            String startDate = dtf.print(timeFrom);
            String endDate = dtf.print(timeTo);

            if (mGoogleApiSubscription != null) {
                mGoogleApiSubscription.unsubscribe();
            }

            // goAsync keeps the broadcast alive after onReceive returns, so the network callback
            // can still schedule alarms. Only onCompleted and onError call finish(); onNext does
            // not, so the result stays open until the stream ends.
            final PendingResult pendingResult = goAsync();
            mGoogleApiSubscription = GoogleCalendarApiUtil.execGet(mCurrentCalendarItem.getId(), CoreUtil.getGoogleApiKey(context), "startTime", "true", "Asia/Tokyo", startDate, endDate, API_PARAM_LIMIT, null, new Observer<Events>() {
                        @Override
                        public void onCompleted() {
                            LogUtil.d(this.getClass().getPackage().getName() + " onCompleted");
                            pendingResult.finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.d(this.getClass().getPackage().getName() + " onError : " + e.toString());
                            pendingResult.finish();
                        }

                        @Override
                        public void onNext(final Events events) {
                            LogUtil.d(this.getClass().getPackage().getName() + " onNext events: " + events.summary);
                            // onNext runs after onReceive has returned, so preferences and module
                            // settings are initialised again here. An IOException from that setup
                            // drops the whole batch: no alarm is set and the alternation flag is
                            // not flipped.
                            PreferencesManager.init(context.getApplicationContext());
                            try {
                                ModuleSettingManager.getInstance().init(context);
                                mLiteralManager = LiteralManager.getInstance();
                            } catch (IOException e) {
                                e.printStackTrace();
                                return;
                            }
                            // Without literals no message text can be built, so the run ends here
                            // and leaves the alternation flag unchanged.
                            if (mLiteralManager == null) {
                                return;
                            }

                            final ArrayList<Item> items = new ArrayList<>(events.items);
                            ArrayList<Item> todayItems = new ArrayList<>();
                            ArrayList<Item> tomorrowItems = new ArrayList<>();
                            ArrayList<Item> dayAfterTomorrowItems = new ArrayList<>();
                            ArrayList<Item> afterTheDayAfterTomorrowItems = new ArrayList<>();

                            // Today is recomputed when the response arrives, so a response landing
                            // after midnight is bucketed against the new day. An event starting
                            // today goes to todayItems. One starting tomorrow goes to both
                            // tomorrowItems and dayAfterTomorrowItems. One starting two days out
                            // goes to afterTheDayAfterTomorrowItems. Events on other days, and
                            // events whose summary isAlertEnabled rejects, are dropped.
                            DateTime today = new DateTime(MADateTimeUtil.DATE_TIME_ZONE_JST).withTimeAtStartOfDay();
                            for (Item item : items) {
                                DateTime start = EventUtil.getStartDateTime(item);
                                if (today.equals(start.withTimeAtStartOfDay()) && AlertConditionUtil.isAlertEnabled(item.summary)) {
                                    todayItems.add(item);
                                } else if (today.plusDays(1).equals(start.withTimeAtStartOfDay()) && AlertConditionUtil.isAlertEnabled(item.summary)) {
                                    tomorrowItems.add(item);
                                    dayAfterTomorrowItems.add(item);
                                } else if (today.plusDays(2).equals(start.withTimeAtStartOfDay()) && AlertConditionUtil.isAlertEnabled(item.summary)) {
                                    afterTheDayAfterTomorrowItems.add(item);
                                }
                            }

                            // Read once, used for all four request codes below, then inverted at
                            // the end of onNext.
                            boolean setupAlertAlternativeFlag = SharedPreferencesUtil.getBoolean("PREF_ALERT_ALTERNATIVE_FLAG", false);
                            AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                            // Alarms for today are registered only on the run where the
                            // initial-fetch flag is set. The flag is cleared first, so later runs
                            // skip straight to the next-day blocks.
                            if (SharedPreferencesUtil.getBoolean("PREF_GARBAGE_CALENDAR_EXEC_INITIAL_FETCH_FLAG", false)) {
                                // 初回取得フラグが立っているときのみ本日分のアラームも登録する
                                SharedPreferencesUtil.setBoolean("PREF_GARBAGE_CALENDAR_EXEC_INITIAL_FETCH_FLAG", false);
                                // 当日分処理
                                if (todayItems.size() > 0) {
                                    StringBuilder builder = new StringBuilder();
                                    builder.append(mLiteralManager.getStr("calendar_today_notification_text_prefix")).append(" ");
                                    for (Item item : todayItems) {
                                        builder.append(item.summary).append(" ");
                                    }
                                    builder.append(mLiteralManager.getStr("calendar_today_notification_text_postfix"));
                                    Intent alarmToday = new Intent(context.getApplicationContext(), AlarmReceiver.class);
                                    alarmToday.putExtra("ALARM_TYPE", 1); //　アラームだよ
                                    alarmToday.putExtra(EXTRA_KEY_ALERT_TITLE, context.getString(R.string.app_name));
                                    alarmToday.putExtra(EXTRA_KEY_ALERT_DESCRIPTION, builder.toString());
                                    Bundle notificationBundle = new Bundle();
                                    notificationBundle.putString("message", builder.toString());
                                    notificationBundle.putString("cmd_trans", "calendar");
                                    notificationBundle.putBoolean(IS_CALENDAR_TODAY_ALERT, true);
                                    alarmToday.putExtra("this_is_FCM_key", notificationBundle);
                                    // These intents differ only in extras, so the request code is
                                    // what keeps their PendingIntents distinct. Reusing a code
                                    // with FLAG_UPDATE_CURRENT updates the extras, and setting an
                                    // alarm on that same PendingIntent replaces the earlier alarm.
                                    int requestCode = setupAlertAlternativeFlag ? 5 : 4;
                                    alarmToday.putExtra(EXTRA_KEY_ALERT_ALTERNATIVE_FLAG, requestCode); // switch
                                    PendingIntent pendingIntentToday = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, alarmToday, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                    LocalTime localTime = AlertConditionUtil.getTodayAlertTime();
                                    // Trigger time is today's midnight JST plus the configured
                                    // today-alert hour and minute; for example, 07:30 gives today
                                    // at 07:30 JST. If that moment has already passed,
                                    // AlarmManager fires it right away.
                                    DateTime dateTime = new DateTime(MADateTimeUtil.DATE_TIME_ZONE_JST).withTimeAtStartOfDay().plusHours(localTime.getHourOfDay()).plusMinutes(localTime.getMinuteOfHour());
                                    // The message is built even when this kind is disabled; the
                                    // flag gates only registration.
                                    if (AlertConditionUtil.isTodayAlertEnable()) {
                                        registerExactAlarm(alarmManager, dateTime.getMillis(), pendingIntentToday);
                                    }
                                }

                                // 翌日分処理
                                if (tomorrowItems.size() > 0) {
                                    StringBuilder builder = new StringBuilder();
                                    builder.append(mLiteralManager.getStr("calendar_tomorrow_notification_text_prefix")).append(" ");
                                    for (Item item : tomorrowItems) {
                                        builder.append(item.summary).append(" ");
                                    }
                                    builder.append(mLiteralManager.getStr("calendar_tomorrow_notification_text_postfix"));
                                    Intent alarmTomorrow = new Intent(context.getApplicationContext(), AlarmReceiver.class);
                                    alarmTomorrow.putExtra("ALARM_TYPE", 2); //　アラームだよ
                                    alarmTomorrow.putExtra(EXTRA_KEY_ALERT_TITLE, context.getString(R.string.app_name));
                                    alarmTomorrow.putExtra(EXTRA_KEY_ALERT_DESCRIPTION, builder.toString());
                                    Bundle notificationBundle = new Bundle();
                                    notificationBundle.putString("message", builder.toString());
                                    notificationBundle.putString("cmd_trans", "calendar");
                                    notificationBundle.putBoolean(IS_CALENDAR_TOMORROW_ALERT, true);
                                    alarmTomorrow.putExtra("this_is_FCM_key", notificationBundle);
                                    // Tomorrow's events are announced today in slot 6 or 7, at
                                    // today's midnight plus the tomorrow-alert time; for example,
                                    // 20:00 gives 20:00 today.
                                    int requestCode = setupAlertAlternativeFlag ? 7 : 6;
                                    alarmTomorrow.putExtra(EXTRA_KEY_ALERT_ALTERNATIVE_FLAG, requestCode);
                                    PendingIntent pendingIntentTomorrow = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, alarmTomorrow, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                    DateTime dateTime = new DateTime(MADateTimeUtil.DATE_TIME_ZONE_JST).withTimeAtStartOfDay();
                                    LocalTime localTime = AlertConditionUtil.getTomorrowAlertTime();
                                    DateTime today8 = dateTime.plusHours(localTime.getHourOfDay()).plusMinutes(localTime.getMinuteOfHour());
                                    if (AlertConditionUtil.isTomorrowAlertEnable()) {
                                        registerExactAlarm(alarmManager, today8.getMillis(), pendingIntentTomorrow);
                                    }
                                }
                            }

                            // 当日分処理
                            if (dayAfterTomorrowItems.size() > 0) {
                                // Tomorrow's events also get a today-style alert (today prefix,
                                // postfix and IS_CALENDAR_TODAY_ALERT) for tomorrow.
                                StringBuilder builder = new StringBuilder();
                                builder.append(mLiteralManager.getStr("calendar_today_notification_text_prefix")).append(" ");
                                for (Item item : dayAfterTomorrowItems) {
                                    builder.append(item.summary).append(" ");
                                }
                                builder.append(mLiteralManager.getStr("calendar_today_notification_text_postfix"));
                                Intent alarmToday = new Intent(context.getApplicationContext(), AlarmReceiver.class);
                                alarmToday.putExtra("ALARM_TYPE", 1); //　アラームだよ
                                alarmToday.putExtra(EXTRA_KEY_ALERT_TITLE, context.getString(R.string.app_name));
                                alarmToday.putExtra(EXTRA_KEY_ALERT_DESCRIPTION, builder.toString());
                                Bundle notificationBundle = new Bundle();
                                notificationBundle.putString("message", builder.toString());
                                notificationBundle.putString("cmd_trans", "calendar");
                                notificationBundle.putBoolean(IS_CALENDAR_TODAY_ALERT, true);
                                alarmToday.putExtra("this_is_FCM_key", notificationBundle);
                                // This uses the opposite slot to the initial-fetch today alarm.
                                // With the flag false, the first run uses 4 for today and 5 here,
                                // so both alarms coexist. The next run flips the flag and puts its
                                // next-day alarm in 4, leaving this one, now due today, untouched
                                // in 5.
                                int requestCode = setupAlertAlternativeFlag ? 4 : 5; //　上でアラームセットした続きだからスイッチ反対
                                alarmToday.putExtra(EXTRA_KEY_ALERT_ALTERNATIVE_FLAG, requestCode);
                                PendingIntent pendingIntentToday = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, alarmToday, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                DateTime dateTime = new DateTime(MADateTimeUtil.DATE_TIME_ZONE_JST).withTimeAtStartOfDay();
                                LocalTime localTime = AlertConditionUtil.getTodayAlertTime();
                                // Fires tomorrow at the today-alert time; for example, 07:30 gives
                                // 07:30 tomorrow JST, on the day those events start.
                                DateTime today9 = dateTime.plusDays(1).plusHours(localTime.getHourOfDay()).plusMinutes(localTime.getMinuteOfHour());
                                if (AlertConditionUtil.isTodayAlertEnable()) {
                                    registerExactAlarm(alarmManager, today9.getMillis(), pendingIntentToday);
                                }
                            }

                            // 翌日分処理
                            if (afterTheDayAfterTomorrowItems.size() > 0) {
                                // Events two days out get a tomorrow-style alert that fires on the
                                // day before they start.
                                StringBuilder builder = new StringBuilder();
                                builder.append(mLiteralManager.getStr("calendar_tomorrow_notification_text_prefix")).append(" ");
                                for (Item item : afterTheDayAfterTomorrowItems) {
                                    builder.append(item.summary).append(" ");
                                }
                                builder.append(mLiteralManager.getStr("calendar_tomorrow_notification_text_postfix"));
                                Intent alarmTomorrow = new Intent(context.getApplicationContext(), AlarmReceiver.class);
                                alarmTomorrow.putExtra("ALARM_TYPE", 2); //　アラームだよ
                                alarmTomorrow.putExtra(EXTRA_KEY_ALERT_TITLE, context.getString(R.string.app_name));
                                alarmTomorrow.putExtra(EXTRA_KEY_ALERT_DESCRIPTION, builder.toString());
                                Bundle notificationBundle = new Bundle();
                                notificationBundle.putString("message", builder.toString());
                                notificationBundle.putString("cmd_trans", "calendar");
                                notificationBundle.putBoolean(IS_CALENDAR_TOMORROW_ALERT, true);
                                alarmTomorrow.putExtra("this_is_FCM_key", notificationBundle);
                                // Same alternation as above, between slots 6 and 7.
                                int requestCode = setupAlertAlternativeFlag ? 6 : 7; //　上でアラームセットした続きだからスイッチ反対
                                alarmTomorrow.putExtra(EXTRA_KEY_ALERT_ALTERNATIVE_FLAG, requestCode);
                                PendingIntent pendingIntentTomorrow = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, alarmTomorrow, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                DateTime dateTime = new DateTime(MADateTimeUtil.DATE_TIME_ZONE_JST).withTimeAtStartOfDay();
                                LocalTime localTime = AlertConditionUtil.getTomorrowAlertTime();
                                // Fires tomorrow at the tomorrow-alert time; for example, 20:00
                                // gives 20:00 tomorrow JST.
                                DateTime today10 = dateTime.plusDays(1).plusHours(localTime.getHourOfDay()).plusMinutes(localTime.getMinuteOfHour());
                                if (AlertConditionUtil.isTomorrowAlertEnable()) {
                                    registerExactAlarm(alarmManager, today10.getMillis(), pendingIntentTomorrow);
                                }
                            }
                            // Flipped only when onNext runs to the end, so the next run's next-day
                            // alarms take the other slots.
                            SharedPreferencesUtil.setBoolean("PREF_ALERT_ALTERNATIVE_FLAG", !setupAlertAlternativeFlag);
                        }
                    },
                    cause -> {
                        // Extra error callback handed to execGet; it only logs the cause's kind
                        // and returns null.
                        LogUtil.d("handleError Comes! cause.getKind: " + cause.getKind());
                        return null;
                    });
        } else if (1 == alarmType) {   // 当日分の通知を表示する
            // Shows the extras this alarm carries as the today notification; nothing is fetched on
            // this path.
            NotificationHelper.showAlarmMessage(context.getApplicationContext(), intent, 8, NOTIFICATION_ID_TODAY_ALERT);
        } else if (2 == alarmType) {   // 翌日分の通知を表示する
            // Same as above for the tomorrow notification, with its own notification id.
            NotificationHelper.showAlarmMessage(context.getApplicationContext(), intent, 9, NOTIFICATION_ID_TOMORROW_ALERT);
        }
    }

    /**
     * Registers a one-shot RTC_WAKEUP alarm at the given wall-clock time, replacing any alarm
     * already set on the same PendingIntent.
     */
    private void registerExactAlarm(AlarmManager alarmManager, long triggerAtMillis, PendingIntent pendingIntent) {
        // Before Android M there is no idle-mode variant, so setExact is used, outside the try.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        } else {
            try {
                // IDLE時にもアラームを有効にする
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            } catch (SecurityException e) {
                // On newer Android versions a missing exact-alarm permission surfaces as a
                // SecurityException. It is only logged and the alarm is not set, as with any other
                // exception below.
                LogUtil.d(TAG, "registerExactAlarm SecurityException");
            } catch (Exception e) {
                LogUtil.e(TAG, "registerExactAlarm " + e.getClass().getSimpleName() + ":" + e.getMessage());
            }
        }
    }
}
