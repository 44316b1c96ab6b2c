/*
 * Builds and caches Android Resources objects for bundles. Each Resources object is an
 * AssetManager filled with the host APK and bundle files through a reflective addAssetPath call,
 * then wrapped in BundleResources. getResourcesByBundle picks a path: in a lite process or
 * streamline mode it returns the host resources. Otherwise it walks the bundle's dependency
 * closure and either reuses the host resources, when no package id 27 is involved, or builds a
 * dedicated object. mCachedResources holds results under the bundle name, with the host under
 * APPLICATION_RESOURCES, and mExtDependNamesMap holds the extra dependency names each cached entry
 * was built with; a change in those names evicts the entry. clearCachedBundleResources recomputes
 * the streamline flag and empties the cache so that later calls rebuild.
 */
package com.alipay.mobile.quinox.resources;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.webkit.CookieManager;

import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mobile.quinox.bundle.Bundle;
import com.alipay.mobile.quinox.bundle.BundleManager;
import com.alipay.mobile.quinox.bundle.BundleResMerger;
import com.alipay.mobile.quinox.bundle.bytedata.BundleDescriptor;
import com.alipay.mobile.quinox.log.Log;
import com.alipay.mobile.quinox.startup.UpgradeHelper;
import com.alipay.mobile.quinox.utils.DiskUtil;
import com.alipay.mobile.quinox.utils.LiteProcessInfo;
import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.SharedPreferenceUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipFile;

import lombok.SneakyThrows;

public class ResourcesManagerImpl implements ResourcesManager {

	public static final String TAG = "BundleResources";
	/**
	 * Cache key for the host Resources, and the name given to the dummy host descriptor in
	 * createHostResources, which createResources uses to detect a host build.
	 */
	public static final String APPLICATION_RESOURCES = "application_resources";

	private LauncherApplication mContext;
	private final BundleManager mBundleManager;

	private BundleResourcesHelper mBundleResourcesHelper = BundleResourcesHelper.getInstance();

	/** K=bundleName */
	private final Map<String, Resources> mCachedResources = new ConcurrentHashMap<String, Resources>();
	/** K=bundleName */
	private final Map<String, Set<String>> mExtDependNamesMap = new ConcurrentHashMap<String, Set<String>>();

	/**
	 * Per bundle name, the locations whose file existence was already checked in createResources;
	 * a location found here is not checked again and is treated as existing. Plain HashMap,
	 * reached only from createResources, which its callers run under the monitor of this object.
	 */
	private final HashMap<String, HashSet<String>> mCheckedBundles = new HashMap<String, HashSet<String>>();

	/** true when every bundle with resources (except the host) has its own package id */
	private volatile boolean mStreamlineResources = false;

	/**
	 * Streamline mode is computed from the bundles the bundle manager iterates at construction
	 * time; it is computed again only in clearCachedBundleResources.
	 */
	public ResourcesManagerImpl(LauncherApplication context, BundleManager bundleManager) {
        mContext = context;
		mBundleManager = bundleManager;
        computeWhetherStreamlineMode();
	}

    /**
     * Sets the flag to true when no two resource-carrying bundles share a package id, ignoring id
     * 127. Example: ids 27, 28, 28 stop at the second 28 and give false; ids 27, 28, 127, 127 give
     * true. If iteration throws, the flag keeps its previous value, which is false before the
     * first success.
     */
    private void computeWhetherStreamlineMode() {
        try {
            boolean allUnique = true;
            Iterator<Bundle> it = mBundleManager.iterateBundles();
            Set<Integer> integers = new HashSet<Integer>();
            while (it.hasNext()) {
                Bundle bundle = it.next();
                if (!bundle.containRes()) {
                    continue;
                }
                Integer integer = bundle.getPackageId();
                // The host descriptor uses 127, so any number of bundles with 127 never count as
                // duplicates.
                if (127 == integer) {
                    continue;
                }
                if (integers.contains(integer)) {
                    allUnique = false;
                    break;
                } else {
                    integers.add(integer);
                }
            }
            mStreamlineResources = allUnique;
        } catch (Throwable e) {
            TraceLogger.w(TAG, e);
        }
    }

