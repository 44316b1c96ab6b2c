/*
 * Implements the QuinoxAgent API by delegating to the BundleManager and ResourcesManager handed to
 * the constructor, plus the LauncherApplication singleton for the host class loader, upgrade state
 * and instrumentation. Bundle lookups by name go straight to the bundle manager. Class loader
 * lookups go through the host class loader. Resource lookups turn a bundle name into a Bundle
 * first and then ask the resources manager. Reused locations are computed only when the app has
 * just moved to a different version.
 */
package com.alipay.mobile.quinox;

import android.content.res.Resources;

import com.alipay.mobile.quinox.api.QuinoxAgent;
import com.alipay.mobile.quinox.bundle.Bundle;
import com.alipay.mobile.quinox.bundle.BundleManager;
import com.alipay.mobile.quinox.bundle.BundleUpdate;
import com.alipay.mobile.quinox.classloader.HostClassLoader;
import com.alipay.mobile.quinox.log.Log;
import com.alipay.mobile.quinox.resources.ResourcesManager;
import com.alipay.mobile.quinox.startup.UpgradeHelper;
import com.alipay.mobile.quinox.utils.LogUtil;
import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class QuinoxAgentImpl extends QuinoxAgent {

    /**
     * Both managers are set once in the constructor and every bundle and resource lookup here goes
     * through them; neither is checked for null.
     */
    private BundleManager     bundleManager;
    private ResourcesManager  resourcesManager;
    public QuinoxAgentImpl(BundleManager bundleManager, ResourcesManager resourcesManager){
        this.bundleManager = bundleManager;
        this.resourcesManager = resourcesManager;
    }
    @Override
    public final Collection<String> getAllBundleNames(){
        Collection<Bundle> bundles = bundleManager.getBundles();
        // Pre-sized to the bundle count; names come out in the iteration order of the collection
        // getBundles returns.
        List<String> result = new ArrayList<String>(bundles.size());
        for (Bundle bundle : bundles) {
            // Use BundleName
            result.add(bundle.getName());
        }
        return result;
    }
    @Override
    public final String getBundleLocation(String bundleName){
        // The location is whatever key buildBundleKey forms from the name with a null second
        // argument; no loaded bundle is looked up here.
        return bundleManager.buildBundleKey(bundleName, (String) null);
    }
    @Override
    public final Map<String, String> getReusedBundleLocations(){
        // Stays null unless the app was upgraded or downgraded and the update set is non-empty, so
        // callers get null rather than an empty map on an ordinary launch.
        Map<String, String> reusedBundleUris = null;

        LauncherApplication application = LauncherApplication.getInstance();
        UpgradeHelper upgradeHelper = UpgradeHelper.getInstance(application);
        UpgradeHelper.UpgradeEnum upgradeEnum = upgradeHelper.getUpgrade();
        // A launch with no version change in either direction skips the map entirely.
        if (UpgradeHelper.UpgradeEnum.UPGRADE == upgradeEnum || UpgradeHelper.UpgradeEnum.DOWNGRADE == upgradeEnum) {
            Set<String> updateBundles = BundleUpdate.getUpdateBundleNames(application);
            if (null != updateBundles && !updateBundles.isEmpty()) {
                reusedBundleUris = new HashMap<String, String>(updateBundles.size());
                for (String bundleName : updateBundles) {
                    Bundle bundle = bundleManager.getBundleByName(bundleName);
                    // Each entry maps an updated bundle's name to the location of the bundle the
                    // manager currently holds under that name.
                    reusedBundleUris.put(bundleName, bundle.getLocation());
                }
            }
        }

        // StringUtil.map2String also receives the null map when nothing was reused.
        Log.d("QuinoxAgent", "QuinoxAgentImpl.getReusedBundleLocations() : " + StringUtil.map2String(reusedBundleUris));
        return reusedBundleUris;
    }
    @Override
    public final Bundle findBundleByName(String name){
        return bundleManager.getBundleByName(name);
    }
    @Override
    public final ClassLoader findClassLoaderByBundleName(String name){
        // Returns null when the launcher has no host class loader yet; otherwise the loader is
        // cast to HostClassLoader for the per-bundle lookup.
        ClassLoader classLoader = LauncherApplication.getInstance().getHostClassLoader();
        if(classLoader!=null){
            return ((HostClassLoader)classLoader).getClassLoaderForBundle(name,true);
        }
        return null;
    }

    @Override
    public final boolean updateBundles(List<String> addBundlePaths, List<String> removeBundleNames,
                                 Set<String> addedBundleNames) {
        // The trailing argument is always true from this entry point; the three lists are passed
        // through unchanged.
        return this.bundleManager.updateBundles(addBundlePaths, removeBundleNames,
                addedBundleNames, true);
    }

    @Override
    public final Resources getResourcesByBundle(String bundleName) {
        Bundle bundle = bundleManager.getBundleByName(bundleName);
        
        // An unknown name falls back to the bundle named "merged-slink-bundles-res", so the
        // returned resources may belong to a different bundle than the one requested.
        if (bundle == null) {
            bundle = bundleManager.getBundleByName("merged-slink-bundles-res");
        }
        
        if(bundle!=null){
            try {
                // Exceptions from building the resources are logged and swallowed, and the method
                // falls through to return null.
                return resourcesManager.getResourcesByBundle(bundle);
            } catch (Exception e) {
                LogUtil.e("QuinoxAgent", "getResourcesByBundle",e);
            }
        }else{
            LogUtil.e("QuinoxAgent", "Can't find Bundle by bundleName ["+bundleName+"]");
        }
        return null;
    }

    @Override
    public final void setupInstrumentation() {
        try {
            // A true result from the launcher's setupInstrumentation is reported as an
            // "IllegalInstrumentation" monitor event. Any Throwable is reported as
            // "ExceptionInstrumentation" and logged rather than propagated.
            if(LauncherApplication.getInstance().setupInstrumentation()){
                MonitorLogger.exception("IllegalInstrumentation", null, null);
            }

        } catch (Throwable e) {
            MonitorLogger.exception("ExceptionInstrumentation", e, null);
            TraceLogger.e("QuinoxAgent", e);
        }
    }

}
