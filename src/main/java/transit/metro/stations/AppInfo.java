/*
 * Reads the app's own version name from the package manager.
 */
package transit.metro.stations;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用版本信息
 */
public final class AppInfo {

    private AppInfo() {
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string instead of throwing when the package lookup fails.
            return "";
        }
    }
}
