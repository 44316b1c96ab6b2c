/*
 * Records a new gesture pattern and registers gesture login with the server. initData first copies
 * the session's token, user id and phone number into the ticket settings that GestureLockActivity
 * later reads. GestureLockLayout in mode 0 collects the pattern twice, and the first drawing is
 * echoed on GestureLockDisplayView. Only a matching second drawing is saved under GESTURELOCK_KEY
 * and followed by uploadGestureInfo. A success code from the upload switches the gesture setting
 * on and the fingerprint setting off for that uid.
 */
package com.pritatia.iafc.commonx.gesture.ui;

import com.pritatia.iafc.common.utils.DeviceUtils;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.pritatia.iafc.commonx.R;
import com.pritatia.iafc.commonx.base.BaseActivity;
import com.pritatia.iafc.commonx.fingerprint.entity.FingerprintBindResponse;
import com.pritatia.iafc.commonx.gesture.GestureLockDisplayView;
import com.pritatia.iafc.commonx.gesture.GestureLockLayout;
import com.pritatia.iafc.commonx.network.BaseResponse;

import com.pritatia.iafc.commonx.base.BaseContract.BasePresenter;
import app.executor.SchedulerTransformers;
import com.pritatia.iafc.commonx.util.GsonUtil;
import app.infosec.util.LogUtil;
import app.infosec.util.Md5Util;
import app.infosec.util.PrefsUtil;
import app.infosec.util.SecureHttpClient;
import app.infosec.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置手势登录密码
 */