	/**
	 * Collects the transitive closure into shallowDepends, including current itself. For the root,
	 * the merged names from the caller are followed; for every other bundle, only its own
	 * getDependNames. Names that are empty, contain "-quinox", or are unknown to the bundle
	 * manager are skipped. The membership check stops cycles and repeat visits.
	 */
	private void depthFirstSearch(Set<Bundle> shallowDepends, Bundle current, Set<String> currentDependNames) {
		shallowDepends.add(current);
		if (null != currentDependNames && !currentDependNames.isEmpty()) {
			for (String dependName : currentDependNames) {
				if (dependName == null || dependName.length() == 0 || dependName.contains("-quinox")) {
					continue;
				}
                Bundle _bundle = mBundleManager.getBundleByName(dependName);
				if (_bundle == null) {
					continue;
				}
				if (shallowDepends.contains(_bundle)) {
					continue;
				}
				Set<String> _dependNames = _bundle.getDependNames();
				depthFirstSearch(shallowDepends, _bundle, _dependNames);
			}
		}
	}

	/**
	 * Returns null when both inputs are empty or null, otherwise a new set with their union, so
	 * neither input is changed. Example: fromFile {a, b} and fromExt [b, c] give {a, b, c}.
	 */
	private Set<String> mergeDependNames(Set<String> fromFile, String[] fromExt) {
		Set<String> _dependNames = null;
		if ((null == fromFile || fromFile.isEmpty()) && (null == fromExt || fromExt.length <= 0)) {
			//ignore
		} else if ((null == fromFile || fromFile.isEmpty()) || (null == fromExt || fromExt.length <= 0)) {
			if (null == fromFile || fromFile.isEmpty()) {
				_dependNames = new HashSet<String>(fromExt.length);
				for (String temp : fromExt) {
					_dependNames.add(temp);
				}
			} else {
				_dependNames = new HashSet<String>(fromFile.size());
				_dependNames.addAll(fromFile);
			}
		} else {
			_dependNames = new HashSet<String>(fromFile.size() + fromExt.length);
			_dependNames.addAll(fromFile);
			for (String temp : fromExt) {
				_dependNames.add(temp);
			}
		}
		return _dependNames;
	}

	/**
	 * The extra names apply only to the root bundle's first level; each dependency then
	 * contributes its own declared names. The "merged-slink-bundles-res" bundle is added whenever
	 * it is registered. The result is null only when bundle is null and that bundle is absent.
	 */
	private Set<Bundle> getShallowDepends(Bundle bundle, String... extDependNames) {
		Set<Bundle> shallowDepends = null;

		if (null != bundle) {
			Set<String> dependNames = bundle.getDependNames();
			Set<String> mergedDependNames = mergeDependNames(dependNames, extDependNames);
			shallowDepends = new HashSet<Bundle>();
			depthFirstSearch(shallowDepends, bundle, mergedDependNames);
		} else {
			Log.w(TAG, "getShallowDepends: (bundle==null)");
		}
		Bundle mergeResBundle = mBundleManager.getBundleByName("merged-slink-bundles-res");
		if (null != mergeResBundle) {
			if (null == shallowDepends) {
				shallowDepends = new HashSet<Bundle>();
			}
			shallowDepends.add(mergeResBundle);
		}
		return shallowDepends;
	}

