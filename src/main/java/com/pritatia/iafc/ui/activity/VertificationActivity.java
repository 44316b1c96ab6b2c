/*
 * Shows a security prompt built from the launching intent's extras, collects a code from a
 * VerificationCodeView, and submits it with the user id through an AuthActionRouter. Callers
 * launch it with start or startWithUser, which store userId, name and the request code under the
 * keys that initTopBar reads back. The AuthView callbacks end the screen. Success finishes with
 * result code 10 and isVertify true. Failure shows a dialog whose confirm button finishes with
 * code 10 and isVertify false. The code field is the state shared between the code listener and
 * the submit button.
 */
package com.pritatia.iafc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.common.core.VerificationCodeView;
import com.pritatia.iafc.greendao.entity.User;

import com.pritatia.iafc.common.utils.AlertDialogBuilder;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.auth.AuthActionRouter;
import app.net.task.RealNameVerifyPresenter;
import com.pritatia.iafc.auth.contract.AuthView;

public class VertificationActivity extends BaseActivity implements AuthView, VerificationCodeView.CodeListener {

    public String userName;
    /**
     * Set only in onCodeComplete, so it stays null until the view reports a full code; the submit
     * check relies on that.
     */
    public String code;
    public String userId;
    public VerificationCodeView codeView;
    public AuthActionRouter presenter;
    public TextView titleView;
    public String tipText;
    public Button submitButton;
    /**
     * Read from the launching intent and is -1 when the extra is absent; the value 11 also
     * triggers DeviceUtils.onVerifyStart in initTopBar.
     */
    public int requestCode;

    @Override
    public Object provideContentView() {
        return R.layout.vertification;
    }

    @Override
    public String getTitleText() {
        return "安全验证";
    }

    @Override
    public void initView() {

        codeView = (VerificationCodeView) findViewById(R.id.verificationcodeview2);
        codeView.setOnCodeFinishListener(this);
        titleView = (TextView) findViewById(R.id.vertification_title);
        submitButton = (Button) findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("appLog", "userId=" + userId);
                // A code that was never completed is still null here, so partial input in the view
                // is rejected with a toast instead of being submitted.
                if (TextUtils.isEmpty(code)) {

                    Toast.makeText(VertificationActivity.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A new router is built on every accepted click, and its result comes back through
                // onSuccess or onFailure on this activity.
                presenter = new AuthActionRouter(VertificationActivity.this, "VertifyRealNameVerify");
                presenter.start(new RealNameVerifyPresenter.RealNameVerifyParams(VertificationActivity.this, userId, code));
            }
        });
    }

    public static void start(Activity context, int requestCode, String userId, String name) {

        Intent intent = new Intent(context, VertificationActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("name", name);
        // The key "reqestCode" must stay identical to the one initTopBar reads, or the request
        // code falls back to -1.
        intent.putExtra("reqestCode", requestCode);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Puts the same extras as start but takes them from the User entity, so user must be non-null.
     */
    public static void startWithUser(Activity context, int requestCode, User user) {

        Intent intent = new Intent(context, VertificationActivity.class);
        intent.putExtra("userId", user.getUser_id());
        intent.putExtra("name", user.getName());
        intent.putExtra("reqestCode", requestCode);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSuccess(String extra, Object data) {

        Toast.makeText(VertificationActivity.this, "认证成功！", Toast.LENGTH_SHORT).show();
        // Reuses the launching intent as result data, so the caller gets its original extras plus
        // isVertify.
        Intent intent = getIntent();
        intent.putExtra("isVertify", true);
        setResult(10, intent);
        finish();
    }

    @Override
    public void onFailure(String method, String errorMessage) {
        showFailDialog();
    }

    /**
     * The activity stays open until confirm is pressed, and only then is the false result set and
     * the screen finished.
     */
    public void showFailDialog(){

        final AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.builder();
        dialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent it = getIntent();
                it.putExtra("isVertify",false);
                setResult(10,it);
                finish();
            }
        });
        dialog.setTitle("验证失败");
        dialog.setMessage("您未通过实名信息认证，如不是您本人信息请拨打客服电话000-12345进行处理。");
        dialog.show();
    }

    @Override
    public void onCodeChanged(View v, String content) {
        if (v == codeView) {
            Log.i("appLog", "onTextChange");
        }
    }

    @Override
    public void onCodeComplete(View v, String content) {
        // Only completion stores the code; onCodeChanged just logs, so edits after completion
        // leave the stored value unchanged until the view completes again.
        if (v == codeView) {
            Log.i("appLog", "onComplete");
            code = content;
        }
    }

    @Override
    public void initTopBar() {
        super.initTopBar();
        // Writes to titleView, so initView must already have run; these extras come from start or
        // startWithUser.
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("name");
        requestCode = getIntent().getIntExtra("reqestCode", -1);
        // With no name, for example when start was given null, the prompt leaves out the name
        // prefix.
        if (TextUtils.isEmpty(userName)) {

            tipText = "　　" + "由于您近期未登录使用，为进一步保护您的账号安全，本次登录需输入实名登记身份信息后6位进行安全验证。";
        } else {
            tipText = "　　" + userName + ",由于您近期未登录使用，为进一步保护您的账号安全，本次登录需输入实名登记身份信息后6位进行安全验证。";
        }
        titleView.setText(tipText);
        if (11 == requestCode) {
            DeviceUtils.onVerifyStart(this);
        }
    }
}
