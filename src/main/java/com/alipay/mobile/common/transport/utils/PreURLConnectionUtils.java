/*
 * Warms up a connection to a URL by sending a HEAD request, either on the caller's thread or as a
 * task on a foreground executor, and logs the response code, message and elapsed time. Both public
 * entry points catch any Throwable and only log it, so a failed warm-up never reaches their
 * callers.
 */
package com.alipay.mobile.common.transport.utils;

import android.os.SystemClock;

import com.alipay.mobile.common.transport.concurrent.TaskExecutorManager;
import com.alipay.mobile.common.transport.http.AndroidH2UrlConnection;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.net.HttpURLConnection;
import java.net.URL;

@MpaasClassInfo(ExportJarName="unknown", Level="base-component", Product=":android-phone-mobilesdk-transport")
public class PreURLConnectionUtils
{
  public static final void preConnection(final String url)
  {
    try
    {
      preConnectUrl(url);
      return;
    }
    catch (Throwable e)
    {
      LogCatUtil.error("PreURLConnectionUtils", "[preConnection] Exception = " + e.toString());
    }
  }

  public static final void asyncPreConnection(final String url)
  {
    try
    {
      // The url is captured by the task and this method returns as soon as the task is submitted;
      // errors during the request are logged later by preConnection.
      TaskExecutorManager.getInstance(TransportEnvUtil.getContext()).getFgExecutor().submit(new Runnable()
      {
        public final void run()
        {
          PreURLConnectionUtils.preConnection(url);
        }
      });
      return;
    }
    catch (Throwable e)
    {
      LogCatUtil.error("PreURLConnectionUtils", "[asyncPreConnection] Exception = " + e.toString());
    }
  }

  // Opens a HEAD connection to warm up the connection to the given URL and logs the outcome.
  private static void preConnectUrl(String urlStr)
  {
    try
    {
      // The cast assumes an http or https URL; any other scheme raises ClassCastException, which
      // preConnection logs.
      HttpURLConnection connection = (HttpURLConnection)new URL(urlStr).openConnection();
      connection.setDoInput(true);
      connection.setRequestMethod("HEAD");
      connection.setInstanceFollowRedirects(false);
      connection.setUseCaches(false);
      // Connect and read each allow 9000 ms, so one warm-up can block for about 18 seconds.
      connection.setConnectTimeout(9000);
      connection.setReadTimeout(9000);
      // A failure to enable the extensions is only logged, so the request still goes ahead.
      enableH2Extensions(connection);
      // Stays -1 if connect or getResponseCode throws, which makes the log report "fail".
      int responseCode = -1;
      String responseMsg = "";
      long startTime = SystemClock.elapsedRealtime();
      try
      {
        connection.connect();
        responseCode = connection.getResponseCode();
        responseMsg = connection.getResponseMessage();
        // For a status of 400 or above getInputStream throws, so the log says "success" but the
        // exception still reaches preConnection.
        IOUtil.closeStream(connection.getInputStream());
      }
      finally
      {
        // Runs whether or not the request throws, so the cost is logged in every case.
        long cost = SystemClock.elapsedRealtime() - startTime;
        LogCatUtil.info("PreURLConnectionUtils", "[doPreConnection] connection " + (responseCode != -1 ? "success" : "fail") + ". url = " + urlStr + ", responseCode = " + responseCode + ", responseMsg = " + responseMsg + ", cost = " + cost);
      }
    }
    catch (Throwable e)
    {
      throw sneakyThrow(e);
    }
  }

  private static void enableH2Extensions(HttpURLConnection http2Connection)
  {
    try
    {
      AndroidH2UrlConnection.enableExtensions(http2Connection, false);
      return;
    }
    catch (Throwable e)
    {
      LogCatUtil.error("PreURLConnectionUtils", "enableExtensions exception = " + e.toString());
    }
  }

  /**
   * Erasure makes the cast to T unchecked, so the original Throwable, checked or not, is thrown
   * unchanged and the method never returns.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
    throws T
  {
    throw (T) thrown;
  }
}
