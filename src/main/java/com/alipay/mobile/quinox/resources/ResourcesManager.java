/*
 * Contract for building Resources for a bundle, appending extra resource packages to a bundle's
 * resources, pushing configuration and display changes, clearing cached bundle resources and
 * returning the host's Resources.
 */
package com.alipay.mobile.quinox.resources;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import com.alipay.mobile.quinox.bundle.Bundle;

public interface ResourcesManager {

    Resources getResourcesByBundle(Bundle bundle, String... resPackages);

    Resources appendResourcesByBundleName(BundleResources bundleResources, String... resPackages);

    void updateConfiguration(@NonNull Configuration config, @NonNull DisplayMetrics displayMetrics);

    void clearCachedBundleResources();

    Resources getHostResources();

}
