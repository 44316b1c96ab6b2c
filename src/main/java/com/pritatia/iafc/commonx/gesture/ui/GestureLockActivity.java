/*
 * Lets a user log in by redrawing a saved gesture pattern. setGestureListener gives
 * GestureLockLayout the pattern stored under GESTURELOCK_KEY as its answer. Each finished swipe
 * either starts doLogin or spends one of the remaining tries, and the layout is cleared 300 ms
 * later. doLogin builds a form from the device key and from the uid and phone number saved in the
 * ticket settings, posts it off the calling thread and parses the JSON reply. A success code
 * stores each non-empty login field in the default SharedPreferences and finishes with result
 * GOTO_LOGIN; any other code switches the gesture setting for that uid to "0".
 */
package com.pritatia.iafc.commonx.gesture.ui;

import com.pritatia.iafc.common.utils.DeviceUtils;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.pritatia.iafc.commonx.R;
import com.pritatia.iafc.commonx.base.BaseActivity;
import com.pritatia.iafc.commonx.fingerprint.entity.FingerprintLoginResponse;
import com.pritatia.iafc.commonx.gesture.GestureLockLayout;
import com.pritatia.iafc.commonx.network.BaseResponse;

import com.pritatia.iafc.commonx.base.BaseContract.BasePresenter;
import app.executor.SchedulerTransformers;
import app.infosec.util.LogUtil;
import app.infosec.util.Md5Util;
import app.infosec.util.PrefsUtil;
import app.infosec.util.SecureHttpClient;
import app.infosec.util.ToastUtil;
import app.mpaas.core.UserIdManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.observers.DisposableObserver;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 手势登录
 */
public class GestureLockActivity extends BaseActivity {

