/*
 * Manages withholding sign-up for the three channels on one screen. Rows in the local User table
 * pick which layout bindChannelLayout inflates and how updateChannelStatus draws each channel's
 * button. Taps run an AsyncTask that fetches a signing message and hands it to Alipay, WeChat or
 * EBankActivity. On return, the static *Bond flags choose which activation task polls the server,
 * retrying through mActivateHandler each second until a count of 5. Activation success requests
 * the channel list again. Buttons and markers must be inflated by bindChannelLayout before
 * updateChannelStatus touches them.
 */
package com.pritatia.iafc.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.greendao.UserDao;
import com.pritatia.iafc.greendao.entity.User;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;

import com.pritatia.iafc.common.core.AlipayAuthResult;
import com.pritatia.iafc.common.core.DatabaseManager;
import com.pritatia.iafc.common.utils.AlertDialogBuilder;
import com.pritatia.iafc.commonx.util.LogUtil;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.config.AppConfig;
import app.db.dao.DaoSession;
import app.api.ApiProvider;
import app.api.ApiService;
import app.api.HttpApiService;
import com.pritatia.iafc.auth.AuthActionRouter;
import app.net.task.ApmpAuthCodePresenter;
import com.pritatia.iafc.auth.ServiceRequest;
import com.pritatia.iafc.auth.SignChannelPresenter;
import com.pritatia.iafc.auth.AuthCodeUpdater;
import com.pritatia.iafc.auth.contract.AuthView;
import com.pritatia.iafc.auth.contract.AgreementStatusCallback;
import com.zenvavio.yoda.util.AsyncTaskUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Screen that lists the three withholding channels (APMP, WX, ICBC), starts a channel's agreement
 * flow and then polls the server until that agreement is activated. Server replies come back
 * through the AgreementStatusCallback/AuthView methods, keyed by the api type string each request was
 * created with.
 */
