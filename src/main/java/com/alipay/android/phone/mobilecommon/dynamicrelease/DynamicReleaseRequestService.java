/*
 * Bound service that takes dynamic-release requests over the IDynamicReleaseRequester binder and
 * passes them to DynamicReleaseLauncher, ProcessResultHandler or DynamicReleaseCenterOperator. On
 * the first onCreate in a process, it compares the app's versionName with the one stored in the
 * DynamicReleaseTools preferences. When the app is new, upgraded or downgraded, it wipes the
 * release databases, the preferences and the downloaded hotpatch, bundle and birdnest files, then
 * records upgrade markers. Each request gets an increasing token, and its callback is kept in a
 * static map, so a later PROCESS_RESULT action that carries the same token reaches that caller's
 * callback. Barcode actions turn Bundle extras into a one-item result and push it through the
 * normal result processing.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseProcessResult;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseCallback;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseRequester;
import com.alipay.android.phone.mobilecommon.dynamicrelease.monitor.ReleaseMonitor;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.DynamicReleaseCenterOperator;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.DynamicReleaseLauncher;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.DownloadRequestInfo;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle.BundleUpdateHelper;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.coverage.DynamicReleaseFinisher;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.coverage.ProcessResultHandler;
import com.alipay.android.phone.mobilecommon.dynamicrelease.storage.DynamicReleaseDatabaseHelper;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.startup.UpgradeHelper;
import com.alipay.mobile.quinox.utils.FileUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceInfo;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceResult;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.ExtraData;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DynamicReleaseRequestService extends Service {
    public static final String ACTION_DYNAMIC_RELEASE_BARCODE = "action.dynamic.release.barcode";

    /**
     * Bundle keys read by handleBarcode and buildResourceItem; rollBack may arrive as a Boolean or
     * a String.
     */
    public static final String KEY_BIZ_TYPE = "bizType";
    public static final String KEY_RES_ID = "resId";
    public static final String KEY_RES_VERSION = "resVersion";
    public static final String KEY_RES_TYPE = "resType";
    public static final String KEY_ROLL_BACK = "rollBack";
    public static final String KEY_URL = "url";
    public static final String KEY_MD5 = "md5";
    public static final String KEY_SIZE = "size";

    /**
     * Process-wide flag, so the upgrade cleanup in onCreate runs at most once per process even if
     * the service is created again.
     */
    private static boolean firstCreate = true;
    /**
     * Last token issued by request; it is incremented under the class lock, so the first token is
     * 1 and 0 stays free for background releases started without a caller.
     */
    private static int requestCounter = 0;
    /**
     * Callbacks by token, filled by request and read by handleProcessResult; the map is concurrent
     * because binder calls arrive on binder pool threads.
     */
    private static Map<Integer, IDynamicReleaseCallback> callbackMap = new ConcurrentHashMap<Integer, IDynamicReleaseCallback>();

    private static UpgradeHelper.UpgradeEnum compareVersion(String newVersion, String oldVersion) {
        String[] newVersions = newVersion.split("\\.");
        String[] oldVersions = oldVersion.split("\\.");
        final int count = Math.min(Math.min(newVersions.length, oldVersions.length), 4);
        long v1, v2;
        for (int i = 0; i < count; i++) {
            v1 = Long.parseLong(newVersions[i]);
            v2 = Long.parseLong(oldVersions[i]);
            if (v1 > v2) {
                return UpgradeHelper.UpgradeEnum.UPGRADE;
            } else if (v1 < v2) {
                return UpgradeHelper.UpgradeEnum.DOWNGRADE;
            }
        }
        if (count < 4) {
            if (newVersions.length > oldVersions.length) {
                return UpgradeHelper.UpgradeEnum.UPGRADE;
            } else if (newVersions.length < oldVersions.length) {
                return UpgradeHelper.UpgradeEnum.DOWNGRADE;
            } else {
                return UpgradeHelper.UpgradeEnum.NONE;
            }
        } else {
            return UpgradeHelper.UpgradeEnum.NONE;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Only the first creation in a process checks versions; later onCreate calls do nothing
        // beyond super.onCreate.
        if (firstCreate) {
            firstCreate = false;
            // 获取上次的记录, 对比区分是否为升级
            final SharedPreferences sp = getSharedPreferences("DynamicReleaseTools", Context.MODE_PRIVATE);
            String newVersion = null;
            // NEW stays in place when no version was stored, or when reading or comparing versions
            // throws, so either case leads to the full cleanup below.
            UpgradeHelper.UpgradeEnum upgradeEnum = UpgradeHelper.UpgradeEnum.NEW;
            String oldVersion = sp.getString("key_product_version_name", null);

                try {
                    // 获取当前版本; 对比区分是否为升级
                    newVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    if (oldVersion!=null) {
                        upgradeEnum = compareVersion(newVersion, oldVersion);
                    }
                } catch (Throwable t) {
                    TraceLogger.w("DynamicRelease", t);
                }

                TraceLogger.d("DynamicRelease", "DynamicReleaseRequestService.onCreate(): newVersion=" + newVersion
                        + ", oldVersion=" + oldVersion
                        + ", upgradeEnum=" + upgradeEnum);
                // 根据当前版本和记录的版本对比结果, 未升级则走普通流程即可
                if (UpgradeHelper.UpgradeEnum.NONE != upgradeEnum) {
                    // Every result but NONE (NEW, UPGRADE, DOWNGRADE) reaches here and drops the
                    // stored release state and downloaded files.
                    File dbCrypto = getDatabasePath("DynamicRelease.db");
                    if (dbCrypto.exists()) {
                        FileUtil.deleteSingleFileImmediately(dbCrypto.getAbsolutePath());
                    }

                    // 升级的操作
                    Set<String> updateBundleNames = BundleUpdateHelper.getUpdateBundleNames(DynamicReleaseRequestService.this);
                    // The update bundle names are read before the database helper clears its data
                    // with them; if the helper fails, the dynamic_release.db file itself is
                    // deleted instead.
                    try {
                        final DynamicReleaseDatabaseHelper dbHelper = DynamicReleaseDatabaseHelper.getInstance(DynamicReleaseRequestService.this);
                        dbHelper.clear(updateBundleNames);
                    } catch (Throwable t) {
                        TraceLogger.w("DynamicRelease", t);

                        try {
                            File db = getDatabasePath("dynamic_release.db");
                            if (db.exists()) {
                                FileUtil.deleteSingleFileImmediately(db.getAbsolutePath());
                            }
                        } catch (Throwable e) {
                            TraceLogger.w("DynamicRelease", t);
                        }
                    }
                    // Clearing the preferences also removes earlier upgrade markers, so only the
                    // markers written below describe this start; storing the new version lets the
                    // next process compute NONE.
                    final SharedPreferences.Editor editor = sp.edit();
                    editor.clear().apply();
                    if (newVersion != null) {
                        editor.putString("key_product_version_name", newVersion).apply();
                    }

                    // delete HotPatch
                    File file = new File(DynamicReleaseRequestService.this.getFilesDir(), DynamicResourceBizType.HOTPATCH.name().toLowerCase());
                    TraceLogger.i("DynamicRelease", "UpgradeEnum=" + upgradeEnum + ": delete : " + file);
                    FileUtil.deleteFile(file);

                    // delete Bundle
                    final Set<String> excludePrefixes = BundleUpdateHelper.getReusableBundleKeys(DynamicReleaseRequestService.this);
                    // Unlike hotpatch and birdnest, the bundle directory goes through deleteFiles
                    // with the reusable bundle keys as exclude prefixes.
                    file = new File(DynamicReleaseRequestService.this.getFilesDir(), DynamicResourceBizType.BUNDLE.name().toLowerCase());
                    TraceLogger.i("DynamicRelease", "UpgradeEnum=" + upgradeEnum + ": delete : " + file + ", excludePrefixes=" + StringUtil.collection2String(excludePrefixes));
                    FileUtil.deleteFiles(file, null, excludePrefixes);

                    // delete Birdnest
                    file = new File(DynamicReleaseRequestService.this.getFilesDir(), DynamicResourceBizType.BIRDNEST.name().toLowerCase());
                    TraceLogger.i("DynamicRelease", "UpgradeEnum=" + upgradeEnum + ": delete : " + file);
                    FileUtil.deleteFile(file);

                    // mark Upgrade
                    if (upgradeEnum == UpgradeHelper.UpgradeEnum.UPGRADE) {
                        // Only an upgrade records the previous version; the type (NEW, UPGRADE or
                        // DOWNGRADE) and the current time are recorded in every case that reaches
                        // here.
                        editor.putString("client_upgrade_version", oldVersion).apply();
                    }
                    editor.putString("client_upgrade_type", upgradeEnum.toString()).commit();
                    editor.putLong("client_upgrade_time", System.currentTimeMillis()).commit();
                }
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "DynamicReleaseRequestService.onBind(intent=" + intent + ")");
        // A fresh stub per bind; all stubs share the static token counter and callback map.
        return new DynamicReleaseRequestServiceImpl();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "DynamicReleaseRequestService.onUnbind(intent=" + intent + ")");
        // Service's default returns false, so onRebind is not called for later binds.
        return super.onUnbind(intent);
    }

    /**
     * Binder implementation whose methods hand work to the launcher or to the enclosing service's
     * handlers.
     */
    class DynamicReleaseRequestServiceImpl extends IDynamicReleaseRequester.Stub {

        @Override
        public int request(Bundle bundle, IDynamicReleaseCallback callback) {
            LoggerFactory.getTraceLogger().info("DynamicRelease", "IDynamicReleaseRequester.request:" + callback);
            final Context context = getApplicationContext();
            final int token;
            // The counter is bumped under the class lock, so concurrent callers never get the same
            // token.
            synchronized (DynamicReleaseRequestService.class) {
                token = ++requestCounter;
            }
            // The launcher gets the token and callback first; the callback is then stored so a
            // PROCESS_RESULT action with this token can find it. A null callback is not stored,
            // since ConcurrentHashMap rejects null values.
            DynamicReleaseLauncher.getInstance(context).start(bundle, token, callback);
            if(null!=callback)
            callbackMap.put(token, callback);
            return token;
        }

        @Override
        public boolean cancel(int token) {
            // Returns whatever the launcher reports for cancelling the download started under this
            // token.
            return DynamicReleaseLauncher.getInstance(getApplicationContext()).cancelDownload(token);
        }

        @Override
        public void handleAction(String action, Bundle param) {
            // The class loader must be set before the first get, which unparcels the Bundle, so
            // the Parcelable results inside it can be rebuilt.
            param.setClassLoader(DynamicReleaseRequestService.class.getClassLoader());
            // -1 means no hotpatchUniqueId was sent; otherwise the arrival in this process is
            // recorded under that id.
            long timeId = param.getLong("hotpatchUniqueId", -1);
            if (timeId != -1) {
                ReleaseMonitor.recordEvent("MainToTools", "tools", timeId);
            }
            LoggerFactory.getTraceLogger().warn("DynamicRelease", "DynamicReleaseRequestService.handleAction(): action=" + action);
            // Any action that is neither PROCESS_RESULT nor the barcode action, including null,
            // starts a download with the Bundle as the request.
            if ("com.alipay.android.phone.mobilecommon.dynamicrelease.PROCESS_RESULT".equals(action)) {
                handleProcessResult(param);
            } else if (ACTION_DYNAMIC_RELEASE_BARCODE.equals(action)) {
                handleBarcode(param);
            } else {
                startDownload(param);
            }
        }
    }

    /**
     * Unpacks a process result from the Bundle and passes it, together with the callback stored
     * for its token, to ProcessResultHandler.
     */
    private void handleProcessResult(Bundle param) {
        final Context context = getApplicationContext();
        // 处理失败时也以 true 结束
        boolean bRet = true;
        try {
            final DynamicReleaseProcessResult result = param.getParcelable("dynamic_release_process_result");
            final String dynamicReleaseType = param.getString("dynamic_release_process_type");
            final String dynamicReleaseVersion = param.getString("dynamic_release_process_version");
            final List rollbackEntities = param.getParcelableArrayList("dynamic_release_process_rollback");
            final List applyEntities = param.getParcelableArrayList("dynamic_release_process_apply");
            // 查找 Callback, Token=0 出现在 后台发布
            final int token = param.getInt("dynamic_release_process_token", 0);
            new ProcessResultHandler();
            // request issues tokens from 1, so token 0 finds no entry and background results get a
            // null callback.
            bRet = ProcessResultHandler.processResult(context, result, dynamicReleaseType, dynamicReleaseVersion, rollbackEntities, applyEntities, callbackMap.get(token));
        } catch (Throwable t) {
            TraceLogger.w("DynamicRelease", t);
        } finally {
            // finally ensures coverage is reported even when unpacking or processing throws.
            DynamicReleaseFinisher.monitorCoverage(context, bRet);
        }

    }

    /**
     * Builds a DynamicResourceInfo from barcode extras and feeds it to
     * DynamicReleaseCenterOperator, wrapped as a successful DynamicResourceResult; any failed
     * check logs and returns without processing.
     */
    private void handleBarcode(Bundle bundle) {
        try {
            final DynamicResourceInfo info = new DynamicResourceInfo();
            info.success = true;
            // A missing bizType gives UNKNOWN and reaches the default branch; an unknown name
            // makes valueOf throw, which the outer catch logs.
            info.bizType = DynamicResourceBizType.valueOf(bundle.getString(KEY_BIZ_TYPE, DynamicResourceBizType.UNKNOWN.name()));
            final Object rb = bundle.get(KEY_ROLL_BACK);
            if (rb != null) {
                if (rb instanceof Boolean) {
                    info.rollback = (Boolean) rb;
                } else {
                    // A String counts only when parseBoolean accepts it ("true" in any case); any
                    // other type means false.
                    info.rollback = rb instanceof String
                            && Boolean.parseBoolean((String) rb);
                }
            } else {
                info.rollback = false;
            }

            switch (info.bizType) {
                case BUNDLE: { // 升级 / 降级 /回滚 Bundle
                    if (!buildResourceItem(false, bundle, info)) {
                        return;
                    }

                    final DynamicResourceItem item = info.item.get(0);
                    if (item.resStatus == 0) { // 回滚
                        // 判断 Bundle 是否可以回滚, 否则提前返回
                        final Set<String> updateBundleKeys = BundleUpdateHelper.getUpdateBundleKeys(getApplicationContext());
                        final String needRollbackKey = item.resId + "@" + item.resVersion;
                        if (updateBundleKeys == null || !updateBundleKeys.contains(needRollbackKey)) {
                            TraceLogger.e("DynamicRelease", "Failed to rollback Bundle("
                                    + needRollbackKey + "), while updateBundleKeys="
                                    + StringUtil.collection2String(updateBundleKeys));
                            return;
                        }
                    }
                }
                break;
                case HOTPATCH: { // 升级 / 回滚 HotPatch
                    if (!buildResourceItem(true, bundle, info)) {
                        return;
                    }

                    if (info.rollback) {
                        final String curHotpatchVersion = LoggerFactory.getLogContext().getHotpatchVersion();
                        // info.version holds resId here (set by buildResourceItem), so a hotpatch
                        // can be rolled back only when it names the version now applied; with an
                        // empty resId it is "0".
                        if (!TextUtils.equals(info.version, curHotpatchVersion)) {
                            TraceLogger.e("DynamicRelease", "Failed to rollback HOTPATCH(info.version="
                                    + info.version
                                    + "), while current HotPatch Version is: "
                                    + curHotpatchVersion);
                            return;
                        }

                        // 只是标记 item 是空, 并不是无法回滚
                        info.item.clear();
                    } // 否则是升级的情况
                }
                break;
                default:
                    TraceLogger.e("DynamicRelease", "Failed to handle barcode: info.bizType=" + info.bizType);
                    return;
            }

            TraceLogger.i("DynamicRelease", "handleBarcode() : " + info);

            // The single info is wrapped in a successful result with a fixed message and passed on
            // with an empty DownloadRequestInfo and a null last argument.
            final List<DynamicResourceInfo> infoList = new ArrayList<DynamicResourceInfo>();
            infoList.add(info);
            final DynamicResourceResult result = new DynamicResourceResult();
            result.success = true;
            result.message = "DynamicResourceResult_from_barcode";
            result.info = infoList;
            new DynamicReleaseCenterOperator(getApplicationContext()).processDynamicReleaseResult(new DownloadRequestInfo(), result, null);
        } catch (Throwable t) {
            TraceLogger.w("DynamicRelease", t);
        }
    }

    /**
     * Fills info.item with one item built from the extras and sets info.version; it returns false
     * if anything throws, e.g. a missing url (URLDecoder.decode throws on null) or a non-numeric
     * size.
     */
    private static boolean buildResourceItem(boolean hotpatch, Bundle bundle, DynamicResourceInfo info) {
        boolean bRet = false;
        try {
            final DynamicResourceItem item = new DynamicResourceItem();
            item.resId = bundle.getString(KEY_RES_ID, null);
            item.resVersion = bundle.getString(KEY_RES_VERSION, null);

            item.resType = bundle.getString(KEY_RES_TYPE);
            item.resStatus = info.rollback ? 0 : 1; // 0:回滚,1:更新
            // For a hotpatch, resId doubles as version and description; bundles, and hotpatches
            // without a resId, keep resVersion from the extras and get info.version "0".
            if (hotpatch && !TextUtils.isEmpty(item.resId)) {
                info.version = item.resId;
                item.resVersion = item.resId;
                item.issueDesc = item.resId;
            } else {
                info.version = "0";
            }

            boolean isDiff = false;
            Object isDiffStr = bundle.get("isDiff");
            // isDiff counts only when its toString is exactly "true", so Boolean true and the
            // String "true" qualify but "TRUE" does not.
            if (isDiffStr != null && isDiffStr.toString().equals("true")) {
                isDiff = true;
            }

            final String md5 = bundle.getString(KEY_MD5);
            final String url = URLDecoder.decode(bundle.getString(KEY_URL), "utf-8");

            final int fileSize;
            // size is optional; when it is absent, the file size is 0.
            if (bundle.getString(KEY_SIZE) != null) {
                fileSize = Integer.parseInt(bundle.getString(KEY_SIZE));
            } else {
                fileSize = 0;
            }

            // A diff fills the diff fields and overwrites issueDesc with the barcode action,
            // replacing a hotpatch resId set above; otherwise the full-file fields are filled.
            if (isDiff) {
                item.diffUrl = url;
                item.diffMD5 = md5;
                item.diffFileSize = fileSize;
                item.issueDesc = ACTION_DYNAMIC_RELEASE_BARCODE;
            } else {
                item.fileUrl = url;
                item.fileMD5 = md5;
                item.fileSize = fileSize;
            }

            // A net extra, when present, is passed on as a single ExtraData entry.
            String net = bundle.getString("net", null);
            if (null != net) {
                item.resExtraData = new ArrayList<ExtraData>();
                item.resExtraData.add(new ExtraData("net", bundle.getString("net")));
            }

            // set item
            info.item = new ArrayList<DynamicResourceItem>();
            info.item.add(item);

            bRet = true;
        } catch (Throwable t) {
            TraceLogger.w("DynamicRelease", t);
        }

        return bRet;
    }

    private void startDownload(Bundle param) {
        try {
            // Unlike request, this starts with token 0 and no callback, so nothing is registered
            // for a later PROCESS_RESULT.
            DynamicReleaseLauncher.getInstance(getApplicationContext()).start(param, 0, null);
        } catch (Throwable t) {
            TraceLogger.w("DynamicRelease", t);
        }
    }

    @Override
    public void onDestroy() {
        LoggerFactory.getTraceLogger().debug("DynamicRelease","DynamicReleaseRequestService.onDestroy()");
        super.onDestroy();
    }
}
