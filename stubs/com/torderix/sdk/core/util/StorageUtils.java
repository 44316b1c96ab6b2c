// Stand-in for the ride SDK's storage and app-info helpers used by its web pages.
package com.torderix.sdk.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torderix.common.util.DeviceUtils;

import java.io.File;

public final class StorageUtils {

    private StorageUtils() {
    }

    /** The folder name under the app's files folder, created when missing. */
    public static String getDir(Context context, String name) {
        return DeviceUtils.getDirPath(context, name);
    }

    /** The folder name under the app's cache folder, created when missing. */
    public static String getCacheDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getCachePath(Context context, String name) {
        return getCacheDir(context, name);
    }

    public static String getAppVersionName(Context context) {
        return DeviceUtils.getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        return DeviceUtils.getVersionCode(context);
    }

    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    public static void openUrl(Context context, String url) {
        DeviceUtils.openUrl(context, url);
    }

    /** Hands a non-web link (tel:, alipays:, weixin: ...) to the app that handles it, if any. */
    public static void openUri(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
