/*
 * Sends HTTPS POST requests through InfosecURLStreamHandler, which is given the path of a CA
 * certificate file in the app's files directory. Each method follows the same sequence: copy a
 * certificate asset to that file, build the URL from a host and port in ApiUrls plus the given
 * path, log the URL and body, write the body, then read the reply only on status 200. postForm,
 * postFormSecondary and postJson target the main host, postFormBackup the backup host, and
 * postJsonLocal the local host with its own certificate asset. Errors from any step reach the
 * caller as exceptions.
 */
package com.pritatia.iafc.commonx.util;

import android.content.Context;

import cn.com.brivotia.mobile.android.net.InfosecURLStreamHandler;

import com.pritatia.iafc.commonx.ApiUrls;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 通过 Infosec 安全通道（使用证书文件）发送 POST 请求的工具类
 */
public final class InfosecHttpUtil {

    public static String postForm(Context context, String url, String params) throws Exception {
        // The certificate is copied before the connection is opened because the handler below is
        // given the copied file's path, not the asset.
        FileHelper.copyAssetToFiles("SM2_CA.cer", ApiUrls.CERT_FILE_NAME, context);

        URL u = null;
        InfosecURLStreamHandler handle = null;

        handle = new InfosecURLStreamHandler();
        u = new URL("https://" + ApiUrls.HOST + ":" + ApiUrls.PORT + url);


        LogUtil2.info("xdqInfosecUtil", "请求地址为: " + "https://" + ApiUrls.HOST + ":" + ApiUrls.PORT + url);
        LogUtil2.info("xdqInfosecUtil", "请求参数为: " + params);

        // The certificate path is passed for each connection, so every request uses the file as it
        // stands at this moment.
        HttpURLConnection conn = (HttpURLConnection) handle.openConnection(u, new File(context.getFilesDir(), ApiUrls.CERT_FILE_NAME).getPath());
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body is encoded with the platform default charset, while the reply below is decoded
        // as UTF-8.
        conn.getOutputStream().write(params.getBytes());
        BufferedReader in = null;
        // Asking for the status completes the request and waits for the server's reply.
        int code = conn.getResponseCode();
        String line;
        StringBuilder sb = new StringBuilder();
        // Any status other than 200 skips reading, so the caller receives "" and cannot tell a
        // failed status from an empty body.
        if (200 == code) {
            in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            while ((line = in.readLine()) != null) {

                // readLine strips line endings, so each line is re-terminated with "\n"; a reply
                // of lines "a" and "b" comes back as "a\nb\n".
                sb.append(line).append("\n");
            }
            in.close();
            LogUtil2.info("xdqInfosecUtil", "请求结果为: " + sb.toString());

        }
        return sb.toString();
    }


    /**
     * Same sequence as postForm, but against BACKUP_HOST and BACKUP_PORT; the certificate asset
     * and file name are the same.
     */
    public static String postFormBackup(Context context, String url, String params) throws Exception {
        FileHelper.copyAssetToFiles("SM2_CA.cer", ApiUrls.CERT_FILE_NAME, context);
        URL infoUrl = null;
        InfosecURLStreamHandler handle = null;
        handle = new InfosecURLStreamHandler();
        infoUrl = new URL("https://" + ApiUrls.BACKUP_HOST + ":" + ApiUrls.BACKUP_PORT + url);

        LogUtil2.info("xdqInfosecUtil", "请求地址为: " + "https://" + ApiUrls.BACKUP_HOST + ":" + ApiUrls.BACKUP_PORT + url);
        LogUtil2.info("xdqInfosecUtil", "请求参数为: " + params);

        HttpURLConnection conn = (HttpURLConnection) handle.openConnection(infoUrl, new File(context.getFilesDir(), ApiUrls.CERT_FILE_NAME).getPath());
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.getOutputStream().write(params.getBytes());
        BufferedReader in = null;
        int code = conn.getResponseCode();
        String line;
        StringBuilder sb = new StringBuilder();
        if (200 == code) {
            in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            while ((line = in.readLine()) != null) {
                sb.append(line).append("\n");
            }
            in.close();
            LogUtil2.info("xdqInfosecUtil", "请求结果为: " + sb.toString());
        }

        return sb.toString();
    }

