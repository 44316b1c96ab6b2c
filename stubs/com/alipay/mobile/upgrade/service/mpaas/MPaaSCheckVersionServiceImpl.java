// Stand-in for the mPaaS upgrade service (not served): asks the upgrade server (ClientUpgradeFacade through the
// RPC gateway) about this version. resultStatus 201: up to date; 202: newer version, remind once; 203: newer
// version, remind each time; 204: newer version, upgrade forced. The callback hears the answer on the main thread.
package com.alipay.mobile.upgrade.service.mpaas;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadRequest;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallbackAdapter;
import com.alipay.mobile.common.transport.download.DownloadManager;
import com.alipay.mobile.common.transport.download.DownloadRequest;
import com.alipay.mobile.framework.service.common.impl.MpaasRpcServiceImpl;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.ClientUpgradeFacade;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeReq;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class MPaaSCheckVersionServiceImpl implements MPaaSCheckVersionService {
    public static final int STATUS_LATEST = 201;
    public static final int STATUS_REMIND_ONCE = 202;
    public static final int STATUS_REMIND = 203;
    public static final int STATUS_FORCED = 204;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean checking = new AtomicBoolean();
    private volatile MPaaSCheckCallBack callBack;

    public MPaaSCheckVersionServiceImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void setMPaaSCheckCallBack(MPaaSCheckCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void checkNewVersion(final Activity activity) {
        final MPaaSCheckCallBack cb = callBack;
        if (!checking.compareAndSet(false, true)) {
            cb.isUpdating();
            return;
        }
        cb.startCheck();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ClientUpgradeRes res = null;
                Throwable error = null;
                try {
                    ClientUpgradeFacade facade = new MpaasRpcServiceImpl(context).getRpcProxy(ClientUpgradeFacade.class);
                    res = facade.versionUpdateCheck(buildRequest());
                } catch (Throwable t) {
                    error = t;
                } finally {
                    checking.set(false);
                }
                final ClientUpgradeRes answer = res;
                final Throwable failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(activity, cb, answer, failure);
                    }
                });
            }
        }, "mpaas-upgrade-check").start();
    }

    void dispatch(Activity activity, MPaaSCheckCallBack cb, ClientUpgradeRes res, Throwable failure) {
        if (failure != null) {
            LoggerFactory.getTraceLogger().warn("MPaaSUpgrade", failure);
            cb.onException(failure);
            return;
        }
        if (res == null || res.resultStatus == null) {
            cb.dealDataInValid(activity, res);
            return;
        }
        int status = res.resultStatus;
        if (status == STATUS_LATEST) {
            cb.dealHasNoNewVersion(activity, res);
        } else if (status == STATUS_REMIND_ONCE || status == STATUS_REMIND || status == STATUS_FORCED) {
            boolean forced = status == STATUS_FORCED;
            SharedPreferences sp = context.getSharedPreferences("mpaas_upgrade", Context.MODE_PRIVATE);
            if (status == STATUS_REMIND_ONCE && String.valueOf(res.newestVersion).equals(sp.getString("reminded_version", null))) {
                cb.onLimit(activity, res, "reminded once already");
                return;
            }
            sp.edit().putString("reminded_version", res.newestVersion).apply();
            if (new File(apkFilePath(res)).isFile()) {
                cb.alreadyDownloaded(activity, res, forced);
            } else {
                cb.showUpgradeDialog(activity, res, forced);
            }
        } else {
            cb.dealDataInValid(activity, res);
        }
    }

    private ClientUpgradeReq buildRequest() {
        ClientUpgradeReq req = new ClientUpgradeReq();
        req.productId = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            req.productVersion = info.versionName;
        } catch (Exception e) {
            req.productVersion = "";
        }
        if (LoggerFactory.getLogContext() != null) {
            req.userId = LoggerFactory.getLogContext().getUserId();
            req.channel = LoggerFactory.getLogContext().getChannelId();
            req.clientId = LoggerFactory.getLogContext().getClientId();
            req.did = LoggerFactory.getLogContext().getDeviceId();
        }
        req.mobileModel = Build.MODEL;
        req.mobileBrand = Build.BRAND;
        req.osType = "android";
        req.osVersion = Build.VERSION.RELEASE;
        return req;
    }

    @Override
    public void update(ClientUpgradeRes res, final UpgradeDownloadCallback callback) {
        final UpgradeDownloadRequest upgradeRequest = new UpgradeDownloadRequest(res.downloadURL, apkFilePath(res));
        callback.onPrepare(upgradeRequest);
        callback.onLoadNotificationConfig(upgradeRequest);
        final File target = new File(upgradeRequest.getPath());
        final File partial = new File(target.getPath() + ".part");
        DownloadRequest request = new DownloadRequest(res.downloadURL);
        request.setPath(partial.getPath());
        request.setTransportCallback(new TransportCallbackAdapter() {
            @Override
            public void onProgressUpdate(Request r, double percent) {
                callback.onProgress(upgradeRequest, (int) (percent * 100));
            }

            @Override
            public void onPostExecute(Request r, Response response) {
                if (partial.renameTo(target)) {
                    callback.onFinish(upgradeRequest, target.getPath());
                } else {
                    callback.onFailed(upgradeRequest, -1, "cannot keep " + target);
                }
            }

            @Override
            public void onFailed(Request r, int code, String msg) {
                callback.onFailed(upgradeRequest, code, msg);
            }

            @Override
            public void onCancelled(Request r) {
                callback.onCancel(upgradeRequest);
            }
        });
        new DownloadManager(context).addDownload(request);
    }

    @Override
    public String apkFilePath(ClientUpgradeRes res) {
        File dir = context.getExternalFilesDir("upgrade");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "upgrade");
        }
        dir.mkdirs();
        return new File(dir, context.getPackageName() + "_" + res.newestVersion + ".apk").getPath();
    }
}
