/*
 * Collects the device's supported CPU ABIs once, when the class loads, by running getprop and
 * keeping the first trimmed, non-empty line each command prints; getCpuAbis then hands out that
 * list. On Lollipop and later one property is read and on older releases two, so the list holds at
 * most one or two entries, in the order run.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

import android.os.Build;
import android.text.TextUtils;

import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class CpuAbiUtil {
    private static List<String> cpuAbis = new ArrayList<String>();

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            execCommand("getprop ro.product.cpu.abilist", cpuAbis);
        } else {
            execCommand("getprop ro.product.cpu.abi", cpuAbis);
            execCommand("getprop ro.product.cpu.abi2", cpuAbis);
        }
    }

    /**
     * Any failure while starting the process or reading is logged and adds nothing, so the list
     * can stay empty. The reader, stream and process are closed in finally whether or not reading
     * worked.
     */
    private static void execCommand(String command, List<String> result) {
        //执行命令
        Process process = null;
        InputStreamReader ir = null;
        BufferedReader input = null;
        try {
            process = Runtime.getRuntime().exec(command);
            ir = new InputStreamReader(process.getInputStream());
            input = new BufferedReader(ir);
            String line = input.readLine();
            if (null != line) {
                line = line.trim();
                if (!TextUtils.isEmpty(line)) {
                    result.add(line);
                }
            }
        } catch (Throwable e) {
            TraceLogger.e("CpuAbis", e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Throwable e) {
                    TraceLogger.w("CpuAbis", e);
                }
            }
            if (ir != null) {
                try {
                    ir.close();
                } catch (Throwable e) {
                    TraceLogger.w("CpuAbis", e);
                }
            }
            if (process != null) {
                try {
                    process.destroy();
                } catch (Throwable e) {
                    TraceLogger.w("CpuAbis", e);
                }
            }
        }
    }

    /**
     * Returns the shared list itself rather than a copy, so a caller's changes are seen by every
     * later caller.
     */
    public static List<String> getCpuAbis() {
        return cpuAbis;
    }
}
