/*
 * Full-screen container that hosts a BwtWebFragment for the url passed in the intent and relays
 * native events to that page. onCreate may build a QR code helper by reflection, then styles the
 * status bar, builds a JsHelper config, commits the fragment and registers one BridgeReceiver for
 * bluetooth, connectivity and NFC broadcasts, which onDestroy unregisters. Back presses, QR code
 * results and station notices reach the page as named events sent through the fragment presenter's
 * BridgeHandler, each only when the page registered that name. Location permission results go to
 * callbacks stored per PermissionType.
 */
package com.torderix.yisdk.jsbridge.view;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.core.util.BitmapEncoder;
import com.torderix.common.util.SignatureHelper;
import com.torderix.common.util.ValueChecks;
import com.torderix.yisdk.R;
import com.torderix.yisdk.ddh.DDHQrCodeConfig;
import com.torderix.yisdk.ddh.IBlueToothStateChangeListener;
import com.torderix.yisdk.ddh.IDDHGetQrCodeStart;
import com.torderix.yisdk.ddh.IGetInfoFromDDHServer;
import com.torderix.yisdk.ddh.OnServiceBlueToothTaskListener;
import com.torderix.yisdk.ddh.QrCodeFailCallBack;
import com.torderix.yisdk.ddh.QrCodeSuccessCallBack;
import com.torderix.yisdk.jsbridge.BridgeReceiver;
import com.torderix.yisdk.jsbridge.controller.BridgeHandler;
import com.torderix.yisdk.jsbridge.controller.WebPageController;
import com.torderix.yisdk.jsbridge.model.JsHelper;
import com.torderix.yisdk.jsbridge.core.ApiCallback;
import com.torderix.yisdk.jsbridge.util.StatusBarUtil;
import com.torderix.yisdk.gzmetro.GzMetroHelper;
import com.torderix.yisdk.webview.BwtJsObj2;
import com.torderix.yisdk.webview.BwtQrCodeWebviewActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

// 最基本的hybrid 容器
public class BwtYXHybirdActivity extends FragmentActivity implements View.OnClickListener ,
        IBlueToothStateChangeListener,IGetInfoFromDDHServer,OnServiceBlueToothTaskListener, QrCodeFailCallBack,
        QrCodeSuccessCallBack{



    /**
     * Built once in onCreate from the fields below and handed to the fragment; later changes to
     * those fields do not reach it.
     */
    private JsHelper webConfig;

    // inner fragment,处理网页逻辑
    private BwtWebFragment webFragment;

    // 广播接收者
    private BridgeReceiver stateReceiver;

    // 参数映射
    private String url;
    /**
     * Only url is read from the intent in onCreate; title, orientation and the flags go into the
     * config with their field values and are saved in onSaveInstanceState.
     */
    private String title;
    private String orientation;
    private boolean needCache;
    private boolean forceRefresh;
    private boolean hideNavigationBar = false;   // 标记是否隐藏导航栏
    private boolean showLoadingView = false;

    // 记录权限回调映射
    private Map<PermissionType, ApiCallback> permissionCallbacks = new HashMap<>();

    // 需要的权限
    public String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};

    // Permission type for requiring
    public enum PermissionType {
        /**
         * Key under which the location permission callback waits for onRequestPermissionsResult.
         */
        FINE_LOACTION,// gps定位
        GETDDHQRCODE, // 获取DDH 码
        GETDDHAUTHINFO,// 获取DDH认证信息
        WECHATSIGNBACK
    }

    // 状态栏颜色
    private int statusBarColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.color.base_white_translucent : R.color.base_black_translucent;
    /**
     * Method reference to isNull, true only for a null argument.
     */
    private FunctionalInterfaces.Predicate nullChecker  =  BwtYXHybirdActivity::isNull;

    //----------------------------------------
    //  ddh相关回调参数
    //----------------------------------------
    public static DDHQrCodeConfig qrCodeConfig;
    //日志标志
    private static final String logTag=BwtYXHybirdActivity.class.getSimpleName();
    /**
     * 二维码控制器
     */
    public  GzMetroHelper ddhManager;
    /**
     * Non-null only when the reflective construction in onCreate succeeds; onPause checks for null
     * before using it.
     */
    public IDDHGetQrCodeStart ddhQrCodeStart;
