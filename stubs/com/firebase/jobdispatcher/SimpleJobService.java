/*
 * Stand-in for firebase-jobdispatcher's com.firebase.jobdispatcher.SimpleJobService: a service that, each time it is
 * started, runs onRunJob on a background thread and then stops itself.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

public abstract class SimpleJobService extends Service {
    public static final int RESULT_FAIL_RETRY = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final JobParameters job = new JobParameters() {
        };
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // Result ignored; the library reschedules on RESULT_FAIL_RETRY.
            onRunJob(job);
            handler.post(() -> stopSelf(startId));
        }).start();
        return START_NOT_STICKY;
    }

    public abstract int onRunJob(JobParameters job);
}
