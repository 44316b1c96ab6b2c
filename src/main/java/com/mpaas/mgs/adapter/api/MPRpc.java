/*
 * Provides static entry points for getting RPC proxies, adding interceptors keyed by annotation
 * type, and reading a proxy's invoke context, each delegated to one of two backends. After setup
 * has run, calls go to an MpaasRpcServiceImpl built from the Application. Before that, they go to
 * an RpcService looked up lazily through the launcher agent's micro-application context. Every
 * public call first runs mobileGwPv, which writes a "mgs_client_pv" behavior log at most once per
 * 24 hours of wall-clock time.
 */
package com.mpaas.mgs.adapter.api;

import android.app.Application;

import com.alipay.mobile.common.logging.api.BizType;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.rpc.RpcInterceptor;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.MpaasRpcService;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.impl.MpaasRpcServiceImpl;
import com.alipay.mobile.monitor.api.ClientMonitor;

import java.lang.annotation.Annotation;

public class MPRpc {

    /**
     * Created only in setup and read only while useMpaasRpcService is true, so it is set whenever
     * it is used.
     */
    private static MpaasRpcService mpaasRpcService;
    /**
     * Stays false until setup runs, and selects the backend for every public method.
     */
    private static boolean useMpaasRpcService;

    /**
     * Cached lookup result; it stays null if the lookup throws, and getRpcService then returns
     * null to its caller.
     */
    private static RpcService rpcService;
    /**
     * Wall-clock millis of the last pv log attempt; the starting 0 makes the first call log.
     */
    private static long sLastTs = 0;

    public static <T> T getRpcProxy(Class<T> clazz) {
        mobileGwPv();
        return useMpaasRpcService ? mpaasRpcService.getRpcProxy(clazz) : getRpcService().getRpcProxy(clazz);
    }

    public static void addRpcInterceptor(Class<? extends Annotation> clazz, RpcInterceptor rpcInterceptor) {
        mobileGwPv();
        if(useMpaasRpcService) {
            mpaasRpcService.addRpcInterceptor(clazz, rpcInterceptor);
        } else {
            getRpcService().addRpcInterceptor(clazz, rpcInterceptor);
        }
    }

    public static RpcInvokeContext getRpcInvokeContext(Object rpcProxy) {
        mobileGwPv();
        return useMpaasRpcService ? mpaasRpcService.getRpcInvokeContext(rpcProxy) : getRpcService().getRpcInvokeContext(rpcProxy);
    }

    /**
     * Looks the service up only while the cache is null, so a failed lookup is tried again on the
     * next call.
     */
    private static RpcService getRpcService() {
        // Public callers have already run mobileGwPv, so this second call finds sLastTs fresh and
        // does nothing.
        mobileGwPv();
        try {
            if (rpcService == null) {
                rpcService = (RpcService)LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                        .findServiceByInterface(RpcService.class.getName());
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }
        return rpcService;
    }

    private static void mobileGwPv() {
        // 24*3600*1000 is 86,400,000 ms and fits in an int; with sLastTs at 0 the difference is
        // the current epoch time, far above that, so the first call logs.
        if(System.currentTimeMillis() - sLastTs > 24*3600*1000) {
            try {
                LoggerFactory.getMpaasLogger().behavior("mgs_client_pv", BizType.RPC);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Set in finally, so a failed log attempt also waits a full day before the next
                // try.
                sLastTs = System.currentTimeMillis();
            }
        }
    }

    /**
     * Initializes logging and the client monitor before creating the service, then switches all
     * later calls to it; calling this again replaces the service instance.
     */
    public static void setup(Application application) {
        LoggerFactory.initQuinoxless(application);
        ClientMonitor.createInstance(application);
        mpaasRpcService = new MpaasRpcServiceImpl(application);
        useMpaasRpcService = true;
    }
}
