/*
 * Declares an enable check that takes a flag, and an app-id getter.
 */
package com.tencent.bugly.webank.crashreport;

public interface UserInfoManager {

    public boolean isEnabled(boolean flag);

    public String getAppId();
}
