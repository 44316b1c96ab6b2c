/*
 * Hosts DynamicReleaseContext as a bound Android service. On creation it registers processors for
 * the BUNDLE, HOTPATCH and CMD types on the shared context, and each registration replays any
 * entities already queued for that type. BUNDLE is constructed directly. HOTPATCH and CMD are
 * obtained by reflection and skipped, with a log line, when that fails. onBind returns the same
 * singleton as the binder, and onDestroy removes all three registrations, so later work for those
 * types is queued again.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle.BundleProcessor;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;

import java.lang.reflect.Constructor;

/**
 * Description: 注册动态发布处理器, 并在绑定时返回DynamicReleaseContext的Service.<br>
 */
public class DynamicReleaseProcessService extends Service {

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
        super.onCreate();
        LoggerFactory.getTraceLogger().debug("DynamicRelease",
                "DynamicReleaseProcessService.onCreate()");
        DynamicReleaseContext context = DynamicReleaseContext.getInstance(getApplicationContext());
        // Registered first and without conditions, so pending BUNDLE entities are replayed before
        // the reflective lookups run.
        context.registerDynamicReleaseProcessor(DynamicResourceBizType.BUNDLE.name(),
                new BundleProcessor(this.getApplicationContext()));
        try {
            // Needs a public constructor taking a Context. Any failure to load or construct the
            // class is caught and only logged, which leaves HOTPATCH unregistered.
            Class<?> clazz = Class.forName("com.alipay.android.phone.mobilecommon.dynamicrelease.processor.hotpatch.HotpatchProcessor");
            Constructor<?> constructor = clazz.getConstructor(Context.class);
            constructor.setAccessible(true);
            DynamicReleaseProcessor processor = (DynamicReleaseProcessor) constructor.newInstance(this.getApplicationContext());
            if(processor != null) {
                LoggerFactory.getTraceLogger().debug("DynamicRelease","register hotpatchProcessor");
                context.registerDynamicReleaseProcessor(DynamicResourceBizType.HOTPATCH.name(), processor);
            } else {
                LoggerFactory.getTraceLogger().debug("DynamicRelease","no hotpatchProcessor");
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("DynamicRelease","no hotpatchProcessor ", e);
        }
        try {
            // Obtains the CMD processor through ReflectUtil from the named class and method,
            // passing the application context. A null return or any Throwable leaves CMD
            // unregistered.
            DynamicReleaseProcessor cmdProcessor = (DynamicReleaseProcessor)ReflectUtil.invokeMethod("com.alipay.android.phone.mobilesdk.cmd.CmdProcessor","g", new Class[]{Context.class},new Object[]{this.getApplicationContext()});
            if(cmdProcessor != null ){
                LoggerFactory.getTraceLogger().debug("DynamicRelease","register cmdProcessor");
                context.registerDynamicReleaseProcessor(DynamicResourceBizType.CMD.name(),cmdProcessor);
            } else {
                LoggerFactory.getTraceLogger().debug("DynamicRelease","no cmdProcessor");
            }
        } catch (Throwable e){
            LoggerFactory.getTraceLogger().error("DynamicRelease","no cmdProcessor, " + e.getMessage());
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LoggerFactory.getTraceLogger().debug("DynamicRelease",
                "DynamicReleaseProcessService.onUnbind(intent=" + intent + ")");
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        DynamicReleaseContext context = DynamicReleaseContext.getInstance(getApplicationContext());
        LoggerFactory.getTraceLogger().debug("DynamicRelease",
                "DynamicReleaseProcessService.onBind(intent=" + intent + ")");
        // Every bind returns the same DynamicReleaseContext, so all clients share its processors
        // and pending queues.
        return context;
    }

    @Override
    public void onDestroy() {
        DynamicReleaseContext context = DynamicReleaseContext.getInstance(getApplicationContext());
        context.unregisterDynamicReleaseProcessor(DynamicResourceBizType.HOTPATCH.name());
        context.unregisterDynamicReleaseProcessor(DynamicResourceBizType.BUNDLE.name());
        context.unregisterDynamicReleaseProcessor(DynamicResourceBizType.CMD.name());
        LoggerFactory.getTraceLogger().debug("DynamicRelease",
                "DynamicReleaseProcessService.onDestroy()");
        super.onDestroy();
    }
}
