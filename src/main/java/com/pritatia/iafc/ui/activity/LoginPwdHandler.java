/*
 * Dispatches LoginPwdActivity messages by what on the thread that builds the handler. A value of 1
 * requests scroll verification with the saved randomCode, 2 handles an Alipay authorization
 * result, 3 sends the SMS code, and any other value is ignored.
 */
package com.pritatia.iafc.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pritatia.iafc.common.core.AlipayAuthResult;
import com.pritatia.iafc.common.utils.DeviceInfoUtils;
import com.pritatia.iafc.common.utils.DeviceUtils;

import java.util.Map;

class LoginPwdHandler extends Handler {

    private final LoginPwdActivity activity;

    LoginPwdHandler(LoginPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Message 1 is dropped when randomCode is null, so getScrollVerify is only called
                // with a code.
                if (activity.randomCode != null) {
                    activity.getScrollVerify(true, activity.randomCode);
                }
                break;
            case 2:
                // The map cast is unchecked because Message.obj is an Object. A what-2 message
                // that carries anything other than a Map throws ClassCastException.
                @SuppressWarnings("unchecked")
                AlipayAuthResult authResult = new AlipayAuthResult((Map<String, String>) msg.obj);

                String resultStatus = authResult.resultStatus;
                // 支付宝返回此次授权操作的状态码
                String resultCode = authResult.resultCode;
                // 判断resultStatus 为“9000”且result_code 为“200”
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200")) {
                    String authCode=authResult.authCode;
                    String userId=authResult.user_id;
                    Log.i("Log","authResult.getAlipayOpenId()="+authResult.alipayOpenId);
                    // The previous phoneLoginTask goes to cancel before the field is overwritten.
                    com.zenvavio.yoda.util.AsyncTaskUtils.cancel(activity.phoneLoginTask);
                    // An AsyncTask can run only once, so each authorization needs a new
                    // inner-class task.
                    activity.phoneLoginTask = activity.new PhoneLoginTask(activity);
                    // Arguments are passed in this order: auth code, Alipay user id, IMEI, device
                    // info string.
                    activity.phoneLoginTask.executeOnExecutor(activity.executor, new String[]{authCode,userId, DeviceUtils.getImei(activity.mContext), DeviceInfoUtils.getInfo()});

                } else {
                    // 其他状态值则为授权失败
                    Toast.makeText(activity.mContext,
                            "授权失败" + String.format("authCode:%s", authResult.authCode), Toast.LENGTH_SHORT).show();

                }
                break;
            case 3:
                activity.sendCheckCode();
                break;

            default:
                break;
        }
    }
}
