/*
 * Listens for Android connectivity broadcasts and passes them on to registered listeners, but only
 * when the network state has changed or there is no connection. The singleton registers itself for
 * the broadcast as soon as it is created. Each matching broadcast is queued as an
 * OnReceiverRunnable, which calls updateNetworkState to compare the active network with the last
 * recorded connected flag, type and subtype. Result 0 (no network or disconnected) and result 1
 * (connected with a new state) forward the original intent to every listener added through
 * addReceiver, while result 2 (same state as before) drops it. The recorded state is shared by all
 * broadcasts and is written only inside updateNetworkState.
 */
package com.alipay.mobile.common.transport.sys.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alipay.mobile.common.transport.utils.LogCatUtil;
import com.alipay.mobile.common.transport.utils.NetworkAsyncTaskExecutor;
import com.alipay.mobile.common.transport.utils.TransportEnvUtil;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收网络变更广播， 并向外广播  
 *  
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "base-component", Product =":android-phone-mobilesdk-transport")
public class ZRigorousNetworkConnReceiverBus extends BroadcastReceiver {
	private static ZRigorousNetworkConnReceiverBus instance;
	/**
	 * A value of -1 here, and null in connected, mean no state has been recorded yet, so the first
	 * broadcast counts as new.
	 */
	private int networkType = -1;
	private int networkSubtype = -1;
	private Boolean connected = null;
	/**
	 * Holds the listeners added by addReceiver; OnReceiverRunnable calls them in the order they
	 * were added.
	 */
	private List<BroadcastReceiver> receivers = null;
	private Context context = null;

	private ZRigorousNetworkConnReceiverBus(Context pContext) {
		receivers = new ArrayList<BroadcastReceiver>(2);
		context = pContext;
		connected = null;
		networkType = -1;
		networkSubtype = -1;
		// Registering in the constructor means that obtaining the instance is what starts the
		// listening.
		registerEvent();
	}

	/**
	 * Creates the instance lazily under the class lock and checks again inside it, so concurrent
	 * first calls create only one bus from TransportEnvUtil's context.
	 */
	public static ZRigorousNetworkConnReceiverBus getInstance() {
		if (instance != null) {
			return instance;
		}
		synchronized (ZRigorousNetworkConnReceiverBus.class) {
			if (instance != null) {
				return instance;
			}
			instance = new ZRigorousNetworkConnReceiverBus(TransportEnvUtil.getContext());
		}
		return instance;
	}

	/**
	 * 注册广播receiver
	 */
	public void registerEvent() {
		try {
			IntentFilter localIntentFilter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			// A registration failure is only logged, and the bus then receives no broadcasts.
			context.registerReceiver(this, localIntentFilter);
		} catch (Exception localException) {
			LogCatUtil.warn("ZRigorousNetworkConnReceiverBus", localException);
		}
	}

	/**
	 * 反注册broadcastreceiver
	 */
	public void unregisterEvent() {
		try {
			// Android throws if this receiver is not registered; the exception is logged and
			// ignored.
			context.unregisterReceiver(this);
			LogCatUtil.info("ZRigorousNetworkConnReceiverBus", "[unregisterEvent] Unregister finished.");
		} catch (Exception localException) {
			LogCatUtil.warn("ZRigorousNetworkConnReceiverBus", localException);
		}
	}

	/**
	 * 添加天网络变更的broadcastReceiver
	 * 
	 * @param broadcastReceiver
	 */
	public void addReceiver(BroadcastReceiver broadcastReceiver) {
		try {
			// Null listeners and listeners already present (by equals) are ignored, so each
			// listener is called once per forwarded broadcast.
			if (broadcastReceiver != null && !receivers.contains(broadcastReceiver)) {
				receivers.add(broadcastReceiver);
				LogCatUtil.info("ZRigorousNetworkConnReceiverBus", "[addReceiver] broadcastReceiver = " + broadcastReceiver.getClass().getName());
			}
		} catch (Throwable e) {
			LogCatUtil.warn("ZRigorousNetworkConnReceiverBus", "[addReceiver] exception = " + e.toString());
		}
	}

	/**
	 * 删除网络变更的broadcastReceiver
	 * 
	 * @param broadcastReceiver
	 */
	public void removeReceiver(BroadcastReceiver broadcastReceiver) {
		try {
			if (broadcastReceiver != null) {
				receivers.remove(broadcastReceiver);
				LogCatUtil.info("ZRigorousNetworkConnReceiverBus", "[removeReceiver] broadcastReceiver = " + broadcastReceiver.getClass().getName());
			}
		} catch (Throwable e) {
			LogCatUtil.warn("ZRigorousNetworkConnReceiverBus", "[removeReceiver] exception = " + e.toString());
		}
	}

