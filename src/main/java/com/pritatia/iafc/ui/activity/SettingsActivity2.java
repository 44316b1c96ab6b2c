/*
 * Settings activity that hands most actions to other screens or to a background logout. initView
 * registers the click handlers, opens the greenDAO handles, and starts the QR upload when a user
 * is signed in and unreported rows exist. It then decides whether the fingerprint and gesture rows
 * are visible. Logout goes from onLoginClick through LogoutTask on the shared HTTP executor to
 * clearLocalUser. The field userNo is shared state: it is re-read from DeviceUtils before each
 * check, and initView must set it before the switch methods read it. onStop cancels both
 * background jobs.
 */
package com.pritatia.iafc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.brivotia.mobile.android.cert.InfosecCert;

import com.bumptech.glide.Glide;
import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.commonx.fingerprint.FingerprintHelper;
import com.pritatia.iafc.commonx.fingerprint.ui.FingerprintActivity;
import com.pritatia.iafc.commonx.gesture.ui.SetGestureLockActivity;
import com.pritatia.iafc.commonx.widget.SlideSwitchButton;
import com.pritatia.iafc.greendao.CityUserDao;
import com.pritatia.iafc.greendao.DominDataDao;
import com.pritatia.iafc.greendao.OrderDao;
import com.pritatia.iafc.greendao.QRcodeDao;
import com.pritatia.iafc.greendao.UserDao;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;

import app.api.ApiProvider;
import app.api.ApiService;
import app.api.HttpApiService;
import com.pritatia.iafc.common.core.DatabaseManager;
import com.pritatia.iafc.commonx.util.LogUtil;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.SharedPrefUtils;
import com.pritatia.iafc.common.utils.DeviceUtils;
import app.db.dao.DaoSession;
import app.infosec.util.PrefsUtil;
import com.pritatia.iafc.auth.ServiceRequest;
import com.pritatia.iafc.auth.contract.AgreementStatusCallback;
import com.zenvavio.yoda.util.AsyncTaskUtils;

import org.greenrobot.greendao.query.QueryBuilder;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Settings screen for password change, account cancellation, cache clearing, the fingerprint and
 * gesture switches and logout. As AgreementStatusCallback it receives the QR upload results in
 * onSuccess and onFailure.
 */
public class SettingsActivity2 extends BaseActivity implements AgreementStatusCallback {

    @Bind(R.id.modify_layout)
    RelativeLayout modify_layout;

    @Bind(R.id.cancel_user)
    RelativeLayout cancel_user;

    @Bind(R.id.phone_num)
    TextView phone_num;

    @Bind(R.id.cache_layout)
    RelativeLayout cache_layout;

    @Bind(R.id.icon_back)
    ImageButton icon_back;

    /**
     * Starts at 0, so the first logout click is always far enough from it to pass the 3000 ms
     * check in onLoginClick.
     */
    private long lastLogoutTime = 0;
    /**
     * Empty or null means no user is signed in; each handler refreshes it before testing it.
     */
    private String userNo;
    private Context context;
    private InfosecCert infosecCert;

    private DominDataDao dominDataDao;
    private UserDao userDao;
    private CityUserDao cityUserDao;
    private QRcodeDao qrcodeDao;
    private OrderDao orderDao;
    private DaoSession daoSession;
    private DatabaseManager daoManager;
    private ServiceRequest qrUploader;
    /**
     * Holds only the most recently started logout task; that is the one onStop cancels.
     */
    private LogoutTask logoutTask;
    /**
     * Logout runs on this executor instead of AsyncTask's default one.
     */
    private ExecutorService executor;


    @Override
    public Object provideContentView() {
        return R.layout.setting2;
    }

    @Override
    public String getTitleText() {
        return "设置";
    }

