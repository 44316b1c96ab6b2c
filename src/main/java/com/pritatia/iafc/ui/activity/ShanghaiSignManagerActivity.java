/*
 * Shows a payment-channel signing screen for one city and drives a two-step flow per channel, APMP
 * and WX. Tapping a channel's button records the channel in static flags and the city in static
 * defaults, then an agreement task fetches sign parameters and opens the Alipay app or a WeChat
 * web page. On resume, onResumeExtra reads those statics and starts an activate task that polls
 * the sign result, rescheduling itself through the handler once a second for up to five retries.
 * Each resume and each successful activation also start a QueryCityUserSign request whose success
 * reloads the local CityUser rows, which pick the layout and restyle the buttons.
 */
package com.pritatia.iafc.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;
import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.greendao.CityUserDao;
import com.pritatia.iafc.greendao.entity.CityUser;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import app.api.ApiProvider;
import app.api.ApiService;
import app.api.HttpApiService;
import com.pritatia.iafc.common.core.DatabaseManager;
import com.pritatia.iafc.commonx.util.LogUtil;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.config.AppConfig;
import com.pritatia.iafc.auth.AuthActionRouter;
import com.pritatia.iafc.auth.CityUserSignQuery;
import com.pritatia.iafc.auth.contract.AuthView;
import com.pritatia.iafc.auth.contract.AgreementStatusCallback;
import app.db.dao.DaoSession;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 签约管理
 */
public class ShanghaiSignManagerActivity extends BaseActivity implements AgreementStatusCallback, IWXAPIEventHandler, AuthView {

    /**
     * These view fields, with the icons and buttons below, point into the layout most recently
     * inflated by showSignLayout, so listeners and styling applied before a re-inflation stay on
     * the discarded views.
     */
    public RelativeLayout alipayLayout, wechatLayout,ebankLayout;
    public ImageView alipayDefaultIcon,wechatDefaultIcon;
    public Button alipayButton, wechatButton;
    /**
     * Static, so the pending-activation flag outlives finish() and is read by onResumeExtra; a
     * button click sets it and either start...Activate method clears it.
     */
    public static boolean alipayBond = false;
    public LinearLayout sign_layout;
    public Context context;
    /**
     * Set when an activate task schedules a retry and cleared on success; handler message 4 checks
     * wechatRunning before restarting, while message 1 does not check alipayRunning.
     */
    public boolean alipayRunning = false;
    public boolean wechatRunning = false;

    public AlipayAgreementTask alipayAgreementTask; // 支付宝协议签约任务
    public AlipayActivateTask alipayActivateTask; // 支付宝激活任务
    public WechatAgreementTask wechatAgreementTask; // 微信协议签约任务
    public WechatActivateTask wechatActivateTask; // 微信激活任务
    /**
     * Executor from HttpApiService, set in initView; every task here is started on it through
     * executeOnExecutor.
     */
    public ExecutorService executor;
    public LinearLayout top_left_btn;

    /**
     * Last stored row per channel from loadCityUsers, or null when there is none; their agree
     * status decides whether button and row clicks do anything.
     */
    public CityUser alipayUser, wechatUser;
    /**
     * Database handles resolved in initView; cityUserDao stays null until then, and loadCityUsers
     * returns without reading while it is null.
     */
    public DatabaseManager serviceFactory;
    public DaoSession bizManager;
    public CityUserDao cityUserDao;
    public boolean loading;
    /**
     * Retries already taken by the running activate poll; 0 marks the first attempt, the only one
     * that starts the loading indicator, and the counter goes back to 0 when polling ends.
     */
    public int alipayCount = 0;
    public int weixinCount = 0;
    public static boolean weixinBond = false;
    /**
     * Latest QueryCityUserSign request; replaced on each resume and after each successful
     * activation.
     */
    public AuthActionRouter queryTask;
    /*
     * 城市参数
     */
    public String cityNo, citySubNo, agreeStatus;
    public static String defaultCityNo, defaultCitySubNo, defaultAgreeStatus; // 进行激活操作时需要用到的城市;

