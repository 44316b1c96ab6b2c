/*
 * Runs phone-number registration through a chain of background requests whose results come back on
 * the UI thread. requestRandomCode starts a RandomCodeTask; when its reply decrypts and the phone
 * passes its checks, either an SMS code request (with a countdown) or an invite-code request
 * follows. Submitting checks privacy agreement, phone, password and code locally, then
 * RegisterTask sends phone, md5 password and code. On success it chains LoginTask with the same
 * credentials, which saves the user and either returns result 9 to the caller or opens the home
 * page. The tasks share activity fields such as phone, user, randomKey and their own task
 * references, and each reference is cancelled before it is replaced.
 */
package com.pritatia.iafc.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.common.core.SM4Utils;
import com.pritatia.iafc.commonx.util.ToastUtil;
import com.pritatia.iafc.greendao.entity.User;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Calendar;
import java.util.Timer;
import java.util.concurrent.ExecutorService;

public class RegisterActivity extends BaseActivity {
    @Bind(R.id.phone_et)
    EditText phone_et;
    @Bind(R.id.pwd_et)
    EditText pwd_et;
    @Bind(R.id.checkcode_et)
    EditText mCheckCodeText;
    @Bind(R.id.getCheckCode_btn)
    Button mCheckCodeBtn;
    @Bind(R.id.submit_register_btn)
    Button submit_register_btn;
    @Bind(R.id.agreement)
    TextView agreement;
    @Bind(R.id.agreementText)
    TextView agreementText;
    /**
     * Set from the random-code reply and again from the login reply; LoginTask saves and reads the
     * user id from whatever the last reply held.
     */
    private User user;
    Context mContext;
    private LoginTask loginTask;
    /**
     * Read on every resume and sent by both registration and login, so it is null only if a
     * request runs before the first resume.
     */
    private String imei;
    /**
     * After an accepted submit this holds the md5 hash, not the typed text, because submit
     * overwrites it before starting RegisterTask.
     */
    private String password;
    /**
     * The current policy dialog, dismissed before a new one is built so only one is referenced at
     * a time.
     */
    Dialog mDialog = null;
    /**
     * Static, so the agreement state is shared by all instances and outlives a finished activity
     * for as long as the process lives; submit checks it twice.
     */
    static boolean privacyAgreed = false;

    com.pritatia.iafc.common.utils.CaptchaDialogBuilder dialogHelper;

    private String phone;

    /**
     * Result of decrypting the server's random value; null means decryption failed, and the code
     * request stops there.
     */
    private String randomKey;
    /**
     * Started just before an SMS code is requested; a failed send and onDestroy both cancel it.
     */
    private com.pritatia.iafc.common.utils.CountdownTimer countdownTimer;
    /**
     * True selects the SMS path; false switches the button label, the empty and length messages
     * and the request to InviteCodeTask.
     */
    private boolean useVerifyCode = true;
    /**
     * Comes from the extra that startForResult sets; it decides whether a successful login returns
     * a result or opens the home page.
     */
    private boolean needLogin;

    /**
     * Time in milliseconds of the last accepted submit; starting at 0 lets the first submit
     * through the 3000 ms gate.
     */
    private long lastSubmitTime = 0;

    @Override
    public final String getTitleText() {
        return "注册";
    }