    /**
     * Builds the same URL and sends the same form request, with the same certificate, as postForm.
     */
    public static String postFormSecondary(Context context, String url, String params) throws Exception {
        FileHelper.copyAssetToFiles("SM2_CA.cer", ApiUrls.CERT_FILE_NAME, context);

        URL u = null;
        InfosecURLStreamHandler handle = null;
        handle = new InfosecURLStreamHandler();

        u = new URL("https://" + ApiUrls.HOST + ":" + ApiUrls.PORT + url);
        LogUtil2.info("xdqInfosecUtil", "请求地址为: " + "https://" + ApiUrls.HOST + ":" + ApiUrls.PORT + url);
        LogUtil2.info("xdqInfosecUtil", "请求参数为: " + params);

        HttpURLConnection conn = (HttpURLConnection) handle.openConnection(u, new File(context.getFilesDir(), ApiUrls.CERT_FILE_NAME).getPath());
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.getOutputStream().write(params.getBytes());
        BufferedReader in = null;
        int code = conn.getResponseCode();
        String line;
        StringBuilder sb = new StringBuilder();
        if (200 == code) {
            in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            while ((line = in.readLine()) != null) {
                sb.append(line).append("\n");
            }
            in.close();
            LogUtil2.info("xdqInfosecUtil", "请求结果为: " + sb.toString());
        }
        return sb.toString();
    }

    /**
     * Same flow as postForm, but the body is sent as JSON to the main host.
     */
    public static String postJson(Context context, String url, String json) throws Exception {
        FileHelper.copyAssetToFiles("SM2_CA.cer", ApiUrls.CERT_FILE_NAME, context);
        URL u = null;
        InfosecURLStreamHandler handle = null;

        handle = new InfosecURLStreamHandler();
        u = new URL("https://" + ApiUrls.HOST + ":" + ApiUrls.PORT + url);

        LogUtil2.info("xdqInfosecUtil", "请求地址为: " + "https://" + ApiUrls.HOST + ":" + ApiUrls.PORT + url);
        LogUtil2.info("xdqInfosecUtil", "请求参数为: " + json);
        HttpURLConnection conn = (HttpURLConnection) handle.openConnection(u, new File(context.getFilesDir(), ApiUrls.CERT_FILE_NAME).getPath());
        conn.setRequestMethod("POST");
        // The JSON string is sent as given, with no checks; only the Content-Type differs from the
        // form methods.
        conn.setRequestProperty("Content-Type", "application/json");
        conn.getOutputStream().write(json.getBytes());
        BufferedReader in = null;
        int code = conn.getResponseCode();
        String line;
        StringBuilder sb = new StringBuilder();
        if (200 == code) {
            in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            while ((line = in.readLine()) != null) {
                sb.append(line).append("\n");
            }
            in.close();
            LogUtil2.info("xdqInfosecUtil", "请求结果为: " + sb.toString());
        }

        return sb.toString();
    }

    public static String postJsonLocal(Context context, String url, String json) throws Exception {
        // Copies a different asset, LOCAL_CA.cer, under the same target name
        // ApiUrls.CERT_FILE_NAME, so the handler reads its certificate from the same path as in
        // the other methods.
        FileHelper.copyAssetToFiles("LOCAL_CA.cer", ApiUrls.CERT_FILE_NAME, context);
        URL u = null;
        InfosecURLStreamHandler handle = null;
        handle = new InfosecURLStreamHandler();
        // Targets LOCAL_HOST and LOCAL_PORT; the rest of the flow matches postJson.
        u = new URL("https://" + ApiUrls.LOCAL_HOST + ":" + ApiUrls.LOCAL_PORT + url);
        LogUtil2.info("xdqInfosecUtil", "请求地址为: " + "https://" + ApiUrls.LOCAL_HOST + ":" + ApiUrls.LOCAL_PORT + url);
        LogUtil2.info("xdqInfosecUtil", "请求参数为: " + json);

        HttpURLConnection conn = (HttpURLConnection) handle.openConnection(u, new File(context.getFilesDir(), ApiUrls.CERT_FILE_NAME).getPath());

        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.getOutputStream().write(json.getBytes());

        BufferedReader in = null;

        int code = conn.getResponseCode();
        String line;
        StringBuilder sb = new StringBuilder();
        if (200 == code) {
            in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            while ((line = in.readLine()) != null) {

                sb.append(line).append("\n");
            }
            in.close();
            LogUtil2.info("xdqInfosecUtil", "请求结果为: " + sb.toString());
        }
        return sb.toString();
    }
}
