/*
 * Runs account cancellation as two network steps. First, a slide captcha dialog gates sending an
 * SMS code to the typed phone number. Then the cancel button submits the stored user id with the
 * typed code. The get-code button and the scroll_vertify view open the same captcha dialog, and
 * its callback leads to action(), which starts the resend countdown and a SendCodeTask. Each task
 * is kept in a field so that a new click hands the previous task to AsyncTaskUtils.cancel before
 * starting another. A successful cancellation wipes the local user and reopens login on a cleared
 * task.
 */
package com.pritatia.iafc.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;
import cn.com.brivotia.mobile.android.cert.InfosecCert;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.common.utils.CaptchaDialogBuilder;
import com.pritatia.iafc.common.utils.CountdownTimer;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.http.TransitApi;
import com.zenvavio.yoda.util.AsyncTaskUtils;

import java.io.IOException;

/**
 * 注销账号：滑动验证后发送短信验证码，凭验证码申请注销
 */
public class CancelUserActivity extends BaseActivity {
    @Bind(R.id.phone_et)
    EditText phone_et;
    @Bind(R.id.checkcode_et)
    EditText checkcode_et;
    @Bind(R.id.getCheckCode_btn)
    Button mCheckCodeBtn;
    @Bind(R.id.cancel_user_btn)
    Button cancel_user_btn;
    /**
     * Created in initTopBar, so these stay null until that call has run and every click handler
     * depends on it.
     */
    CaptchaDialogBuilder verifyDialogHelper;
    CountdownTimer countdownTimer;
    SendCodeTask sendCodeTask;
    CancelTask cancelTask;
    /**
     * Counts consecutive send attempts that came back null. It is reset only by an accepted
     * response, not by a refusal, and is shared by every SendCodeTask this activity creates.
     */
    private int sendRetryCount = 0;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new CancelUserHandler(this);

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, CancelUserActivity.class));
    }

    @Override
    public final String getTitleText() {
        return "注销账号";
    }

    @Override
    public final Object provideContentView() {
        return R.layout.cancel_user;
    }

    @Override
    public final void initTopBar() {
        super.initTopBar();
        verifyDialogHelper = new CaptchaDialogBuilder(this);
        verifyDialogHelper.listener = new CancelUserDialogCallback(this);
        countdownTimer = new CountdownTimer();
        countdownTimer.listener = new CheckCodeCountDownCallback(this);
        // These lines dereference the bound views, so binding must already have happened when
        // initTopBar runs.
        phone_et.addTextChangedListener(new PhoneTextWatcher2(this));
        checkcode_et.addTextChangedListener(new CancelCodeTextWatcher(this));
    }

    @OnClick(R.id.getCheckCode_btn)
    public void onGetCheckCodeClick() {
        verifyDialogHelper.build().setTitle("滑动验证").show();
    }

    @OnClick(R.id.scroll_vertify)
    public void onScrollVertifyClick() {
        verifyDialogHelper.build().setTitle("滑动验证").show();
    }

    /**
     * 滑动验证通过后发送注销验证码
     */
    final void action() {
        // The countdown starts before the request goes out, so the button is already counting when
        // the response arrives; a refused response cancels it again in SendCodeTask.
        countdownTimer.start();
        AsyncTaskUtils.cancel(sendCodeTask);
        sendCodeTask = new SendCodeTask(this);
        sendCodeTask.execute(phone_et.getText().toString().trim());
    }

    @OnClick(R.id.cancel_user_btn)
    public void cancel_user_btn() {
        AsyncTaskUtils.cancel(cancelTask);
        cancelTask = new CancelTask(this);
        // Sends the user id saved on the device, not the phone field, together with the trimmed
        // SMS code.
        cancelTask.execute(DeviceUtils.getUserId(this), checkcode_et.getText().toString().trim());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countdownTimer.cancel();
    }

    final class SendCodeTask extends AsyncTask<String, Void, ApiResponse<Void>> {
        private final Context context;
        private final TransitApi apiService;

        SendCodeTask(Context context) {
            this.context = context;
            this.apiService = MetroApiImpl.getInstance(context);
        }

        @Override
        protected ApiResponse<Void> doInBackground(String... params) {
            try {
                // The literal "04" is passed as deleteCard's second argument alongside the trimmed
                // phone; an IOException becomes a null result.
                return apiService.deleteCard(context, params[0], "04");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse<Void> result) {
            // Null means the request threw. Worked: the first four failures each post message 3 to
            // mHandler after 1000 ms (count 1 to 4, all below 5). The fifth leaves the count at 5
            // and posts nothing, and the count stays there until an accepted response resets it.
            if (result == null) {
                sendRetryCount++;
                if (sendRetryCount < 5) {
                    mHandler.sendEmptyMessageDelayed(3, 1000L);
                }
            } else if (ApiRequest.handleResponse(context, result)) {
                sendRetryCount = 0;
                Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT).show();
            } else {
                // Refused by the server: stop the countdown and re-enable the button with the
                // resend label so the user can ask again.
                countdownTimer.cancel();
                mCheckCodeBtn.setText("重获验证码");
                mCheckCodeBtn.setEnabled(true);
                Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 申请注销，成功后回到登录
     */
    final class CancelTask extends AsyncTask<String, Void, ApiResponse<Void>> {
        private final Context context;
        private final TransitApi apiService;

        CancelTask(Context context) {
            this.context = context;
            this.apiService = MetroApiImpl.getInstance(context);
        }

        @Override
        protected void onPreExecute() {
            startLoading();
        }

        @Override
        protected ApiResponse<Void> doInBackground(String... params) {
            try {
                return apiService.unbindDevice(context, params[0], params[1]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse<Void> result) {
            stopLoading();
            // A failed request only hides the loading indicator; nothing is shown to the user.
            if (result == null) {
                return;
            }
            if (ApiRequest.handleResponse(context, result)) {
                Toast.makeText(context, "账号已注销", Toast.LENGTH_SHORT).show();
                // Local user data is cleared before clearAndGoHome, which starts login with
                // NEW_TASK and CLEAR_TASK so no screen of the old session stays on the back stack.
                SettingsActivity2.clearLocalUser(context, new InfosecCert());
                LoginPwdActivity.clearAndGoHome(context);
            } else {
                Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