	@Override
	public Resources getResourcesByBundle(Bundle bundle, String... extDependNames) {
        Resources retRes = null;
        if (LiteProcessInfo.getInstance(mContext).isCurrentProcessALiteProcess()) {
            retRes = getHostResources();
        } else if (mStreamlineResources) {
			/** only the host version... return the exactly host resources! */
			TraceLogger.i(TAG, "Streamline Mode");
            retRes = getHostResources();
        } else {
            String key = bundle.getName();
            synchronized (this) {
                if (null != extDependNames && extDependNames.length > 0) {
                    Set<String> newSet = new HashSet<String>(Arrays.asList(extDependNames));
                    if (mCachedResources.containsKey(key)) {
                        Set<String> oldSet = mExtDependNamesMap.get(key);
                        if (null == oldSet || oldSet.size() != newSet.size() || !oldSet.containsAll(newSet)) {
                            mExtDependNamesMap.put(key, newSet);
                            mCachedResources.remove(key);
                        }
                    } else {
                        mExtDependNamesMap.put(key, newSet);
                    }
                }
                retRes = mCachedResources.get(key);
            }
            // Cache miss. The bundle manager cache is cleared before the dependency walk so that
            // lookups reflect its current state.
            if (null == retRes) {
                mBundleManager.clearCache();
                Set<Bundle> _depends = getShallowDepends(bundle, extDependNames);
                // A subset means neither the bundle nor any bundle in its closure has package id
                // 27. In that case, the host resources already cover everything the bundle needs.
                boolean returnSubset = bundle.getPackageId() != 27;
                for (Bundle bundle1 : _depends) {
                    if (bundle1.getPackageId() == 27) {
                        returnSubset = false;
                        break;
                    }
                }
                if (returnSubset) {
                    // Defaults to true, so the host object is stored under this bundle's key.
                    // Several keys can then share one Resources instance.
                    boolean resource_return_subset = SharedPreferenceUtil.getInstance().getDefaultSharedPreference(mContext).getBoolean("resource_return_subset", true);
                    if (resource_return_subset) {
                        TraceLogger.i(TAG, "get resource for:" + key + ", but it is a subset of host resource.");
                        retRes = getHostResources();
                        synchronized (this) {
                            mCachedResources.put(key, retRes);
                        }
                    } else {
                        TraceLogger.i(TAG, "resource return subset for:" + key + ", but config say we can not do it.");
                        // The miss was seen outside the lock, so the cache is checked again here
                        // before building. This stops two threads from both creating resources for
                        // the same key.
                        synchronized (this) {
                            retRes = mCachedResources.get(key);
                            if (null == retRes) {
                                retRes = createResources(bundle, _depends);
                            }
                        }
                    }
                } else {
                    // When id 27 is involved, the build uses the closure plus every bundle whose
                    // id is not 27. Bundles with id 27 enter only through the closure itself.
                    List<Bundle> allBundles = new ArrayList<Bundle>();
                    for (Bundle b : mBundleManager.getBundles()) {
                        if (b.getPackageId() != 27) {
                            allBundles.add(b);
                        }
                    }
                    _depends.addAll(allBundles);
                    synchronized (this) {
                        retRes = mCachedResources.get(key);
                        if (null == retRes) {
                            retRes = createResources(bundle, _depends);
                        }
                    }
                }
                // The locale is applied only to objects obtained on a miss, including the shared
                // host object on the subset path; cache hits are returned as they are.
                LauncherApplication.getInstance().setLocaleToResources(retRes);
            }
        }
		return retRes;
	}

	public Map<String, Resources> getCacheResources() {
		return mCachedResources;
	}

	/**
	 * Every bundle path handed to addAssetPath in createResources passes through here. It returns
	 * the given location unchanged.
	 */
	public String getBundleResourceLocation(String bundleName, String originBundleResLocation) {
		return originBundleResLocation;
	}

