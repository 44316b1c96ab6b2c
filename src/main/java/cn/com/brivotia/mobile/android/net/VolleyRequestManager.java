/*
 * Holds one Volley request queue and sends POST requests whose parameter map first gets one-time
 * password fields and a device identifier. Each response flows to ResultResponseListener and each
 * failure to ResultErrorListener, and both report to the same caller listener. The queue is built
 * when the class initializes and reads IMSSdk.mContext and IMSSdk.PROTOCOL, so these must be set
 * before the class is first used. With https, connections come from Infosec classes carrying a
 * configured trust certificate and 5-second timeouts.
 */
package cn.com.brivotia.mobile.android.net;

import android.content.Context;

import java.io.IOException;

import cn.com.brivotia.mobile.android.IMSSdk;
import cn.com.brivotia.mobile.android.result.Result;
import cn.com.brivotia.mobile.android.util.Util;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 管理Volley请求队列并发送请求.
 */
public class VolleyRequestManager {

    /**
     * Created eagerly at class initialization, which builds the request queue from the SDK
     * context.
     */
    private static VolleyRequestManager instance = new VolleyRequestManager();
    private RequestQueue requestQueue;

    public void sendRequest(String url, Result.ResultListener listener) {

    }

    private VolleyRequestManager() {
        requestQueue = createRequestQueue(IMSSdk.mContext);
    }

    public static VolleyRequestManager getInstance() {
        if (instance == null) {
            instance = new VolleyRequestManager();
        }
        return instance;
    }

    /**
     * Writes the identifier from Util into the map under "imei", replacing any value the caller
     * put there.
     */
    private void addImei(Map<String, String> params){
        if(params == null){
            params = new HashMap<>(1);
        }
        String imei = Util.getIdentifier(IMSSdk.mContext);
        params.put("imei",imei);
    }

    /**
     * Exactly "https" selects InfosecHurlStack; any other value, including null, uses Volley's
     * default stack.
     */
    private static RequestQueue createRequestQueue(Context context) {
        String scheme = IMSSdk.PROTOCOL;
        RequestQueue requestQueue;
        if ("https".equals(scheme)) {
            requestQueue = Volley.newRequestQueue(context, new InfosecHurlStack());
        } else {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    /**
     * The caller's map is changed in place: OTP fields, then imei, are added before it becomes the
     * POST body.
     */
    public void request(String url, Map<String, String> params, Result.ResultListener listener, Result.ResultParser parser) {
        addOtpParams(params);
        addImei(params);
        // 1: POST
        JsonObjectRequest request = new JsonObjectRequest(1, url, params,
                new ResultResponseListener(this, parser, listener), new ResultErrorListener(this, listener));

        // The queue runs the request asynchronously, so this method returns before either listener
        // is called.
        requestQueue.add(request);
    }

    /**
     * Sets otptype to "2" and otpnum to Util's current code, overwriting any values the caller
     * supplied.
     */
    private void addOtpParams(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>(2);
        }
        String otpNum = Util.currentOtp();
        params.put("otptype", "2");
        params.put("otpnum", otpNum);
    }

    /**
     * Replaces HurlStack's default connection with one opened by InfosecURLStreamHandler; the
     * certificate is set only on an InfosecHttpsURLConnection, and the final cast needs the
     * handler to return an HttpURLConnection.
     */
    private static class InfosecHurlStack extends HurlStack {
        @Override
        protected HttpURLConnection createConnection(URL url) throws IOException {
            URLConnection connection = new InfosecURLStreamHandler().openConnection(url);
            if (connection instanceof InfosecHttpsURLConnection) {
                ((InfosecHttpsURLConnection) connection).setTrustCert(IMSSdk.HTTPS_CERT);
            }
            // Connect and read each time out after 5000 ms, whatever connection type the handler
            // returned.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            return (HttpURLConnection) connection;
        }
    }
}
