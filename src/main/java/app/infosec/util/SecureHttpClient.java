/*
 * Sends HTTPS POST requests through InfosecURLStreamHandler, which opens each connection with a CA
 * certificate file path. Every method runs the same fixed sequence: copy the SM2_CA.cer asset into
 * app files under AppConfig.certFileName, join host, port and path into a URL, open the connection
 * with that certificate path, write the body, and read the response only on HTTP 200. postForm,
 * postFormAlternate and postJson target the primary host and port, and postFormBackup targets the
 * backup pair. The two primary form methods are identical, and postJson differs only in its
 * Content-Type. Exceptions from any step propagate to the caller.
 */
package app.infosec.util;

import com.pritatia.iafc.commonx.util.FileHelper;

import android.content.Context;

import cn.com.brivotia.mobile.android.net.InfosecURLStreamHandler;

import com.pritatia.iafc.config.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 基于信安动态库的HTTPS请求客户端
 */
public class SecureHttpClient {

    /**
     * 发送表单格式的POST请求（主地址）
     * @param context 上下文
     * @param path 接口路径
     * @param formParam 表单参数
     * @return 响应内容
     * @throws Exception 可能抛出的异常
     */
    public static String postForm(Context context, String path, String formParam) throws Exception {
        // 准备证书文件
        FileHelper.copyAssetToFiles("SM2_CA.cer", AppConfig.certFileName, context);

        // 创建信安URL处理器
        InfosecURLStreamHandler handler = new InfosecURLStreamHandler();

        // 构建请求URL
        String urlStr = "https://" + AppConfig.primaryHost + ":" + AppConfig.primaryPort + path;
        LogUtil.log("xdqInfosecUtil", "请求地址为: " + urlStr);
        LogUtil.log("xdqInfosecUtil", "请求参数为: " + formParam);

        // 建立连接
        File certFile = new File(context.getFilesDir(), AppConfig.certFileName);
        // The certificate must already be in the files directory at this point, which is why the
        // asset copy runs first on every call; the handler receives only the file's path.
        HttpURLConnection conn = (HttpURLConnection) handler.openConnection(new URL(urlStr), certFile.getPath());

        // 设置请求方法和头信息
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        // 发送请求
        OutputStream os = conn.getOutputStream();
        // getBytes without a charset uses the platform default, which is UTF-8 on Android.
        os.write(formParam.getBytes());
        // For HttpURLConnection, asking for the response code completes sending the request and
        // reads the status line, so the body must be written before this call.
        int code = conn.getResponseCode();

        // 读取响应
        StringBuilder sb = new StringBuilder();

        // Any status other than 200, including other 2xx codes, returns "" without reading the
        // body.
        if (HttpURLConnection.HTTP_OK == code) {
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;

            while ((line = br.readLine()) != null) {
                // readLine strips line terminators, so "\n" is appended to each line; a body
                // "a\r\nb" comes back as "a\nb\n".
                sb.append(line).append("\n");
            }

            br.close();
            LogUtil.log("xdqInfosecUtil", "请求结果为: " + sb.toString());
        }

        return sb.toString();
    }

    /**
     * 发送表单格式的POST请求（备用地址）
     * @param context 上下文
     * @param path 接口路径
     * @param formParam 表单参数
     * @return 响应内容
     * @throws Exception 可能抛出的异常
     */
    public static String postFormBackup(Context context, String path, String formParam) throws Exception {
        // 准备证书文件
        FileHelper.copyAssetToFiles("SM2_CA.cer", AppConfig.certFileName, context);

        // 创建信安URL处理器
        InfosecURLStreamHandler handler = new InfosecURLStreamHandler();

        // 构建备用请求URL - 使用备用常量
        String urlStr = "https://" + AppConfig.backupHost + ":" + AppConfig.backupPort + path;
        // Same flow as postForm; only the host and port come from AppConfig.backupHost and
        // backupPort.
        LogUtil.log("xdqInfosecUtil", "请求地址为: " + urlStr);
        LogUtil.log("xdqInfosecUtil", "请求参数为: " + formParam);

        // 建立连接
        File certFile = new File(context.getFilesDir(), AppConfig.certFileName);
        HttpURLConnection conn = (HttpURLConnection) handler.openConnection(new URL(urlStr), certFile.getPath());

        // 设置请求方法和头信息
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        // 发送请求
        OutputStream os = conn.getOutputStream();
        os.write(formParam.getBytes());
        // As in postForm, a non-200 status from the backup host yields "" rather than an
        // exception.
        int code = conn.getResponseCode();

        // 读取响应
        StringBuilder sb = new StringBuilder();

        if (HttpURLConnection.HTTP_OK == code) {
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;

            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }

            br.close();
            LogUtil.log("xdqInfosecUtil", "请求结果为: " + sb.toString());
        }

