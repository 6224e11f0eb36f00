/*
 * Restarts the periodic alert fetch when this app's own package is replaced by an update; any
 * other action is ignored.
 */
package com.lv.imanara.module.eventlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lv.imanara.core.base.util.LogUtil;

public class PackageReplacedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("PackageReplacedReceiver onReceive");
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            AlertConditionUtil.startPeriodicFetchForAlert(context.getApplicationContext());
        }
    }
}
