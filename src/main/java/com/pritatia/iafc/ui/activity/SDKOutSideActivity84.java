/*
 * Runs a transit QR-code screen that reads the user's city account records, shows a QR code, a
 * not-activated panel or an under-review panel, and drives a Bluetooth QR SDK session. Each
 * onResume starts a "QueryCityUserSign" task, and its result (or, on failure, every CityUser row
 * in the local database) goes to handleCityUsers. That method picks the entries whose default_pay
 * is "0", stores channelType and agreeStatus, updates the panels, and calls startQrCode when the
 * status is "1". startQrCode builds a Session with this activity as all of its listeners. When the
 * SDK calls getQrCode, a "ShanghaiQRCode" task runs, and its JSON result becomes an EventMessage
 * dispatched to the session, which returns images through showQrCode. onPause destroys the
 * session, so it is only rebuilt through the next query chain.
 */
package com.pritatia.iafc.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.greendao.CityUserDao;
import com.pritatia.iafc.greendao.entity.CityUser;
import com.pritatia.iafc.greendao.entity.ShanghaiQRcode;
import com.pritatia.iafc.ticket.activity.ShanghaiOrderListActivity;
import com.pritatia.iafc.ui.view.MyTopBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.pritatia.iafc.common.core.BannerController;
import com.pritatia.iafc.common.core.DatabaseManager;
import lib.app.core.common.module.QrCodeInfo;
import com.pritatia.iafc.common.utils.NotificationHelper2;
import app.log.ImageLoader;
import com.pritatia.iafc.common.utils.DeviceUtils;
import app.db.dao.DaoSession;
import com.pritatia.iafc.auth.AuthActionRouter;
import com.pritatia.iafc.auth.CityUserSignQuery;
import com.pritatia.iafc.auth.ShanghaiQrCodePresenter;
import com.pritatia.iafc.auth.contract.AuthView;
import mpass.core.SdkState;
import mpass.core.Session;
import metro.qrcode.core.model.EventMessage;
import metro.qrcode.core.listener.BlueToothAdvertiseListener;
import metro.qrcode.core.listener.BlueToothQrCodeListener;
import metro.qrcode.core.listener.BlueToothStateListener;
import metro.qrcode.core.listener.DeviceCheckListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Serves as the listener for each SDK callback interface and as the AuthView for both
 * AuthActionRouter tasks, whose results are told apart by their request-type string.
 */
