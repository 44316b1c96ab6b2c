// Stand-in for the mPaaS monitor's TransUtils (not served): the diagnosis files' folder and the idle time upload
// of the logs.
package com.alipay.mobile.monitor.util;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.File;

public class TransUtils {
    public static File getCommonExternalStorageDir() {
        Context context = LoggerFactory.getLogContext().getApplicationContext();
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /** Uploads the logs now that the app is idle (sync: wait for the files to be written first). */
    public static void uploadLeisureLogcategory(boolean sync) {
        LoggerFactory.getLogContext().flush(null, sync);
        LoggerFactory.getLogContext().uploadAfterSync(null);
    }
}
