/*
 * Gives every caller the same verdict on an API response, so screens only branch on the boolean;
 * on failure the side effect is either a toast or an event on the default EventBus.
 */
package com.pritatia.iafc.http;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.commonx.event.FinishEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 接口应答的统一判断
 */
public final class ApiRequest {

    private ApiRequest() {
    }

    public static boolean handleResponse(Context context, ApiResponse<?> response) {
        return handleResponse(context, response, true);
    }

    /**
     * 成功（status 为真）时返回 true；失败时返回 false，showMsg 为真时提示应答的消息。
     * 应答码 3101~3104 为登录失效，发出 FinishEvent 回到登录页。
     */
    public static boolean handleResponse(Context context, ApiResponse<?> response, boolean showMsg) {
        if (response == null) {
            if (showMsg) {
                // Uses the application context, so any Context passed in works, not only an
                // Activity.
                Toast.makeText(context.getApplicationContext(), R.string.msg_error_response, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        // Checked before the code, so a successful response returns true whatever its code holds.
        if (response.isStatus()) {
            return true;
        }
        Integer code = response.getCode();
        // A null code skips this branch. For example, 3103 posts the event and returns false with
        // no toast even when showMsg is true, while 3105 falls through to the message.
        if (code != null && code >= 3101 && code <= 3104) {
            EventBus.getDefault().post(new FinishEvent());
            return false;
        }
        if (showMsg && !TextUtils.isEmpty(response.getMsg())) {
            Toast.makeText(context.getApplicationContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
