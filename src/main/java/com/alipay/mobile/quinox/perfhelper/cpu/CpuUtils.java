/*
 * Identifies the SoC vendor family from the board platform string, falling back to the hardware
 * name when the platform property is empty. The result is trimmed before classification.
 */
package com.alipay.mobile.quinox.perfhelper.cpu;

import android.os.Build;
import android.text.TextUtils;

import com.alipay.mobile.quinox.utils.SystemPropertiesWrapper;
import com.alipay.mobile.quinox.utils.TraceLogger;

public class CpuUtils {

    public static String getCpuModel() {
        String cpuPlatform = SystemPropertiesWrapper.get("ro.board.platform");
        if (TextUtils.isEmpty(cpuPlatform)) {
            cpuPlatform = Build.HARDWARE;
            TraceLogger.d("CpuUtils", "platform is empty, use hardware instead: " + cpuPlatform);
        }
        if (cpuPlatform != null) {
            cpuPlatform = cpuPlatform.trim();
        }
        return cpuPlatform;
    }

    public static String getCpuType() {
        return getCpuType(getCpuModel());
    }

    public static String getCpuType(String cpuPlatform) {
        String cpuType;
        // A null or empty platform yields "empty", kept distinct from "unknown" for an
        // unrecognized name.
        if (!TextUtils.isEmpty(cpuPlatform)) {
            cpuPlatform = cpuPlatform.toLowerCase();
            // String.matches needs the whole string to match, hence the trailing .* in each
            // pattern. msmnile has letters after msm and so is caught by startsWith. Example:
            // SDM845 lowers to sdm845 and gives qcom; mt6765 gives mtk.
            if (cpuPlatform.matches("(msm|sdm|apq|sm)\\d+.*") || cpuPlatform.startsWith("msmnile")) {
                cpuType = "qcom";
            } else if (cpuPlatform.matches("mt\\d+.*")) {
                cpuType = "mtk";
            } else if (cpuPlatform.matches("(kirin|hi)\\d+.*")) {
                cpuType = "hisi";
            } else if (cpuPlatform.startsWith("exynos")) {
                cpuType = "exynos";
            } else if (cpuPlatform.matches("sc\\d+.*")) {
                cpuType = "spreadtrum";
            } else if (cpuPlatform.matches("lc\\d+.*")) {
                cpuType = "leadcore";
            } else if (cpuPlatform.startsWith("abies")) {
                cpuType = "pinecore";
            } else {
                cpuType = "unknown";
            }
        } else {
            cpuType = "empty";
        }
        return cpuType;

    }

}
