/*
 * Wraps URLConnection.getInputStream and Socket.getOutputStream so that each call also records a
 * traffic sample when the log context has traffic monitoring on. The wrapped call runs first, and
 * any IOException it throws is held. The sample is then built and handed through handleTraffic to
 * the monitor from MonitorFactory, where it becomes an MpaasTraffic. Any error while recording is
 * logged and dropped. Last, the held IOException is rethrown unchanged, so callers see the same
 * failure they would without the wrapper.
 */
package com.alipay.mobile.monitor.traffic;

import android.os.Build;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.api.MonitorFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLConnection;

public class AOPHelper {

    public static InputStream getInputStream(URLConnection urlConnection) {
        InputStream is = null;
        IOException ex = null;
        try {
            is = urlConnection.getInputStream();
        } catch (IOException e) {
            ex = e;
        }
        // traffic is recorded even when opening the stream failed; the failure is rethrown afterwards
        if (isTrafficMonitorEnabled()) {
            try {
                String url = urlConnection.getURL().toString();
                long length = -1;
                // getContentLengthLong only exists from API 24. Below that, or when it reports no
                // length, the int getContentLength is used instead. If both give -1, for example
                // when there is no Content-Length header, -1 is passed on and counts as 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    length = urlConnection.getContentLengthLong();
                }
                if (length < 0) {
                    length = urlConnection.getContentLength();
                }
                // Only the response side is known here, so the request length is 0.
                handleTraffic(url, 0L, length, MpaasTraffic.Biz.URL_CONNECTION_AOP);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().warn("AOPHelper", e);
            }
        }
        if (ex != null) {
            // sneakyThrow never returns. Writing "throw" in front lets the compiler treat this as
            // the end of the path, and the original IOException reaches the caller without being
            // declared.
            throw sneakyThrow(ex);
        }
        return is;
    }

    public static OutputStream getOutputStream(Socket socket) {
        OutputStream os = null;
        IOException ex = null;
        try {
            os = socket.getOutputStream();
        } catch (IOException e) {
            ex = e;
        }
        // traffic is recorded even when opening the stream failed; the failure is rethrown afterwards
        if (isTrafficMonitorEnabled()) {
            try {
                // If the socket has no remote address, getInetAddress() is null. The resulting
                // exception lands in the catch below, and no sample is recorded.
                String host;
                // Tries each form of the peer's name in turn and stops at the first non-empty one:
                // host name, then textual address, then canonical name, then raw bytes, then a
                // fixed placeholder.
                if (!TextUtils.isEmpty(socket.getInetAddress().getHostName())) {
                    host = socket.getInetAddress().getHostName();
                } else if (!TextUtils.isEmpty(socket.getInetAddress().getHostAddress())) {
                    host = socket.getInetAddress().getHostAddress();
                } else if (!TextUtils.isEmpty(socket.getInetAddress().getCanonicalHostName())) {
                    host = socket.getInetAddress().getCanonicalHostName();
                } else if (socket.getInetAddress().getAddress() != null && socket.getInetAddress().getAddress().length > 0) {
                    // Raw bytes are Java signed values, so an octet of 192 is appended as -64.
                    StringBuilder ip = new StringBuilder();
                    for (int i = 0; i < socket.getInetAddress().getAddress().length; i++) {
                        ip.append(socket.getInetAddress().getAddress()[i]);
                        if (i < socket.getInetAddress().getAddress().length - 1) {
                            ip.append(".");
                        }
                    }
                    host = ip.toString();
                } else {
                    host = "unknown_host";
                }
                handleTraffic(host + ":" + socket.getPort(), 0L, 0L, MpaasTraffic.Biz.SOCKET_AOP);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().warn("AOPHelper", e);
            }
        }
        if (ex != null) {
            throw sneakyThrow(ex);
        }
        return os;
    }

    /**
     * The request and response sizes are summed into one total, and negatives count as 0.
     */
    public static void handleTraffic(String url, long requestLength, long responseLength, String biz) {
        // This public entry point checks the switch again because other code may call it directly,
        // not only the two wrappers above.
        if (isTrafficMonitorEnabled()) {
            MpaasTraffic traffic = MpaasTraffic.obtain(url, requestLength, responseLength, biz);
            MonitorFactory.getMpaasTrafficMonitor().handleTraffic(traffic);
            LoggerFactory.getTraceLogger().info(biz,
                    "handleTraffic, url: " + url + ", requestLength: " + requestLength + ", responseLength: " + responseLength);
        }
    }

    private static boolean isTrafficMonitorEnabled() {
        return LoggerFactory.getLogContext().isTrafficMonitorEnabled();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, the cast to T is never checked at run time, so the original
        // Throwable is thrown as it is.
        throw (T) thrown;
    }
}
