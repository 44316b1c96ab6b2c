/*
 * Runs login by phone number plus SMS code, and also offers Alipay login and links to the
 * password, registration and forgotten-password screens. Getting a code is a chain: sendCheckCode
 * starts RandomTask, which fetches an encrypted random value, and decryptRandom decodes it. Only
 * after that does SendCodeTask ask the server for the SMS while the countdown runs. Submitting
 * goes through login, which checks the input and the network and throttles repeated clicks before
 * PwdLoginTask calls the server. On success the user is saved, result code 9 or the home screen is
 * chosen by needLogin, and a fingerprint or gesture-lock screen follows. The tasks share the
 * activity's user, executor, retry counters and mHandler, and each calls startLoading before it
 * runs and stopLoading after.
 */
package com.pritatia.iafc.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.pritatia.iafc.R;
import com.pritatia.iafc.auth.contract.AgreementStatusCallback;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.core.DatabaseManager;
import com.pritatia.iafc.common.core.SM4Utils;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.CaptchaDialogBuilder;
import com.pritatia.iafc.common.utils.CountdownTimer;
import com.pritatia.iafc.common.utils.DeviceInfoUtils;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.EmptyInputToast;
import com.pritatia.iafc.common.utils.LogUtils;
import com.pritatia.iafc.commonx.fingerprint.FingerprintHelper;
import com.pritatia.iafc.commonx.fingerprint.ui.FingerprintActivity;
import com.pritatia.iafc.commonx.gesture.ui.SetGestureLockActivity;
import com.pritatia.iafc.commonx.util.LogUtil2;
import com.pritatia.iafc.commonx.util.ToastUtil;
import app.db.dao.DaoSession;
import com.pritatia.iafc.greendao.entity.User;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.http.TransitApi;
import com.pritatia.iafc.mpaasapi.UserSessionManager;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorEntity;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorLogger;
import com.pritatia.iafc.ui.view.MyTopBar;
import com.zenvavio.yoda.util.AsyncTaskUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;

public class LoginCodeActivity extends BaseActivity implements AgreementStatusCallback {
    CaptchaDialogBuilder slideVerifier;
    RandomTask randomTask;
    CodeLoginTask codeLoginTask;
    ExecutorService executor;
    CountdownTimer countDownTimer;
    @Bind(R.id.phone_et)
    EditText phone_et;
    @Bind(R.id.checkcode_et)
    EditText checkcode_et;
    @Bind(R.id.getCheckCode_btn)
    Button mCheckCodeBtn;
    @Bind(R.id.login_btn)
    Button login_btn;
    @Bind(R.id.register_btn)
    Button register_btn;
    SendCodeTask sendCodeTask;
    DaoSession daoSession;
    private MyTopBar topBar;
    Context mContext;
    private User user;
    private boolean needLogin;//为true时登录成功后返回结果，不跳转首页
    private String imei;
    DatabaseManager coreManager;
    private final String TAG = "LoginActivity";
    AlipayLoginTask alipayLoginTask;
    protected Dialog loadingDialog3;
    private PwdLoginTask loginTask;
    /**
     * Time in milliseconds of the last accepted non-code login. Starting at 0 means the first
     * click always passes the 3-second gate, because the difference from 0 is huge.
     */
    private long lastLoginTime = 0;
    /**
     * Counts consecutive PwdLoginTask runs that returned null. Any non-null response resets it to
     * 0. Retries are posted only while it is below 5 after incrementing, so the counts 1 to 4 give
     * at most four delayed retries.
     */
    private int loginRetryCount = 0;


    /**
     * 跳转到登陆界面来进行登陆
     */
    public static void startForLogin(Activity context) {
        // Request code 9 matches result code 9, which this screen sets after a successful login,
        // so the caller can tell that login finished rather than being abandoned.
        final Intent intent = new Intent(context, LoginCodeActivity.class);
        intent.putExtra("needLogin", true);
        context.startActivityForResult(intent, 9);
    }

