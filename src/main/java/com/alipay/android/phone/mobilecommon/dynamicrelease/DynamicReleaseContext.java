/*
 * Receives dynamic-release work over the binder, hands it to a processor registered for its type,
 * and reports each outcome back. processDynamicRelease looks the type up in processors. When none
 * is registered, savePending queues the entities and answers NOT_PROCESSED, and
 * registerDynamicReleaseProcessor later drains that queue and replays it. Every result, queued or
 * processed, goes to handleResult, which binds RequestServiceConnection on a background task and
 * forwards a Bundle to the requester. One instance, created through getInstance, owns the three
 * maps.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseProcessResult;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.process.IDynamicReleaseProcessor;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseRequester;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.RequestServiceConnection;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Description: 动态发布内容替换执行处理类.<br>
 */
public class DynamicReleaseContext extends IDynamicReleaseProcessor.Stub {

    /**
     * Application context when available, otherwise the one given at creation; used by
     * processRpcLimit, unzip and handleResult.
     */
    private Context context;

    /**
     * One processor per dynamic-release type; a later registration under the same key replaces the
     * earlier one.
     */
    private HashMap<String, DynamicReleaseProcessor> processors = new HashMap<String, DynamicReleaseProcessor>();
    /**
     * Entities that arrived while no processor was registered for their type, appended in arrival
     * order and removed when one registers.
     */
    private HashMap<String, List<DynamicReleaseEntity>> pendingRollbacks = new HashMap<String, List<DynamicReleaseEntity>>();
    private HashMap<String, List<DynamicReleaseEntity>> pendingApplies = new HashMap<String, List<DynamicReleaseEntity>>();

    private static DynamicReleaseContext instance;

    /**
     * Created lazily once; the Context from the first call is the one kept, and later arguments
     * are ignored.
     */
    public static DynamicReleaseContext getInstance(Context context) {
        if (instance == null) {
            synchronized (DynamicReleaseContext.class) {
                if (instance == null) {
                    instance = new DynamicReleaseContext(context);
                }
            }
        }
        return instance;
    }

    private DynamicReleaseContext(Context context) {
        // Prefers the application context and falls back to the given one when that returns null.
        this.context = context.getApplicationContext();
        if (this.context == null) {
            this.context = context;
        }
    }

    @Override
    public void processRpcLimit(final long seconds) {
        // Zero or negative limits do nothing. Otherwise HotPatchUtils.sDelay holds a DelayTimer
        // for the limit, and after that many seconds a scheduled task clears it and triggers a
        // background dynamic release. For example, 30 sets the delay now and triggers about 30
        // seconds later.
        if (seconds > 0) {
            HotPatchUtils.sDelay = new DelayTimer(seconds);
            TraceLogger.d("DynamicRelease", "processRpcLimit : limit=" + seconds + ", delay=" + HotPatchUtils.sDelay);
            AsyncTaskExecutor.getInstance().schedule(new Runnable() {
                @Override
                public void run() {
                    TraceLogger.d("DynamicRelease", "processRpcLimit : delay=" + HotPatchUtils.sDelay + " => null.");
                    HotPatchUtils.sDelay = null;
                    DynamicReleaseApi.getInstance(context).trigDynamicRelease(StartTiming.WHEN_BACKGROUND);
                }
            }, "time_limit_rpc", seconds, TimeUnit.SECONDS);
        }
    }

    @Override
    public boolean unzip(String zipFile, String tarPath) {
        boolean bRet = false;
        try {
            // Loads UCCore through the class loader of the nebulauc bundle and calls
            // extractWebCoreLibraryIfNeeded by reflection. A missing bundle, class or method, or
            // any failure inside the call, lands in the catch.
            ClassLoader claz = LauncherApplicationAgent.getInstance().getBundleContext()
                    .findClassLoaderByBundleName("android-phone-wallet-nebulauc");
            Class uccore = claz.loadClass("com.uc.webview.export.extension.UCCore");
            Method extractMethod = uccore.getMethod("extractWebCoreLibraryIfNeeded", Context.class, String.class, String.class,
                    boolean.class);
            extractMethod.setAccessible(true);
            extractMethod.invoke(uccore, context, zipFile, tarPath, false);
            // Reached only when invoke returns normally, so true means the extraction call did not
            // throw.
            bRet = true;
        } catch (Throwable t) {
            // Failures become an exception log under step UC7ZUnzipFail, and the method returns
            // false instead of throwing back to the binder caller.
            DynamicReleaseBehaveLogger.writeExceptionLog("UC7ZUnzipFail", t.getMessage(), new RuntimeException("Failed to unzip(" + zipFile + ") to " + tarPath, t));
        }

        TraceLogger.d("DynamicRelease", "unzip(zipFile=" + zipFile + ", tarPath=" + tarPath + "), bRet=" + bRet);
        return bRet;
    }

