/*
 * Receives the version-check results. It ignores every outcome except two: a package that is
 * already downloaded, which it installs, and a new version, which it shows as a dialog. The dialog
 * is stored on the manager so that download progress can reach it, and its button is wired to the
 * manager's `startDownload` through this callback.
 */
package app.mpaas.core;

import android.app.Activity;
import android.os.Build;
import android.os.StrictMode;

import app.mpaas.log.TraceLog;

import com.alipay.mobile.android.security.upgrade.util.UpdateUtils;
import com.alipay.mobile.upgrade.service.mpaas.MPaaSCheckVersionService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

public class UpgradeCheckCallback implements MPaaSCheckVersionService.MPaaSCheckCallBack {
    public final MPaaSCheckVersionService service;
    public final UpgradeManager manager;

    public UpgradeCheckCallback(UpgradeManager manager, MPaaSCheckVersionService service) {
        this.manager = manager;
        this.service = service;
    }

    @Override
    public void startCheck() {

    }

    @Override
    public void isUpdating() {

    }

    @Override
    public void onLimit(Activity activity, ClientUpgradeRes clientUpgradeRes, String reason) {

    }

    @Override
    public void onException(Throwable throwable) {

    }

    @Override
    public void dealHasNoNewVersion(Activity activity, ClientUpgradeRes clientUpgradeRes) {

    }

    @Override
    public void dealDataInValid(Activity activity, ClientUpgradeRes clientUpgradeRes) {

    }

    @Override
    public void alreadyDownloaded(Activity activity, ClientUpgradeRes res, boolean force) {
        // On API 24 and above, the VM policy is replaced with one that detects nothing, so
        // VM-level checks such as file URI exposure no longer apply for the install that follows.
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        UpdateUtils.installApk(service.apkFilePath(res));
    }

    @Override
    public void showUpgradeDialog(Activity activity, ClientUpgradeRes res, boolean forced) {
        TraceLog.info("MPaaSUpgrade", "检测到新版本,是否强制 --->" + forced);
        UpdateDialog dialog = new UpdateDialog(activity);
        dialog.build();
        // A forced upgrade makes the dialog non-cancelable, and `setCancelVisible` gets the same
        // `forced` value.
        dialog.setCancelable(!forced);
        dialog.setCancelVisible(forced);
        dialog.setVersion(res.newestVersion);
        // A null memo becomes empty text, and literal backslash-n pairs from the server text
        // become real line breaks; for example, "a\nb" written as text turns into two lines.
        dialog.setContent(res.guideMemo == null ? "" : res.guideMemo.replace("\\n","\n"));
        dialog.setUpgradeListener(new DialogClickListener(this,activity,res,forced));
        manager.dialog = dialog;
        manager.dialog.show();
    }
}
