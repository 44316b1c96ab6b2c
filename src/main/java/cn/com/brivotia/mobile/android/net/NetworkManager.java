/*
 * Sends form-encoded POST requests through one shared Volley queue and turns each JSON reply into
 * a Result for the caller's listener. Before queuing, postRequest adds OTP fields and a device
 * identifier to the caller's map. A reply whose resultcode is "000000" goes through the optional
 * parser; other codes become a bare Result, and transport failures become IE1009. When
 * IMSSdk.PROTOCOL is https, connections come from TrustCertHurlStack, which sets IMSSdk.HTTPS_CERT
 * as their trust certificate.
 */
package cn.com.brivotia.mobile.android.net;

import android.content.Context;

import cn.com.brivotia.mobile.android.IMSSdk;
import cn.com.brivotia.mobile.android.result.Result;
import cn.com.brivotia.mobile.android.util.Util;
import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetworkManager {

    public RequestQueue requestQueue;

    /**
     * Created as soon as the class loads. The constructor reads IMSSdk.mContext, so the context
     * must be set before anything touches NetworkManager.
     */
    public static NetworkManager instance = new NetworkManager();

    public static NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public NetworkManager() {
        requestQueue = createRequestQueue(IMSSdk.mContext);
    }

    /**
     * 添加 imei 参数
     */
    private void addImei(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>(1);
        }
        // Overwrites any imei value the caller already put in the map.
        params.put("imei", Util.getIdentifier(IMSSdk.mContext));
    }

    /**
     * https 时使用设置了信任证书的连接
     *
     * @return RequestQueue
     */
    public static RequestQueue createRequestQueue(Context context) {
        // The protocol is read only when a queue is built. Changing IMSSdk.PROTOCOL afterwards
        // does not change the shared instance's existing queue.
        if ("https".equals(IMSSdk.PROTOCOL)) {
            return Volley.newRequestQueue(context, new TrustCertHurlStack());
        } else {
            return Volley.newRequestQueue(context);
        }
    }

    public void postRequest(String url, Map<String, String> params, final Result.ResultListener resultListener, final Result.ResultParser resultParser) {
        if (params == null) {
            params = new HashMap<>(3);
        }
        // The caller's map is changed in place. Keys otptype, otpnum and imei are overwritten even
        // if the caller set them.
        addOtpParams(params);
        addImei(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                1, // POST
                url,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Result result;
                        try {
                            // A missing resultcode throws here. The catch below turns that into
                            // IE1008, "failed to parse response JSON data".
                            String resultCode = response.getString("resultcode");
                            switch (resultCode) {
                                case "000000":
                                    if (resultParser == null) {
                                        result = new Result(resultCode);
                                    } else {
                                        // Any exception from the parser, such as a missing field,
                                        // is also caught below and reported as IE1008.
                                        result = resultParser.parseResult(response);
                                    }
                                    break;
                                default:

                                    result = new Result(resultCode);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            result = new Result("IE1008", "解析响应JSON数据失败");
                        }
                        resultListener.handleResult(result);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();

                        // An error of any other type, for example NoConnectionError, leaves the
                        // message null, but IE1009 is still reported.
                        String resultMsg = null;
                        if (error instanceof ParseError) {
                            resultMsg = "解析响应数据失败";
                        } else if (error instanceof AuthFailureError) {
                            resultMsg = "请求认证失败";
                        } else if (error instanceof ServerError) {
                            resultMsg = "服务器返回错误的响应";
                        } else if (error instanceof TimeoutError) {
                            resultMsg = "请求超时";
                        }

                        resultListener.handleResult(new Result("IE1009", resultMsg));
                    }
                });
        requestQueue.add(jsonObjectRequest);
    }

    public void notifyResult(String msg, Result.ResultListener listener) {
    }

    public static class TrustCertHurlStack extends HurlStack {
        @Override
        public HttpURLConnection createConnection(URL url) {
            try {
                URL httpsUrl = url;
                // The URL always goes through InfosecURLStreamHandler, whatever its scheme.
                HttpURLConnection connection = (HttpURLConnection) (new InfosecURLStreamHandler().openConnection(httpsUrl));
                if (connection instanceof InfosecHttpsURLConnection) {
                    ((InfosecHttpsURLConnection) connection).setTrustCert(IMSSdk.HTTPS_CERT);
                }
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                return connection;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private void addOtpParams(Map<String, String> params) {
        //OTP参数

        if (params == null) {
            params = new HashMap<>(2);
        }

        // The OTP is computed when the request is built, not when Volley sends it.
        String otp = Util.currentOtp();//获取OTP

        // The type is always "2", paired with the code from Util.currentOtp.
        String otptype = "2";
        String otpnum = otp;
        params.put("otptype", otptype);
        params.put("otpnum", otpnum);
    }

}
