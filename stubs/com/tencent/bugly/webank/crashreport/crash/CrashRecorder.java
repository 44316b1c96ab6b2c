// Stand-in for the crash reporter's crash recorder (class not in the tree): completes a crash record with the app's extra data, keeps it in the store and uploads the stored records to the crash server, dropping those the server took.
package com.tencent.bugly.webank.crashreport.crash;

import android.content.Context;

import com.tencent.bugly.webank.CrashStrategy;
import com.tencent.bugly.webank.a.CrashRecordStore;
import com.tencent.bugly.webank.a.CrashUploader;
import com.tencent.bugly.webank.crashreport.common.strategy.StrategyManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public final class CrashRecorder {
    private final CrashUploader uploader;
    private final CrashRecordStore store;
    private final StrategyManager strategyManager;
    private final CrashStrategy.Attachment attachment;

    public CrashRecorder(Context context, CrashUploader uploader, CrashRecordStore store, StrategyManager strategyManager, CrashStrategy.Attachment attachment) {
        this.uploader = uploader;
        this.store = store;
        this.strategyManager = strategyManager;
        this.attachment = attachment;
        store.open(context);
    }

    /** Adds the app's extra data to the record and stores it; false when reporting is off or the store failed. */
    public boolean record(CrashDetailBean bean) {
        if (!CrashManager.enableBugly || !strategyManager.getStrategy().enableCrashReport) {
            return false;
        }
        Map<String, String> extra = attachment == null ? null : attachment.getExtraMap();
        if (extra != null && !extra.isEmpty()) {
            bean.extraInfo = extra;
        }
        return store.save(bean);
    }

    /** Uploads what the store holds, waiting at most CrashManager.timeout; true when the server took it. */
    public boolean uploadStored() {
        List<CrashDetailBean> beans = store.loadAll();
        if (beans.isEmpty()) {
            return true;
        }
        JSONArray reports = new JSONArray();
        try {
            for (CrashDetailBean bean : beans) {
                JSONObject report = new JSONObject();
                report.put("uuid", bean.uuid).put("crashType", bean.crashType).put("crashTime", bean.crashTime)
                        .put("exceptionName", bean.exceptionName).put("exceptionReason", bean.exceptionReason)
                        .put("crashStackTrace", bean.crashStackTrace).put("threadName", bean.crashAddress)
                        .put("appId", bean.appId).put("appPackage", bean.appPackage).put("appVersion", bean.appVersion)
                        .put("deviceId", bean.deviceId).put("deviceModel", bean.deviceModel).put("osVersion", bean.osVersion)
                        .put("userId", CrashManager.userId).put("isForeground", bean.isForeground);
                if (bean.extraInfo != null) {
                    report.put("extraInfo", new JSONObject(bean.extraInfo));
                }
                reports.put(report);
            }
        } catch (JSONException e) {
            return false;
        }
        return uploader.upload(strategyManager.getStrategy().crashUploadUrl, reports.toString(), CrashManager.timeout, new ListCallback(this, beans));
    }

    /** After an upload: the records the server took leave the store. */
    static void removeUploaded(boolean success, List reports) {
        if (success) {
            for (Object bean : reports) {
                CrashRecordStore.getInstance().delete((CrashDetailBean) bean);
            }
        }
    }
}