    /**
     * Created without a Looper on the thread that constructs the activity, so the delayed retries
     * run startAlipayActivate and startWechatActivate on the main thread, where AsyncTask must be
     * executed.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Cases 0 and 3 reset that channel's polling state and close the screen.
                case 0:
                    alipayRunning = false;
                    alipayCount = 0;
                    finish();
                    break;
                // Retry for the APMP poll: the count is raised before the new task starts, so its
                // onPostExecute sees 1 after the first failure and gives up when an attempt fails
                // at 5.
                case 1:
                    alipayCount++;
                    LogUtil.i("wjfLog", "##countAlipy =" + alipayCount + ",isAlipyRunning = " + alipayRunning);
                    startAlipayActivate();
                    break;
                case 2:
                    Toast.makeText(context, "签约微信代扣失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    wechatRunning = false;
                    weixinCount = 0;
                    finish();
                    break;
                // Retry for the WX poll; unlike case 1 it starts a new task only while
                // wechatRunning is still true.
                case 4:
                    weixinCount++;
                    LogUtil.d("Log", "##countWeiXin =" + weixinCount + ",isEbankRunning = " + wechatRunning);
                    if (wechatRunning) {
                        startWechatActivate();
                    }
                    break;
                case -1:
                    Toast.makeText(context, "签约支付宝代扣失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public Object provideContentView() {
        // Base layout; the channel rows are inflated separately by showSignLayout and placed into
        // sign_layout.
        return R.layout.activity_sign_manager;
    }

    @Override
    public String getTitleText() {
        return "签约管理";
    }

    @Override
    public void initView() {
        super.initView();

        // context must be set before showSignLayout, which inflates with it, and the DAO must be
        // fetched before refreshSignState, because loadCityUsers reads nothing while cityUserDao
        // is null.
        context = this;
        DeviceUtils.initUserPrefs(context);

        executor = HttpApiService.executor();
        WXAPIFactory.createWXAPI(this, AppConfig.appId, true);

        serviceFactory = DatabaseManager.getInstance();
        bizManager = serviceFactory.getDaoSession();
        cityUserDao = bizManager.getCityUserDao();

        // Any of these may be null; onResumeExtra replaces empty ones with the static defaults
        // saved on the last button click.
        cityNo = this.getIntent().getStringExtra("city_no");
        citySubNo = this.getIntent().getStringExtra("city_sub_no");
        agreeStatus = this.getIntent().getStringExtra("agreeStatus");

        // Inflates the fallback layout first so the button and icon fields are non-null before
        // refreshSignState styles them.
        showSignLayout(null);
        refreshSignState();

    }

    /**
     * Resets both channels to the enabled open style with status "0" and isDefault "1", so no
     * default icon, then lets the stored rows override that; listeners are attached again because
     * loadCityUsers may have inflated new views, and setOnClickListener replaces any earlier
     * listener rather than adding one.
     */
    public void refreshSignState() {
        updateButtons("APMP", "0", "1");
        updateButtons("WX", "0", "1");
        loadCityUsers();
        bindClickListeners();
    }

