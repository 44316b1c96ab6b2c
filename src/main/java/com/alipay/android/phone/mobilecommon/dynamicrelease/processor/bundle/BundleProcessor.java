/*
 * Applies bundle releases and rollbacks through the host framework's bundle manager, called by
 * reflection, and reports whether the change took effect at once or needs a restart. process turns
 * the entities into lists of paths and names and calls updateBundles. It then refreshes
 * descriptions and, on immediate effect, notifies the lite-process API and sends a local
 * broadcast. When the change does not take effect, the entities are handed to KillProcess for a
 * later restart instead. processDynamicRelease only folds that result into a boolean.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseProcessorExt;
import com.alipay.android.phone.mobilecommon.dynamicrelease.KillProcess;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseProcessResult;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * DynamicReleaseBundleProcessor
 */
public final class BundleProcessor implements DynamicReleaseProcessorExt {
    /**
     * Used for KillProcess calls and to reach the application context on which the bundle manager
     * is looked up.
     */
    private Context context;

    public BundleProcessor(Context context) {
        this.context = context;
    }

    @Override
    public boolean processDynamicRelease(List<DynamicReleaseEntity> rollBackList, List<DynamicReleaseEntity> applyList) {
        DynamicReleaseProcessResult processResult = process(rollBackList, applyList);
        // Both SUCCESS and SUCCESS_NEED_RESTART count as true, so only FAILED gives false.
        return processResult == DynamicReleaseProcessResult.SUCCESS || processResult == DynamicReleaseProcessResult.SUCCESS_NEED_RESTART;
    }