    @Override
    public void initView() {
        super.initView();
        context = this;
        Window window = getWindow();
        // setStatusBarColor only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
        // FLAG_TRANSLUCENT_STATUS is clear. The light-status-bar flag switches to dark icons so
        // they stay visible on the white bar.
        if (Build.VERSION.SDK_INT >= 23) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
        }
        AsyncTaskUtils.cancel(logoutTask);
        executor = HttpApiService.executor();
        modify_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is read at click time, so a login finished on another screen counts
                // without recreating this one. When nobody is signed in, the login screen is
                // started for a result, and its result code comes back through onActivityResult.
                userNo = DeviceUtils.getUserNo(context);
                if (!TextUtils.isEmpty(userNo)) {
                    ModifyPwdActivity.start(SettingsActivity2.this);
                } else {
                    Toast.makeText(context, R.string.unlogin, Toast.LENGTH_SHORT).show();
                    LoginPwdActivity.startLoginForResult(SettingsActivity2.this, false, true);
                }
            }
        });
        cancel_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userNo = DeviceUtils.getUserNo(context);
                if (!TextUtils.isEmpty(userNo)) {
                    CancelUserActivity.launch(SettingsActivity2.this);
                } else {
                    Toast.makeText(context, R.string.unlogin, Toast.LENGTH_SHORT).show();
                    LoginPwdActivity.startLoginForResult(SettingsActivity2.this, false, true);
                }
            }
        });
        // Set once at creation; onResume does not refresh it.
        phone_num.setText(DeviceUtils.getPhoneNum(this));
        cache_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCache(context);
            }
        });
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Keeps an existing InfosecCert if initView runs again; clearLocalUser later uses this
        // instance.
        if (infosecCert == null) {
            infosecCert = new InfosecCert();
        }
        // hasUnreportedData reads dominDataDao; clearLocalUser empties the tables through its own handles.
        daoManager = DatabaseManager.getInstance();// 关联数据库
        daoSession = daoManager.getDaoSession();
        dominDataDao = daoSession.getDominDataDao();
        userDao = daoSession.getUserDao();
        cityUserDao = daoSession.getCityUserDao();
        qrcodeDao = daoSession.getQRcodeDao();
        orderDao = daoSession.getOrderDao();
        // 有未上报的数据时上传
        qrUploader = new ServiceRequest(SettingsActivity2.this, "uploadQRdataMode");
        userNo = DeviceUtils.getUserNo(context);
        // Both conditions are needed. With unreported rows but no user, nothing is sent.
        if (hasUnreportedData() && !TextUtils.isEmpty(userNo)) {
            qrUploader.request(null);
        }
        // Order matters: both switch methods hide their rows when the userNo read just above is
        // empty.
        initFingerprintSwitch();
        initGestureSwitch();
    }

    /**
     * Visibility rules: hidden with no user and hidden below API 23. On API 23+ it is shown only
     * when checkFingerprintAvailable returns 1, but a stored setting of "1" forces it visible.
     * Example: availability 0 and a stored "1" shows the row. The switch listener is attached only
     * on the API 23+ path.
     */
    private void initFingerprintSwitch() {
        if (TextUtils.isEmpty(userNo)) {
            findViewById(R.id.fingerprint).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.fingerprint).setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT < 23) {
            findViewById(R.id.fingerprint).setVisibility(View.GONE);
        } else {
            FingerprintHelper fph = FingerprintHelper.getInstance();
            fph.init(this.getApplicationContext());
            if (fph.checkFingerprintAvailable(this.getApplicationContext()) != 1) {
                findViewById(R.id.fingerprint).setVisibility(View.GONE);
            } else {
                findViewById(R.id.fingerprint).setVisibility(View.VISIBLE);
            }
            // Settings are keyed by the uid kept under "sp_fingerprint_uid", which defaults to ""
            // when absent.
            if (PrefsUtil.getFingerprintSetting(this, PrefsUtil.getTicketSetting(this.getApplicationContext(), "sp_fingerprint_uid", ""), "0").equals("1")) {
                findViewById(R.id.fingerprint).setVisibility(View.VISIBLE);
            }
            SlideSwitchButton slideSwitchButton = (SlideSwitchButton) findViewById(R.id.slide_finger);
            slideSwitchButton.setSlideListener(new SlideSwitchButton.SlideListener() {
                @Override
                public void openState(boolean isOpen, View v) {
                    // Turning the switch on only opens the setup screen and writes nothing here.
                    // onResume redraws the switch from the stored value, so a setup that is
                    // abandoned shows as off again. Turning it off writes "0" at once.
                    if (isOpen) {// 跳转到设置指纹界面
                        if (Build.VERSION.SDK_INT >= 23) {
                            startActivity(new Intent(context, FingerprintActivity.class));
                        }
                    } else {// 关闭功能
                        PrefsUtil.putFingerprintSetting(getApplicationContext(), PrefsUtil.getTicketSetting(SettingsActivity2.this.getApplicationContext(), "sp_fingerprint_uid", ""), "0");
                    }
                }
            });
        }
    }

    /**
     * Works opposite to the fingerprint row: shown below API 23. On API 23+ it is hidden when
     * fingerprint reports 1 and shown otherwise, and a stored gesture setting of "1" forces it
     * visible. Example: API 28, state 1, stored "0" gives a hidden row. Unlike fingerprint, the
     * listener is attached on every path once a user is signed in.
     */
    private void initGestureSwitch() {
        if (TextUtils.isEmpty(userNo)) {
            findViewById(R.id.gesture).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.gesture).setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT < 23) {
            findViewById(R.id.gesture).setVisibility(View.VISIBLE);
        } else {
            FingerprintHelper fph = FingerprintHelper.getInstance();
            fph.init(this.getApplicationContext());
            int state = fph.checkFingerprintAvailable(this.getApplicationContext());
            if (state == 1) {
                findViewById(R.id.gesture).setVisibility(View.GONE);
            } else {
                findViewById(R.id.gesture).setVisibility(View.VISIBLE);
            }
        }
        if (PrefsUtil.getGestureSetting(this, PrefsUtil.getTicketSetting(this.getApplicationContext(), "sp_fingerprint_uid", ""), "0").equals("1")) {
            findViewById(R.id.gesture).setVisibility(View.VISIBLE);
        }
        SlideSwitchButton slideSwitchButton = (SlideSwitchButton) findViewById(R.id.slide_gesture);
        slideSwitchButton.setSlideListener(new SlideSwitchButton.SlideListener() {
            @Override
            public void openState(boolean isOpen, View v) {
                if (isOpen) {// 跳转到设置手势密码界面
                    // As with fingerprint, the setting itself is written by the opened screen, not
                    // here; onResume redraws from storage.
                    startActivity(new Intent(context, SetGestureLockActivity.class));
                } else {// 关闭功能
                    PrefsUtil.putGestureSetting(getApplicationContext(), PrefsUtil.getTicketSetting(SettingsActivity2.this.getApplicationContext(), "sp_fingerprint_uid", ""), "0");
                }
            }
        });
    }

    /**
     * True when at least one DominData row has Is_report "0". It gets the answer by listing the
     * matching rows. Returns false if the DAO was never opened.
     */
    private boolean hasUnreportedData() {
        if (dominDataDao != null) {
            QueryBuilder qb = dominDataDao.queryBuilder();
            qb.where(DominDataDao.Properties.Is_report.eq("0"));
            List lists = qb.build().list();
            return lists != null && lists.size() > 0;
        }
        return false;
    }

    /**
     * Dispatches on resultCode, not requestCode, so any child returning 7, 8 or 9 passes that same
     * code to this screen's caller and closes it. Other codes leave the screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("devLog", "SettingsActivity requestCode=" + requestCode + ",resultCode=" + resultCode);
        switch (resultCode) {
            case 7:
                setResult(7);
                finish();
                break;
            case 8:
                setResult(8);
                finish();
                break;
            case 9:
                setResult(9);
                finish();
                break;
        }

    }

    /**
     * Checks run in this order: network, then signed-in user, then the 3-second throttle. Example:
     * last start at 8000 ms and a click at 10000 ms gives a difference of 2000, which is not above
     * 3000, so only the wait toast shows. A click at 11001 ms starts a task. Math.abs keeps the
     * check working if the clock moves backwards.
     */
    @OnClick(R.id.login_out_btn)
    public void onLoginClick() {
        if (!AppHelper.isNetworkAvailable(this)) {
            Toast.makeText(this, "网络连接不可用,无法退出当前用户!", Toast.LENGTH_SHORT).show();
            return;
        }
        userNo = DeviceUtils.getUserNo(context);
        if (!TextUtils.isEmpty(userNo)) {
            long now = Calendar.getInstance().getTimeInMillis();
            if (Math.abs(now - lastLogoutTime) > 3000) {
                // The timestamp is taken when the task starts, not when it ends, so a slow logout
                // can be started again after 3 seconds.
                lastLogoutTime = now;
                logoutTask = new LogoutTask(this);
                logoutTask.executeOnExecutor(executor, new String[]{DeviceUtils.getUserNo(this)});
            } else {
                Toast.makeText(this, "正在连接后台服务器，请稍候!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, R.string.unlogin, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Redraws both switches from storage each time the screen returns, for example after
        // FingerprintActivity or SetGestureLockActivity. This happens even when their rows are
        // hidden.
        super.onResume();
        SlideSwitchButton gestureSwitch = (SlideSwitchButton) findViewById(R.id.slide_gesture);
        boolean isopen = PrefsUtil.getGestureSetting(this, PrefsUtil.getTicketSetting(this.getApplicationContext(), "sp_fingerprint_uid", ""), "0").equals("1");
        gestureSwitch.reDrawView(isopen);
        SlideSwitchButton fingerprintSwitch = (SlideSwitchButton) findViewById(R.id.slide_finger);
        isopen = PrefsUtil.getFingerprintSetting(this, PrefsUtil.getTicketSetting(this.getApplicationContext(), "sp_fingerprint_uid", ""), "0").equals("1");
        fingerprintSwitch.reDrawView(isopen);
    }

    @Override
    protected void onStop() {
        // A logout task cancelled here never reaches onPostExecute, so local user data is not
        // cleared and the screen stays open.
        super.onStop();
        qrUploader.cancel();
        AsyncTaskUtils.cancel(logoutTask);
    }

    @Override
    public void onSuccess(String url, String mode) {

    }

    @Override
    public void onFailure(String url, String mode) {
        if (mode.equals("uploadQRdataMode")) {
        }
    }

    private void onLogoutComplete() {
    }//什么也没有做

    /**
     * 清理内存缓存
     */
    public boolean clearMemoryCache(Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {                 //主线程
                Glide.get(context).clearMemory();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 清除缓存图片
     */
    public boolean clearDiskCache(Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {                 //主线程
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /*
     * 清除图片磁盘缓存和内存缓存
    */
    public void clearCache(Context context) {
        // The success toast shows when either call returns true; false comes only from an
        // exception while starting the work.
        boolean cleanDisk = clearDiskCache(context);
        boolean cleanMemory = clearMemoryCache(context);
        if (cleanDisk || cleanMemory) {
            Toast.makeText(context, "清除成功！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "清除失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the signed-in user on this device (logout, and a cancelled account): login state, the
     * user's certificate check, user data, the user, city, QR code and order tables.
     */
    static void clearLocalUser(Context context, InfosecCert infosecCert) {
        // The user id is read before the clear calls below, which may remove it, so the
        // certificate check still gets it.
        String userId = DeviceUtils.getUserId(context);
        DeviceUtils.clearLoginState(context);
        infosecCert.checkCertExist(userId);
        DeviceUtils.clearUserData(context);
        DaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        daoSession.getUserDao().deleteAll();

        daoSession.getCityUserDao().deleteAll();
        SharedPrefUtils.remove("value", context);
        SharedPrefUtils.remove("qrcodeOffNum", context);
        SharedPrefUtils.remove("pre_map_version", context);
        SharedPrefUtils.remove("verionNo", context);
        SharedPrefUtils.remove("id_card", context);
        SharedPrefUtils.remove("real_name", context);
        SharedPrefUtils.remove("id_card_type", context);
        SharedPrefUtils.remove("pre_real_time", context);
        daoSession.getQRcodeDao().deleteAll();
        daoSession.getOrderDao().deleteAll();
    }

    /**
     * An inner class, so onPostExecute can call startLoading, stopLoading, setResult and finish on
     * the activity. It also reads the activity's infosecCert.
     */
    private class LogoutTask extends AsyncTask<String, Integer, ApiResponse<Void>> {
        private Context context;
        private ApiService apiService;

        LogoutTask(Context context) {
            this.context = context;
            apiService = ApiProvider.getService(context);
        }

        @Override
        protected ApiResponse<Void> doInBackground(String... params) {
            try {
                // params[0] is the user number passed by onLoginClick. An IOException turns into
                // null, which onPostExecute treats as "no result".
                return apiService.logout(context, params[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LogUtil.debug("Log", "onPreExecute");
            startLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse<Void> response) {
            super.onPostExecute(response);
            stopLoading();
            LogUtil.debug("Log", "onPostExecute ");
            // On a null response only the loading indicator is removed; no message is shown and
            // the screen stays open.
            if (response == null) {
                return;
            }
            // handleResponse decides success. If true, local user data is cleared and the screen
            // closes with result 1. If false, the server's message is shown and the user stays
            // signed in.
            if (ApiRequest.handleResponse(context, response)) {
                clearLocalUser(context, infosecCert);
                onLogoutComplete();
                Toast.makeText(context, "退登成功！", Toast.LENGTH_SHORT).show();
                setResult(1);
                finish();
            } else {
                Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