public class SetGestureLockActivity extends BaseActivity {
    public GestureLockDisplayView mLockDisplayView;
    public TextView mSettingHintText;
    public GestureLockLayout mGestureLockLayout;
    /**
     * Holds this activity so the anonymous listener can save the pattern with it.
     */
    public Context mContext;
    public Animation mAnimation;
    public TextView mTvReset;
    public TextView mTvHint;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_set_gesture;
    }

    @Override
    public void initView() {
        mLockDisplayView = (GestureLockDisplayView) findViewById(R.id.display_view);
        mSettingHintText = (TextView) findViewById(R.id.setting_hint);
        mGestureLockLayout = (GestureLockLayout) findViewById(R.id.gesture_view);
        mTvReset = (TextView) findViewById(R.id.reSet);
        mTvHint = (TextView) findViewById(R.id.hintTV);
        mContext = this;
        // The preview and the input both use 3, so the indices from the layout map onto the
        // preview. GestureLockActivity uses the same count when it checks the pattern.
        mLockDisplayView.setDotCount(3);//设置宫格个数
        mLockDisplayView.setDotSelectedColor(getResources().getColor(R.color.colorPrimary));//设置滑动点颜色
        mLockDisplayView.setDotUnSelectedColor(Color.parseColor("#999999"));
        mGestureLockLayout.setDotCount(3);//设置锁屏宫格个数
        // With a minimum of 4, a shorter drawing arrives at onConnectCountUnmatched with minLength
        // 4, shown as 最少连接4个点.
        mGestureLockLayout.setMinCount(4);//设置最少连接个数
        mGestureLockLayout.setMode(0);//设置为设置密码模式
        mAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
    }

    @Override
    public void initData() {
        // These three ticket keys are what the check below, uploadGestureInfo and
        // GestureLockActivity read, so they must be written first.
        PrefsUtil.putTicketSetting(this, "sp_fingerprint_token", PrefsUtil.getToken(this));
        PrefsUtil.putTicketSetting(this, "sp_fingerprint_uid", PrefsUtil.getUserId(this));
        PrefsUtil.putTicketSetting(this, "sp_fingerprint_tele_no", PrefsUtil.getTeleNumber(this));
        String valueGesture = PrefsUtil.getGestureSetting(getApplicationContext(), PrefsUtil.getTicketSetting(getApplicationContext(), "sp_fingerprint_uid", ""), "0");
        // finish() does not return from initData, so the listeners below are still attached before
        // the activity closes.
        if ("1".equals(valueGesture)) {
          finish();
        }
        initEvents();
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old listener is dropped before initEvents attaches a fresh one. Clearing the
                // preview and setting mode 0 again start the two-step entry over.
                mGestureLockLayout.setOnLockResetListener(null);
                mSettingHintText.setText("绘制解锁图案");
                mLockDisplayView.setAnswer(new ArrayList<Integer>());//清空手势面板
                mGestureLockLayout.resetGesture();//重置手势面板
                mGestureLockLayout.setMode(0);//设置手势密码模式
                mTvHint.setVisibility(View.INVISIBLE);
                initEvents();
            }
        });
        // Skipping closes the screen without saving a pattern or calling the server.
        findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initEvents() {
        mGestureLockLayout.setOnLockResetListener(new GestureLockLayout.OnLockResetListener() {
            @Override
            public void onConnectCountUnmatched(int connectCount, int minLength) {//连接点数不符合要求

                mSettingHintText.setText("最少连接" + minLength + "个点");
                resetGesture();
            }

            @Override
            public void onFirstPasswordFinished(List<Integer> answer) {//获取第一次密码
                Log.i("gst", "第一次密码已输入");
                mSettingHintText.setText("确认解锁图案");
                //显示第一次设置的密码
                mLockDisplayView.setAnswer(answer);
                resetGesture();
            }

            @Override
            public void onSetPasswordFinished(boolean isMatched, List<Integer> password) {//获取第二次密码并且匹配
                Log.i("gst", "第二次密码已输入");
                if (isMatched) {
                    // password.toString() gives the bracketed list form, e.g. [0, 3, 6, 7], which
                    // GestureLockActivity passes back to setAnswer. The key is saved before the
                    // upload, so it stays stored even if the upload fails.
                    PrefsUtil.putTicketSetting(mContext, "GESTURELOCK_KEY", password.toString());
                    uploadGestureInfo();
                } else {
                    // On a mismatch the screen warns, vibrates and shakes, then clears the drawing
                    // after 300 ms.
                    mTvHint.setVisibility(View.VISIBLE);
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                    mTvHint.startAnimation(mAnimation);
                    mGestureLockLayout.startAnimation(mAnimation);
                    resetGesture();
                }
            }
        });
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    private void resetGesture() {
        // The delay keeps the drawn pattern visible for 300 ms before the layout is cleared on the
        // calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mGestureLockLayout.resetGesture();
            }
        }, 300);
    }

    private void uploadGestureInfo() {
        Observable.create(new ObservableOnSubscribe<BaseResponse<FingerprintBindResponse>>() {
            @Override
            public void subscribe(ObservableEmitter<BaseResponse<FingerprintBindResponse>> e) throws Exception {
                // Exceptions are caught and passed to onError. A null parse result emits nothing,
                // so neither onNext nor onError runs and the screen stays as it is.
                try {
                    // This is the same device-key-plus-uid digest that GestureLockActivity sends
                    // at login, paired here with the saved token.
                    String fingerPrintVerifyCode = Md5Util.md5Finger(DeviceUtils.getDeviceKey(getApplicationContext()) + PrefsUtil.getTicketSetting(getApplicationContext(), "sp_fingerprint_uid", ""));
                    String param = "user_id=" + PrefsUtil.getTicketSetting(getApplicationContext(), "sp_fingerprint_uid", "") + "&finger_print=" + fingerPrintVerifyCode + "&token=" + PrefsUtil.getTicketSetting(getApplicationContext(), "sp_fingerprint_token", "");
                    String rtData = SecureHttpClient.postFormAlternate(getApplicationContext(), "/zhdt/IAFC_Metro_App_Account/metroAppUserAction_uploadFingerInfo", param);
                    BaseResponse<FingerprintBindResponse> baseResponse = GsonUtil.parseBaseResponse(rtData, FingerprintBindResponse.class);
                    if (baseResponse != null) {
                        e.onNext(baseResponse);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    e.onError(ex);
                }
            }
        }).compose(SchedulerTransformers.subscribeOnPoolTransformer()).subscribe(new DisposableObserver<BaseResponse<FingerprintBindResponse>>() {
            @Override
            public void onError(Throwable e) {
                LogUtil.log("gst", "绑定接口异常", e);
                ToastUtil.showToast(SetGestureLockActivity.this, "手势登录开启失败");
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(BaseResponse<FingerprintBindResponse> fingerprintUploadResponseBaseResponse) {
                // Success turns gesture login on and fingerprint login off for the same uid, so
                // only gesture login stays enabled afterwards.
                if ("00000".equals(fingerprintUploadResponseBaseResponse.getRtCode())) {
                    // 开启手势登录，关闭指纹登录
                    PrefsUtil.putGestureSetting(getApplicationContext(), PrefsUtil.getTicketSetting(getApplicationContext(), "sp_fingerprint_uid", ""), "1");
                    PrefsUtil.putFingerprintSetting(getApplicationContext(), PrefsUtil.getTicketSetting(getApplicationContext(), "sp_fingerprint_uid", ""), "0");
                    ToastUtil.showToast(SetGestureLockActivity.this, "手势登录已开启");
                    finish();
                } else {
                    // On failure the activity stays open. The pattern already saved under
                    // GESTURELOCK_KEY is kept, but the gesture setting is not switched on.
                    ToastUtil.showToast(SetGestureLockActivity.this, "手势登录开启失败");
                }
            }
        });
    }


}
