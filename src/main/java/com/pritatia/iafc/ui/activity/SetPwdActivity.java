/*
 * Sets a new password for the phone number and check code passed in the intent extras.
 * onPwdSetSubmitClick checks both inputs in a fixed order: non-empty, 8 to 15 characters, strength
 * of the confirmation, then equality. It then hashes the password and starts PwdSubmitTask,
 * allowing at most one start per three seconds. The task calls findPassWord off the main thread.
 * On success it removes the certificate stored for the last account, drops a saved preference,
 * saves the returned user and closes the screen. onDestroy cancels any task still running.
 */
package com.pritatia.iafc.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.brivotia.mobile.android.cert.InfosecCert;
import cn.com.brivotia.mobile.android.result.Result;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.greendao.entity.User;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.pritatia.iafc.common.utils.SharedPrefUtils;
import com.pritatia.iafc.common.utils.EmptyInputToast;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.DeviceUtils;
import app.api.ApiService;
import app.api.ApiProvider;

import java.io.IOException;
import java.util.Calendar;

public class SetPwdActivity extends BaseActivity {

    public EditText mPwdSetText;

    public EditText mConfirmPwdSetText;

    public Button mPwdSetSubmitBtn;

    public LinearLayout mPwdSetLl;

    public LinearLayout mPwdSetOkLl;

    /**
     * The newest submit task; starting another one first cancels this one.
     */
    public PwdSubmitTask submitTask;

    /**
     * Starts at 0, so the first click always passes the three-second window.
     */
    public long lastSubmitTime = 0L;

    public String checkCode;

    public String phoneNum;

    /**
     * Created in initView when still null and read through getCert from the task's success path.
     */
    public InfosecCert infosecCert;

    @Override
    public Object provideContentView() {
        return R.layout.set_pwd;
    }

    @Override
    public String getTitleText() {
        return "设置密码";
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here drops a submit in flight when the screen is destroyed. A
        // cancelled AsyncTask does not run onPostExecute.
        AsyncTaskUtils.cancel(submitTask);
    }

    @Override
    public void initView() {
        super.initView();
        Bundle extras = this.getIntent().getExtras();
        // Both values default to an empty string when the extra is absent and are sent as-is to
        // the server.
        checkCode = extras.getString("checkCode", "");
        phoneNum = extras.getString("phoneNum", "");
        if (infosecCert == null) {
            infosecCert = new InfosecCert();
        }
    }

    public void onLoginInClick() {
    }

    public void onPwdSetSubmitClick() {
        // A false result from the helper stops the submit. The password is checked first, then the
        // confirmation.
        if (!EmptyInputToast.showToastIfEmpty(this, mPwdSetText.getText().toString(), R.string.password_not_empty)) {
            return;
        }
        if (!EmptyInputToast.showToastIfEmpty(this, mConfirmPwdSetText.getText().toString(), R.string.comfirm_password_not_empty)) {
            return;
        }

        // Length bounds are inclusive: 7 characters fails, 8 and 15 pass, 16 fails. The same check
        // repeats for the confirmation below.
        int length = mPwdSetText.getText().toString().length();
        if ((length < 8) || (length > 15)) {
            Toast.makeText(SetPwdActivity.this, "请输入8到15位含大写、小写字母、数字新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        length = mConfirmPwdSetText.getText().toString().length();
        if ((length < 8) || (length > 15)) {
            Toast.makeText(SetPwdActivity.this, "请输入8到15位含大写、小写字母、数字新密码", Toast.LENGTH_SHORT).show();
            return;
        }

        // Strength is tested only on the confirmation. The equality check that follows means the
        // first field must then be identical to it.
        if (!AppHelper.isStrongPassword(mConfirmPwdSetText.getText().toString())) {
            Toast.makeText(SetPwdActivity.this, "请输入8到15位含大写、小写字母、数字新密码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!mPwdSetText.getText().toString().equals(mConfirmPwdSetText.getText().toString())) {
            Toast.makeText(this, "密码输入不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        // The hash is taken from the confirmation, which equals the password once the checks above
        // pass; only this hash is sent.
        String pwd = AppHelper.md5(mConfirmPwdSetText.getText().toString());

        // Ignore repeated submits within three seconds
        Calendar mCalendar = Calendar.getInstance();
        long nowMillis = mCalendar.getTimeInMillis();
        // Example: a previous submit at 8000 ms and a click at 10000 ms give 2000, which is not
        // above 3000. That click only shows the wait message and leaves lastSubmitTime unchanged.
        // Math.abs also lets a clock moved backwards be compared by distance.
        if (Math.abs(nowMillis - lastSubmitTime) > 3000L) {
            lastSubmitTime = nowMillis;
            AsyncTaskUtils.cancel(submitTask);
            submitTask = new PwdSubmitTask(this);
            // The order phone, check code, hash matches params[0], params[1] and params[2] in
            // doInBackground.
            String[] params = new String[]{phoneNum, checkCode, pwd};
            submitTask.execute(params);
        } else {
            Toast.makeText(this, "正在连接后台服务器，请稍候!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An inner class, so it can call the activity's startLoading, stopLoading, finish and
     * infosecCert.
     */
    public class PwdSubmitTask extends AsyncTask<String, Integer, ApiResponse<User>> {

        public Context context;

        public ApiService api;

        public PwdSubmitTask(Context context) {
            this.context = context;
            this.api = ApiProvider.getService(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            startLoading();
        }

        @Override
        public ApiResponse<User> doInBackground(String... params) {
            try {
                return api.findPassWord(context, params[0], params[1], params[2]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only after an IOException. onPostExecute then hides loading and returns
            // without a message.
            return null;
        }

        @Override
        public void onPostExecute(ApiResponse<User> response) {
            super.onPostExecute(response);
            stopLoading();
            if (response == null) {
                return;
            }
            // A true result from handleResponse means success. Otherwise the server's message is
            // shown and the screen stays open.
            if (ApiRequest.handleResponse(context, response)) {
                Toast.makeText(context, "密码修改成功", Toast.LENGTH_SHORT).show();
                User mUser = response.getObject();
                if (mUser != null) {
                    final String lastAccount = DeviceUtils.getLastAccount(context);
                    String certTag = DeviceUtils.getCertTag(context);
                    // Remove the certificate stored for the account after a password change
                    try {
                        // Any exception from the existence check or the deletion is caught below,
                        // so the preference removal and user save still run.
                        Boolean flag = getCert(SetPwdActivity.this).checkCertExist(lastAccount);
                        if (flag) {
                            getCert(SetPwdActivity.this).deleteCert(lastAccount,certTag, new Result.ResultListener() {
                                @Override
                                public void handleResult(Result result) {
                                    // Only a result ID of "000000" counts as a successful
                                    // deletion. Either outcome is only logged and does not change
                                    // the flow.
                                    if (TextUtils.equals("000000",result.getResultID())){
                                        Log.i("Log","Delete Successfully");
                                    }else {
                                        Log.i("Log","Delete faily");
                                    }
                                }
                            });
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    SharedPrefUtils.remove("value", context);
                    DeviceUtils.saveUser(SetPwdActivity.this, mUser);
                }
                // The screen closes on any successful response, even when no user object came
                // back.
                finish();
            } else {
                Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Static accessor that returns the given activity's certificate instance, which is null until
     * initView runs.
     */
    public static InfosecCert getCert(SetPwdActivity setPwdActivity){
        return setPwdActivity.infosecCert;
    }
}