    /**
     * 启动签约管理页面
     */
    public static void launch(Activity activity, String cityNo, String citySubNo, String agreeStatus) {
        // The screen is started for result with request code 6 only when the login check passes;
        // the three strings travel as extras that initView reads back.
        if (DeviceUtils.checkLogin(activity)) {
            Intent intent = new Intent(activity, ShanghaiSignManagerActivity.class);
            intent.putExtra("city_no", cityNo);
            intent.putExtra("city_sub_no", citySubNo);
            intent.putExtra("agreeStatus", agreeStatus);
            if (activity != null) {
                activity.startActivityForResult(intent, 6);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onReq(BaseReq req) {
        Log.i("Log", "baseresp.getType =" + req.getType());
        Toast.makeText(this, "req.getType() = " + req.getType(), Toast.LENGTH_SHORT).show();
        if (req.getType() != 3) {
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only logs and toasts the response type; no branch of the errCode switch changes any
        // state.
        Log.i("Log", "baseresp.getType =" + baseResp.getType());
        Toast.makeText(this, "baseresp.getType = " + baseResp.getType(), Toast.LENGTH_SHORT).show();

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //签约成功
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                break;

            default:

                break;
        }
        Toast.makeText(this, 0, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResumeExtra() {
        super.onResumeExtra();
        LogUtil.d("wjfLog", "ShanghaiSignManagerActivity onResume");

        // Empty or missing values fall back to the statics saved by the last button click, so the
        // poll below queries the city the agreement was requested for.
        if (TextUtils.isEmpty(cityNo)) {
            cityNo = defaultCityNo;
        }
        if (TextUtils.isEmpty(citySubNo)) {
            citySubNo = defaultCitySubNo;
        }
        if (TextUtils.isEmpty(agreeStatus)) {
            agreeStatus = defaultAgreeStatus;
        }
        // Every resume refreshes the server sign state; a success callback tagged
        // QueryCityUserSign reloads the rows.
        queryTask = new AuthActionRouter(this, "QueryCityUserSign");
        queryTask.start(new CityUserSignQuery.CityUserSignParams(cityNo, citySubNo));

        Intent intent = getIntent();
        LogUtil.d("wjfLog", "ShanghaiSignManagerActivity scheme = " + intent.getScheme()
                + ",dataString = " + intent.getDataString() + ",uri = " + intent.getData());

        LogUtil.i("wjfLog", "ShanghaiSignManagerActivity alipyBond=" + alipayBond + ",weixinBond=" + weixinBond + ",city_no=" + cityNo);
        // A pending APMP activation is checked before WX; the network check returns before
        // startAlipayActivate, leaving alipayBond set so a later resume tries again.
        if (alipayBond) {
            if (!AppHelper.isNetworkAvailable(this)) {
                Toast.makeText(context, "网络连接不可用!", Toast.LENGTH_SHORT).show();
                return;
            }
            startAlipayActivate();
        } else {
            LogUtil.d("wjfLog", "weixinBond=" + weixinBond);
            if (weixinBond) {
                startWechatActivate();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // All four task fields are cancelled whenever the screen pauses, including while the sign
        // page opened by an agreement task is in front.
        AsyncTaskUtils.cancelTask(alipayAgreementTask);
        AsyncTaskUtils.cancelTask(alipayActivateTask);
        AsyncTaskUtils.cancelTask(wechatAgreementTask);
        AsyncTaskUtils.cancelTask(wechatActivateTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSuccess(String message, String tag) {
        // Both overloads react only to the QueryCityUserSign tag by reading the refreshed rows
        // from the local database; the tag is the second argument here and the first in the other
        // overload.
        if (tag.equals("QueryCityUserSign")) {
            loadCityUsers();
        }
    }

    @Override
    public void onSuccess(String tag, Object data) {
        if (tag.equals("QueryCityUserSign")) {
            loadCityUsers();
        }
    }

    /**
     * A failed query leaves the screen as it is.
     */
    @Override
    public void onFailure(String message, String tag) {
    }

    /**
     * 支付宝协议签约任务; 获取签约报文后唤起支付宝签约页面
     */
    public class AlipayAgreementTask extends AsyncTask<String, Integer, ApiResponse<CityUser>> {
        public ApiService service;
        public Context context;

        /**
         * The service is obtained once, at construction on the main thread; the request itself
         * runs later on the executor.
         */
        public AlipayAgreementTask(final Context context) {
            this.context = context;

            service = ApiProvider.getService(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // startLoading runs for every agreement fetch, unlike the activate tasks, which call
            // it only on the first attempt.
            loading = true;
            startLoading();
        }

        @Override
        public ApiResponse<CityUser> doInBackground(String... arg0) {
            ApiResponse<CityUser> result = null;

            try {
                LogUtil.d("ShanghaiSignManagerActivity:", "gainAgreementPageMessage task");
                result = service.gainCitySignParams(context, "APMP", cityNo, citySubNo);
                return result;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(ApiResponse<CityUser> result) {
            super.onPostExecute(result);
            stopLoading();
            loading = false;
            if (null == result) {
                Toast.makeText(ShanghaiSignManagerActivity.this.context,
                        "获取签约界面链接失败！", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only an accepted response carrying a CityUser opens the sign page; a null object and
            // a rejected response show different toasts.
            if (ApiRequest.handleResponse(context, result)) {
                CityUser user = result.getObject();
                if (null != user) {
                    String message = user.getRequestMessage();

                    // The server's request message is appended unchanged after sign_params=, and
                    // the URL is opened with ACTION_VIEW so an app registered for the alipays
                    // scheme handles it.
                    String URL = "alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params=";
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(URL+message));
                    startActivity(intent);
                    // The screen finishes here; activation is driven later by onResumeExtra
                    // reading the static alipayBond flag set on click.
                    ShanghaiSignManagerActivity.this.finish();
                } else {
                    Toast.makeText(ShanghaiSignManagerActivity.this.context,
                            "获取签约界面报文失败！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ShanghaiSignManagerActivity.this.context,
                        "获取签约界面链接失败！", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 支付宝协议激活任务; 结果未就绪时延时重试，最多 5 次
     */
    public class AlipayActivateTask extends AsyncTask<String, Integer, ApiResponse<CityUser>> {
        public ApiService service;
        public Context context;

        public AlipayActivateTask(final Context context) {
            this.context = context;

            service = ApiProvider.getService(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = true;
            // Only the first attempt shows the loading indicator, so retries keep a single
            // indicator up until the poll succeeds or gives up.
            if (alipayCount == 0)
                startLoading();
        }

        @Override
        public ApiResponse<CityUser> doInBackground(String... arg0) {
            ApiResponse<CityUser> result = null;

            try {
                LogUtil.d("ShanghaiSignManagerActivity:", "gainActivateResult task");
                // Queries the APMP sign result; an IOException yields null, which counts as a
                // failed attempt.
                result = service.queryCityUserSignResult(context, "APMP", cityNo, citySubNo);
                return result;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(ApiResponse<CityUser> result) {
            super.onPostExecute(result);

            // A null result retries like a rejected one. Trace: the attempt with count 0 fails,
            // message 1 after 1000 ms raises the count to 1 and starts a new task, and so on; the
            // attempt run with count 5 fails into the give-up branch, so at most six requests are
            // made.
            if (null == result) {
                if (alipayCount >= 5) {
                    stopLoading();
                    loading = false;
                    alipayCount = 0;
                    Toast.makeText(ShanghaiSignManagerActivity.this.context, "签约失败!",
                            Toast.LENGTH_SHORT).show();
                    LogUtil.d("ShanghaiSignManagerActivity:", "激活失败");
                    AsyncTaskUtils.cancelTask(alipayAgreementTask);
                    AsyncTaskUtils.cancelTask(alipayActivateTask);
                } else {
                    alipayRunning = true;
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
                return;
            } else {
                LogUtil.d("Activate", "result = " + result);
            }

            if (result == null) {
                stopLoading();
                return;
            }

            // On an accepted response polling ends: the indicator stops and the counters reset
            // before the user is examined, and the button is restyled with isDefault "0", so a
            // status of "1" also shows the APMP default icon.
            if (ApiRequest.handleResponse(context, result, false)) {
                stopLoading();
                loading = false;
                alipayRunning = false;
                alipayCount = 0;
                if (result == null) {
                    return;
                }
                CityUser user = result.getObject();
                if (null != user) {
                    if ("1".equals(user.getAgreeStatus())) {
                        Toast.makeText(ShanghaiSignManagerActivity.this.context, "激活成功!",
                                Toast.LENGTH_SHORT).show();
                        LogUtil.d("ShanghaiSignManagerActivity:", "激活成功");
                    }
                    updateButtons("APMP", user.getAgreeStatus(),"0");
                }
                // A fresh QueryCityUserSign follows; its success reloads the rows and restyles the
                // whole screen.
                queryTask = new AuthActionRouter(ShanghaiSignManagerActivity.this, "QueryCityUserSign");
                queryTask.start(new CityUserSignQuery.CityUserSignParams(cityNo, citySubNo));

            } else {
                // A rejected response retries through message 1 until the count reaches 5; the
                // give-up branch matches the null-result one.
                if (alipayCount < 5) {
                    alipayRunning = true;
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    stopLoading();
                    loading = false;
                    alipayCount = 0;
                    Toast.makeText(ShanghaiSignManagerActivity.this.context, "签约失败!",
                            Toast.LENGTH_SHORT).show();
                    LogUtil.d("ShanghaiSignManagerActivity:", "激活失败");
                    AsyncTaskUtils.cancelTask(alipayAgreementTask);
                    AsyncTaskUtils.cancelTask(alipayActivateTask);
                }
            }
        }
    }

    public boolean isAlipayInstalled(Context context) {
        // Checks for the Alipay client's package; the APMP button will not start signing without
        // it.
        return AppHelper.isPackageInstalled(context, "com.eg.android.AlipayGphone");
    }

    /**
     * Reads every CityUser row, with no filter, and rebuilds the screen from them. The first row
     * picks and inflates the layout, which must come before updateButtons because it swaps the
     * button and icon fields; each row then restyles its channel and is kept by channel type, so
     * with two rows of one channel the later one wins.
     */
    public final void loadCityUsers() {
        // Cleared first so a channel with no row is treated as unsigned by the click listeners.
        wechatUser = alipayUser = null;
        if (null == cityUserDao) return;
        List<CityUser> userList = cityUserDao.queryBuilder().build().list();
        if (userList == null) return;
        int size = userList.size();

        for (int i = 0; i < size; i++) {
            CityUser user = userList.get(i);
            Log.i("wjfLog", "mUser.getChannel_type()=" + user.getChannel_type());
            if (null == user) continue;

            if (i == 0) {
                showSignLayout(user);
            }
            updateButtons(user.getChannel_type(), user.getAgreeStatus(),user.getDefault_pay());
            saveCityUser(user);
        }

        // With no rows nothing was inflated or restyled above, so both channels are reset to the
        // enabled open style with no default icon.
        if (size == 0) {
            wechatUser = alipayUser = null;
            updateButtons("APMP", "0",  "1");
            updateButtons("WX", "0",  "1");
        }
    }

    /**
     * Picks the layout by the row's channel type: APMP, a null user or an unknown type get
     * activity_sign_manager_fa, WX gets activity_sign_manager_fw and ICBC
     * activity_sign_manager_feb. The new views replace the old ones in sign_layout, and listeners
     * are bound again because the button fields now point at new views.
     */
    public final void showSignLayout (CityUser user){
        int layoutId = R.layout.activity_sign_manager_fa;
        if (user != null){
            String channel_type  = user.getChannel_type();
            if("APMP".equals(channel_type)){
                layoutId = R.layout.activity_sign_manager_fa;
            }else if( "WX".equals(channel_type)){
                layoutId = R.layout.activity_sign_manager_fw;
            }else if( "ICBC".equals(channel_type)){
                layoutId = R.layout.activity_sign_manager_feb;
            }
        }
        View parent = View.inflate(context,layoutId, null);
        alipayLayout = (RelativeLayout) parent.findViewById(R.id.alipy_layout);
        wechatLayout = (RelativeLayout) parent.findViewById(R.id.wechat_layout);
        ebankLayout = (RelativeLayout) parent.findViewById(R.id.ebank_layout);
        // The ebank row is hidden in every layout, the ICBC one included.
        ebankLayout.setVisibility(View.GONE);

        ImageView mAlipyIcon = (ImageView) parent.findViewById(R.id.alipy_logo);
        ImageView mWechatIcon = (ImageView) parent.findViewById(R.id.wechat_logo);
        TextView mAlipyLable = (TextView) parent.findViewById(R.id.alipy_text_lable);
        TextView mWechatLable = (TextView) parent.findViewById(R.id.wechat_text_lable);
        TextView mAlipyInfor = (TextView) parent.findViewById(R.id.alipy_infor);
        TextView mWechatInfor = (TextView) parent.findViewById(R.id.wechat_infor);

        alipayDefaultIcon = (ImageView) parent.findViewById(R.id.alipy_default);
        wechatDefaultIcon = (ImageView) parent.findViewById(R.id.wechat_default);


        alipayButton = (Button) parent.findViewById(R.id.open_alipy);
        wechatButton = (Button) parent.findViewById(R.id.open_wechat);

        bindClickListeners ();

        // sign_layout is filled by the view binder; when it is null the new views stay detached,
        // though the fields still refer to them.
        if (sign_layout != null){
            sign_layout.removeAllViews();
            sign_layout .addView(parent);
        }
    }


    /**
     * Wires four clicks: the two buttons start signing and the two rows open the information
     * screen. Each listener reads alipayUser and wechatUser at click time, not at bind time, so
     * later loadCityUsers calls change their behaviour without rebinding.
     */
    public final void bindClickListeners() {
        alipayButton.setOnClickListener(new View.OnClickListener() { // 支付宝开通

            @Override
            public void onClick(View v) {

                // Clicks are ignored while the stored APMP status is "1" or "2", the same statuses
                // for which updateButtons disables the button.
                if (alipayUser != null
                        && ("1".equals(alipayUser.getAgreeStatus()) ||
                        "2".equals(alipayUser.getAgreeStatus()))) {
                    return;
                }
                if (!isAlipayInstalled(context)) {
                    Toast.makeText(context, "请先安装支付宝客户端", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Static state for the later activation: only this channel is marked pending, and
                // the current city is copied to the defaults read by onResumeExtra.
                alipayBond = true;
                weixinBond = false;
                defaultCityNo = cityNo;
                defaultCitySubNo = citySubNo;
                defaultAgreeStatus = agreeStatus;

                // The previous agreement task is cancelled so only the newest fetch can open a
                // sign page.
                AsyncTaskUtils.cancelTask(alipayAgreementTask);

                alipayAgreementTask = new AlipayAgreementTask(context);
                alipayAgreementTask.executeOnExecutor(executor);

            }
        });

        wechatButton.setOnClickListener(new View.OnClickListener() { // 微信开通
            @Override
            public void onClick(View v) {
                // The WX path has no install check; otherwise it mirrors the APMP click.
                if (wechatUser != null
                        && ("1".equals(wechatUser.getAgreeStatus()) ||
                        "2".equals(wechatUser.getAgreeStatus()))) {
                    return;
                }
                alipayBond = false;
                weixinBond = true;
                defaultCityNo = cityNo;
                defaultCitySubNo = citySubNo;
                defaultAgreeStatus = agreeStatus;

                AsyncTaskUtils.cancelTask(wechatAgreementTask);

                wechatAgreementTask = new WechatAgreementTask(context);
                wechatAgreementTask.executeOnExecutor(executor);

            }
        });

        alipayLayout.setOnClickListener(new View.OnClickListener() { // 支付宝去管理

            @Override
            public void onClick(View v) {

                // The detail screen opens only for status "1"; for any other status, or when no
                // APMP row was loaded, the click does nothing.
                if (alipayUser != null && "1".equals(alipayUser.getAgreeStatus())) {
                    ShanghaiSignInformationManagerActivity.launch(context, cityNo, citySubNo, alipayUser.getAgreeStatus(), "APMP",alipayUser.getDefault_pay(), alipayUser.getAgreement_no());
                }

            }
        });

        wechatLayout.setOnClickListener(new View.OnClickListener() { // 微信去管理
            @Override
            public void onClick(View v) {

                if (wechatUser != null && "1".equals(wechatUser.getAgreeStatus())) {
                    ShanghaiSignInformationManagerActivity.launch(context, cityNo, citySubNo, wechatUser.getAgreeStatus(), "WX",wechatUser.getDefault_pay(), wechatUser.getAgreement_no());
                }
            }
        });

    }

    /**
     * Restyles one channel. The default icon shows only when isDefault is "0" and status is "1",
     * and showing it hides the other channel's icon. Status "1" and "2" give a disabled gray
     * button, "2" with smaller text; "3", "0", null and any other value give the enabled bordered
     * open button. Example: ("WX", "1", "0") shows the WX icon, hides the APMP icon and disables
     * the WX button. An unknown channel type changes nothing.
     */
    public final void updateButtons(String channelType, String status,String isDefault) {
        if ("APMP".equals(channelType)) {
            if ("0".equals(isDefault)&& "1".equals(status)) {
                alipayDefaultIcon.setVisibility(View.VISIBLE);
                wechatDefaultIcon.setVisibility(View.GONE);

            }else {
                alipayDefaultIcon.setVisibility(View.GONE);
            }

            if ("3".equals(status)) {
                alipayButton.setText("立即开通");
                alipayButton.setTextSize(12);
                alipayButton.setTextColor(getResources().getColor(R.color.bg_btn_blue));
                alipayButton.setBackgroundResource(R.drawable.shape_border);
                alipayButton.setEnabled(true);
            } else if ("2".equals(status)) {
                alipayButton.setText("解约审核中");
                alipayButton.setTextSize(11);
                alipayButton.setTextColor(getResources().getColor(R.color.text_gray));
                alipayButton.setBackgroundColor(getResources().getColor(R.color.button_gray_black));
                alipayButton.setEnabled(false);
            } else if ("1".equals(status)) {
                alipayButton.setText("已开通");
                alipayButton.setTextSize(12);
                alipayButton.setTextColor(getResources().getColor(R.color.text_gray));
                alipayButton.setBackgroundColor(getResources().getColor(R.color.button_gray_black));
                alipayButton.setEnabled(false);
            } else {
                alipayButton.setText("立即开通");
                alipayButton.setTextSize(12);
                alipayButton.setTextColor(getResources().getColor(R.color.bg_btn_blue));
                alipayButton.setBackgroundResource(R.drawable.shape_border);
                alipayButton.setEnabled(true);
            }
        } else if ("WX".equals(channelType)) {
            if ("0".equals(isDefault)&& "1".equals(status)) {
                alipayDefaultIcon.setVisibility(View.GONE);
                wechatDefaultIcon.setVisibility(View.VISIBLE);
            }else {
                wechatDefaultIcon.setVisibility(View.GONE);
            }
            if ("3".equals(status)) {
                wechatButton.setText("立即开通");
                wechatButton.setTextSize(12);
                wechatButton.setTextColor(getResources().getColor(R.color.bg_btn_blue));
                wechatButton.setBackgroundResource(R.drawable.shape_border);
                wechatButton.setEnabled(true);
            } else if ("2".equals(status)) {
                wechatButton.setText("解约审核中");
                wechatButton.setTextSize(11);
                wechatButton.setTextColor(getResources().getColor(R.color.text_gray));
                wechatButton.setBackgroundColor(getResources().getColor(R.color.button_gray_black));
                wechatButton.setEnabled(false);
            } else if ("1".equals(status)) {
                wechatButton.setText("已开通");
                wechatButton.setTextSize(12);
                wechatButton.setTextColor(getResources().getColor(R.color.text_gray));
                wechatButton.setBackgroundColor(getResources().getColor(R.color.button_gray_black));
                wechatButton.setEnabled(false);
            } else {
                wechatButton.setText("立即开通");
                wechatButton.setTextSize(12);
                wechatButton.setTextColor(getResources().getColor(R.color.bg_btn_blue));
                wechatButton.setBackgroundResource(R.drawable.shape_border);
                wechatButton.setEnabled(true);
            }

        }
    }

    /**
     * Only APMP and WX rows are kept; an ICBC or other row may choose the layout but leaves both
     * user fields unchanged.
     */
    public final void saveCityUser(CityUser user) {
        String channel_type = user.getChannel_type();

        if ("APMP".equals(channel_type)) {
            alipayUser = user;
        } else if ("WX".equals(channel_type)) {
            wechatUser = user;
        }
    }

    /**
     * Both static flags are cleared first so a later resume does not start another poll; the
     * previous activate task is cancelled, and a cancelled AsyncTask gets onCancelled instead of
     * onPostExecute, so only the newest result is handled. alipayCount is left as it is so handler
     * retries keep counting.
     */
    public final void startAlipayActivate() {

        alipayBond = false;
        weixinBond = false;
        AsyncTaskUtils.cancelTask(alipayActivateTask);
        alipayActivateTask = new AlipayActivateTask(context);
        alipayActivateTask.executeOnExecutor(executor);

    }

    /**
     * Same pattern for WX, keeping weixinCount across retries.
     */
    public final void startWechatActivate() {
        alipayBond = false;
        weixinBond = false;
        AsyncTaskUtils.cancelTask(wechatActivateTask);
        wechatActivateTask = new WechatActivateTask(context);
        wechatActivateTask.executeOnExecutor(executor);
    }


    /**
     * 微信签约任务
     */
    public class WechatAgreementTask extends AsyncTask<String, Integer, ApiResponse<CityUser>> {
        public ApiService service;
        public Context context;

        public WechatAgreementTask(final Context context) {
            this.context = context;

            service = ApiProvider.getService(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = true;
            startLoading();
        }

        @Override
        public ApiResponse<CityUser> doInBackground(String... arg0) {

            ApiResponse<CityUser> result = null;

            try {
                LogUtil.d("ShanghaiSignManagerActivity:", "gainAgreementPageMessage task");
                // Requests WX sign parameters for the current city; an IOException yields null,
                // reported as a failed link fetch.
                result = service.gainCitySignParams(context, "WX", cityNo, citySubNo);
                return result;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        public void onPostExecute(ApiResponse<CityUser> result) {
            super.onPostExecute(result);
            stopLoading();
            loading = false;
            if (null == result) {
                Toast.makeText(ShanghaiSignManagerActivity.this.context,
                        "获取签约界面链接失败！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (ApiRequest.handleResponse(context, result)) {
                CityUser user = result.getObject();
                if (null != user) {
                    // For WX the request message is used as the URL of an in-app web page, and
                    // unlike the APMP task this screen is not finished, so weixinBond set on click
                    // stays pending for onResumeExtra.
                    String url = user.getRequestMessage();
                    WXWebActivity.start(context, url);
                } else {
                    Toast.makeText(ShanghaiSignManagerActivity.this.context,
                            "获取签约界面报文失败！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ShanghaiSignManagerActivity.this.context,
                        "获取签约界面链接失败！", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * 微信激活任务
     */
    public class WechatActivateTask extends AsyncTask<String, Integer, ApiResponse<CityUser>> {
        public ApiService service;
        public Context context;

        public WechatActivateTask(final Context context) {
            this.context = context;

            service = ApiProvider.getService(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // As in the APMP task, only the first attempt starts the indicator.
            if (weixinCount == 0)
                startLoading();
            loading = true;
        }

        @Override
        public ApiResponse<CityUser> doInBackground(String... arg0) {
            ApiResponse<CityUser> result = null;

            try {
                LogUtil.d("ShanghaiSignManagerActivity:", "gainActivateResult task");
                result = service.queryCityUserSignResult(context, "WX", cityNo, citySubNo);
                return result;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        public void onPostExecute(ApiResponse<CityUser> result) {
            super.onPostExecute(result);

            // Null results retry through message 4, which also requires wechatRunning, set just
            // before it is sent; failures stop at weixinCount 5, as in the APMP trace.
            if (null == result) {
                if (weixinCount >= 5) {
                    stopLoading();
                    loading = false;
                    weixinCount = 0;
                    Toast.makeText(ShanghaiSignManagerActivity.this.context, "签约失败!",
                            Toast.LENGTH_SHORT).show();
                    LogUtil.d("ShanghaiSignManagerActivity:", "激活失败");
                    AsyncTaskUtils.cancelTask(wechatAgreementTask);
                    AsyncTaskUtils.cancelTask(wechatActivateTask);
                } else {
                    wechatRunning = true;
                    handler.sendEmptyMessageDelayed(4, 1000);
                }
                return;
            } else {
                LogUtil.d("Activate", "result = " + result);
            }

            if (result == null) {
                stopLoading();
                return;
            }

            // Success resets the WX counters, restyles the WX button with isDefault "0" and starts
            // a fresh QueryCityUserSign.
            if (ApiRequest.handleResponse(context, result, false)) {
                stopLoading();
                loading = false;
                wechatRunning = false;
                weixinCount = 0;

                if (result == null) {
                    return;
                }
                CityUser user = result.getObject();
                if (null != user) {
                    if ("1".equals(user.getAgreeStatus())) {
                        Toast.makeText(ShanghaiSignManagerActivity.this.context, "激活成功!",
                                Toast.LENGTH_SHORT).show();
                        LogUtil.d("ShanghaiSignManagerActivity:", "激活成功");
                    }
                    updateButtons("WX", user.getAgreeStatus(),"0");
                }

                queryTask = new AuthActionRouter(ShanghaiSignManagerActivity.this, "QueryCityUserSign");
                queryTask.start(new CityUserSignQuery.CityUserSignParams(cityNo, citySubNo));

            } else {
                // Rejected responses follow the same retry and give-up rules as the null case.
                if (weixinCount < 5) {
                    wechatRunning = true;
                    handler.sendEmptyMessageDelayed(4, 1000);
                } else {
                    stopLoading();
                    loading = false;
                    weixinCount = 0;
                    Toast.makeText(ShanghaiSignManagerActivity.this.context, "签约失败!",
                            Toast.LENGTH_SHORT).show();
                    LogUtil.d("ShanghaiSignManagerActivity:", "激活失败");
                    AsyncTaskUtils.cancelTask(wechatAgreementTask);
                    AsyncTaskUtils.cancelTask(wechatActivateTask);
                }
            }

        }

    }
}