    @OnClick(R.id.scroll_vertify)
    public void onScrollVertifyClick() {
        // A new dialog is built on every click, with the same title as the get-code button uses.
        slideVerifier.build().setTitle("滑动验证").show();
    }

    @Override
    public final void onFailure(String path, String path2) {
    }

    @Override
    public final void initTopBar() {
        super.initTopBar();
        // Initialization lives here, and every later click handler and task depends on the fields
        // set below.
        DeviceInfoUtils.init(this);
        coreManager = DatabaseManager.getInstance();
        daoSession = coreManager.getDaoSession();
        mContext = this;
        topBar = new MyTopBar(this);

        // The shared pool from MetroApiImpl runs every AsyncTask started on this screen.
        executor = MetroApiImpl.getThreadPool();
        countDownTimer = new CountdownTimer();
        countDownTimer.listener = new LoginCodeCountdownCallback(this);
        // Defaults to false when the extra is absent, so a plain launch goes to HomePageActivity
        // after login instead of returning a result.
        needLogin = getIntent().getBooleanExtra("needLogin", false);

        slideVerifier = new CaptchaDialogBuilder(LoginCodeActivity.this);
        // The slide-verify dialog reports back through this callback.
        slideVerifier.listener = new LoginCodeDialogCallback(this);
    }

    @OnClick(R.id.getCheckCode_btn)
    public void onGetCheckCodeClick() {
        slideVerifier.build().setTitle("滑动验证").show();
    }

    @Override
    public final void onSuccess(String msg, String tag) {
    }

    @Override
    public final String getTitleText() {
        return "用户登录";
    }

    @Override
    protected final Object provideContentView() {
        return R.layout.login_code;
    }

