/*
 * Looks for signs of an emulator in two independent ways. isX86 binds EmulatorCheckService, which
 * runs the native check from the wb_emulator_check library through runCheck; the resulting code
 * reaches the caller through EmulatorServiceConnection and CheckCallback. readSysProperty runs in
 * the calling thread and adds up weighted indicators from system properties, Build fields, the
 * camera flash feature, sensor count, shell output, device files and battery extras into a
 * CheckSysEmuInfo. getProperty and runShellCommand return null on failure, and every check built
 * on them counts a null or empty result as an indicator.
 */
package com.webank.mbank.securecheck;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

public class EmulatorCheck {
    static {
        // The library is loaded during class initialisation. If loading fails, the class cannot be
        // initialised, so even the pure-Java readSysProperty becomes unusable.
        System.loadLibrary("wb_emulator_check");
    }

    /**
     * Its return code passes unchanged through runCheck and the binder to
     * EmulatorServiceConnection, which turns it into text.
     */
    public native static int check();

    /**
     * 启动服务获取检测结果
     *
     * @param context
     * @param callback
     */
    public static void isX86(final Context context, final CheckCallback callback) {
        // BIND_AUTO_CREATE starts the service if needed. The check runs later in
        // onServiceConnected, so callback fires asynchronously, after this method has returned.
        context.bindService(new Intent(context, EmulatorCheckService.class), new EmulatorServiceConnection(context, callback), Context.BIND_AUTO_CREATE);
    }

