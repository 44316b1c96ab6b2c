/*
 * Sends GET and POST requests to a gateway on a background AsyncTask and hands the parsed reply to
 * a caller's Handler from onPostExecute. Both requests set the same headers, including a
 * WorkspaceId chosen by comparing SdkState.getInitialMode() with SdkState.defaultMode.
 * doInBackground returns the response body, or the marker "not_network" when there is no
 * connection, or "network_timeout" on any exception. onPostExecute turns a body into a JSONObject
 * and posts it as Message.obj, posting null when no usable body exists. It posts nothing when
 * SdkState has no activity.
 */
package mpass.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenvono.library.R;

import mpass.core.SdkState;
import metro.qrcode.sdk.log.Logger;
import transit.metro.stations.AppInfo;
import transit.metro.stations.NetworkUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {

    // 单例实例，用于全局访问
    public static HttpClient instance = new HttpClient();

    public static HttpClient getInstance() {
        return instance;
    }


    /**
     * 发送Get请求
     *
     * @param context   上下文
     * @param type      请求类型
     * @param handler   回调handler
     */
    public void sendGet(final Context context, final String type, final Handler handler) {
        // execute() runs with no arguments, so params is empty; the request data comes from the
        // captured context, type and handler.
        new AsyncTask<String, Integer, String>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public String doInBackground(String... params) {
                // Returning null skips the request; onPostExecute then posts a message whose obj
                // is null.
                if (context == null) return null;
                // Checked before opening a connection, so an offline device gets the not_network
                // marker instead of an exception.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    return "not_network";
                }
                BufferedReader br = null;
                HttpURLConnection hc = null;
                StringBuilder sb = new StringBuilder();
                try {
                    // The mpaas.gateway.url system property overrides the built-in gateway address
                    // when it is set.
                    URL url = new URL(System.getProperty("mpaas.gateway.url", "https://cn-hangzhou-mgs-gw.cloud.alipay.com/mgw.htm"));
                    hc = (HttpURLConnection) url.openConnection();
                    String version = AppInfo.getVersionName(context);
                    hc.setRequestProperty("Content-Type", "application/json");
                    hc.setRequestProperty("AppId", "YOUR_MPAAS_APP_ID");
                    hc.setRequestProperty("UniformGateway", "http://cn-hangzhou-mgs-gw.cloud.alipay.com/mgw.htm");
                    // Example: right after init, initialMode equals defaultMode (1), so "default"
                    // is sent. If defaultMode is changed later, the two differ and "newTest" is
                    // sent.
                    hc.setRequestProperty("WorkspaceId", SdkState.getInitialMode() == SdkState.defaultMode ? "default" : "newTest");
                    hc.setRequestProperty("appVersion", version == null ? "" : version);
                    // The caller's type is sent only in this header; the GET request carries no
                    // body or query string.
                    hc.setRequestProperty("operation-type", type);
                    hc.setRequestMethod("GET");
                    hc.setConnectTimeout(5000);
                    hc.setReadTimeout(5000);
                    // A non-200 status leaves sb empty, so the method returns "" and onPostExecute
                    // posts null.
                    if (hc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = hc.getInputStream();
                        br = new BufferedReader(new InputStreamReader(is));
                        String line;
                        // Lines are joined without their line breaks, which does not affect JSON
                        // parsing.
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                        Logger.debug("MpassHttpConnectionUtil", sb.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sb.delete(0, sb.length());
                    sb.append("network_timeout");
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (hc != null) {
                        hc.disconnect();
                    }
                }
                return sb.toString();
            }

            @Override
            public void onPostExecute(String result) {
                super.onPostExecute(result);
                // Without an activity the handler receives no message at all, unlike the error
                // cases, which post a null obj.
                if (SdkState.getActivity() == null) return;
                JSONObject json = null;
                // Both error markers silently become a null obj here; only sendPost shows a toast
                // for them.
                if (!"not_network".equals(result) && !"network_timeout".equals(result)) {
                    if (result != null && !result.equals("")) {
                        try {
                            // A body that is not a JSON object leaves json null after the
                            // exception is logged.
                            json = new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Only obj is set; what, arg1 and arg2 keep their defaults, so callers tell
                // replies apart by the handler they pass.
                Message msg = new Message();
                msg.obj = json;
                handler.sendMessage(msg);
            }
        }.execute();
    }


    /**
     * 发送Post请求
     *
     * @param context  上下文
     * @param type     请求类型
     * @param map      请求参数
     * @param handler  回调handler
     */
    public void sendPost(final Context context, final String type, final Map<String, String> map, final Handler handler) {
        // Follows the same flow as sendGet, but writes the map as a JSON body and shows a toast
        // for each error marker.
        new AsyncTask<String, Integer, String>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public String doInBackground(String... params) {
                if (context == null) return null;
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    return "not_network";
                }
                BufferedReader br = null;
                HttpURLConnection hc = null;
                StringBuilder sb = new StringBuilder();
                try {
                    URL url = new URL(System.getProperty("mpaas.gateway.url", "https://cn-hangzhou-mgs-gw.cloud.alipay.com/mgw.htm"));
                    hc = (HttpURLConnection) url.openConnection();
                    hc.setRequestMethod("POST");
                    hc.setConnectTimeout(5000);
                    hc.setReadTimeout(5000);
                    hc.setDoOutput(true);//允许输出
                    hc.setDoInput(true);//允许输入
                    hc.setUseCaches(false);
                    hc.setInstanceFollowRedirects(true);
                    String version = AppInfo.getVersionName(context);
                    hc.addRequestProperty("Content-Type", "application/json");
                    hc.addRequestProperty("AppId", "YOUR_MPAAS_APP_ID");
                    hc.addRequestProperty("UniformGateway", "http://cn-hangzhou-mgs-gw.cloud.alipay.com/mgw.htm");
                    hc.addRequestProperty("WorkspaceId", SdkState.getInitialMode() == SdkState.defaultMode ? "default" : "newTest");
                    hc.addRequestProperty("appVersion", version == null ? "" : version);
                    hc.addRequestProperty("operation-type", type);
                    // connect() comes after every request property is added, because headers
                    // cannot be changed once the connection is open.
                    hc.connect();
                    DataOutputStream dos = new DataOutputStream(hc.getOutputStream());
                    // Example: the map {a=1} is sent as the UTF-8 bytes of [{"a":"1"}], a JSON
                    // array holding one object.
                    JSONObject json = new JSONObject(map);
                    dos.write(("[" + json.toString() + "]").getBytes("UTF-8"));
                    dos.flush();
                    dos.close();
                    // As in sendGet, a non-200 status returns an empty body.
                    if (hc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = hc.getInputStream();
                        br = new BufferedReader(new InputStreamReader(is));
                        String line;
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                        Logger.debug("MpassHttpConnectionUtil", sb.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sb.delete(0, sb.length());
                    sb.append("network_timeout");
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (hc != null) {
                        hc.disconnect();
                    }
                }
                return sb.toString();
            }

            @Override
            public void onPostExecute(String result) {
                super.onPostExecute(result);
                if (SdkState.getActivity() == null) return;
                JSONObject json = null;
                // The toast text comes from library string resources. json stays null, so the
                // handler still gets a message with a null obj.
                if ("not_network".equals(result)) {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.sh_library_not_net), Toast.LENGTH_SHORT).show();
                } else if ("network_timeout".equals(result)) {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.sh_library_net_error), Toast.LENGTH_SHORT).show();
                } else {
                    // A null result (no context) and an empty result both post null without a
                    // toast.
                    if (result != null && !result.equals("")) {
                        try {
                            json = new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Message msg = new Message();
                msg.obj = json;
                handler.sendMessage(msg);
            }
        }.execute();
    }
}
