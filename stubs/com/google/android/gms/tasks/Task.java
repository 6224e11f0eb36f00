/*
 * Stand-in for Google Play services' com.google.android.gms.tasks.Task (play-services-tasks): the stand-ins answer
 * at once, so a Task is created complete with its result.
 */
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public class Task<TResult> {
    private final TResult mResult;

    public Task(TResult result) {
        mResult = result;
    }

    public boolean isComplete() {
        return true;
    }

    public TResult getResult() {
        return mResult;
    }

    public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener) {
        executor.execute(() -> listener.onSuccess(mResult));
        return this;
    }
}