public class SDKOutSideActivity84 extends BaseActivity
        implements BlueToothAdvertiseListener, BlueToothStateListener,BlueToothQrCodeListener,DeviceCheckListener,AuthView {

    /**
     * Read from intent extras in onCreate and passed to both tasks and to every activity this
     * screen launches.
     */
    private String cityNo;
    private String citySubNo;
    /**
     * Set true when the user cancels the system Bluetooth prompt, so that OnCheckDevice case 3
     * does not open the prompt again.
     */
    private boolean bluetoothRequested;
    /**
     * Read from the "openCard" extra, which only startWithOpenCard sets.
     */
    private boolean openCard;
    private AlertDialog bluetoothDialog;
    private ImageView qrImage;
    /**
     * Set by onRequestPermissionsResult and checked by startQrCode; onPause clears it so a later
     * resume can ask for the permission again.
     */
    private boolean permissionDenied;
    private ProgressDialog progressDialog;
    private Context context;
    private TextView orderButton;
    private TextView tipText;
    private TextView agreementButton;
    /**
     * Stays null until handleCityUsers finds a default entry; getQrCode does nothing while it is
     * null.
     */
    private String channelType;
    /**
     * Holds the latest status from handleCityUsers and is passed to the signing screen, where it
     * may still be null if the query has not returned.
     */
    private String agreeStatus;
    private NotificationHelper2 httpRequester;
    private RelativeLayout headerLayout;
    private RelativeLayout unActivateLayout;
    private RelativeLayout auditingLayout;
    private ImageView unActivateImage;
    private ImageView auditingImage;
    private ImageLoader imageLoader;
    private CityUserDao cityUserDao;
    private LinearLayout backButton;
    private TextView problemText;
    private ImageView moreButton;
    private Session session;
    private DaoSession daoSession;
    /**
     * Kept in fields only so that onDestroy can stop the last task of each kind.
     */
    private AuthActionRouter qrRequestTask;
    private AuthActionRouter signQueryTask;
    private BannerController bannerController;
    private DatabaseManager daoManager;
    private ViewPager bannerPager;
    private LinearLayout pointContainer;
    private LinearLayout progressLayout;
    /**
     * appKey's initial value is replaced in onCreate by the device mobile number before
     * SdkState.init uses it.
     */
    private String appId="wuhan";
    private String appKey="13000000000";

    @Override
    public Object provideContentView() {
        return R.layout.activity_sh_qrcode;
    }

    @Override
    public void initView() {
        new MyTopBar(this);
        headerLayout = findViewById(R.id.header_rl);
        headerLayout.setVisibility(View.GONE);
        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 轮播图
        bannerPager = findViewById(R.id.viewpager_banner);
        pointContainer = findViewById(R.id.point_container);
        progressLayout = findViewById(R.id.progress_layout);
        // The progress layout is made visible before the BannerController is built, and it is
        // handed to the controller along with the pager and the dot container.
        progressLayout.setVisibility(View.VISIBLE);
        bannerController = new BannerController(SDKOutSideActivity84.this, pointContainer, bannerPager, progressLayout);

        agreementButton = findViewById(R.id.agreement_manager);
        agreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String token= DeviceUtils.getToken(context);
                // An empty or null token counts as logged out, which shows a toast and starts the
                // login screen for a result instead.
                if(!TextUtils.isEmpty((token))) {
                    ShanghaiSignManagerActivity.launch(SDKOutSideActivity84.this, cityNo, citySubNo,agreeStatus);
                }else{
                    Toast.makeText(context,R.string.unlogin,Toast.LENGTH_SHORT).show();
                    LoginPwdActivity.startLoginForResult(SDKOutSideActivity84.this, false, true);
                }
            }
        });
        orderButton = findViewById(R.id.order);
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String token= DeviceUtils.getToken(context);
                if(!TextUtils.isEmpty((token))) {
                    // channelType is null here until the sign query has produced a default entry.
                    Intent orderIntent = new Intent(context, ShanghaiOrderListActivity.class);
                    orderIntent.putExtra("city_no", cityNo);
                    orderIntent.putExtra("city_sub_no", citySubNo);
                    orderIntent.putExtra("channel_type", channelType);
                    startActivity(orderIntent);
                }else{
                    Toast.makeText(context,R.string.unlogin,Toast.LENGTH_SHORT).show();
                    LoginPwdActivity.startLoginForResult(SDKOutSideActivity84.this, false, true);
                }
            }
        });
        qrImage = findViewById(R.id.qrImage);
        tipText = findViewById(R.id.txtTip);

        qrImage.setImageResource(R.drawable.scan_ray);

        // A single dialog instance is reused so that the state callbacks can show and dismiss the
        // same one; their isShowing checks keep it from being shown twice.
        bluetoothDialog = new AlertDialog.Builder(this).create();
        bluetoothDialog.setMessage("必须开启蓝牙才能正常使用扫码乘车功能");

        // Back can cancel the spinner, but a touch outside it cannot.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setMessage("Loading...");

        unActivateLayout = findViewById(R.id.unActivate_layout);
        unActivateImage = findViewById(R.id.unActivate);
        imageLoader = new ImageLoader();
        // Both panel images are loaded through ImageLoader with a 520 by 520 size.
        imageLoader.load(unActivateImage,getResources(), R.drawable.un_activite, 520,520);

        auditingLayout = findViewById(R.id.auditing_layout);
        auditingImage = findViewById(R.id.auditin);
        imageLoader.load(auditingImage,getResources(), R.drawable.auditin, 520,520);

        unActivateLayout.setOnClickListener(new View.OnClickListener() {
            // Belongs to this listener instance only and starts at 0, so the first click is always
            // accepted.
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                long currentTime = Calendar.getInstance().getTimeInMillis();

                // Clicks within 3000 ms of the last accepted one are ignored. For example, if a
                // click is accepted at 10000, a click at 12000 (a difference of 2000) is dropped
                // and a click at 13500 is accepted. Math.abs also lets a click through after the
                // clock moves back by more than 3000 ms.
                if (Math.abs(currentTime - lastClickTime) > 3000) {
                    lastClickTime = currentTime;
                    ShanghaiSignManagerActivity.launch(SDKOutSideActivity84.this, cityNo, citySubNo,agreeStatus);
                }
            }
        });
        problemText = findViewById(R.id.problem);
        problemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceUtils.getToken(context);
                // The problem text and the more button open the same web page.
                ShanghaiWebProblemActivity.launch(context);
            }
        });
        moreButton = findViewById(R.id.more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceUtils.getToken(context);
                ShanghaiWebProblemActivity.launch(context);
            }
        });
        // 显示轮播图
        showBanner();
    }

    private void showBanner() {
        bannerController.loadBanners(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        // The SDK is enabled and initialised here with appId and the mobile number, before
        // startQrCode can build a session.
        SdkState.setEnabled(true);
        appKey= DeviceUtils.getMobile(this);
        SdkState.init(this,appId,appKey);
        if (httpRequester == null) {
            httpRequester = new NotificationHelper2(this.context);
        }
        cityNo = getIntent().getStringExtra("city_no");
        citySubNo=getIntent().getStringExtra("city_sub_no");
        openCard=getIntent().getBooleanExtra("openCard",false);

        // FLAG_SECURE keeps the QR code out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // The CityUser DAO is kept for onFailure, which falls back to the locally stored rows.
        daoManager = DatabaseManager.getInstance();
        daoSession = daoManager.getDaoSession();
        cityUserDao = daoSession.getCityUserDao();

        // With openCard set, the signing screen opens at once with status "0" instead of a fetched
        // status.
        if(openCard){
            ShanghaiSignManagerActivity.launch(SDKOutSideActivity84.this, cityNo, citySubNo,"0");
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("sdkLog", " sdk onActivityResult state=" + resultCode);
        // Request code 1 matches the Bluetooth enable request sent in OnCheckDevice case 3.
        if (requestCode == 1) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    bluetoothRequested = false;
                    break;
                // On cancel, the flag stops the prompt from being requested again, the QR image is
                // reset to its placeholder, and the dialog saying Bluetooth is required is shown.
                case Activity.RESULT_CANCELED:
                    bluetoothRequested = true;
                    OnBlueToothQrCodeShowDefault();
                    if (!bluetoothDialog.isShowing()) {
                        bluetoothDialog.show();
                    }
                    break;
            }
        }
    }

    @Override
    public void OnBlueToothStateChange(int state) {
        Log.i("sdkLog", " sdk OnBlueToothStateChange state=" + state);
        // State 2 opens a new failure dialog each time, 3 shows the shared Bluetooth dialog, 1
        // dismisses it, and any other value is ignored.
        switch (state) {
            case 2:
                new AlertDialog.Builder(this).setMessage("蓝牙打开失败，请重启蓝牙再试").show();
                break;
            case 3:
                if (!bluetoothDialog.isShowing()) {
                    bluetoothDialog.show();
                }
                break;
            case 1:
                if (bluetoothDialog.isShowing()) {
                    bluetoothDialog.dismiss();
                }
                break;
        }
    }
    @Override
    public void OnBlueToothQrCodeVisible() {
        Log.i("sdkLog", " sdk OnBlueToothQrCodeVisible");
        qrImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnBlueToothQrCodeInVisible() {
        Log.i("sdkLog", " sdk OnBlueToothQrCodeInVisible");
        // INVISIBLE hides the image but keeps its layout space, unlike the GONE used by
        // updateViewsByStatus.
        qrImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void OnBlueToothQrCodeShowDefault() {
        Log.i("sdkLog", " sdk OnBlueToothQrCodeShowDefault");
        // Uses the same placeholder image that initView sets.
        qrImage.setImageResource(R.drawable.scan_ray);
    }



    @Override
    public void OnBlueToothAdvertiseStateChange(int state) {
        Log.i("sdkLog", " sdk OnBlueToothAdvertiseStateChange state=" + state);
        // States 5 and 7 each open a new dialog whose messages differ only in their final
        // punctuation; all other states are ignored.
        switch (state) {
            case 5:
                new AlertDialog.Builder(this).setMessage("蓝牙好像没有反应哦，请您关闭再打开蓝牙试试吧!").show();
                break;
            case 7:
                new AlertDialog.Builder(this).setMessage("蓝牙好像没有反应哦，请您关闭再打开蓝牙试试吧").show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new router is created on every resume, and it replaces the reference to the previous
        // one. Because onPause destroys the session, this query is what restarts the QR chain.
        signQueryTask = new AuthActionRouter(this,"QueryCityUserSign");
        signQueryTask.start(new CityUserSignQuery.CityUserSignParams(cityNo, citySubNo));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // qrRequestTask only exists after getQrCode has run at least once, hence the null checks.
        if(qrRequestTask!=null)
            qrRequestTask.onStop();
        if(signQueryTask!=null)
            signQueryTask.onStop();
    }

    private void startQrCode(String channelType) {
        // While permissionDenied is true, the call does nothing. If the storage permission is not
        // granted, only the request is made and no session is built. The grant handler just clears
        // the flag, so the session is built on a later call, such as the one after the next resume
        // query.
        if (!permissionDenied) {

            if (ContextCompat.checkSelfPermission(SDKOutSideActivity84.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(SDKOutSideActivity84.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},0);
            } else {
                permissionDenied = false;
                //获取会话构建器
                Session.SessionBuilder sessionBuilder = Session.builder();
                sessionBuilder.setAdvertiseListener(this);
                sessionBuilder.setStateListener(this);
                sessionBuilder.setQrCodeListener(this);
                //设备支持能力查询接口-回调
                sessionBuilder.setDeviceCheckListener(this);
                session = sessionBuilder.build();
                // "APMP" and any other value, null included, select mode 1; only "WX" selects mode
                // 2.
                if ("APMP".equals(channelType)) {
                    SdkState.setMode(1);
                } else if ("WX".equals(channelType)) {
                    SdkState.setMode(2);
                }else{
                    SdkState.setMode(1);
                }
                Log.i("sdkLog", "startQRcode channel_type=" + channelType);
                session.deactivate();
            }
        }
    }
    @Override
    public void OnCheckDevice(int device_state) {
        Log.i("sdkLog", " sdk OnCheckDevice");
        switch (device_state) {
            case 0:
                if (bluetoothDialog.isShowing()) {
                    bluetoothDialog.dismiss();
                }
                break;
            case 1:
                new AlertDialog.Builder(this).setMessage("Android5.0以下版本无法体验乘车功能\n请您升级系统版本后再试。").show();
                break;
            case 2:
                new AlertDialog.Builder(this).setMessage("非常抱歉，您的设备暂时不支持乘车功能，敬请关注!").show();
                break;
            case 3:
                // The prompt is skipped after the user has declined it once, and request code 1
                // links its result to onActivityResult.
                if (!bluetoothRequested) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    this.startActivityForResult(enableBtIntent, 1);
                    bluetoothRequested = false;
                }
                break;
            case 4:
                new AlertDialog.Builder(this).setMessage("非常抱歉，您的设备暂时不支持乘车功能，敬请关注!").show();
                break;
            case 5:
                new AlertDialog.Builder(this).setMessage("非常抱歉，您的设备暂时不支持乘车功能，敬请关注!").show();
                break;
            case 6:
                new AlertDialog.Builder(this)
                        .setMessage("请先关闭NFC，才能正常使用乘车功能")
                        .setPositiveButton( "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                                    }
                                }).show();
                break;
            default:
                break;
        }
    }
    @Override
    public void OpenDoorSuccess(String deviceId, String deviceName, int deviceStyle, String deviceAddress, String deviceLeftRight, int inOut, boolean isBom, Date time) {
        // The time is formatted as yyyy-MM-dd HH:mm:ss in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // An inOut of 1 gives the entry title, and any other value gives the exit title.
        String state = (inOut==1)?"成功进站":"成功出站";
        // The message holds the device id, with a suffix added only when isBom is true, then a
        // newline and the formatted time.
        showResultDialog(state, "站点:" + deviceId + (isBom ? "(BOM补)" : "") + "\n时间:" + sdf.format(time));

    }

    private void showResultDialog(String title, String desc) {
        Dialog alertDialog = new AlertDialog.Builder(this,android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(title)
                .setMessage(desc)
                .setPositiveButton(getString(R.string.versionchecklib_confirm),
                        new DialogInterface.OnClickListener() {
                            // The handler is empty, so the button only dismisses the dialog, which
                            // an AlertDialog button does by default.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                .create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    @Override
    public void createQrCodeError() {
        new AlertDialog.Builder(this).setMessage("二维码生成失败").show();
    }

    @Override
    public void getQrCode(int serial) {
        Log.i("sdkLog", "getQrcode channel_type=" + channelType);
        if(channelType!=null) {
            progressDialog.show();
            // A new router is created on each call, so onDestroy only stops the latest one.
            qrRequestTask = new AuthActionRouter(this,"ShanghaiQRCode");
            qrRequestTask.start(new ShanghaiQrCodePresenter.QrCodeRequest(cityNo, citySubNo, channelType));
            progressDialog.dismiss();
        }
    }

    /**
     * Created during construction on the main thread, so the runnable updates the tip text on the
     * UI thread.
     */
    Handler handler = new Handler();
    //出站后延时恢复进站提示
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            tipText.setText("二维码对准闸机扫描口刷码进站");
        }
    };

    @Override
    public void showQrCode(String text, byte[] bytes, int retCode) {
        Log.i("sdkLog", "QrStr=" + text+",status="+retCode);
        // Code 0 shows the entry tip. Code 1 shows the exit reminder and cancels any pending
        // restore so it cannot overwrite that reminder. Code 2 shows a thank-you message and
        // restores the entry tip after 3000 ms. Any other code keeps the current text. For
        // example, a code 2 followed within 3 s by a code 1 cancels the restore.
        switch (retCode) {
            case 0:
                tipText.setText("二维码对准闸机扫描口刷码进站");
                break;
            case 1:
                tipText.setText("出站记得再刷我一次");
                handler.removeCallbacks(runnable);
                break;
            case 2:
                tipText.setText("感谢乘坐上海地铁出行");
                handler.postDelayed(runnable, 3000);
                break;
        }

        // The bytes are decoded into the image whatever the retCode is, so they must not be null.
        qrImage.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    @Override
    public void phoneTimeValidateError() {
        new AlertDialog.Builder(this).setMessage("您的手机时间好像不太对哦，请校准手机时间后再试")
                .setPositiveButton( "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the system date settings so the user can correct the phone
                                // time.
                                startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                            }
                        }).show();
    }

    /**
     * cityUser must not be null. No openCard extra is set, so onCreate reads false.
     */
    public static void start(Context context, CityUser cityUser){
        Intent intent=new Intent(context,SDKOutSideActivity84.class);
        intent.putExtra("city_no",cityUser.getCity_no());
        intent.putExtra("city_sub_no",cityUser.getCity_sub_no());
        context.startActivity(intent);
    }

    public static void startWithOpenCard(Context context, CityUser cityUser,boolean openCard){
        Intent intent=new Intent(context,SDKOutSideActivity84.class);
        intent.putExtra("city_no",cityUser.getCity_no());
        intent.putExtra("city_sub_no",cityUser.getCity_sub_no());
        intent.putExtra("openCard",openCard);
        context.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 matches the request in startQrCode. An empty grantResults array, as on a
        // cancelled request, counts as denied and blocks startQrCode until onPause clears the
        // flag.
        if(requestCode==0){
            if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                permissionDenied=false;
            }else{
                permissionDenied=true;
                new AlertDialog.Builder(this).setMessage("请允许相关权限，否则无法正常使用本应用！").show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is cleared and the session destroyed on every pause; the next onResume query is
        // what builds them again.
        permissionDenied=false;
        if (session != null) {
            session.destroy();
        }
    }

    @Override
    public void onSuccess(String requestType, Object result) {
        if("ShanghaiQRCode".equals(requestType)) {
            String qrCode = ((ShanghaiQRcode) result).getQr_code();
            Log.i("sdkLog", "qrcode=" + qrCode);
            // The pattern "\\\\" matches one literal backslash, so every backslash is removed
            // before parsing. For example, {\"a\":1} becomes {"a":1}.
            qrCode = qrCode.replaceAll("\\\\", "");
            Log.i("sdkLog", "qrcode1=" + qrCode);
            // fastjson returns null from getString for any missing key, so absent fields stay null
            // in QrCodeInfo.
            JSONObject alipayParams = JSON.parseObject(qrCode);
            QrCodeInfo qrCodeInfo = new QrCodeInfo();
            qrCodeInfo.accountCertCode = alipayParams.getString("accountCertCode");
            qrCodeInfo.accountToken = alipayParams.getString("accountToken");
            qrCodeInfo.cardType = alipayParams.getString("cardType");
            qrCodeInfo.channelMac = alipayParams.getString("channelMac");
            qrCodeInfo.dataMac = alipayParams.getString("dataMac");
            qrCodeInfo.factor = alipayParams.getString("factor");
            qrCodeInfo.mobile = alipayParams.getString("mobile");
            qrCodeInfo.processKey = alipayParams.getString("processKey");
            qrCodeInfo.refreshInterval = alipayParams.getString("refreshInterval");
            try {
                //生成二维码数据
                EventMessage msg = new EventMessage();
                // A "0" character is appended to the mobile value before it goes into the message.
                msg.setMobile(qrCodeInfo.mobile + "0");
                msg.setChannelMac(qrCodeInfo.channelMac);
                msg.setDataMac(qrCodeInfo.dataMac);
                msg.setCardType(qrCodeInfo.cardType);
                msg.setAccountCertCode(qrCodeInfo.accountCertCode);
                // parseInt throws on a null or non-numeric interval; the catch below then skips
                // the dispatch.
                msg.setRefreshInterval(Integer.parseInt(qrCodeInfo.refreshInterval));
                msg.setFactor(qrCodeInfo.factor);
                // The reserved value and the flag are fixed and do not come from the response.
                msg.setReserved("ffff");
                msg.setFlag((byte) 0);
                msg.setProcessKey(qrCodeInfo.processKey);
                msg.setAccountToken(qrCodeInfo.accountToken);
                //发送事件
                session.dispatch(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if("QueryCityUserSign".equals(requestType)){
            Log.i("sdkLog","QueryCityUserSign onSuccess");
            // The router returns a list of CityUser for this request type, so the cast is
            // unchecked.
            List<CityUser> cityUsers= (List<CityUser>) result;
            handleCityUsers(cityUsers);
        }
    }

    @Override
    public void onFailure(String msg, String requestType) {
        // On query failure, all locally stored CityUser rows go through the same handling, and the
        // error message is still shown.
        if("QueryCityUserSign".equals(requestType)){
            Log.i("sdkLog","QueryCityUserSign onFailed");
            if (cityUserDao != null) {
                List<CityUser> cityUsers = cityUserDao.queryBuilder().build().list();
                handleCityUsers(cityUsers);
            }
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }else if("ShanghaiQRCode".equals(requestType)){
            Log.i("sdkLog","ShanghaiQRCode onFailed");
            // Passes null to the session instead of a message.
            session.dispatch(null);
        }
    }

    /**
     * A null list is ignored and null entries are skipped. Every entry with default_pay "0"
     * overwrites channelType and agreeStatus, so the last such entry wins, and each one updates
     * the views and starts the QR flow when its status is "1".
     */
    private void handleCityUsers(List<CityUser> cityUsers) {
        if (cityUsers != null) {
            int size = cityUsers.size();
            CityUser cityUser;
            for(int i=0;i<size;i++) {
                cityUser = cityUsers.get(i);
                if (cityUser != null) {
                    if("0".equals(cityUser.getDefault_pay())){
                        channelType = cityUser.getChannel_type();
                        agreeStatus = cityUser.getAgreeStatus();
                        cityUser.getCity_user_id();
                        updateViewsByStatus(agreeStatus);
                        if ("1".equals(agreeStatus)) {
                            startQrCode(channelType);
                        }
                    }
                }
            }
            // When the first two entries both have status "0", the not-activated layout is applied
            // after the loop. For example, with two entries whose default_pay is "1" and whose
            // status is "0", the loop changes nothing and this step shows the not-activated panel.
            if(size>=2){
                String agree1=cityUsers.get(0).getAgreeStatus();
                String agree2=cityUsers.get(1).getAgreeStatus();
                if("0".equals(agree1) && "0".equals(agree2)){
                    updateViewsByStatus(agree1);
                }
            }
        }
    }

    /**
     * 协议状态：0、3=未开通；1=已开通；2=审核中
     */
    private void updateViewsByStatus(String agreeStatus){
        if ("0".equals(agreeStatus) || "3".equals(agreeStatus)) {
            qrImage.setVisibility(View.GONE);
            // Only the layouts are null-checked; their images are assumed present whenever the
            // layouts are.
            if (unActivateLayout != null) {
                unActivateLayout.setVisibility(View.VISIBLE);
                unActivateImage.setVisibility(View.VISIBLE);
            }
            if (auditingLayout != null) {
                auditingLayout.setVisibility(View.GONE);
                auditingImage.setVisibility(View.GONE);
            }
        } else if ("1".equals(agreeStatus)) {
            qrImage.setVisibility(View.VISIBLE);
            if (unActivateLayout != null) {
                unActivateLayout.setVisibility(View.GONE);
                unActivateImage.setVisibility(View.GONE);
            }
            if (auditingLayout != null) {
                auditingLayout.setVisibility(View.GONE);
                auditingImage.setVisibility(View.GONE);
            }
        }else if ("2".equals(agreeStatus)) {
            qrImage.setVisibility(View.VISIBLE);
            // In review, the QR image is reset to its placeholder as well as shown.
            qrImage.setImageResource(R.drawable.scan_ray);
            if (unActivateLayout != null) {
                unActivateLayout.setVisibility(View.GONE);
                unActivateImage.setVisibility(View.GONE);
            }
            if (auditingLayout != null) {
                auditingLayout.setVisibility(View.VISIBLE);
                auditingImage.setVisibility(View.VISIBLE);
            }
        } else{
            // Any other value, null included, gets the same layout as status "1".
            qrImage.setVisibility(View.VISIBLE);
            if(unActivateLayout!=null) {
                unActivateLayout.setVisibility(View.GONE);
                unActivateImage.setVisibility(View.GONE);
            }
            if(auditingLayout!=null) {
                auditingLayout.setVisibility(View.GONE);
                auditingImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public String getTitleText() {
        // The title is fixed and does not depend on cityNo.
        return "上海地铁乘车码";
    }
}
