/*
 * Binds by class name to a service component in the caller's package and hands out its processor
 * interface once the binding completes. request starts the bind and records whether the platform
 * refused it. The framework later calls onServiceConnected, which stores the interface and wakes
 * any thread blocked in getDynamicReleaseProcessor. Each connection that request returns should
 * later be passed to release to unbind it.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.process;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * 封装到 DynamicReleaseProcessService 服务的连接并实现绑定服务的 ServiceConnection。
 *
 */
public class ProcessServiceConnection implements ServiceConnection {

    /**
     * 已创建的连接计数，用于生成每个连接的自增 id，便于在日志中区分不同的服务连接。
     */
    private static int instanceCount = 0;

    /**
     * 服务连接后返回的处理器接口。
     */
    private IDynamicReleaseProcessor processor;

    /**
     * 绑定服务是否失败，失败时不会有连接回调。
     */
    private volatile boolean bindFailed;
    
    /**
     * 本连接的 id，主要用于日志中使用。
     */
    private final int connectionId = ++instanceCount;
    
    ProcessServiceConnection() {}

    @Override
    public void onServiceConnected(ComponentName resId, IBinder service) {
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "onServiceConnected(resId=" + resId + ", service="
                + service + ")");
        // Yields the local Stub if the service runs in this process, otherwise a Proxy.
        processor = IDynamicReleaseProcessor.Stub.asInterface(service);
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "onServiceConnected(mIDynamicReleaseApplyService="
                + processor + ")");
        // notifyAll requires the monitor to be held, and it wakes every thread waiting in
        // getDynamicReleaseProcessor.
        synchronized (this) {
            this.notifyAll();
        }
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "onServiceConnected() -> notifyAll()");
    }

    @Override
    public void onServiceDisconnected(ComponentName resId) {
        // After a disconnect, later callers of getDynamicReleaseProcessor block again until the
        // framework reconnects.
        processor = null;
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "onServiceDisconnected(resId=" + resId + ")");
    }
    
    /**
     * 获取处理器接口，若服务尚未连接则等待连接完成
     */
    public IDynamicReleaseProcessor getDynamicReleaseProcessor() {
        if (processor == null) {
            synchronized (this) {
                // The processor is checked again under the lock because notifyAll only wakes
                // threads that are already waiting, so a connect that lands just before the lock
                // is taken must not be missed. A refused bind never calls back, so in that case
                // the method does not wait.
                if (processor == null && !bindFailed) {
                    try {
                        // Waits with no timeout. On an interrupt it logs and falls through,
                        // returning whatever processor holds, which may be null.
                        this.wait();
                    } catch (InterruptedException e) {
                        LoggerFactory.getTraceLogger().error("DynamicRelease", e);
                    }
                }
            }
        }
        return processor;
    }
    
    /**
     * 请求一个 DynamicReleaseProcessService 服务的连接并绑定到对应的服务。需要在适当的地方调用 release。
     */
    public static ProcessServiceConnection request(Context context) {
        final Intent intent = new Intent();
        intent.setClassName(context, "com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseProcessService");
        final ProcessServiceConnection connection = new ProcessServiceConnection();
        final boolean bindResult = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // Set after bindService returns. getDynamicReleaseProcessor reads it to skip waiting when
        // the bind was refused.
        connection.bindFailed = !bindResult;
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "ProcessServiceConnection.request() bind service: connection="
                + connection + ", bindResult=" + bindResult);
        return connection;
    }
    
    /**
     * 解除对服务的绑定
     */
    public static void release(final Context context, final ProcessServiceConnection connection) {
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "ProcessServiceConnection.release() unbind service: connection=" + connection);
        if (connection != null) {
            // unbindService must receive the same instance that was bound; a null connection is
            // only logged.
            context.unbindService(connection);
        }
    }
    
    @Override
    public String toString() {
        return "ProcessServiceConnection(" + connectionId + ")";
    }
}
