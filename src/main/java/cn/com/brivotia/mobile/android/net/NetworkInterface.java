/*
 * Abstract HTTP client front end. The public httpPost, httpGet and download methods only forward
 * to abstract do methods, which a subclass implements with its own transport. Results reach
 * callers through NetworkCallback, as either a value or an error message, rather than as return
 * values. NetworkDownloadCallback adds start and progress notices and yields the downloaded File.
 */
package cn.com.brivotia.mobile.android.net;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 管理HTTP连接，HTTP连接客户端
 */
public abstract class NetworkInterface {

    public abstract void doHTTPPost(String url, Map<String, String> params, NetworkCallback<JSONObject> callback);

    public abstract void doHTTPGet(String url, Map<String, String> params, NetworkCallback<JSONObject> callback);

    public abstract void doDownload(String url, String path, File file, NetworkDownloadCallback callback);

    public abstract String getExactHost();

    public abstract String getSSLTrustCert();

    public abstract void setTimeout(int timeout);

    public void httpPost(String url, Map<String, String> params, NetworkCallback<JSONObject> callback) {
        doHTTPPost(url, params, callback);
    }

    public void httpGet(String url, Map<String, String> params, NetworkCallback<JSONObject> callback) {
        doHTTPGet(url, params, callback);
    }

    public void download(String url, String path, File file, NetworkDownloadCallback callback) {
        doDownload(url, path, file, callback);
    }

    public interface NetworkCallback<T> {
        void onSucceed(T t);

        void onFailed(String errMsg);
    }

    public interface NetworkDownloadCallback extends NetworkCallback<File> {
        void onStart();

        /**
         * Progress is reported as newProgress out of maxProgress.
         */
        void onProgress(int newProgress, int maxProgress);
    }
}
