/*
 * POSTs a JSON body to the gateway on a background thread and hands the parsed reply to a handler.
 * It uses the same headers and sentinel strings as the GET task. The map is serialized as a JSON
 * object and wrapped in a one-element array. On the UI thread, "not_network" and "network_timeout"
 * each show a toast, and every case posts a message whose `obj` is a `JSONObject` or null. Nothing
 * is posted when `MetroConfig` has no activity.
 */
package com.zenvono.library.network;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenvono.library.MetroConfig;
import com.zenvono.library.R;
import com.zenvono.library.log.Logger2;
import transit.metro.stations.AppInfo;
import com.zenvono.library.stations.NetworkUtil;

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

public final class PostRequestTask extends AsyncTask {
    final Context context;
    final Handler handler;
    final Map body;
    final String operationType;

    public PostRequestTask(Context context, String operationType, Map map, Handler handler) {
        this.context = context;
        this.operationType = operationType;
        this.body = map;
        this.handler = handler;
    }

    private String fetchResponse() {
        Context context = this.context;
        if (context == null) {
            // A null context returns null, which later yields a null `message.obj` without any
            // toast.
            return null;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return "not_network";
        }
        HttpURLConnection httpURLConnection = null;
        BufferedReader bufferedReader = null;
        StringBuilder sb = new StringBuilder();

        try {
            httpURLConnection = (HttpURLConnection) new URL(System.getProperty("mpaas.gateway.url", "https://cn-hangzhou-mgs-gw.cloud.alipay.com/mgw.htm")).openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setInstanceFollowRedirects(true);
            String versionName = AppInfo.getVersionName(this.context);
            // Headers must be added before `connect()` below, since `HttpURLConnection` rejects
            // request properties once connected.
            httpURLConnection.addRequestProperty("Content-Type", "application/json");
            httpURLConnection.addRequestProperty("AppId", "YOUR_APP_ID");
            httpURLConnection.addRequestProperty("UniformGateway", "http://cn-hangzhou-mgs-gw.cloud.alipay.com/mgw.htm");
            httpURLConnection.addRequestProperty("WorkspaceId", MetroConfig.getWorkspaceType() == MetroConfig.defaultEnv ? "default" : "newTest");
            httpURLConnection.addRequestProperty("appVersion", versionName == null ? "" : versionName);
            httpURLConnection.addRequestProperty("operation-type", operationType);
            httpURLConnection.connect();
            DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
            // For example, a map {a=1} becomes `{"a":1}`, and the bytes written are `[{"a":1}]`.
            String bodyJson = new JSONObject(body).toString();
            dataOutputStream.write(("[" + bodyJson + "]").getBytes("UTF-8"));
            dataOutputStream.flush();
            // The body is closed before `getResponseCode`, which completes the request and reads
            // the status.
            dataOutputStream.close();
            // A non-200 status leaves the builder empty, so "" is returned and the handler gets
            // null without a toast.
            if (httpURLConnection.getResponseCode() == 200) {
                InputStream inputStream = httpURLConnection.getInputStream();
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb.append(readLine);
                }

                Logger2.debug(sb.toString());
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            // Drops any partial body so only the sentinel reaches `onPostExecute`.
            sb.delete(0, sb.length());
            sb.append("network_timeout");
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return sb.toString();
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] objArr) {
        return fetchResponse();
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object obj) {
        super.onPostExecute((String) obj);
        Activity activity = MetroConfig.getActivity();
        JSONObject jsonObject = null;
        if (activity != null) {
            Message message = new Message();
            String str = (String) obj;
            if ("not_network".equals(str)) {
                Context context = this.context;
                // Shows the "no network" string resource; the handler still receives a message
                // with null.
                Toast.makeText(context, context.getResources().getString(R.string.sh_library_not_net), Toast.LENGTH_SHORT).show();
                jsonObject = null;
            } else if ("network_timeout".equals(str)) {
                // Shows the network-error string for exceptions such as timeouts; `jsonObject`
                // stays null.
                Toast.makeText(context, context.getResources().getString(R.string.sh_library_net_error), Toast.LENGTH_SHORT).show();
            } else if (str != null && !str.equals("")) {
                try {
                    jsonObject = new JSONObject(str);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    jsonObject = null;
                }
            }
            message.obj = jsonObject;
            this.handler.sendMessage(message);
        }
    }

    @Override // android.os.AsyncTask
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
