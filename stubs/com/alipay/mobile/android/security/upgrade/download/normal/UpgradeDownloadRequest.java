// Stand-in for the mPaaS upgrade download request (not served): the package being downloaded and whether the
// download shows notifications.
package com.alipay.mobile.android.security.upgrade.download.normal;

public class UpgradeDownloadRequest {
    private final String url;
    private final String path;
    private boolean showDefaultNotification = true;
    private boolean showRunningNotification = true;

    public UpgradeDownloadRequest(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public boolean isShowDefaultNotification() {
        return showDefaultNotification;
    }

    public void setShowDefaultNotification(boolean show) {
        showDefaultNotification = show;
    }

    public boolean isShowRunningNotification() {
        return showRunningNotification;
    }

    public void setShowRunningNotification(boolean show) {
        showRunningNotification = show;
    }
}
