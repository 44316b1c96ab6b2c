/*
 * Binds to a named service and returns its requester interface, making callers block until the
 * binding arrives. require creates a connection and starts bindService; onServiceConnected stores
 * the requester and calls notifyAll, waking threads blocked in doGetDynamicReleaseRequester, which
 * waits at most 30 seconds. getDynamicRequestProcessor retries once with a fresh connection and
 * logs when both attempts give null. release unbinds this connection.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.concurrent.TimeUnit;

/**
 * RequestSerivceConnection, 用以进行Requester远程服务的拉起和通信
 */
public class RequestServiceConnection implements ServiceConnection {

	private Context context;

	/** IDynamicReleaseRequester */
	private IDynamicReleaseRequester requester;

	private RequestServiceConnection(Context context) {
		this.context = context;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		LoggerFactory.getTraceLogger().debug("DynamicRelease", "onServiceConnected(resId=" + name + ", service=" + service + ")");

		requester = IDynamicReleaseRequester.Stub.asInterface(service);
		LoggerFactory.getTraceLogger().debug("DynamicRelease", "onServiceConnected(iDynamicRequestProcessor=" + requester + ")");

		// notifyAll must hold the same monitor that wait uses, here this connection object.
		synchronized (this) {
			notifyAll();
		}
		LoggerFactory.getTraceLogger().debug("DynamicRelease", "onServiceConnected() -> notifyAll()");
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		requester = null;
		// Disconnecting also wakes waiters, which then return null.
		synchronized (this) {
			notifyAll();
		}
		LoggerFactory.getTraceLogger().debug("DynamicRelease", "onServiceDisconnected(resId=" + name + ")");
	}

	/**
	 * 获取一个Requester
	 */
	public IDynamicReleaseRequester getDynamicRequestProcessor() {
		IDynamicReleaseRequester iDynamicRequestProcessor = doGetDynamicReleaseRequester();

		if (iDynamicRequestProcessor == null) {
			// retry by binding a new connection
			RequestServiceConnection retryServiceConnection = RequestServiceConnection.require(this.context);
			if (retryServiceConnection != null) {
				iDynamicRequestProcessor = retryServiceConnection.doGetDynamicReleaseRequester();
			}
		}

		if (iDynamicRequestProcessor == null) {
			DynamicReleaseBehaveLogger.writeExceptionLog("RequestProcessorNull", null, null);
		}

		return iDynamicRequestProcessor;
	}


	public IDynamicReleaseRequester doGetDynamicReleaseRequester() {
		if (requester == null) {
			synchronized (this) {
				// Checking again under the lock skips the wait when the requester arrived since
				// the first check.
				if (requester == null) {
					// limited wait, to make SURE;

					try {
						// One wait only: it ends on a notify or after 30000 ms, whichever comes
						// first, and the current value, possibly still null, is returned.
						wait(TimeUnit.SECONDS.toMillis(30));
					} catch (InterruptedException e) {
						LoggerFactory.getTraceLogger().error("DynamicRelease", e);
					}
				}
			}
		}
		return requester;
	}

	public static RequestServiceConnection require(Context context) {
		RequestServiceConnection connection = null;
		try {
			Intent serviceIntent = new Intent();
			serviceIntent.setClassName(context, "com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseRequestService");

			connection = new RequestServiceConnection(context);
			// bindResult is only logged; when binding fails the connection is still returned, and
			// a later getter waits the full timeout.
			boolean bindResult = context.bindService(serviceIntent, connection,
					Context.BIND_AUTO_CREATE);
			LoggerFactory.getTraceLogger().debug("DynamicRelease", "RequestServiceConnection.request() bind service: connection=" + connection + ", bindResult=" + bindResult);
		} catch (Throwable t) {
			// Any failure while building or binding makes require return null.
			DynamicReleaseBehaveLogger.writeExceptionLog("RequireConnection", t.getMessage(), t);
			connection = null;
		}

		return connection;
	}

	public void release() {
		try {
			LoggerFactory.getTraceLogger().debug("DynamicRelease", "RequestServiceConnection.release() unbind service: connection=" + this);
			// Failures while unbinding are logged as warnings and never reach the caller.
			context.unbindService(this);
		} catch (Throwable t) {
			LoggerFactory.getTraceLogger().warn("DynamicRelease", t);
		}
	}
}