//----------------------------------------
    // Android life circle
    //----------------------------------------
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 如果存在ddh相关功能模块，则初始化对应类并进行方法调用适配
        if (BwtQrCodeWebviewActivity.isDDHSdkPresent()) {
            logDebug("~~DDH~~ sdk is exist! ");
            try {
                // The class is looked up by name, and its constructor must take exactly these six
                // parameter types in this order.
                Class ddhClazz = Class.forName("com.torderix.yisdk.e.a");
                Constructor constructor = ddhClazz.getConstructor(Activity.class,IGetInfoFromDDHServer.class
                        , QrCodeSuccessCallBack.class,QrCodeFailCallBack.class,
                        IBlueToothStateChangeListener.class
                        , OnServiceBlueToothTaskListener.class);

                // The activity implements every listed interface, so it fills all six arguments
                // itself.
                ddhQrCodeStart = (IDDHGetQrCodeStart) constructor.newInstance(this,this,this,this,this,this);
                logDebug("~~DDH~~ DDHBridge setup success!!!"+" hybrid");
            } catch (ClassNotFoundException e) {
                logDebug("~~DDH~~ ClassNotFoundException "+e.getMessage());
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                logDebug("~~DDH~~ NoSuchMethodException "+e.getMessage());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                logDebug("~~DDH~~ IllegalAccessException "+e.getMessage());
                e.printStackTrace();
            } catch (InstantiationException e) {
                logDebug("~~DDH~~ InstantiationException "+e.getMessage());
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                logDebug("~~DDH~~ InvocationTargetException "+e.getMessage());
                e.printStackTrace();
            }
        }
        // ddhManager is created whether or not the reflective helper exists.
        ddhManager = GzMetroHelper.create(this);

        // read param from original activity
        Intent intent = getIntent();
        this.url = intent.getStringExtra("url");
        // The layout must be set before the fragment transaction, because the fragment is placed
        // into R.id.layout_content from this layout.
        setContentView(R.layout.yxsdk_jsbridge_activity_web);

        //setStatus  bar
        //Build.VERSION.SDK_INT 获得当前系统版本
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                }

            // 将参数作为颜色代码传入
            int colors = statusBarColor;
            // SDK版本不得低于 Lollipop
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(colors));
                // 对6.0版本和部分手机进行适配
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if(!StatusBarUtil.setMiuiDarkIcon(getWindow())&&!StatusBarUtil.setMeizuDarkIcon(getWindow())){
                        // The manufacturer literal is matched ignoring case; on API 22 this branch
                        // passes false, clearing the icon bit, and on API 23 and up it passes
                        // true.
                        if(android.os.Build.MANUFACTURER.equalsIgnoreCase("OPPO")){
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                StatusBarUtil.setStatusBarDarkIcon(true,this);
                            }else{
                                StatusBarUtil.setStatusBarDarkIcon(false,this);
                            }
                            // Build.VERSION.SDK_INT >= Build.VERSION_CODES.M:Android 6.0的层级
                        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                            getWindow().getDecorView().setSystemUiVisibility
                                    (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }

                    }

                }
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {

            }
        }



        // get parse orientation
        int orientation = Configuration.ORIENTATION_PORTRAIT;
        // Orientation falls back to portrait unless the string is non-empty and all digits, so "2"
        // gives 2 and "land" gives portrait; a digit string beyond int range makes parseInt throw.
        if (!TextUtils.isEmpty(this.orientation) && TextUtils.isDigitsOnly(this.orientation)) {
            orientation = Integer.parseInt(this.orientation);
        }

        // make config, create fragment and commit it
        // 生成了JsHelper对象，并赋予属性
        this.webConfig = new JsHelper();
        this.webConfig.url = url;
        this.webConfig.title = title;
        this.webConfig.orientation = orientation;
        this.webConfig.needCache = needCache;
        this.webConfig.forceRefresh = forceRefresh;
        this.webConfig.hideNavigationBar = hideNavigationBar;
        this.webConfig.showLoadingView = showLoadingView;
        // 使用配置创建fragment实例
        this.webFragment = BwtWebFragment.newInstance(webConfig);

        // 添加fragment
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, this.webFragment).commit();
        // 注册蓝牙消息接收
        stateReceiver = new BridgeReceiver();
        // One receiver instance is registered three times with separate filters; the single
        // unregisterReceiver in onDestroy removes all three registrations.
        registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // register network monitor
        registerReceiver(stateReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // NFC
        registerReceiver(stateReceiver,new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED));

    }



    @Override
    protected void onPause() {
        // The QR helpers are paused before super.onPause, and each is checked for null since
        // either may be absent.
        if(ddhQrCodeStart!=null){
            ddhQrCodeStart.onPause();
        }
        if(ddhManager!=null){
            if(ddhManager.qrCode!=null){
                ddhManager.qrCode.stopQRCode();
            }
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if(webFragment!=null) {
            //如果网页注册了返回事件
            if(this.webFragment.presenter.bridge.hasHandler("OnClickBack")){
                this.webFragment.presenter.bridge.dispatch("OnClickBack", this.webFragment.presenter.bridge.webView,null);
            }else{
                //否则返回上一页或关闭页面
                this.webFragment.presenter.goBack();
            }
        }else{
            super.onBackPressed();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        WebPageController presenter = this.webFragment.presenter;
        super.onActivityResult(requestCode, resultCode,resultIntent);

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}

    //------------------------------------------------
    //  ddh相关回调方法
    //------------------------------------------------

    @Override
    public void OnBlueToothStateChange(int newState) {
    }

    @Override
    public void OpenDoorSuccess(String name, boolean moveflag, boolean bomflag,
                                long stationtime) {
        //参数为:站点名，是否进站，是否bom，站点时间
        BridgeHandler iJavaScriptHandler = this.webFragment.presenter.bridge;
        // With moveflag true, bomflag false and stationtime 1500, the page receives
        // {"isIN":"true","isbom":"false","stationName":name,"time":"1500"}; every value is a
        // string.
        if(iJavaScriptHandler.hasHandler("ReceiveDDHInOutStationNotice")){
            HashMap<String, String> tempmap = new HashMap<>();
            tempmap.put("isIN", Boolean.toString(moveflag));
            tempmap.put("isbom", Boolean.toString(bomflag));
            tempmap.put("stationName", name);
            tempmap.put("time", Long.toString(stationtime));
            iJavaScriptHandler.dispatch("ReceiveDDHInOutStationNotice", iJavaScriptHandler.webView,tempmap);
        }
    }

    /**
     * 请码失败时通知网页
     * @param stringtext 错误代码
     * @param stringcode 错误信息
     */
    @Override
    public void onFail(String stringtext, String stringcode) {
        BridgeHandler handler0 = this.webFragment.presenter.bridge;
        // stringtext is sent under "code" and stringcode under "msg".
        if(handler0.hasHandler("ReceiveDDHQrCodeError")){
            HashMap<String, String> tempmap = new HashMap<>();
            tempmap.put("code", stringtext);
            tempmap.put("msg", stringcode);
            handler0.dispatch("ReceiveDDHQrCodeError", handler0.webView, tempmap);
        }
    }

    @Override
    public void needGetInfoFromDDHServer(Map<String, String> reqParamMap) {
        BridgeHandler handler=this.webFragment.presenter.bridge;
        // reqParamMap is not forwarded; the page gets the event with a null payload.
        if(handler.hasHandler("TapGetDDhInfo")){
            handler.dispatch("TapGetDDhInfo",handler.webView,null);
        }
    }

    static final boolean isNull(Object obj) {
        return obj == null;
    }
    @Override
    public void onReceive(Bitmap bitmap) {
        //空值捕获
        if(bitmap == null){
            // A null bitmap becomes a ReceiveDDHQrCodeError event with a fixed code instead of a
            // QR code event.
            BridgeHandler handler=this.webFragment.presenter.bridge;
            if(handler.hasHandler("ReceiveDDHQrCodeError")){
                HashMap<String, String> tempmap = new HashMap<>();
                tempmap.put("code", "ddhbitmapisnull");
                tempmap.put("msg", "返回的二维码图片为空!");
                handler.dispatch("ReceiveDDHQrCodeError", handler.webView, tempmap);
            }
        }else{
            // 生成编码对应字符串
            String qrCodeDataStr =  BitmapEncoder.encode(bitmap);
            logDebug("~~DDH~~ 请码成功! "+"获取二维码图片成功!");
            // 只记录长度，不把二维码内容写进日志
            logDebug("qrCodeDataStr-> length:"+(qrCodeDataStr == null ? 0 : qrCodeDataStr.length()));
            BridgeHandler handler=this.webFragment.presenter.bridge;
            if(handler.hasHandler("ReceiveDDHQrCode")){
                // 包装为网页可用的图片数据
                String nencode= BwtJsObj2.wrapImageData(qrCodeDataStr);
                handler.dispatch("ReceiveDDHQrCode",handler.webView,nencode);
            }
        }
    }


    public static final void logDebug(String message){
        // Every message carries the same fixed prefix.
        SignatureHelper.logConcurrent("{BwtHyYxActivity}"+"  "+   message);
    }

    public static void setQrCodeConfig(DDHQrCodeConfig ddhQRCodeConfig) {
        // qrCodeConfig is static, so every instance of this activity shares the value.
        qrCodeConfig = ddhQRCodeConfig;
    }

    public static DDHQrCodeConfig getQrCodeConfig() {
        return qrCodeConfig;
    }

    //------------------------------------------------
    // Internal api
    //------------------------------------------------

    @Override
    public void onClick(View v) {

    }

    // 注册权限回调
    public final void putPermissionCallback(PermissionType pt, ApiCallback callback) {
        // One callback per type; a second put for the same type replaces the first.
        this.permissionCallbacks.put(pt, callback);
    }

    // 判断是否具有精确定位权限，有则返回1，否则返回0
    public final int checkLocationPermission() {
        // The state is read from the system on every call rather than cached.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        logDebug("checkSelfLocationPermission ,   "+(result == PackageManager.PERMISSION_GRANTED ? 1 : 0));
        return result != PackageManager.PERMISSION_GRANTED ? 0 : 1;
    }

    //------------------------------------------------
    // Override method in FragmentActivity
    //------------------------------------------------
    @Override
    protected void onDestroy() {
        unregisterReceiver(stateReceiver);
            if(ddhQrCodeStart!=null){
                ddhQrCodeStart=null;
            }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        logDebug("onRequestPermissionsResult ");
        // 6.0及以上的定位权限请求结果
        if (321==requestCode&&Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            ApiCallback callback = this.permissionCallbacks.get(PermissionType.FINE_LOACTION);
            if (ValueChecks.isNotNull(callback)) {
                // The callback receives 1 or 0 from a fresh permission check rather than from
                // grantResults, and it is removed after one call so a later result cannot fire it
                // again.
                callback.onResult(checkLocationPermission());
                // remove the callback block
                this.permissionCallbacks.remove(PermissionType.FINE_LOACTION);
            }
        }
    }

    // 保存页面参数
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url",this.url);
        outState.putString("title",this.title);
        outState.putString("orientation",this.orientation);
        outState.putBoolean("needcache",this.needCache);
        // The navigation bar and loading view flags are saved as "1" or "0" strings, while
        // needcache is saved as a boolean.
        outState.putString("hidenavigationbar",this.hideNavigationBar?"1":"0");
        outState.putString("showloadingview",this.showLoadingView?"1":"0");
    }
}
