/*
 * Decides whether startup should be treated as an upgrade after a hot swap. If a hot swap time is
 * recorded and the package was updated after that time, the hot swap resource preferences are
 * cleared and UPGRADE is returned. Otherwise the value passed in is returned unchanged.
 */
package com.alipay.mobile.quinox.hotpath;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.alipay.mobile.quinox.startup.UpgradeHelper;
import com.alipay.mobile.quinox.utils.TraceLogger;

/**
 * 热更新 版本升级检查类：若安装包在最近一次热更新之后被更新过，则清除热更新资源数据并视为升级
 *
 */
public final class HotswapUpgradeChecker {

    public static UpgradeHelper.UpgradeEnum resolveUpgrade(Context context, UpgradeHelper.UpgradeEnum upgradeEnum) {
        UpgradeHelper.UpgradeEnum upgrade = upgradeEnum;

        SharedPreferences sharedPreferences = context.getSharedPreferences("hotswap_record", Context.MODE_PRIVATE);
        long recordHotswapTime = sharedPreferences.getLong("record_hotswap_time", 0);
        // A stored time of 0 means no hot swap was recorded, so the check is skipped. With a
        // record of 1000 and a lastUpdateTime of 2000, the data is cleared and UPGRADE results.
        if (recordHotswapTime != 0) {
            try {
                long hostLastUpdateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
                if (hostLastUpdateTime > recordHotswapTime) {
                    // commit writes synchronously, so the data is gone before the caller acts on
                    // the result.
                    context.getSharedPreferences(
                            "hotswap_resource_data", Context.MODE_PRIVATE).edit().clear().commit();
                    upgrade = UpgradeHelper.UpgradeEnum.UPGRADE;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, the value passed in is kept.
                TraceLogger.w("LauncherApplication", "PackageManager.NameNotFoundException", e);
            }
        }

        return upgrade;
    }

}
