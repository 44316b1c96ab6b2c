/*
 * Reads the device's Wi-Fi hardware address by one of three methods chosen by API level, falling
 * back to a fixed placeholder string.
 */
package app.mpaas.core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MacAddressProvider {

  /**
   * This field is filled lazily by `getInstance`; only `getMacAddress` needs an instance, since
   * the other readers are static.
   */
  public static MacAddressProvider instance;

  public static MacAddressProvider getInstance() {

    if (instance == null) {
      synchronized (MacAddressProvider.class) {
        if (instance == null) {
          instance = new MacAddressProvider();
        }
      }
    }
    return instance;
  }

  /**
   * 获取mac的方式
   *
   * @param context 上下文
   * @return mac地址
   */
  public String getMacAddress(Context context) {

    // The API level picks the method: below 23 uses `WifiManager`, 23 reads the sysfs file, and
    // above 24 lists network interfaces. API level 24 matches no branch and gets the fallback
    // string.
    if (Build.VERSION.SDK_INT < 23) {

      return getWifiMacAddress(context);

    } else if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 24) {

      return getWlanMacFromFile();
    } else if (Build.VERSION.SDK_INT > 24) {

      return getWlanMacFromNetworkInterface();
    } else {
      return "02:00:00:00:00:00";
    }
  }

  /**
   * 获取Wifi mac 方式
   *
   * @param cxt 上下文
   * @return mac
   */

  public static String getWifiMacAddress(Context cxt) {
    // A null context or a missing Wi-Fi service gives the fallback, while a failed or null
    // connection info gives null.
    if (cxt == null) {

      return "02:00:00:00:00:00";

    }

    WifiManager wifiMan =
        (WifiManager) cxt.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

    if (wifiMan == null) {
      return "02:00:00:00:00:00";
    }

    WifiInfo wifiInfo = null;

    try {
      wifiInfo = wifiMan.getConnectionInfo();
    } catch (Exception e) {

    }

    if (wifiInfo == null) {

      return null;
    }

    String mac = wifiInfo.getMacAddress();

    // The address is upper-cased only when non-empty, so a null or empty value is returned
    // unchanged.
    if (!TextUtils.isEmpty(mac)) {

      mac = mac.toUpperCase(Locale.ENGLISH);
    }
    return mac;
  }

  /**
   * 通过 NetworkInterface 获取mac地址
   *
   * @return mac
   */
  public static String getWlanMacFromNetworkInterface() {
    String WifiAddress = "02:00:00:00:00:00";
    try {
      List<NetworkInterface> interfaces = Collections.list(
          NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface networkInterface : interfaces) {
        // Only the interface named `wlan0` counts. If there is no such interface, the loop ends
        // and the fallback is returned.
        if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
          byte[] addr = networkInterface.getHardwareAddress();
          if (addr == null) {
            // An interface that has no hardware address gives an empty string, not the fallback.
            return "";
          }
          StringBuilder buf = new StringBuilder();
          for (byte b : addr) {
            // Each byte is written as two upper-case hex digits and a colon, and negative bytes
            // print unsigned. For example, {0x0a, (byte) 0xff} becomes "0A:FF:", and the trailing
            // colon is removed below to give "0A:FF".
            buf.append(String.format("%02X:", b));
          }
          if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
          }
          return buf.toString();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return WifiAddress;
  }

  /**
   * 通过文件获取 mac地址
   *
   * @return mac
   */
  public static String getWlanMacFromFile() {
    String marshmallowWifiAddress = "02:00:00:00:00:00";
    try {
      BufferedReader bufferedReader =
          new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")));
      // Only the first line is returned; an empty file makes `readLine` return null, and an IO
      // error keeps the fallback.
      marshmallowWifiAddress = bufferedReader.readLine();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return marshmallowWifiAddress;
  }
}
