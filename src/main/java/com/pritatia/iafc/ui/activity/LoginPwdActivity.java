/*
 * Logs in with phone and password as a chain. The login button checks input, network and a
 * 3-second click gap, then RandomTask fetches a random value for the phone and posts message 1 to
 * mHandler. The slide captcha follows, and sendCheckCode submits the phone, the password's MD5,
 * the IMEI, device info and that random value through PwdLoginTask. All tasks run on
 * MetroApiImpl's shared thread pool. Every successful login goes through onLoginSucceed, which
 * returns result code 9 or opens the home page, depending on needLogin.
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

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.CaptchaDialogBuilder;
import com.pritatia.iafc.common.utils.DeviceInfoUtils;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.EmptyInputToast;
import com.pritatia.iafc.common.utils.LogUtils;
import com.pritatia.iafc.greendao.entity.User;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.http.TransitApi;
import com.pritatia.iafc.mpaasapi.UserSessionManager;
import com.zenvavio.yoda.util.AsyncTaskUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;

/**
 * 密码登录界面：先取登录随机码，滑动验证通过后用手机号、密码和随机码登录
 */
public class LoginPwdActivity extends BaseActivity {
    @Bind(R.id.phone_et)
    EditText phone_et;
    @Bind(R.id.pwd_et)
    EditText pwd_et;
    @Bind(R.id.login_btn)
    Button login_btn;
    Context mContext;
    ExecutorService executor;
    CaptchaDialogBuilder slideVerifier;
    boolean needLogin;//为true时登录成功后返回结果，不跳转首页
    /**
     * Set by RandomTask after decryption. It stays null until the first successful fetch, and
     * sendCheckCode sends whatever value it holds.
     */
    String randomCode;
    RandomTask randomTask;
    PwdLoginTask loginTask;
    PhoneLoginTask phoneLoginTask;
    AlipayLoginTask alipayLoginTask;
    /**
     * Time of the last accepted login click in ms; starting at 0 means the first click always
     * passes the 3-second gap.
     */
    private long lastLoginTime = 0;
    /**
     * Consecutive null login responses; any non-null response, accepted or refused, resets it to
     * 0.
     */
    private int loginRetryCount = 0;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new LoginPwdHandler(this);

