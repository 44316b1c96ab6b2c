/*
 * Lazily resolves and caches package-level facts for the logging code: the package name, the
 * PackageManager, two ApplicationInfo snapshots, the debuggable flag and the version name. A
 * single process-wide instance holds these values as fields. Each getter returns its cached value
 * when present and otherwise queries the platform. Most lookups go through resolveContext, which
 * prefers the context given to setContext and falls back to the log context's application context.
 * Most failures are logged and leave the field null, so the next call retries. Call setContext
 * before the first lookup, because values resolved earlier stay cached.
 */
package com.alipay.mobile.common.logging.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "lib", Product = ":android-phone-mobilesdk-logging")
public class ApplicationInfoProvider {

    /**
     * Created eagerly at class load, so getInstance never returns null and needs no locking.
     */
    private static ApplicationInfoProvider instance = new ApplicationInfoProvider();

    private Context context = null;
    private PackageManager packageManager = null;

    /**
     * The two snapshots are fetched with different PackageManager flags (GET_META_DATA and
     * GET_CONFIGURATIONS), so they are cached separately.
     */
    private ApplicationInfo metaDataAppInfo = null;
    private ApplicationInfo configurationsAppInfo = null;

    /**
     * -1 means not computed yet, 1 means debuggable and 0 means not; 0 is also stored when the
     * lookup throws.
     */
    private int debuggableState = -1;

    private String packageName = null;
    private String packageVersionName = null;

    public static ApplicationInfoProvider getInstance() {
        return instance;
    }

    public void setContext(Context ctx) {
        context = ctx;
    }

    public Context getContext() {
        return context;
    }

    public ApplicationInfo getConfigurationsAppInfo() {
        if (configurationsAppInfo != null) {
            return configurationsAppInfo;
        }

        try {
            // This call depends on getPackageName and getPackageManager; if either yields null,
            // the resulting Throwable is caught and the cache stays null.
            configurationsAppInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Throwable t) {
            Log.e("ApplicationInfoProvider", "getMetaDataAppInfo", t);
        }

        return configurationsAppInfo;
    }

    public ApplicationInfo getMetaDataAppInfo() {
        if (metaDataAppInfo != null) {
            return metaDataAppInfo;
        }

        try {
            metaDataAppInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (Throwable t) {
            Log.e("ApplicationInfoProvider", "getMetaDataAppInfo", t);
        }

        return metaDataAppInfo;
    }

    /**
     * Returns null when the meta-data snapshot, its bundle or the key is missing. Every call, hit
     * or miss, writes a trace line with the value and the key.
     */
    public Object getFromMetaData(String key) {
        Object obj = null;
        ApplicationInfo ai = getMetaDataAppInfo();

        if (ai != null && ai.metaData != null) {
            obj = ai.metaData.get(key);
        }
        LoggerFactory.getTraceLogger().info("ApplicationInfoProvider", obj + " is getFromMeta: " + key);
        return obj;
    }

    public String getPackageName() {
        // An empty name counts as not cached, so an empty result from the context is queried again
        // on the next call.
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }

        try {
            packageName = resolveContext().getPackageName();
        } catch (Throwable t) {
            Log.e("ApplicationInfoProvider", "getPackageName", t);
        }

        return packageName;
    }

    public PackageManager getPackageManager() {
        if (packageManager != null) {
            return packageManager;
        }

        try {
            packageManager = resolveContext().getPackageManager();
        } catch (Throwable t) {
            Log.e("ApplicationInfoProvider", "getPackageManager", t);
        }

        return packageManager;
    }

    private Context resolveContext() {
        return context != null ? context : LoggerFactory.getLogContext().getApplicationContext();
    }

    public boolean isDebuggable() {
        // Computed once; for example, flags with the FLAG_DEBUGGABLE bit set give 1. If the
        // configurations snapshot is null, reading flags throws, and the catch stores 0, so later
        // calls do not retry.
        if (debuggableState < 0) {
            try {
                int flag = ApplicationInfo.FLAG_DEBUGGABLE;
                int gigPlugin = getConfigurationsAppInfo().flags;

                debuggableState = ((gigPlugin & flag) == flag) ? 1 : 0;
            } catch (Throwable t) {
                Log.e("ApplicationInfoProvider", "isDebuggable", t);
                debuggableState = 0;
            }
        }

        return debuggableState == 1;
    }

    public String getPackageVersionName() {
        if (!TextUtils.isEmpty(packageVersionName)) {
            return packageVersionName;
        }
        try {
            // Reads through the context field set by setContext and requests the package info with
            // flags 0; any Throwable is logged and the current value is returned.
            PackageInfo info = context.getPackageManager().getPackageInfo(getPackageName(), 0);
            packageVersionName = info.versionName;
        } catch (Throwable t) {
            Log.e("ApplicationInfoProvider", "getPackageVersionName", t);
        }
        return packageVersionName;
    }

    /**
     * Replaces the cached value; a null or empty string makes the next getter call query the
     * package manager again.
     */
    public void setPackageVersionName(String version) {
        packageVersionName = version;
    }
}
