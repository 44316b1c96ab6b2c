/*
 * Runs the verification step of password recovery. The "type" extra selects the screen: "message"
 * inflates the SMS-code stub, "mail" inflates the mail stub, and any other value inflates neither.
 * Two AsyncTasks drive the SMS path. SendCodeTask requests a code for the phone number, and on a
 * failed response it stops the countdown and re-enables the get-code button. CheckCodeTask sends
 * the phone number and code, and on success opens SetPwdActivity with phoneNum and checkCode and
 * finishes this screen. Both tasks share phoneNum, checkCode, countDownHelper and getCodeButton
 * with the activity and its listener classes.
 */
package com.pritatia.iafc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.common.utils.CountdownTimer;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.http.TransitApi;

import java.io.IOException;

public class CheckActivity extends BaseActivity {
    String phoneNum;
    private TextView phoneNumberText;
    EditText checkCodeInput;
    Button getCodeButton;
    String checkCode;
    private Button messageNextButton;

    private TextView mailText;
    private Button mailNextButton;

    CountdownTimer countDownHelper;
    SendCodeTask sendCodeTask;
    CheckCodeTask checkCodeTask;

    @Override
    public final String getTitleText() {
        return "找回密码";
    }

    @Override
    protected final Object provideContentView() {
        return R.layout.check;
    }

    @Override
    public final void initTopBar() {
        super.initTopBar();

        Intent intent = getIntent();
        // The launching intent must carry extras; without any, getExtras returns null and the next
        // line throws.
        Bundle bundle = intent.getExtras();
        // The default "" keeps the equals checks below working when the key is absent.
        String nextType = bundle.getString("type", "");

        phoneNum = bundle.getString("phoneNum", "");
        if (nextType.equals("message")) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.message_view_stub);
            View messageView = viewStub.inflate();
            phoneNumberText = (TextView) messageView.findViewById(R.id.phoneNumber_show_tv);
            checkCodeInput = (EditText) messageView.findViewById(R.id.checkCode_input_et);
            getCodeButton = (Button) messageView.findViewById(R.id.checkCode_get_btn);
            messageNextButton = (Button) messageView.findViewById(R.id.message_next_btn);
            phoneNumberText.setText(phoneNum);
            getCodeButton.setOnClickListener(new CheckSendCodeListener(CheckActivity.this));
            messageNextButton.setOnClickListener(new CheckVerifyCodeListener(CheckActivity.this));
        } else if (nextType.equals("mail")) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.mail_view_stub);
            View mailView = viewStub.inflate();
            mailText = (TextView) mailView.findViewById(R.id.mail_show_tv);
            mailNextButton = (Button) mailView.findViewById(R.id.mail_next_btn);
            mailNextButton.setOnClickListener(new CheckEmptyClickListener(CheckActivity.this));
        }
        // Created on every path, so onDestroy can cancel it even on the mail screen.
        countDownHelper = new CountdownTimer();
        countDownHelper.listener = new CheckCountdownCallback(CheckActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the send task is cancelled on pause; a running CheckCodeTask continues and may
        // still navigate.
        com.zenvavio.yoda.util.AsyncTaskUtils.cancel(sendCodeTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownHelper != null) {
            countDownHelper.cancel();
        }
    }

    /**
     * 发送验证码Task
     */
    final class SendCodeTask extends AsyncTask<String, Void, ApiResponse<Void>> {

        private Context context;
        private TransitApi apiService;

        @Override
        protected ApiResponse<Void> doInBackground(String... params) {
            return sendCode(params);
        }

        @Override
        protected void onPostExecute(ApiResponse<Void> result) {
            super.onPostExecute(result);
            // Pairs with startLoading in onPreExecute, so the loading state ends whatever the
            // result is.
            stopLoading();
            // A null result means the request threw IOException; the method then only stops
            // loading, and the countdown keeps running.
            if (result != null) {
                if (ApiRequest.handleResponse(context, result)) {
                    Toast.makeText(context, "验证已发送", Toast.LENGTH_SHORT).show();
                } else {
                    // Stops the countdown and re-enables the button so the user can ask again;
                    // getCodeButton is null on the mail screen.
                    if (countDownHelper != null) {
                        countDownHelper.cancel();
                    }
                    if (getCodeButton != null) {
                        getCodeButton.setText("重获验证码");
                        getCodeButton.setEnabled(true);
                    }
                    Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        public SendCodeTask(Context context) {
            this.context = context;
            apiService = MetroApiImpl.getInstance(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startLoading();
        }

        private ApiResponse<Void> sendCode(String[] params) {
            ApiResponse<Void> response = null;
            try {
                // Takes the first execute argument and the fixed value "03"; calling execute with
                // no arguments throws ArrayIndexOutOfBoundsException here.
                response = apiService.deleteCard(context, params[0], "03");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }
    }

    /**
     * 验证验证码Task
     */
    final class CheckCodeTask extends AsyncTask<String, Void, ApiResponse<Void>> {

        private Context context;
        private TransitApi apiService;

        @Override
        protected ApiResponse<Void> doInBackground(String... params) {
            return verifyCode(params);
        }

        @Override
        protected void onPostExecute(ApiResponse<Void> result) {
            super.onPostExecute(result);
            stopLoading();
            if (result != null) {
                if (ApiRequest.handleResponse(context, result)) {
                    Toast.makeText(context, "手机号验证通过", Toast.LENGTH_SHORT).show();
                    // checkCode must already hold the entered code, because the next screen
                    // receives it as an extra; finish() keeps Back from returning here.
                    Intent intent = new Intent(CheckActivity.this, SetPwdActivity.class);
                    intent.putExtra("phoneNum", phoneNum);
                    intent.putExtra("checkCode", checkCode);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        public CheckCodeTask(Context context) {
            this.context = context;
            apiService = MetroApiImpl.getInstance(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startLoading();
        }

        private ApiResponse<Void> verifyCode(String[] params) {
            ApiResponse<Void> response = null;
            try {
                // Needs two execute arguments, passed in order as params[0] and params[1].
                response = apiService.resetPassword(context, params[0], params[1]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
