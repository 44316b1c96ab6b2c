/*
 * Guards against crashes from patches. setup installs this object as the process-wide default
 * uncaught-exception handler and writes the app version into a safeguard file; takeDown deletes
 * that file and the last-crash file and stops cleanup and recording. On a later start, shouldFuse
 * treats a safeguard file that still holds the same version as a sign that the earlier run never
 * reached takeDown, so it clears patches and marks the process as fused. On a crash, the handler
 * clears patches, saves the stack trace to the last-crash file, and then passes the crash to the
 * handler it replaced. Every method except uncaughtException synchronizes on the single instance.
 */
package com.alipay.dexpatch.m;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

public class DexPatchExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created once by createInstance; getInstance returns null before that.
     */
    private static DexPatchExceptionHandler instance;

    /**
     * The handler that was installed before setup; crashes are passed on to it last.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context context;

    /**
     * Makes setup run only once, so a second call cannot capture this object as its own previous
     * handler and recurse on a crash.
     */
    private boolean setupDone = false;

    private boolean cleanOnCrash = true;
    private boolean recordCrash = true;

    /**
     * True once shouldFuse has cleared patches in this process; read by shouldReportFuse.
     */
    private boolean fused = false;

    private File safeguardFile = null;

    private File lastCrashFile = null;

    private String appVersion = null;

    private DexPatchExceptionHandler(Context context) {
        DexPatchLogger.info("DexPatchExceptionHandler", "DexPatchExceptionHandler <init>");
        this.context = context;

        try {
            File safeguardDir = new File(this.context.getApplicationInfo().dataDir, "dexpatch/safeguard");


            // error cases judge
            if (safeguardDir.isFile() && !safeguardDir.delete()) {
                DexPatchLogger.info("DexPatchExceptionHandler", "safeguardDir invalid");
            } else if (!safeguardDir.exists() && !safeguardDir.mkdirs()) {
                DexPatchLogger.info("DexPatchExceptionHandler", "safeguardDir invalid 2");
            } else {
                // Reached when the path is already a directory or has just become one; a plain
                // file at that path is deleted first and then replaced by a directory. If either
                // step fails, both files and the version stay null, and shouldFuse then always
                // fuses.
                safeguardFile = new File(safeguardDir, "safeguard.info");
                lastCrashFile = new File(safeguardDir, "lastCrash.info");

                // The version name ties a safeguard record to one app version; a record from
                // another version is deleted by shouldFuse and causes no fuse.
                appVersion = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
            }
        } catch (Throwable e) {
            // A failure part way through leaves the file fields null, which shouldFuse treats as a
            // reason to fuse.
            safeguardFile = null;
            lastCrashFile = null;
            DexPatchLogger.warn("DexPatchExceptionHandler", e);
        }
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static synchronized  DexPatchExceptionHandler createInstance(Context context) {
        if (instance == null) {
            instance = new DexPatchExceptionHandler(context);
        }

        return instance;
    }

    public static DexPatchExceptionHandler getInstance() {
        return instance;
    }

    public synchronized void setDoRecordCrash(boolean doRecordCrash) {
        DexPatchLogger.info("DexPatchExceptionHandler", "setDoRecordCrash: " + doRecordCrash);
        recordCrash = doRecordCrash;
    }

    public synchronized boolean shouldFuse() {
        boolean result = false;
        DexPatchLogger.info("DexPatchExceptionHandler", "shouldFuse in");

        // error cases judge
        if (safeguardFile == null || TextUtils.isEmpty(appVersion)) {
            // Without a safeguard path or app version, the last run's outcome cannot be checked,
            // so this branch clears patches and reports a fuse.
            cleanPatches();
            fused = true;
            DexPatchLogger.info("DexPatchExceptionHandler", "shouldFuse true");
            return true;
        }

        // The do-while(false) runs once; break lets a fuse decision skip the deletion and the
        // false log.
        do {
            if (safeguardFile.exists()) {
                try {
                    String safeguard_version = FileUtil.readFileStringFully(safeguardFile);
                    // A record with the current version means setup ran under this version and
                    // neither takeDown nor an earlier shouldFuse removed it. Example: setup writes
                    // "1.2.0", the process ends before takeDown, and on restart this comparison
                    // matches.
                    if (TextUtils.equals(appVersion, safeguard_version)) {
                        // check fuse switch
                        boolean do_fuse = true;
                        try {
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                            // A stored false under dexp_do_fuse in the default shared preferences
                            // turns fusing off; the default value and any read failure leave it
                            // on.
                            do_fuse = sharedPreferences.getBoolean("dexp_do_fuse", true);
                        } catch (Throwable e) {
                            DexPatchLogger.warn("DexPatchExceptionHandler", e);
                        }

                        if (do_fuse) {
                            cleanPatches();
                            fused = true;
                            result = true;
                            break;
                        }
                    }

                    // Reached when the versions differ or fusing is switched off; the record is
                    // deleted with up to three attempts so that it cannot trigger a fuse on a
                    // later start.
                    for (int i = 0; i < 3; ++i) {
                        if (safeguardFile.delete()) {
                            DexPatchLogger.info("DexPatchExceptionHandler","shouldFuse mSafeguardFile.delete() success");
                            break;
                        }
                    }
                } catch (Throwable e) {
                    // An unreadable record is treated the same as a matching one.
                    cleanPatches();
                    fused = true;
                    result = true;
                    DexPatchLogger.warn("DexPatchExceptionHandler", e);
                    break;
                }
            }

            DexPatchLogger.info("DexPatchExceptionHandler", "shouldFuse false");
        } while (false);

        if (result) {
            DexPatchLogger.info("DexPatchExceptionHandler", "shouldFuse true");
        }

        return result;
    }


    public synchronized boolean shouldReportFuse() {
        return fused;
    }

    public synchronized void setup() {
        DexPatchLogger.info("DexPatchExceptionHandler", "setup in");
        if (setupDone) {
            return;
        }

        setupDone = true;

        // Both flags are reset to on, even if setDoRecordCrash or takeDown changed them before
        // setup.
        cleanOnCrash = true;
        recordCrash = true;

        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        try {
            if (!TextUtils.isEmpty(appVersion)) {
                // Overwrites any earlier record with the current version; it stays until takeDown
                // or shouldFuse deletes it, so a run that ends without takeDown leaves it for the
                // next start.
                FileUtil.writeFile(safeguardFile, appVersion, false);
                DexPatchLogger.info("DexPatchExceptionHandler", "record a safeguard: " + appVersion);
            }
        } catch (Throwable e) {
            DexPatchLogger.warn("DexPatchExceptionHandler", e);
        }
    }

    public synchronized void takeDown() {
        DexPatchLogger.info("DexPatchExceptionHandler", "takeDown in");

        // The handler stays installed after takeDown; with both flags off it only forwards crashes
        // to the previous handler.
        cleanOnCrash = false;
        recordCrash = false;

        try {
            if (safeguardFile != null && safeguardFile.exists()) {
                // Deletion is tried up to three times and stops at the first success; a file that
                // still cannot be deleted is left in place without an error.
                for (int i = 0; i < 3; ++i) {
                    if (safeguardFile.delete()) {
                        DexPatchLogger.info("DexPatchExceptionHandler","takeDown mSafeguardFile.delete() success");
                        break;
                    }
                }
            }

            if (lastCrashFile != null && lastCrashFile.exists()) {
                for (int i = 0; i < 3; ++i) {
                    if (lastCrashFile.delete()) {
                        DexPatchLogger.info("DexPatchExceptionHandler","takeDown mLastCrashFile.delete() success");
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            DexPatchLogger.warn("DexPatchExceptionHandler", e);
        }
    }

    public synchronized String getLastCrashInfo() {
        String result = null;
        try {
            DexPatchLogger.info("DexPatchExceptionHandler", "getLastCrashInfo in");
            // Returns null when the file is missing, empty or unreadable.
            if (null != lastCrashFile && lastCrashFile.exists()) {
                String lastCrash = FileUtil.readFileStringFully(lastCrashFile);
                if (!TextUtils.isEmpty(lastCrash)) {
                    result = lastCrash;
                    DexPatchLogger.info("DexPatchExceptionHandler", "getLastCrashInfo: " + result);
                }
            }
        } catch (Throwable e) {
            DexPatchLogger.warn("DexPatchExceptionHandler", e);
        }

        return result;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        DexPatchLogger.info("DexPatchExceptionHandler", "uncaughtException in");
        if (cleanOnCrash) {
            cleanPatches();
        }

        if (recordCrash) {
            try {
                // The stack trace replaces any earlier crash text instead of being appended; if
                // lastCrashFile is null, the write throws and the exception is caught here.
                FileUtil.writeFile(lastCrashFile, Log.getStackTraceString(ex), false);
                DexPatchLogger.info("DexPatchExceptionHandler", "save crash info");
            } catch (Throwable e) {
                DexPatchLogger.warn("DexPatchExceptionHandler", e);
            }
        }

        // Forwarding comes last, so patch cleanup and the crash record finish before control goes
        // to the previous handler.
        if (defaultHandler != null) {
            try {
                defaultHandler.uncaughtException(thread, ex);
            } catch (Throwable e) {
                DexPatchLogger.warn("DexPatchExceptionHandler", e);
            }
        }
    }

    /**
     * Finds the manager through the static getInstance of the named class, not through the object
     * held by DexPatchBridge, and always calls cleanPatches(false, false); failures are only
     * logged.
     */
    private static void cleanPatches() {
        try {
            DexPatchLogger.info("DexPatchExceptionHandler", "cleanPatch in");
            Class<?> clazz_DexPatchManager = Class.forName("com.alipay.dexpatch.DexPatchManager");
            Object dexPatchManager = clazz_DexPatchManager.getDeclaredMethod("getInstance").invoke(null);
            Method cleanPatchesMethod = clazz_DexPatchManager.getDeclaredMethod("cleanPatches", boolean.class, boolean.class);
            cleanPatchesMethod.invoke(dexPatchManager, false, false);
        } catch (Throwable e) {
            DexPatchLogger.warn("DexPatchExceptionHandler", e);
        }
    }
}
