/*
 * Starts the package download when the upgrade button is tapped, handing the check response and a
 * new UpgradeDownloadListener to the owner's check service.
 */
package com.pritatia.iafc.mpaasapi;

import android.app.Activity;
import android.view.View;

import com.alipay.mobile.upgrade.service.mpaas.MPaaSCheckVersionService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

final class UpgradeClickListener implements View.OnClickListener {
    final UpgradeCheckCallback owner;
    final Activity activity;
    final ClientUpgradeRes upgradeRes;
    final boolean forced;

    UpgradeClickListener(UpgradeCheckCallback owner, Activity activity, ClientUpgradeRes upgradeRes, boolean forced) {
        this.owner = owner;
        this.activity = activity;
        this.upgradeRes = upgradeRes;
        this.forced = forced;
    }

    @Override
    public final void onClick(View view) {
        UpgradeDialogHolder holder = this.owner.dialogHolder;
        ClientUpgradeRes upgradeRes = this.upgradeRes;
        UpgradeCheckCallback owner = this.owner;
        MPaaSCheckVersionService checkService = owner.checkService;
        // Each tap makes a new listener, but all of them share the owner's holder, so each reports
        // to whichever dialog the holder currently has.
        UpgradeDownloadListener downloadListener = new UpgradeDownloadListener(holder);
        checkService.update(upgradeRes, downloadListener);
    }
}