	@Override
	public Resources getHostResources() {
		// Double-checked creation. When the host needs processing, the CookieManager class monitor
		// is taken before this object's monitor, and any other code that takes both monitors must
		// use the same order. createResources itself stores the result under
		// APPLICATION_RESOURCES.
		Resources retRes = mCachedResources.get(APPLICATION_RESOURCES);
		if (null == retRes) {
            if (LauncherApplication.getInstance().needProcessHostResources()) {
				synchronized (CookieManager.class) {
					synchronized (this) {
						retRes = mCachedResources.get(APPLICATION_RESOURCES);
						if (null == retRes) {
                            retRes = createHostResources(true);
						}
					}
				}
			} else {
				synchronized (this) {
					retRes = mCachedResources.get(APPLICATION_RESOURCES);
					if (null == retRes) {
                        retRes = createHostResources(false);
					}
				}
			}
		}
		return retRes;
	}

    /**
     * Describes the host APK as a dummy bundle with package id 127 and passes every registered
     * bundle as a dependency; createResources then filters them for the host build. Any failure is
     * logged and rethrown unchecked, so no host Resources is cached.
     */
    private Resources createHostResources(boolean needProcessHostResources) {
		mBundleManager.clearCache();
		try {
			String hostResPackageLocation = mContext.getApplicationInfo().sourceDir;
            BundleDescriptor dummy = new BundleDescriptor();
            dummy.setName(APPLICATION_RESOURCES);
            dummy.setVersion(UpgradeHelper.getInstance(mContext).getProductVersion());
            dummy.setLocation(hostResPackageLocation);
            dummy.setPackageId(127);

			TraceLogger.d(TAG, "apkSourceDir: " + hostResPackageLocation);
			Set<Bundle> bundles = new HashSet<Bundle>(mBundleManager.getBundles());
			Resources retRes = createResources(new Bundle(dummy), bundles);
            LauncherApplication.getInstance().onHostResourcesCreated(retRes, needProcessHostResources);
            return retRes;
		} catch (Throwable t) {
			TraceLogger.w(TAG, t);
			throw new RuntimeException(t);
		}
	}

    private Resources createResources(Bundle bundle, Collection<Bundle> _depends) {
        return createResources(bundle, _depends, false);
    }