    @Override
    public DynamicReleaseProcessResult process(List<DynamicReleaseEntity> rollBackList, List<DynamicReleaseEntity> applyList) {

        // Clears any kill flag left from before and pauses kill handling while the update runs.
        // resumeKillProcess is called only on the path where the update took effect, so a
        // pending-restart or failed run leaves it paused.
        KillProcess.getInstance(context).clearKillProcessFlag(context);
        KillProcess.getInstance(context).pauseKillProcess();

        boolean bRet = false;
        boolean bEffect = false;
        // Rollback entities give their resId as names to remove. Apply entities give their file
        // location as update paths and their resId for the broadcast. A null or empty input list
        // just leaves the matching list empty.
        List<String> removeList = new ArrayList<String>();
        if (rollBackList != null && !rollBackList.isEmpty()) {
            for (DynamicReleaseEntity entity : rollBackList) {
                removeList.add(entity.resId);
            }
        }
        List<String> appliedList = new ArrayList<String>();
        List<String> updateList = new ArrayList<String>();
        if (applyList != null && !applyList.isEmpty()) {
            for (DynamicReleaseEntity entity : applyList) {
                updateList.add(entity.getLocation());

                appliedList.add(entity.resId);
            }
        }
        try {
            Context appContext = context.getApplicationContext();
            // Any reflection failure here or below jumps to the catch block, so bRet stays false
            // and the result is FAILED.
            Object bundleManager = ReflectUtil.invokeMethod(appContext, "getBundleManager");
            TraceLogger.d("DynamicRelease", "BundleManager.updateBundles(updatePaths=" + StringUtil.collection2String(updateList) + ", removeNames=" + StringUtil.collection2String(removeList) + "), begin.");
            Bundle bundle = new Bundle();
            Set<String> updatedBundleNames = new HashSet<String>();
            // updatedBundleNames and bundle are filled by updateBundles as out-parameters. The
            // Boolean return says whether the change is live in the running process, and that flag
            // drives every branch below.
            bEffect = (Boolean) ReflectUtil.invokeMethod(bundleManager, "updateBundles",//
                    new Class[] { List.class, List.class, Set.class, boolean.class, boolean.class, Bundle.class },//
                    new Object[] { updateList, removeList, updatedBundleNames, false, false, bundle });
            TraceLogger.d("DynamicRelease", "BundleManager.updateBundles(), end. updatedBundleNames=" + StringUtil.collection2String(updatedBundleNames) + ", effect=" + bEffect);

            // DescriptionManager is obtained through its static createInstance. It is then told
            // the removed names, the names actually updated and the effect flag, so its metadata
            // follows the bundle change.
            Object descriptionManager = ReflectUtil.invokeMethod("com.alipay.mobile.framework.DescriptionManager",//
                    "createInstance",//
                    new Class[] { Context.class },//
                    new Object[] { appContext });
            ReflectUtil.invokeMethod(descriptionManager, "updateDescriptionsFromMetaInfoCfg",//
                    new Class[] { Collection.class, Collection.class, boolean.class },//
                    new Object[] { removeList, updatedBundleNames, bEffect });

            // 已生效则通知 LiteProcess bundle 更新
            if (bEffect) {
                try {
                    // A failed lite-process notification is only logged, so it cannot turn an
                    // applied update into FAILED.
                    ReflectUtil.invokeMethod("com.alipay.mobile.liteprocess.LiteProcessApi", "notifyBundleUpdate",//
                            new Class[] { Bundle.class },//
                            new Object[] { bundle });
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().warn("DynamicRelease", e);
                }
            }

            // When the update is not live yet, a restart is requested and each non-null entity
            // with a resId from both lists is recorded with its version. The final result then
            // becomes SUCCESS_NEED_RESTART.
            if (!bEffect) {
                // 如果没有生效，则开启kill进程的操作
                KillProcess.setNeedRestart(context, true);
                if (applyList != null) {
                    for (DynamicReleaseEntity entity : applyList) {// add all the apply dependencies
                        if (entity != null && entity.resId != null) {
                            KillProcess.getInstance(appContext).addParams(entity.resId, entity.resVersion);
                        }
                    }
                }
                if (rollBackList != null) {
                    for (DynamicReleaseEntity rollbackEntity : rollBackList) {// add all the rollback dependencies
                        if (rollbackEntity != null && rollbackEntity.resId != null) {
                            KillProcess.getInstance(appContext).addParams(rollbackEntity.resId, rollbackEntity.resVersion);
                        }
                    }
                }
            } else {
                KillProcess.getInstance(context).resumeKillProcess();
            }

            if (bEffect) { // 已生效的Bundle通过本地广播通知
                try {
                    Intent intent = new Intent("com.alipay.mobile.dynamicrelease.bundle.update");
                    // The casts hold because both lists were created as ArrayList above. Receivers
                    // get resIds, not paths, under applyBundles and rollbackBundles.
                    intent.putStringArrayListExtra("applyBundles", (ArrayList<String>) appliedList);
                    intent.putStringArrayListExtra("rollbackBundles", (ArrayList<String>) removeList);
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                } catch (Throwable e) {
                    TraceLogger.w("DynamicRelease", e);
                }
            }
            // Reached only when nothing above threw. Errors from the broadcast and the
            // lite-process call are caught on their own and do not stop this line.
            bRet = true;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("DynamicRelease", e);
            // 记录日志
            String exception = Log.getStackTraceString(e);
            // A failure whose stack trace text contains this message still yields FAILED, but
            // writes no behaviour log. Any other failure logs each rollback entity with 0 and the
            // stages "Start|Fail", and each apply entity with 1 and the stages
            // "Start|Download|Verify|Fail".
            if (exception != null && exception.contains("Last update not done, wait till next launch.")) {
                // pass
            } else {
                if (rollBackList != null && !rollBackList.isEmpty()) {
                    for (DynamicReleaseEntity entity : rollBackList) {
                        DynamicReleaseBehaveLogger.writeLog(DynamicResourceBizType.BUNDLE.name(), entity.resId, entity.resVersion, //
                                0, "Start|Fail", e, entity.getLogParams());
                    }
                }
                if (applyList != null && !applyList.isEmpty()) {
                    for (DynamicReleaseEntity entity : applyList) {
                        DynamicReleaseBehaveLogger.writeLog(DynamicResourceBizType.BUNDLE.name(), entity.resId, entity.resVersion, //
                                1, "Start|Download|Verify|Fail", e, entity.getLogParams());
                    }
                }
            }
        }

        // No exception and live gives SUCCESS. No exception but not live marks the kill flag and
        // gives SUCCESS_NEED_RESTART. An exception gives FAILED.
        DynamicReleaseProcessResult result;
        if (bRet) {
            if (bEffect) {
                result = DynamicReleaseProcessResult.SUCCESS;
            } else {
                KillProcess.getInstance(context).markKillProcessFlag();
                result = DynamicReleaseProcessResult.SUCCESS_NEED_RESTART;
            }
        } else {
            result = DynamicReleaseProcessResult.FAILED;
        }

        return result;
    }

}
