/*
 * Blocking HttpURLConnection helpers: one posts a JSON string and returns the response body, the
 * other streams one file as a multipart/form-data upload. Because both wait for the reply, they
 * must run off the main thread, as ImageUploader does through its AsyncTask. The base URLs come
 * from the "iafc.server" system property or a built-in fallback. Failures come back as return
 * values rather than exceptions: postJson returns an empty string, and uploadFile returns a string
 * starting with "error:".
 */
package com.pritatia.iafc.common.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

public final class HttpUtils {

    /**
     * The property is read once, at class initialisation, so setting "iafc.server" later does not
     * change these URLs.
     */
    public static String webBaseUrl = System.getProperty("iafc.server", "http://203.0.113.10:3180") + "/web";
    public static String subwayBaseUrl = System.getProperty("iafc.server", "http://203.0.113.10:3180") + "/subway";
    public static String imageDownloadDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"//ImageDownload//";
    /**
     * Built from subwayBaseUrl when the class loads, so reassigning subwayBaseUrl afterwards does
     * not change this final value.
     */
    public final static String uploadOrderSignImageUrl = subwayBaseUrl + "/uploadOrderSignImage";

    /**
     * Creates the directory and any missing parents when it does not exist yet, then returns the
     * path unchanged.
     */
    public static String getImageDownloadDir() {
        File photoFile = new File(imageDownloadDir);
        if (!photoFile.exists()) {
            photoFile.mkdirs();
        }
        return imageDownloadDir;
    }

    /**
     * Returns the response lines joined without line breaks, but only for status 200; any other
     * status, or any exception, yields an empty string.
     */
    public static String postJson(String path, String jsonData) {
        String body = "";
        BufferedReader in = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("POST");
            conn.setDoOutput(true);  //The default request is GET. [Friends who need to submit data to the server need to set this]
            conn.setDoInput(true);   //This setting is True by default
            conn.setUseCaches(false);  // POST Request cannot use cache
            //Set The header information
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("accept", "application/json");

            // A body is written only when jsonData is non-empty; with null or an empty string the
            // POST is sent without one.
            if (jsonData != null && !TextUtils.isEmpty(jsonData)) {
                conn.setRequestProperty("Content-Length", String.valueOf(jsonData.getBytes().length));
                //Get the output stream, write data
                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(jsonData.getBytes());
                outputStream.flush();
                outputStream.close();
                Log.d("hlhupload", "doJsonPost: conn"+conn.getResponseCode());
            }
            // When no body was written, this call is what actually sends the request, so empty
            // payloads still reach the server.
            if(conn.getResponseCode() == 200){
                in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer stringBuffer = new StringBuffer();
                String line;
                while ((line = in.readLine()) != null) {
                    stringBuffer.append(line);
                }
                body = stringBuffer.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader exists only after a 200 response, so it is the only resource closed here.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return body;
    }

    //上传图片
    public static String uploadFile(File filename,String key,String urlString) {
        // Sends the file as one form part, named by key and carrying the file's own name. Returns
        // the raw body on 200, "error:getResponseCode" plus the status on any other code, or
        // "error:" plus the exception text; ImageUploader depends on that "error" prefix. The
        // random UUID boundary makes a clash with the file bytes unlikely.
        final String BOUNDARY = UUID.randomUUID().toString();  //边界标识
        final String PREFIX = "--", LINE_END = "\r\n";
        final String CONTENT_TYPE = "multipart/form-data";   //内容类型

        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10 * 1000); //读取超时
            conn.setConnectTimeout(10*1000);
            conn.setDoInput(true);  //允许输入
            conn.setDoOutput(true); //允许输出
            conn.setUseCaches(false);  //不允许使用缓存
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "utf-8");  //setRequestProperty指定请求头里面的信息，称为 header ， 是和服务端商议好的东西
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream()); //传输数据流
            StringBuffer sb = new StringBuffer();
            //边界前面加两个--，每行后面加回车换行
            sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
            sb.append("Content-Disposition:form-data; name=\"" + key  + "\"; filename=\""  + filename.getName() + "\"" + LINE_END);

            // This empty line ends the part headers; without it the server would read the first
            // file bytes as headers.
            sb.append(LINE_END);
            dos.write(sb.toString().getBytes());
            InputStream in = new FileInputStream(filename);
            int bytes = 0;
            byte[] bufferOut = new byte[1024];
            // Copies the file in 1024-byte chunks and writes only the count actually read, so the
            // last partial chunk is not padded.
            while ((bytes = in.read(bufferOut)) != -1) {
                dos.write(bufferOut, 0, bytes);
            }
            in.close();
            dos.write(LINE_END.getBytes());
            // The closing boundary has two extra trailing dashes, which mark the end of the whole
            // multipart body rather than the start of another part.
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
            dos.write(end_data);
            dos.flush();
            /**
             * 获取响应码 200=成功
             * 当响应成功，获取响应的流
             */
            long start = System.currentTimeMillis();
            // Asking for the status completes the request and waits for the reply, bounded by the
            // 10-second connect and read timeouts set above.
            int res = conn.getResponseCode();
            long end = System.currentTimeMillis();
            if (res == 200) {
                StringBuffer stringBuffer = new StringBuffer();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                return stringBuffer.toString();
            } else {
                return "error:getResponseCode" + res;
            }
        } catch (MalformedURLException e) {
            return "error:" + e.toString();
        } catch (IOException e) {
            return "error:" + e.toString();
        }
    }
}
