// Stand-in for the mPaaS upgrade service interface (not served): asks the upgrade server for a newer version
// and downloads it.
package com.alipay.mobile.upgrade.service.mpaas;

import android.app.Activity;

import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

public interface MPaaSCheckVersionService {
    void setMPaaSCheckCallBack(MPaaSCheckCallBack callBack);

    void checkNewVersion(Activity activity);

    void update(ClientUpgradeRes res, UpgradeDownloadCallback callback);

    String apkFilePath(ClientUpgradeRes res);

    interface MPaaSCheckCallBack {
        void startCheck();

        void isUpdating();

        void onLimit(Activity activity, ClientUpgradeRes res, String reason);

        void onException(Throwable throwable);

        void dealHasNoNewVersion(Activity activity, ClientUpgradeRes res);

        void dealDataInValid(Activity activity, ClientUpgradeRes res);

        void alreadyDownloaded(Activity activity, ClientUpgradeRes res, boolean forced);

        void showUpgradeDialog(Activity activity, ClientUpgradeRes res, boolean forced);
    }
}
