/*
 * Keeps event alert settings in shared preferences: which event IDs get alerts, whether the
 * "today" and "tomorrow" alerts are on, and at what time each fires. Any preference that was never
 * written is filled on first read from module settings and saved back, so later reads return the
 * stored value. Selected IDs live in one comma-terminated string that loadAlertEventIds splits and
 * updateAlertEventIds rewrites in full. startPeriodicFetchForAlert reads both enable flags to
 * decide whether to schedule or cancel a repeating broadcast to AlarmReceiver.
 */
package com.lv.imanara.module.eventlist;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.module.data.ModuleSettingListItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormatterBuilder;

public class AlertConditionUtil {

    /**
     * Flags are stored as ints rather than booleans so that a missing preference, read with the
     * default -1, can be told apart from an explicit "disabled".
     */
    private static final int VALUE_NOTIFICATION_ENABLE       =  1;
    private static final int VALUE_NOTIFICATION_DISABLE      =  0;
    private static final int VALUE_NOTIFICATION_NOT_DETERMINED = -1;

    /**
     * Intent extra key that tells AlarmReceiver which alarm fired; only ALARM_TYPE_PERIODIC_FETCH
     * is sent in this class.
     */
    public static final String ALARM_TYPE = "ALARM_TYPE";
    /**
     * Hours are not zero-padded, so 07:05 is stored as "7:05" and parsed back from that same form.
     */
    public static final String PREFERENCE_TIME_FORMAT = "H:mm";

    public static final int ALARM_TYPE_PERIODIC_FETCH = 0;
    public static final int ALARM_TYPE_TODAY_ALERT    = 1;
    public static final int ALARM_TYPE_TOMORROW_ALERT = 2;

    /**
     * 登録済みアラート通知対象のイベントIDを更新する
     * 
     * @param eventId : 更新する対象のイベントID
     * @param isAdd   : trueの場合追加、falseの場合削除
     * @return isAdd
     */
    public static boolean updateAlertEventIds(String eventId, boolean isAdd) {
        // If the preference was never written, this load first saves every ID from the module
        // settings, so the list starts with all IDs selected.
        ArrayList<String> oldValues = loadAlertEventIds();
        ArrayList<String> newValues = new ArrayList<>();

        if (oldValues != null) {
            // Drops every existing copy of eventId, so adding an ID twice keeps one entry and
            // moves it to the end, e.g. ["a","b"] plus "a" gives ["b","a"].
            for (String value:oldValues) {
                if (!value.equals(eventId)) {
                    newValues.add(value);
                }
            }
        }

        if (isAdd == true) {
            newValues.add(eventId);
        }

        // Removing the last ID saves an empty string, not null, so the next load returns an empty
        // list instead of reselecting all IDs.
        saveAlertEventIds(newValues);

        // Returns the argument unchanged, not whether the stored list actually changed.
        return isAdd;
    }

    /**
     * 有効化されたかの判定
     * 
     * @param eventId : 判定するイベントID
     * @return アラートイベントが有効化されたか
     */
    public static boolean isAlertEnabled(String eventId) {
        ArrayList<String> selectedEventIds = loadAlertEventIds();
        boolean enabled = false;

        if (selectedEventIds != null) {
            // The loop does not break early; any matching entry makes the result true.
            for (String alertEventId:selectedEventIds) {
                LogUtil.d("isAlertEnabled: " + alertEventId);
                if (alertEventId.equals(eventId)) {
                    enabled = true;
                }
            }
        }

        return enabled;
    }

    private static void saveAlertEventIds(ArrayList<String> eventIds) {
        StringBuilder builder = new StringBuilder();

        // Every ID is followed by a comma, e.g. ["a","b"] becomes "a,b,". String.split drops the
        // trailing empty piece, so a load gives back ["a","b"].
        for (String alertEventId:eventIds) {
            builder.append(alertEventId);
            builder.append(",");
        }

        String data = "";
        if (eventIds.size() > 0) {
            data = builder.toString();
        }

        LogUtil.d("saveAlertEventIds data: " + data);

        SharedPreferencesUtil.setString(
                "PREF_GARBAGE_CALENDAR_SELECTED_ALERT_EVENT_IDS", data);
    }

