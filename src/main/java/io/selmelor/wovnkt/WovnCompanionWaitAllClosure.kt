package io.selmelor.wovnkt

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that waits for all queued coroutine jobs.
 */
internal class WovnCompanionWaitAllClosure : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Drain the queue, joining each job in turn
        while (true) {
            val job = Wovn.jobs.poll() ?: return
            job.join()
        }
    }
}
