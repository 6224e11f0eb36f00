/*
 * Builds the settings screen for the today and tomorrow alerts: two on/off switches, two alert
 * times chosen in a TimePickerDialog, and a row that opens EventTypeSelectActivity to choose event
 * types. Every stored value is read from and written to AlertConditionUtil, and each change is
 * followed by startPeriodicFetchForAlert so that the scheduled fetch reflects the new setting.
 * onCreateCalled sets up colours, labels and listeners once. onResume reloads every displayed
 * value from storage each time the screen is shown, which also refreshes the event types after the
 * selection screen closes.
 */
package com.lv.imanara.module.eventlist;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.dortalor.R;

import java.util.ArrayList;

import org.joda.time.LocalTime;

/**
 * The class holds no view state of its own; the switches and time labels only mirror what
 * AlertConditionUtil has stored.
 */
public class AlertSettingActivity extends MAActivity {

    /**
     * Name reported to analytics in onStart each time the screen becomes visible.
     */
    private static final String SCREEN_NAME = "ごみ通知設定";
    
    @Override
    public void onCreateCalled(Bundle savedInstanceState) {

        // The layout must be set before any findViewById below, or those lookups find no views.
        setContentView(R.layout.activity_alert_setting);

        // タイトル文字色
        setToolbarTitleTextColor();

        // Inject ToolBar
        Toolbar toolbar = (Toolbar) findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
        toolbar.setTitle(getStr("header_calendar_alert_setting"));
        // The toolbar must be installed as the action bar before getSupportActionBar can return it
        // for the up-arrow setup.
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        findViewById(R.id.alert_setting_layout).setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        findViewById(R.id.alert_setting_scrollview).setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        LinearLayout todayAlertEnableLayout =
                (LinearLayout)findViewById(R.id.today_alert_enable_layout);
        todayAlertEnableLayout.setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        // Tapping anywhere on the row toggles the switch, so a row tap runs the same
        // checked-change listener as tapping the switch itself.
        todayAlertEnableLayout.setOnClickListener(view -> {
            ((Switch)findViewById(R.id.today_alert_enable_switch)).toggle();
        });
        ((Switch)findViewById(R.id.today_alert_enable_switch)).setOnCheckedChangeListener(
                (compoundButton, isEnable) -> {
                    ((TextView)findViewById(R.id.today_alert_enable_label_sub)).setText(
                            isEnable ? getStr("calendar_notification_enable")
                            : getStr("calendar_notification_disable"));

                    // The flag is stored before rescheduling so that the periodic fetch started
                    // next reads the new value.
                    AlertConditionUtil.setTodayAlertEnable(isEnable);
                    AlertConditionUtil.startPeriodicFetchForAlert(getApplicationContext());
                });

        LinearLayout tomorrowAlertEnableLayout =
                (LinearLayout)findViewById(R.id.tomorrow_alert_enable_layout);
        tomorrowAlertEnableLayout.setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        // Mirrors the today row: a row tap toggles the switch, and the listener updates the sub
        // label, stores the flag and reschedules.
        tomorrowAlertEnableLayout.setOnClickListener(view -> {
            ((Switch)findViewById(R.id.tomorrow_alert_enable_switch)).toggle();
        });
        ((Switch)findViewById(R.id.tomorrow_alert_enable_switch)).setOnCheckedChangeListener(
                (compoundButton, isEnable) -> {
                    ((TextView)findViewById(R.id.tomorrow_alert_enable_label_sub)).setText(
                            isEnable ? getStr("calendar_notification_enable")
                                    : getStr("calendar_notification_disable"));

                    AlertConditionUtil.setTomorrowAlertEnable(isEnable);
                    AlertConditionUtil.startPeriodicFetchForAlert(getApplicationContext());
                });

        LinearLayout todayAlertTimeLayout = (LinearLayout)findViewById(R.id.today_alert_time_layout);
        todayAlertTimeLayout.setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        todayAlertTimeLayout.setOnClickListener(view -> {

            // The stored time seeds the picker, so the dialog opens at the current setting rather
            // than at midnight.
            LocalTime time = AlertConditionUtil.getTodayAlertTime();

            TimePickerDialog.OnTimeSetListener listener = (timePicker, hour, minutes) -> {

                // The picker runs in 24-hour mode, so hour is 0–23; choosing 7:05 PM gives hour 19
                // and minutes 5, which becomes LocalTime 19:05 and is shown using
                // PREFERENCE_TIME_FORMAT.
                LocalTime newTime = new LocalTime(hour, minutes);
                ((TextView)findViewById(R.id.today_alert_time_value)).setText(
                        newTime.toString(AlertConditionUtil.PREFERENCE_TIME_FORMAT));
                AlertConditionUtil.setTodayAlertTime(newTime);
                AlertConditionUtil.startPeriodicFetchForAlert(getApplicationContext());
            };

            // The final true selects the 24-hour view, matching the 0–23 hour that LocalTime
            // expects.
            TimePickerDialog timePickerDialog = new TimePickerDialog(AlertSettingActivity.this,
                    listener, time.getHourOfDay(), time.getMinuteOfHour(), true);
            timePickerDialog.show();
        });

        LinearLayout tomorrowAlertTimeLayout =
                (LinearLayout)findViewById(R.id.tomorrow_alert_time_layout);
        tomorrowAlertTimeLayout.setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        tomorrowAlertTimeLayout.setOnClickListener(view -> {

            // Same flow as the today time row, but it reads and writes the tomorrow time.
            LocalTime time = AlertConditionUtil.getTomorrowAlertTime();

            TimePickerDialog.OnTimeSetListener listener = (timePicker, hour, minutes) -> {

                LocalTime newTime = new LocalTime(hour, minutes);
                ((TextView)findViewById(R.id.tomorrow_alert_time_value)).setText(
                        newTime.toString(AlertConditionUtil.PREFERENCE_TIME_FORMAT));
                AlertConditionUtil.setTomorrowAlertTime(newTime);
                AlertConditionUtil.startPeriodicFetchForAlert(getApplicationContext());
            };

            TimePickerDialog timePickerDialog = new TimePickerDialog(
                    AlertSettingActivity.this, listener, time.getHourOfDay(), time.getMinuteOfHour(), true);
            timePickerDialog.show();
        });

        LinearLayout alertEventTypeLayout = (LinearLayout)findViewById(R.id.alert_event_type_layout);
        alertEventTypeLayout.setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        alertEventTypeLayout.setOnClickListener(view -> {
                // startActivity does not wait for the selection screen, so the reschedule below
                // runs as that screen opens; the chosen types are shown again by onResume when the
                // user returns.
                Intent intent = new Intent(getApplicationContext(), EventTypeSelectActivity.class);
                startActivity(intent);
                AlertConditionUtil.startPeriodicFetchForAlert(getApplicationContext());
                });

        TextView alertEventTypeLabel = (TextView)findViewById(R.id.alert_event_type_label);
        alertEventTypeLabel.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        alertEventTypeLabel.setText(getStr("index_calendar_event_item_category_select"));

        ((TextView)findViewById(R.id.alert_event_type_value)).setTextColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));

        TextView todayAlertLabel = (TextView)findViewById(R.id.today_alert_label);
        // The section header uses the main background colour for its text, drawn on the normal
        // background colour.
        todayAlertLabel.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_BACKGROUND));
        todayAlertLabel.setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        todayAlertLabel.setText(getStr("index_calendar_today_notification_setting"));

        TextView todayAlertEnableLabel = (TextView)findViewById(R.id.today_alert_enable_label);
        todayAlertEnableLabel.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        todayAlertEnableLabel.setText(getStr("index_calendar_today_notification_switch"));

        ((TextView)findViewById(R.id.today_alert_enable_label_sub)).setTextColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));

        // The label shows the today alert time caption; the value beside it is filled in by
        // onResume and by the time picker listener.
        TextView todayAlertTimeLabel = (TextView)findViewById(R.id.today_alert_time_lavel);
        todayAlertTimeLabel.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        todayAlertTimeLabel.setText(getStr("index_calendar_today_notification_time"));

        ((TextView)findViewById(R.id.today_alert_time_value)).setTextColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));

        TextView tomorrowAlertLabel = (TextView)findViewById(R.id.tomorrow_alert_label);
        // The tomorrow section header is styled like the today header so that the two sections
        // match.
        tomorrowAlertLabel.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_BACKGROUND));
        tomorrowAlertLabel.setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        tomorrowAlertLabel.setText(getStr("index_calendar_tomorrow_notification_setting"));

        TextView tomorrowAlertEnableLabel = (TextView)findViewById(R.id.tomorrow_alert_enable_label);
        tomorrowAlertEnableLabel.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        tomorrowAlertEnableLabel.setText(getStr("index_calendar_tomorrow_notification_switch"));

        ((TextView)findViewById(R.id.tomorrow_alert_enable_label_sub)).setTextColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));

        TextView tomorrowAlertTimeLabel = (TextView)findViewById(R.id.tomorrow_alert_time_label);
        tomorrowAlertTimeLabel.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        tomorrowAlertTimeLabel.setText(getStr("index_calendar_tomorrow_notification_time"));

        ((TextView)findViewById(R.id.tomorrow_alert_time_value)).setTextColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));

        // The five divider views between rows all use the border colour.
        findViewById(R.id.border1).setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));
        findViewById(R.id.border2).setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));
        findViewById(R.id.border3).setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));
        findViewById(R.id.border4).setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));
        findViewById(R.id.border5).setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screen is reported on every onStart, so returning from the event type selection
        // counts as another view.
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    public void onResume() {
        // Every value is reloaded here rather than in onCreateCalled so that changes made on
        // EventTypeSelectActivity appear on return; setChecked further down fires the
        // checked-change listener only when the stored value differs from the switch's current
        // state, and that listener then writes the same value back and reschedules the fetch.
        super.onResume();

        TextView eventTypeValue = (TextView)findViewById(R.id.alert_event_type_value);
        ArrayList<String> eventIds = AlertConditionUtil.loadAlertEventIds();
        StringBuilder builder = new StringBuilder();
        // A null list leaves the builder empty, so the value label is cleared; ids "a" and "b"
        // would produce "a b " with a trailing space.
        if (eventIds != null) {
            for (String eventId:eventIds) {
                builder.append(eventId);
                builder.append(" ");
            }
        }
        eventTypeValue.setText(builder.toString());

        ((TextView)findViewById(R.id.today_alert_enable_label_sub)).setText(
                AlertConditionUtil.isTodayAlertEnable() ? getStr("calendar_notification_enable"):
                        getStr("calendar_notification_disable"));
        ((TextView)findViewById(R.id.tomorrow_alert_enable_label_sub)).setText(
                AlertConditionUtil.isTomorrowAlertEnable() ? getStr("calendar_notification_enable") :
                        getStr("calendar_notification_disable"));

        ((Switch)findViewById(R.id.today_alert_enable_switch)).setChecked(AlertConditionUtil.isTodayAlertEnable());
        ((Switch)findViewById(R.id.tomorrow_alert_enable_switch)).setChecked(AlertConditionUtil.isTomorrowAlertEnable());

        ((TextView)findViewById(R.id.today_alert_time_value)).setText(
                AlertConditionUtil.getTodayAlertTime().toString(
                AlertConditionUtil.PREFERENCE_TIME_FORMAT));

        ((TextView)findViewById(R.id.tomorrow_alert_time_value)).setText(
                AlertConditionUtil.getTomorrowAlertTime().toString(
                AlertConditionUtil.PREFERENCE_TIME_FORMAT));
    }
}