    @OnClick(R.id.login_btn)
    public void onLoginClick() {
        //登录检测
        login(false);
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new LoginCodeHandler(this);

    @OnClick(R.id.register_btn)
    public void onRegisterClick() {
        RegisterActivity.startForResult(this);
    }


    /**
     * 执行登陆操作
     */
    final void login(boolean isCodeLogin) {
        // Both inputs are trimmed, so text made only of spaces counts as empty.
        final String phone = phone_et.getText().toString().trim();//手机号
        final String checkCode = checkcode_et.getText().toString().trim();//验证码
        //非空处理
        if (EmptyInputToast.showToastIfEmpty(this, phone, R.string.phone_not_empty)
                && EmptyInputToast.showToastIfEmpty(this, checkCode, R.string.code_not_empty)) {
            //1、检测网络
            if (!AppHelper.isNetworkAvailable(this)) {
                Toast.makeText(mContext, "网络连接不可用!", Toast.LENGTH_SHORT).show();
            } else {
                // A true argument skips the click-interval check and starts a new task at once.
                if (isCodeLogin) {
                    //不做点击间隔判断
                    AsyncTaskUtils.cancel(loginTask);
                    loginTask = new PwdLoginTask(this);
                    // The parameter order phone, code, IMEI, device info is the order
                    // requestPwdLogin reads it.
                    loginTask.executeOnExecutor(executor, new String[]{phone, checkCode, DeviceUtils.getImei(mContext), DeviceInfoUtils.getInfo()});
                } else {
                    final long startTime = Calendar.getInstance().getTimeInMillis();
                    // Math.abs keeps the gate working even if the clock moves backwards.
                    final long offset = Math.abs(startTime - lastLoginTime);

                    // Example: the last accepted click was at 10,000 ms. A click at 12,500 ms
                    // gives 2,500 and is refused with a toast. A click at 13,001 ms gives 3,001,
                    // is accepted, and becomes the new lastLoginTime.
                    if (offset > 3000L) {
                        //3秒以后才允许点击
                        lastLoginTime = startTime;

                        AsyncTaskUtils.cancel(loginTask);
                        loginTask = new PwdLoginTask(this);
                        loginTask.executeOnExecutor(executor, new String[]{phone, checkCode, DeviceUtils.getImei(mContext), DeviceInfoUtils.getInfo()});

                    } else {
                        Toast.makeText(this, "正在连接后台服务器，请稍候!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * 获取随机数，成功后再发送验证码
     */
    void sendCheckCode() {
        // The phone is not checked here. Its format is checked in RandomTask after the random
        // value has been decrypted.
        String phoneNumber = phone_et.getText().toString().trim();
        randomTask = new RandomTask(this);
        randomTask.executeOnExecutor(executor, new String[]{phoneNumber});
    }

    @Override
    protected final void onResumeExtra() {
        super.onResumeExtra();
        // A new watcher is added to each field on every resume.
        phone_et.addTextChangedListener(new LoginCodePhoneWatcher(this));
        checkcode_et.addTextChangedListener(new LoginCodeCodeWatcher(this));

        // Read on every resume. PwdLoginTask passes this field as well as its own IMEI argument.
        imei = DeviceUtils.getImei(mContext);
        topBar.getRightView().setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.alipy_login)
    public void onAlipyLoginClick() {
        alipayLoginTask = new AlipayLoginTask(this);
        alipayLoginTask.executeOnExecutor(executor, new String[]{});

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the login task is cancelled on pause. The random, code-send and Alipay tasks keep
        // running.
        AsyncTaskUtils.cancel(loginTask);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed only when it exists and is showing, so the activity does not end
        // with its window still attached.
        if (loadingDialog3 != null && loadingDialog3.isShowing()) {
            loadingDialog3.dismiss();
        }

    }

    @OnClick(R.id.pwd_login_tv)
    public void onGoPwdLoginClick() {
        LoginPwdActivity.startForLogin(this);
    }

    @OnClick(R.id.pwd_forgot_tv)
    public void onPwdForgotClick() {
        startActivity(new Intent(LoginCodeActivity.this, ForgetPwdActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("wjfLog", "home requestCode=" + requestCode + ",resultCode=" + resultCode);
        // The switch is on resultCode, not requestCode. Any child screen that returns 9 makes this
        // screen pass 9 on to its own caller and close.
        switch (resultCode) {
            case 9:
                setResult(9);
                this.finish();
                break;
        }
    }

    /**
     * Calls the login API off the main thread and turns the response into navigation, retries or
     * an error toast.
     */
    final class PwdLoginTask extends AsyncTask {
        private Context context;
        private TransitApi apiService;

        public PwdLoginTask(Context context) {
            this.context = context;
            this.apiService = MetroApiImpl.getInstance(context);
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return requestPwdLogin((String[]) params);
        }

        @Override
        protected final void onPostExecute(Object result) {
            // A null result means requestPwdLogin caught an IOException.
            ApiResponse response = (ApiResponse) result;
            super.onPostExecute(response);
            LoginCodeActivity.this.stopLoading();
            LogUtils.logError("Log", "onPostExecute,result  = " + response);
            // This "success" record is logged for every result, including null, before the outcome
            // is examined.
            BehaviorEntity behaviorEntity = new BehaviorEntity(
                    MockLauncherApplicationAgent.getApplication()
                            .getApplicationContext(),
                    "ANDROIDLOGININFO");
            behaviorEntity.successOrFail = "success";
            behaviorEntity.remark = "信息--->" + response;
            BehaviorLogger.log(behaviorEntity);
            LogUtil2.info("ANDROIDLOGININFO", behaviorEntity.toString());
            // On a null response a retry message is posted while fewer than five failures in a row
            // have occurred. It is posted after incrementing, so the fifth failure posts nothing.
            if (response == null) {
                LoginCodeActivity.this.loginRetryCount += 1;
                if (LoginCodeActivity.this.loginRetryCount < 5) {
                    LoginCodeActivity.this.mHandler.sendEmptyMessageDelayed(1, 1000L);
                }
            } else {
                LoginCodeActivity.this.loginRetryCount = 0;
                LoginCodeActivity.this.user = (User) response.getObject();
                // ApiRequest.handleResponse decides success. On false, the server message is
                // logged and shown as a toast.
                if (ApiRequest.handleResponse(context, response)) {
                    // The session and the saved user are updated before navigation, so later
                    // screens already see the logged-in user.
                    UserSessionManager.updateUser(LoginCodeActivity.this.user.getUser_id(), true);
                    DeviceUtils.saveUser(context, LoginCodeActivity.this.user);

                    BehaviorEntity behaviorEntitySuccess = new BehaviorEntity(
                            MockLauncherApplicationAgent.getApplication()
                                    .getApplicationContext(),
                            "ANDROIDLOGININFO");
                    behaviorEntitySuccess.successOrFail = "success";
                    behaviorEntitySuccess.remark = "登录成功--->" + response;
                    BehaviorLogger.log(behaviorEntitySuccess);
                    LogUtil2.info("ANDROIDLOGINSUCCESS", behaviorEntitySuccess.toString());
                    // With needLogin set, result 9 is set for the caller instead of opening the
                    // home screen.
                    if (LoginCodeActivity.this.needLogin) {
                        LoginCodeActivity.this.setResult(9);
                    } else {
                        LoginCodeActivity.this.startActivity(new Intent(LoginCodeActivity.this.mContext, HomePageActivity.class));
                    }

                    // Fingerprint APIs exist from API level 23. Below that, and whenever the check
                    // does not return 1, the gesture-lock setup screen is opened.
                    if (Build.VERSION.SDK_INT >= 23) {
                        FingerprintHelper.getInstance().init(mContext);
                        if (FingerprintHelper.getInstance().checkFingerprintAvailable(mContext) == 1) {
                            startActivity(new Intent(mContext, FingerprintActivity.class));
                        } else {
                            startActivity(new Intent(mContext, SetGestureLockActivity.class));
                        }
                    } else {
                        startActivity(new Intent(mContext, SetGestureLockActivity.class));
                    }
                    // The screen finishes only after the next activities have been started, so the
                    // result set above reaches the caller.
                    LoginCodeActivity.this.finish();
                } else {
                    BehaviorEntity behaviorEntityfail = new BehaviorEntity(
                            MockLauncherApplicationAgent.getApplication()
                                    .getApplicationContext(),
                            "ANDROIDLOGININFO");
                    behaviorEntityfail.successOrFail = "fail";
                    behaviorEntityfail.remark = "登录失败--->" + response.getMsg();
                    BehaviorLogger.log(behaviorEntityfail);
                    LogUtil2.info("ANDROIDLOGINFAIL", behaviorEntityfail.toString());
                    Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            LogUtils.logError("Log", "onPreExecute");
            LoginCodeActivity.this.startLoading();
        }

        private ApiResponse<User> requestPwdLogin(String... args) {
            try {
                LogUtils.logError("LoginActivity", "login task");
                // args[0] is the phone and args[1] the code. The activity's imei field is passed,
                // followed by args[2] (the IMEI read at click time) and args[3] (the device info).
                return this.apiService.login(this.context, args[0]
                        , args[1], LoginCodeActivity.this.imei, args[2], args[3]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * //获取验证码
     */
    final class SendCodeTask extends AsyncTask {
        private final String sourceType;
        private final String source;
        private Context context;
        private TransitApi apiService;

        public SendCodeTask(Context context) {
            this.sourceType = "12";
            this.source = "APP";
            this.context = context;
            this.apiService = MetroApiImpl.getInstance(context);
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return requestVerifyCode((String[]) params);
        }

        @Override
        protected final void onPostExecute(Object result) {
            ApiResponse response = (ApiResponse) result;
            super.onPostExecute(response);
            LoginCodeActivity.this.stopLoading();
            // A null response, caused by an IOException, only stops the loading indicator. The
            // countdown and button are left as they are.
            if (response != null) {
                if (ApiRequest.handleResponse(context, response)) {
                    Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT).show();
                    return;
                }
                // On server failure the countdown is stopped and the button is re-enabled with its
                // "重获验证码" text, so the user can ask again at once.
                if (LoginCodeActivity.this.countDownTimer != null) {
                    LoginCodeActivity.this.countDownTimer.cancel();
                }
                if (LoginCodeActivity.this.mCheckCodeBtn != null) {
                    LoginCodeActivity.this.mCheckCodeBtn.setText("重获验证码");
                    LoginCodeActivity.this.mCheckCodeBtn.setEnabled(true);
                }
                Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            LoginCodeActivity.this.startLoading();
        }

        private ApiResponse<Void> requestVerifyCode(String... args) {
            try {
                // The phone number and "02" are sent through deleteCard.
                return this.apiService.deleteCard(context, args[0], "02");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Fetches the current user from the server. If the response succeeds and the user is non-null,
     * the user's request message is handed to LoginCodeAuthRunnable.
     */
    final class AlipayLoginTask extends AsyncTask {
        private Context context;
        private TransitApi apiService;

        public AlipayLoginTask(Context context) {
            this.context = context;
            this.apiService = MetroApiImpl.getInstance(context);
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return requestAlipay();
        }

        @Override
        protected final void onPostExecute(Object result) {
            ApiResponse response = (ApiResponse) result;
            super.onPostExecute(response);
            LoginCodeActivity.this.stopLoading();
            if (response != null) {
                LoginCodeActivity.this.user = (User) response.getObject();
                if (ApiRequest.handleResponse(this.context, response) &&
                        LoginCodeActivity.this.user != null) {
                    String requestStr = LoginCodeActivity.this.user.getRequestMessage();
                    Log.i("Log", "requestStr=" + requestStr);
                    LoginCodeAuthRunnable authRunnable = new LoginCodeAuthRunnable(LoginCodeActivity.this, requestStr);
                    // The runnable runs on a new plain thread, not on the shared executor.
                    new Thread(authRunnable).start();

                }

            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            LoginCodeActivity.this.startLoading();
        }

        private ApiResponse<User> requestAlipay() {
            try {
                return this.apiService.getCurrentUser(this.context);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }


    /**
     * Works like PwdLoginTask but calls queryUserAccount. It saves the user only when one is
     * returned, and it has no retry or behavior logging.
     */
    final class CodeLoginTask extends AsyncTask {
        private Context context;
        private TransitApi apiService;

        public CodeLoginTask(Context context) {
            this.context = context;
            this.apiService = MetroApiImpl.getInstance(context);
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return requestCodeLogin((String[]) params);
        }

        @Override
        protected final void onPostExecute(Object result) {
            ApiResponse response = (ApiResponse) result;
            super.onPostExecute(response);
            LoginCodeActivity.this.stopLoading();
            if (response != null) {
                LoginCodeActivity.this.user = (User) response.getObject();
                if (ApiRequest.handleResponse(this.context, response)) {
                    if (LoginCodeActivity.this.user != null) {
                        DeviceUtils.saveUser(this.context, LoginCodeActivity.this.user);
                        UserSessionManager.updateUser(LoginCodeActivity.this.user.getUser_id(), true);
                    }
                    if (LoginCodeActivity.this.needLogin) {
                        // After result 9 or the home screen, the screen finishes in either case.
                        LoginCodeActivity.this.setResult(9);
                    } else {
                        LoginCodeActivity.this.startActivity(new Intent(LoginCodeActivity.this.mContext, HomePageActivity.class));

                    }
                    LoginCodeActivity.this.finish();
                    return;
                }
                Toast.makeText(this.context, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            LoginCodeActivity.this.startLoading();
        }

        private ApiResponse<User> requestCodeLogin(String... args) {
            try {
                return this.apiService.queryUserAccount(this.context, args[0], args[1], args[2], args[3]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Both are set by RandomTask. phone holds the number read again after decryption, and that
     * number is what SendCodeTask receives.
     */
    private String decryptedRandom;
    private String phone;

    /**
     * First step of getting a code. It fetches an encrypted random value for the phone, decrypts
     * it, and only on success checks the number and starts SendCodeTask.
     */
    final class RandomTask extends AsyncTask {
        private Context context;
        private TransitApi apiService;

        public RandomTask(Context context) {
            this.context = context;
            this.apiService = MetroApiImpl.getInstance(context);
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return requestRandom((String[]) params);
        }

        @Override
        protected final void onPostExecute(Object result) {
            ApiResponse response = (ApiResponse) result;
            super.onPostExecute(response);
            LoginCodeActivity.this.stopLoading();
            LogUtils.logError("Log", "onPostExecute,result  = " + response);
            BehaviorEntity behaviorEntity = new BehaviorEntity(
                    MockLauncherApplicationAgent.getApplication()
                            .getApplicationContext(),
                    "ANDROIDLOGININFO");
            behaviorEntity.successOrFail = "success";
            behaviorEntity.remark = "获取登录验证码信息--->" + response;
            BehaviorLogger.log(behaviorEntity);
            LogUtil2.info("ANDROIDLOGININFO", behaviorEntity.toString());
            // Same retry scheme as login but with what=3. randomRetryCount allows at most four
            // delayed retries in a row.
            if (response == null) {
                LoginCodeActivity.this.randomRetryCount += 1;
                if (LoginCodeActivity.this.randomRetryCount < 5) {
                    Message message = new Message();
                    message.what = 3;
                    LoginCodeActivity.this.mHandler.sendEmptyMessageDelayed(3, 1000L);
                }
            } else {
                LoginCodeActivity.this.randomRetryCount = 0;
                LoginCodeActivity.this.user = (User) response.getObject();
                // The user is null-checked before handleResponse, so a response without a user
                // ends the chain silently.
                if ((LoginCodeActivity.this.user != null) && (ApiRequest.handleResponse(this.context, response))) {
                    String random = LoginCodeActivity.this.user.getRandom();
                    Log.i("wjfLog", "randomBC=" + random);
                    LoginCodeActivity.this.decryptedRandom = LoginCodeActivity.decryptRandom(random);
                    Log.i("wjfLog", "random=" + LoginCodeActivity.this.decryptedRandom);
                    // A null from decryptRandom, meaning decryption failed, stops the chain
                    // without any message to the user.
                    if (LoginCodeActivity.this.decryptedRandom != null) {
                        LoginCodeActivity.this.phone = LoginCodeActivity.this.phone_et.getText().toString().trim();
                        // Accepts exactly 11 digits starting with 1. For example, "13800000000"
                        // passes, while "1380000000" (10 digits) and "23800000000" are rejected
                        // with a toast.
                        if (LoginCodeActivity.this.phone.matches("1\\d{10}")) {
                            if (EmptyInputToast.showToastIfEmpty(LoginCodeActivity.this, LoginCodeActivity.this.phone, R.string.phone_not_empty)) {
                                // The countdown starts before the request. On server failure
                                // SendCodeTask cancels it and restores the button.
                                LoginCodeActivity.this.countDownTimer.start();
                                // Any earlier code-send task is cancelled so that only one is
                                // running.
                                AsyncTaskUtils.cancel(LoginCodeActivity.this.sendCodeTask);
                                LoginCodeActivity.this.executor = MetroApiImpl.getThreadPool();
                                LoginCodeActivity.this.sendCodeTask = new LoginCodeActivity.SendCodeTask(LoginCodeActivity.this);
                                LoginCodeActivity.this.sendCodeTask.executeOnExecutor(LoginCodeActivity.this.executor, new String[]{LoginCodeActivity.this.phone});
                            }
                        } else {
                            ToastUtil.showToast(LoginCodeActivity.this.getApplicationContext(), "请输入正确的手机号");
                        }
                    }
                }
            }
        }

        private ApiResponse<User> requestRandom(String... args) {
            try {
                return this.apiService.queryUserByToken(this.context, args[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            LogUtils.logError("Log", "onPreExecute");
            LoginCodeActivity.this.startLoading();
        }
    }

    /**
     * Consecutive null responses from RandomTask. Any non-null response resets it to 0.
     */
    private int randomRetryCount = 0;

    /**
     * 返回解密后的字符串
     */
    static String decryptRandom(String random) {
        final String key = "SM4_KEY_PLACEHOLDER";
        String cipherText = random;
        try {
            String json1 = SM4Utils.decryptEcb(key, cipherText, "UTF-8");
            Log.i("wjfLog", "json1=" + json1);
            return json1;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