    private static void saveAllAlertEventIds() {
        saveAlertEventIds(getAllAlertEventIds());
    }

    private static ArrayList<String> getAllAlertEventIds() {
        ArrayList<ModuleSettingListItem> list =
                ModuleSettingManager.getList("garbage_category_master");
        ArrayList<String> eventIds = new ArrayList<>();
        for (ModuleSettingListItem item:list) {
            eventIds.add(item.getName());
        }

        return eventIds;
    }

    /**
     * Distinguishes three stored states: null (never written, so all IDs are seeded), empty
     * (nothing selected) and a list of IDs.
     */
    public static ArrayList<String> loadAlertEventIds() {
        String idsStr = SharedPreferencesUtil.getString(
                "PREF_GARBAGE_CALENDAR_SELECTED_ALERT_EVENT_IDS", null);
        LogUtil.d("loadAlertEventIds idsStr: " + idsStr);
        if (idsStr == null) {
            saveAllAlertEventIds();
            return getAllAlertEventIds();
        }
        if (idsStr.isEmpty()) {
            return new ArrayList<>();
        }

        // IDs must not contain commas, or one stored ID would come back as several.
        String ids[] = idsStr.split(",");
        for (String id:ids) {
            LogUtil.d("loadAlertEventIds id: " + id);
        }

        return new ArrayList<>(Arrays.asList(ids));
    }

    public static boolean isTodayAlertEnable() {

        int value = SharedPreferencesUtil.getInt(
                "PREF_GARBAGE_CALENDAR_TODAY_NOTIFICATION_ENABLE",
                VALUE_NOTIFICATION_NOT_DETERMINED);

        // On the first call, the default comes from the calendar setting
        // "default_nortification_enable1" and is stored, so a later change to that setting does
        // not affect users who already have a value.
        if (value == VALUE_NOTIFICATION_NOT_DETERMINED) {
            int initializeValue = VALUE_NOTIFICATION_DISABLE;
            if (ModuleSettingManager.getInstance().getCalendar().getBoolean(
                    "default_nortification_enable1")) {
                initializeValue = VALUE_NOTIFICATION_ENABLE;
            }
            SharedPreferencesUtil.setInt(
                    "PREF_GARBAGE_CALENDAR_TODAY_NOTIFICATION_ENABLE", initializeValue);
            return initializeValue != VALUE_NOTIFICATION_DISABLE;
        }
        else {
            // Any stored value other than 1 counts as disabled.
            return value == VALUE_NOTIFICATION_ENABLE;
        }
    }

    public static void setTodayAlertEnable(boolean isEnable) {
        SharedPreferencesUtil.setInt("PREF_GARBAGE_CALENDAR_TODAY_NOTIFICATION_ENABLE",
                isEnable ? VALUE_NOTIFICATION_ENABLE : VALUE_NOTIFICATION_DISABLE);
    }

    public static LocalTime getTodayAlertTime() {
        String time = SharedPreferencesUtil.getString(
                "PREF_GARBAGE_CALENDAR_TODAY_NOTIFICATION_TIME", null);

        // The default time is saved as-is, so it must match the H:mm pattern; otherwise Joda's
        // parse throws an IllegalArgumentException on this and every later call.
        if (time == null) {
            time = ModuleSettingManager.getInstance().getCalendar().getString(
                    "default_nortification_time1");
            SharedPreferencesUtil.setString(
                    "PREF_GARBAGE_CALENDAR_TODAY_NOTIFICATION_TIME", time);
        }

        return LocalTime.parse(time, new DateTimeFormatterBuilder().appendPattern(
                PREFERENCE_TIME_FORMAT).toFormatter());
    }