    @Override
    protected final Object provideContentView() {
        return R.layout.register;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new RegisterHandler(this);
    /**
     * Counts consecutive null replies and resets to 0 on any non-null one; a retry is posted only
     * while it is below 5, so nulls 1 to 4 schedule a retry and the fifth does not.
     */
    private int retryCount = 0;
    RegisterTask registerTask;
    SendVerifyCodeTask sendVerifyCodeTask;

    void requestRandomCode() {
        String phoneNumber = phone_et.getText().toString().trim();
        // The phone is read here on the UI thread and reaches the task as params[0]; the task runs
        // on the shared pool set in initTopBar.
        randomCodeTask = new RandomCodeTask(this);
        randomCodeTask.executeOnExecutor(executor, phoneNumber);
    }

    // Shows the privacy policy in a WebView dialog at 60% of the screen height
    void showPolicyDialog() {
        // The raw resource is read synchronously on the UI thread before the dialog is built.
        String policy = readPolicy(this);
        com.pritatia.iafc.common.utils.DialogUtils.dismissDialogs(mDialog);
        // Index 1 of the screen size is the height; a 2000 px screen gives a 1200 px tall WebView.
        int screenHeight = com.pritatia.iafc.common.utils.DialogUtils.getScreenSize(this)[1];
        WebView webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.6)));
        webView.loadDataWithBaseURL("about:blank", policy, "text/html", "UTF-8", null);
        mDialog = com.pritatia.iafc.common.utils.DialogUtils.createDialog(this, webView, R.string.reg_agreement_item,
                R.string.sure, new com.pritatia.iafc.common.utils.DismissClickListener(), -1, null);
    }

    /**
     * Request code 9 pairs with LoginTask's setResult(9); the needLogin extra makes LoginTask
     * return to the caller instead of opening the home page.
     */
    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("needLogin", true);
        activity.startActivityForResult(intent, 9);
    }

    @Override
    public final void initTopBar() {
        super.initTopBar();
        mContext = this;
        // The shared pool used by every executeOnExecutor call here; RegisterTask instead goes
        // through execute().
        executor = com.pritatia.iafc.http.MetroApiImpl.getThreadPool();
        countdownTimer = new com.pritatia.iafc.common.utils.CountdownTimer();
        countdownTimer.listener = new CheckCodeCountDownListener(this);
        needLogin = getIntent().getBooleanExtra("needLogin",false);
        dialogHelper = new com.pritatia.iafc.common.utils.CaptchaDialogBuilder(this);
        // The captcha dialog reports back through this callback object, which holds the activity.
        dialogHelper.listener = new RegisterDialogCallback(this);

    }

    @Override
    protected final void onResumeExtra() {
        super.onResumeExtra();

        agreementText.setText(Html.fromHtml(com.pritatia.iafc.common.utils.AppHelper.getHtmlTitleA()));
        agreementText.setOnClickListener(new ResendClickListener(this));

        agreement.setOnClickListener(new AgreementToggleClickListener(this));

        phone_et.addTextChangedListener(new PhoneTextWatcher(this));

        mCheckCodeText.addTextChangedListener(new PasswordResetWatcher(this));

        pwd_et.addTextChangedListener(new RegisterInputWatcher(this));

        // Refreshed on each resume, so later requests send the current device id.
        imei = com.pritatia.iafc.common.utils.DeviceUtils.getImei(mContext);

        // With invite codes, the same button and code field are relabelled instead of using
        // separate views.
        if (!useVerifyCode) {
            mCheckCodeBtn.setText("获取邀请码");
        }

        // The keyboard task runs 300 ms later on a Timer thread, not the UI thread.
        new Timer().schedule(new ShowKeyboardTask(this), 300);
    }

    @OnClick(R.id.getCheckCode_btn)
    public void onGetCheckCodeClick() {
        // Both buttons build a new slide-captcha dialog on each tap.
        dialogHelper.build().setTitle("滑动验证").show();
    }

    @OnClick(R.id.scroll_vertify)
    public void onScrollVertifyClick() {
        dialogHelper.build().setTitle("滑动验证").show();
    }

    @OnClick(R.id.submit_register_btn)
    public void onSubmitRegisterClick() {
        // Checked up front so nothing is read or validated until the policy is accepted.
        if(!privacyAgreed) {
            Toast.makeText(mContext,"请先同意用户隐私政策!",Toast.LENGTH_SHORT).show();
            return;
        }
        com.pritatia.iafc.common.utils.AppHelper.hideKeyboard(this);
        phone = phone_et.getText().toString().trim();
        // The pattern needs a 1 followed by exactly ten digits, eleven in all; "10000000000"
        // matches, "2000000000" does not.
        if(!phone.matches("1\\d{10}")){
            ToastUtil.showToast(getApplicationContext(),"请输入正确的手机号");
        }
        // showToastIfEmpty is used as a go-ahead: a true result lets the nested checks continue,
        // while false returns, as the checks below show.
        if (com.pritatia.iafc.common.utils.EmptyInputToast.showToastIfEmpty(this, phone, R.string.phone_not_empty)) {
            password = pwd_et.getText().toString().trim();
            String checkCode = mCheckCodeText.getText().toString().trim();
            if (com.pritatia.iafc.common.utils.EmptyInputToast.showToastIfEmpty(this, password, R.string.password_not_empty)) {
                // Lengths 8 to 15 are accepted inclusive, so 7 characters are rejected and 15 pass
                // on to the strength check.
                if (password.length() < 8 || password.length() > 15) {
                    Toast toast;
                    toast = Toast.makeText(this, "请输入8到15位含大写、小写字母、数字新密码", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 500);
                    toast.show();
                    return;
                }
                if (!com.pritatia.iafc.common.utils.AppHelper.isStrongPassword(password)) {
                    Toast toast;
                    toast = Toast.makeText(this, "请输入8到15位含大写、小写字母、数字新密码", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 500);
                    toast.show();
                    return;
                }
                // The code must be non-empty and at least 4 characters in either mode; only the
                // messages differ.
                if (useVerifyCode) {
                    if (!com.pritatia.iafc.common.utils.EmptyInputToast.showToastIfEmpty(this, checkCode, R.string.code_not_empty)) {
                        return;
                    }

                    if (checkCode.length() < 4) {
                        Toast.makeText(this, "验证码不正确", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (!com.pritatia.iafc.common.utils.EmptyInputToast.showToastIfEmpty(this, checkCode, R.string.invite_code_not_empty)) {
                        return;
                    }

                    if (checkCode.length() < 4) {
                        Toast.makeText(this, "邀请码不正确", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (!com.pritatia.iafc.common.utils.AppHelper.isNetworkAvailable(this)) {
                    Toast.makeText(mContext, "网络连接不可用,无法注册!", Toast.LENGTH_SHORT).show();
                } else if(!privacyAgreed) {
                    Toast.makeText(mContext, "请先同意用户隐私政策!", Toast.LENGTH_SHORT).show();
                } else {
                    // Math.abs also keeps the 3000 ms gate working if the clock moves backwards
                    // between taps.
                    long nowTime = Calendar.getInstance().getTimeInMillis();
                    if (Math.abs(nowTime - lastSubmitTime) > 3000) {
                        // Any earlier registration is cancelled before the stamp and the new task
                        // are set.
                        com.zenvavio.yoda.util.AsyncTaskUtils.cancelTask(registerTask);
                        lastSubmitTime = nowTime;
                        // Only the md5 hash leaves the device; it becomes params[1] of the task.
                        password = com.pritatia.iafc.common.utils.AppHelper.md5(password);
                        registerTask = new RegisterTask(this);
                        registerTask.execute(phone, password, checkCode);
                    } else {
                        Toast.makeText(this, "正在连接后台服务器，请稍候!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The pending send-code and registration tasks are cancelled through AsyncTaskUtils when
        // the screen pauses.
        com.zenvavio.yoda.util.AsyncTaskUtils.cancelTask(sendVerifyCodeTask);
        com.zenvavio.yoda.util.AsyncTaskUtils.cancelTask(registerTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (countdownTimer != null) {
            // The countdown is cancelled when the activity goes away.
            countdownTimer.cancel();
        }
    }

    /**
     * Requests an SMS code for params[0]; on failure it rolls the UI back so the user can ask
     * again.
     */
    final class SendVerifyCodeTask extends AsyncTask<String, Void, ApiResponse> {
        private final String channel = "12";
        private final String appType = "APP";
        private com.pritatia.iafc.http.TransitApi apiClient;
        private Context context;

        public SendVerifyCodeTask(Context context) {
            this.context = context;
            this.apiClient = com.pritatia.iafc.http.MetroApiImpl.getInstance(context);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            RegisterActivity.this.startLoading();
        }

        @Override
        protected final ApiResponse doInBackground(String... params) {
            return sendVerifyCode(params);
        }

        @Override
        protected final void onPostExecute(ApiResponse result) {
            super.onPostExecute(result);
            RegisterActivity.this.stopLoading();
            // A null reply comes from an IOException in the background call; nothing is shown and
            // the countdown keeps running.
            if (result != null) {
                if (ApiRequest.handleResponse(context, result)) {
                    Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT).show();
                } else {
                    // A rejected send stops the countdown and re-enables the button with a resend
                    // label before showing the server message.
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }

                    if (mCheckCodeBtn != null) {
                        mCheckCodeBtn.setText("重获验证码");
                        mCheckCodeBtn.setEnabled(true);
                    }
                    Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * The IOException is only printed, so a network failure reaches onPostExecute as null.
         */
        private ApiResponse<Void> sendVerifyCode(String... params) {
            ApiResponse<Void> result = null;
            try {
                result = apiClient.deleteCard(context,params[0],"01");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Fetches the encrypted random value for a phone number and, on success, starts the matching
     * code request.
     */
    final class RandomCodeTask extends AsyncTask<String, Void, ApiResponse<User>> {
        private com.pritatia.iafc.http.TransitApi apiClient;
        private Context context;
        public RandomCodeTask(Context context) {
            this.context = context;
            apiClient = com.pritatia.iafc.http.MetroApiImpl.getInstance(context);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            com.pritatia.iafc.common.utils.LogUtils.logError("Log", "onPreExecute");
            RegisterActivity.this.startLoading();
        }

        @Override
        protected final ApiResponse<User> doInBackground(String... params) {
            return requestRandom(params);
        }

        @Override
        protected final void onPostExecute(ApiResponse<User> result) {
            super.onPostExecute(result);
            RegisterActivity.this.stopLoading();
            // Null means the background call threw; a retry is scheduled through the handler
            // rather than repeated here.
            if (result == null) {
                RegisterActivity.this.retryCount++;

                if (RegisterActivity.this.retryCount < 5) {
                    final Message reqMsg = new Message();
                    reqMsg.what = 3;

                    mHandler.sendEmptyMessageDelayed(3, 1000);
                }
            } else {
                RegisterActivity.this.retryCount = 0;

                // The user is taken before the success check, and a reply without an object ends
                // the flow silently.
                user = result.getObject();
                if (user == null) return;
                if (ApiRequest.handleResponse(context, result)) {
                    String randomBC = user.getRandom();
                    Log.i("wjfLog","randomBC="+randomBC);
                    // decryptRandom returns null on any exception, which stops the flow on the
                    // next line.
                    randomKey = decryptRandom(randomBC);
                    Log.i("wjfLog","random="+randomKey);
                    if(randomKey == null) return;
                    // The phone is read again from the field at reply time, so a number edited
                    // meanwhile is the one that gets the code.
                    phone = phone_et.getText().toString().trim();
                    if (com.pritatia.iafc.common.utils.EmptyInputToast.showToastIfEmpty(RegisterActivity.this, phone, R.string.phone_not_empty)) {
                        if (phone.length() == 11) {
                            if (!phone.toString().matches("1\\d{10}")) {
                                ToastUtil.showToast(getApplicationContext(),"请输入正确的手机号");
                            } else {
                                // The countdown starts before the send request, and
                                // SendVerifyCodeTask cancels it if the send fails.
                                if (useVerifyCode) {
                                    countdownTimer.start();

                                    com.zenvavio.yoda.util.AsyncTaskUtils.cancelTask(sendVerifyCodeTask);
                                    sendVerifyCodeTask = new SendVerifyCodeTask(RegisterActivity.this);
                                    sendVerifyCodeTask.executeOnExecutor(executor, phone);
                                } else {
                                    com.zenvavio.yoda.util.AsyncTaskUtils.cancelTask(inviteCodeTask);
                                    inviteCodeTask = new InviteCodeTask(RegisterActivity.this);
                                    // The invite request carries the phone and the device id read
                                    // on resume.
                                    inviteCodeTask.executeOnExecutor(executor, phone, imei);
                                }
                            }
                        } else {
                            ToastUtil.showToast(getApplicationContext(),"请输入正确的手机号");
                        }
                    }

                }
            }
        }

        /**
         * Sends the phone number as the only argument; an IOException yields null.
         */
        private ApiResponse<User> requestRandom(String... params) {
            ApiResponse<User> result = null;
            try {
                result = apiClient.queryUserByToken(context, params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    ExecutorService executor;

    RandomCodeTask randomCodeTask;

    /**
     * Requests an invite code for a phone and device id; its reply is passed to handleResponse,
     * and nothing else is shown.
     */
    final class InviteCodeTask extends AsyncTask<String, Void, ApiResponse<Void>> {
        private com.pritatia.iafc.http.TransitApi apiClient;
        private Context context;


        public InviteCodeTask(Context context) {
            this.context = context;
            apiClient = com.pritatia.iafc.http.MetroApiImpl.getInstance(context);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            RegisterActivity.this.startLoading();
        }

        @Override
        protected final ApiResponse<Void> doInBackground(String... params) {
            return sendInviteCode(params);
        }

        @Override
        protected final void onPostExecute(ApiResponse<Void> result) {
            super.onPostExecute(result);
            RegisterActivity.this.stopLoading();
            if (result != null) {
                ApiRequest.handleResponse(context, result);
            }
        }

        private ApiResponse<Void> sendInviteCode(String... params) {
            ApiResponse<Void> result = null;
            try {
                // params[0] is the phone and params[1] the device id.
                result = apiClient.refundOrder(context, params[0], params[1]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    InviteCodeTask inviteCodeTask;

    /**
     * Sends the registration and, on success, logs in with the same credentials.
     */
    final class RegisterTask extends AsyncTask<String, Void, ApiResponse<User>> {
        private final String channel = "12";
        private final String appType = "APP";
        private com.pritatia.iafc.http.TransitApi apiClient;
        private Context context;
        // phone and md5 password as registered; a later tap rewrites the activity's fields
        private String[] registered;

        public RegisterTask(Context context) {
            this.context = context;
            this.apiClient = com.pritatia.iafc.http.MetroApiImpl.getInstance(context);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            RegisterActivity.this.startLoading();
        }

        @Override
        protected final ApiResponse<User> doInBackground(String... params) {
            // Kept here because the activity's phone and password fields can be overwritten by a
            // later tap before this task finishes.
            registered = params;
            return register(params);
        }

        @Override
        protected final void onPostExecute(ApiResponse<User> result) {
            super.onPostExecute(result);
            RegisterActivity.this.stopLoading();
            if (result != null) {
                User user = result.getObject();
                // On success any earlier login task is cancelled and a new one gets the registered
                // phone, hash, current device id and device info, in that order.
                if (ApiRequest.handleResponse(context, result)) {
                    Toast.makeText(mContext, "注册成功", Toast.LENGTH_SHORT).show();
                    com.zenvavio.yoda.util.AsyncTaskUtils.cancelTask(loginTask);
                    Log.i("Log","DeviceUtil.getImei(mContext)="+com.pritatia.iafc.common.utils.DeviceUtils.getImei(mContext)+",InfoUtil.getInfo()="+com.pritatia.iafc.common.utils.DeviceInfoUtils.getInfo());
                    loginTask = new LoginTask(mContext);
                    if (loginTask != null) {
                        loginTask.executeOnExecutor(executor, registered[0], registered[1], com.pritatia.iafc.common.utils.DeviceUtils.getImei(mContext), com.pritatia.iafc.common.utils.DeviceInfoUtils.getInfo());
                    }
                } else {
                    Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        private ApiResponse<User> register(String... params) {
            ApiResponse<User> result = null;
            try {
                // Arguments are phone, md5 hash, the device id from resume, a fixed "12", an empty
                // string and the code.
                result = apiClient.registerUser(context, params[0], params[1],imei,"12","",params[2]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Logs in after registration, saves the user and leaves the screen.
     */
    final class LoginTask extends AsyncTask<String, Void, ApiResponse<User>> {
        private com.pritatia.iafc.http.TransitApi apiClient;
        private Context context;

        public LoginTask(Context context) {
            this.context = context;
            this.apiClient = com.pritatia.iafc.http.MetroApiImpl.getInstance(context);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            RegisterActivity.this.startLoading();
        }

        @Override
        protected final ApiResponse<User> doInBackground(String... params) {
            return login(params);
        }

        @Override
        protected final void onPostExecute(ApiResponse<User> result) {
            super.onPostExecute(result);
            RegisterActivity.this.stopLoading();
            com.pritatia.iafc.common.utils.LogUtils.logError("Log","onPostExecute,result  = "+result);
            if (result != null) {
                // The activity's user is replaced by the login reply before the success check, so
                // a failed login also overwrites it.
                user = result.getObject();
                if (ApiRequest.handleResponse(context, result)) {
                    // The user is stored locally and then the session is marked with the user id;
                    // both run before the screen closes.
                    com.pritatia.iafc.common.utils.DeviceUtils.saveUser(context, user);
                    com.pritatia.iafc.mpaasapi.UserSessionManager.updateUser(user.getUser_id(), true);
                    // Callers from startForResult get result 9; other entries go to the home page.
                    // Either way the activity finishes.
                    if(needLogin) {
                        setResult(9);
                    } else {
                        startActivity(new Intent(mContext, HomePageActivity.class));
                    }
                    RegisterActivity.this.finish();
                } else {
                    Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        private ApiResponse<User> login(String... params) {
            ApiResponse<User> result = null;
            try {
                // Arguments are phone, hash, the device id field, the device id passed from
                // RegisterTask, and device info.
                result = apiClient.bindUser(context, params[0], params[1], imei,params[2],params[3]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Reads the whole raw policy resource as UTF-8 text for the WebView, returning "" if reading
     * fails.
     */
    static String readPolicy(Context mContext) {
        String policyJson = "";
        InputStream is = null;
        try {
            is = mContext.getResources().openRawResource(R.raw.policy);
            // A 65536-character buffer is filled repeatedly; a resource larger than this takes
            // several passes of the loop.
            final char[] buffer = new char[0x10000];
            StringBuilder out = new StringBuilder();
            Reader in = new InputStreamReader(is, "utf-8");
            int read;
            do {
                read = in.read(buffer, 0, buffer.length);
                // Only positive counts are appended, so a zero-length read adds nothing and does
                // not end the loop.
                if (read > 0) {
                    out.append(buffer, 0, read);
                }
            } while (read >= 0);

            // Assigned only after the full read, so an IOException part way returns "" rather than
            // partial text.
            policyJson
                    = out.toString();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed even after a failed read; a failed close is only printed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return policyJson;
    }

    /**
     * SM4 in ECB mode with a fixed key and UTF-8 decoding; any exception is printed and null is
     * returned.
     */
    private static String decryptRandom(String randomBC) {
        String json1 = null;
        try {
            json1 = SM4Utils.decryptEcb("SM4_KEY_PLACEHOLDER",randomBC,"UTF-8");
            Log.i("wjfLog","json1="+json1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json1;
    }
}
