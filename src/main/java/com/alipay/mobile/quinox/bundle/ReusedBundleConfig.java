/*
 * Loads bundle reuse combinations from the "reused_bundles.ini" asset into a map of section, then
 * bundle name, then allowed versions. On query it merges them with combinations from
 * MPaaSRemoteBundle, and it checks whether one combination is fully covered by a set of
 * "name@version" update keys. The constructor passes this object to ApkFileReader.readAssets as
 * the callback that receives the asset stream, and onInputStream is the method that fills
 * reusedBundles.
 */
package com.alipay.mobile.quinox.bundle;

import android.content.Context;

import com.alipay.mobile.quinox.apkfile.ApkFileInputStreamCallback;
import com.alipay.mobile.quinox.apkfile.ApkFileReader;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobile.quinox.utils.ini.IniReader;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 包的公共复用关系
 *
 */
public class ReusedBundleConfig implements ApkFileInputStreamCallback {
    private final static String TAG = "BundleUpdate";
    private static ReusedBundleConfig instance;
    /**
     * Stays null when the asset yields no sections or parsing throws before the map is created.
     */
    private Map<String, Map<String, Set<String>>> reusedBundles;

    private ReusedBundleConfig(Context context) {
        // 读取asset中公共复用关系
        final ApkFileReader reader = new ApkFileReader();
        reader.readAssets(context, "reused_bundles.ini", this);
    }

    /**
     * Only the context of the first call is used to read the asset; later calls return the same
     * instance whatever context they pass.
     */
    public static ReusedBundleConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (ReusedBundleConfig.class) {
                if (instance == null) {
                    instance = new ReusedBundleConfig(context);
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onInputStream(InputStream inputStream) {
        boolean bRet = false;
        if (inputStream != null) {
            try {
                final IniReader iniReader = new IniReader(inputStream);
                final Map<String, Map<String, String>> sections = iniReader.getSections();
                // Set once the INI is read and its sections fetched, so a file with no sections
                // still returns true, and so does an exception thrown while building the map.
                bRet = true;
                if (sections != null && !sections.isEmpty()) {
                    this.reusedBundles = new HashMap<String, Map<String, Set<String>>>(sections.size());

                    for (Map.Entry<String, Map<String, String>> entry : sections.entrySet()) {
                        String section = entry.getKey();
                        Map<String, String> combination = entry.getValue();
                        Map<String, Set<String>> map = new HashMap<String, Set<String>>(combination.size());
                        for (Map.Entry<String, String> ent : combination.entrySet()) {
                            String bundleName = ent.getKey();
                            String versions = ent.getValue();
                            if (!StringUtil.isEmpty(versions)) {
                                // A value such as "1.0|1.1" becomes the set {"1.0", "1.1"}; a
                                // bundle with an empty value is left out of its combination.
                                String[] verAry = versions.split("\\|");
                                if (verAry.length > 0) {
                                    Set set = new HashSet<String>(Arrays.asList(verAry));
                                    map.put(bundleName, set);
                                }
                            }

                        }
                        // A section is stored even when none of its bundles had versions, giving
                        // an empty combination.
                        this.reusedBundles.put(section, map);
                    }
                }
            } catch (Throwable e) {
                TraceLogger.w(TAG, e);
            }
        }
        return bRet;
    }

    /**
     * 返回所有可复用关系
     * <section, <bundlename, versions>>
     */
    final Map<String, Map<String, Set<String>>> getReusedBundles() {
        Map<String, Map<String, Set<String>>> rMap = new HashMap<String, Map<String, Set<String>>>();
        if (this.reusedBundles != null && this.reusedBundles.size() > 0) {
            // Only the outer map is copied, so the inner maps and sets are the same objects held
            // by this instance.
            rMap.putAll(this.reusedBundles);
        }
        // 再添加有mPaaS平台下发的可复用Bundle
        Map<String, Map<String, Set<String>>> mPaaSReusableBundleMap = MPaaSRemoteBundle.getInstance().getReusedBundle();
        // Remote sections with the same name as asset sections replace them.
        if (mPaaSReusableBundleMap != null && mPaaSReusableBundleMap.size() > 0)
            rMap.putAll(mPaaSReusableBundleMap);
        // Callers get null, not an empty map, when neither source has any combination.
        if (rMap.size() <= 0)
            rMap = null;

        return rMap;
    }

    /**
     * Example: combination {a:{1,2}, b:{3}} with keys {"a@2","b@3"} gives {a:2, b:3}; with keys
     * {"a@2"} bundle b has no match, so the result is null. If curUpdateBundleKeys is null, an
     * empty map is returned. When several versions match, the first found in set iteration order
     * is kept.
     */
    static Map<String, String> selectReusedVersions(Map<String, Set<String>> combination, Set<String> curUpdateBundleKeys) {
        boolean check = true;
        // <bundlename, version>
        Map<String, String> reused = new HashMap<String, String>(combination.size());
        if (curUpdateBundleKeys != null) {
            for(Map.Entry<String, Set<String>> entry : combination.entrySet()) {
                String bundleName = entry.getKey();
                Set<String> bundleVersions = entry.getValue();
                boolean checkBundle = false;
                for (String bundleVersion : bundleVersions) {
                    if (curUpdateBundleKeys.contains(bundleName + "@" + bundleVersion)) {
                        // 找到匹配的版本
                        checkBundle = true;
                        reused.put(bundleName, bundleVersion);
                        break;
                    }
                }
                if (!checkBundle) {
                    // 组合中有bundle没有匹配的版本，整个组合不可复用
                    check = false;
                    break;
                }
            }
        }

        if (!check) {
            reused = null;
        }

        return reused;
    }
}
