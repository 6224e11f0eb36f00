/* Stand-in for Google Play services' com.google.android.gms.tasks.Tasks (play-services-tasks): stand-in Tasks are complete. */
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> TResult await(Task<TResult> task) {
        // Allowed on the main thread here; the real await throws there.
        return task.getResult();
    }
}