    public GestureLockLayout mGestureLockLayout;
    /**
     * Result code used on both successful login paths; only the path where login_type or
     * login_flag is "1" also adds the needVertify extra.
     */
    public static final int GOTO_LOGIN = 9;
    public TextView mTvHint,mTvName;
    public Animation mAnimation;
    /**
     * Tries left, shown in the hint; starts at 5 to match setTryTimes(5) and drops by one on each
     * failed swipe. Nothing in this class resets it, so the count lasts as long as the activity.
     */
    public int mNumber = 5;
    public String type;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_gesture_lock;
    }

    @Override
    public void initView() {
        mGestureLockLayout = (GestureLockLayout) findViewById(R.id.gestureLock);
        mTvHint = (TextView) findViewById(R.id.hintTV);
        mTvName = (TextView) findViewById(R.id.name);
    }

    @Override
    public void initData() {
        // The other-login button finishes without calling setResult, so the caller does not
        // receive GOTO_LOGIN.
        findViewById(R.id.login_by_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });//其他方式登录
        setGestureListener();
    }

    /**
     * 获取密码判断对错
     */
    private void setGestureListener() {
        // The stored answer is the List.toString form written by SetGestureLockActivity, e.g. "[0,
        // 1, 2, 5]". With no key saved, setAnswer is skipped and the user is only warned by a
        // toast; the listener below is still attached.
        String key = PrefsUtil.getTicketSetting(this, "GESTURELOCK_KEY", "");
        if (!TextUtils.isEmpty(key)) {
            mGestureLockLayout.setAnswer(key);//设置真实密码
        } else {
            ToastUtil.showToast(this, "没有设置过手势密码");
        }
        // Must match the dot count used in SetGestureLockActivity, so the indices in the saved
        // pattern refer to the same dots.
        mGestureLockLayout.setDotCount(3);//设置模式宫格数
        mGestureLockLayout.setMode(1);//设置显示模式
        // The limit of 5 mirrors the starting value of mNumber; the two are only kept equal by
        // hand.
        mGestureLockLayout.setTryTimes(5);//设置当手势滑动错误5次限制
        mAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        mGestureLockLayout.setOnLockVerifyListener(new GestureLockLayout.OnLockVerifyListener() {
            @Override
            public void onGestureSelected(int id) {
            }

            @Override
            public void onGestureFinished(boolean isMatched) {//当滑动完成后
                if (isMatched) {
                    doLogin();
                } else {
                    mTvHint.setVisibility(View.VISIBLE);
                    mNumber--;
                    mTvHint.setText("你还有" + mNumber + "次机会");
                    mTvHint.startAnimation(mAnimation);
                    mGestureLockLayout.startAnimation(mAnimation);
                    // vibrate(500) is a half-second buzz and needs the VIBRATE permission.
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                }

                resetGesture();
            }

            @Override
            public void onGestureTryTimesBoundary(boolean isBoundary) {//当触发滑动错误事件达到五次时
                // Touch is turned off whenever this callback fires, whatever isBoundary is. Only
                // when isBoundary is false is the gesture setting for the saved uid written as
                // "0", the flag that SetGestureLockActivity sets to "1".
                mGestureLockLayout.setTouchable(false);
                if (!isBoundary) {
                    PrefsUtil.putGestureSetting(getApplicationContext(), PrefsUtil.getTicketSetting(getApplicationContext(), "sp_fingerprint_uid", ""), "0");
                }
            }
        });
    }

    @Override
    public BasePresenter initPresenter() {
        // No presenter is created; doLogin talks to the server directly.
        return null;
    }

    private void resetGesture() {
        // The Handler is bound to the looper of the calling thread. The 300 ms delay keeps the
        // finished or shaking pattern visible before the layout is cleared.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mGestureLockLayout.resetGesture();
            }
        }, 300);
    }


    private void doLogin() {
        // subscribeOnPoolTransformer moves this body onto a pool scheduler. It emits one onNext
        // and never calls onComplete. Anything thrown here, from the network call or a missing
        // JSON key, reaches onError, because Observable.create routes exceptions thrown by
        // subscribe there.
        Observable.create(new ObservableOnSubscribe<BaseResponse<FingerprintLoginResponse>>() {
            @Override
            public void subscribe(ObservableEmitter<BaseResponse<FingerprintLoginResponse>> e) throws Exception {
                // finger_print is the md5Finger digest of the device key joined with the saved
                // uid, so it changes if either of them changes. SetGestureLockActivity registers
                // the same digest when gesture login is turned on.
                String fingerPrintVerifyCode = Md5Util.md5Finger(DeviceUtils.getDeviceKey(getApplicationContext()) + PrefsUtil.getTicketSetting(getApplicationContext(), "sp_fingerprint_uid", ""));
                String info = DeviceUtils.getInfo(getApplicationContext());
                String imei = DeviceUtils.getImei(getApplicationContext());
                // app_sys_time is local time formatted yyyyMMddHHmmss, 14 digits with no
                // separators. user_id and tele_no come from the ticket settings that
                // SetGestureLockActivity copied at setup, not from the current session.
                String param = "user_id=" + PrefsUtil.getTicketSetting(getApplicationContext(), "sp_fingerprint_uid", "") + "&finger_print=" + fingerPrintVerifyCode + "&device_imei=" + imei + "&app_sys_time=" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + "&device_detail=" + info + "&tele_no=" + PrefsUtil.getTicketSetting(getApplicationContext(), "sp_fingerprint_tele_no", "");
                String rtData = SecureHttpClient.postFormAlternate(getApplicationContext(), "/zhdt/IAFC_Metro_App_Account/metroAppUserAction_loginByFingerPrint", param);
                JSONObject json = new JSONObject(rtData);
                BaseResponse<FingerprintLoginResponse> baseResponse = new BaseResponse<>();
                FingerprintLoginResponse loginResponse = new FingerprintLoginResponse();
                // getString throws if rtCode or rtMessage is absent, which sends the flow to
                // onError instead of onNext.
                baseResponse.setRtCode(json.getString("rtCode"));
                baseResponse.setRtMessage(json.getString("rtMessage"));
                // rtData is read only for the "00000" code; any other code emits an empty
                // FingerprintLoginResponse. Each getString throws on a missing key, so a success
                // reply that lacks any of the eleven fields fails the whole login.
                if ("00000".equals(baseResponse.getRtCode())) {
                    loginResponse.setToken(json.getJSONObject("rtData").getString("token"));
                    loginResponse.setTele_no(json.getJSONObject("rtData").getString("tele_no"));
                    loginResponse.setUser_id(json.getJSONObject("rtData").getString("user_id"));
                    loginResponse.setLogin_flag(json.getJSONObject("rtData").getString("login_flag"));
                    loginResponse.setNopay_amount(json.getJSONObject("rtData").getString("nopay_amount"));
                    loginResponse.setNopay_num(json.getJSONObject("rtData").getString("nopay_num"));
                    loginResponse.setToken_type(json.getJSONObject("rtData").getString("token_type"));
                    loginResponse.setToken_vouch(json.getJSONObject("rtData").getString("token_vouch"));
                    loginResponse.setVoucher_id(json.getJSONObject("rtData").getString("voucher_id"));
                    loginResponse.setLogin_type(json.getJSONObject("rtData").getString("login_type"));
                    loginResponse.setName(json.getJSONObject("rtData").getString("name"));
                }
                baseResponse.setRtData(loginResponse);
                e.onNext(baseResponse);
            }
        }).compose(SchedulerTransformers.subscribeOnPoolTransformer()).subscribe(new DisposableObserver<BaseResponse<FingerprintLoginResponse>>() {
            @Override
            public void onError(Throwable e) {
                // Only a toast and a log entry; the activity stays open.
                ToastUtil.showToast(GestureLockActivity.this, "手势登录失败");
                LogUtil.log("gst", "手势登录失败", e);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(BaseResponse<FingerprintLoginResponse> loginResponseBaseResponse) {
                // Each field is written with its own apply() and only when non-empty, so a blank
                // value from the server leaves the earlier stored value in place.
                if ("00000".equals(loginResponseBaseResponse.getRtCode())) {
                    FingerprintLoginResponse response = loginResponseBaseResponse.getRtData();
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    LogUtil.log("gst user", response.toString());
                    if (!TextUtils.isEmpty(response.getNopay_amount()))
                        prefs.edit().putString("nopay_amount", response.getNopay_amount()).apply();
                    if (!TextUtils.isEmpty(response.getUser_id()))
                        prefs.edit().putString("user_id", response.getUser_id()).apply();
                    if (!TextUtils.isEmpty(response.getVoucher_id()))
                        prefs.edit().putString("voucher_id", response.getVoucher_id()).apply();
                    if (!TextUtils.isEmpty(response.getTele_no()))
                        prefs.edit().putString("tele_no", response.getTele_no()).apply();
                    if (!TextUtils.isEmpty(response.getToken_type()))
                        prefs.edit().putString("token_type", response.getToken_type()).apply();
                    if (!TextUtils.isEmpty(response.getToken_vouch()))
                        prefs.edit().putString("token_vouch", response.getToken_vouch()).apply();
                    if (!TextUtils.isEmpty(response.getLogin_flag()))
                        prefs.edit().putString("login_flag", response.getLogin_flag()).apply();
                    if (!TextUtils.isEmpty(response.getNopay_num()))
                        prefs.edit().putString("nopay_num", response.getNopay_num()).apply();
                    if (!TextUtils.isEmpty(response.getToken()))
                        prefs.edit().putString("token", response.getToken()).apply();
                    if (!TextUtils.isEmpty(response.getLogin_type()))
                        prefs.edit().putString("login_type", response.getLogin_type()).apply();
                    if (!TextUtils.isEmpty(response.getName()))
                        prefs.edit().putString("name", response.getName()).apply();
                    // UserIdManager receives user_id even when it was empty and so was not written
                    // to the preferences.
                    UserIdManager.setUserId(response.getUser_id());
                    // If either flag is "1", the screen returns GOTO_LOGIN with needVertify=true
                    // and shows no success toast. Otherwise it returns GOTO_LOGIN alone, after a
                    // success toast.
                    if ("1".equals(response.getLogin_type()) || "1".equals(response.getLogin_flag())) {
                        Intent intent=new Intent();
                        intent.putExtra("needVertify",true);
                        setResult(GOTO_LOGIN,intent);
                        finish();
                    } else {
                        ToastUtil.showToast(GestureLockActivity.this, "手势登录成功");
                        setResult(GOTO_LOGIN);
                        finish();
                    }
                } else {
                    // A non-success code switches the gesture setting for the saved uid to "0" and
                    // closes without a result. SetGestureLockActivity only stays open when that
                    // setting is not "1".
                    PrefsUtil.putGestureSetting(getApplicationContext(), PrefsUtil.getTicketSetting(getApplicationContext(), "sp_fingerprint_uid", ""), "0");
                    ToastUtil.showToast(GestureLockActivity.this, "手势登录验证失败");
                    finish();
                }
            }
        });
    }

}
