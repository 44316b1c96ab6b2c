/*
 * Hosts the app's five-page main screen: a ViewPager holds the home, line map, ride, message and
 * profile fragments, and a FragmentTabHost is kept in step with it in both directions. onCreate
 * starts a chain of service calls whose results come back through onSuccess and onFailure, matched
 * by task tag. A price query leads to a line-version query, a model-user query and an update
 * check. A model-user success starts TimeSyncTask, and its server time feeds checkServiceTime,
 * which may request a certificate. Failed calls are retried through the handler with per-request
 * counters, and a daily alarm plus a token broadcast receiver stay registered from onCreate until
 * onDestroy.
 */
package com.pritatia.iafc.ui.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.utils.CustomViewPager;
import com.pritatia.iafc.greendao.entity.Time;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.jni.NativeLib;
import com.pritatia.iafc.mpaasapi.event.MessageReadEvent;
import com.pritatia.iafc.mpaasapi.event.NewMessageEvent;
import com.pritatia.iafc.ui.fragment.RideFragment;
import com.pritatia.iafc.ui.view.MyTopBar;

import com.pritatia.iafc.adapter.FragmentListPagerAdapter;
import app.api.ApiProvider;
import app.api.ApiService;
import app.api.HttpApiService;
import app.metro.core.common.card.CardDataManager;
import app.metro.core.common.init.AppInitializer;
import com.pritatia.iafc.common.utils.ActivityManagerUtil;
import com.pritatia.iafc.commonx.util.LogUtil;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.SharedPrefUtils;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.config.AppConfig;
import app.infosec.util.PrefsUtil;
import app.infosec.util.StatusBarUtils;
import com.pritatia.iafc.ticket.MessageFragment;
import com.pritatia.iafc.auth.ServiceRequest;
import com.pritatia.iafc.auth.UserModelQuery;
import com.pritatia.iafc.auth.contract.RequestParams;
import com.pritatia.iafc.auth.contract.AgreementStatusCallback;
import app.account.ui.CheckFragment;
import app.account.ui.HomeFragment;
import app.account.ui.MeFragment;
import app.account.ui.WebLineFragment;
import app.mpaas.core.UpgradeManager;
import app.update.behavior.BehaviorEntity;
import app.update.behavior.BehaviorReporter;
import com.zenvavio.yoda.util.AsyncTaskUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the AgreementStatusCallback for every ServiceRequest it creates, so all results arrive
 * in onSuccess or onFailure and are told apart only by task tag.
 */
