/*
 * Sends a GET to the gateway on a background thread, with the operation name in the
 * `operation-type` header. `fetchResponse` returns the body text or a sentinel: null without a
 * context, "not_network", "network_timeout" on any exception, or "" for a non-200 reply. On the UI
 * thread `onPostExecute` turns that into a `JSONObject` or null and posts it to the handler. No
 * message is posted when `MetroConfig` has no activity.
 */
package com.zenvono.library.network;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.zenvono.library.MetroConfig;
import com.zenvono.library.log.Logger2;
import transit.metro.stations.AppInfo;
import com.zenvono.library.stations.NetworkUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetRequestTask extends AsyncTask {
    final Handler handler;
    final Context context;
    final String operationType;


    public GetRequestTask(Context context, String s, Handler handler) {
        this.context = context;
        this.operationType = s;
        this.handler = handler;
    }

    private String fetchResponse() {
        String s;

        if (context == null) {
            return null;
        }

        boolean netWorkEnable = NetworkUtil.isNetworkAvailable(context);
        if (!netWorkEnable) {
            return "not_network";
        }

        BufferedReader bufferedReader = null;
        StringBuilder sb = new StringBuilder();
        HttpURLConnection httpURLConnection = null;
        try {
            // The gateway URL can be overridden through the `mpaas.gateway.url` system property;
            // otherwise the built-in default is used.
            httpURLConnection = (HttpURLConnection) new URL(System.getProperty("mpaas.gateway.url", "https://cn-hangzhou-mgs-gw.cloud.alipay.com/mgw.htm")).openConnection();
            s = AppInfo.getVersionName(context);
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("AppId", "YOUR_APP_ID");
            httpURLConnection.setRequestProperty("UniformGateway", "http://cn-hangzhou-mgs-gw.cloud.alipay.com/mgw.htm");
            // Sends "default" only when the workspace equals `defaultEnv`; any other value selects
            // "newTest".
            httpURLConnection.setRequestProperty("WorkspaceId", MetroConfig.getWorkspaceType() == MetroConfig.defaultEnv ? "default" : "newTest");
            httpURLConnection.setRequestProperty("appVersion", s == null ? "" : s);
            httpURLConnection.setRequestProperty("operation-type", operationType);

            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            // A non-200 status skips reading, leaving the builder empty so "" is returned.
            if (httpURLConnection.getResponseCode() == 200) {
                InputStream inputStream = httpURLConnection.getInputStream();
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    // Lines are joined without newlines, which still parses as JSON.
                    sb.append(readLine);
                }
                Logger2.debug(sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clears any partially read body so the caller sees only the sentinel.
            sb.delete(0, sb.length());
            sb.append("network_timeout");
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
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
        // Without an activity in `MetroConfig`, the handler receives nothing for this request.
        if (activity != null) {
            Message message = new Message();
            // Every failure sentinel and an empty body map to null, so the handler cannot tell
            // them apart.
            if (obj == null || obj.equals("not_network") || obj.equals("network_timeout") || obj.equals("")) {
                jsonObject = null;
            } else {
                try {
                    jsonObject = new JSONObject((String) obj);
                } catch (JSONException jsonException) {
                    // A body that is not a JSON object also leaves `message.obj` null.
                    jsonException.printStackTrace();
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
