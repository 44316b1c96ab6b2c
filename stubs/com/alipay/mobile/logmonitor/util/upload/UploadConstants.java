// Stand-in for the log monitor's UploadConstants (not served): where diagnostic archives are uploaded, the log
// gateway (system property mpaas.log.url) + "/diagnose"; null when no gateway is set.
package com.alipay.mobile.logmonitor.util.upload;

public class UploadConstants {
    public static String getUploadUrl() {
        String logUrl = System.getProperty("mpaas.log.url");
        return logUrl == null ? null : logUrl + "/diagnose";
    }
}
