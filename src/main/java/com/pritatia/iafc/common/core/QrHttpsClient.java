/*
 * Sends form-encoded POST requests over HTTPS through InfosecURLStreamHandler, checking the server
 * against a CA file copied from assets into private storage, and wraps signing and signature
 * checks from InfosecSign. The public post methods build the URL from AppConfig, encode params
 * with buildQuery and log start and end events through BehaviorLogger. They then call
 * postForResponse, which opens the connection and hands it to postAndReadResponse to write the
 * body and read the reply. Only the Context constructor sets mContext and copies the certificate,
 * and every post method reads mContext. Errors inside a request yield null, while non-200 replies
 * yield an empty string.
 */
package com.pritatia.iafc.common.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.com.brivotia.mobile.android.net.InfosecURLStreamHandler;
import cn.com.brivotia.mobile.android.result.Result;
import cn.com.brivotia.mobile.android.sign.InfosecSign;

import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.LogUtils;
import com.pritatia.iafc.common.utils.StorageUtils;
import com.pritatia.iafc.config.AppConfig;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorEntity;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public final class QrHttpsClient {
    private InfosecURLStreamHandler urlStreamHandler = null;
    private Context mContext = null;
    /**
     * Overwritten by each postAndReadResponse call on this instance, and only their difference is
     * used, as the logged response time.
     */
    private long requestStartTime = 0;
    private long responseEndTime = 0;
    /**
     * Leaves mContext null, so the post methods cannot run on such an instance, while the static
     * signing helpers can.
     */
    public  QrHttpsClient() {
    }

    public  QrHttpsClient(Context context) {
        this.mContext = context;
        this.urlStreamHandler = new InfosecURLStreamHandler();
        // 初始化证书文件
        copyAssetToFile("SM2_CA.cer", "sm2_ca.pem");
    }

    public String postToMainServer(String contextPath, Map<String, String> params) {
        String url = "https://" + AppConfig.androidServerHost + ":" + AppConfig.serverPort +"/" + contextPath;
        String response = null;
        try {
            String paramsStr = buildQuery(params, "utf-8");
            String startTime = AppHelper.currentDateTimeString();
            Long taskStart = System.currentTimeMillis();
            recordBehavior("QRHTTPS", "startTime="+startTime+",url="+ url+",参数:"+paramsStr);
            // The CA path must match the file name that copyAssetToFile wrote in the constructor.
            response = postForResponse(url, new File(mContext.getFilesDir(), "sm2_ca.pem").getPath(), paramsStr);
            String endTime = AppHelper.currentDateTimeString();
            Long endTask =System.currentTimeMillis();
            // Elapsed milliseconds for the whole call, including connection setup, which the
            // responseTime logged in postAndReadResponse does not cover.
            String useTime = ""+(endTask-taskStart);
            recordBehavior("QRHTTPS", "endTime="+endTime+",responseTime="+useTime+",url="+ url+",response="+response);
        } catch (IOException e) {
            e.printStackTrace();
            recordBehavior("QRHTTPSRESPONCE", "url="+ url+"链接服务异常！");
            LogUtils.logError("wjfLog", "IOException="+e.toString());
        }
        // Null when postForResponse caught an error, "" for a non-200 reply, otherwise the joined
        // body.
        return response;
    }

    private static void recordBehavior(String eventName, String eventValue){
        BehaviorEntity behaviorEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication().getApplicationContext(), eventName);
        behaviorEntity.remark = eventValue;
        BehaviorLogger.log(behaviorEntity);
    }

    public String postToBackupServer(String contextPath, Map<String, String> params) {
        // Same flow as postToMainServer, but against the backup host and AppConfig.socketPort
        // instead of serverPort.
        String url = "https://" + AppConfig.androidBackupHost + ":" + AppConfig.socketPort +"/" + contextPath;
        String response = null;
        try {
            String paramsStr = buildQuery(params, "utf-8");
            String startTime = AppHelper.currentDateTimeString();
            Long taskStart = System.currentTimeMillis();
            recordBehavior("QRHTTPS", "startTime="+startTime+",url="+ url+",参数:"+paramsStr);
            response =  postForResponse(url, new File(mContext.getFilesDir(), "sm2_ca.pem")
                    .getPath(), paramsStr);
            String endTime = AppHelper.currentDateTimeString();
            Long endTask =System.currentTimeMillis();
            String useTime = ""+(endTask-taskStart);
            recordBehavior("QRHTTPS", "endTime="+endTime+",responseTime="+useTime+",url="+ url+",response="+response);
        } catch (IOException e) {
            e.printStackTrace();
            recordBehavior("QRHTTPSRESPONCE", "url="+ url+"链接服务异常！");
            LogUtils.logError("wjfLog", "IOException="+e.toString());
        }
        return response;
    }

    /**
     * Any failure, from URL parsing to reading, is caught inside, printed and logged, so this
     * returns null rather than throwing.
     */
    private String postForResponse(final String httpsUrl, final String pemCaPath, final String postParams) throws IOException {
        HttpURLConnection conn = null;
        String response = null;
        try {
            conn = (HttpURLConnection) new InfosecURLStreamHandler().openConnection(new URL(httpsUrl), pemCaPath);
            response = postAndReadResponse(conn, postParams);
        } catch (Exception e) {
            e.printStackTrace();
            recordBehavior("QRHTTPSRESPONCE", "url="+ httpsUrl+"链接服务异常！");
        } finally {
            if (conn != null) {
                try {
                    // Runs in finally so the connection is released whether or not the exchange
                    // succeeded.
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }


    /**
     * Opens a connection to httpsUrl with the stored CA file and has downloadToFile save a 200
     * reply under the storage path, using postParams as the file name. Nothing is sent as a body,
     * and the return value is null.
     */
    public String postBody(final String httpsUrl, final String postParams) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new InfosecURLStreamHandler().openConnection(new URL(httpsUrl), new File(mContext.getFilesDir(), "sm2_ca.pem")
                    .getPath());
            downloadToFile(postParams, conn);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Saves the response body to a file in 1 KB chunks only when the status is 200; any other
     * status writes nothing, and errors are only printed.
     */
    private  static String downloadToFile(String fileName ,HttpURLConnection conn) {
        FileOutputStream os = null;
        InputStream is = null;
        try {
            // Timeouts and method must be set before getResponseCode, which sends the request;
            // HttpURLConnection rejects these setters once connected.
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestMethod("POST");

            if  (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                if (is != null) {
                    StorageUtils.StorageInfo storageInfo=new StorageUtils.StorageInfo();
                    os = new FileOutputStream(new File(storageInfo.path, fileName));
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = is.read(buffer)) != -1) {
                        os.write(buffer, 0, length);
                    }
                    os.flush();
                    os.close();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing again in finally covers the exception path, and closing an already closed
            // stream is allowed.
            try{
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }catch (IOException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Writes postParams as bytes in the platform default charset, then getResponseCode sends the
     * request and waits for the status.
     */
    private String postAndReadResponse(HttpURLConnection httpsConn, String postParams) throws IOException {
        String response = "";
        requestStartTime = System.currentTimeMillis();
        httpsConn.setRequestMethod("POST");
        httpsConn.setConnectTimeout(5000);
        httpsConn.setReadTimeout(5000);
        OutputStream outputStream = httpsConn.getOutputStream();
        outputStream.write(postParams.getBytes());
        int responseCode = httpsConn.getResponseCode();
        StringBuilder stringBuilder = null;
        BufferedReader reader = null;
        // Three outcomes: 200 reads the body, -1 (no valid HTTP status) drains the error stream,
        // and any other code returns "" without reading.
        if (-1 != responseCode) {
            if (200 == responseCode) {
                responseEndTime = System.currentTimeMillis();
                // Spans from before the body was written until the status arrived, e.g. 1200 ms,
                // and is logged both as a behavior event and to the log.
                final String reTag="responseTime="+(responseEndTime-requestStartTime);
                recordBehavior("QRHTTPS", reTag);
                LogUtils.logInfo("wjfLog", reTag);
                stringBuilder = new StringBuilder();
                try {
                    reader = new BufferedReader(new InputStreamReader(
                            httpsConn.getInputStream()));
                    response = "";
                    // Lines are joined with no separator, and reading stops at end of stream or at
                    // the first empty line, e.g. "a\nb\n\nc" yields "ab".
                    while (!TextUtils.isEmpty(response = reader.readLine())) {
                        stringBuilder.append(response);
                    }
                    response = stringBuilder.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        } else {
            stringBuilder = new StringBuilder();
            InputStream errStream = httpsConn.getErrorStream();
            reader = new BufferedReader(new InputStreamReader(
                    errStream));
            response = "";

            try {
                // 错误流只读取，内容不保留，返回空串
                while (!TextUtils.isEmpty(response = reader.readLine())) {
                }
                response = stringBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return response;
    }

    /**
     * Copies an asset into a private file in 1 KB chunks, replacing any existing file; an
     * IOException is only printed and can leave the target missing or partial.
     */
    private void copyAssetToFile(String assetFileName, String file) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(mContext.getAssets().open(assetFileName));
            bos = new BufferedOutputStream(mContext.openFileOutput(file, Context.MODE_PRIVATE));
            int len = 0;
            byte[] b = new byte[1024];
            while ((len = bis.read(b)) > 0)
                bos.write(b, 0, len);
            bis.close();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes each entry as key=value& in the map's iteration order and keeps the trailing '&'.
     * For example, {a="1 2"} gives "a=1+2&", and an empty map gives "{}". toString never returns
     * null, so only the empty check matters.
     */
    private static String buildQuery(Map<String, String> params, String encode) {
        StringBuilder query = new StringBuilder();
        try {
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                query.append(URLEncoder.encode(entry.getKey(), encode)).append('=')
                        .append(URLEncoder.encode(entry.getValue(), encode)).append('&');
            }
            String queryStr = query.toString();
            if (queryStr == null || "".equals(queryStr)) {
                queryStr = "{}";
            }
            return queryStr;
        } catch (UnsupportedEncodingException e) {
            // Java platforms must support UTF-8, so with the "utf-8" the callers pass this branch
            // is not reached.
            throw new RuntimeException("Encoding not supported: " + encode, e);
        }

    }

    /**
     * Logs the certificate common name, IMEI and content as a SIGNPARAM event, then signs with
     * InfosecSign and reports through loginResultListener. Type 0 hex-decodes content and signs
     * the bytes, while 1 and 2 pass the string for detached or attached signing. Any other type
     * signs nothing and never calls the listener.
     */
    public static void signData(Context context, int type, String content,
                                Result.ResultListener loginResultListener) {
        String cn = DeviceUtils.getCertCommonName(context);
        String imei = DeviceUtils.getImei(context);
        String body = "CN:"+cn+",imei:"+imei+",paramsStr:"+content;
        BehaviorEntity behaviorEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication().getApplicationContext(), "SIGNPARAM");
        behaviorEntity.remark = body;
        BehaviorLogger.log(behaviorEntity);
        InfosecSign sign = new InfosecSign();
        switch (type) {
            case 0:// Raw 签名
                sign.rawSign(hexStringToBytes(content), cn, imei, loginResultListener);
                break;
            case 1:// Detach 签名
                sign.detachSign(content, cn, imei, loginResultListener);
                break;
            case 2:// Attach 签名
                sign.attachSign(content, cn, imei, loginResultListener);
                break;
            default:
                break;
        }

    }

    /**
     * Decodes two characters per byte after upper-casing, so "3a" and "3A" both give 0x3A. Null or
     * empty input gives null, and an odd final character is ignored because len is length / 2.
     */
    private static byte[] hexStringToBytes(String str) {
        if ((str == null) || (str.equals("")))
            return null;
        str = str.toUpperCase();
        int len = str.length() / 2;
        char[] strArr = str.toCharArray();
        byte[] byteArr = new byte[len];
        for (int i = 0; i < len; i++) {
            // The even-index digit becomes the high nibble and the odd-index digit the low one,
            // e.g. '3' and 'A' give 0x30 | 0x0A = 0x3A.
            byteArr[i] = (byte) ((hexCharToNibble(strArr[(i << 1)]) << 4) | hexCharToNibble(strArr[((i << 1) + 1)]));
        }
        return byteArr;
    }

    /**
     * The digit's index in the string equals its value, and a character outside the set yields -1.
     */
    private static byte hexCharToNibble(char hex) {
        return (byte) "0123456789ABCDEF".indexOf(hex);
    }

    /**
     * 签名验证
     */
    public static boolean verifySignature(String plain, String signValueStr,
                                          String publicKeyStr) {
        // All three arguments are hex strings decoded with hexStringToBytes before rawVerifySM
        // checks them; the outcome is logged and returned unchanged.
        InfosecSign sign = new InfosecSign();
        boolean result = sign.rawVerifySM(hexStringToBytes(plain), hexStringToBytes(signValueStr),
                hexStringToBytes(publicKeyStr));

        if (result) {
            Log.i("wjfLog", "签名验证成功");
            return true;
        } else {
            Log.i("wjfLog", "签名验证失败");
            return false;
        }
    }
}
