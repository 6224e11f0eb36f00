/*
 * Queues one background run of the registration worker with WorkManager. The request has empty
 * constraints, so it does not wait for network, charging or similar conditions.
 */
package com.lv.imanara.core.base.manager

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.dortalor.MAFCMRegistrationWorker
import kotlin.jvm.JvmStatic

class WorkerManager {
    companion object {
        @JvmStatic
        fun enqueueMAFCMRegistrationWorker(context: Context) {
            val workManager = WorkManager.getInstance(context)
            val constraints = Constraints.Builder().build()
            val workRequest = OneTimeWorkRequest.Builder(MAFCMRegistrationWorker::class.java)
                .setConstraints(constraints)
                .build()
            // With KEEP and a fixed unique name, a call made while that named work is pending or
            // running is dropped rather than queued again.
            workManager.enqueueUniqueWork(
                "MAFCMRegistrationWorker",
                ExistingWorkPolicy.KEEP,
                workRequest
            )
        }
    }
}
