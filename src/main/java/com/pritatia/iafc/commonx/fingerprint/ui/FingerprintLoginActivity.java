/*
 * Logs a user in by fingerprint. Shortly after start, and on each icon tap, it checks that the
 * system's enrolled fingerprints have not changed, then has the shared FingerprintHelper listen
 * while a verify dialog shows. A match triggers doLogin, which posts the device-and-uid hash,
 * device details and the stored phone number on a pool thread. It parses the JSON reply by hand
 * into a FingerprintLoginResponse. On "00000" it writes each non-empty field into default shared
 * preferences and sets the UserIdManager id. Success and back both return GOTO_LOGIN, success
 * adding needVertify when login_type or login_flag is "1"; a rejection turns fingerprint login off
 * for the uid.
 */
package com.pritatia.iafc.commonx.fingerprint.ui;

import com.pritatia.iafc.common.utils.DeviceUtils;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatia.iafc.commonx.R;
import com.pritatia.iafc.commonx.base.BaseActivity;
import com.pritatia.iafc.commonx.fingerprint.FingerprintHelper;
import com.pritatia.iafc.commonx.fingerprint.FingerprintUtil;
import com.pritatia.iafc.commonx.fingerprint.entity.FingerprintLoginResponse;
import com.pritatia.iafc.commonx.fingerprint.widget.FingerprintVerifyDialog;
import com.pritatia.iafc.commonx.network.BaseResponse;

import app.infosec.util.SecureHttpClient;
import app.infosec.util.LogUtil;
import app.infosec.util.Md5Util;
import app.infosec.util.PrefsUtil;
import app.infosec.util.ToastUtil;
import app.mpaas.core.UserIdManager;
import com.pritatia.iafc.commonx.base.BaseContract.BasePresenter;
import app.executor.SchedulerTransformers;

import io.reactivex.observers.DisposableObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * The helper's results arrive here through setCallback in initData; a successful match leads to
 * doLogin.
 */
public class FingerprintLoginActivity extends BaseActivity implements FingerprintHelper.SimpleAuthenticationCallback {
    public FingerprintHelper mFingerprintHelper;
    /**
     * The result code given to the caller on back and on successful login. The more link, a
     * changed enrollment and a rejected login all finish without setting a result.
     */
    public static final int GOTO_LOGIN =9;

