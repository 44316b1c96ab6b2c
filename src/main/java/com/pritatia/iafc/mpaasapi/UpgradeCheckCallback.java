/*
 * Receives upgrade-check results from MPaaSCheckVersionService and acts on two of them. When the
 * package is already downloaded, it installs it at once; when a newer version exists, it builds
 * and shows a custom upgrade dialog. The dialog is stored in the shared UpgradeDialogHolder, so
 * the download listener created on a later tap updates that same dialog. Its button is wired
 * through UpgradeButtonClickListener, which disables it, to UpgradeClickListener, which starts the
 * download.
 */
package com.pritatia.iafc.mpaasapi;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alipay.mobile.android.security.upgrade.util.UpdateUtils;
import com.alipay.mobile.upgrade.service.mpaas.MPaaSCheckVersionService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.pritatia.iafc.mpaasapi.log.LogUtil2;

/**
 * 升级检测回调
 */
public final class UpgradeCheckCallback implements MPaaSCheckVersionService.MPaaSCheckCallBack {
    /**
     * Shared with each UpgradeClickListener and UpgradeDownloadListener; holds the dialog last
     * shown by showUpgradeDialog.
     */
    final UpgradeDialogHolder dialogHolder;
    final MPaaSCheckVersionService checkService;

    public UpgradeCheckCallback(UpgradeDialogHolder dialogHolder, MPaaSCheckVersionService checkService) {
        this.dialogHolder = dialogHolder;
        this.checkService = checkService;
    }

    @Override
    public final void startCheck() {
        // 开始检测
    }

    @Override
    public final void isUpdating() {
        // 正在升级
    }

    @Override
    public final void onException(Throwable e) {
        // 升级检测异常
    }

    @Override
    public final void dealDataInValid(Activity activity, ClientUpgradeRes clientUpgradeRes) {
        // 数据异常
    }

    @Override
    public final void dealHasNoNewVersion(Activity activity, ClientUpgradeRes clientUpgradeRes) {
        // 没有新版本
    }

    @Override
    public final void alreadyDownloaded(Activity activity, ClientUpgradeRes clientUpgradeRes, boolean force) {
        // 用服务包中的 UpdateUtils 显示本地安装对话框
        if (Build.VERSION.SDK_INT >= 24) {
            // On API 24 and above, the process-wide VM policy is replaced by one with no checks,
            // which also drops the file URI exposure check; the change lasts for the rest of the
            // process.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        // The APK path for this response comes from the check service, and no dialog is shown in
        // this case.
        UpdateUtils.installApk(this.checkService.apkFilePath(clientUpgradeRes));
    }

    @Override
    public final void showUpgradeDialog(Activity activity, ClientUpgradeRes clientUpgradeRes, boolean force) {
        LogUtil2.printInfo("MPaaSUpgrade", "检测到新版本" + ",是否强制 --->" + force);

        // 升级对话框
        UpgradeDialogHolder holder = this.dialogHolder;
        UpgradeDialog dialog = new UpgradeDialog(activity);
        {
            View view = LayoutInflater.from(dialog.mContext).inflate(R.layout.view_alertdialog_update, null);
            dialog.contentLayout = view.findViewById(R.id.lLayout_bg);
            dialog.tipsView = view.findViewById(R.id.upgrade_tips);
            dialog.versionView = view.findViewById(R.id.version_tip);
            dialog.upgradeButton = view.findViewById(R.id.bt_upgrade);
            dialog.cancelLayout = view.findViewById(R.id.rl_cancel);
            dialog.mDialog = new Dialog(dialog.mContext, R.style.IosDialogStyle);
            dialog.mDialog.setContentView(view);
            // The width is 76% of the display width, truncated: a 1080 px display gives (int)
            // 820.8 = 820 px. The height wraps the content.
            dialog.contentLayout.setLayoutParams(
                    new FrameLayout.LayoutParams((int) (dialog.mDisplay.getWidth() * 0.76), LinearLayout.LayoutParams.WRAP_CONTENT));
            // A forced upgrade can't be closed with Back and has no cancel row, which leaves the
            // upgrade button as the only action.
            dialog.mDialog.setCancelable(!force);
            if (force) {
                dialog.cancelLayout.setVisibility(View.GONE);
            } else {
                dialog.cancelLayout.setVisibility(View.VISIBLE);
                dialog.cancelLayout.setOnClickListener(new DialogDismissListener(dialog));
            }

            String newestVersion = clientUpgradeRes.newestVersion;
            // An empty version shows a placeholder; otherwise the version gets a prefix, so 2.3.1
            // becomes V2.3.1.
            if ("".equals(newestVersion)) {
                dialog.versionView.setText("版本号");
            } else {
                dialog.versionView.setText(new StringBuilder().append("V").append(newestVersion).toString());
            }

            // Literal backslash-n sequences in guideMemo become real line breaks. A null guideMemo
            // is treated as empty and shows the placeholder.
            String upgradeTipsContent = clientUpgradeRes.guideMemo == null
                    ? "" : clientUpgradeRes.guideMemo.replace("\\n", "\n");
            if ("".equals(upgradeTipsContent)) {
                dialog.tipsView.setText("内容");
            } else {
                dialog.tipsView.setText(upgradeTipsContent);
            }

            View.OnClickListener clickListener = new UpgradeClickListener(this, activity, clientUpgradeRes, force);
            dialog.upgradeButton.setOnClickListener(new UpgradeButtonClickListener(dialog, clickListener));
        }
        // Stored before show, so that download callbacks started from this dialog's button find it
        // in the holder.
        holder.dialog = dialog;

        this.dialogHolder.dialog.mDialog.show();
    }

    @Override
    public final void onLimit(Activity activity, ClientUpgradeRes clientUpgradeRes, String s) {
        // 当前机型为限制升级机型
    }
}
