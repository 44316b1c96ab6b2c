/*
 * Hosts an H5 page in a WebView and connects it to native SDK services through two bridges. The
 * first is jsObj, added as a JavaScript interface. The second is jsBridge, which is registered in
 * onCreate and onResume and unregistered in onPause. Page requests arrive either as Commands in
 * execute or as BridgeBase events in onBridgeEvent, and answers go back through jsBridge or
 * through "javascript:" URLs loaded into the WebView. When the optional QR code starter classes
 * can be loaded by reflection, the starter's callbacks push NoticeH5Result JSON to the page.
 * onCreate has to build jsObj before initViews, because setupWebView registers it, and has to
 * build jsBridge after initViews, because it wraps the WebView created there.
 */
package com.torderix.yisdk.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderix.sdk.core.util.CertInfoFormatter;
import com.torderix.sdk.core.util.CollectionUtils;
import com.torderix.sdk.core.util.CryptoUtils;
import com.torderix.common.util.ImageLoader;
import com.torderix.common.util.LocationHelper;
import com.torderix.base.lib.tools.log.LogReporter;
import com.torderix.sdk.core.util.ScreenBrightness;
import com.torderix.common.util.DeviceUtils;
import com.torderix.sdk.core.util.CacheConfig;
import com.torderix.sdk.core.util.JsonUtils;
import com.torderix.base.lib.utils.QrCodeUtils;
import com.torderix.sdk.core.util.ImageCacheUtil;
import com.torderix.yisdk.R;
import com.torderix.yisdk.YiSdkManager;
import com.torderix.sdk.core.SdkFacade;
import com.torderix.storage.BwtDataHelper;
import com.torderix.yisdk.webview.common.entity.NoticeH5Result;
import android.widget.Toast;
import com.torderix.yisdk.base.BwtHProgressBar;
import com.torderix.yisdk.ddh.DDHQrCodeConfig;
import com.torderix.yisdk.ddh.IBlueToothStateChangeListener;
import com.torderix.yisdk.ddh.IDDHGetQrCodeStart;
import com.torderix.yisdk.ddh.IGetInfoFromDDHServer;
import com.torderix.yisdk.ddh.OnServiceBlueToothTaskListener;
import com.torderix.yisdk.ddh.QrCodeFailCallBack;
import com.torderix.yisdk.ddh.QrCodeSuccessCallBack;
import com.torderix.yisdk.ddh.UQrCodeRes;
import com.torderix.yisdk.webview.common.BridgeEventListener;
import com.torderix.yisdk.webview.common.CommandHandler;
import com.torderix.yisdk.webview.common.command.AuthInfoCommand;
import com.torderix.yisdk.webview.common.command.BackCommand;
import com.torderix.yisdk.webview.common.command.CallWebViewCommand;
import com.torderix.yisdk.webview.common.command.CloseCommand;
import com.torderix.yisdk.webview.common.command.Command;
import com.torderix.yisdk.webview.common.command.DdhQrCodeCommand;
import com.torderix.yisdk.webview.common.command.HeaderButtonCommand;
import com.torderix.yisdk.webview.common.command.OpenUrlCommand;
import com.torderix.yisdk.webview.common.command.PayCommand;
import com.torderix.yisdk.webview.common.command.QrCodeCommand;
import com.torderix.yisdk.webview.common.command.ReloadCommand;
import com.torderix.yisdk.webview.common.command.SessionAuthCommand;
import com.torderix.yisdk.webview.common.command.ToastCommand;
import com.torderix.yisdk.webview.common.bridge.BridgeBase;
import com.torderix.yisdk.webview.common.bridge.BridgeMessage;
import com.torderix.yisdk.webview.common.bridge.BridgeRequest;
import com.torderix.yisdk.webview.common.bridge.BridgeResponse;
import com.torderix.yisdk.webview.common.command.DDHQrCodeCommand;
import com.torderix.yisdk.webview.common.command.DispatchCommand;
import com.torderix.yisdk.webview.common.command.ForwardCommand;
import com.torderix.yisdk.webview.common.command.JsCallCommand;
import com.torderix.yisdk.webview.common.command.JsCallbackCommand;
import com.torderix.yisdk.webview.common.command.LocationCommand;
import com.torderix.yisdk.webview.common.command.QrCodeContinueCommand;
import com.torderix.yisdk.webview.common.command.RightButtonCommand;
import com.torderix.yisdk.webview.common.command.TitleCommand;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the listener for every starter callback and every bridge event, so all of them run their
 * work on this one instance and share its fields.
 */
