/*
 * Reads the framework's bundle-update state through reflection on quinox BundleUpdate. The three
 * static getters share one pattern: they return the Set the framework gives back, or null when the
 * call throws or returns null or a non-Set, logging either case. getUpdateBundles builds on
 * getUpdateBundleKeys and turns each key into a name→version entry.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle;

import android.content.Context;

import com.alipay.mobile.quinox.bundle.tools.BundleHelper;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class BundleUpdateHelper {
    public static Set<String> getUpdateBundleKeys(Context context) {
        Set<String> result = null;
        try {
            Object obj = ReflectUtil.invokeMethod(Class.forName("com.alipay.mobile.quinox.bundle.BundleUpdate"),//
                    "getUpdateBundleKeys",//
                    new Class[] { Context.class },//
                    new Object[] { context });
            if (obj != null && obj instanceof Set) {
                // The cast is unchecked, so element types are not verified here.
                result = (Set<String>) obj;
            } else {
                TraceLogger.w("DynamicRelease", "BundleUpdate.getUpdateBundleKeys()=" + obj);
            }
        } catch (Throwable e) {
            TraceLogger.e("DynamicRelease", e);
        }
        return result;
    }

    public static Set<String> getUpdateBundleNames(Context context) {
        Set<String> result = null;
        try {
            Object obj = ReflectUtil.invokeMethod(Class.forName("com.alipay.mobile.quinox.bundle.BundleUpdate"),//
                    "getUpdateBundleNames",//
                    new Class[] { Context.class },//
                    new Object[] { context });
            if (obj != null && obj instanceof Set) {
                result = (Set<String>) obj;
            } else {
                TraceLogger.w("DynamicRelease", "BundleUpdate.getUpdateBundleNames()=" + obj);
            }
        } catch (Throwable e) {
            TraceLogger.e("DynamicRelease", e);
        }
        return result;
    }

    /**
     * 将更新的bundle key解析为 name -> version
     */
    public static Map<String, String> getUpdateBundles(Context context) {
        // Never returns null. A null or empty key set gives an empty map, which callers such as
        // BundleRequestParameter rely on.
        Map<String, String> result = new HashMap<String, String>();
        Set<String> updateKeys = getUpdateBundleKeys(context);
        if (updateKeys != null && !updateKeys.isEmpty()) {
            Iterator<String> iterator = updateKeys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String name = BundleHelper.keyToName(key);
                String version = BundleHelper.keyToVersion(key);
                // Keys that BundleHelper cannot split into both a name and a version are dropped.
                // If two keys yield the same name, the later one in set iteration order wins.
                if (name != null && version != null) {
                    result.put(name, version);
                }
            }
        }
        return result;
    }

    /**
     * Same reflective pattern as the other getters, and returns null on any failure.
     */
    public static Set<String> getReusableBundleKeys(Context context) {
        Set<String> result = null;
        try {
            Object obj = ReflectUtil.invokeMethod(Class.forName("com.alipay.mobile.quinox.bundle.BundleUpdate"),//
                    "getReusableBundleKeys",//
                    new Class[] { Context.class },//
                    new Object[] { context });
            if (obj != null && obj instanceof Set) {
                result = (Set<String>) obj;
            } else {
                TraceLogger.w("DynamicRelease", "BundleUpdate.getReusableBundleKeys()=" + obj);
            }
        } catch (Throwable e) {
            TraceLogger.e("DynamicRelease", e);
        }
        return result;
    }

}