public class HomePageActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,
        FragmentTabHost.OnTabChangeListener, AgreementStatusCallback{
    public String TAG = HomePageActivity.class.getSimpleName();
    public ServiceRequest downloadCardRequest;
    public ServiceRequest certRequest;
    public RideFragment rideFragment;
    public HomeFragment homeFragment;
    public IntentFilter tokenFilter;
    public TokenRefreshReceiver tokenReceiver;
    public FragmentTabHost tabHost;
    public CustomViewPager viewPager;
    public WebLineFragment lineMapFragment;
    /**
     * tabIcons, tabLabels and pageTitles are parallel arrays indexed by tab and page position.
     * setupTabs loops over tabLabels.length and indexes tabIcons with the same counter, so all
     * three must keep the same length of five and the same order as the fragments added in
     * setupViews.
     */
    public int[] tabIcons = {R.drawable.tab_homepage_shape, R.drawable.tab_ticket_purchase_shape,
            R.drawable.bo1, R.drawable.selector_tab_message,
            R.drawable.tab_my_shape};
    /**
     * Position 2 has an empty label because the ride tab is drawn by the large centerImage, which
     * selects tab 2 when clicked.
     */
    public String[] tabLabels = {"首页", "线网图", "", "消息", "我的"};
    public String[] pageTitles = {"Metro新时代", "线网图", "", "消息", "我的"};
    public ServiceRequest phoneListRequest;
    public ServiceRequest transferStationRequest;
    public ServiceRequest modelUserRequest;
    public List<Fragment> fragments = new ArrayList<>();
    public ServiceRequest priceRequest;
    public ServiceRequest lineVersionRequest;
    public String serviceTime;
    public String timeNum;
    public String countryCode;
    public String imei;
    /**
     * Runs the delayed retries that onFailure schedules. What 1 re-sends the model-user query, 2
     * re-sends the certificate request and 3 re-sends the price query. onDestroy removes all three
     * so no retry fires after the activity is gone.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String qrCode = DeviceUtils.getQrCode(HomePageActivity.this);
                    String cardNo = DeviceUtils.getCardNo(HomePageActivity.this);
                    // The device values are read again at delivery time, so a retry is dropped if
                    // the QR code or card number has been cleared since the failure.
                    if (!TextUtils.isEmpty(qrCode) && !TextUtils.isEmpty(cardNo)) {
                        modelUserRequest.request(new UserModelQuery.UserModelQueryParams("QRCode", DeviceUtils.getQrCode(HomePageActivity.this)));
                    }
                    break;
                case 2:
                    String cardNo2 = DeviceUtils.getCardNo(HomePageActivity.this);
                    String QrcardType = DeviceUtils.getActivateType(HomePageActivity.this);
                    // A certificate is only re-requested for activation type "1" with a card
                    // number present, the same rule checkServiceTime applies before the first
                    // request.
                    if ("1".equals(QrcardType) && !TextUtils.isEmpty(cardNo2)) {
                        certRequest.request((RequestParams) null);
                    }

                    break;
                case 3:
                    priceRequest.request((RequestParams) null);
                    break;
                default:
                    break;
            }
        }
    };
    public MyTopBar topBar;
    public ImageView centerImage;
    public RelativeLayout headerLayout;
    public WindowManager.LayoutParams windowParams;
    public ExecutorService executor;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("appLog", "home requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Only resultCode is switched on, never requestCode. Codes 1, 2, 7 and 8 return to the
        // ride page, 9 re-runs the model-user query when a QR code and card number exist, and -2
        // closes this activity.
        switch (resultCode) {
            case 1:
                if (null != viewPager) {
                    viewPager.setCurrentItem(2);
                }
                break;
            case 2:
                if (null != viewPager) {
                    viewPager.setCurrentItem(2);
                }
                break;
            case 7:
                if (null != viewPager) {
                    viewPager.setCurrentItem(2);
                }
                break;
            case 9:
                String qrCode = DeviceUtils.getQrCode(this);
                String cardNo = DeviceUtils.getCardNo(this);
                if (!TextUtils.isEmpty(qrCode) && !TextUtils.isEmpty(cardNo)) {
                    modelUserRequest.request(new UserModelQuery.UserModelQueryParams("QRCode", qrCode));
                }
                break;
            case 8:
                if (null != viewPager) {
                    viewPager.setCurrentItem(2);
                }
                break;
            case -2:
                finish();
                break;
            default:
                break;
        }
        // The ride fragment always receives every result as well, along with the current tab, or
        // -1 when tabHost has not been set up.
        int currentTab = -1;
        if (null != tabHost) {
            currentTab = tabHost.getCurrentTab();
        }
        rideFragment.handleActivityResult(requestCode, resultCode, data, currentTab);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so when the activity is being restored from saved state,
        // GuideActivity is launched before anything else is set up.
        handleSavedState(savedInstanceState);
        AppInitializer.init(getApplicationContext(), AppConfig.startupConfig);
        super.onCreate(savedInstanceState);
        // remove title bar 　去除title bar
       requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtils.setColor(this, Color.WHITE);
        EventBus.getDefault().register(this);
        LogUtil.info("appLog", "HomePageActivity onCreate");
        setContentView(R.layout.home_page);
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ActivityManagerUtil.addActivity(this);
        topBar = new MyTopBar(this);
        topBar.setLeftViewVisible(false);
        executor = HttpApiService.executor();
        // setupViews must run before setupTabs: tab changes go through onTabChanged, which uses
        // viewPager, headerLayout, centerImage and lineMapFragment, all of which setupViews
        // creates.
        setupViews();
        setupTabs();
        tokenReceiver = new TokenRefreshReceiver();
        tokenFilter = new IntentFilter("com.token.intent");
        downloadCardRequest = new ServiceRequest(this, "downloadcarddata");
        certRequest = new ServiceRequest(this, "request_cert");
        phoneListRequest = new ServiceRequest(this, "getPhoneList");
        // The phone-list and price queries start right away. A price success then cascades into
        // the line-version query, the model-user query, the update check and the time sync.
        phoneListRequest.request((RequestParams) null);
        modelUserRequest = new ServiceRequest(this, "queryModelUser");
        Log.i("appLog", "host=" + SharedPrefUtils.getString("host", "", this));
        priceRequest = new ServiceRequest(this, "queryPrice");
        priceRequest.request((RequestParams) null);
        //定时器功能
        IntentFilter filter = new IntentFilter();//创建IntentFilter对象
        filter.addAction(ALARM_ACTION);
        registerReceiver(mAlarmReceiver, filter);//注册Broadcast Receiver
        mAlarmIntent = new Intent(ALARM_ACTION);//定义Intent
        // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent, so resetAlarm and
        // cancelAlarm always act on the same alarm.
        mAlarmSender = PendingIntent.getBroadcast(this, 0, mAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);//定义PendingIntent
        mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Schedules the next daily price refresh and replaces any alarm left by an earlier
        // instance.
        resetAlarm();
        transferStationRequest = new ServiceRequest(this, "getTransferStation");
        transferStationRequest.request((RequestParams) null);
        registerReceiver(tokenReceiver, tokenFilter);
        windowParams = getWindow().getAttributes();
        // Stores the current screen brightness once here; onTabChanged then changes window
        // brightness only through windowParams.
        mScrennValue = AppHelper.getScreenBrightness(this);
        Log.i("Log", "onCreat mScrennValue=" + mScrennValue);
        // The screen opens on the ride page, position 2, rather than the first tab.
        viewPager.setCurrentItem(2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug(TAG, "onDestroy");
        if (null != topBar) {
            topBar = null;
        }
        ActivityManagerUtil.removeActivity(this);
        // Both receivers were registered in onCreate and are unregistered here, so each
        // registration is paired with exactly one unregistration over the activity's life.
        unregisterReceiver(tokenReceiver);
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
        }
        unregisterReceiver(mAlarmReceiver);
        cancelAlarm();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessageRead(MessageReadEvent event) {
        // The read event only hides the dot; the persisted "message_read_key" flag that
        // onEventNewMessage sets is left unchanged here.
        messageDot.setVisibility(View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNewMessage(NewMessageEvent event) {
        if (messageDot != null) {
            messageDot.setVisibility(View.VISIBLE);
        }
        // Persisting "1" makes setupTabs show the unread dot again the next time the activity is
        // created.
        PrefsUtil.putTicketSetting(HomePageActivity.this, "message_read_key", "1");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the result of super is discarded and handleBackPress decides, so the
        // first press returns false and only a second press within two seconds exits.
        boolean handled = super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBackPress();
        }
        return handled;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Blocking descendant focus on the tab widget keeps the tab views from taking focus as the
        // pager drives the tab.
        tabHost.getTabWidget().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // setCurrentTab calls onTabChanged, which sets the pager to the same position again
        // without animation, so swiping and tapping stay in sync.
        tabHost.setCurrentTab(position);
        topBar.setTitleText(pageTitles[position]);

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.debug(TAG, "onPause");
        // Leaving the activity while the message page (tab 3) is shown switches back to the ride
        // page, so the user returns to the ride page.
        if (3==tabHost.getCurrentTab() && null != viewPager) {
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debug(TAG, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.debug(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.debug(TAG, "onStop");
        // These three requests are created in onCreate and not null-checked, while
        // lineVersionRequest only exists after a successful price query and so is checked.
        downloadCardRequest.cancel();
        certRequest.cancel();
        phoneListRequest.cancel();
        if (null != transferStationRequest) {
            transferStationRequest.cancel();
        }
        if (null != lineVersionRequest) {
            lineVersionRequest.cancel();
        }
        if (null != priceRequest) {
            priceRequest.cancel();
        }
        CardDataManager.getInstance().detach(this);
        // Dismissing here keeps a token dialog from staying attached to a window that is no longer
        // visible.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        int position = tabHost.getCurrentTab();
        // smoothScroll is false so the pager jumps straight to the page instead of scrolling
        // through the pages in between.
        viewPager.setCurrentItem(position, false);
        topBar.setTitleText(pageTitles[position]);
        topBar.setHeaderBgColor(Color.parseColor("#ffffff"));
        Log.i("appLOG", "position=" + position);
        Window window = getWindow();
        // Tab changes can arrive before onCreate stores windowParams, so the attributes are
        // fetched here when still null.
        if (null == windowParams) {
            windowParams = getWindow().getAttributes();
        }
        // Only the profile tab (4) shows the header and a right-side settings button; its result
        // comes back through onActivityResult with request code 1.
        if (position == 4) {
            headerLayout.setVisibility(View.VISIBLE);
            topBar.getRightView().setVisibility(View.VISIBLE);
            topBar.setupRightView(R.drawable.sz_1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivityForResult(new Intent(HomePageActivity.this, SettingsActivity2.class), 1);
                }
            });
            centerImage.setImageResource(R.drawable.tab_ride_big);
            windowParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            StatusBarUtils.setColor(this, Color.WHITE);
        } else if (position == 2) {
            headerLayout.setVisibility(View.GONE);
            centerImage.setImageResource(R.drawable.tab_ride_select_big);
            // 乘车页：调高亮度并禁止截屏
            windowParams.screenBrightness = Float.valueOf(160.0F) * (1f / 255f);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN);
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            // The status bar is made transparent only on the ride page; every other branch sets it
            // back to white.
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (position == 1) {
            headerLayout.setVisibility(View.GONE);
            centerImage.setImageResource(R.drawable.tab_ride_big);
            windowParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            StatusBarUtils.setColor(this, Color.WHITE);
            // The line-map fragment is told about the change only when its own tab is selected.
            lineMapFragment.onTabChanged(tabId);
        } else {
            headerLayout.setVisibility(View.GONE);
            centerImage.setImageResource(R.drawable.tab_ride_big);
            windowParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            StatusBarUtils.setColor(this, Color.WHITE);
        }
        // The changed attributes are written back once at the end, so brightness follows whichever
        // branch ran.
        window.setAttributes(windowParams);
    }

    public class TokenRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.debug(TAG, "TokenRefreshReceiver:onReceive");
            // When the config flag skips token checks, every broadcast is ignored.
            if (AppConfig.skipTokenCheck) {

            } else {
                String action = intent.getAction();
                if ("com.token.intent".equals(action)) {
                    LogUtil.debug(TAG, "TokenRefreshReceiver:do");
                    // A zero result from checkToken means no warning: only the bound card number
                    // is logged. Any other value reads the internal error code and shows a
                    // blocking dialog.
                    short needToken = NativeLib.getInstance().checkToken(AppHelper.getTokenCheckArg());
                    LogUtil.debug(TAG, "needToken = " + needToken);
                    if (needToken != 0) {
                        short errorCode = NativeLib.getInstance().getInternelErrorCode();
                        LogUtil.debug(TAG, "errorCode = " + errorCode);
                        // Adding 0x10000 before the hex conversion keeps small codes at a fixed
                        // width: errorCode 5 gives "10005". A negative short such as -1 gives
                        // 0xFFFF, shown as "FFFF" after toUpperCase.
                        String errorCodeMsg = Integer.toHexString(errorCode + 0x10000);
                        String msg = intent.getStringExtra("message");
                        LogUtil.debug(TAG, "msg = " + msg);
                        // A "message" extra on the broadcast is shown as is; the default text with
                        // the error code is used only when the extra is missing or empty.
                        if (TextUtils.isEmpty(msg)) {
                            msg = "您账户的凭证信息已失效，为保证您的正常使用，请及时联网(" + errorCodeMsg.toUpperCase() + ")";
                            showDialog("提示", msg);
                        } else {
                            showDialog("提示", msg);
                        }
                    } else {
                        String cardNo = DeviceUtils.getBoundCardNo(HomePageActivity.this);
                        LogUtil.debug(TAG, "card_no = " + cardNo);
                    }
                }
            }

        }

    }

    public TimeSyncTask mSyncTask;

    public final void setupTabs() {
        // The tab host uses the pager's view id as its content container, but every tab is given
        // CheckFragment; the real pages are the fragments in the ViewPager adapter.
        this.tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        this.tabHost.setup(this, getSupportFragmentManager(), R.id.viewpager);
        this.tabHost.setOnTabChangedListener(this);

        int len = tabLabels.length;

        for (int i = 0; i < len; i++) {
            String label = tabLabels[i];
            int icon = tabIcons[i];
            View tabView = createTabView(label, icon);
            // Only the message tab's view holds the unread dot, so messageDot stays null until
            // this loop reaches index 3.
            if (i == 3) {
                messageDot = (ImageView) tabView.findViewById(R.id.iv_message_point);
            }
            // Tab ids are "tab1" to "tab5", one above the array index, and are what onTabChanged
            // passes on to the line-map fragment.
            TabHost.TabSpec setIndicator = tabHost.newTabSpec("tab" + (i + 1)).setIndicator(tabView);
            tabHost.addTab(setIndicator, CheckFragment.class, null);
        }
        // The default "0" keeps the dot hidden on a first run; "1" is written by
        // onEventNewMessage.
        if ("1".equals(PrefsUtil.getTicketSetting(HomePageActivity.this, "message_read_key", "0"))) {
            messageDot.setVisibility(View.VISIBLE);
        }
    }

    public final void setupViews() {
        this.headerLayout = (RelativeLayout) findViewById(R.id.header_rl);
        this.centerImage = (ImageView) findViewById(R.id.main_image_center);
        centerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTab(2);
            }
        });
        this.viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        // A limit of 5 covers all pages, so the pager keeps every fragment in memory instead of
        // destroying ones that are far off screen.
        this.viewPager.setOffscreenPageLimit(5);
        this.viewPager.addOnPageChangeListener(this);
        homeFragment = new HomeFragment();
        fragments.add(homeFragment);
        lineMapFragment = WebLineFragment.newInstance();
        fragments.add(lineMapFragment);
        // rideFragment is kept in a field because onActivityResult, onSuccess and the price
        // refresh call into it directly.
        rideFragment = new RideFragment();
        fragments.add(rideFragment);
        fragments.add(new MessageFragment());
        fragments.add(new MeFragment());
        // Adapter order sets the page positions (0 home, 1 line map, 2 ride, 3 message, 4 profile)
        // that the tab switch and the position checks elsewhere rely on.
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
    }

    public boolean handleBackPress() {
        // Two back presses within two seconds exit the whole app through ActivityManagerUtil and
        // then end the process with System.exit.
        if (exitPending) {
            ActivityManagerUtil.exitApp();
            System.exit(0);
            return true;
        } else {
            exitPending = true;
            Toast.makeText(this, R.string.msg_are_you_sure_to_exit_app, Toast.LENGTH_SHORT).show();
            // The new Handler posts to this thread's looper and clears exitPending after 2000 ms,
            // closing the window for the second press.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
            return false;
        }
    }

    public boolean exitPending = false;


    /**
     * 检查服务器时间
     */
    public final void checkServiceTime() {
        // Both fields come from TimeSyncTask. A null or non-numeric value makes parseLong throw,
        // and the caller catches that and shows a calibration-error toast.
        Long serviceTimeL = Long.parseLong(serviceTime);
        // For example, timeNum "300" gives 300000 ms, so a phone clock within five minutes of the
        // server time passes.
        Long timeNumL = Long.parseLong(timeNum) * 1000;   //从服务端传入的是秒，转化为毫秒
        Long clentTime = System.currentTimeMillis();
        this.imei = DeviceUtils.getImei(this);
        this.countryCode = DeviceUtils.getCountryCode(this);
        LogUtil.debug(TAG, "imei = " + imei + ",CN = " + countryCode);
        Log.i("appLog", "serviceTime=" + serviceTimeL + ",clentTime=" + clentTime + ",Activate_type=" + DeviceUtils.getActivateType(this));
        if (Math.abs(clentTime - serviceTimeL) <= timeNumL) {

            // With no IMEI or country code nothing is requested and no message is shown.
            if (TextUtils.isEmpty(this.imei) || TextUtils.isEmpty(this.countryCode)) {

            } else {
                String QrcardType = DeviceUtils.getActivateType(this);
                // Only activation type "1" leads to a certificate request; any other type passes
                // the time check without one.
                if ("1".equals(QrcardType)) {
                    certRequest.request((RequestParams) null);
                }
            }
        } else {
            // A clock outside the tolerance only shows this toast, and the certificate request is
            // skipped.
            Toast.makeText(this, "请校准您的手机时间！", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onSuccess(String jsonResult, String task_tag) {
        // Branches compare task_tag with equals called on the tag itself, so a null tag would
        // throw before any branch runs.
        if (task_tag.equals("download_card")) {
            LogUtil.debug(TAG, jsonResult);
            CardDataManager.getInstance().handleDownloadedData(this);
        } else if (task_tag.equals("request_cert")) {
            LogUtil.info("appLog", "request_cert suceed");
            // Each success resets its retry counter, so a later failure again gets the full set of
            // retries.
            certRetryCount = 0;
        } else if (task_tag.equals("getPhoneList")) {
            if (null != rideFragment && null != rideFragment.getView()) {
                rideFragment.checkReleaseQr();
            }
        } else if (task_tag.equals("queryModelUser")) {
            modelUserRetryCount = 0;
            // A new TimeSyncTask is made each time because an AsyncTask runs only once, and it
            // runs on the shared HTTP executor.
            mSyncTask = new TimeSyncTask(this);
            mSyncTask.executeOnExecutor(executor);
        } else if (task_tag.equals("queryPrice")) {
            // The price success is the hub of the startup chain: it starts the line-version query,
            // the model-user query, the update check and the refresh of both fragments.
            queryLineVersion();
            priceRetryCount = 0;
            String qrCode = DeviceUtils.getQrCode(this);
            String cardNo = DeviceUtils.getCardNo(this);
            if (!TextUtils.isEmpty(qrCode) && !TextUtils.isEmpty(cardNo)) {
                modelUserRequest.request(new UserModelQuery.UserModelQueryParams("QRCode", qrCode));
            }
            checkAppUpdate();
            if(null!=rideFragment) {
                rideFragment.refreshNotice();
            }
            if (null != homeFragment) {
                homeFragment.updateServiceEntries();
            }
        } else if (task_tag.equals("getTransferStation")) {

        } else if (task_tag.equals("queryLineAndStationVersion")) {

        }
    }

    public final void checkAppUpdate() {
        try {
            String localVersion = AppHelper.getVersionName(this);
            String nodeVersion = SharedPrefUtils.getString("app_version", "", this);
            if (!localVersion.equals("") && !nodeVersion.equals("")) {
                // The stored value is split on "/" and the second part is taken as the version:
                // "x/2.1.0" gives "2.1.0". A value with no "/" throws, and the catch below
                // swallows it.
                String newVersion = nodeVersion.split("/")[1];
                // Only a result of exactly 1 from compareVersion starts the upgrade check; any
                // other result only logs.
                if (AppHelper.compareVersion(newVersion, localVersion) == 1) {
                    Log.i("appLog", "更新 newVersion=" + newVersion);
                    UpgradeManager mManager = new UpgradeManager();
                    mManager.checkVersion(this);
                } else {

                    Log.i("appLog", "不更新 newVersion=" + newVersion);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void queryLineVersion() {
        // A new request is made on each call, and the field keeps the latest one so onStop can
        // cancel it.
        lineVersionRequest = new ServiceRequest(this, "queryLineAndStationVersion");
        lineVersionRequest.request((RequestParams) null);
    }

    @Override
    public void onFailure(String result, String task_tag) {
        LogUtil.debug(TAG, result);
        if (task_tag.equals("download_card")) {

            Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        } else if (task_tag.equals("request_cert")) {
            Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
            // The counter goes up before the check, so failures 1 to 4 schedule a retry and the
            // fifth stops. That is five attempts in all until a success resets the count.
            certRetryCount++;
            if (certRetryCount >= 5) {
                return;
            }
            // Retries go through the handler with a delay instead of calling request directly, so
            // onDestroy can drop any that are still pending.
            handler.sendEmptyMessageDelayed(2, 1000);
        } else if (task_tag.equals("queryPrice")) {
            priceRetryCount++;

            if (priceRetryCount >= 5) {
                return;
            }
            // Price retries follow after 500 ms, sooner than the one-second certificate retry,
            // with the same limit of five attempts.
            handler.sendEmptyMessageDelayed(3, 500);
        } else if (task_tag.equals("getTransferStation")) {

        } else if (task_tag.equals("queryLineAndStationVersion")) {

        } else if (task_tag.equals("queryModelUser")) {
            // The model-user query uses the same five-attempt limit; handler message 1 re-checks
            // the QR code and card number before sending again.
            modelUserRetryCount++;
            if (modelUserRetryCount >= 5) {
                return;
            } else {
                handler.sendEmptyMessageDelayed(1, 500);
            }
        }
    }

    public int certRetryCount = 0;
    public int priceRetryCount = 0;

    public int modelUserRetryCount = 0;
    /**
     * Counts TimeSyncTask runs that returned no response in a row; onPostExecute resets it on any
     * response.
     */
    private int timeSyncRetryCount = 0;
    public int mScrennValue;


    public ImageView messageDot;
    public Dialog dialog;


    /**
     * A custom action string used for both the IntentFilter and the PendingIntent intent, so only
     * this alarm reaches mAlarmReceiver.
     */
    public final static String ALARM_ACTION = "android.action.alarm";
    public AlarmManager mAlarmManager;
    public PendingIntent mAlarmSender;
    public Intent mAlarmIntent;
    public BroadcastReceiver mAlarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case ALARM_ACTION:
                    // 定时器，定时方式开启
                    priceRequest = new ServiceRequest(HomePageActivity.this, "queryPrice");
                    priceRequest.request((RequestParams) null);
                    // On API 19 and later the alarm set with setWindow fires once, so it is set
                    // again after each delivery. Older versions use setRepeating and need no
                    // reset.
                    if (Build.VERSION.SDK_INT >= 19) {
                        resetAlarm();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public final void cancelAlarm() {
        mAlarmManager.cancel(mAlarmSender);
    }

    public final void resetAlarm() {
        // The pending alarm is cancelled first so that calling this more than once never leaves
        // two alarms set.
        mAlarmManager.cancel(mAlarmSender);
        // 1天 = 24*3600*1000 毫秒
        int INTERVAL_DAY = 3600 * 1000 * 24;
        long timeInterval = System.currentTimeMillis() + INTERVAL_DAY;
        Log.i("appLog", "Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= 19) {
            // Asks for delivery somewhere in a one-day window that starts one day from now, which
            // lets the system batch the wakeup.
            mAlarmManager.setWindow(AlarmManager.RTC_WAKEUP, timeInterval, INTERVAL_DAY, mAlarmSender);
        } else {
            // Before API 19 the first price refresh comes ten seconds after scheduling, then
            // repeats every day.
            mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10000, INTERVAL_DAY, mAlarmSender);
        }
    }

    /**
     * Fetches the server time off the main thread and hands it to checkServiceTime on the main
     * thread. It reports start and elapsed time to BehaviorReporter and retries itself when no
     * response comes back.
     */
    public class TimeSyncTask extends AsyncTask<String, Integer, ApiResponse<Time>> {
        public ApiService apiClient;
        public Context context;

        public long startTime;
        public long endTime;

        public TimeSyncTask(Context context) {
            this.context = context;
            this.apiClient = ApiProvider.getService(context);
        }

        @Override
        public ApiResponse<Time> doInBackground(String... params) {
            try {
                // An IOException is printed and turned into a null result, which onPostExecute
                // treats as a failed attempt.
                return apiClient.gainCurrentTime(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // startTime is stored on the main thread before the background call, so endTime -
            // startTime covers the whole round trip.
            startTime = System.currentTimeMillis();
            BehaviorEntity entity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication().getApplicationContext(), "PREGETSYSTIME");
            entity.setRemark("执行校准证书服务器端时间接口");
            BehaviorReporter.report(entity);
        }

        @Override
        public void onPostExecute(ApiResponse<Time> response) {
            super.onPostExecute(response);
            endTime = System.currentTimeMillis();
            BehaviorEntity entity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication().getApplicationContext(), "GETSYSTIME");
            entity.setConsuming("" + (endTime - startTime));
            BehaviorReporter.report(entity);
            LogUtil.info("appLog", "getSysTime 校准证书服务器端时间： " + (endTime - startTime));

            // The counter goes up before the check, so four null results in a row each start a new
            // task and the fifth gives up.
            if (null == response) {
                if (++timeSyncRetryCount >= 5) {
                    return;
                }
                // The old task is cancelled and replaced in mSyncTask, so the field always points
                // at the latest attempt.
                AsyncTaskUtils.cancel(mSyncTask);
                mSyncTask = new TimeSyncTask(context);
                mSyncTask.executeOnExecutor(executor);
            } else {
                timeSyncRetryCount = 0;
                Time time = response.getObject();
                // The server time is used only when handleResponse accepts the response and the
                // payload is not null; otherwise the sync ends without checking the clock.
                if (ApiRequest.handleResponse(context, response)) {
                    if (null != time) {
                        serviceTime = time.getSys_time();
                        timeNum = time.getTime_num();
                        try {
                            // Any exception from parsing or checking the time is caught here and
                            // shown as a toast instead of crashing the callback.
                            checkServiceTime();
                        } catch (Exception e) {
                            Toast.makeText(context, "校准时间异常！", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    public final void handleSavedState(Bundle savedInstanceState) {
        Log.i("appLog", "savedInstanceState=" + savedInstanceState);
        if (null != savedInstanceState) {
            // A non-null bundle means the activity is being rebuilt after being destroyed, and in
            // that case GuideActivity is always launched.
            GuideActivity.launch(this, true);
        }
    }

    public final void showDialog(String title, String msg) {
        // Each call builds a new dialog and overwrites the field, which onStop then uses to
        // dismiss the one shown last.
        dialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.versionchecklib_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        // Neither back nor touching outside closes the dialog; only the confirm button dismisses
        // it, and its listener does nothing more.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public final View createTabView(String label, int iconId) {
        // Inflated with a null parent, then used as the tab indicator that holds the icon and
        // label and, for the message tab, the unread dot.
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
        ImageView icon = (ImageView) view.findViewById(R.id.tab_icon);
        icon.setImageResource(iconId);
        TextView text = (TextView) view.findViewById(R.id.tab_text);
        text.setText(label);
        return view;
    }
}
