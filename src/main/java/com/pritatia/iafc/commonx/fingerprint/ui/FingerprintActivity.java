/*
 * Offers to turn on fingerprint login for the current user. On start it copies the session token,
 * user id and phone number into ticket settings under sp_fingerprint_* keys, and this screen and
 * the login screen read those copies later in place of the live session. If fingerprint is
 * unavailable or already on for that uid, the screen finishes; otherwise a prompt appears 300 ms
 * later. Accepting the prompt, or tapping the icon, generates a key and starts listening. A match
 * runs the bind request on a pool thread. When the reply code is "00000" it marks the uid as
 * enabled, stores the system fingerprint info, sets the gesture setting to "0" and closes.
 */
package com.pritatia.iafc.commonx.fingerprint.ui;

import com.pritatia.iafc.common.utils.DeviceUtils;
import android.os.Handler;
import android.security.keystore.KeyProperties;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatia.iafc.commonx.R;
import com.pritatia.iafc.commonx.base.BaseActivity;
import com.pritatia.iafc.commonx.fingerprint.FingerprintHelper;
import com.pritatia.iafc.commonx.fingerprint.FingerprintUtil;
import com.pritatia.iafc.commonx.fingerprint.entity.FingerprintBindResponse;
import com.pritatia.iafc.commonx.fingerprint.widget.FingerprintVerifyDialog;
import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.common.utils.AlertDialogBuilder;

import com.pritatia.iafc.commonx.util.GsonUtil;
import app.infosec.util.SecureHttpClient;
import app.infosec.util.LogUtil;
import app.infosec.util.Md5Util;
import app.infosec.util.PrefsUtil;
import app.infosec.util.ToastUtil;
import com.pritatia.iafc.commonx.base.BaseContract.BasePresenter;
import app.executor.SchedulerTransformers;

import io.reactivex.observers.DisposableObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Set as the helper's callback in initData, so the four onAuthentication methods below receive the
 * outcome of authenticate().
 */
public class FingerprintActivity extends BaseActivity implements FingerprintHelper.SimpleAuthenticationCallback {

