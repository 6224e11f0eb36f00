/*
 * Starts the periodic alert fetch again after the device restarts. Only ACTION_BOOT_COMPLETED
 * triggers it, and any other broadcast is just logged.
 */
package com.lv.imanara.module.eventlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lv.imanara.core.base.util.LogUtil;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtil.d("BootCompletedReceiver onReceive");
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
        {
            AlertConditionUtil.startPeriodicFetchForAlert(context.getApplicationContext());
        }
    }
}