    public static void setTodayAlertTime(LocalTime time) {

        // A null time is ignored and the stored time is kept.
        if (time == null) {
            return;
        }
        // Written in the same H:mm form that getTodayAlertTime parses, e.g. 21:30 becomes "21:30".
        SharedPreferencesUtil.setString(
                "PREF_GARBAGE_CALENDAR_TODAY_NOTIFICATION_TIME",
                time.toString(PREFERENCE_TIME_FORMAT));
    }

    /**
     * Same lazy seeding as isTodayAlertEnable, but using "default_nortification_enable2" and the
     * tomorrow key.
     */
    public static boolean isTomorrowAlertEnable() {

        int value = SharedPreferencesUtil.getInt(
                "PREF_GARBAGE_CALENDAR_TOMORROW_NOTIFICATION_ENABLE",
                VALUE_NOTIFICATION_NOT_DETERMINED);

        if (value == VALUE_NOTIFICATION_NOT_DETERMINED) {
            int initializeValue = VALUE_NOTIFICATION_DISABLE;
            if (ModuleSettingManager.getInstance().getCalendar().getBoolean(
                    "default_nortification_enable2")) {
                initializeValue = VALUE_NOTIFICATION_ENABLE;
            }
            SharedPreferencesUtil.setInt(
                    "PREF_GARBAGE_CALENDAR_TOMORROW_NOTIFICATION_ENABLE", initializeValue);
            return initializeValue != VALUE_NOTIFICATION_DISABLE;
        }
        else {
            return value == VALUE_NOTIFICATION_ENABLE;
        }
    }

    public static void setTomorrowAlertEnable(boolean isEnable) {
        SharedPreferencesUtil.setInt("PREF_GARBAGE_CALENDAR_TOMORROW_NOTIFICATION_ENABLE",
                isEnable ? VALUE_NOTIFICATION_ENABLE : VALUE_NOTIFICATION_DISABLE);
    }

    /**
     * Mirrors getTodayAlertTime, taking its default from "default_nortification_time2".
     */
    public static LocalTime getTomorrowAlertTime() {
        String time = SharedPreferencesUtil.getString(
                "PREF_GARBAGE_CALENDAR_TOMORROW_NOTIFICATION_TIME", null);
        if (time == null) {
            time = ModuleSettingManager.getInstance().getCalendar().getString(
                    "default_nortification_time2");
            SharedPreferencesUtil.setString(
                    "PREF_GARBAGE_CALENDAR_TOMORROW_NOTIFICATION_TIME", time);
        }

        return LocalTime.parse(time, new DateTimeFormatterBuilder().appendPattern(
                PREFERENCE_TIME_FORMAT).toFormatter());
    }

    public static void setTomorrowAlertTime(LocalTime time) {
        if (time == null) {
            return;
        }
        SharedPreferencesUtil.setString(
                "PREF_GARBAGE_CALENDAR_TOMORROW_NOTIFICATION_TIME",
                time.toString(PREFERENCE_TIME_FORMAT));
    }

    public static void startPeriodicFetchForAlert(Context context) {

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(ALARM_TYPE, ALARM_TYPE_PERIODIC_FETCH);
        // Both the schedule and cancel paths build the PendingIntent with the same request code
        // and target, so cancel matches the alarm set earlier. FLAG_UPDATE_CURRENT replaces the
        // extras on that existing intent.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        DateTime jstNow = new DateTime(MADateTimeUtil.DATE_TIME_ZONE_JST);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Both checks can seed the enable preferences on first use. Only when both are off is the
        // repeating fetch stopped.
        if (isTodayAlertEnable() == false && isTomorrowAlertEnable() == false) {
            alarm.cancel(alarmIntent);
        }
        else {
            // Set on every scheduling call, not only the first.
            SharedPreferencesUtil.setBoolean("PREF_GARBAGE_CALENDAR_EXEC_INITIAL_FETCH_FLAG", true);
            // The first trigger is now and later ones come roughly every 12 hours. Because the
            // alarm is inexact, the system may shift each delivery.
            alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, jstNow.getMillis(),
                    AlarmManager.INTERVAL_HALF_DAY, alarmIntent);
        }
    }
}