    /**
     * 打开登录界面，登录成功后进入首页
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, LoginPwdActivity.class);
        // Starting an activity from a non-Activity context needs NEW_TASK; from an activity, the
        // screen opens in the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 登录失效：清空页面栈，重新登录后进入首页
     */
    public static void clearAndGoHome(Context context) {
        Intent intent = new Intent(context, LoginPwdActivity.class);
        // setFlags replaces any existing flags, and no needLogin extra is added, so a login
        // started from here goes on to HomePageActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转到登录界面，登录成功后以结果码9返回
     */
    public static void startForLogin(Activity activity) {
        startLoginForResult(activity, false, true);
    }

    /**
     * Uses request code 9. initTopBar reads needLogin back, and it decides whether success returns
     * result 9 or opens the home page. clearTop adds CLEAR_TOP, which closes screens above an
     * existing login screen in the task.
     */
    public static void startLoginForResult(Activity activity, boolean clearTop, boolean needLogin) {
        Intent intent = new Intent(activity, LoginPwdActivity.class);
        intent.putExtra("needLogin", needLogin);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivityForResult(intent, 9);
    }

    @Override
    public final String getTitleText() {
        return "用户登录";
    }

    @Override
    public final Object provideContentView() {
        return R.layout.login_pwd;
    }

    @Override
    public final void initTopBar() {
        super.initTopBar();
        mContext = this;
        DeviceInfoUtils.init(this);
        executor = MetroApiImpl.getThreadPool();
        // Defaults to false, so launches without the extra go to the home page after login.
        needLogin = getIntent().getBooleanExtra("needLogin", false);
        findViewById(R.id.top_left_btn).setOnClickListener(new LoginPwdBackClickListener(this));
        phone_et.addTextChangedListener(new LoginPwdPhoneWatcher(this));
        pwd_et.addTextChangedListener(new LoginPwdPwdWatcher(this));
        slideVerifier = new CaptchaDialogBuilder(this);
        slideVerifier.listener = new LoginPwdDialogCallback(this);
    }

    @OnClick(R.id.login_btn)
    public void onLoginClick() {
        String phone = phone_et.getText().toString().trim();
        String password = pwd_et.getText().toString().trim();
        if (EmptyInputToast.showToastIfEmpty(this, phone, R.string.phone_not_empty)
                && EmptyInputToast.showToastIfEmpty(this, password, R.string.password_not_empty)) {
            if (!AppHelper.isNetworkAvailable(this)) {
                Toast.makeText(mContext, "网络连接不可用!", Toast.LENGTH_SHORT).show();
                return;
            }
            long now = Calendar.getInstance().getTimeInMillis();
            // abs keeps the check working if the clock moves backwards. Worked: an accepted click
            // at 10000 ms sets lastLoginTime; a click at 12000 (gap 2000) only shows the wait
            // toast; one at 13001 (gap 3001) starts a new RandomTask.
            if (Math.abs(now - lastLoginTime) > 3000L) {
                //3秒以后才允许点击
                lastLoginTime = now;
                AsyncTaskUtils.cancel(randomTask);
                randomTask = new RandomTask(this);
                randomTask.executeOnExecutor(executor, phone);
            } else {
                Toast.makeText(this, "正在连接后台服务器，请稍候!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.scroll_vertify)
    public void onScrollVertifyClick() {
        slideVerifier.build().setTitle("滑动验证").show();
    }

    /**
     * 取到随机码后弹出滑动验证，验证通过后登录
     */
    final void getScrollVerify(boolean show, String random) {
        // The show flag decides whether the captcha opens; the random argument is only logged.
        LogUtils.logInfo("Log", "login random=" + random);
        if (show) {
            slideVerifier.build().setTitle("滑动验证").show();
        }
    }

    /**
     * 滑动验证通过后提交密码登录
     */
    final void sendCheckCode() {
        AsyncTaskUtils.cancel(loginTask);
        loginTask = new PwdLoginTask(this);
        // The password is trimmed before hashing, so leading or trailing spaces never reach the
        // server. PwdLoginTask adds the current time as the fourth request field.
        loginTask.executeOnExecutor(executor, phone_et.getText().toString().trim(), AppHelper.md5(pwd_et.getText().toString().trim()),
                DeviceUtils.getImei(mContext), DeviceInfoUtils.getInfo(), randomCode);
    }

    @OnClick(R.id.register_btn)
    public void onRegisterClick() {
        RegisterActivity.startForResult(this);
    }

    @OnClick(R.id.code_login_tv)
    public void onGoCodeLoginClick() {
        LoginCodeActivity.startForLogin(this);
    }

    @OnClick(R.id.pwd_forgot_tv)
    public void onPwdForgotClick() {
        startActivity(new Intent(this, ForgetPwdActivity.class));
    }

    @OnClick(R.id.alipy_login)
    public void onAlipyLoginClick() {
        alipayLoginTask = new AlipayLoginTask(this);
        // Runs with no parameters; the request needs only the context.
        alipayLoginTask.executeOnExecutor(executor);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen that finishes with 9 is passed on to this screen's caller, whatever the
        // request code, and this screen closes.
        if (resultCode == 9) {
            setResult(9);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only loginTask is cancelled here; the other tasks keep running while the screen is
        // paused.
        AsyncTaskUtils.cancel(loginTask);
    }

    /**
     * 登录成功：保存用户，按来源返回结果或进入首页
     */
    final void onLoginSucceed(User user) {
        // Saving the user and updating the session both happen before the screen is left, on
        // either branch.
        DeviceUtils.saveUser(mContext, user);
        UserSessionManager.updateUser(user.getUser_id(), true);
        if (needLogin) {
            setResult(9);
        } else {
            startActivity(new Intent(mContext, HomePageActivity.class));
        }
        finish();
    }

    /**
     * 获取密码登录随机码
     */
    final class RandomTask extends AsyncTask<String, Integer, ApiResponse<User>> {
        private final Context context;
        private final TransitApi apiService;

        RandomTask(Context context) {
            this.context = context;
            this.apiService = MetroApiImpl.getInstance(context);
        }

        @Override
        protected void onPreExecute() {
            startLoading();
        }

        @Override
        protected ApiResponse<User> doInBackground(String... params) {
            try {
                return apiService.queryUserByToken(context, params[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse<User> response) {
            stopLoading();
            // Needs a non-null, accepted response that carries a User; otherwise only the loading
            // indicator is hidden and message 1 is not posted.
            if (response != null && ApiRequest.handleResponse(context, response) && response.getObject() != null) {
                // The random value arrives encrypted and is decrypted with
                // LoginCodeActivity.decryptRandom before it is stored for sendCheckCode.
                randomCode = LoginCodeActivity.decryptRandom(response.getObject().getRandom());
                mHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Submits the password login. sendCheckCode supplies five strings in order: phone, hashed
     * password, IMEI, device info and random value. The call time is inserted between the IMEI and
     * the device info.
     */
    final class PwdLoginTask extends AsyncTask<String, Integer, ApiResponse<User>> {
        private final Context context;
        private final TransitApi apiService;

        PwdLoginTask(Context context) {
            this.context = context;
            this.apiService = MetroApiImpl.getInstance(context);
        }

        @Override
        protected void onPreExecute() {
            startLoading();
        }

        @Override
        protected ApiResponse<User> doInBackground(String... args) {
            try {
                return apiService.updateUserInfo(context, args[0], args[1], args[2], String.valueOf(System.currentTimeMillis()), args[3], args[4]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse<User> response) {
            stopLoading();
            LogUtils.logError("Log", "pwd login result = " + response);
            // Null means the request threw: failures 1 to 4 each post message 3 after 1000 ms, and
            // the fifth posts nothing. Unlike the SMS flows, a refused response also resets the
            // count.
            if (response == null) {
                loginRetryCount++;
                if (loginRetryCount < 5) {
                    mHandler.sendEmptyMessageDelayed(3, 1000L);
                }
            } else {
                loginRetryCount = 0;
                if (ApiRequest.handleResponse(context, response)) {
                    onLoginSucceed(response.getObject());
                } else {
                    Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 支付宝授权后用授权码登录
     */
    final class PhoneLoginTask extends AsyncTask<String, Integer, ApiResponse<User>> {
        private final Context context;
        private final TransitApi apiService;

        PhoneLoginTask(Context context) {
            this.context = context;
            this.apiService = MetroApiImpl.getInstance(context);
        }

        /**
         * Passes four string arguments in order to queryUserAccount; no loading indicator is shown
         * for this task.
         */
        @Override
        protected ApiResponse<User> doInBackground(String... args) {
            try {
                return apiService.queryUserAccount(context, args[0], args[1], args[2], args[3]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse<User> response) {
            // A null result from a failed request is dropped without any message.
            if (response != null) {
                if (ApiRequest.handleResponse(context, response) && response.getObject() != null) {
                    onLoginSucceed(response.getObject());
                } else {
                    Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    final class AlipayLoginTask extends AsyncTask<String, Integer, ApiResponse<User>> {
        private final Context context;
        private final TransitApi apiService;

        AlipayLoginTask(Context context) {
            this.context = context;
            this.apiService = MetroApiImpl.getInstance(context);
        }

        @Override
        protected ApiResponse<User> doInBackground(String... args) {
            try {
                return apiService.getCurrentUser(context);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse<User> response) {
            if (response != null && ApiRequest.handleResponse(context, response) && response.getObject() != null) {
                // A new plain Thread runs the runnable, not the shared executor, so it works off
                // the main thread outside the pool.
                new Thread(new LoginPwdAuthRunnable(LoginPwdActivity.this, response.getObject().getRequestMessage())).start();
            }
        }
    }
}
