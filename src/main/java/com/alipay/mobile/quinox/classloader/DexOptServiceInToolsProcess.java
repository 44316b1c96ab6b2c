/*
 * An IntentService that optimizes one dex file per intent. It reads the src_path and opt_path
 * extras and, when both are non-empty, calls DexFile.loadDex to write the optimized output. If the
 * fullCompile extra is true, it then runs NougatPolicy.fullCompile. A static timestamp puts a
 * pause between optimizations that follow each other closely.
 */
package com.alipay.mobile.quinox.classloader;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.quinox.perfhelper.NougatPolicy;
import com.alipay.mobile.quinox.utils.TraceLogger;

import dalvik.system.DexFile;

public class DexOptServiceInToolsProcess extends IntentService {

    /**
     * Holds the elapsedRealtime value at which the last successful loadDex finished. It is 0 until
     * the first one, and being static it lasts for the life of the process.
     */
    private static long lastDexOptTime = 0;

    public DexOptServiceInToolsProcess() {
        super("DexOptServiceInToolsProcess"); //$NON-NLS-1$
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        boolean fullCompile = false;
        String srcPath = null;
        String optPath = null;

        if (intent != null) {
            srcPath = intent.getStringExtra("src_path");
            optPath = intent.getStringExtra("opt_path");
            Log.i("mytest", "srcPath: " + srcPath + " optPath: " + optPath);

            // If either path is missing, the dex step is skipped, but the fullCompile extra is
            // still honoured.
            if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(optPath)) {
                // ignore
            } else {
                try {
                    long currentTime = SystemClock.elapsedRealtime();
                    // 两次DexOpt间隔过短时先等待
                    long delta = currentTime - lastDexOptTime;
                    // Example: if the last optimization ended 1200 ms ago, delta is 1200 and the
                    // thread sleeps 1200 ms. A delta of 3000 or more, or of 0, means no wait.
                    if (delta < 3000 && delta > 0) {
                        TraceLogger.i("DexOptServiceInToolsProcess", "opt interval is in 5s, wait:" + delta);
                        Log.i("mytest", "dexopt wait:" + delta);
                        SystemClock.sleep(delta);
                    }
                    long startedTime = SystemClock.elapsedRealtime();
                    // The returned DexFile is discarded; the useful effect is the optimized file
                    // at optPath. An exception is swallowed and leaves lastDexOptTime unchanged.
                    DexFile.loadDex(srcPath, optPath, 0);
                    lastDexOptTime = SystemClock.elapsedRealtime();
                    TraceLogger.i("DexOptServiceInToolsProcess",
                            String.format("load dex: %s cost: %s", srcPath, (lastDexOptTime - startedTime)));
                    Log.i("mytest", "dexopt finish");
                } catch (Exception ignore) {
                }
            }

            // This runs whether the dex step ran, was skipped, or failed.
            fullCompile = intent.getBooleanExtra("fullCompile", false);
            if (fullCompile) {
                try {
                    NougatPolicy.fullCompile(this);
                } catch (Throwable e) {
                    TraceLogger.e("DexOptServiceInToolsProcess", "full compile error. ", e);
                }
            }
        }
    }
}