    public void registerDynamicReleaseProcessor(String key, DynamicReleaseProcessor processor) {
        // Stored before the replay below, so processDynamicRelease finds this processor instead of
        // queueing the entities again.
        processors.put(key, processor);
        // Removing both lists hands them to the replay; they are not put back if the replay
        // throws.
        final List<DynamicReleaseEntity> pendingRollbacks = this.pendingRollbacks.remove(key);
        final List<DynamicReleaseEntity> pendingApplies = this.pendingApplies.remove(key);
        LoggerFactory.getTraceLogger().debug("DynamicRelease",
                "DynamicReleaseContext.registerDynamicReleaseProcessor(drt=" + key + ", processor=" + processor + ")");
        if ((pendingRollbacks != null && !pendingRollbacks.isEmpty()) ||
                (pendingApplies != null && !pendingApplies.isEmpty())) {
            try {
                // Replays with sync token 0, and the result also flows through handleResult like
                // any other call.
                processDynamicRelease(key, 0, pendingRollbacks, pendingApplies);
            } catch (Throwable e) {
                TraceLogger.w("DynamicRelease", e);
            }
        }
    }

    public void unregisterDynamicReleaseProcessor(String key) {
        // Removes only the mapping; later calls for this key are queued again by savePending.
        processors.remove(key);
    }

    @Override
    public DynamicReleaseProcessResult processDynamicRelease(final String dynamicReleaseType, final int syncToken,
                                                             final List<DynamicReleaseEntity> rollbackEntities, final List<DynamicReleaseEntity> applyEntities) {
        DynamicReleaseProcessResult result = null;
        LoggerFactory.getTraceLogger().info("DynamicRelease",
                "DynamicReleaseContext.processDynamicRelease(dynamicReleaseType=" + dynamicReleaseType
                        + ", rollbackEntities=" + StringUtil.collection2String(rollbackEntities)
                        + ", applyEntities=" + StringUtil.collection2String(applyEntities)
                        + ")");
        // With no processor for the type the entities are queued and NOT_PROCESSED is returned;
        // otherwise the processor runs on the calling thread.
        DynamicReleaseProcessor processor = processors.get(dynamicReleaseType);
        if (processor == null) {
            result = savePending(dynamicReleaseType, rollbackEntities, applyEntities);
        } else {
            result = invokeProcessor(processor, rollbackEntities, applyEntities);
        }
        // Reports every outcome asynchronously, including NOT_PROCESSED, so the requester also
        // learns about queued work.
        handleResult(dynamicReleaseType, syncToken, rollbackEntities, applyEntities, result);
        return result;
    }


