/*
 * Startup entry that hands the given context to AppUtils.init from the app.infosec utilities.
 */
package app.metro.core.common.init;

import android.content.Context;

import app.infosec.util.AppUtils;

/**
 * 首页启动时的初始化
 */
public class AppInitializer {

    /**
     * Sets the application context that the app.infosec utilities read. A context set before is
     * kept; the start config adds no further step.
     */
    public static void init(Context context, String config) {
        AppUtils.init(context);
    }
}