    @SneakyThrows
    private Resources createResources(Bundle bundle, Collection<Bundle> _depends, boolean checkArsc) {
        boolean useOriginAssets = false;
        AssetManager assetManager = null;
        String key = bundle.getName();
        boolean isAppRes = TextUtils.equals(APPLICATION_RESOURCES, key);
        // On API 21 and later, a host build may reuse the existing AssetManager when the
        // preference allows it. Reuse happens only when the application's AssetManager is the very
        // instance behind the old resources; otherwise a fresh AssetManager is created
        // reflectively.
        if (isAppRes && Build.VERSION.SDK_INT >= 21) {
            useOriginAssets = SharedPreferenceUtil.getInstance().getDefaultSharedPreference(LauncherApplication.getInstance()).getBoolean("quinox_use_origin_assets", false);
        }
        if (isAppRes && useOriginAssets) {
            Log.i(TAG, "config say we can use origin assets when create HostResources");
            Resources oldRes = LauncherApplication.getInstance().getOldResources();
            AssetManager oldAssets = oldRes == null ? null : oldRes.getAssets();
            AssetManager appAssets = LauncherApplication.getInstance().getAssets();
            if (oldAssets != null && appAssets == oldAssets) {
                assetManager = oldAssets;
                Log.i(TAG, "use origin assets when create HostResources");
            } else {
                Log.w(TAG, "we can't use origin assets when create HostResources, originResources:" + oldRes + " originAssets:" + oldAssets + " appAssets:" + appAssets);
                assetManager = (AssetManager) AssetManager.class.newInstance();
                useOriginAssets = false;
            }
        } else {
            assetManager = (AssetManager) AssetManager.class.newInstance();
        }

        // addAssetPath returns an int cookie, with 0 meaning the path was not added. Each success
        // is recorded as a pair of package id and cookie for BundleResources.
        Method addAssetPathMethod = ReflectUtil.getMethod(AssetManager.class, "addAssetPath", new Class[]{String.class});
        List<String> badCookies = new ArrayList<String>();
		List<Pair<Integer, Integer>> cookies = new ArrayList<Pair<Integer, Integer>>();

        Object o = null;
        // A reused AssetManager already holds the host APK, so the APK and the extra Chrome
        // resources are added only to a fresh one. A zero cookie for the APK goes into badCookies.
        if (!useOriginAssets) {
            int addAssetPathIntCookie = -1;
            o = addAssetPathMethod.invoke(assetManager, mContext.getApplicationInfo().sourceDir);
            if (o instanceof Integer) {
                addAssetPathIntCookie = (Integer) o;
                Pair<Integer, Integer> cookie = new Pair<Integer, Integer>(127, addAssetPathIntCookie);
                if (addAssetPathIntCookie != 0) {
                    cookies.add(cookie);
                } else {
                    badCookies.add("" + 127);
                }
            }
            mBundleResourcesHelper.addChromeResources(mContext, "BundleResources(" + bundle.getName() + ")", assetManager, addAssetPathMethod);
        }

		String resourceVerbose = "";
        boolean needCopyBundleFile = false;
        boolean addDiskSpaceLog = false;
		List<Integer> packageIDs = new ArrayList<Integer>();
        // Package id 127 is always the first entry, whether or not the host path was added.
        packageIDs.add(127);

        if (_depends != null && !_depends.isEmpty()) {
            List<Bundle> depends = new ArrayList<Bundle>(_depends.size());
            depends.addAll(_depends);
            Set<Bundle> appendToDepends = null;
            // resolveBundle may return a different Bundle object for an entry. Those are collected
            // separately and appended after the loop, so the list is not changed while it is being
            // iterated.
            for (Bundle dummyBundle : depends) {
                Bundle realBundle = mBundleManager.resolveBundle(dummyBundle);
                if (realBundle != null && !depends.contains(realBundle)) {
                    if (appendToDepends == null) {
                        appendToDepends = new HashSet<Bundle>();
                    }
                    appendToDepends.add(realBundle);
                }
            }
            if (appendToDepends != null) {
                depends.addAll(appendToDepends);
            }
            // Sorting fixes the order of addAssetPath calls and therefore the order of cookies.
            Collections.sort(depends, new BundleResourcesComparator());
            for (Bundle d1 : depends) {
                if (!d1.containRes()) {
                    continue;
                }
                int d1PackageId = d1.getPackageId();
                // For bundles the manager reports as enabled, only the id is recorded here and no
                // path is added.
                if (mBundleManager.isBundleEnabled(d1)) {
                    packageIDs.add(d1PackageId);
                    continue;
                }

                if (checkArsc) {
                    if (!checkArsc(d1.getLocation())) {
                        Log.w(TAG, "checkArsc failed, skip addAssetPath for " + d1.getName());
                        continue;
                    }
                }

                // The host APK was already handled above, so id 127 is never added again.
                if (127 == d1PackageId) {
                    continue;
                }
                // host resources only take package 27 in streamline mode
                if (isAppRes && 27 == d1PackageId && !mStreamlineResources) {
                    continue;
                }
                String mBundleName = d1.getName();
                HashSet<String> checkedBundles = mCheckedBundles.get(mBundleName);
                if (null == checkedBundles) {
                    checkedBundles = new HashSet<String>();
                    mCheckedBundles.put(mBundleName, checkedBundles);
                }
                String d1Location = d1.getLocation();
                // Only the first check of a location touches the disk. Later builds treat that
                // location as existing even if the first check failed, so they go on to
                // addAssetPath.
                boolean isExist = true;
                if (!checkedBundles.contains(d1Location)) {
                    File potentialFile = new File(d1Location);
                    isExist = potentialFile.exists();
                    checkedBundles.add(d1Location);
                }
                if (isExist) {
                    o = addAssetPathMethod.invoke(assetManager, getBundleResourceLocation(mBundleName, d1Location));
                    if (o instanceof Integer) {
                        int addAssetPathIntCookie = (Integer) o;
                        if (addAssetPathIntCookie != 0) {
                            // Merged resource bundles contribute a cookie but no package id.
                            if (!BundleResMerger.isMergedResBundle(d1)) {
                                packageIDs.add(d1PackageId);
                            }
                            cookies.add(new Pair<Integer, Integer>(d1PackageId, addAssetPathIntCookie));
                            continue;
                        } else {
                            TraceLogger.e(TAG, addAssetPathIntCookie + ", addAssetPath fail: " + d1Location);
                        }
                    }
                } else {
                    TraceLogger.e(TAG, "same check fail: " + d1Location);
                }
                // Reached when the file is missing, the cookie is 0, or the call returned no
                // Integer. A previous Integer is reset to 0, so if installation throws, the log
                // entry shows 0 and the disk-space log is triggered. The location is read again
                // after installBundle because installing may move it.
                try {
                    if (o instanceof Integer) {
                        o = 0;
                    }
                    TraceLogger.d(TAG, "extract Bundle for BundleResource() : " + d1);
                    mBundleManager.installBundle(d1, null, false);
                    needCopyBundleFile = true;
                    d1Location = d1.getLocation();
                    checkedBundles.add(d1Location);// location may have changed!
                    o = addAssetPathMethod.invoke(assetManager, getBundleResourceLocation(mBundleName, d1Location));
                    if (o instanceof Integer) {
                        int addAssetPathIntCookie = (Integer) o;
                        if (addAssetPathIntCookie != 0) {
                            if (!BundleResMerger.isMergedResBundle(d1)) {
                                packageIDs.add(d1PackageId);
                            }
                            cookies.add(new Pair<Integer, Integer>(d1PackageId, addAssetPathIntCookie));
                        }
                    }
                } catch (Throwable e) {
                    TraceLogger.w(TAG, e);
                } finally {
                    // Runs for every bundle that reached the fallback, so a retry that succeeded
                    // is still listed with its final cookie.
                    badCookies.add(d1PackageId + "->" + "extractBundle" + "->" + o);
                    if (o instanceof Integer && ((Integer) o) == 0) {
                        addDiskSpaceLog = true;
                    }
                }
            }
            // After any installation, all registered bundles are set up again once, not once per
            // bundle.
            if (needCopyBundleFile) {
                mBundleManager.setupBundles(false, mBundleManager.getBundleMap().values(), true);
            }
            resourceVerbose += "_depends.size=" + _depends.size();
        } else {
            Log.d(TAG, "Host Bundle Self=[" + key + "], has no depended Bundle.");
            resourceVerbose += "_depends.size=" + 0;
        }

        resourceVerbose += ", bad cookies:" + StringUtil.collection2String(badCookies);

        if (addDiskSpaceLog) {
            // Bytes become megabytes by dividing by 1024 twice; for example, 524288000 bytes
            // prints as 500.0MB.
            resourceVerbose += ", appAvailableSpace:" + (DiskUtil.getAppAvailableSpace() / 1024f / 1024) + "MB, totalSpace:" + (DiskUtil.getTotalSpace() / 1024f / 1024) + "MB";
        }

		DisplayMetrics metrics = null;
		Configuration config = null;
        // Takes display metrics and configuration from the base context's resources, falling back
        // to defaults when they are null.
        Resources oldRes = mContext.getBaseContext().getResources();
		if (null != oldRes) {
            metrics = oldRes.getDisplayMetrics();
            config = oldRes.getConfiguration();
		} else {
			metrics = new DisplayMetrics();
			metrics.setToDefaults();
			config = new Configuration();
		}
        BundleResources resources = new BundleResources(assetManager, metrics, config,
                mBundleManager, bundle, packageIDs, cookies, useOriginAssets, resourceVerbose);
        Resources result = resources;
        // Below API 21, a check status of 1 triggers one rebuild with the resources.arsc check
        // enabled. A second failure is only reported, and that result is still cached and
        // returned, so the recursion goes at most one level deep.
        if (Build.VERSION.SDK_INT < 21) {
            BundleResources.CheckResult checkResult = resources.getCheckResult();
            if (checkResult != null && checkResult.status == 1) {
                if (!checkArsc) {
                    return createResources(bundle, _depends, true);
                } else {
                    MonitorLogger.exception("recreateResourceFailed", null, "checkMsg:" + checkResult.checkMsg);
                }
            }
        }
        // Stored directly in the cache; for a host build the key is APPLICATION_RESOURCES.
        mCachedResources.put(key, result);

		return result;
	}

