/*
 * Handles debug broadcasts for the description maps. It registers itself at construction for an
 * update and a verify action, and only senders holding the DUMP permission can deliver them. Each
 * intent is stored and then handled on the background executor through run. An update swaps
 * bundles through QuinoxAgent and refreshes descriptions. A verify loads the lazy bundles, logs
 * every description map, warns about bundles whose laziness disagrees with their descriptions, and
 * tries to load each described class. init must supply all four maps before a verify broadcast
 * arrives, because the verify loops dereference them without null checks.
 */
package com.alipay.mobile.core.impl;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alipay.mobile.framework.DescriptionManager;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroDescription;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.msg.BroadcastReceiverDescription;
import com.alipay.mobile.framework.pipeline.ValveDescription;
import com.alipay.mobile.framework.service.ServiceDescription;
import com.alipay.mobile.quinox.api.QuinoxAgent;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * description debugger
 */
public class DescriptionDebugger extends BroadcastReceiver implements Runnable {
	
    private static final String TAG = DescriptionDebugger.class.getSimpleName();

	private Context context;
	
	/**
	 * Only the most recent intent is kept, so a second broadcast that arrives before run executes
	 * replaces the first one.
	 */
	private Intent receivedIntent;
	
	/**
	 * This map and the three below are keyed by bundle name and are the caller's own map objects,
	 * assigned by reference in init.
	 */
	private Map<String /* bundle */, Map<String /* name */, ApplicationDescription>> applicationDescriptions;

	private Map<String /* bundle */, Map<String /* name */, ServiceDescription>> serviceDescriptions;

	private Map<String /* bundle */, List<BroadcastReceiverDescription>> receiverDescriptions;
	
	private Map<String /* bundle */, List<ValveDescription>> valveDescriptions;
	
	public DescriptionDebugger(Context context) {
		this.context = context;
		IntentFilter filter = new IntentFilter();
	    filter.addAction("com.alipay.mobile.framework.desc.verify");
	    filter.addAction("com.alipay.mobile.framework.desc.update");
		// A null scheduler makes onReceive run on the main thread of the process.
		this.context.registerReceiver(this, filter, Manifest.permission.DUMP, null);
	}
	
	public void init(Map<String, Map<String, ApplicationDescription>> applicationDescriptions,
						Map<String, Map<String, ServiceDescription>> serviceDescriptions,
						Map<String, List<BroadcastReceiverDescription>> receiverDescriptions,
						Map<String, List<ValveDescription>> valveDescriptions) {
		this.applicationDescriptions = applicationDescriptions;
		this.serviceDescriptions = serviceDescriptions;
		this.receiverDescriptions = receiverDescriptions;
		this.valveDescriptions = valveDescriptions;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		receivedIntent = intent;
		// Hands this object to the executor so that bundle updates and class loading run off the
		// thread that delivers broadcasts.
		AsyncTaskExecutor.getInstance().execute(this, TAG);
	}	

	@Override
	public void run() {
        // Actions other than the two registered ones are silently ignored.
        String action = receivedIntent.getAction();
        if ("com.alipay.mobile.framework.desc.update".equals(action)) {
        	handleUpdate(receivedIntent);
        } else if ("com.alipay.mobile.framework.desc.verify".equals(action)) {
        	verifyDescriptions();
        }
	}

	private static void handleUpdate(Intent intent) {
		TraceLogger.w(TAG, "update");
		// An absent "add" extra defaults to an empty string, so each list always holds exactly one
		// element. For example, with no extras given, the lists become [""] and [""].
		String addStr = intent.getExtras().getString("add", "");
		List<String> addBundleNames= new ArrayList<String>();
		addBundleNames.add(addStr);
		
		String removeStr = intent.getExtras().getString("remove", "");
		List<String> removeBundleNames= new ArrayList<String>();
		removeBundleNames.add(removeStr);
		
		Set<String> addedBundleNames = new HashSet<String>();
		try {
			// updateBundles fills addedBundleNames, and both that set and its boolean result are
			// passed on to DescriptionManager. Any Throwable from either call is logged and
			// swallowed.
			boolean effective = QuinoxAgent.getInstance().updateBundles(addBundleNames, removeBundleNames, addedBundleNames);
			DescriptionManager.getInstance().updateDescriptionsFromMetaInfoCfg(removeBundleNames, addedBundleNames, effective);
			TraceLogger.i(TAG, "updateBundles:" + addBundleNames + ",effective=" + effective);
		} catch (Throwable e) {
			TraceLogger.e(TAG, "updateBundles fail", e);
		}
	}
	
