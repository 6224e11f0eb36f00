/*
 * Reacts to the exact-alarm permission broadcast by starting the periodic alert fetch once the app
 * may schedule exact alarms. Only that one action is handled, and any other intent is ignored.
 */
package com.lv.imanara.module.eventlist

import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.lv.imanara.core.base.util.LogUtil

/**
 * 正確なアラームの許可が付与されたら、アラート取得の定期実行を開始する
 */
class ScheduleExactAlarmPermissionStateChangedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        LogUtil.d(TAG, "onReceive")
        // The permission-state action and canScheduleExactAlarms exist only from Android 12 (API
        // 31), so older devices return before touching them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return
        }

        when (intent?.action) {
            AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED -> {
                val alarmManager = context?.applicationContext?.getSystemService(
                    Context.ALARM_SERVICE
                ) as? AlarmManager
                    ?: return

                if (alarmManager.canScheduleExactAlarms()) {
                    LogUtil.d(TAG, "canScheduleExactAlarms:true")
                    // context is non-null here, because a null context would already have ended at
                    // the elvis return above.
                    AlertConditionUtil.startPeriodicFetchForAlert(context!!.applicationContext)
                }
            }
            else -> {
                // 処理なし
            }
        }
    }

    companion object {
        private const val TAG = "ScheduleExactAlarmPermissionStateChangedReceiver"
    }
}
