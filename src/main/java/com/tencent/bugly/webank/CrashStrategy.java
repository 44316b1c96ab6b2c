/*
 * Holds the settings for crash reporting: app identity, user and device ids, per-kind enable
 * flags, an optional Attachment, a callback class and a report delay. Every setter and getter
 * synchronizes on the instance, so values written on one thread are seen by getters on another,
 * and each setter returns this for chaining. The app id, package name and version getters fall
 * back to the AppInfo singleton while their own field is null.
 */
package com.tencent.bugly.webank;

import java.util.Map;

import com.tencent.bugly.webank.crashreport.common.info.AppInfo;

public class CrashStrategy {

    private Class<?> callbackClass = null;

    private boolean enableCrashReport = true;

    private boolean enableAnrReport = true;

    private Attachment attachment;

    private boolean enableNativeReport = true;

    private String appVersion;

    private String appPackageName;

    private long reportDelay;

    private String userId;

    private String deviceId;

    private boolean enableUserInfo = true;

    private String appId;

    boolean enableLogs = true;

    private boolean enableBugReport = true;

    /**
     * The only enable flag that starts false; the others start true.
     */
    private boolean enableRecordStack = false;

    /**
     * Subclasses may override getExtraMap, but getExtraBytes is final, so it always yields null.
     */
    public static class Attachment {
        // Default implementation provides no extra data.
        public synchronized Map<String, String> getExtraMap() {
            return null;
        }

        // Default implementation provides no extra data.
        public final synchronized byte[] getExtraBytes() {
            return null;
        }
    }

    /**
     * Passing null clears the override, so getAppVersion again reports AppInfo's versionName; e.g.
     * setAppVersion(null).setAppId(id) chains on the same instance.
     */
    public final synchronized CrashStrategy setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }


    public final synchronized CrashStrategy setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public final synchronized CrashStrategy setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
        return this;
    }




    // Falls back to the collected app info when no package name was set.
    public final synchronized String getAppPackageName() {
        return appPackageName == null ? AppInfo.getInstance().packageName : appPackageName;
    }

    // Falls back to the collected app info when no version was set.
    public final synchronized String getAppVersion() {
        return appVersion == null ? AppInfo.getInstance().versionName : appVersion;
    }

    public final synchronized String getUserId() {
        return userId;
    }

    public final synchronized String getDeviceId() {
        return deviceId;
    }

    public final synchronized boolean isEnableCrashReport() {
        return enableCrashReport;
    }

    public final synchronized boolean isEnableNativeReport() {
        return enableNativeReport;
    }

    public final synchronized boolean isEnableAnrReport() {
        return enableAnrReport;
    }

    /**
     * Not final, unlike the other getters, so a subclass may supply its own Attachment; the field
     * itself starts null.
     */
    public synchronized Attachment getAttachment() {
        return attachment;
    }

    public final synchronized boolean isEnableUserInfo() {
        return enableUserInfo;
    }

    public final synchronized boolean isEnableBugReport() {
        return enableBugReport;
    }

    public final synchronized boolean isEnableRecordStack() {
        return enableRecordStack;
    }

    public final synchronized Class<?> getCallbackClass() {
        return callbackClass;
    }

    // Falls back to the collected app info when no app id was set.
    public final synchronized String getAppId() {
        return appId == null ? AppInfo.getInstance().appId : appId;
    }

    /**
     * Yields 0 unless reportDelay was assigned, since a long field defaults to 0.
     */
    public final synchronized long getReportDelay() {
        return reportDelay;
    }
}
