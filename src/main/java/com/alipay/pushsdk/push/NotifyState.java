/*
 * Reads whether notifications should pop up from the setting_notify_state preference string.
 */
package com.alipay.pushsdk.push;

import android.content.Context;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.util.PushPreferences;

/**
 * 弹窗模式
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
public final class NotifyState {
    private Context context;

    public NotifyState(Context context) {
        this.context = context;
    }

    /**
     * 判断Notification是否通过Notify弹窗
     *
     * @return true: 通过Notify弹窗, false: 不弹窗
     */
    final public boolean isNotifyEnabled() {
        boolean state = true;

        String status = PushPreferences.getInstance(context).getString("setting_notify_state");
        // Unset or empty means enabled; only the exact string "true" enables, so "TRUE" or "false"
        // disables.
        if (status != null && status.length() > 0) {
            state = "true".equals(status);
        }
        return state;
    }
}