        return sb.toString();
    }

    /**
     * 发送JSON格式的POST请求（主地址）
     * @param context 上下文
     * @param path 接口路径
     * @param jsonParam JSON参数
     * @return 响应内容
     * @throws Exception 可能抛出的异常
     */
    public static String postJson(Context context, String path, String jsonParam) throws Exception {
        // 准备证书文件
        FileHelper.copyAssetToFiles("SM2_CA.cer", AppConfig.certFileName, context);

        // 创建信安URL处理器
        InfosecURLStreamHandler handler = new InfosecURLStreamHandler();

        // 构建请求URL - 使用主地址常量
        String urlStr = "https://" + AppConfig.primaryHost + ":" + AppConfig.primaryPort + path;
        LogUtil.log("xdqInfosecUtil", "请求地址为: " + urlStr);
        LogUtil.log("xdqInfosecUtil", "请求参数为: " + jsonParam);

        // 建立连接
        File certFile = new File(context.getFilesDir(), AppConfig.certFileName);
        HttpURLConnection conn = (HttpURLConnection) handler.openConnection(new URL(urlStr), certFile.getPath());

        // 设置请求方法和头信息
        conn.setRequestMethod("POST");
        // The body is sent exactly as given, so jsonParam must already be serialized JSON; nothing
        // here escapes or validates it.
        conn.setRequestProperty("Content-Type", "application/json");

        // 发送请求
        OutputStream os = conn.getOutputStream();
        os.write(jsonParam.getBytes());
        int code = conn.getResponseCode();

        // 读取响应
        StringBuilder sb = new StringBuilder();

        if (HttpURLConnection.HTTP_OK == code) {
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;

            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }

            br.close();
            LogUtil.log("xdqInfosecUtil", "请求结果为: " + sb.toString());
        }

        return sb.toString();
    }

    /**
     * 发送表单格式的POST请求（主地址）
     * @param context 上下文
     * @param path 接口路径
     * @param formParam 表单参数
     * @return 响应内容
     * @throws Exception 可能抛出的异常
     */
    public static String postFormAlternate(Context context, String path, String formParam) throws Exception {
        // 准备证书文件
        FileHelper.copyAssetToFiles("SM2_CA.cer", AppConfig.certFileName, context);

        // 创建信安URL处理器
        InfosecURLStreamHandler handler = new InfosecURLStreamHandler();

        // 构建请求URL - 使用主地址常量
        String urlStr = "https://" + AppConfig.primaryHost + ":" + AppConfig.primaryPort + path;
        // Same host, port, headers and flow as postForm, so both return the same result for the
        // same input.
        LogUtil.log("xdqInfosecUtil", "请求地址为: " + urlStr);
        LogUtil.log("xdqInfosecUtil", "请求参数为: " + formParam);

        // 建立连接
        File certFile = new File(context.getFilesDir(), AppConfig.certFileName);
        HttpURLConnection conn = (HttpURLConnection) handler.openConnection(new URL(urlStr), certFile.getPath());

        // 设置请求方法和头信息
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        // 发送请求
        OutputStream os = conn.getOutputStream();
        os.write(formParam.getBytes());
        int code = conn.getResponseCode();

        // 读取响应
        StringBuilder sb = new StringBuilder();

        if (HttpURLConnection.HTTP_OK == code) {
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;

            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }

            br.close();
            LogUtil.log("xdqInfosecUtil", "请求结果为: " + sb.toString());
        }

        return sb.toString();
    }
}
