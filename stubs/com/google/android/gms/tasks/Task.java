/*
 * Stand-in for Google Play services' com.google.android.gms.tasks.Task (play-services-tasks): the stand-ins answer
 * at once, so a Task is created complete with its result.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult mResult;

    public Task(TResult result) {
        mResult = result;
    }

    public boolean isComplete() {
        return true;
    }

    public boolean isSuccessful() {
        return true;
    }

    public TResult getResult() {
        return mResult;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        // Calls back at once on this thread; the real Task calls back later on the main thread.
        listener.onComplete(this);
        return this;
    }
}
