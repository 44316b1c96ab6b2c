// Stand-in for the mPaaS upgrade download callback (not served): the steps of an upgrade download.
package com.alipay.mobile.android.security.upgrade.download.normal;

public interface UpgradeDownloadCallback {
    void onPrepare(UpgradeDownloadRequest request);

    void onLoadNotificationConfig(UpgradeDownloadRequest request);

    void onProgress(UpgradeDownloadRequest request, int percent);

    void onCancel(UpgradeDownloadRequest request);

    void onFailed(UpgradeDownloadRequest request, int code, String msg);

    void onFinish(UpgradeDownloadRequest request, String path);
}