public class SignManagerActivity extends BaseActivity implements IWXAPIEventHandler,
        AgreementStatusCallback, AuthView {
    /**
     * Bound by SignManagerActivity$$ViewBinder. sign_layout is the container that
     * bindChannelLayout empties and refills with the inflated channel view.
     */
    LinearLayout sign_layout;
    LinearLayout top_left_btn;

    // 支付宝签约状态
    RelativeLayout alipayLayout;
    // 微信签约状态
    RelativeLayout wechatLayout;
    // 工行签约状态
    RelativeLayout ebankLayout;

    /**
     * Default-channel markers. They are reassigned on every bindChannelLayout call, so they point
     * into the current inflated view; when updateChannelStatus shows one, it hides the other two.
     */
    ImageView alipayDefault;
    ImageView wechatDefault;
    ImageView ebankDefault;

    /**
     * Open buttons. updateChannelStatus sets their text, colour and enabled state from a row's
     * visible value, and bindClickListeners attaches their handlers after each inflation.
     */
    Button alipayButton;
    Button wechatButton;
    Button ebankButton;

    //查询签约渠道
    private ServiceRequest signChannelTask;
    //APMP签约任务
    private AlipayAgreementTask alipayAgreementTask;
    //APMP激活任务
    private ApmpActivateTask apmpActivateTask;
    //微信签约任务
    private WeixinAgreementTask weixinAgreementTask;
    //微信激活任务
    private WeixinActivateTask weixinActivateTask;
    //工行签约任务
    private IcbcAgreementTask icbcAgreementTask;
    //工行激活任务
    private IcbcActivateTask icbcActivateTask;
    //查询协议状态任务
    private ServiceRequest agreementStatusTask;
    //提交APMP授权码
    private AuthActionRouter authCodeTask;
    //获取APMP授权登录信息
    private AuthActionRouter loginMsgTask;

    /**
     * Per-channel rows from the local table. setChannelUser fills them and refreshSignChannels
     * clears them first; a null row or a visible value other than "0" lets that channel's open
     * button proceed.
     */
    private User alipayUser;
    private User weixinUser;
    private User icbcUser;
    /**
     * Shared executor from HttpApiService on which all six sign and activate AsyncTasks run.
     */
    private ExecutorService executor;
    private boolean loading;
    private Context context;
    private String userId;

    private UserDao userDao;
    private DaoSession appModule;
    private DatabaseManager appInstance;
    private IWXAPI wxApi;
    /**
     * Which channel's flow was last launched. These are static because AlipayAgreementTask
     * finishes this screen after handing off to Alipay, so the value must outlive this instance
     * until onResumeExtra reads it. Each start path sets exactly one to true, and each
     * start*Activate clears all three.
     */
    public static boolean alipayBond;
    public static boolean weixinBond;
    public static boolean ebankBond;
    /**
     * Polling gates. mActivateHandler restarts a channel's activation only while its flag is true;
     * the activate task sets the flag before each delayed retry and clears it on success.
     */
    private boolean alipayRunning = false;
    private boolean weixinRunning = false;
    private boolean ebankRunning = false;
    /**
     * Retry counters for activation polling. The handler increments a counter before each retry,
     * and the activate task gives up once the counter reaches 5. One flow therefore makes at most
     * six requests: the first at count 0 and retries at counts 1 through 5.
     */
    private int alipayCount = 0;
    private int weixinCount = 0;
    private int ebankCount = 0;

    /**
     * Message.what values for mActivateHandler, spaced by three so that value minus 1 and minus 2
     * give distinct cases: 1, 0 and -1 for Alipay, 4, 3 and 2 for WX, and 7, 6 and 5 for ICBC.
     */
    private static final int alipyActive = 1;
    private static final int weixinActive = 4;
    private static final int ebankActive = 7;

    /**
     * Opens this screen only when DeviceUtils reports a logged-in user, using request code 6 so
     * the caller gets a result back.
     */
    public static void start(Activity context) {
        if (DeviceUtils.isLoggedIn(context)) {
            Intent intent = new Intent(context, SignManagerActivity.class);
            if (context != null)
                context.startActivityForResult(intent, 6);
        }
    }

    @Override
    public Object provideContentView() {
        return R.layout.activity_sign_manager;
    }

    /**
     * Order matters here. context must be set before bindChannelLayout(null) uses it to get a
     * LayoutInflater. That inflation must come before initChannels, because updateChannelStatus
     * dereferences the buttons and markers it assigns.
     */
    @Override
    public void initView() {
        super.initView();
        context = this;
        userId = DeviceUtils.getUserId(context);
        executor = HttpApiService.executor();
        // The WeChat API handle that openWebview uses to send the WX agreement page to WeChat.
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID, true);
        // Created once here and cancelled in onStop.
        agreementStatusTask = new ServiceRequest(this, "openAgreementStatus");
        //app级全局数据操作库
        appInstance = DatabaseManager.getInstance();
        appModule = appInstance.getDaoSession();
        userDao = appModule.getUserDao();
        bindChannelLayout(null);

        initChannels();
    }

    @Override
    public String getTitleText() {
        return "签约管理";
    }

    /**
     * Draws every channel as not opened and non-default, then lets refreshSignChannels redraw from
     * the table. Listeners are attached to whichever buttons are current after any re-inflation.
     */
    public void initChannels() {
        updateChannelStatus(AliPay_Channel, "1", "1");
        updateChannelStatus(WeiXin_Channel, "1", "1");
        updateChannelStatus(EBank_Channel, "1", "1");

        refreshSignChannels();
        bindClickListeners();
    }

    /**
     * Rebuilds channel state from all rows of the local User table. When rows exist, a channel
     * with no row keeps the look of the freshly inflated layout. If two rows share a channel, the
     * later row wins. If userDao is null, nothing changes.
     */
    private void refreshSignChannels() {
        alipayUser = null;
        weixinUser = null;
        icbcUser = null;
        if (userDao != null) {
            // Reads the whole table each time; no filter on userId is applied here.
            List<User> users = userDao.queryBuilder().build().list();
            if (users != null) {
                int count = users.size();
                for (int i = 0; i < count; i++) {
                    User user = users.get(i);
                    if (user != null) {
                        // The first row's bindChannelLayout call re-inflates the views, so its
                        // status update below lands on the new view; later rows only update their
                        // own channel's button and marker.
                        if (i == 0) {
                            bindChannelLayout(user);
                        }
                        // The row's visible value is passed as the status type. "0" shows opened,
                        // "4" shows termination under review, and "1" or any other value shows the
                        // open-now button.
                        updateChannelStatus(user.getChannel_type(), user.getDefault_pay(), user.getVisible());
                        setChannelUser(user);
                    }
                }
                // 渠道重置
                if (count == 0) {
                    alipayUser = null;
                    weixinUser = null;
                    icbcUser = null;
                    // An empty table puts all three channels back to the not-opened look on the
                    // current views.
                    updateChannelStatus(AliPay_Channel, "1", "1");
                    updateChannelStatus(WeiXin_Channel, "1", "1");
                    updateChannelStatus(EBank_Channel, "1", "1");
                }
            }
        }
    }

    /**
     * A channel type other than the three constants is ignored, leaving all three fields
     * unchanged.
     */
    private void setChannelUser(User newUser) {
        String channelType = newUser.getChannel_type();
        if (AliPay_Channel.equals(channelType)) {
            alipayUser = newUser;
        } else if (WeiXin_Channel.equals(channelType)) {
            weixinUser = newUser;
        } else if (EBank_Channel.equals(channelType)) {
            icbcUser = newUser;
        }
    }

    /**
     * Receives the results of AuthActionRouter requests. For "gainAPMPAuthLoginMsg", the returned
     * User's request message is the auth info string that startAlipayAuth hands to the Alipay SDK.
     */
    @Override
    public void onSuccess(String apiType, Object object) {
        if (apiType.equals("gainAPMPAuthLoginMsg")) {
            User item = ((User) object);
            String requestStr = item.getRequestMessage();
            Log.i("WjfLog", "requestStr=" + requestStr);
            startAlipayAuth(requestStr);
        } else if (!apiType.equals("UpdateUserInfoByAPMPAuthCode") && apiType.equals("gainAPMPAuthCodeMsg")) {
            User item = ((User) object);
            String msg = item.getRequestMessage();
        }
    }

    /**
     * Channel type codes as stored in User.channel_type and passed to the activation endpoints.
     */
    private static final String AliPay_Channel = "APMP";
    private static final String WeiXin_Channel = "WX";
    private static final String EBank_Channel = "ICBC";

    /**
     * Draws one channel's row from two strings. The marker shows only when both is_default and
     * type are "0", and then the other two markers are hidden. The button is enabled for "1" or
     * any unknown type, and disabled for "4" (11sp text) and "0". Example: ("WX", "0", "0") shows
     * the WX marker, hides the Alipay and ICBC markers, and disables the WX button as opened. An
     * unknown channelType changes nothing.
     */
    private void updateChannelStatus(String channelType, String is_default, String type) {
        if (AliPay_Channel.equals(channelType)) {
            if ("0".equals(is_default) && "0".equals(type)) {
                alipayDefault.setVisibility(View.VISIBLE);
                wechatDefault.setVisibility(View.GONE);
                ebankDefault.setVisibility(View.GONE);
            } else {
                alipayDefault.setVisibility(View.GONE);
            }
            if ("1".equals(type)) {
                alipayButton.setText("立即开通");
                alipayButton.setTextSize(12);
                alipayButton.setTextColor(getResources().getColor(R.color.bg_btn_blue));
                alipayButton.setBackgroundResource(R.drawable.shape_border);
                alipayButton.setEnabled(true);
            } else if ("4".equals(type)) {
                alipayButton.setText("解约审核中");
                alipayButton.setTextSize(11);
                alipayButton.setTextColor(getResources().getColor(R.color.text_gray));
                alipayButton.setBackgroundColor(getResources().getColor(R.color.button_gray_black));
                alipayButton.setEnabled(false);
            } else if ("0".equals(type)) {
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
        } else if (WeiXin_Channel.equals(channelType)) {
            if ("0".equals(is_default) && "0".equals(type)) {
                alipayDefault.setVisibility(View.GONE);
                wechatDefault.setVisibility(View.VISIBLE);
                ebankDefault.setVisibility(View.GONE);
            } else {
                wechatDefault.setVisibility(View.GONE);
            }
            if ("1".equals(type)) {
                wechatButton.setText("立即开通");
                wechatButton.setTextSize(12);
                wechatButton.setTextColor(getResources().getColor(R.color.bg_btn_blue));
                wechatButton.setBackgroundResource(R.drawable.shape_border);
                wechatButton.setEnabled(true);
            } else if ("4".equals(type)) {
                wechatButton.setText("解约审核中");
                wechatButton.setTextSize(11);
                wechatButton.setTextColor(getResources().getColor(R.color.text_gray));
                wechatButton.setBackgroundColor(getResources().getColor(R.color.button_gray_black));
                wechatButton.setEnabled(false);
            } else if ("0".equals(type)) {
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
        } else if (EBank_Channel.equals(channelType)) {
            if ("0".equals(is_default) && "0".equals(type)) {
                alipayDefault.setVisibility(View.GONE);
                wechatDefault.setVisibility(View.GONE);
                ebankDefault.setVisibility(View.VISIBLE);
            } else {
                ebankDefault.setVisibility(View.GONE);
            }
            if ("1".equals(type)) {
                ebankButton.setText("立即开通");
                ebankButton.setTextSize(12);
                ebankButton.setTextColor(getResources().getColor(R.color.bg_btn_blue));
                ebankButton.setBackgroundResource(R.drawable.shape_border);
                ebankButton.setEnabled(true);
            } else if ("4".equals(type)) {
                ebankButton.setText("解约审核中");
                ebankButton.setTextSize(11);
                ebankButton.setTextColor(getResources().getColor(R.color.text_gray));
                ebankButton.setBackgroundColor(getResources().getColor(R.color.button_gray_black));
                ebankButton.setEnabled(false);
            } else if ("0".equals(type)) {
                ebankButton.setTextSize(12);
                ebankButton.setText("已开通");
                ebankButton.setTextColor(getResources().getColor(R.color.text_gray));
                ebankButton.setBackgroundColor(getResources().getColor(R.color.button_gray_black));
                ebankButton.setEnabled(false);
            } else {
                ebankButton.setText("立即开通");
                ebankButton.setTextSize(12);
                ebankButton.setTextColor(getResources().getColor(R.color.bg_btn_blue));
                ebankButton.setBackgroundResource(R.drawable.shape_border);
                ebankButton.setEnabled(true);
            }
        }
    }

    /**
     * Attaches tap handlers to the current buttons and rows. bindChannelLayout calls this after
     * every inflation because the new views carry no listeners; initChannels calls it as well.
     */
    public void bindClickListeners() {

        alipayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row whose visible value is "0" is already opened, so the tap does nothing; a
                // missing row counts as not opened.
                if (alipayUser != null) {
                    if ("0".equals(alipayUser.getVisible())) {
                        return;
                    }
                }
                // The Alipay app must be present, because the agreement message is handed to it
                // through an alipays link.
                if (!isAlipayInstalled(context)) {
                    Toast.makeText(context, "请先安装支付宝客户端", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Real-name status "0" goes straight to the agreement. Any other value, including
                // null, opens the dialog, whose buttons either start Alipay auth or go to the
                // agreement anyway.
                if ("0".equals(DeviceUtils.getRealNameStatus(context))) {
                    //已完成实名 AlipayAgreement协议
                    startAlipayAgreement();
                } else {
                    showAgreementDialog(SignManagerActivity.this, "实名认证", "您尚未进行实名认证，请尽快进行实名认证，否则可能影响使用乘车码！");
                }
            }
        });

        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weixinUser != null) {
                    if ("0".equals(weixinUser.getVisible())) {
                        return;
                    }
                }
                if (!isWeixinInstalled(context)) {
                    Toast.makeText(context, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Flags are set before the request so that onResumeExtra starts WX activation when
                // the user comes back from WeChat.
                alipayBond = false;
                weixinBond = true;
                ebankBond = false;
                // Cancels any earlier WX agreement task before replacing it, so the field holds
                // only the latest one.
                AsyncTaskUtils.cancel(weixinAgreementTask);
                weixinAgreementTask = new WeixinAgreementTask(context);
                // Arguments reach doInBackground as params[0..2]: user id, the "QRCode" value and
                // the access token. Every sign and activate task uses this order.
                weixinAgreementTask.executeOnExecutor(executor, userId, "QRCode", DeviceUtils.getAccessToken(context));
            }
        });

        ebankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icbcUser != null) {
                    if ("0".equals(icbcUser.getVisible())) {
                        return;
                    }
                }
                // ICBC needs no app check. Its agreement page opens in EBankActivity, and the
                // result returns through onActivityResult.
                alipayBond = false;
                weixinBond = false;
                ebankBond = true;
                AsyncTaskUtils.cancel(icbcAgreementTask);
                icbcAgreementTask = new IcbcAgreementTask(context);
                icbcAgreementTask.executeOnExecutor(executor, userId, "QRCode", DeviceUtils.getAccessToken(context));
            }
        });

        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alipayUser != null) {
                    if ("0".equals(alipayUser.getVisible())) {
                        // A row opens the details screen only for an opened channel, passing 0, 1
                        // or 2 for Alipay, WX or ICBC together with the matching row.
                        SignInformationManagerActivity.start(context, 0, alipayUser);
                    }
                }
            }
        });

        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weixinUser != null) {
                    if ("0".equals(weixinUser.getVisible())) {
                        SignInformationManagerActivity.start(context, 1, weixinUser);
                    }
                }
            }
        });

        ebankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icbcUser != null) {
                    if ("0".equals(icbcUser.getVisible())) {
                        SignInformationManagerActivity.start(context, 2, icbcUser);
                    }
                }
            }
        });
    }

    //根据用户默认支付渠道，绑定支付渠道布局
    private void bindChannelLayout(User user) {
        // The _fa layout is used both for a null user and for a first row that is not the default
        // channel.
        int layout = R.layout.activity_sign_manager_fa;
        if (user != null) {
            String channelType = user.getChannel_type();
            /*0 默认，1非默认*/
            String defaultType = user.getDefault_pay();
            // Only a row with default_pay "0" changes the layout: WX picks _fw, ICBC picks _feb,
            // and Alipay keeps _fa.
            if (AliPay_Channel.equals(channelType) && "0".equals(defaultType)) {
                layout = R.layout.activity_sign_manager_fa;
            } else if (WeiXin_Channel.equals(channelType) && "0".equals(defaultType)) {
                layout = R.layout.activity_sign_manager_fw;
            } else if (EBank_Channel.equals(channelType) && "0".equals(defaultType)) {
                layout = R.layout.activity_sign_manager_feb;
            }
        }
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated with no parent; it is attached below only if sign_layout has been bound.
        View view = mInflater.inflate(layout, null);
        // 支付宝签约状态
        alipayLayout = (RelativeLayout) view.findViewById(R.id.alipy_layout);
        // 微信签约状态
        wechatLayout = (RelativeLayout) view.findViewById(R.id.wechat_layout);
        // 工行签约状态
        ebankLayout = (RelativeLayout) view.findViewById(R.id.ebank_layout);
        ImageView alipyLogo = (ImageView) view.findViewById(R.id.alipy_logo);
        ImageView wechatLogo = (ImageView) view.findViewById(R.id.wechat_logo);
        ImageView ebankLogo = (ImageView) view.findViewById(R.id.ebank_logo);
        TextView alipayLable = (TextView) view.findViewById(R.id.alipy_text_lable);
        TextView wechatLable = (TextView) view.findViewById(R.id.wechat_text_lable);
        TextView ebankLable = (TextView) view.findViewById(R.id.ebank_text_lable);
        TextView alipyInfor = (TextView) view.findViewById(R.id.alipy_infor);
        TextView wechatInfor = (TextView) view.findViewById(R.id.wechat_infor);
        TextView ebankInfor = (TextView) view.findViewById(R.id.ebank_infor);
        // These fields are reassigned to the new view each time, so references from a previous
        // inflation are dropped.
        alipayDefault = (ImageView) view.findViewById(R.id.alipy_default);
        wechatDefault = (ImageView) view.findViewById(R.id.wechat_default);
        ebankDefault = (ImageView) view.findViewById(R.id.ebank_default);
        alipayButton = (Button) view.findViewById(R.id.open_alipy);
        wechatButton = (Button) view.findViewById(R.id.open_wechat);
        ebankButton = (Button) view.findViewById(R.id.open_ebank);

        // Listeners must be attached again here because the buttons were just replaced.
        bindClickListeners();
        // If sign_layout is null, the view is not shown, though the fields still point into it.
        if (sign_layout != null) {
            sign_layout.removeAllViews();
            sign_layout.addView(view);
        }
    }

    //开通各自渠道返回APP，查询用户当前支付渠道信息
    @Override
    public void onResumeExtra() {
        super.onResumeExtra();
        LogUtil.log("wjfLog", "onResume");
        // The channel query runs on every refreshData. Its success lands in onSuccess,
        // which reloads the local table.
        signChannelTask = new ServiceRequest(SignManagerActivity.this, "querySignChannel");
        signChannelTask.request(new SignChannelPresenter.QuerySignChannelArgs("QRCode"));
        //从app启动,获取数据uri
        Intent prev = getIntent();
        String scheme = prev.getScheme();
        String type = prev.getDataString();
        Uri uri = prev.getData();
        LogUtil.log("wjfLog", "scheme = " + scheme + ",dataString = " + type + ",uri = " + uri);
        // Only an Alipay return is checked against the intent's uri: is_success must be "T" and
        // the Alipay flow must be the one launched. WX and ICBC start activation from their flags
        // alone. Each start*Activate clears all flags, so a later resume starts nothing.
        if (uri != null && "T".equals(uri.getQueryParameter("is_success")) && alipayBond) {
            //签约成功！
            LogUtil.log("Log", "签约成功！");
            // Without a network, alipayBond stays set, so the next resume with the same intent
            // tries again.
            if (!AppHelper.isNetworkAvailable(this)) {
                Toast.makeText(context, "网络连接不可用!", Toast.LENGTH_SHORT).show();
                return;
            }
            startApmpActivate();
        } else {
            LogUtil.log("wjfLog", "weixinBond=" + weixinBond + "，ebankBond=" + ebankBond + ",alipyBond=" + alipayBond);
            // onActivityResult runs before onResume. When EBankActivity answers with 3619,
            // activation has already started and ebankBond is cleared by the time this is reached;
            // any other ICBC result still starts activation here.
            if (weixinBond) {
                startWeixinActivate();
            } else if (ebankBond) {
                startIcbcActivate();
            }
        }
    }

    //apmp激活
    private void startApmpActivate() {
        // Clearing all flags first keeps a later onResumeExtra from starting a second poll for the
        // same return. Each delayed retry from mActivateHandler comes back through this method
        // too.
        alipayBond = false;
        weixinBond = false;
        ebankBond = false;
        AsyncTaskUtils.cancel(apmpActivateTask);
        apmpActivateTask = new ApmpActivateTask(context);
        apmpActivateTask.executeOnExecutor(executor, userId, "QRCode", DeviceUtils.getAccessToken(context));
    }

    //weixin激活
    private void startWeixinActivate() {
        // Same pattern as startApmpActivate, for the WX activation query.
        alipayBond = false;
        weixinBond = false;
        ebankBond = false;
        AsyncTaskUtils.cancel(weixinActivateTask);
        weixinActivateTask = new WeixinActivateTask(context);
        weixinActivateTask.executeOnExecutor(executor, userId, "QRCode", DeviceUtils.getAccessToken(context));
    }

    //icbc激活
    private void startIcbcActivate() {
        // Same pattern for the ICBC activation query, also called from onActivityResult.
        alipayBond = false;
        weixinBond = false;
        ebankBond = false;
        AsyncTaskUtils.cancel(icbcActivateTask);
        icbcActivateTask = new IcbcActivateTask(context);
        icbcActivateTask.executeOnExecutor(executor, userId, "QRCode", DeviceUtils.getAccessToken(context));
    }

    //apmp签约
    private void startAlipayAgreement() {
        // Marks the Alipay flow before the request so onResumeExtra can recognise the return from
        // Alipay. Also reached after the auth callback in mHandler and from the dialog's cancel
        // button.
        alipayBond = true;
        weixinBond = false;
        ebankBond = false;
        AsyncTaskUtils.cancel(alipayAgreementTask);
        alipayAgreementTask = new AlipayAgreementTask(context);
        alipayAgreementTask.executeOnExecutor(executor, userId, "QRCode", DeviceUtils.getAccessToken(context));
    }

    /**
     * 检测是否已安装支付宝客户端
     */
    public boolean isAlipayInstalled(Context context) {
        return AppHelper.isPackageInstalled(context, "com.eg.android.AlipayGphone");
    }

    /**
     * 检测是否已安装微信客户端
     */
    public boolean isWeixinInstalled(Context context) {
        return AppHelper.isPackageInstalled(context, "com.tencent.mm");
    }

    /**
     * Failure callbacks from the ServiceRequest and AuthActionRouter requests; note the order
     * (status, type). The three auth types show the server's status text, "openAgreementStatus"
     * shows a fixed message, and other types are silent.
     */
    @Override
    public void onFailure(String status, String type) {
        //开通协议
        if ("openAgreementStatus".equals(type)) {
            Toast.makeText(context, "开通失败！", Toast.LENGTH_SHORT).show();
        }
        //获取支付宝APMP登录授权
        else if (type.equals("gainAPMPAuthLoginMsg")) {
            Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
        }
        //提交APMP授权操作
        else if (type.equals("UpdateUserInfoByAPMPAuthCode")) {
            Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
            LogUtil.logError("wjfLog", "error");

        }
        else if (type.equals("gainAPMPAuthCodeMsg")) {
            Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A finished channel query re-reads the local table and redraws the buttons. Each activate
     * task requests this query after success, and an agreement-status success triggers another one
     * here.
     */
    @Override
    public void onSuccess(String result, String type) {
        if (type.equals("querySignChannel")) {
            refreshSignChannels();
        } else if ("openAgreementStatus".equals(type)) {
            Toast.makeText(context, "开通成功！", Toast.LENGTH_SHORT).show();
            signChannelTask.request(new SignChannelPresenter.QuerySignChannelArgs("QRCode"));
        } else if ("querySignChannel".equals(type)) {
        }
    }

    /**
     * WeChat SDK callbacks; both only log and toast the request or response type.
     */
    @Override
    public void onReq(BaseReq baseReq) {
        com.tencent.mm.opensdk.utils.Log.i("Log", "baseresp.getType =" + baseReq.getType());
        Toast.makeText(this, "req.getType() = " + baseReq.getType(), Toast.LENGTH_SHORT).show();
        if (baseReq.getType() != 3) {

        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        com.tencent.mm.opensdk.utils.Log.i("Log", "baseresp.getType =" + baseResp.getType());
        Toast.makeText(this, "baseresp.getType = " + baseResp.getType(), Toast.LENGTH_SHORT).show();
        Toast.makeText(this, 0, Toast.LENGTH_LONG).show();
    }

    /**
     * Message.what for the Alipay auth results that startAlipayAuth posts to mHandler.
     */
    static final int authHandler = 0;

    /**
     * Created on the main thread along with the activity, so handleMessage runs there and can
     * touch views after the Alipay call finishes on its worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case authHandler: {
                    // 支付宝授权回调返回
                    AlipayAuthResult authResult = new AlipayAuthResult((Map<String, String>) msg.obj, true);
                    // 判断resultStatus 为9000则代表授权成功
                    if (TextUtils.equals(authResult.getResultStatus(), "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // Both resultStatus "9000" and resultCode "200" are required before the
                        // auth code and Alipay user id are submitted with the app's user id.
                        Log.i("wjfLog", "authResult.getAlipayOpenId()=" + authResult.getAlipayOpenId() + ",authResult.getUser_id=" + authResult.getUserId());
                        // The submission runs without waiting: the agreement below starts whether
                        // or not this request, or the auth itself, succeeded.
                        authCodeTask = new AuthActionRouter(SignManagerActivity.this, "UpdateUserInfoByAPMPAuthCode");
                        String userId = DeviceUtils.getUserId(context);
                        authCodeTask.start(new AuthCodeUpdater.AuthCodeParams(userId,authResult.getAuthCode(),authResult.getUserId()));
                    } else {
                        LogUtil.logError("wjfLog", "授权失败");
                    }
                    // 重新进入支付宝签约操作
                    startAlipayAgreement();
                    break;
                }
                default:
                    break;
            }
        }


    };

    /**
     * authV2 is synchronous, so it runs on a new thread, and the result map is posted to mHandler
     * instead of being handled on that thread.
     */
    public void startAlipayAuth(final String authInfo) {
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask((Activity) context);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);
                // The map becomes msg.obj and is read back in mHandler as an AlipayAuthResult.
                Message msg = new Message();
                msg.what = authHandler;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * Shown when real-name status isn't "0". Confirm asks the server for Alipay login info, which
     * continues through onSuccess and startAlipayAuth; cancel skips auth and starts the agreement
     * directly.
     */
    public void showAgreementDialog(final Activity activity, String title, String msg) {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.builder();
        builder.setPositiveButton("认证", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginMsgTask = new AuthActionRouter(SignManagerActivity.this, "gainAPMPAuthLoginMsg");
                String userId = DeviceUtils.getUserId(activity);
                loginMsgTask.start(new ApmpAuthCodePresenter.AuthCodeParams(userId));
            }
        });
        builder.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //直接进入支付宝签约操作
                startAlipayAgreement();
            }
        });
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Cancels the Alipay and WX sign and activate tasks when the screen leaves the foreground, for
     * example when Alipay or WeChat opens.
     */
    public void onPause() {
        super.onPause();
        AsyncTaskUtils.cancel(alipayAgreementTask);
        AsyncTaskUtils.cancel(apmpActivateTask);
        AsyncTaskUtils.cancel(weixinAgreementTask);
        AsyncTaskUtils.cancel(weixinActivateTask);
    }

    /**
     * Cancels both ServiceRequests; signChannelTask must already have been created by
     * onResumeExtra.
     */
    public void onStop() {
        super.onStop();
        signChannelTask.cancel();
        agreementStatusTask.cancel();
    }

    /**
     * Fetches the Alipay agreement page message, opens it in the Alipay app and finishes this
     * screen. The result is handled on the main thread in onPostExecute.
     */
    private class AlipayAgreementTask extends AsyncTask<String, Integer, ApiResponse<User>> {

        private Context context;
        private ApiService signService;

        public AlipayAgreementTask(Context context) {
            this.context = context;
            signService = ApiProvider.getService(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // startLoading here pairs with stopLoading at the top of onPostExecute, which runs for
            // every completed request.
            loading = true;
            startLoading();
        }

        @Override
        protected ApiResponse<User> doInBackground(String... params) {
            try {
                LogUtil.log("SignManagerActivity:", "gainAgreementPageMessage task");
                // An IOException yields null, which onPostExecute reports as a failure to get the
                // page message.
                return signService.gainIOSAgreementPageMessage(context, params[0], params[1], params[2]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ApiResponse<User> result) {
            super.onPostExecute(result);
            stopLoading();
            loading = false;
            if (result == null) {
                Toast.makeText(context, "获取签约界面报文失败！", Toast.LENGTH_SHORT).show();
                return;
            }
            // handleResponse decides success; when it returns false, only code 2015 shows the
            // server's message here.
            if (ApiRequest.handleResponse(context, result)) {
                User info = result.getObject();
                if (info == null) {
                    Toast.makeText(context, "获取签约界面报文失败！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The request message is URL-encoded so it fits as the url query value of the
                // alipays link.
                String requestStr = "alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(info.getRequestMessage());
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(requestStr));
                startActivity(intent);
                // Finishing here relies on the static alipayBond surviving until Alipay returns to
                // the app.
                finish();
            } else {
                if (2015 == result.getCode()) {
                    Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Polls the Alipay activation result. A null or failed reply schedules the next try one second
     * later through mActivateHandler until alipayCount reaches 5; success or code 2001 ends
     * polling at once.
     */
    private class ApmpActivateTask extends AsyncTask<String, Integer, ApiResponse<User>> {
        private Context context;
        private ApiService signService;

        public ApmpActivateTask(Context context) {
            this.context = context;
            signService = ApiProvider.getService(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
            // The spinner starts only on the first try. Retries keep the one already showing,
            // since the retry paths do not call stopLoading.
            if (alipayCount == 0) {
                startLoading();
            }
        }

        @Override
        protected ApiResponse<User> doInBackground(String... params) {
            try {
                LogUtil.log("SignManagerActivity:", "gainActivateResult task");
                return signService.gainActivateResult(context, params[0], params[1], params[2], AliPay_Channel);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ApiResponse<User> result) {
            super.onPostExecute(result);
            if (result == null) {
                // Example: the sixth try runs with alipayCount 5; if it also returns null, the
                // counter resets, the spinner stops and the failure toast shows.
                if (alipayCount >= 5) {
                    alipayCount = 0;
                    stopLoading();
                    loading = false;
                    Toast.makeText(context, "签约失败!", Toast.LENGTH_SHORT).show();
                    LogUtil.log("SignManagerActivity:", "激活失败");
                    AsyncTaskUtils.cancel(alipayAgreementTask);
                    AsyncTaskUtils.cancel(apmpActivateTask);
                } else {
                    alipayRunning = true;
                    // Setting alipayRunning before the delay is what lets the handler restart the
                    // poll. 1000 ms later it increments the count and calls startApmpActivate.
                    mActivateHandler.sendEmptyMessageDelayed(alipyActive, 1000);
                }
            } else {
                LogUtil.log("Activate", "result = " + result);
                if (result == null) {
                    stopLoading();
                    return;
                }
                // On success, the Alipay row is drawn as default and opened right away, and the
                // channel query then reloads the table.
                if (ApiRequest.handleResponse(context, result, false)) {
                    stopLoading();
                    loading = false;
                    Toast.makeText(context, "激活成功!", Toast.LENGTH_SHORT).show();
                    LogUtil.log("SignManagerActivity:", "激活成功");
                    //激活成功后，重置进行中的状态标识
                    alipayRunning = false;
                    alipayCount = 0;
                    //更新支付渠道标识
                    updateChannelStatus(AliPay_Channel, "0", "0");
                    signChannelTask.request(new SignChannelPresenter.QuerySignChannelArgs("QRCode"));
                } else {
                    // Code 2001 stops the spinner and ends polling, with no retry and no toast
                    // from this task.
                    if (result.getCode() == 2001) {
                        stopLoading();
                        AsyncTaskUtils.cancel(alipayAgreementTask);
                        AsyncTaskUtils.cancel(apmpActivateTask);
                        return;
                    }
                    // Same limit as the null case: counts 0 to 4 retry, and count 5 gives up.
                    if (alipayCount < 5) {
                        alipayRunning = true;
                        mActivateHandler.sendEmptyMessageDelayed(alipyActive, 1000);
                    } else {
                        alipayCount = 0;
                        stopLoading();
                        loading = false;
                        Toast.makeText(context, "签约失败!", Toast.LENGTH_SHORT).show();
                        LogUtil.log("SignManagerActivity:", "激活失败");
                        AsyncTaskUtils.cancel(alipayAgreementTask);
                        AsyncTaskUtils.cancel(apmpActivateTask);
                    }
                }
            }
        }
    }

    /**
     * Fetches the WX agreement URL and opens it through WeChat's OpenWebview request. WX
     * activation then starts from onResumeExtra once the user comes back.
     */
    private class WeixinAgreementTask extends AsyncTask<String, Integer, ApiResponse<User>> {
        private Context context;
        private ApiService signService;

        public WeixinAgreementTask(Context context) {
            this.context = context;
            signService = ApiProvider.getService(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
            startLoading();
        }

        @Override
        protected ApiResponse<User> doInBackground(String... params) {
            try {
                LogUtil.log("SignManagerActivity:", "gainAgreementPageMessage task");
                return signService.gainWXAgreementPageMessage(context, params[0], params[1], params[2]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ApiResponse<User> result) {
            super.onPostExecute(result);
            stopLoading();
            loading = false;
            if (ApiRequest.handleResponse(context, result)) {
                User item = result.getObject();
                if (item == null) {
                    Toast.makeText(context, "获取签约界面报文失败！", Toast.LENGTH_SHORT).show();
                    return;
                }
                String url = item.getRequestMessage();
                openWebview(url);
            }
        }
    }

    /**
     * Fetches the ICBC agreement URL and opens it in EBankActivity with request code 3619.
     * onActivityResult starts activation when that screen answers with result code 3619.
     */
    private class IcbcAgreementTask extends AsyncTask<String, Integer, ApiResponse<User>> {
        private Context context;
        private ApiService signService;

        public IcbcAgreementTask(Context context) {
            this.context = context;
            signService = ApiProvider.getService(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
            startLoading();
        }

        @Override
        protected ApiResponse<User> doInBackground(String... params) {
            try {
                LogUtil.log("SignManagerActivity:", "gainAgreementPageMessage task");
                return signService.gainICBCAgreementPageMessage(context, params[0], params[1], params[2]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ApiResponse<User> result) {
            super.onPostExecute(result);
            stopLoading();
            loading = false;
            if (ApiRequest.handleResponse(context, result)) {
                User item = result.getObject();
                if (item == null) {
                    Toast.makeText(context, "获取签约界面报文失败！", Toast.LENGTH_SHORT).show();
                    return;
                }
                String url = item.getRequestMessage();
                // The agreement URL travels to EBankActivity as the "url" extra.
                Intent it = new Intent(context, EBankActivity.class);
                it.putExtra("url", url);
                startActivityForResult(it, 3619);
            }
        }
    }

    /**
     * Polls WX activation through queryActivateResult, with the same one-second retry and limit of
     * 5 as the Alipay task, counted in weixinCount and gated by weixinRunning.
     */
    private class WeixinActivateTask extends AsyncTask<String, Integer, ApiResponse<User>> {
        private Context context;
        private ApiService signService;

        public WeixinActivateTask(Context context) {
            this.context = context;
            signService = ApiProvider.getService(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
            if (weixinCount == 0) {
                startLoading();
            }
        }

        @Override
        protected ApiResponse<User> doInBackground(String... params) {
            try {
                LogUtil.log("SignManagerActivity:", "gainActivateResult task");
                return signService.queryActivateResult(context, params[0], params[1], params[2], WeiXin_Channel);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ApiResponse<User> result) {
            super.onPostExecute(result);
            if (result == null) {
                if (weixinCount >= 5) {
                    weixinCount = 0;
                    stopLoading();
                    loading = false;
                    Toast.makeText(context, "签约失败!", Toast.LENGTH_SHORT).show();
                    LogUtil.log("SignManagerActivity:", "激活失败");
                    AsyncTaskUtils.cancel(weixinAgreementTask);
                    AsyncTaskUtils.cancel(weixinActivateTask);
                } else {
                    weixinRunning = true;
                    mActivateHandler.sendEmptyMessageDelayed(weixinActive, 1000);
                }
            } else {
                LogUtil.log("Activate", "result = " + result);
                if (result == null) {
                    stopLoading();
                    return;
                }
                if (ApiRequest.handleResponse(context, result, false)) {
                    stopLoading();
                    loading = false;
                    Toast.makeText(context, "激活成功!", Toast.LENGTH_SHORT).show();
                    LogUtil.log("SignManagerActivity:", "激活成功");
                    weixinRunning = false;
                    weixinCount = 0;
                    //激活成功后，更新支付渠道标识
                    updateChannelStatus(WeiXin_Channel, "0", "0");
                    // The channel query after success lets refreshSignChannels redraw from the
                    // table over the status drawn just above.
                    signChannelTask.request(new SignChannelPresenter.QuerySignChannelArgs("QRCode"));
                } else {
                    if (result.getCode() == 2001) {
                        stopLoading();
                        AsyncTaskUtils.cancel(weixinAgreementTask);
                        AsyncTaskUtils.cancel(weixinActivateTask);
                        return;
                    }
                    if (weixinCount < 5) {
                        weixinRunning = true;
                        mActivateHandler.sendEmptyMessageDelayed(weixinActive, 1000);
                    } else {
                        weixinCount = 0;
                        stopLoading();
                        loading = false;
                        Toast.makeText(context, "签约失败!", Toast.LENGTH_SHORT).show();
                        LogUtil.log("SignManagerActivity:", "激活失败");
                        AsyncTaskUtils.cancel(weixinAgreementTask);
                        AsyncTaskUtils.cancel(weixinActivateTask);
                    }
                }
            }
        }
    }

    /**
     * Polls ICBC activation through checkActivateResult, with the same retry rules, counted in
     * ebankCount and gated by ebankRunning.
     */
    private class IcbcActivateTask extends AsyncTask<String, Integer, ApiResponse<User>> {
        private Context context;
        private ApiService signService;

        public IcbcActivateTask(Context context) {
            this.context = context;
            signService = ApiProvider.getService(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
            if (ebankCount == 0) {
                startLoading();
            }
        }

        @Override
        protected ApiResponse<User> doInBackground(String... params) {
            try {
                LogUtil.log("SignManagerActivity:", "gainActivateResult task");
                return signService.checkActivateResult(context, params[0], params[1], params[2], EBank_Channel);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ApiResponse<User> result) {
            super.onPostExecute(result);
            if (result == null) {
                if (ebankCount >= 5) {
                    ebankCount = 0;
                    stopLoading();
                    loading = false;
                    Toast.makeText(context, "签约失败!", Toast.LENGTH_SHORT).show();
                    LogUtil.log("SignManagerActivity:", "激活失败");
                    AsyncTaskUtils.cancel(icbcAgreementTask);
                    AsyncTaskUtils.cancel(icbcActivateTask);
                } else {
                    ebankRunning = true;
                    mActivateHandler.sendEmptyMessageDelayed(ebankActive, 1000);
                }
            } else {
                LogUtil.log("Activate", "result = " + result);
                if (result == null) {
                    stopLoading();
                    return;
                }
                if (ApiRequest.handleResponse(context, result, false)) {
                    stopLoading();
                    loading = false;
                    Toast.makeText(context, "激活成功!", Toast.LENGTH_SHORT).show();
                    LogUtil.log("SignManagerActivity:", "激活成功");
                    //激活成功后，重置进行中的状态标识
                    ebankRunning = false;
                    ebankCount = 0;
                    //激活成功后，更新支付渠道标识
                    updateChannelStatus(EBank_Channel, "0", "0");
                    signChannelTask.request(new SignChannelPresenter.QuerySignChannelArgs("QRCode"));
                } else {
                    if (result.getCode() == 2001) {
                        stopLoading();
                        AsyncTaskUtils.cancel(icbcAgreementTask);
                        AsyncTaskUtils.cancel(icbcActivateTask);
                        return;
                    }
                    if (ebankCount < 5) {
                        ebankRunning = true;
                        mActivateHandler.sendEmptyMessageDelayed(ebankActive, 1000);
                    } else {
                        ebankCount = 0;
                        stopLoading();
                        loading = false;
                        Toast.makeText(context, "签约失败!", Toast.LENGTH_SHORT).show();
                        LogUtil.log("SignManagerActivity:", "激活失败");
                        AsyncTaskUtils.cancel(icbcAgreementTask);
                        AsyncTaskUtils.cancel(icbcActivateTask);
                    }
                }
            }
        }
    }


    /**
     * Drives activation retries on the main thread. Each poll case increments its counter before
     * restarting, so a message whose running flag is false is dropped but still counted. The
     * minus-1 cases reset a channel's state and finish the screen; the minus-2 cases only show a
     * failure toast.
     */
    @SuppressLint("HandlerLeak")
    public Handler mActivateHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case alipyActive:
                    // Example: after the first failed Alipay poll, this makes alipayCount 1, and
                    // the next startApmpActivate skips startLoading because the count is no longer
                    // 0.
                    alipayCount++;
                    LogUtil.log("Log", "##countAlipy =" + alipayCount + ",isAlipyRunning = " + alipayRunning);
                    if (alipayRunning) {
                        startApmpActivate();
                    }
                    break;
                case weixinActive:
                    weixinCount++;
                    LogUtil.log("Log", "##countWeiXin =" + weixinCount + ",isEbankRunning = " + weixinRunning);
                    if (weixinRunning) {
                        startWeixinActivate();
                    }
                    break;
                case ebankActive:
                    ebankCount++;
                    LogUtil.log("Log", "##countEBANK =" + ebankCount + ",isEbankRunning = " + ebankRunning);
                    if (ebankRunning) {
                        startIcbcActivate();
                    }
                    break;
                // Resolves to -1. With alipyActive - 1 as 0, these labels stay clear of the 1, 4
                // and 7 poll cases.
                case alipyActive - 2:
                    Toast.makeText(context, "签约支付宝代扣失败", Toast.LENGTH_SHORT).show();
                    break;
                case alipyActive - 1:
                    alipayRunning = false;
                    alipayCount = 0;
                    finish();
                    break;
                case weixinActive - 2:
                    Toast.makeText(context, "签约微信代扣失败", Toast.LENGTH_SHORT).show();
                    break;
                case weixinActive - 1:
                    weixinRunning = false;
                    weixinCount = 0;
                    finish();
                    break;
                case ebankActive - 2:
                    Toast.makeText(context, "签约工行代扣失败", Toast.LENGTH_SHORT).show();
                    break;
                case ebankActive - 1:
                    ebankRunning = false;
                    ebankCount = 0;
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hands the URL to WeChat through the SDK request on wxApi, which initView creates with
     * AppConfig.WX_APP_ID.
     */
    private void openWebview(String url) {
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = url;
        wxApi.sendReq(req);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 3619:
                // Both request code and result code must be 3619. Starting activation here also
                // clears ebankBond, so onResumeExtra does not start a second poll.
                if (resultCode == 3619) {
                    startIcbcActivate();
                }
                break;
        }
    }

}