public class BwtQrCodeWebviewActivity extends Activity implements View.OnClickListener, IBlueToothStateChangeListener,
        IGetInfoFromDDHServer, OnServiceBlueToothTaskListener, QrCodeFailCallBack, QrCodeSuccessCallBack,
        BridgeEventListener, CommandHandler {
    /**
     * Passed as the tag argument to each YiSdkManager.authorize call.
     */
    static final String logTag = BwtQrCodeWebviewActivity.class.getSimpleName();
    public static String sDefaultTag;
    /**
     * Static, so it is shared by every instance of this activity; execute sends it as the user
     * mobile when it turns a DdhQrCodeCommand into a DDHQrCodeCommand.
     */
    public static String phone;
    /**
     * A single shared params object, used both when the video view is placed in its container and
     * when the container is placed in the window decor.
     */
    public static final FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    public BwtJsObj jsObj;
    public ImageView backButton;
    public ImageView closeButton;
    public ImageView rightButton;
    public TextView titleView;
    public TextView rightTextView;
    public String title;
    public String url;
    public WebView webView;
    public FrameLayout webViewContainer;
    public BwtHProgressBar progressBar;
    /**
     * Set only by the first onPageFinished, and only while pageReady is false; onResume then calls
     * jsBridge.notifyPageShow on each later return to the foreground.
     */
    public boolean pageFinished = false;
    public boolean pageReady = false;
    public boolean useCache = false;
    public boolean hideProgress = false;
    /**
     * The 255 is replaced in onCreate by the brightness read at that time; onPause and
     * resetScreenState write that value back.
     */
    public int screenBrightness = 255;
    /**
     * Read from the intent extra "action"; when it is 0, the screen is kept on while the activity
     * is resumed and brightness is restored on pause.
     */
    public int action = 0;
    public View customView;
    public FrameLayout customViewContainer;
    /**
     * Holds the page's pending file-chooser callback from onShowFileChooser until onActivityResult
     * gets request code 100; at most one is pending at a time.
     */
    public ValueCallback filePathCallback;
    public WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Created along with the activity on the main thread; it carries only the load-timeout
     * runnable.
     */
    public Handler mainHandler = new Handler();

    public ImageLoader bitmapCache;
    /**
     * Maps an image URL to the view waiting for it. The references are weak so that a waiting view
     * can still be collected, and imageHandler looks entries up by the "tag" string in its message
     * data.
     */
    public Map<String, WeakReference<ImageView>> pendingImages = new HashMap();

    /**
     * Set from the clock in onCreate and handed to jsObj; handleJsCallback drops any callback
     * whose id differs, so events carrying another instance's id are ignored.
     */
    public long currentId;
    /**
     * lastPayNo and payResult come from onActivityResult. lastPayNo stops the same pay result from
     * being delivered twice, and a non-empty payResult stops onResume from calling the router
     * callback.
     */
    public String lastPayNo;
    public String payResult;

    /**
     * Stays null unless initDDHSdk's reflective construction succeeds; requestDDHQrCode reports an
     * error to the page when it is missing.
     */
    public IDDHGetQrCodeStart ddhQrCodeStarter;
    public BwtJsObj2 jsBridge;

    /**
     * 加载图片
     */
    public Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 111: {
                    Bitmap newBitmap = (Bitmap) msg.obj;
                    String tag = msg.getData().getString("tag");
                    WeakReference<ImageView> imageRef = pendingImages.get(tag);
                    ImageView imageView = imageRef != null ? imageRef.get() : null;
                    if (imageView != null && null != newBitmap) {
                        imageView.setImageBitmap(newBitmap);
                        Log.i("tag", "从网络中获取图片");
                    }
                }
                break;
            }
        }
    };

    /**
     * Posted 10 seconds after initViews starts loading the URL, and removed by onProgressChanged
     * when progress reaches 100. If it fires, it only reports the URL as an event and does not
     * stop the load.
     */
    public Runnable loadUrlTimeout = new Runnable() {
        @Override
        public void run() {
            LogReporter.reportEvent("", BwtQrCodeWebviewActivity.class.getSimpleName(), "loadurl", url + "");
        }
    };

    /**
     * Called in onCreate before initViews, because setupWebView adds the returned object as the
     * page's JavaScript interface.
     */
    public BwtJsObj createJsObj() {
        return new BwtJsObj(this, this);
    }

    /**
     * On a cache hit the bitmap is set at once. On a miss the view is recorded under the URL, so a
     * later imageHandler message 111 whose tag equals this URL can fill it.
     */
    private void loadImage(ImageView imageView, String url) {
        Bitmap imageBitmap = bitmapCache.getBitmap(url);
        if (imageBitmap == null) {
            pendingImages.put(url, new WeakReference(imageView));
        } else {
            imageView.setImageBitmap(imageBitmap);
        }
    }

    /**
     * Reached only from requestDDHQrCode, on the UI thread, after that method has checked that the
     * starter exists and the request fields are set.
     */
    private void startDDHQrCode(DDHQrCodeConfig config) {
        ddhQrCodeStarter.start(config);
    }


    @Override
    public void onBridgeEvent(BridgeBase event) {
        if (event instanceof DispatchCommand) {
            jsBridge.dispatch((DispatchCommand) event);
        } else if (event instanceof JsCallbackCommand) {
            handleJsCallback((JsCallbackCommand) event);
        } else if (event instanceof ForwardCommand) {
            jsBridge.forward((ForwardCommand) event);
        } else if (event instanceof JsCallCommand) {
            final JsCallCommand callData = (JsCallCommand) event;
            if (TextUtils.isEmpty(callData.callbackId)) {
                jsBridge.call(callData.method, callData.params);
            } else {
                jsBridge.invoke(callData);
            }
        } else if (event instanceof RightButtonCommand) {
            final RightButtonCommand info = (RightButtonCommand) event;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateRightButton(info);
                }
            });
        } else if (event instanceof TitleCommand) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateTitle(event);
                }
            });
        } else if (event instanceof BridgeMessage) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resetScreenState();
                }
            });
        } else if (event instanceof BridgeRequest) {
            BridgeRequest request = (BridgeRequest) event;
            jsBridge.post(request.name, request.value);
        } else if (event instanceof LocationCommand) {
            LocationHelper.getInstance().requestLocation(this, new LocationHelper.LocationCallback() {
                @Override
                public void locationCallBack(Location location) {
                    jsBridge.onLocation(location);
                }
            });
        } else if (event instanceof BridgeResponse) {
            // When the permission is already granted (result 1), the page gets its answer at once.
            // Otherwise the system dialog is requested, and the answer arrives later in
            // onRequestPermissionsResult.
            int result = checkLocationPermission();
            if (1 == result) {
                jsBridge.onLocationPermission(result);
            } else {
                requestLocationPermission();
            }
        } else if (event instanceof DDHQrCodeCommand) { //请求获取公交码
            requestDDHQrCode((DDHQrCodeCommand) event);
        } else if (event instanceof QrCodeContinueCommand) { //继续获取公交码
            // If the starter is absent, the continue request is dropped and the page gets no
            // reply.
            if (CollectionUtils.isNotEmpty(ddhQrCodeStarter)) {
                QrCodeContinueCommand continueCommand = (QrCodeContinueCommand) event;
                // The command's data is JSON text and is parsed into a UQrCodeRes before being
                // handed to the starter.
                UQrCodeRes res = CertInfoFormatter.fromJson(continueCommand.data, UQrCodeRes.class);
                ddhQrCodeStarter.getQrCodeContinue(res);
            }
        }
    }

    /**
     * Runs what the page asked through BwtJsObj. Answers go back through jsBridge under the
     * callback names the page gave.
     */
    @Override
    public void execute(final Command command) {
        if (command instanceof QrCodeCommand) {
            QrCodeCommand qr = (QrCodeCommand) command;
            // The callback names are stored on the shared jsBridge before the async request
            // starts, so SdkCodeCallback can answer under them; a second request made before the
            // first answers overwrites them.
            jsBridge.scanCallbackName = qr.successCallback;
            jsBridge.errorCallbackName = qr.failCallback;
            // BwtDataHelper.getLocation is read as a two-element array, and its elements 0 and 1
            // are passed as the two location arguments.
            String[] location = BwtDataHelper.getLocation();
            SdkFacade.getInstance().requestQrCode(qr.userId, qr.cardId, qr.serviceScope, location[0], location[1], new SdkCodeCallback(jsBridge));
        } else if (command instanceof PayCommand) {
            // BwtJsObj.getCityList hands the page's user, success callback and fail callback in a PayCommand
            PayCommand cityListRequest = (PayCommand) command;
            String successCallback = cityListRequest.amount;
            String failCallback = cityListRequest.channel;
            // These go into jsBridge fields before the async call, in the same way as the QR code
            // branch, so an overlapping request replaces them.
            jsBridge.authCallbackName = successCallback;
            jsBridge.payCallbackName = failCallback;
            BwtJsObj2.sendQrCodeResult(cityListRequest, new SdkCodeListCallback(jsBridge));
        } else if (command instanceof SessionAuthCommand) {
            SessionAuthCommand auth = (SessionAuthCommand) command;
            // A non-null activeId selects the authorize path that carries userId and activeId in
            // its callback; without it, the page's success and fail callback names are stored on
            // jsBridge first.
            if (auth.activeId != null) {
                YiSdkManager.authorize(auth.userId, new SessionAuthCallback(jsBridge, auth.userId, auth.activeId), logTag);
            } else {
                jsBridge.successCallbackName = auth.successCallback;
                jsBridge.closeCallbackName = auth.failCallback;
                YiSdkManager.authorize(auth.userId, new AuthCallback(jsBridge), logTag);
            }
        } else if (command instanceof OpenUrlCommand) {
            OpenUrlCommand open = (OpenUrlCommand) command;
            YiSdkManager.SingletonHolder.instance.dredgeApp(open.title, open.url, new OpenUserCallback(jsBridge));
        } else if (command instanceof DdhQrCodeCommand) {
            DdhQrCodeCommand ddh = (DdhQrCodeCommand) command;
            // Re-enters onBridgeEvent so the request passes through requestDDHQrCode's checks,
            // using the static phone as the mobile number.
            onBridgeEvent(new DDHQrCodeCommand(phone, ddh.city, ddh.metroUid));
        } else if (command instanceof AuthInfoCommand) {
            AuthInfoCommand info = (AuthInfoCommand) command;
            // The code, message and authInfo from the command are wrapped in a NoticeH5Result,
            // serialized to JSON and sent through notifyH5 with the value 21.
            jsBridge.notifyH5(CertInfoFormatter.toJson(new NoticeH5Result("0009", info.code, info.msg, info.authInfo)), 21);
        } else if (command instanceof HeaderButtonCommand) {
            HeaderButtonCommand button = (HeaderButtonCommand) command;
            // Converted into a bridge event so it follows the same UI-thread path as right-button
            // events that come from jsBridge.
            onBridgeEvent(new RightButtonCommand(button.text, button.imageUrl, button.callback, button.param));
        } else if (command instanceof CallWebViewCommand) {
            CallWebViewCommand call = (CallWebViewCommand) command;
            // Converted into a JsCallbackCommand, so the id and tag checks in handleJsCallback
            // apply to it as well.
            onBridgeEvent(new JsCallbackCommand(call.id, call.tag, call.functionName, call.params));
        } else {
            // Every other command may touch the UI or finish the activity, so it is posted to the
            // UI thread.
            runOnUiThread(() -> runPageCommand(command));
        }
    }

    /**
     * Command types that are not matched here are ignored. ReloadCommand only resets the keep-on
     * flag and the brightness; it does not reload the page.
     */
    private void runPageCommand(Command command) {
        if (command instanceof ToastCommand) {
            Toast.makeText(this, ((ToastCommand) command).text, Toast.LENGTH_SHORT).show();
        } else if (command instanceof CloseCommand) {
            finish();
        } else if (command instanceof BackCommand) {
            onBackPressed();
        } else if (command instanceof ReloadCommand) {
            resetScreenState();
        }
    }

    /**
     * Runs the callback only when the event is non-null, its id equals this instance's currentId
     * and its tag equals jsObj's tag; any other event is dropped silently.
     */
    private void handleJsCallback(JsCallbackCommand event) {
        if (event != null && event.getId() == this.currentId) {
            if (this.jsObj.getJsObjTag().equals(event.getTag())) {
                this.callJavascript(event.getFunctionName(), event.getParams());
            }
        }
    }

    /**
     * JSON params are inserted as a literal and anything else is wrapped in single quotes. For
     * example, callback "cb" with params {"a":1} loads javascript:cb({"a":1}), and with params abc
     * it loads javascript:cb('abc').
     */
    public void callJavascript(String callBackFunName, String params) {
        if (JsonUtils.isJson(params)) {
            webView.loadUrl("javascript:" + callBackFunName + "(" + params + ")");
        } else {
            webView.loadUrl("javascript:" + callBackFunName + "('" + params + "')");
        }
    }

    public String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Returns 1 when the permission is granted and 0 otherwise; this value is what
     * jsBridge.onLocationPermission receives.
     */
    public int checkLocationPermission() {
        int result = ContextCompat.checkSelfPermission(this, locationPermissions[0]);
        log("checkSelfLocationPermission ,   " + (result == PackageManager.PERMISSION_GRANTED ? 1 : 0));
        return result != PackageManager.PERMISSION_GRANTED ? 0 : 1;
    }

    //请求定位权限
    private void requestLocationPermission() {
        log("startRequestPermission    ");
        // Request code 321 is the one onRequestPermissionsResult matches; nothing is requested
        // when the permission is already held.
        if (ContextCompat.checkSelfPermission(this, locationPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    locationPermissions,
                    321);
        }
    }

    /**
     * Three rejection cases are checked in order: the starter classes are missing, the starter
     * failed to build, then an empty request or an empty userMobile, cityName or extraParam. Each
     * rejection sends a NoticeH5Result to the page on the UI thread. Only after all three pass is
     * a config built from cityName and userMobile; extraParam must be non-empty but is not copied
     * into the config.
     */
    private void requestDDHQrCode(DDHQrCodeCommand req) {
        if (!isDDHSdkPresent()) {
            NoticeH5Result result = new NoticeH5Result("0020", "0001", "");
            log(String.format("", CertInfoFormatter.toJson(req)));
            evaluateJsOnUiThread("", result, "");
        } else if (CollectionUtils.isEmpty(ddhQrCodeStarter)) {
            NoticeH5Result result = new NoticeH5Result("0020", "9999", "");
            log(String.format("requestDDhQrCode: 内部handle : %s", CertInfoFormatter.toJson(req)));
            evaluateJsOnUiThread("", result, "");
        } else if (CollectionUtils.isEmpty(req) || !CollectionUtils.allNotEmpty(new String[]{req.userMobile, req.cityName, req.extraParam})) {
            NoticeH5Result result = new NoticeH5Result("0020", "0001", "请求参数为空");
            log(String.format("requestDDhQrCode: 请求参数为空 : %s", CertInfoFormatter.toJson(req)));
            evaluateJsOnUiThread("", result, "");
        } else {
            DDHQrCodeConfig config = new DDHQrCodeConfig();
            config.setCityName(req.cityName)
                    .setUserMobile(req.userMobile);
            runOnUiThread(() -> startDDHQrCode(config));
        }
    }

    private void sendToJsBridge(String name, Object data, String callId) {
        jsBridge.send(name, data, callId);
    }

    private void updateTitle(BridgeBase event) {
        titleView.setText(((TitleCommand) event).title);
    }

    /**
     * Callers include starter callbacks and bridge events that may not be on the UI thread, so the
     * send is posted there.
     */
    private void evaluateJsOnUiThread(final String name, final Object data, final String callId) {
        runOnUiThread(() -> sendToJsBridge(name, data, callId));
    }

    /**
     * An image URL takes precedence. With an image, the button is shown and the text view is
     * hidden even though its text is set; without one, the text view is shown only if there is
     * text, and empty image and text hide both. The visible view gets a listener that calls
     * info.callback with info.param in single quotes, which replaces this activity as the right
     * button's click listener.
     */
    private void updateRightButton(final RightButtonCommand info) {
        if (TextUtils.isEmpty(info.imageUrl)) {
            rightButton.setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(info.text)) {
                rightTextView.setVisibility(View.INVISIBLE);
            } else {
                rightTextView.setVisibility(View.VISIBLE);
                rightTextView.setText(info.text);
                rightTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        webView.loadUrl("javascript:" + info.callback + "('" + info.param + "')");
                    }
                });
            }
        } else {
            loadImage(rightButton, info.imageUrl);
            rightButton.setVisibility(View.VISIBLE);
            rightTextView.setVisibility(View.INVISIBLE);
            rightTextView.setText(info.text);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    webView.loadUrl("javascript:" + info.callback + "('" + info.param + "')");
                }
            });
        }
    }

    /**
     * Builds a new WebView and replaces whatever the container held. jsObj must already be
     * non-null here; jsBridge is created later around the WebView built here.
     */
    private void setupWebView() {
        webView = new WebView(this);
        webViewContainer.removeAllViews();
        webViewContainer.addView(webView);

        // The mixed-content setting exists only from API 21 on, so it is skipped on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        YiSdkManager.SingletonHolder.instance.appendUserAgent(webView.getSettings());

        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // 设置支持Zoom
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // 设置ApplicationCache
        webView.getSettings().setAppCacheEnabled(true);

        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        String databasePath = getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationDatabasePath(databasePath);

        webView.getSettings().setDomStorageEnabled(true);
        // Exposes jsObj to page scripts; this is the entry point through which page requests reach
        // execute.
        webView.addJavascriptInterface(jsObj, "");

        enableMediaAutoplay();
        // Reads the user agent after YiSdkManager has appended to it, so the ";adrBaseWebView"
        // marker comes after that addition.
        String userAgentString = webView.getSettings().getUserAgentString();
        userAgentString = userAgentString + ";adrBaseWebView";
        webView.getSettings().setUserAgentString(userAgentString); // 设置userAgent

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(BwtQrCodeWebviewActivity.this);
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            // 视频全屏
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);

                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }

                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                customViewContainer = new FullscreenContainer(BwtQrCodeWebviewActivity.this);
                customViewContainer.addView(view, fullScreenParams);
                decor.addView(customViewContainer, fullScreenParams);
                customView = view;
                setFullscreen(false);
                customViewCallback = callback;
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                exitCustomView();
            }

            // 获取H5页面标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title.contains("http:") || title.contains("https:") || title.contains("file:") || title.contains("html") || title.contains("") || title.contains("") || title.contains("") || title.contains("") || title.contains("H5/index.html")) {
                    title = "";
                }
                BwtQrCodeWebviewActivity.this.title = title;
                titleView.setText(BwtQrCodeWebviewActivity.this.title);
            }

            // 获取WebView打开当前页面的网页图标
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            // 加载进度条
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null && newProgress > 0) {
                    if (newProgress == 100) {
                        mainHandler.removeCallbacks(loadUrlTimeout);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (View.INVISIBLE == progressBar.getVisibility()) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        progressBar.setProgress(newProgress);
                    }
                }
            }

            // 监听JS的确认框
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                result.cancel();
                return true;
            }

            // 监听JS的警示框
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                result.confirm();
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> ValueCallback, FileChooserParams fileChooserParams) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = ValueCallback;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                String type = "*/*";
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                    type = fileChooserParams.getAcceptTypes()[0];
                }
                intent.setType(type);

                startActivityForResult(Intent.createChooser(intent, "File Chooser"), 100);
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!pageFinished && !pageReady) {
                    pageFinished = true;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // WebResourceRequest.getUrl exists only from API 21, so the error is reported
                    // only there.
                    LogReporter.reportError("", BwtQrCodeWebviewActivity.class.getName(), "onReceivedError", request.getUrl() + "");
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String hitUrl = request.getUrl().toString();
                if (hitUrl.contains("http://androidimg")) {
                    hitUrl = hitUrl.replace("http://androidimg", "");
                    try {
                        File imgFile = new File(hitUrl.trim()).getCanonicalFile();
                        String cacheDir = new File(DeviceUtils.getDirPath(BwtQrCodeWebviewActivity.this, CacheConfig.WEB_CACHE_DIR)).getCanonicalPath();
                        if (imgFile.getPath().startsWith(cacheDir + File.separator)) {
                            FileInputStream mFileInputStream = new FileInputStream(imgFile);
                            WebResourceResponse mWebResourceResponse = new WebResourceResponse("image/jpg", "UTF-8", mFileInputStream);
                            return mWebResourceResponse;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 是否使用缓存
                    if (isUseCache()) {
                        // 去掉URL中?后面的参数
                        int indexmh = hitUrl.length();
                        if (hitUrl.contains("?")) indexmh = hitUrl.indexOf("?");
                        //抓到 css js jpg png gif
                        String ext = "";
                        try {
                            ext = hitUrl.substring(hitUrl.lastIndexOf(".") + 1, indexmh);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (!TextUtils.isEmpty(ext) &&
                                (ext.toLowerCase().matches("jpg|png|jpeg|js|css|gif"))) {
                            String filename = ImageCacheUtil.getFileName(hitUrl);

                            if (!TextUtils.isEmpty(filename)) {
                                String path = DeviceUtils.getDirPath(BwtQrCodeWebviewActivity.this, CacheConfig.WEB_CACHE_DIR);
                                File mfile = new File(path);

                                // On a cache miss the file is saved and the request still goes to
                                // the network. If the cache directory does not exist, it is only
                                // created, so that request is not cached.
                                if (mfile.exists()) {
                                    File cacheFile = new File(path + File.separator + filename);
                                    if (cacheFile.exists()) {
                                        return ImageCacheUtil.loadFile(cacheFile, hitUrl);
                                    } else {
                                        ImageCacheUtil.saveFile(cacheFile, hitUrl);
                                    }

                                } else {
                                    mfile.mkdirs();
                                }
                            }
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (uri.getScheme().startsWith("file")) {
                    return false;
                } else if (uri.getScheme().startsWith("http")) {
                    return false;
                } else if ("about:blank".equals(url)) {
                    return false;
                } else {
                    // 打开url
                    DeviceUtils.openUrl(BwtQrCodeWebviewActivity.this, url);
                    return true;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
    }

    private boolean isUseCache() {
        return useCache;
    }

    /**
     * Black backdrop for fullscreen video. onTouchEvent returns true, so touches that reach the
     * container are consumed there and not passed to the views behind it.
     */
    public static class FullscreenContainer extends FrameLayout {
        public FullscreenContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    /**
     * Lets page media start playing without a user gesture.
     */
    private void enableMediaAutoplay() {
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * The starter is built by reflection, with this activity passed for all six listener and
     * callback roles. Each listed exception is logged and leaves ddhQrCodeStarter null, which
     * requestDDHQrCode then reports to the page.
     */
    private void initDDHSdk() {
        log("~~DDH~~ sdk is exist! ");
        try {
            Class<?> bridge = Class.forName("");
            Constructor<?> starter = bridge.getConstructor(
                    Activity.class, IGetInfoFromDDHServer.class,
                    QrCodeSuccessCallBack.class, QrCodeFailCallBack.class,
                    IBlueToothStateChangeListener.class,
                    OnServiceBlueToothTaskListener.class);
            ddhQrCodeStarter = (IDDHGetQrCodeStart) starter.newInstance(this, this, this, this, this, this);
            log("~~DDH~~ DDHBridge setup success!!! ");
        } catch (ClassNotFoundException e) {
            log("~~DDH~~ ClassNotFoundException " + e.getMessage());
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            log("~~DDH~~ NoSuchMethodException " + e.getMessage());
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            log("~~DDH~~ IllegalAccessException " + e.getMessage());
            e.printStackTrace();
        } catch (InstantiationException e) {
            log("~~DDH~~ InstantiationException " + e.getMessage());
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            log("~~DDH~~ InvocationTargetException " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The argument works opposite to its name: false sets FLAG_FULLSCREEN and true clears it.
     * Entering a custom view passes false and leaving it passes true.
     */
    private void setFullscreen(boolean enabled) {
        int newFlags = enabled ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(newFlags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Does nothing when no custom view is shown. Otherwise it clears fullscreen, removes the
     * container from the decor, clears both fields and then tells the WebView the view is hidden.
     */
    private void exitCustomView() {
        if (customView != null) {
            setFullscreen(true);
            final FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            decor.removeView(customViewContainer);
            customViewContainer = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        if (customView == null) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else {
            exitCustomView();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_topbar_back) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return;
            }
        } else if (view.getId() != R.id.iv_topbar_close) {
            return;
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bitmapCache = new ImageLoader(this, imageHandler);
        setContentView(R.layout.sdk_activity_webview);
        webViewContainer = (FrameLayout) findViewById(R.id.fl_webview_container);
        progressBar = (BwtHProgressBar) findViewById(R.id.pb_webview);

        if (isDDHSdkPresent()) {
            initDDHSdk();
        }

        readArguments(savedInstanceState);

        if (hideProgress) {
            progressBar.setVisibility(View.GONE);
        }
        jsObj = createJsObj();
        // The creation time is given to jsObj so that handleJsCallback can match callbacks to this
        // instance.
        this.currentId = System.currentTimeMillis();
        jsObj.setCurrentId(currentId);

        screenBrightness = ScreenBrightness.getBrightness(this);
        initViews();

        jsBridge = new BwtJsObj2(webView);
        jsBridge.setEventListener(this);
        jsBridge.register();
    }

    /**
     * Intent extras are read first. The saved title and URL are used only when the intent has no
     * URL, and the flags count as on only when their extra equals "1".
     */
    private void readArguments(Bundle savedInstanceState) {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        log("H5 Url: " + url);
        useCache = "1".equals(intent.getStringExtra("usecache"));
        hideProgress = "1".equals(intent.getStringExtra("hideprogress"));

        action = intent.getIntExtra("action", 0);

        if (savedInstanceState != null && null == url) {
            title = savedInstanceState.getString("title");
            url = savedInstanceState.getString("url");
            useCache = intent.getStringExtra("usecache").equals("1");
            hideProgress = intent.getStringExtra("hideprogress").equals("1");

            action = intent.getIntExtra("action", 0);
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_topbar_title);
        rightTextView = (TextView) findViewById(R.id.tv_topbar_right);
        backButton = (ImageView) findViewById(R.id.iv_topbar_back);
        closeButton = (ImageView) findViewById(R.id.iv_topbar_close);
        rightButton = (ImageView) findViewById(R.id.iv_topbar_right);

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        rightButton.setVisibility(View.INVISIBLE);
        rightTextView.setVisibility(View.INVISIBLE);

        setupWebView();

        // An empty URL loads nothing and posts no timeout; otherwise the 10-second timeout is
        // posted before the load starts.
        if (!TextUtils.isEmpty(url)) {
            mainHandler.postDelayed(loadUrlTimeout, 1000 * 10);
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl("" + url);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("url", url);
        outState.putString("usecache", useCache ? "1" : "0");
        outState.putString("hideprogress", hideProgress ? "1" : "0");
    }

    @Override
    public void onStart() {
        super.onStart();
        if (webView != null) {
            webView.loadUrl("javascript:onBwtLoad()");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (jsBridge != null) {
            jsBridge.register();

            if (pageFinished) {
                jsBridge.notifyPageShow(this);
            }
        }

        if (action == 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (jsObj != null) {
            jsObj.onResume();

            if (!TextUtils.isEmpty(jsObj.getRouterCallBack()) && TextUtils.isEmpty(payResult)) {
                webView.loadUrl("javascript:" + jsObj.getRouterCallBack() + "()");
            }
        }

        if (webView != null) {
            webView.loadUrl("javascript:onBwtEnter()");
            webView.loadUrl("javascript:onBwtActive()");
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (jsBridge != null) {
            jsBridge.unregister();
        }

        if (action == 0) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ScreenBrightness.setBrightness(this, screenBrightness);
        }
        if (jsObj != null) {
            jsObj.onPause();
        }
        if (webView != null) {
            webView.loadUrl("javascript:onBwtLeave()");
            webView.loadUrl("javascript:onBwtBackground()");
            webView.onPause();
            webView.pauseTimers();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (webView != null) {
            webView.loadUrl("javascript:onBwtUnload()");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ddhQrCodeStarter != null) {
            ddhQrCodeStarter = null;
        }
        if (jsObj != null) {
            jsObj.onDestroy();
        }

        if (webViewContainer != null && webView != null) {
            webViewContainer.removeView(webView);
        }

        if (webView != null) {
            webView.reload();
            webView.removeAllViews();
            webView.destroy();
        }

    }

    /*
    DDH的回调
     */

    /**
     * 服务蓝牙的监听
     */
    @Override
    public void OpenDoorSuccess(String userID, boolean faceToScreen, boolean isFromSocket, long time) {
    }

    @Override
    public void OnBlueToothStateChange(int serviceBleState) {
        log("" + serviceBleState);
        NoticeH5Result result;
        if (serviceBleState == 6) {
            result = new NoticeH5Result("0007", "0000", "");
        } else {
            result = new NoticeH5Result("0007", "0000", "");
        }
        jsBridge.notifyH5(CertInfoFormatter.toJson(result), 21);
    }

    @Override
    public void onFail(String aString, String msg) {
        log("" + aString + ", msg:" + msg);
        NoticeH5Result result = new NoticeH5Result("0020", "0001", msg);
        jsBridge.notifyH5(CertInfoFormatter.toJson(result), 20);
    }

    @Override
    public void onReceive(Bitmap data) {
        String resStr = QrCodeUtils.decode(data);
        log("" + (CollectionUtils.isEmpty(data) ? "" : ""));
        log("qrCodeDataStr-> :" + resStr);
        NoticeH5Result result = new NoticeH5Result("0020", "0000", "", BwtJsObj2.toResultData(resStr));
        jsBridge.notifyH5(CertInfoFormatter.toJson(result), 20);
    }

    @Override
    public void needGetInfoFromDDHServer(Map<String, String> info) {
        log("");
        NoticeH5Result result = new NoticeH5Result("0009", "0000", "大都会SDK请求授权信息");
        jsBridge.notifyH5(CertInfoFormatter.toJson(result), 21);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        log("onRequestPermissionsResult ");
        if (requestCode == 321 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = checkLocationPermission();
            jsBridge.onLocationPermission(result);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            payResult = null;
            lastPayNo = null;
        }

        if (requestCode == 100) {
            if (filePathCallback == null) {
                return;
            }
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (result == null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
                return;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    filePathCallback.onReceiveValue(new Uri[]{result});
                } else {
                    filePathCallback.onReceiveValue(result);
                }
                filePathCallback = null;
            }
        }

        if (data == null) {
            return;
        }

        // Pay results are handled for any request code whose data carries both extras. A payNo
        // equal to the last one is ignored; for example, two results with payNo "A1" call the
        // router callback only once, with the first payResult.
        String payBack = data.getStringExtra("payResult");
        String payNo = data.getStringExtra("payNo");

        if (!TextUtils.isEmpty(payBack) && !TextUtils.isEmpty(payNo) && !payNo.equals(lastPayNo)) {
            lastPayNo = payNo;
            payResult = payBack;
            String js = "javascript:" + jsObj.getRouterCallBack() + "(\"" + payBack + "\")";
            webView.loadUrl(js);
        }
    }

    /**
     * 判断DDH SDK是否存在
     *
     * @return boolean
     */
    public static boolean isDDHSdkPresent() {
        boolean res = false;
        try {
            Class<?> bridge = Class.forName("");
            Class<?> type = Class.forName("");
            res = (bridge != null && type != null);
        } catch (ClassNotFoundException e) {
            res = false;
        }
        return res;
    }

    /**
     * Clears the keep-on flag and writes back the brightness read in onCreate, the same restore
     * onPause performs.
     */
    private void resetScreenState() {
        BwtQrCodeWebviewActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ScreenBrightness.setBrightness(BwtQrCodeWebviewActivity.this, screenBrightness);
    }

    public static final void log(String msg) {
        CryptoUtils.i("" + msg);
    }
}
