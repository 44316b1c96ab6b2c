/*
 * Drives an app self-upgrade through the mPaaS check-version service. checkVersion looks up the
 * service, registers an UpgradeCheckCallback that holds this manager and the service, and then
 * starts the check for the activity. startDownload passes a ClientUpgradeRes to the service's
 * update and reacts to download events: it feeds progress into the shared dialog field, enables
 * its upgrade button again on cancel or failure, and installs the APK on finish. The callbacks
 * test the dialog field for null before using it.
 */
package app.mpaas.core;

import android.app.Activity;
import android.os.Build;
import android.os.StrictMode;

import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadRequest;
import com.alipay.mobile.android.security.upgrade.util.UpdateUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.upgrade.service.mpaas.MPaaSCheckVersionService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

public class UpgradeManager {

    public void checkVersion(Activity act) {
        //强制转换成MPaaSCheckVersionService类型
        MPaaSCheckVersionService service = (MPaaSCheckVersionService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(MPaaSCheckVersionService.class.getName());
        // The callback is registered before checkNewVersion runs, so it is already in place when
        // the check reports back.
        MPaaSCheckVersionService.MPaaSCheckCallBack callBack = new UpgradeCheckCallback(this,service);
        service.setMPaaSCheckCallBack(callBack);
        service.checkNewVersion(act);
    }

    /**
     * Not assigned in this class, so downloads still run when no dialog is set.
     */
    public UpdateDialog dialog;

    public final void startDownload(Activity activity,ClientUpgradeRes res,boolean forced,MPaaSCheckVersionService service) {
        service.update(res, new UpgradeDownloadCallback() {
            @Override
            public void onPrepare(UpgradeDownloadRequest upgradeDownloadRequest) {

            }

            @Override
            public void onProgress(UpgradeDownloadRequest upgradeDownloadRequest, int percent) {
                if (dialog != null){
                    dialog.setProgress(percent);
                }
            }

            @Override
            public void onLoadNotificationConfig(UpgradeDownloadRequest upgradeDownloadRequest) {
                // Both system notifications are turned off, so progress is shown only through the
                // dialog.
                upgradeDownloadRequest.setShowDefaultNotification(false);
                upgradeDownloadRequest.setShowRunningNotification(false);
            }

            @Override
            public void onCancel(UpgradeDownloadRequest upgradeDownloadRequest) {
                enableUpgrade();
            }

            @Override
            public void onFailed(UpgradeDownloadRequest upgradeDownloadRequest, int code, String msg) {
                enableUpgrade();
            }

            @Override
            public void onFinish(UpgradeDownloadRequest upgradeDownloadRequest, String path) {
                // The VM policy is reset before installing, so StrictMode checks on API 24 and up
                // do not act on the install from a file path.
                disableStrictMode();
                //安装
                UpdateUtils.installApk(path);
            }
        });
    }

    /**
     * A download that failed or was cancelled enables the upgrade button again, so the user can
     * retry; the download thread posts it to the button's thread.
     */
    private void enableUpgrade() {
        // A local copy lets the posted Runnable use this dialog even if the field changes before
        // it runs.
        final UpdateDialog shown = dialog;
        if (shown != null) {
            shown.upgradeButton.post(new Runnable() {
                @Override
                public void run() {
                    shown.upgradeButton.setEnabled(true);
                }
            });
        }
    }

    /**
     * 手动禁用StrictMode
     */
    public final void disableStrictMode() {
        if (Build.VERSION.SDK_INT >= 24) {
            // An empty builder gives a policy with no checks or penalties, which replaces the
            // current VM policy.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
    }
}