    public void handleResult(final String dynamicReleaseType, final int syncToken,
                             final List<DynamicReleaseEntity> rollbackEntities, final List<DynamicReleaseEntity> applyEntities, final DynamicReleaseProcessResult result) {
        AsyncTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The version comes from the first apply entity, else the first rollback entity,
                // else stays null. For example, empty apply and rollback [v2, v3] give v2.
                String dynamicReleaseVersion = null;
                if (applyEntities != null && !applyEntities.isEmpty()) {
                    dynamicReleaseVersion = applyEntities.get(0).getDynamicReleaseVersion();
                } else if (rollbackEntities != null && !rollbackEntities.isEmpty()) {
                    dynamicReleaseVersion = rollbackEntities.get(0).getDynamicReleaseVersion();
                }
                LoggerFactory.getTraceLogger().info("DynamicRelease",
                        "go to start DynamicReleaseRequestService process result: result="
                                + String.valueOf(result) + ", drt=" + dynamicReleaseType + ", drv=" + dynamicReleaseVersion);
                RequestServiceConnection connection = RequestServiceConnection.require(DynamicReleaseContext.this.context);
                IDynamicReleaseRequester requester = null;
                // With no connection or no requester the result is not sent and is not retried.
                if (connection != null) {
                    requester = connection.getDynamicRequestProcessor();
                }
                if (requester != null) {
                    Bundle bundle = new Bundle();
                    // Uses this class's loader so the Parcelable result and entities can be
                    // resolved from the Bundle.
                    bundle.setClassLoader(DynamicReleaseContext.class.getClassLoader());
                    bundle.putParcelable("dynamic_release_process_result", result);
                    bundle.putString("dynamic_release_process_type", dynamicReleaseType);
                    bundle.putString("dynamic_release_process_version", dynamicReleaseVersion);
                    bundle.putInt("dynamic_release_process_token", syncToken);
                    // These casts require each list to be an ArrayList or null.
                    bundle.putParcelableArrayList("dynamic_release_process_rollback", (ArrayList<? extends Parcelable>) rollbackEntities);
                    bundle.putParcelableArrayList("dynamic_release_process_apply", (ArrayList<? extends Parcelable>) applyEntities);
                    try {
                        requester.handleAction("com.alipay.android.phone.mobilecommon.dynamicrelease.PROCESS_RESULT", bundle);
                    } catch (Throwable t) {
                        DynamicReleaseBehaveLogger.writeExceptionLog("HandleAction", t.getMessage(), t);
                    } finally {
                        // Releases the connection after every handleAction attempt, whether it
                        // succeeded or threw.
                        connection.release();
                    }
                }
            }
        }, "handleResult");
    }

    public void handleResult(String dynamicReleaseType,
                             List<DynamicReleaseEntity> rollbackEntities,
                             List<DynamicReleaseEntity> applyEntities,
                             Parcelable result) {
        handleResult(dynamicReleaseType, 0, rollbackEntities, applyEntities,
                (DynamicReleaseProcessResult) result);
    }

    private DynamicReleaseProcessResult savePending(String dynamicReleaseType, List<DynamicReleaseEntity> rollbackEntities,
                                                    List<DynamicReleaseEntity> applyEntities) {
        // Queues only non-empty lists and appends them to any earlier ones for the type, keeping
        // duplicates. The result is NOT_PROCESSED even when both lists are empty.
        if (rollbackEntities != null && !rollbackEntities.isEmpty()) {
            List<DynamicReleaseEntity> pendingEntities = pendingRollbacks.get(dynamicReleaseType);
            if (pendingEntities == null) {
                pendingEntities = new ArrayList<DynamicReleaseEntity>();
                pendingRollbacks.put(dynamicReleaseType, pendingEntities);
            }
            pendingEntities.addAll(rollbackEntities);
        }
        if (applyEntities != null && !applyEntities.isEmpty()) {
            List<DynamicReleaseEntity> pendingEntities = pendingApplies.get(dynamicReleaseType);
            if (pendingEntities == null) {
                pendingEntities = new ArrayList<DynamicReleaseEntity>();
                pendingApplies.put(dynamicReleaseType, pendingEntities);
            }
            pendingEntities.addAll(applyEntities);
        }
        return DynamicReleaseProcessResult.NOT_PROCESSED;
    }

    private static DynamicReleaseProcessResult invokeProcessor(DynamicReleaseProcessor processor, List<DynamicReleaseEntity> rollbackEntities, List<DynamicReleaseEntity> applyEntities) {
        DynamicReleaseProcessResult result;
        // With both lists null or empty the processor is not called and the result is FAILED.
        if ((rollbackEntities != null && !rollbackEntities.isEmpty()) ||
                (applyEntities != null && !applyEntities.isEmpty())) {
            // A DynamicReleaseProcessorExt reports its own result, while a plain processor's
            // boolean maps to SUCCESS or FAILED.
            if (processor instanceof DynamicReleaseProcessorExt) {
                result = ((DynamicReleaseProcessorExt) processor).process(rollbackEntities, applyEntities);
            } else {
                result = processor.processDynamicRelease(rollbackEntities, applyEntities) ?
                        DynamicReleaseProcessResult.SUCCESS : DynamicReleaseProcessResult.FAILED;
            }
        } else {
            result = DynamicReleaseProcessResult.FAILED;
        }
        return result;
    }
}
