/*
 * Specializes BundleManagerImpl so that isLiteMode and isInstalled always return true, and
 * setupBundles and teardownBundles do nothing. All four overrides are final, so subclasses cannot
 * restore that behaviour; every other operation is inherited unchanged.
 */
package com.alipay.mobile.quinox.bundle;

import com.alipay.mobile.quinox.LauncherApplication;

import java.util.Collection;

public class NotQuinoxModeBundleManager extends BundleManagerImpl {

    public NotQuinoxModeBundleManager(LauncherApplication context) {
        super(context);
    }

    @Override
    public final boolean isLiteMode() {
        return true;
    }

    @Override
    public final boolean isInstalled() {
        return true;
    }
    
    @Override
    public final synchronized void setupBundles(boolean setup, Collection<Bundle> bundles, boolean updateLocation) {
        // DO Nothing
    }

    @Override
    public final synchronized void teardownBundles(boolean setup, Collection<Bundle> bundles, boolean updateLocation) {
        // DO Nothing
    }
}
