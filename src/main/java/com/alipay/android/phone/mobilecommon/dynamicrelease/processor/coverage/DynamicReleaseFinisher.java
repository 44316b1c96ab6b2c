/*
 * Writes a global coverage log when the day or the user tag has changed since the last check, or
 * at once when forced. monitorCoverage compares today's date and the strategy user tag with values
 * in the "DynamicReleaseTools" preferences and stores the new values. When a log is due, it
 * gathers stored upgrade data, a large cache-file size, the hotpatch version and the applied
 * resource items from the database into one map.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.coverage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.android.phone.mobilecommon.dynamicrelease.storage.DynamicReleaseDatabaseHelper;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StrategyFactory;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class DynamicReleaseFinisher {
    /**
     * A single shared formatter; its only use is inside the class-synchronized monitorCoverage.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.US);

    public synchronized static void monitorCoverage(final Context context, boolean immediately) {
        TraceLogger.i("DynamicRelease", "monitorCoverage(immediately=" + immediately + ")");
        boolean needWriteLog = false;
        // 依次检查日期和userTag,如果有变化，则写coverage日志
        final String newDate = DATE_FORMAT.format(new Date());
        final String newUserTag = StrategyFactory.getInstance(context).getUserTag();
        SharedPreferences sp = context.getSharedPreferences("DynamicReleaseTools", Context.MODE_PRIVATE);
        // A forced run skips both comparisons and stores only the date, leaving the stored
        // user_tag unchanged.
        if (immediately) {
            needWriteLog = true;
            sp.edit().putString("monitor_coverage", newDate).commit(); // 更新SP内存
        } else {
            String oldDate = sp.getString("monitor_coverage", "");
            // The stored date defaults to "", so the first ever check always logs. After that, at
            // most one date-triggered log is written per calendar day.
            if (!StringUtil.equals(newDate, oldDate)) {
                needWriteLog = true;
                sp.edit().putString("monitor_coverage", newDate).commit(); // 更新SP内存
            }
            String oldUserTag = sp.getString("user_tag", null);
            // A null user tag never triggers a log and is never stored.
            if (newUserTag != null && !newUserTag.equals(oldUserTag)) {
                needWriteLog = true;
                sp.edit().putString("user_tag", newUserTag).commit(); // 更新SP内存
            }
        }
        if (needWriteLog) {
            final Map<String, String> extParams = new HashMap<String, String>();
            extParams.put("Coverage", "Start");

            // newUserTag may be null here; the upgrade values default to null when absent.
            extParams.put("user_tag", newUserTag);
            extParams.put("client_upgrade_type", sp.getString("client_upgrade_type", null));
            extParams.put("client_upgrade_version", sp.getString("client_upgrade_version", null));
            // A missing wifi_interval is written as "0".
            extParams.put("wifi_interval", Long.toString(sp.getLong("wifi_interval", 0L)));

            // 记录淘宝UC内核缓存目录中超过10MB的文件大小
            addTaobaoFileSizes(extParams);

            String hotpatchVersion = LoggerFactory.getLogContext().getHotpatchVersion();
            // An empty version or "0" is treated as no hotpatch, so no HOTPATCH entry is added.
            if (!TextUtils.isEmpty(hotpatchVersion) && !TextUtils.equals("0", hotpatchVersion)) {
                extParams.put(DynamicResourceBizType.HOTPATCH.name(), hotpatchVersion);
            }
            final Map<String, String> appliedParams = DynamicReleaseDatabaseHelper.getInstance(context).queryAppliedDynamicResourceItem();
            if (appliedParams != null && !appliedParams.isEmpty()) {
                // Applied items are merged last, so any key they share with the entries above
                // replaces those values.
                extParams.putAll(appliedParams);
            }
            // 合并已生效资源，写入coverage日志
            DynamicReleaseBehaveLogger.writeCoverageLog(extParams, true, "global", null);
        }
    }

    private static void addTaobaoFileSizes(final Map<String, String> extParams) {
        // Runs only when external storage is mounted. The directory name is the hashCode of the
        // package-name string. Each file over 10 × 1024 × 1024 = 10,485,760 bytes writes "taobao"
        // → "<hash>_<length>", so with several large files only the last one in listFiles order
        // remains.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File uwsDir = new File(Environment.getExternalStorageDirectory(), "alipay/com.eg.android.AlipayGphone/uws/");
            File shareDir = new File(uwsDir, "" + "com.taobao.taobao".hashCode());
            if (shareDir.exists()) {
                File[] ucCoreFiles = shareDir.listFiles();
                if (ucCoreFiles != null) {
                    for (File ucCore : ucCoreFiles) {
                        if (ucCore.exists() && ucCore.length() > 10 * 1024 * 1024) {
                            extParams.put("taobao", "com.taobao.taobao".hashCode() + "_" + ucCore.length());
                        }
                    }
                }
            }
        }
    }

}
