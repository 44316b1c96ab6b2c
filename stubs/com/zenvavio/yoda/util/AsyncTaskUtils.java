// Stand-in for the yoda library's AsyncTask helper: cancels a task that has not finished.
package com.zenvavio.yoda.util;

import android.os.AsyncTask;

public final class AsyncTaskUtils {

    private AsyncTaskUtils() {
    }

    /** A task that is not null and not finished is cancelled, interrupting it if running. */
    public static void cancel(AsyncTask<?, ?, ?> task) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    public static void cancelTask(AsyncTask<?, ?, ?> task) {
        cancel(task);
    }
}
