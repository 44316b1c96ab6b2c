/*
 * Sets the app icon badge count through a launcher badge content provider, and only when the
 * device resolves to the HUAWEI push OS type. A lazily created singleton holds a per-OS support
 * flag. The flag starts true and is switched off for the rest of the process after the first
 * failed provider call, so later calls return at once.
 */
package com.alipay.pushsdk.badge;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.thirdparty.PushOsTypeResolver;
import com.alipay.pushsdk.util.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 角标操作类（主要专门针对华为做处理）；华为的 badge 设置需要用到启动 activity 类名
 * 
 */
@MpaasClassInfo(ExportJarName = "unknown", Product = ":android-phone-rome-pushsdk", Level = "product")
public class BadgeOperator {
    private static final String logTag = LogUtil.makeLogTag(BadgeOperator.class);
    /**
     * Only HUAWEI is ever put here, and the constructor seeds it, so the lookup below always finds
     * a value.
     */
    private final Map<PushOsType, Boolean> badgeSupportMap = new HashMap<>(1);

    /**
     * The nested holder class is loaded on the first call, so the instance is built lazily and
     * exactly once by JVM class initialization.
     */
    public static BadgeOperator getInstance() {
        return Holder.INSTANCE;
    }

    private BadgeOperator() {
        badgeSupportMap.put(PushOsType.HUAWEI, true);
    }

    /**
     * 根据通道设置角标
     * 
     * @param context
     * @param num 角标数量
     * @param activityClazz 启动的 activity 的类名
     */
    public void setBadgeNumber(Context context, int num, String activityClazz) {
        // A zero count is allowed, and it is how callers clear the badge. A negative count, a null
        // context or an empty class name is logged and dropped.
        if (context == null || TextUtils.isEmpty(activityClazz) || num < 0) {
            LogUtil.e(logTag, "setBadgeNumber skipped, context: " + context + ", number: " + num + ", activityClazz: "
                + activityClazz);
            return;
        }

        PushOsType osType = PushOsTypeResolver.getPushOsType(context);
        // Any other OS type is a silent no-op.
        if (osType == PushOsType.HUAWEI) {
            // 华为手机
            setHuaweiBadgeNumber(context, num, activityClazz);
        }
    }

    /**
     * 华为设置 角标方式
     * 
     * @param context
     * @param num
     * @param activityClazz
     */
    private void setHuaweiBadgeNumber(Context context, int num, String activityClazz) {
        if (!badgeSupportMap.get(PushOsType.HUAWEI)) {
            return;
        }
        try {
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", activityClazz);
            extra.putInt("badgenumber", num);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                "change_badge", null, extra);
        } catch (Exception e) {
            // 记住设置无效，之后不再尝试
            LogUtil.e(logTag, "current huawei phone doesn't support badge: ", e);
            // Once this is false, every later call returns at the guard above without touching the
            // provider.
            badgeSupportMap.put(PushOsType.HUAWEI, false);
        }
    }

    @MpaasClassInfo(ExportJarName = "unknown", Product = ":android-phone-rome-pushsdk", Level = "product")
    private static class Holder {
        private static final BadgeOperator INSTANCE = new BadgeOperator();
    }
}