	private void verifyDescriptions() {
		TraceLogger.w(TAG, "verify");	
		Map<String, Set<String>> lazybundlesMap = LauncherApplicationAgent.getInstance().getLazyBundles();

		// Loads every lazy bundle first, before any logging or class checks.
		if (lazybundlesMap != null) {
			Set<String> bundleNameSet = lazybundlesMap.keySet();
			for (String bundleName : bundleNameSet) {
				LauncherApplicationAgent.getInstance().getBundleContext().loadBundle(bundleName);
			}
		}
			
		for (String bundleName : applicationDescriptions.keySet()) {
			TraceLogger.i(TAG, "====" + bundleName);
			TraceLogger.v(TAG, "===>" + applicationDescriptions.get(bundleName));
		}

		for (String bundleName : serviceDescriptions.keySet()) {
			TraceLogger.i(TAG, "====" + bundleName);
			TraceLogger.v(TAG, "===>" + serviceDescriptions.get(bundleName));
		}

		for (String bundleName : receiverDescriptions.keySet()) {
			TraceLogger.i(TAG, "====" + bundleName);
			TraceLogger.v(TAG, "===>" + receiverDescriptions.get(bundleName));
		}
		
		for (String bundleName : valveDescriptions.keySet()) {
			TraceLogger.i(TAG, "====" + bundleName);
			TraceLogger.v(TAG, "===>" + valveDescriptions.get(bundleName));
		}

		// Warns about each lazy bundle that has a valve, a receiver, or any service whose isLazy()
		// is false. Application descriptions are not checked here.
		if (lazybundlesMap != null) {
			Set<String> bundleNameSet = lazybundlesMap.keySet();

			for (String bundleName : bundleNameSet) {
				List<ValveDescription> valveDescriptionList = valveDescriptions
						.get(bundleName);
				if (valveDescriptionList != null) {
					for (ValveDescription valveDescription : valveDescriptionList) {
						TraceLogger.w(TAG, "bundle containing ValveDescription can't be lazy, bundle=" 
												+ bundleName + ", class=" + valveDescription.getClassName());
					}
				}
				List<BroadcastReceiverDescription> receiverDescriptionList = receiverDescriptions
						.get(bundleName);
				if (receiverDescriptionList != null) {
					for (BroadcastReceiverDescription receiverDescription : receiverDescriptionList) {
						TraceLogger.w(TAG, "bundle containing BroadcastReceiverDescription can't be lazy, bundle=" 
								+ bundleName + ", class=" + receiverDescription.getClassName());
					}
				}
				Map<String, ServiceDescription> serviceDescriptionMap = serviceDescriptions
						.get(bundleName);
				if (serviceDescriptionMap != null && serviceDescriptionMap.values() != null) {
					for (ServiceDescription serviceDescription : serviceDescriptionMap.values()) {
						if (!serviceDescription.isLazy()) {
							TraceLogger.w(TAG, "bundle containing active ServiceDescription can't be lazy, bundle=" 
									+ bundleName + ", class=" + serviceDescription.getClassName());
						}
					}
				}
			}
		}

		// Collects every bundle named in any of the four maps and removes the lazy ones, leaving
		// the eagerly loaded bundles.
		Set<String> unLazyBundleNames = new HashSet<String>();
		unLazyBundleNames.addAll(applicationDescriptions.keySet());
		unLazyBundleNames.addAll(serviceDescriptions.keySet());
		unLazyBundleNames.addAll(receiverDescriptions.keySet());
		unLazyBundleNames.addAll(valveDescriptions.keySet());

		if (lazybundlesMap != null) {
			unLazyBundleNames.removeAll(lazybundlesMap.keySet());
		}
		//normal bundles only
		for (String bundleName : unLazyBundleNames) {
			boolean hasUnLazyService = false;
			Map<String, ServiceDescription> sds = serviceDescriptions.get(bundleName);
			if (sds != null && sds.values() != null) {
				for (ServiceDescription sd : sds.values()) {
					if (!sd.isLazy()) {
						hasUnLazyService = true;
						break;
					}
				}
			}
			// Application descriptions do not count as active. For example, a non-lazy bundle with
			// only application entries and lazy services has no receiver or valve list and no
			// eager service, so it is reported as able to be lazy.
			if (receiverDescriptions.get(bundleName) == null 
					&& valveDescriptions.get(bundleName) == null 
					&& !hasUnLazyService) {
				TraceLogger.w(TAG, "bundle containing no active description can be lazy, bundle=" + bundleName);
			}
		}
		
		// Checks classes for all four description kinds, lazy bundles included, which were loaded
		// at the start of this method.
		for (String bundleName : applicationDescriptions.keySet()) {
			Map<String, ApplicationDescription> cmap = applicationDescriptions.get(bundleName);
			if (cmap != null) {
				verifyDescriptionClasses(bundleName, cmap.values());
			}
		}

		for (String bundleName : serviceDescriptions.keySet()) {
			Map<String, ServiceDescription> cmap = serviceDescriptions.get(bundleName);
			if (cmap != null) {
				verifyDescriptionClasses(bundleName, cmap.values());
			}
		}
		
		for (String bundleName : valveDescriptions.keySet()) {
			verifyDescriptionClasses(bundleName, valveDescriptions.get(bundleName));
		}
		
		for (String bundleName : receiverDescriptions.keySet()) {
			verifyDescriptionClasses(bundleName, receiverDescriptions.get(bundleName));
		}
	}
	
	/**
	 * Each description is checked on its own, so one failure is logged and the loop goes on. If
	 * ensureClassLoader could not set a loader, getClassLoader() returns null, and the resulting
	 * NullPointerException is caught here and logged as a verify failure.
	 */
	private static void verifyDescriptionClasses(String bundleName, Collection<? extends MicroDescription> collection) {
		if (collection != null) {
			for (MicroDescription md : collection) {
				try {
					ensureClassLoader(md, bundleName);
					md.getClassLoader().loadClass(md.getClassName());
				} catch (Exception e) {
					TraceLogger.e(TAG, bundleName + ":verify fail, description not found for:" + md.getClassName());
				}
			}
		}
	}
	
	/**
	 * Acts only when the description has no loader yet. It looks the loader up by bundle name, and
	 * if none is found it logs the problem and leaves the description unchanged.
	 */
	private static void ensureClassLoader(MicroDescription md, String bundleName) {
		if (md != null && md.getClassLoader() == null) {
			try {
				ClassLoader classLoader = QuinoxAgent.getInstance()
						.findClassLoaderByBundleName(bundleName);
				if (classLoader != null) {
					md.setClassLoader(classLoader);
				} else {
					TraceLogger.e(TAG, "classloader not found for:" + bundleName);	
				}
			} catch (Exception e) {
				TraceLogger.e(TAG, e);
			}
		}
	}
}
