/*
 * Reads the device's Wi-Fi MAC address as a string, choosing the method by API level: WifiManager
 * below 23, the wlan0 sysfs file at 23, and the wlan0 NetworkInterface from 24. Helpers mostly
 * fall back to a fixed placeholder string. The lazily created singleton is separate from these
 * static lookups.
 */
package com.pritatia.iafc.mpaasapi;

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

public class MacAddressUtil {
    private MacAddressUtil() {
    }
    private static MacAddressUtil instance = null;
    public static MacAddressUtil getInstance() {
        // Double-checked locking: the outer test skips the lock once an instance exists, and the
        // inner test stops two threads that both saw null from each creating one.
        if(instance == null) {
            synchronized (MacAddressUtil.class) {
                if(instance == null)
                    instance = new MacAddressUtil();
            }
        }
        return instance;
    }
    public static String getDeviceMac(Context context){
        String deviceMac = "02:00:00:00:00:00";
        if(Build.VERSION.SDK_INT < 23){
            deviceMac = getWifiMac(context);
        } else if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT<24){
            deviceMac = getMacAddress();
        } else if(Build.VERSION.SDK_INT >= 24){
            deviceMac = getMacFromInterfaces();
        }
        return deviceMac;
    }
    private static String getWifiMac(Context context) {
        if (context == null) {
            return "02:00:00:00:00:00";
        }
        WifiManager wifiManager = (WifiManager)
                context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "02:00:00:00:00:00";
        }
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (Exception e) {

        }

        // Unlike the other failure paths, missing connection info yields null rather than the
        // placeholder.
        if (wifiInfo == null) {
            return null;
        }

        String mac = wifiInfo.getMacAddress();
        // Upper-cased with a fixed locale, so the hex letters match the interface path's output
        // regardless of device language.
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    private static String getMacAddress(){
        String macAddress= "02:00:00:00:00:00";
        BufferedReader buf = null;
        try {
            buf = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")));
            // Only the first line is read; if the file is empty, readLine returns null, so the
            // result can be null.
            macAddress = buf.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    private static String getMacFromInterfaces(){
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                // Only the interface named wlan0 (any case) is used; if it is absent, the loop
                // ends and the placeholder is returned.
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two upper-case hex digits plus a colon, and a negative
                        // byte such as -1 prints as FF. For example, {0x1A, -1} builds 1A:FF:
                        // before the trailing colon is dropped.
                        res1.append(String.format("%02X:", b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }
}
