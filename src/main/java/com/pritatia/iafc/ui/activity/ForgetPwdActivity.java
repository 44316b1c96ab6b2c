/*
 * Recovers a forgotten password in three steps: a slide captcha, an SMS code sent to the typed
 * number, and a server check of phone plus code that opens SetPwdActivity with both values. The
 * get-code button and scroll_vertify both open the captcha dialog, and its callback leads to
 * onVerifyDone. onVerifyDone checks the number format, starts the countdown and runs SendCodeTask.
 * The find-password button runs CheckCodeTask, and each task field lets a new click cancel the one
 * before it.
 */
package com.pritatia.iafc.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.common.utils.CaptchaDialogBuilder;
import com.pritatia.iafc.common.utils.CountdownTimer;
import com.pritatia.iafc.common.utils.EmptyInputToast;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.http.TransitApi;
import com.zenvavio.yoda.util.AsyncTaskUtils;

import java.io.IOException;
import java.util.Timer;

/**
 * 忘记密码：滑动验证后发送短信验证码，验证通过后进入设置密码
 */
public class ForgetPwdActivity extends BaseActivity {
    @Bind(R.id.phone_et)
    EditText phone_et;
    @Bind(R.id.checkcode_et)
    EditText checkcode_et;
    @Bind(R.id.getCheckCode_btn)
    Button mCheckCodeBtn;
    @Bind(R.id.login_btn)
    Button login_btn;
    CaptchaDialogBuilder dialogHelper;
    CountdownTimer countdownTimer;
    SendCodeTask sendCodeTask;
    CheckCodeTask checkCodeTask;
    /**
     * Consecutive null send results, shared by all SendCodeTasks; reset only by an accepted
     * response, not by a refusal.
     */
    private int sendRetryCount = 0;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new ForgetPwdHandler(this);

    @Override
    public final String getTitleText() {
        return "找回密码";
    }

    @Override
    public final Object provideContentView() {
        return R.layout.forget_pwd;
    }

    @Override
    public final void initTopBar() {
        super.initTopBar();
        dialogHelper = new CaptchaDialogBuilder(this);
        dialogHelper.listener = new ForgetPwdDialogCallback(this);
        countdownTimer = new CountdownTimer();
        countdownTimer.listener = new ForgetPwdCountdownCallback(this);
        phone_et.addTextChangedListener(new ForgetPwdPhoneWatcher(this));
        checkcode_et.addTextChangedListener(new ForgetPwdLoginWatcher(this));
        // Runs ForgetPwdShowKeyboardTask once, 300 ms later, on a java.util.Timer thread rather
        // than the main thread.
        new Timer().schedule(new ForgetPwdShowKeyboardTask(this), 300);
    }

    @OnClick(R.id.getCheckCode_btn)
    public void onGetCheckCodeClick() {
        dialogHelper.build().setTitle("滑动验证").show();
    }

    @OnClick(R.id.scroll_vertify)
    public void onScrollVertifyClick() {
        dialogHelper.build().setTitle("滑动验证").show();
    }

    /**
     * 滑动验证通过后发送验证码
     */
    final void onVerifyDone() {
        String phone = phone_et.getText().toString().trim();
        // matches requires the whole string to fit: 11 digits starting with 1. Worked:
        // "13800000000" passes. "1380000000" (10 digits) and "23800000000" both fail, show the
        // toast, and start neither the countdown nor a request.
        if (!phone.matches("1\\d{10}")) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        countdownTimer.start();
        AsyncTaskUtils.cancel(sendCodeTask);
        sendCodeTask = new SendCodeTask(this);
        sendCodeTask.execute(phone);
    }

    @OnClick(R.id.login_btn)
    public void onFindPasswordClick() {
        String phone = phone_et.getText().toString().trim();
        String code = checkcode_et.getText().toString().trim();
        // CheckCodeTask runs only when both calls return true; && short-circuits, so the code
        // field is checked only after the phone check passes.
        if (EmptyInputToast.showToastIfEmpty(this, phone, R.string.phone_not_empty)
                && EmptyInputToast.showToastIfEmpty(this, code, R.string.checkcode_not_empty)) {
            AsyncTaskUtils.cancel(checkCodeTask);
            checkCodeTask = new CheckCodeTask(this);
            checkCodeTask.execute(phone, code);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countdownTimer.cancel();
    }

    /**
     * 发送找回密码验证码
     */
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
                // Same send call as account cancellation, but with "03" as the second argument.
                return apiService.deleteCard(context, params[0], "03");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse<Void> result) {
            // Null means the request threw. Worked: failures 1 to 4 each post message 3 to
            // mHandler after 1000 ms; the fifth posts nothing.
            if (result == null) {
                sendRetryCount++;
                if (sendRetryCount < 5) {
                    mHandler.sendEmptyMessageDelayed(3, 1000L);
                }
            } else if (ApiRequest.handleResponse(context, result)) {
                sendRetryCount = 0;
                Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT).show();
            } else {
                // Refused: stop the countdown and re-enable the button with the resend label.
                countdownTimer.cancel();
                mCheckCodeBtn.setText("重获验证码");
                mCheckCodeBtn.setEnabled(true);
                Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 校验验证码，通过后设置新密码
     */
    final class CheckCodeTask extends AsyncTask<String, Void, ApiResponse<Void>> {
        private final Context context;
        private final TransitApi apiService;
        private String phone;
        private String code;

        CheckCodeTask(Context context) {
            this.context = context;
            this.apiService = MetroApiImpl.getInstance(context);
        }

        @Override
        protected void onPreExecute() {
            startLoading();
        }

        @Override
        protected ApiResponse<Void> doInBackground(String... params) {
            // Kept in fields so that onPostExecute, which runs after this method, can pass the
            // same values on to SetPwdActivity.
            phone = params[0];
            code = params[1];
            try {
                return apiService.resetPassword(context, phone, code);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse<Void> result) {
            stopLoading();
            // A failed request only hides the loading indicator.
            if (result == null) {
                return;
            }
            if (ApiRequest.handleResponse(context, result)) {
                Intent intent = new Intent(context, SetPwdActivity.class);
                intent.putExtra("phoneNum", phone);
                intent.putExtra("checkCode", code);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so back from SetPwdActivity
                // does not return here.
                finish();
            } else {
                Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