    public FingerprintHelper mFingerprintHelper;
    public FingerprintVerifyDialog mFingerprintVerifyDialog;
    public TextView mSkip;
    public ImageView mFingerprint;
    /**
     * Fingerprint-login flag for the stored uid: "0" means off and "1" means on. The delayed
     * prompt reads it, and a successful bind sets it to "1".
     */
    public String mOpen = "0";

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_fingerprint;
    }

    @Override
    public void initData() {
        // 1. 存入临时变量
        PrefsUtil.putTicketSetting(this, "sp_fingerprint_token", PrefsUtil.getToken(this));
        // uploadFingerprintInfo and the login screen read these copies later, and the uid copy has
        // to exist before mOpen is looked up below.
        PrefsUtil.putTicketSetting(this, "sp_fingerprint_uid", PrefsUtil.getUserId(this));
        PrefsUtil.putTicketSetting(this, "sp_fingerprint_tele_no", PrefsUtil.getTeleNumber(this));

        // The helper comes from getInstance and is pointed at this activity, so authentication
        // results arrive in the callbacks below.
        mFingerprintHelper = FingerprintHelper.getInstance();
        mFingerprintHelper.init(getApplicationContext());
        mFingerprintHelper.setCallback(this);

        LogUtil.log("xdq", "" + mFingerprintHelper.checkFingerprintAvailable(getApplicationContext()));
        // finish() only asks for the screen to close, so the lines below still run; this is why
        // the delayed prompt repeats the availability check before it shows.
        if (mFingerprintHelper.checkFingerprintAvailable(getApplicationContext()) != 1) {
            finish();
        }

        // The setting is keyed by the uid copy stored above and falls back to "0" when nothing was
        // saved for that user.
        mOpen = PrefsUtil.getFingerprintSetting(getApplicationContext(), PrefsUtil.getTicketSetting(getApplicationContext(), "sp_fingerprint_uid", ""), "0");

        if (mOpen.equals("1")) { // 指纹登录已开启
            finish();
        } else {
            // The prompt is posted 300 ms later on this thread's looper. The runnable tests
            // availability and mOpen again at that moment, so if the flag has turned "1" by then,
            // the prompt is not shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mFingerprintHelper.checkFingerprintAvailable(FingerprintActivity.this.getApplicationContext()) == 1
                            && "0".equals(mOpen)) {
                        showOpenFingerprintLoginDialog();
                    }
                }
            }, 300);//延迟启动

            // Click listeners are attached only on this branch, so when the feature is already on,
            // skip and the icon get no handlers before the screen closes.
            initListener();
        }
    }

    @Override
    public void initView() {
        mFingerprintVerifyDialog = new FingerprintVerifyDialog(this).builder();
        // initListener uses mSkip and mFingerprint directly, so these lookups must have run before
        // initData reaches it.
        mSkip = (TextView) findViewById(R.id.tv_skip);
        mFingerprint = (ImageView) findViewById(R.id.iv_fingerprint);
    }

    private void initListener() {
        mSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mFingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFingerprintLogin();
            }
        });
    }


    private void showOpenFingerprintLoginDialog() {
        // Cancel has an empty handler, so the user can still start binding from the fingerprint
        // icon or leave through skip.
        new AlertDialogBuilder(this).builder()
                .setTitle("温馨提示")
                .setMessage("您的设备支持指纹登录,是否现在开启?")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFingerprintLogin();
                    }
                })
                .show();
    }

    private void openFingerprintLogin() {
        // Every bind attempt generates a key first, then sets the helper to encrypt mode and
        // starts listening. The verify dialog shows afterwards, and its cancel button stops the
        // listening.
        mFingerprintHelper.generateKey();
        mFingerprintHelper.setPurpose(KeyProperties.PURPOSE_ENCRYPT);
        mFingerprintHelper.authenticate();


        mFingerprintVerifyDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFingerprintHelper.stopAuthenticate();
            }
        }).show();

    }


    /**
     * 发送绑定请求
     */
    private void uploadFingerprintInfo() {
        Observable.create(new ObservableOnSubscribe<BaseResponse<FingerprintBindResponse>>() {
            @Override
            public void subscribe(ObservableEmitter<BaseResponse<FingerprintBindResponse>> emitter) throws Exception {
                try {
                    // The fingerprint id is the device id joined to the stored uid and then hashed
                    // by md5Finger; for example, device id "abc" and uid "42" hash "abc42". The
                    // login screen builds the same value, so both must stay in step.
                    String finger = DeviceUtils.getDeviceId(getApplicationContext()) + PrefsUtil.getTicketSetting(getApplicationContext(), "sp_fingerprint_uid", "");
                    String md5 = Md5Util.md5Finger(finger);
                    // Values are appended as read, giving a body like
                    // user_id=42&finger_print=<hash>&token=<token>; the uid and token come from
                    // the copies made in initData.
                    String sb = "user_id=" +
                            PrefsUtil.getTicketSetting(getApplicationContext(), "sp_fingerprint_uid", "") +
                            "&finger_print=" +
                            md5 +
                            "&token=" +
                            PrefsUtil.getTicketSetting(getApplicationContext(), "sp_fingerprint_token", "");
                    String respondBody = SecureHttpClient.postFormAlternate(getApplicationContext(), "/zhdt/IAFC_Metro_App_Account/metroAppUserAction_uploadFingerInfo", sb);
                    BaseResponse<FingerprintBindResponse> response = GsonUtil.parseBaseResponse(respondBody, FingerprintBindResponse.class);
                    // A null parse becomes an error, so the observer receives either one response
                    // followed by completion, or a single onError.
                    if (response != null) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new IllegalStateException("empty response"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        })
                .compose(SchedulerTransformers.subscribeOnPoolTransformer())
                .subscribe(new DisposableObserver<BaseResponse<FingerprintBindResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.log("xdq", "绑定接口异常", e);
                        if (mFingerprintVerifyDialog != null) mFingerprintVerifyDialog.dismiss();
                        ToastUtil.showToast(FingerprintActivity.this, "指纹登录开启失败");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(BaseResponse<FingerprintBindResponse> fingerprintBindResponseBaseResponse) {
                        if (mFingerprintVerifyDialog != null) mFingerprintVerifyDialog.dismiss();
                        // Only rtCode "00000" counts as success; any other code shows the failure
                        // toast and leaves the screen open for another try.
                        if ("00000".equals(fingerprintBindResponseBaseResponse.getRtCode())) { // 绑定成功
                            // Writing "1" for this uid makes initData finish at once on later
                            // visits. The login screen reads the same key and resets it to "0"
                            // when it detects a change or gets a rejection.
                            PrefsUtil.putFingerprintSetting(getApplicationContext(), PrefsUtil.getTicketSetting(getApplicationContext(), "sp_fingerprint_uid", ""), "1");
                            ToastUtil.showToast(FingerprintActivity.this, "指纹登录已开启");
                            mOpen = "1";
                            // 保留本地指纹信息
                            PrefsUtil.putTicketSetting(getApplicationContext(), "sp_local_fingerprint_info", FingerprintUtil.getFingerprintInfoString(getApplicationContext()));

                            // When fingerprint login is turned on, the gesture setting for the
                            // same uid is set to "0".
                            PrefsUtil.putGestureSetting(
                                    getApplicationContext(),
                                    PrefsUtil.getTicketSetting(getApplicationContext(), "sp_fingerprint_uid", ""),
                                    "0"
                            );
                            finish();
                        } else { // 绑定失败
                            ToastUtil.showToast(FingerprintActivity.this, "指纹登录开启失败");
                        }
                    }
                });


    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // Errors close the dialog and show the system's text, while a plain mismatch below leaves
        // the dialog open so the user can try again.
        if (mFingerprintVerifyDialog != null) mFingerprintVerifyDialog.dismiss();
        ToastUtil.showToast(FingerprintActivity.this, errString.toString());
    }

    @Override
    public void onAuthenticationFail() {
        ToastUtil.showToast(FingerprintActivity.this, "指纹不匹配");
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        ToastUtil.showToast(FingerprintActivity.this, helpString.toString());

    }

    @Override
    public void onAuthenticationSucceeded(String value) {
        LogUtil.log("xdq", "指纹验证成功");
        // The value from the helper is not used; the bind request is built only from the stored
        // uid and token.
        uploadFingerprintInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Listening stops whenever the screen leaves the foreground, so a pending authentication
        // does not go on in the background.
        if (mFingerprintHelper != null)
            mFingerprintHelper.stopAuthenticate();
    }

    /**
     * Back does nothing, so the ways out are skip, a successful bind, or the early finishes in
     * initData.
     */
    @Override
    public void onBackPressed() {

    }


}