    /**
     * Catches every Throwable, including link errors from the native call, and returns 0 in that
     * case; the connection labels 0 as a failed check.
     */
    static int runCheck() {
        int result = 0;
        try {
            result = EmulatorCheck.check();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据设备属性判读是否由疑似模拟器
     *
     * @param context
     * @return
     */
    public static CheckSysEmuInfo readSysProperty(Context context) {
        // The context is required because the package manager, sensor service, telephony service
        // and battery intent further down are all reached through it.
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }

        StringBuilder scoreInfo = new StringBuilder();

        // Most indicators add 1, while a ttvm or nox hardware name adds 10. For example,
        // ro.hardware equal to goldfish, no camera flash and 5 sensors contribute 3 between them.
        int score = 0;

        String baseBandVersion = getProperty("gsm.version.baseband");
        if (!TextUtils.isEmpty(baseBandVersion) && !baseBandVersion.contains("1.0.0.0")) {

        } else {
            scoreInfo.append("baseBandVersion=").append(baseBandVersion);
            score++;
        }


        String buildFlavor = getProperty("ro.build.flavor");
        // A missing flavor, or one containing vbox or sdk_gphone, adds 1.
        if (!TextUtils.isEmpty(buildFlavor) && !buildFlavor.contains("vbox") && !buildFlavor.contains("sdk_gphone")) {

        } else {
            scoreInfo.append(";buildFlavor=").append(buildFlavor);
            score++;
        }


        String productBoard = getProperty("ro.product.board");
        // The non-short-circuit | evaluates both contains calls but gives the same result as ||. A
        // missing board, or one containing android or goldfish, adds 1.
        if (!TextUtils.isEmpty(productBoard) && !(productBoard.contains("android") | productBoard.contains("goldfish"))) {

        } else {
            scoreInfo.append(";productBoard=").append(productBoard);
            score++;
        }


        String boardPlatform = getProperty("ro.board.platform");
        // A missing platform, or one containing android, adds 1.
        if (!TextUtils.isEmpty(boardPlatform) && !boardPlatform.contains("android")) {

        } else {
            scoreInfo.append(";boardPlatform=").append(boardPlatform);
            score++;
        }

        String hardWare = getProperty("ro.hardware");
        // At most one branch applies. Empty, or exactly goldfish or vbox86 (case-sensitive), adds
        // 1. A name containing ttvm or nox, ignoring case, adds 10. Any other value adds nothing.
        if (TextUtils.isEmpty(hardWare) || hardWare.equals("goldfish") || hardWare.equals("vbox86")) {
            scoreInfo.append(";hardWare=").append(hardWare);
            score++;
        } else if (hardWare.toLowerCase().contains("ttvm")) {
            scoreInfo.append(";hardWare=").append(hardWare).append(",hardWare ttvm error");
            score += 10;
        } else if (hardWare.toLowerCase().contains("nox")) {
            scoreInfo.append(";hardWare=").append(hardWare).append(",hardWare nox error");
            score += 10;
        }


        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")) {
            scoreInfo.append(";Build.FINGERPRINT startsWith generic/unknown");
            score++;
        }

        // Like the other Build checks, this adds at most 1 however many of the listed names match.
        if (Build.PRODUCT.equals("sdk") || Build.PRODUCT.equals("google_sdk")
                || Build.PRODUCT.equals("sdk_x86") || Build.PRODUCT.equals("vbox86p")) {
            scoreInfo.append(";Build.PRODUCT=").append(Build.PRODUCT);
            score++;
        }


        if (Build.DEVICE.equals("generic") || Build.DEVICE.equals("generic_x86")
                || Build.DEVICE.equals("vbox86p")) {
            scoreInfo.append(";Build.DEVICE=").append(Build.DEVICE);
            score++;
        }


        // contains is case-sensitive here, so only the exact spellings unknown and Genymotion
        // count.
        if (Build.MANUFACTURER.contains("unknown") || Build.MANUFACTURER.contains("Genymotion")) {
            scoreInfo.append(";Build.MANUFACTURER=").append(Build.MANUFACTURER);
            score++;
        }


        if (Build.MODEL.equals("sdk") || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")) {
            scoreInfo.append(";Build.MODEL=").append(Build.MODEL);
            score++;
        }

        //team1
        PackageManager localPackageManager = context.getPackageManager();
        // A device that does not report the camera flash feature adds 1.
        if (!localPackageManager.hasSystemFeature("android.hardware.camera.flash")) {
            //如果没有闪光灯
            scoreInfo.append(";NOT SupportCameraFlash");
            score++;
        }

        //team1-4
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        int sensorSize = sensorManager.getSensorList(Sensor.TYPE_ALL).size();
        // The threshold is strict: 7 sensors of all types adds 1, while 8 does not.
        if (sensorSize < 8) {
            scoreInfo.append(";sensorSize < 8");
            score++;
        }

        //team2
        String result = runShellCommand("pm list package -3");
        // When each listed line starts with package:, splitting yields a leading empty piece plus
        // one piece per package. So 3 packages give length 4 and add 1, while 4 packages give
        // length 5 and do not. Null or empty output gives 0 and adds 1.
        int userAppSize = TextUtils.isEmpty(result) ? 0 : result.split("package:").length;
        if (userAppSize < 5) {
            scoreInfo.append(";userAppSize < 5");
            score++;
        }
        //team3
        String content = "cat /proc/self/cgroup";
        String cgroupInfo = runShellCommand(content);
        // Adds 1 when the shell produced no output for the cgroup read or failed altogether.
        Boolean canFilter = TextUtils.isEmpty(cgroupInfo);
        if (canFilter) {
            scoreInfo.append(";filter cant read /proc/self/cgroup");
            score++;
        }

        //team4
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String szOperatorName = telephonyManager.getNetworkOperatorName();
        // The operator name is lowercased first, so any capitalisation of android matches.
        if (szOperatorName.toLowerCase().equals("android")) {
            scoreInfo.append(";szOperatorName=" + szOperatorName);
            score++;
        }

        //team5
        String[] pipes = {"/dev/socket/qemud", "/dev/qemu_pipe"};
        // Each pipe that exists adds 1 and its own "Find pipes" entry, so both being present adds
        // 2.
        for (int i = 0; i < pipes.length; i++) {
            String pipe_path = pipes[i];
            File file = new File(pipe_path);
            if (file.exists()) {
                scoreInfo.append(";Find pipes");
                score++;
            }
        }

        //team6
        String[] files = {"/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props"};
        // Likewise each of these files adds 1, up to 3 in total.
        for (int i = 0; i < files.length; i++) {
            String file_path = files[i];
            File file = new File(file_path);
            if (file.exists()) {
                scoreInfo.append(";Find emulator files");
                score++;
            }
        }

        //team7
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Passing a null receiver only returns the current sticky battery intent and registers
        // nothing.
        int szBatteryMin = 10000;
        int voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 99999);
        int temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 99999);
        // Adds 1 when voltage and temperature are both 0, or when voltage equals szBatteryMin and
        // temperature is 0. The 99999 defaults keep a missing extra from matching either case.
        if (voltage == 0 && temperature == 0) {
            scoreInfo.append(";voltage=" + voltage + ";temperature=" + temperature);
            score++;
        } else if (voltage == szBatteryMin && temperature == 0) {
            scoreInfo.append(";voltage=" + voltage + ";temperature=" + temperature);
            score++;
        }


        CheckSysEmuInfo entity = new CheckSysEmuInfo();
        entity.setScore(score);
        entity.setScoreInfo(scoreInfo.toString());
        return entity;
    }

    /**
     * Calls android.os.SystemProperties.get(String) through reflection. Any failure is swallowed
     * and leaves the result null.
     */
    private static String getProperty(String key) {
        String property = null;
        try {
            Class<?> systemClz = Class.forName("android.os.SystemProperties");
            Method getMtd = systemClz.getMethod("get", String.class);
            property = (String) getMtd.invoke(null, key);
        } catch (Exception e) {
        } catch (Throwable throwable) {
        }
        return property;
    }


    /**
     * Starts sh, writes cmd and a newline to its stdin, and closes stdin. It then waits for the
     * shell to exit and reads its stdout. Any exception leaves data null.
     */
    private static String runShellCommand(String cmd) {
        Process process = null;
        BufferedOutputStream os = null;
        BufferedInputStream bis = null;
        String data = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            os = new BufferedOutputStream(process.getOutputStream());
            bis = new BufferedInputStream(process.getInputStream());
            os.write(cmd.getBytes());
            os.write('\n');
            os.flush();
            // Closing stdin gives the shell end of input after the one command, so it exits and
            // waitFor can return. The second close in finally is only a fallback for the error
            // paths.
            os.close();
            // 等待命令执行结束
            process.waitFor();
            data = readStream(bis);
        } catch (Exception ignored) {
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return data;
    }

    /**
     * Reads in 512-byte chunks and stops at the first read shorter than 512 bytes, treating it as
     * the end. For example, 1100 bytes arriving as 512, 512 and 76 are all read. Each chunk is
     * decoded separately with the default charset.
     */
    private static String readStream(BufferedInputStream bis) {
        byte[] buffer = new byte[512];
        StringBuilder sb = new StringBuilder();
        int cnt;
        try {
            while ((cnt = bis.read(buffer)) > 0) {
                sb.append(new String(buffer, 0, cnt));
                if (cnt < buffer.length) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

}