    /**
     * True only when the file opens as a zip and has a resources.arsc entry. Any error, including
     * a missing file, gives false, and the zip is closed in every case.
     */
    private boolean checkArsc(String path) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(path);
            return zipFile.getEntry("resources.arsc") != null;
        } catch (Throwable t) {
            Log.w(TAG, "checkArsc failed!", t);
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {}
        }
        return false;
    }

	@Override
	public void clearCachedBundleResources() {
        try {
            computeWhetherStreamlineMode();
            mCachedResources.clear();
            TraceLogger.i(TAG, "clearCachedBundleResources success.", new RuntimeException("stack"));
        } catch (Exception e) {
            TraceLogger.w(TAG, "clearCachedBundleResources", e);
        }
    }

	@Override
	public Resources appendResourcesByBundleName(BundleResources bundleResources, String... bundleNames) {
		Resources retRes = bundleResources;
		HashMap<Integer, String> newIDs = new HashMap<Integer, String>(bundleNames.length);
		for (String bundleName : bundleNames) {
			int packageID = mBundleManager.getBundleByName(bundleName).getPackageId();
			newIDs.put(packageID, bundleName);
		}
		android.util.Log.d(TAG, "appendResourcesByBundleName: integers" + StringUtil.map2String(newIDs));
		List<Integer> packageIDs = bundleResources.getPackageIDs();
		android.util.Log.d(TAG, "appendResourcesByBundleName: packageIDs" + StringUtil.collection2String(packageIDs));
		Set<Integer> keyset = newIDs.keySet();
		for (Iterator<Integer> itr = keyset.iterator(); itr.hasNext(); ) {
			int key = itr.next();
			if (packageIDs.contains(key)) {
				itr.remove();
			}
		}
		if (keyset.isEmpty()) {
			TraceLogger.i(TAG, "Not need to appendResourcesByBundleName(bundleResources=" + bundleResources + ", bundleNames=" + StringUtil.array2String(bundleNames) + ")");
		} else {
			Set<String> set = mExtDependNamesMap.get(bundleResources.getBundleName());
			if (null == set) {
				set = new HashSet<String>();
			} else {
				set = new HashSet<String>(set);
			}
			for (Iterator<Integer> itr = keyset.iterator(); itr.hasNext(); ) {
				int key = itr.next();
				set.add(newIDs.get(key));
			}
			String[] appendBundleNames = set.toArray(new String[set.size()]);
			retRes = getResourcesByBundle(bundleResources.getBundle(), appendBundleNames);
		}
		return retRes;
	}

    @Override
    public void updateConfiguration(@NonNull Configuration configuration, @NonNull DisplayMetrics displayMetrics) {
        if (Build.VERSION.SDK_INT >= 23) {
            Set<Resources> istResources = new HashSet<Resources>();
            for (Resources resources : mCachedResources.values()) {
                if (resources != null) {
                    boolean added = istResources.add(resources);
                    if (added) {
                        Log.i("BundleResources", "updateConfiguration resources:" + resources + " configuration:" + configuration);
                        resources.updateConfiguration(configuration, displayMetrics);
                    }
                }
            }
        }
    }
}
