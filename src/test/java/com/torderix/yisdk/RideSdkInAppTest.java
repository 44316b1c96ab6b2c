package com.torderix.yisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritatia.iafc.common.base.RunningApp;
import com.pritatia.iafc.common.utils.CityDialogUtil;
import com.pritatia.iafc.greendao.entity.CityUser;
import com.pritatia.iafc.ui.activity.ChengGuiActivity;
import com.torderix.auth.session.AuthSdk;
import com.torderix.common.util.DeviceUtils;
import com.torderix.sdk.core.util.CacheConfig;
import com.torderix.storage.ErrorCode;
import com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity;
import com.torderix.yisdk.webview.BwtJsObj;
import com.torderix.yisdk.webview.BwtQrCodeWebviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The ride SDK as the started app reaches it: its key and signature check failed at the start and stays in force. */
@RunWith(RobolectricTestRunner.class)
public class RideSdkInAppTest {
    RunningApp running;

    @Before
    public void start() throws Exception {
        running = new RunningApp();
    }

    @After
    public void stop() {
        running.stop();
    }

    /** A ride city of the SDK (city 03) opens its screen; trip validation refuses without an initialised SDK and the screen closes with its message. */
    @Test
    public void rideCityScreenClosesWithSdkError() {
        assertFalse(AuthSdk.isInitialized());
        Activity rideTab = Robolectric.buildActivity(Activity.class).setup().get();
        CityUser city = new CityUser();
        city.setCity_no("03");
        city.setCity_sub_no("3601");
        city.setOpen_type("0");
        CityDialogUtil.openCity(city, rideTab);
        Intent intent = shadowOf(rideTab).getNextStartedActivity();
        ChengGuiActivity screen = Robolectric.buildActivity(ChengGuiActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("获取城轨SDK城市列表失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    /**
     * The SDK's H5 page asks through its bridge for a ride code, a member signature and a payment signing:
     * the code answers INIT_FAIL, the signature the SDK storage's refusal, the payment that the Alipay app is missing.
     */
    @Test
    public void h5PageBridgeAnswersSdkErrorsAndUnpaid() throws Exception {
        Intent intent = new Intent(running.app, BwtYXHybirdActivity.class);
        intent.putExtra("url", H5Config.H5ConfigHolder.getInstance().localIndexUrl + "?status=1");
        intent.putExtra("title", "");
        BwtYXHybirdActivity page = Robolectric.buildActivity(BwtYXHybirdActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = page.findViewById(R.id.bwt_web_view);

        JSONObject code = call(web, "7/getQrCode", "{\"userId\":\"m1\",\"cardId\":\"4401\",\"serviceScope\":\"01\"}");
        assertEquals("7", code.getString("responseId"));
        JSONObject failure = new JSONObject(code.getJSONObject("responseData").getString("msg"));
        assertEquals(ErrorCode.INIT_FAIL.code, failure.getString("resultCode"));

        JSONObject sign = call(web, "8/cgyxSign", "{\"memberId\":\"m1\",\"bodyStr\":\"{}\",\"timestamp\":\"1\",\"nonce\":\"n\"}");
        assertTrue(sign.getJSONObject("responseData").getString("msg").contains("Before using BwtDataHelper"));

        // a phone without the Alipay app: the signing page can't open, so nothing is paid
        shadowOf(running.app).checkActivities(true);
        JSONObject pay = call(web, "9/thirdSign", "{\"signType\":\"AliSign\",\"sign_form\":\"alipays://platformapi/startapp\"}");
        assertEquals("9", pay.getString("responseId"));
        assertEquals("BWT_CASHIER_2000", pay.getJSONObject("responseData").getString("code"));
    }

    /** The new page opens the SDK's older QR page; its script interface asks for a ride code, which fails with INIT_FAIL. */
    @Test
    public void oldQrPageRefusesCodeWithoutSdk() throws Exception {
        BwtQrCodeWebviewActivity oldPage = openOldQrPage();
        BwtJsObj script = (BwtJsObj) shadowOf(oldPage.webView).getJavascriptInterface("");
        script.getQrCode("01", "m1", "4401", "13000000000", "", "onCode", "onCodeError");
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(oldPage.webView).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:onCodeError("));
        assertTrue(js, js.contains(ErrorCode.INIT_FAIL.code));
    }

    /** The older QR page shows local pictures under its image prefix: one of its page cache is served, a photo elsewhere is not. */
    @Test
    public void oldQrPageServesOnlyItsCachedPictures() throws Exception {
        BwtQrCodeWebviewActivity oldPage = openOldQrPage();
        File cached = new File(DeviceUtils.getDirPath(oldPage, CacheConfig.WEB_CACHE_DIR), "logo.png");
        File photo = new File(running.app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo.jpg");
        for (File picture : new File[] {cached, photo}) {
            picture.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(picture)) {
                out.write(new byte[] {1, 2, 3});
            }
        }
        WebViewClient client = shadowOf(oldPage.webView).getWebViewClient();
        assertNotNull(client.shouldInterceptRequest(oldPage.webView, request("http://androidimg" + cached.getPath())));
        assertNull(client.shouldInterceptRequest(oldPage.webView, request("http://androidimg" + photo.getPath())));
    }

    /** The SDK's new page on its local index. */
    private BwtYXHybirdActivity openNewPage() {
        Intent intent = new Intent(running.app, BwtYXHybirdActivity.class);
        intent.putExtra("url", H5Config.H5ConfigHolder.getInstance().localIndexUrl);
        BwtYXHybirdActivity page = Robolectric.buildActivity(BwtYXHybirdActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** The new page opens the SDK's older QR page through its script call openOldWebview. */
    private BwtQrCodeWebviewActivity openOldQrPage() throws Exception {
        BwtYXHybirdActivity page = openNewPage();
        call(page.findViewById(R.id.bwt_web_view), "3/openOldWebview", "{\"url\":\"file:///android_asset/H5/old.html\"}");
        return Robolectric.buildActivity(BwtQrCodeWebviewActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    /** The page raises the screen's brightness for its code: the window takes the value the page asked for. */
    @Test
    public void h5PageSetsScreenBrightness() throws Exception {
        BwtYXHybirdActivity page = openNewPage();
        JSONObject set = call(page.findViewById(R.id.bwt_web_view), "device", "4/setScreenBrightness", "{\"brightness\":204}");
        assertEquals("1", set.getJSONObject("responseData").getString("code"));
        assertEquals(0.8f, page.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    /** The page replaces itself with another page: an empty url gets the error reply, a web url loads, and the screen stays open. */
    @Test
    public void h5PageReplaceLoadsTheUrlAndStaysOpen() throws Exception {
        BwtYXHybirdActivity page = openNewPage();
        WebView web = page.findViewById(R.id.bwt_web_view);

        JSONObject empty = call(web, "page", "5/replace", "{\"url\":\"\"}");
        assertEquals("url为空", empty.getJSONObject("responseData").getString("msg"));
        assertFalse(page.isFinishing());

        String url = System.getProperty("iafc.server") + "/usehelp/guide.html";
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "", "bwtjsbridge://page:6/replace?" + Uri.encode("{\"url\":\"" + url + "\"}"), "", result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertFalse(page.isFinishing());
    }

    /** A resource request of the page, as the web view hands it to its client. */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** One bridge call as the page makes it (prompt), and the answer the native side sends back to the page. */
    private static JSONObject call(WebView web, String api, String params) throws Exception {
        return call(web, "yxsdk", api, params);
    }

    private static JSONObject call(WebView web, String module, String api, String params) throws Exception {
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "", "bwtjsbridge://" + module + ":" + api + "?" + Uri.encode(params), "", result);
        assertEquals("", result.getStringResult());
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web).getLastLoadedUrl();
        return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
    }
}
