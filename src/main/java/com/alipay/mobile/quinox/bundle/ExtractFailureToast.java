/*
 * Shows at most one toast per process about a failed bundle extraction, because the shown flag is
 * static. handleExtractRetry triggers it only on retry 2. The message is the
 * "extract_failed_no_space" string when the exception message mentions no space left on device and
 * that string exists, otherwise "extract_failed_default"; if neither exists nothing is shown. The
 * toast is posted to the app's main handler through a wrapper context whose resources come from
 * getOldResources.
 */
package com.alipay.mobile.quinox.bundle;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.widget.Toast;

import com.alipay.mobile.quinox.LauncherApplication;

public final class ExtractFailureToast {
    private static boolean toastShown = false;

    /**
     * Retry values other than 2 do nothing.
     */
    public final void handleExtractRetry(LauncherApplication launcherApplication, Throwable th, int retry) {
        switch (retry) {
            case 2:
                showExtractFailure(launcherApplication, th);
                return;
            default:
                return;
        }
    }

    private void showExtractFailure(LauncherApplication launcherApplication, Throwable th) {
        if (!toastShown) {
            // 0 means no string found, which is what getIdentifier returns when nothing matches.
            int id = 0;
            String message = th.getMessage();
            if (message != null && message.contains("No space left on device")) {
                id = getStringResourceId(launcherApplication, "extract_failed_no_space");
            }
            if (id == 0) {
                id = getStringResourceId(launcherApplication, "extract_failed_default");
            }
            if (id != 0) {
                final int stringId = id;
                final Context resourceContextWrapper = new ResourceContextWrapper(launcherApplication);
                // Posted to the main handler because Toast needs a Looper thread, and the
                // extraction may run on a worker thread.
                launcherApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public final void run() {
                        // 1 is Toast.LENGTH_LONG.
                        Toast.makeText(resourceContextWrapper, launcherApplication.getOldResources().getString(stringId), 1).show();
                    }
                });
                // Set when the toast is posted, so later failures in this process show nothing,
                // even if the toast never appears.
                toastShown = true;
            }
        }
    }

    private static int getStringResourceId(LauncherApplication launcherApplication, String name) {
        // The fully qualified "package:string/name" form lets the type and package arguments be
        // null.
        return launcherApplication.getOldResources().getIdentifier(launcherApplication.getPackageName() + ":string/" + name, null, null);
    }

    /** Context that resolves resources through the application's original resources. */
    private static final class ResourceContextWrapper extends ContextWrapper {
        /**
         * The base context is null, so only the three overridden methods below are routed to the
         * app.
         */
        final LauncherApplication app;

        public ResourceContextWrapper(LauncherApplication launcherApplication) {
            super(null);
            this.app = launcherApplication;
        }

        @Override
        public final Resources getResources() {
            return this.app.getOldResources();
        }

        @Override
        public final Object getSystemService(String name) {
            return this.app.getSystemService(name);
        }

        @Override
        public final String getPackageName() {
            return this.app.getPackageName();
        }
    }
}
