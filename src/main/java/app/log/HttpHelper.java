/*
 * Static helpers for HTTP calls to a server whose base address comes from the iafc.server system
 * property, with a built-in default. postJson sends a JSON body and returns the response text, or
 * an empty string on any failure. uploadFile streams one file as a multipart/form-data POST and
 * returns the response text or a string beginning with "error:". Both read the whole response line
 * by line and join the lines with no separator.
 */
package app.log;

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

public class HttpHelper {
    /**
     * Both base URLs read the same property once, at class load, so setting it later has no effect
     * on them.
     */
    public static String webBaseUrl = System.getProperty("iafc.server", "http://203.0.113.10:3180") + "/web";
    public static String subwayBaseUrl = System.getProperty("iafc.server", "http://203.0.113.10:3180") + "/subway";
    public static String imageDownloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "//ImageDownload/" + "/";

    /**
     * 确保图片下载目录存在并返回其路径
     */
    public static String ensureImageDownloadDir() {
        File dir = new File(HttpHelper.imageDownloadDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return HttpHelper.imageDownloadDir;
    }

    /**
     * Static fields initialize in textual order, so subwayBaseUrl is already set here; if this
     * line moved above it, the prefix would be "null".
     */
    public static final String uploadOrderSignImageUrl = subwayBaseUrl + "/uploadOrderSignImage";


    /**
     * A body is written only when json is non-empty; otherwise the POST goes out with no body. A
     * non-200 status or any exception gives an empty string, the same result as an empty 200
     * reply.
     */
    public static String postJson(final String url, final String json) {
        String result = "";
        BufferedReader bufferedReader = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("accept", "application/json");// 设置接收数据的格式
            if (null != json && !TextUtils.isEmpty(json)) {
                byte[] outputInBytes = json.getBytes();
                // Content-Length is the byte count of the encoded body, not its char count.
                conn.setRequestProperty("Content-Length", String.valueOf(outputInBytes.length));
                OutputStream os = conn.getOutputStream();
                os.write(outputInBytes);
                os.flush();
                os.close();
                // This call already sends the request and waits for the status; the check below
                // reuses that cached code.
                Log.d("hlhupload", "doJsonPost: conn" + conn.getResponseCode());
            }
            if (conn.getResponseCode() == 200) {
                bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer stringBuffer = new StringBuffer();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                result = stringBuffer.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * Posts srcPath as one multipart part named by type to the URL in tp, with 10 s connect and
     * read timeouts. Returns the body on 200, "error:getResponseCode" plus the status otherwise,
     * and "error:" plus the exception text on failure; a missing file throws
     * FileNotFoundException, which lands in the IOException branch.
     */
    public static String uploadFile(File srcPath, String type, String uploadUrl, String tp) {
        String random = UUID.randomUUID().toString();

        String RequestURL = tp;
        String CHARSET = "utf-8"; //设置编码
        // A random UUID boundary makes it unlikely that the file bytes contain the separator.
        String BOUNDARY = random; //边界标识 随机生成
        //内容类型
        String CONTENT_TYPE = "multipart/form-data";

        try {
            Long timeStart = System.currentTimeMillis();

            URL url = new URL(RequestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000); //超时
            conn.setConnectTimeout(10000);
            conn.setDoInput(true);  //输入流
            conn.setDoOutput(true); //输出流
            conn.setUseCaches(false); //不使用缓存
            conn.setRequestMethod("POST");  //请求方式
            //设置编码
            conn.setRequestProperty("Charset", CHARSET);
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");

            //内容类型
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

            //DataOutputStream 向服务器写数据
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            /**
             * 构建DataOutputStream
             * 以下为内容格式
             * --分割线
             * Content-Disposition:form-data; name="上传名字属性"; filename="文件名"
             *  空行
             * 文件数据
             */
            StringBuffer sb = new StringBuffer();
            sb.append("--" + BOUNDARY + "\r\n");
            sb.append("Content-Disposition:form-data; name=\"" + type + "\"; " +
                    "filename=\"" + srcPath.getName() + "\"\r\n");
            sb.append("\r\n");   //空一行写输入流内容
            dos.write(sb.toString().getBytes());

            InputStream is = new FileInputStream(srcPath);
            byte[] bytes = new byte[1024];
            int len = 0;
            while ((len = is.read(bytes)) != -1) {
                dos.write(bytes, 0, len);
            }
            is.close();
            // A CRLF ends the file data, and the closing boundary then adds a trailing "--" to
            // mark the last part.
            dos.write("\r\n".getBytes());
            byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();
            dos.write(end_data);
            dos.flush();

            int res = conn.getResponseCode(); //得到请求后的状态码
            Long timeEnd = System.currentTimeMillis();

            if (res == 200) {
                StringBuffer ans = new StringBuffer();  // 读取Response
                String strLine;
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
                while ((strLine = reader.readLine()) != null)
                    ans.append(strLine);
                return ans.toString();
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
