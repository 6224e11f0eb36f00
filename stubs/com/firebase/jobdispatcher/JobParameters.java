/* Stand-in for firebase-jobdispatcher's com.firebase.jobdispatcher.JobParameters: the job handed to onRunJob. */
package com.firebase.jobdispatcher;

/**
 * Empty here; the library's declares getTag.
 */
public interface JobParameters {
}