    public FingerprintVerifyDialog mFingerprintVerifyDialog;
    public TextView mTvInfo;
    public ImageView mIvFingerprint;

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_fingerprint_login;
    }

    @Override
    public void initData() {
        mFingerprintHelper = FingerprintHelper.getInstance();
        mFingerprintHelper.init(getApplicationContext());
        mFingerprintHelper.setCallback(this);

        // Authentication starts by itself 500 ms later; the icon listener below lets the user
        // start it again after a cancel or an error.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openFingerprintLogin();
            }
        }, 500);

        // This relies on initView having already assigned mIvFingerprint.
        mIvFingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFingerprintLogin();
            }
        });
    }

    @Override
    public void initView() {
        mTvInfo = (TextView) findViewById(R.id.tv_account_info);
        mIvFingerprint = (ImageView) findViewById(R.id.iv_fingerprint_login);


        mFingerprintVerifyDialog = new FingerprintVerifyDialog(this).builder();

        // The more link only closes the screen and sets no result code, unlike back.
        findViewById(R.id.tv_fingerprint_login_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void openFingerprintLogin() {
        // 在开启之前检查指纹信息是否发生变化
        if (FingerprintUtil.isLocalFingerprintInfoChange(getApplicationContext())) {
            ToastUtil.showToast(this, "系统指纹发生变化，请重新设置");
            // A changed enrollment resets the uid's setting to "0", so fingerprint login must be
            // bound again on the bind screen. The screen then closes before any listening starts.
            PrefsUtil.putFingerprintSetting(this, PrefsUtil.getTicketSetting(getApplicationContext(),"sp_fingerprint_uid", ""), "0");
            finish();
            return;
        }

        // The cancel handler is set again on every attempt, and each time it only stops the
        // helper's listening.
        mFingerprintVerifyDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFingerprintHelper.stopAuthenticate();
            }
        });

        // Unlike the bind screen, nothing calls generateKey here; the helper gets only its purpose
        // and then authenticate.
        mFingerprintHelper.setPurpose(KeyProperties.PURPOSE_ENCRYPT);
        mFingerprintHelper.authenticate();
        mFingerprintVerifyDialog.show();
    }


    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // Errors dismiss the dialog and show the system text; mismatches below keep it open for a
        // retry.
        if (mFingerprintVerifyDialog != null) mFingerprintVerifyDialog.dismiss();
        ToastUtil.showToast(FingerprintLoginActivity.this, errString.toString());
    }

    @Override
    public void onAuthenticationFail() {
        ToastUtil.showToast(FingerprintLoginActivity.this, "指纹不匹配");
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        ToastUtil.showToast(FingerprintLoginActivity.this, helpString.toString());
    }

    @Override
    public void onAuthenticationSucceeded(String value) {
        // value is only logged; the login request is built from stored settings, not from it.
        Log.e("xdq", "FingerprintLoginFragment->onAuthenticationSucceeded-> value:" + value);

        doLogin();
    }

    @Override
    public void onBackPressed() {
        // Back always reports GOTO_LOGIN, without the needVertify extra.
        setResult(GOTO_LOGIN);
        finish();
    }

    private void doLogin() {
        Observable.create(new ObservableOnSubscribe<BaseResponse<FingerprintLoginResponse>>() {
            @Override
            public void subscribe(ObservableEmitter<BaseResponse<FingerprintLoginResponse>> emitter) throws Exception {
                // This must equal the hash sent when binding: the device id joined to the uid
                // copy. For example, device id "abc" and uid "42" hash "abc42".
                String finger = DeviceUtils.getDeviceId(getApplicationContext()) + PrefsUtil.getTicketSetting(FingerprintLoginActivity.this.getApplicationContext(), "sp_fingerprint_uid", "");
                String md5_finger = Md5Util.md5Finger(finger);
                String device_info = DeviceUtils.getInfo(getApplicationContext());
                String device_imei = DeviceUtils.getImei(getApplicationContext());
                // The pattern yields 14 digits with no separators, formatted in the device's
                // default time zone.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                String app_sys_time = format.format(new Date(System.currentTimeMillis()));

                StringBuilder sb = new StringBuilder();
                // user_id and tele_no come from the copies the bind screen stores; if a key was
                // never written, its value is an empty string.
                sb.append("user_id=").append(PrefsUtil.getTicketSetting(FingerprintLoginActivity.this.getApplicationContext(), "sp_fingerprint_uid", ""))
                        .append("&finger_print=").append(md5_finger)
                        .append("&device_imei=").append(device_imei)
                        .append("&app_sys_time=").append(app_sys_time)
                        .append("&device_detail=").append(device_info)
                        .append("&tele_no=").append(PrefsUtil.getTicketSetting(FingerprintLoginActivity.this.getApplicationContext(), "sp_fingerprint_tele_no", ""));

                // There is no try here, so exceptions from the request or the JSON parsing leave
                // subscribe, and Observable.create routes them to onError, which shows the failure
                // toast.
                String respondBody = SecureHttpClient.postFormAlternate(getApplicationContext(), "/zhdt/IAFC_Metro_App_Account/metroAppUserAction_loginByFingerPrint", sb.toString());

                // getString throws when rtCode or rtMessage is missing, so a malformed reply
                // reaches onError instead of onNext.
                JSONObject jsonObject = new JSONObject(respondBody);
                BaseResponse<FingerprintLoginResponse> response = new BaseResponse<>();
                FingerprintLoginResponse fingerprintLoginResponse = new FingerprintLoginResponse();
                response.setRtCode(jsonObject.getString("rtCode"));
                response.setRtMessage(jsonObject.getString("rtMessage"));
                // rtData is read only on "00000", and every field there except name is required: a
                // missing one throws into onError. Under any other code the payload stays an empty
                // object.
                if ("00000".equals(response.getRtCode())) {
                    fingerprintLoginResponse.setToken(jsonObject.getJSONObject("rtData").getString("token"));
                    fingerprintLoginResponse.setTele_no(jsonObject.getJSONObject("rtData").getString("tele_no"));
                    fingerprintLoginResponse.setUser_id(jsonObject.getJSONObject("rtData").getString("user_id"));
                    fingerprintLoginResponse.setLogin_flag(jsonObject.getJSONObject("rtData").getString("login_flag"));
                    fingerprintLoginResponse.setNopay_amount(jsonObject.getJSONObject("rtData").getString("nopay_amount"));
                    fingerprintLoginResponse.setNopay_num(jsonObject.getJSONObject("rtData").getString("nopay_num"));
                    fingerprintLoginResponse.setToken_type(jsonObject.getJSONObject("rtData").getString("token_type"));
                    fingerprintLoginResponse.setToken_vouch(jsonObject.getJSONObject("rtData").getString("token_vouch"));
                    fingerprintLoginResponse.setVoucher_id(jsonObject.getJSONObject("rtData").getString("voucher_id"));
                    fingerprintLoginResponse.setLogin_type(jsonObject.getJSONObject("rtData").getString("login_type"));
                    try{
                        // name alone is optional: a missing key is caught here and the field stays
                        // null.
                        fingerprintLoginResponse.setName(jsonObject.getJSONObject("rtData").getString("name"));
                    }catch (Exception e){e.printStackTrace();}

                }
                // The payload is set on both paths, so onNext never receives a null rtData.
                response.setRtData(fingerprintLoginResponse);

                // Exactly one onNext is emitted and onComplete is never signalled, so the
                // observer's work all happens in onNext.
                emitter.onNext(response);
            }
        })
                .compose(SchedulerTransformers.subscribeOnPoolTransformer())
                .subscribe(new DisposableObserver<BaseResponse<FingerprintLoginResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(FingerprintLoginActivity.this, "指纹登录失败");
                        LogUtil.log("xdq", "指纹登录失败",e);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(BaseResponse<FingerprintLoginResponse> fingerprintLoginResponseBaseResponse) {

                        if ("00000".equals(fingerprintLoginResponseBaseResponse.getRtCode())) { // 登录成功

                            FingerprintLoginResponse fingerprintLoginResponse = fingerprintLoginResponseBaseResponse.getRtData();
                            // Each field is written with its own apply() and only when non-empty,
                            // so a blank value leaves whatever the preference already held in
                            // place.
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            LogUtil.log("xdq user", "user_id=" + fingerprintLoginResponse.getUser_id());
                            if (!TextUtils.isEmpty(fingerprintLoginResponse.getNopay_amount())){
                                sharedPreferences.edit().putString("nopay_amount", fingerprintLoginResponse.getNopay_amount()).apply();
                            }
                            if (!TextUtils.isEmpty(fingerprintLoginResponse.getUser_id())){
                                sharedPreferences.edit().putString("user_id", fingerprintLoginResponse.getUser_id()).apply();
                            }
                            if (!TextUtils.isEmpty(fingerprintLoginResponse.getVoucher_id())){
                                sharedPreferences.edit().putString("voucher_id", fingerprintLoginResponse.getVoucher_id()).apply();
                            }
                            if (!TextUtils.isEmpty(fingerprintLoginResponse.getTele_no())){
                                sharedPreferences.edit().putString("tele_no", fingerprintLoginResponse.getTele_no()).apply();
                            }
                            if (!TextUtils.isEmpty(fingerprintLoginResponse.getToken_type())){
                                sharedPreferences.edit().putString("token_type", fingerprintLoginResponse.getToken_type()).apply();
                            }
                            if (!TextUtils.isEmpty(fingerprintLoginResponse.getToken_vouch())){
                                sharedPreferences.edit().putString("token_vouch", fingerprintLoginResponse.getToken_vouch()).apply();
                            }
                            if (!TextUtils.isEmpty(fingerprintLoginResponse.getLogin_flag())){
                                sharedPreferences.edit().putString("login_flag", fingerprintLoginResponse.getLogin_flag()).apply();
                            }
                            if (!TextUtils.isEmpty(fingerprintLoginResponse.getNopay_num())){
                                sharedPreferences.edit().putString("nopay_num", fingerprintLoginResponse.getNopay_num()).apply();
                            }
                            if (!TextUtils.isEmpty(fingerprintLoginResponse.getToken())){
                                sharedPreferences.edit().putString("token", fingerprintLoginResponse.getToken()).apply();
                            }

                            // The dialog is dismissed here only on success; the rejection branch
                            // just finishes the screen.
                            if (mFingerprintVerifyDialog != null)
                                mFingerprintVerifyDialog.dismiss();
                            // 刷新 loginType
                            if (!TextUtils.isEmpty(fingerprintLoginResponse.getLogin_type())){
                                sharedPreferences.edit().putString("login_type", fingerprintLoginResponse.getLogin_type()).apply();
                            }
                            if (!TextUtils.isEmpty(fingerprintLoginResponse.getName())){
                                sharedPreferences.edit().putString("name", fingerprintLoginResponse.getName()).apply();
                            }
                            // UserIdManager gets user_id even when it is empty, unlike the
                            // preference write above, which skips empty values.
                            UserIdManager.setUserId(fingerprintLoginResponse.getUser_id());

                            // Verification is requested when either field equals "1". For example,
                            // type "0" with flag "1" returns needVertify=true, while "0" and "0"
                            // return the plain result with a success toast.
                            if(!"1".equals(fingerprintLoginResponse.getLogin_type()) && !"1".equals(fingerprintLoginResponse.getLogin_flag())){
                                ToastUtil.showToast(FingerprintLoginActivity.this, "指纹登录成功");
                                setResult(GOTO_LOGIN);
                                finish();
                            }else {
                                Intent intent = new Intent();
                                intent.putExtra("needVertify",true);
                                setResult(GOTO_LOGIN,intent);
                                finish();
                            }

                        } else { // 登录失败
                            // A server rejection sets this uid's fingerprint setting to "0", so
                            // the bind screen will offer binding again on its next visit.
                            PrefsUtil.putFingerprintSetting(FingerprintLoginActivity.this, PrefsUtil.getTicketSetting(getApplicationContext(),"sp_fingerprint_uid", ""), "0");
                            ToastUtil.showToast(FingerprintLoginActivity.this, "指纹登录验证失败");
                            finish();
                        }
                    }
                });

    }

}
