/*
 * Handles the events of one package download started by UpgradeClickListener. Each event reads the
 * dialog from the shared holder at that moment. Progress is written to the upgrade button, a
 * cancel or failure re-enables that button, and a finished download is installed from the returned
 * file path.
 */
package com.pritatia.iafc.mpaasapi;

import android.os.Build;
import android.os.StrictMode;

import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadRequest;
import com.alipay.mobile.android.security.upgrade.util.UpdateUtils;

final class UpgradeDownloadListener implements UpgradeDownloadCallback {
    final UpgradeDialogHolder dialogHolder;

    UpgradeDownloadListener(UpgradeDialogHolder dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final void onLoadNotificationConfig(UpgradeDownloadRequest upgradeDownloadRequest) {
        // 加载下载通知配置
        // 设置 false 来隐藏默认的下载通知
        upgradeDownloadRequest.setShowDefaultNotification(false);
        // Both default notifications are turned off, so progress is seen only on the dialog's
        // button.
        upgradeDownloadRequest.setShowRunningNotification(false);
    }

    @Override
    public final void onPrepare(UpgradeDownloadRequest upgradeDownloadRequest) {
        // 准备完成
    }

    @Override
    public final void onProgress(UpgradeDownloadRequest upgradeDownloadRequest, int progress) {
        // 进度更新
        if (this.dialogHolder.dialog != null) {
            // The int progress goes straight to the button; nothing happens while the holder is
            // empty.
            this.dialogHolder.dialog.upgradeButton.setProgress(progress);
        }
    }

    @Override
    public final void onCancel(UpgradeDownloadRequest upgradeDownloadRequest) {
        // 下载取消
        enableUpgrade();
    }

    @Override
    public final void onFinish(UpgradeDownloadRequest upgradeDownloadRequest, String filePath) {
        // 下载成功
        // 使用服务包中的 UpdateUtils 弹出本地安装对话框
        if (Build.VERSION.SDK_INT >= 24) {
            // Same process-wide VM policy reset as in UpgradeCheckCallback.alreadyDownloaded, done
            // before installing.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        UpdateUtils.installApk(filePath);
    }

    @Override
    public final void onFailed(UpgradeDownloadRequest upgradeDownloadRequest, int code, String message) {
        // 下载失败
        enableUpgrade();
    }

    /**
     * The button that UpgradeButtonClickListener disabled is enabled again, so a forced upgrade
     * can be retried; posted because the download thread calls back.
     */
    private void enableUpgrade() {
        // Read when the event arrives, so if a newer dialog is in the holder, that newer dialog's
        // button is the one re-enabled.
        final UpgradeDialog dialog = this.dialogHolder.dialog;
        if (dialog != null) {
            dialog.upgradeButton.post(new Runnable() {
                @Override
                public void run() {
                    dialog.upgradeButton.setEnabled(true);
                }
            });
        }
    }
}
