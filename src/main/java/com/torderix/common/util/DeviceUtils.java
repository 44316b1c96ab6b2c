/*
 * Collects device and app information: MAC address, a cached identifier, telephony IDs, version
 * data, kernel version, IP address, root and storage status, and a few Build fields.
 * getMacAddress2 picks a MAC strategy by API level and, from Android 7.0, falls through
 * getMacByLocalIp, getMacFromInterfaces and a shell command in turn. Permission-gated readers
 * check the permission first and give an empty string when it is missing. Most methods catch their
 * exceptions and return a default ("", null or -1) instead of throwing.
 */
package com.torderix.common.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.net.Uri;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

/**
 *@描述 获取设备信息，注意android针对mac和deviceId的采集限制权限，按代码注释使用，否则采集失败返回空
 */
public final class DeviceUtils {

    /**
     * 获取mac 地址
     */
    public static String getMacAddress2(Context context) {
        String s = null;
        try {
            /*
             * 在android 6.0 以下走：这段代码获取mac 需要WIFI权限：<uses-permission android:name="android.permission.ACCESS_WIFI_STATE"></uses-permission>
             * 在android 6.0走下面 android 7.0又适配
             */

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Below Android 6.0 the MAC comes from WifiManager, and only when
                // ACCESS_WIFI_STATE is granted; otherwise the result is an empty string.
                if(PermissionChecker.checkSelfPermission(context, "android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED){
                    WifiManager wifiManager0 = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wi = wifiManager0.getConnectionInfo();
                    s = wi.getMacAddress();
                } else {
                    s = "";
                }
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    s = readMacFromSysFile(context);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From Android 7.0 on, the sources are tried in order and the first non-empty
                    // answer is returned: the interface bound to the local IPv4 address, then the
                    // first interface with a hardware address, then the output of busybox
                    // ifconfig.
                    if (!TextUtils.isEmpty(getMacByLocalIp())){
                        return getMacByLocalIp();
                    }if (!TextUtils.isEmpty(getMacFromInterfaces())){
                        return getMacFromInterfaces();
                    }
                    String mac7 = execAndFindLine("busybox ifconfig", "HWaddr");
                    // execAndFindLine returns null when no output line contains HWaddr, and this
                    // method then returns a fixed message string instead of an address.
                    if (mac7 == null) {
                        return "网络异常";
                    }
                    if (mac7.length() > 0) {
                        if (mac7.contains("HWaddr")) {
                            // Keeps the text after the six-letter key up to, but not including,
                            // the line's last character, so a space right after the key stays in
                            // the result.
                            mac7 = mac7.substring(mac7.indexOf("HWaddr") + 6, mac7.length() - 1);
                        }
                    }
                    return mac7;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;

    }


    /**
     * Reads the Wi-Fi MAC from /sys/class/net/wlan0/address, falling back to the eth0 file; below
     * API 23 the WifiManager path is tried first. Returns an empty string when every source fails.
     */
    private static String readMacFromSysFile(Context context) {

        String macStr = "";

        //这段代码需要WIFI权限：<uses-permission android:name="android.permission.ACCESS_WIFI_STATE"></uses-permission>
        if (Build.VERSION.SDK_INT < 23) {
            macStr = getWifiMacAddress(context);
            if (!TextUtils.isEmpty(macStr)) // mac地址不为空，直接返回
                return macStr;
        }
        // Reset so that, when the shell and file reads both fail, the method returns an empty
        // string rather than a null from getWifiMacAddress.
        macStr = "";

        // Build.VERSION.SDK_INT >= 23
        Process pp = null;
        try {
            pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String ret = "";

            while (null != ret) {
                ret = input.readLine();
                if (ret != null) {
                    macStr = ret.trim();
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(macStr)) {
            // Android6.0以上通过如下地址来读取
            // cat /sys/class/net/eth0/address
            FileReader fr = null;
            try {
                fr = new FileReader("/sys/class/net/eth0/address");
                String str = readAll(fr);
                fr.close();
                // 17 is the length of six two-digit hex bytes joined by five colons; content
                // shorter than that makes substring throw, and the catch leaves macStr empty.
                macStr = str.toUpperCase().substring(0, 17);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return macStr;
    }


    /**
     * Returns an empty string without ACCESS_WIFI_STATE or when the WifiManager lookup throws;
     * otherwise whatever WifiInfo reports.
     */
    private static String getWifiMacAddress(Context context) {
        String mac = "";
        if (context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED) {
            WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = null;
            try {
                wifiinfo = wifimanager.getConnectionInfo();
                mac = wifiinfo.getMacAddress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mac;
    }


    /**
     * Walks the interfaces in enumeration order and returns the first non-empty hardware address
     * as uppercase hex pairs joined by colons. Returns null when no interface has one or the list
     * cannot be read.
     */
    private static String getMacFromInterfaces() {
        Enumeration<NetworkInterface> networkInterfaces = null;
        String macStr = null;
        try {
            networkInterfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }

        while (networkInterfaces != null && networkInterfaces.hasMoreElements()) {
            NetworkInterface networkInterface = networkInterfaces.nextElement();
            try {
                byte[] macBytes = networkInterface.getHardwareAddress();
                if (macBytes != null && macBytes.length != 0) {
                    StringBuilder sb = new StringBuilder();

                    for (byte b : macBytes) {
                        // For a byte argument %X prints the unsigned value, so -1 becomes FF. Each
                        // pair gets a trailing colon and the last colon is removed below: {0x0A,
                        // 0xFF} gives 0A:FF: and then 0A:FF.
                        sb.append(String.format("%02X:", b));
                    }

                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }

                    macStr = sb.toString();
                } else {
                    macStr = null;
                }
                if (macStr != null) {
                    break;
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return macStr;
    }


    /**
     * 获取设备标识：首次由androidId和设备信息生成UUID，并缓存到SharedPreferences
     */
    public static String getAndroidId(Context context) {

        // The identifier is computed once and then served from the private preferences file, so
        // later calls return the same value until app data is cleared.
        SharedPreferences sp = context.getSharedPreferences("bwt_android_id", Context.MODE_PRIVATE);
        String devIDShort = sp.getString("androidid", null);
        if (!TextUtils.isEmpty(devIDShort)) {
            return devIDShort;
        }
        // Nothing in this method catches exceptions, so a failure here or in the preference access
        // reaches the caller.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // String.hashCode is an int sign-extended to a long, so each UUID half has its upper 32
        // bits all zero or all one; a hash of 5 yields a UUID beginning 00000000-0000-0005.
        long fospId = androidId.hashCode();

        StringBuffer sb = new StringBuffer();
        // Brand, product, device, build ID and incremental version joined by slashes form the
        // second hash, which becomes the UUID's low 64 bits.
        sb.append(Build.BRAND).append("/");
        sb.append(Build.PRODUCT).append("/");
        sb.append(Build.DEVICE).append("/");
        sb.append(Build.ID).append("/");
        sb.append(Build.VERSION.INCREMENTAL);
        long HIncid = sb.toString().hashCode();
        devIDShort = new UUID(fospId, HIncid).toString();

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("androidid", devIDShort);
        editor.apply();

        return devIDShort;
    }


    /**
     * Returns the line-1 number only with READ_PHONE_STATE granted; otherwise, on a null number or
     * on any exception, an empty string.
     */
    public static String getPhoneNumber(Context context) {
        String phone = "";
        try {
            if(PermissionChecker.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED){
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm.getLine1Number() != null) {
                    phone = tm.getLine1Number();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return phone;
    }


    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * Returns an empty string without READ_PHONE_STATE, without a TelephonyManager, when the ID is
     * null or empty, or when the call throws.
     */
    public static String getDeviceId(Context context) {
        String deviceID = "";
        try {

            if(PermissionChecker.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED){
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm == null){
                    return deviceID;
                }
                deviceID = tm.getDeviceId();

                if (TextUtils.isEmpty(deviceID))
                    deviceID = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceID;
    }

    /**
     * Runs command and returns the first output line that contains firstkey. If the stream ends
     * without a match the result is null; if reading throws, the non-matching lines read so far,
     * joined without separators, are returned instead.
     */
    private static String execAndFindLine(String command, String firstkey) {
        String result = "";
        String line = "";
        try {
            java.lang.Process p = Runtime.getRuntime().exec(command);
            InputStreamReader reader = new InputStreamReader(p.getInputStream());
            BufferedReader lineReader = new BufferedReader(reader);
            while ((line = lineReader.readLine()) != null) {
                if (line.contains(firstkey)) {
                    break;
                } else
                    result += line;
            }
        } catch (Exception e) {
            line = result;
            e.printStackTrace();
        }
        return line;
    }


    /**
     * Looks up the interface that owns the first non-loopback IPv4 address and formats its
     * hardware address. Any failure, including finding no such address (getByInetAddress rejects
     * null with an exception), is swallowed and null is returned; an empty hardware address gives
     * an empty string.
     */
    public static String getMacByLocalIp() {
        String mac = null;

        try {
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(getLocalInetAddress());
            byte[] macBytes = networkInterface.getHardwareAddress();
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < macBytes.length; ++i) {
                if (i != 0) {
                    sb.append(':');
                }

                // Masking with 255 turns the signed byte into 0..255 before hex conversion, and a
                // single digit is padded: byte 10 gives 0a and -1 gives ff, both uppercased below.
                String str = Integer.toHexString(macBytes[i] & 255);
                sb.append(str.length() == 1 ? '0' + str : str);
            }

            mac = sb.toString().toUpperCase();
        } catch (Exception e) {
        }

        return mac;
    }


    /**
     * Same pattern as getDeviceId: an empty string when the permission or TelephonyManager is
     * missing, when the value is empty, or on any exception.
     */
    public static String getSubscriberId(Context context) {
        String subscriberID = "";
        try {
            if(PermissionChecker.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED){
                TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm == null)
                    return subscriberID;
                subscriberID = tm.getSubscriberId();

                if (TextUtils.isEmpty(subscriberID)) {
                    subscriberID = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return subscriberID;
    }

    /**
     * Appends 4096-char chunks until read reports end of stream with -1; it does not close the
     * reader.
     */
    private static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] cbuf = new char[4096];

        for(int cnt = rd.read(cbuf); cnt >= 0; cnt = rd.read(cbuf)) {
            sb.append(cbuf, 0, cnt);
        }

        return sb.toString();
    }

    /**
     * Reads /proc/version and returns the word after the first "version ", or an empty string when
     * the command cannot start or prints nothing.
     */
    public static String getKernelVersion() {
        String kernelVersion = "";
        InputStream inputStream = null;

        Process process = null;
        try {
            process = Runtime.getRuntime().exec("cat /proc/version");
        } catch (IOException e) {
            return kernelVersion;
        }

        inputStream = process.getInputStream();
        InputStreamReader isr = new InputStreamReader(inputStream);
        BufferedReader bRead = new BufferedReader(isr, 8192);
        String result = "";
        String line;
        try {
            while ((line = bRead.readLine()) != null) {
                result += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // This compares references with the initial empty literal, not string contents.
        if (result != "") {
            String Keyword = "version ";
            int index = result.indexOf(Keyword);
            // For text "Linux version 4.9.0 (gcc ...)" the cut after the keyword leaves "4.9.0
            // (gcc ...)" and the cut at the first space gives "4.9.0". This is outside any try
            // block, so text with no space after the number makes substring throw to the caller.
            line = result.substring(index + Keyword.length());
            index = line.indexOf(" ");
            kernelVersion = line.substring(0, index);
        }
        return kernelVersion;
    }

    /**
     * Returns the host address of the first non-loopback address on any interface, IPv4 or IPv6,
     * in enumeration order; null when none exists or the interfaces cannot be listed.
     */
    public static String getIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress()) {
                        return ip.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * 判断设备是否被root
     *
     * @return true root False 正常
     */
    public static boolean isRooted() {
        boolean isRoot = false;
        try {
            /*
             * 通过查看是否有存在 su，并以此判断
             */
            if (!new File("/system/bin/su").exists() && !new File("/system/xbin/su").exists()) {
                isRoot = false;
            } else {
                isRoot = true;
            }
        } catch (Exception e) {
        }

        return isRoot;
    }

    /**
     * Finds the first address that is neither loopback nor contains a colon in its text form,
     * which excludes IPv6, and returns null if there is none.
     */
    private static InetAddress getLocalInetAddress() {
        InetAddress ip = null;

        try {
            Enumeration en_netInterface = NetworkInterface.getNetworkInterfaces();

            while(en_netInterface.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface)en_netInterface.nextElement();
                Enumeration en_ip = ni.getInetAddresses();

                while(en_ip.hasMoreElements()) {
                    ip = (InetAddress)en_ip.nextElement();
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1) {
                        break;
                    }

                    // Cleared after each rejected address, so a rejected last entry of one
                    // interface does not look like a match to the outer loop.
                    ip = null;
                }

                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return ip;
    }

    /**
     * 获取存储卡和系统分区的存储信息(MB)
     *
     * @return sizes[0] 总空间， sizes[1] 已用空间
     */
    public static String[] getStorageInfo() {
        String[] sizes = {"", ""};
        try {
            String state = Environment.getExternalStorageState();
            long externalTotalSize = 0, externalAvailableSize = 0;
            // External storage counts only while mounted; otherwise its sizes stay 0 and only the
            // system partition from getRootDirectory is measured.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File externalSD = Environment.getExternalStorageDirectory();
                StatFs statFs = new StatFs(externalSD.getPath());
                long externalBlockSize = statFs.getBlockSize();
                long externalTotalBlocks = statFs.getBlockCount();
                long externalAvailableBlocks = statFs.getAvailableBlocks();

                externalTotalSize = externalBlockSize * externalTotalBlocks;
                externalAvailableSize = externalBlockSize * externalAvailableBlocks;
            }

            long internalTotalSize = 0, internalAvailableSize = 0;
            long internalBlockSize = 0, internalTotalBlocks = 0, internalAvailableBlocks = 0;

            File Internal = Environment.getRootDirectory();
            StatFs fs = new StatFs(Internal.getPath());
            internalBlockSize = fs.getBlockSize();
            internalTotalBlocks = fs.getBlockCount();
            internalAvailableBlocks = fs.getAvailableBlocks();

            internalTotalSize = internalBlockSize * internalTotalBlocks;
            internalAvailableSize = internalAvailableBlocks * internalBlockSize;

            // Bytes become MB by integer division, and each sum is converted separately. With no
            // external storage, 4096-byte blocks, 524288 total and 131072 available give total
            // 2048, available 512 and used 1536.
            long totalSize = (externalTotalSize + internalTotalSize) / 1024 / 1024;
            long usedSize = totalSize - (externalAvailableSize + internalAvailableSize) / 1024 / 1024;

            sizes[0] = String.valueOf(totalSize);
            sizes[1] = String.valueOf(usedSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sizes;
    }


    /** The ringtone the H5 page started, so that a later call can stop it. */
    public static Ringtone ringtone;

    /**
     * Prefers the user-set device_name from global settings and falls back to Build.MODEL when it
     * is null or empty.
     */
    public static String getDeviceName(Context context) {
        String name = Settings.Global.getString(context.getContentResolver(), "device_name");
        return TextUtils.isEmpty(name) ? Build.MODEL : name;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * SUPPORTED_ABIS lists ABIs in order of preference, so the first is the primary one; an empty
     * array gives an empty string.
     */
    public static String getCpuAbi() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** The folder dirName under the app's files folder, created when missing. */
    public static String getDirPath(Context context, String dirName) {
        File dir = new File(context.getFilesDir(), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start the viewer from a non-Activity context. An exception
     * from startActivity, such as no app handling the URL, is not caught here.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