	public void onReceive(Context context, Intent intent) {
		try {
		     if (intent == null){
		            return;
		        }
            LogCatUtil.info("monitor", "onReceive at: " + this.getClass().getName() + ", Intent: " + intent);
			if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				LogCatUtil.info("ZRigorousNetworkConnReceiverBus", "[onReceive] Illegal action = " + intent.getAction());
				return;
			}
			// The state check and the fan-out run in a task handed to
			// NetworkAsyncTaskExecutor.executeSerial rather than inside this callback.
			NetworkAsyncTaskExecutor.executeSerial(new OnReceiverRunnable(intent));
		} catch (Throwable e) {
			LogCatUtil.error("ZRigorousNetworkConnReceiverBus", "onReceive exception:", e);
		}
	}

	/**
	 * @param context
	 * @return 0: no network;  1: network changed; 2: no need on receive!
	 */
	private int updateNetworkState(Context context) {
		
		// Compares the active network with the recorded state, and records the new state whenever
		// it is not an exact repeat.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = null;
		try {
		    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		} catch (Throwable e){
		    LogCatUtil.warn("ZRigorousNetworkConnReceiverBus", "getActiveNetworkInfo exception. " + e.toString());
		}
		// When there is no active network the result is always 0, and connected becomes false
		// while type and subtype are left as they were. Repeated no-network broadcasts are
		// therefore all forwarded.
		if (activeNetworkInfo == null) {
			LogCatUtil.info("ZRigorousNetworkConnReceiverBus", "当前无网络!");
			connected = false;
			return 0;
		} else {
			boolean available = activeNetworkInfo.isAvailable();
			boolean connected_ = activeNetworkInfo.isConnected();
			int type = activeNetworkInfo.getType();
			int subType = activeNetworkInfo.getSubtype();
			String extra = activeNetworkInfo.getExtraInfo();

			// Example: the recorded state is connected=true, type 1, subtype 0. A broadcast with
			// the same three values returns 2 and is dropped, while a switch to type 0, subtype
			// 13, connected returns 1. The comparison is skipped until type, subtype and connected
			// have all been recorded.
			if (networkType != -1 && networkSubtype != -1 && connected != null) {
				if (this.connected.booleanValue() == connected_ && this.networkType == type && networkSubtype == subType) {
					LogCatUtil.info("ZRigorousNetworkConnReceiverBus", " Old contivity broadcast！");
					return 2;
				}
			} else {
				LogCatUtil.info("ZRigorousNetworkConnReceiverBus", " New contivity broadcast！");
			}

			this.connected = connected_;
			this.networkType = type;
			this.networkSubtype = subType;

			LogCatUtil.debug(
					"ZRigorousNetworkConnReceiverBus",
					" type=[" + type + "] subType=[" + subType + "]" + "  available=[" + available + "] " + "connected=[" + connected_ + "] " + "detailedState=[" + activeNetworkInfo.getDetailedState() + "] "
							+ "extraInfo=[" + extra + "]");
			LogCatUtil.debug("ZRigorousNetworkConnReceiverBus", " activeNetworkInfo hashcode=" + activeNetworkInfo.hashCode() + "  activeNetworkInfo = [" + activeNetworkInfo.toString() + "]\n\n\n");
			// A network that is present but disconnected, and that differs from the recorded
			// state, returns 0 and is still forwarded.
			if (connected_) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	@MpaasClassInfo(ExportJarName = "unknown", Level = "base-component", Product =":android-phone-mobilesdk-transport")
	class OnReceiverRunnable implements Runnable {
		private Intent intent;

		public OnReceiverRunnable(Intent pIntent) {
			super();
			intent = pIntent;
		}

		public void run() {
			try {
				// The action is checked again because the runnable accepts any intent it is given.
				if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
					return;
				}

				// 发出广播 
				int updateNetworkStateResult = updateNetworkState(TransportEnvUtil.getContext());
				// Only results 0 and 1 set this flag; result 2, an unchanged state, returns before
				// any listener is called.
				boolean needOnReceive = false;
				if (updateNetworkStateResult == 0) {
					LogCatUtil.debug("ZRigorousNetworkConnReceiverBus", "[OnReceiverRunnable] No network ");
					needOnReceive = true;
				} else if (updateNetworkStateResult == 1) {
					LogCatUtil.debug("ZRigorousNetworkConnReceiverBus", "[OnReceiverRunnable] Network changed.");
					needOnReceive = true;
				}

				if (!needOnReceive) {
					LogCatUtil.debug("ZRigorousNetworkConnReceiverBus", "[OnReceiverRunnable] No need on receive!");
					return;
				}
				// The size is read once before the loop. Listeners receive the original intent
				// together with the transport context, not the context the broadcast arrived with.
				int size = receivers.size();
				if (size > 0) {
					for (int index = 0; index < size; index++) {
						// Each listener's exception is caught, so one failing listener does not
						// stop delivery to the rest.
						try {
							BroadcastReceiver broadcastReceiver = receivers.get(index);
							if (broadcastReceiver == null) {
								return;
							}
							broadcastReceiver.onReceive(TransportEnvUtil.getContext(), intent);
						} catch (Throwable e) {
							LogCatUtil.warn("ZRigorousNetworkConnReceiverBus", "[OnReceiverRunnable] onReceive exception = " + e.toString());
						}
					}
				}
			} catch (Throwable e) {
				LogCatUtil.warn("ZRigorousNetworkConnReceiverBus", "[OnReceiverRunnable] Exception = " + e.toString());
			}
		}

	}
}
