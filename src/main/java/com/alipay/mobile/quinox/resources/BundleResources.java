/*
 * Serves one bundle's resources through an AssetManager that may hold several packages, and adds
 * diagnostics around every lookup. The constructor rejects an empty package-id list and uses
 * reflection to check the AssetManager's mStringBlocks array, rebuilding it once when it is null
 * or has null items. It also builds, once per process, a set of framework ids that the value
 * getters read from the launcher's old Resources instead of super. When the bundle manager reports
 * merge infos, name lookups translate between merged ids carrying a type-id offset and the owning
 * bundle's package name. getIdentifier resolves names through a cache, R classes and a scan that
 * marks the current thread so handleNotFoundException skips its report. Failures are rethrown with
 * a message naming package ids, bundle file and asset state. A drawable cache shared by all
 * instances is filled by preloadDrawables and emptied on configuration change.
 */
package com.alipay.mobile.quinox.resources;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.SparseArray;
import android.util.TypedValue;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mobile.quinox.bundle.Bundle;
import com.alipay.mobile.quinox.bundle.BundleManager;
import com.alipay.mobile.quinox.bundle.BundleResMerger;
import com.alipay.mobile.quinox.bundle.tools.BundleResHelper;
import com.alipay.mobile.quinox.compat.WebViewCompat;
import com.alipay.mobile.quinox.error.BundleResourceException;
import com.alipay.mobile.quinox.log.Log;
import com.alipay.mobile.quinox.security.Md5Verifier;
import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.evletix.res.utils.ResIdUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bundle 专属 Resources
 */
public class BundleResources extends Resources {
    private static final String SP_NAME_RES_REPORT = "quinox_res_not_found_report";
    public static final String TAG = "BundleResources";

    /**
     * Owning bundle; its size, MD5 and location feed error messages, and it is the target for
     * package id 0x1B.
     */
    private final Bundle mBundle;

    /**
     * Assigned only in the constructor; supplies merge infos, package names and bundles looked up
     * by package id.
     */
    private BundleManager mBundleManager;
    //通过反射获取的 AssetManager 的 mStringBlocks 字段，用来在构造Bundle Resources 时提供补偿机制
    private static Field sStringBlocksFiled;
    //通过方法反射，强制补偿Resources中的String信息。
    private static Method sEnsureStringBlocks;

    /**
     * Only reported through isUseOriginAssets and in log and error messages; it does not change
     * how lookups are routed.
     */
    private final boolean mUseOriginAssets;
    /**
     * Caller-supplied text, echoed in the constructor log and in every enriched not-found message.
     */
    private final String mDescription;
    /**
     * True when the manager had at least one merge info at construction time; fixed afterwards,
     * and it gates the name translation in getResourceName, getResourcePackageName and
     * getIdentifier.
     */
    private boolean mHasSamePackageId;

    /**
     * Stays UNKNOWN unless the string-block check failed; then holds the result of the recheck
     * made after the repair attempt.
     */
    private CheckResult mCheckResult = CheckResult.UNKNOWN;
    /**
     * Process-wide cache of package id to package name, shared by all instances; ids 0x01 and 0x1B
     * return before it is read, and null names are never stored.
     */
    private static final Map<Integer, String> sBundlePackages = new ConcurrentHashMap<Integer, String>();
    @Nullable
    private String mBundle27PackageName;
    @Nullable
    private Map<String, Integer> mResNameCache = new ConcurrentHashMap<String, Integer>();
    /**
     * Linux thread ids of threads currently inside getIdentifier's scan; every access synchronizes
     * on the set itself.
     */
    private final Set<Integer> mViolenceFindingThreadIds = new HashSet<Integer>();

    /**
     * Static, so a drawable preloaded through any instance is visible to every instance; all reads
     * and writes lock this array.
     */
    private static final SparseArray<Drawable> sPreloadedDrawables = new SparseArray<Drawable>();
    /**
     * Null until the first instance with non-null old Resources runs the constructor; afterwards
     * holds package-1 ids that the getters serve from mOldResources.
     */
    private static Set<Integer> sOriginResEntries = null;
    /**
     * May be null; when null, this instance never builds sOriginResEntries.
     */
    private final Resources mOldResources;

    /**
     * 依赖的 packageId，可能有多个，按从小到大排序。
     */
    private final List<Integer> mPackageIDs;


    /**
     * Order matters: the AssetManager must be checked before anything reads strings through this
     * instance, and mHasSamePackageId is computed from the merge infos present right now.
     */
    public BundleResources(AssetManager assets, DisplayMetrics metrics, Configuration config,
            BundleManager bundleManager, Bundle bundle, List<Integer> ids,
            @Nullable List<Pair<Integer, Integer>> pkgCookies, boolean useOriginAssets, @Nullable String description) {
        super(assets, metrics, config);

        // Throws before any field is set, for both a null and an empty list.
        if (ids == null || ids.isEmpty()) {
            throw new BundleResourceException("new BundleResources(bundle=" + bundle + "), ids[] is empty, description:" + description);
        }

        mBundle = bundle;
        mBundleManager = bundleManager;
        SparseArray<BundleResMerger.MergeInfo> mergeInfos  = mBundleManager.getResMergeInfos();
        mHasSamePackageId = (mergeInfos != null && mergeInfos.size() > 0);
        // Copied so sorting leaves the caller's list alone; for example [0x7F, 0x1B, 0x01] becomes
        // [0x01, 0x1B, 0x7F].
        mPackageIDs = new ArrayList<Integer>(ids);
        Collections.sort(mPackageIDs);
        mDescription = description;
        mUseOriginAssets = useOriginAssets;
        // The returned array is used only for its length in the log line below; a failed check is
        // recorded in mCheckResult instead.
        Object[] stringBlocks = checkAndRepairStringBlocks(assets, pkgCookies);
        //dump 所有的assetpath
        LinkedHashSet<String> assetPaths = WebViewCompat.getAssetPaths(assets);

        mOldResources = LauncherApplication.getInstance().getOldResources();
        if (mOldResources != null) {
            try {
                // Double-checked initialization: only the first instance to get here reads the
                // preference; later instances skip. The set is assigned before it is filled, so an
                // exception part way leaves the entries added so far and no later instance
                // retries.
                if (sOriginResEntries == null) {
                    synchronized (BundleResources.class) {
                        if (sOriginResEntries == null) {
                            sOriginResEntries = new HashSet<Integer>();
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(LauncherApplication.getInstance());
                            // The preference holds comma-separated full names; without it, Samsung
                            // devices on API 26 or higher default to
                            // "android:dimen/status_bar_height" and all other devices to an empty
                            // string, which adds nothing.
                            String resEntries = sp.getString(
                                "origin_res_entries",
                                LoggerFactory.getDeviceProperty().isSamsungDevice() ?
                                    Build.VERSION.SDK_INT >= 26 ? "android:dimen/status_bar_height" :  ""
                                    : ""
                            );
                            if (!TextUtils.isEmpty(resEntries)) {
                                String[] resEntryList = resEntries.split(",");
                                for (String ore : resEntryList) {
                                    int id = mOldResources.getIdentifier(ore, null, null);
                                    // Keeps only names that resolve and whose package id is 1; a
                                    // name that fails to resolve gives id 0 and is dropped, as is
                                    // any id from an app package.
                                    if (id != 0 && ResIdUtils.getPackageId(id) == 1) {
                                        sOriginResEntries.add(id);
                                        TraceLogger.i(TAG, "init origin res entry, name: " + ore + " id: 0x0" + Integer.toHexString(id));
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                Log.w(TAG, "init sOriginResEntries failed.", t);
            }
        }
        // The log includes the cookie pairs and asset paths so a later not-found error can be
        // matched to how this instance was built.
        Log.w(TAG, "new BundleResources() " + bundle + ", packageId=" + bundle.getPackageId()
            + ", depends:" + StringUtil.collection2String(mPackageIDs) + ", description:" + mDescription + ", pkgCookies:" + getPkgCookieString(pkgCookies)
            + ", stringBlocks.length:" + (stringBlocks == null ? null : stringBlocks.length)
            + ", assetManager:" + assets
            + ", useOriginAssets:" + useOriginAssets
            + ", assetPaths:" + StringUtil.collection2String(assetPaths));
    }

    //当前Resources依赖的所有packageId
    public List<Integer> getPackageIDs() {
        // Returns the internal sorted list itself, so changes made by callers also change the
        // package check in handleNotFoundException.
        return mPackageIDs;
    }


    //获取Resources封装类，Bundle
    public Bundle getBundle() {
        return mBundle;
    }

    //当前Bundle的名字
    public String getBundleName() {
        return mBundle.getName();
    }

    /**
     * Only an accessor; no lookup in this class branches on the flag.
     */
    public boolean isUseOriginAssets() {
        return mUseOriginAssets;
    }

    /**
     * Same routing as the other value getters: ids in sOriginResEntries go to the old Resources,
     * all others to super, and any RuntimeException is replaced by the one handleNotFoundException
     * builds.
     */
    @Override
    public XmlResourceParser getLayout(int id) {
        try {
            return shouldUseOriginRes(id) ? mOldResources.getLayout(id) : super.getLayout(id);
        } catch (RuntimeException e) {
            throw handleNotFoundException(id, e);
        }
    }

    @Override
    public int getColor(int id) {
        // Uses the single-argument getColor, so no theme is applied on either path.
        try {
            return shouldUseOriginRes(id) ? mOldResources.getColor(id) : super.getColor(id);
        } catch (RuntimeException e) {
            throw handleNotFoundException(id, e);
        }
    }

    @Override
    public Drawable getDrawable(int id) {
        try {
            // Ids of package 0x1B bypass the shared cache and are always loaded fresh; all other
            // ids are checked against sPreloadedDrawables first.
            if (ResIdUtils.getPackageId(id) != 27) {
                synchronized (sPreloadedDrawables) {
                    Drawable drawable = sPreloadedDrawables.get(id);
                    if (drawable != null) {
                        Drawable.ConstantState constantState = drawable.getConstantState();
                        // A cached drawable without a constant state cannot be cloned, so the
                        // lookup falls through to a normal load instead of handing out the shared
                        // instance.
                        if (constantState != null) {
                            android.util.Log.w(TAG, "hit cache:" + getResourceName(id));
                            // Each hit returns a new Drawable built from the cached constant state
                            // and bound to this Resources, so callers do not share mutable
                            // drawable state.
                            Drawable newDrawable = constantState.newDrawable(this);
                            return newDrawable;
                        }
                    }
                }
            }
            return shouldUseOriginRes(id) ? mOldResources.getDrawable(id) : super.getDrawable(id);
        } catch (RuntimeException e) {
            throw handleNotFoundException(id, e);
        }
    }

    @Override
    public CharSequence getText(int id) {
        try {
            return shouldUseOriginRes(id) ? mOldResources.getText(id) : super.getText(id);
        } catch (RuntimeException e) {
            throw handleNotFoundException(id, e);
        }
    }

    @Override
    public String getString(int id) {
        // Strings from ids in sOriginResEntries come from the old Resources, whose configuration
        // may differ from this instance's.
        try {
            return shouldUseOriginRes(id) ? mOldResources.getString(id) : super.getString(id);
        } catch (RuntimeException e) {
            throw handleNotFoundException(id, e);
        }
    }

    @Override
    public float getDimension(int id) {
        try {
            return shouldUseOriginRes(id) ? mOldResources.getDimension(id) : super.getDimension(id);
        } catch (RuntimeException e) {
            throw handleNotFoundException(id, e);
        }
    }

    @Override
    public int getDimensionPixelOffset(int id) {
        try {
            // Offset, size and plain dimension all route the same way, so a listed id gets all
            // three values from the old Resources.
            return shouldUseOriginRes(id) ? mOldResources.getDimensionPixelOffset(id) : super.getDimensionPixelOffset(id);
        } catch (RuntimeException e) {
            throw handleNotFoundException(id, e);
        }
    }

    @Override
    public int getDimensionPixelSize(int id) {
        try {
            return shouldUseOriginRes(id) ? mOldResources.getDimensionPixelSize(id) : super.getDimensionPixelSize(id);
        } catch (RuntimeException e) {
            throw handleNotFoundException(id, e);
        }
    }

    @Override
    public ColorStateList getColorStateList(int id) {
        try {
            return shouldUseOriginRes(id) ? mOldResources.getColorStateList(id) : super.getColorStateList(id);
        } catch (RuntimeException e) {
            throw handleNotFoundException(id, e);
        }
    }

    @Override
    public String getResourceName(int id) {
        // Only NotFoundException is enriched here; other runtime exceptions from super pass
        // through unchanged, unlike the value getters.
        try {
            //合并资源时，把实际包名替换为bundle自身的包名
            String ret = super.getResourceName(id);
            // Translation applies only to merged ids: a non-zero type-id offset marks an id moved
            // into another package, and the package id derived from that offset must be above
            // 0x7F.
            if (mHasSamePackageId) {
                int typeIdOffset = BundleResHelper.getTypeIdOffset(id);
                if (typeIdOffset != 0) {
                    int pkgId = BundleResHelper.getPackageId(id);
                    int bundlePackageId = BundleResHelper.calculateBundlePackageId(pkgId, typeIdOffset);
                    if (bundlePackageId > 0x7F) {
                        String realPackageName = getBundlePackageName(pkgId);
                        String bundlePackageName = getBundlePackageName(bundlePackageId);
                        if (ret == null || realPackageName == null || bundlePackageName == null) {
                            //什么都不做
                        } else {
                            // Swaps the first occurrence of the real package name for the
                            // bundle's, so "a.b:drawable/x" becomes "c.d:drawable/x" when the real
                            // name is "a.b" and the bundle name is "c.d"; if either name is
                            // unknown, super's name is returned unchanged.
                            ret = ret.replaceFirst(realPackageName, bundlePackageName);
                        }
                    }
                }
            }
            return ret;
        } catch (NotFoundException nfe) {
            throw handleNotFoundException(id, nfe);
        }
    }

    @Override
    public String getResourcePackageName(int id) {
        try {
            // Without merge infos, or for ids with no type-id offset, the answer is super's.
            if (!mHasSamePackageId) {
                return super.getResourcePackageName(id);
            } else {
                int typeIdOffset = BundleResHelper.getTypeIdOffset(id);
                if (typeIdOffset == 0) {
                    return super.getResourcePackageName(id);
                } else {
                    int pkgId = BundleResHelper.getPackageId(id);
                    int bundlePackageId = BundleResHelper.calculateBundlePackageId(pkgId, typeIdOffset);
                    // Unlike getResourceName there is no above-0x7F check here; any non-zero
                    // offset triggers the derived lookup, with super as fallback when no name is
                    // found.
                    String ret = getBundlePackageName(bundlePackageId);
                    if (ret == null) {
                        TraceLogger.w(TAG, "getBundlePackageName() return null when getResourcePackageName(), id: 0x" + Integer.toHexString(id));
                        ret = super.getResourcePackageName(id);
                    }
                    return ret;
                }
            }
        } catch (NotFoundException nfe) {
            throw handleNotFoundException(id, nfe);
        }
    }

    @Override
    public String getResourceTypeName(int id) {
        try {
            // Does not consult sOriginResEntries; the wrapper only enriches failures, and during
            // getIdentifier's scan those failures pass through as they are.
            return super.getResourceTypeName(id);
        } catch (RuntimeException e) {
            throw handleNotFoundException(id, e);
        }
    }

    @Override
    public String getResourceEntryName(int id) {
        try {
            // getIdentifier's scan calls this once per probed entry, so one failed probe costs one
            // handleNotFoundException call that returns at once.
            return super.getResourceEntryName(id);
        } catch (RuntimeException e) {
            throw handleNotFoundException(id, e);
        }
    }

    @Override
    public void getValue(int id, TypedValue outValue, boolean resolveRefs) {
        try {
            // Fills outValue from whichever Resources owns the id; the caller's TypedValue is
            // written in place on both paths.
            if (shouldUseOriginRes(id)) {
                mOldResources.getValue(id, outValue, resolveRefs);
            } else {
                super.getValue(id, outValue, resolveRefs);
            }
        } catch (RuntimeException e) {
            throw handleNotFoundException(id, e);
        }
    }

    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        int ret;
        // Without merge infos the lookup is a plain super call with no cache and no fallback
        // stages.
        if (!mHasSamePackageId) {
            ret = super.getIdentifier(name, defType, defPackage);
        } else if (name == null) {
            ret = super.getIdentifier(name, defType, defPackage);
        } else {
            // Splits "package:type/entry". defPackage overrides the prefix; if defPackage is null
            // and there is no prefix, or ':' is the first character, super is used directly with
            // no caching.
            int packageNamePos = name.indexOf(":");
            String packageName;
            if (defPackage == null) {
                if (packageNamePos <= 0) {
                    return super.getIdentifier(name, defType, defPackage);
                }
                packageName = name.substring(0, packageNamePos);
            } else {
                packageName = defPackage;
            }
            if (TextUtils.isEmpty(packageName)) {
                TraceLogger.w(TAG, "packageName is empty when getIdentifier()");
                ret = super.getIdentifier(name, defType, defPackage);
            } else {
                int typeNamePos = name.indexOf("/");
                String typeName;
                if (defType == null) {
                    // With defType null the type must sit between ':' and '/'; a missing '/' gives
                    // -1, which fails this test and goes straight to super.
                    if (typeNamePos < packageNamePos + 1) {
                        return super.getIdentifier(name, defType, defPackage);
                    }
                    // Example: "com.x:drawable/icon" with defType and defPackage null gives
                    // package "com.x", type "drawable", entry "icon".
                    typeName = name.substring(packageNamePos + 1, typeNamePos);
                } else {
                    typeName = defType;
                }
                if (TextUtils.isEmpty(typeName)) {
                    TraceLogger.w(TAG, "typeName is empty when getIdentifier()");
                    ret = super.getIdentifier(name, defType, defPackage);
                } else {
                    String entryName = typeNamePos > 0 ? name.substring(typeNamePos+1) : name;
                    if (TextUtils.isEmpty(entryName)) {
                        TraceLogger.w(TAG, "entryName is empty when getIdentifier()");
                        ret = super.getIdentifier(name, defType, defPackage);
                    } else {
                        // Normalized key, so "com.x:drawable/icon" and "icon" with defType
                        // "drawable" and defPackage "com.x" share one cache entry.
                        String key = packageName + ":" + typeName + "/" + entryName;
                        if (mResNameCache != null && mResNameCache.containsKey(key)) {
                            ret = mResNameCache.get(key);
                        } else {
                            // Three stages in order: super, a static field of the package's R
                            // class, then the scan over merge infos; each later stage runs only
                            // while the id is still 0.
                            ret = super.getIdentifier(name, defType, defPackage);
                            if (ret == 0) {
                                //通过R$ classes 获取id
                                String rClass = packageName + ".R$" + typeName;
                                try {
                                    Class RClass = Class.forName(rClass);
                                    ret = (Integer) ReflectUtil.getFieldValue(RClass, entryName);
                                } catch (Throwable t) {
                                    TraceLogger.w(TAG, "getIdentifier though " + rClass + " failed!");
                                }
                            }
                            if (ret == 0) {//rClass真找不到就遍历，比较耗时
                                try {
                                    // Marks this thread so probe failures skip the costly
                                    // diagnosis in handleNotFoundException; the finally block
                                    // unmarks it even when the match below returns early.
                                    markViolenceFinding(); //遍历期间 handleNotFoundException 不做额外处理

                                    // For every merged package id, each pkgNameMap key whose name
                                    // equals packageName gives a type-id offset; the types
                                    // offset+1 to offset+32 in that package are then probed.
                                    SparseArray<BundleResMerger.MergeInfo> mergeInfos  = mBundleManager.getResMergeInfos();
                                    if (mergeInfos != null) {
                                        for (int i = 0; i < mergeInfos.size(); i ++) {
                                            int pkgId = mergeInfos.keyAt(i);
                                            BundleResMerger.MergeInfo mergeInfo = mergeInfos.get(pkgId);
                                            if (mergeInfo != null) {
                                                SparseArray<String> pkgNameMap = mergeInfo.getPkgNameMap();
                                                if (pkgNameMap != null) {
                                                    for (int j = 0; j < pkgNameMap.size(); j++) {
                                                        int key1 = pkgNameMap.keyAt(j);
                                                        String packageName1 = pkgNameMap.get(key1);
                                                        if (packageName1 != null) {
                                                            if (TextUtils.equals(packageName, packageName1)) {
                                                                int typeIdOffset = BundleResHelper.calculatePkgIdAndTypeOffset(key1).typeIdOffset;
                                                                int newTypeId = typeIdOffset + 1;
                                                                while (newTypeId <= typeIdOffset + 32) {/*resId里typeId从1开始*/
                                                                    String typeName1 = null;
                                                                    int newId = 0;
                                                                    // A type's name is learned from the first of entries
                                                                    // 0 to 9 that resolves; if none of the ten resolves,
                                                                    // the type is skipped.
                                                                    while (typeName1 == null && newId < 10) {//只检查新typeId对应的前10个id，没得到typeName就执行下一个id
                                                                        int resId = BundleResHelper.getResId(pkgId, newTypeId, newId ++);
                                                                        try {
                                                                            typeName1 = getResourceTypeName(resId);
                                                                        } catch (Throwable t) {
                                                                            //do nothing
                                                                        }
                                                                    }
                                                                    // Entries are read from 0 upward until one has the
                                                                    // wanted name. A miss leaves entryName1 at its last
                                                                    // value, which has already failed to match, so a
                                                                    // miss never counts as a match.
                                                                    if (typeName1 != null && TextUtils.equals(typeName1, typeName)) {//typeName1相等，则比较entryName1
                                                                        int newId1 = 0;
                                                                        String entryName1 = null;
                                                                        int nameMissCount = 0;
                                                                        while (true) {
                                                                            try {
                                                                                entryName1 = getResourceEntryName(BundleResHelper.getResId(pkgId, newTypeId, newId1));
                                                                                nameMissCount = 0;
                                                                            } catch (Throwable t) {
                                                                                nameMissCount ++;
                                                                            }
                                                                            // The scan of one type ends after more than 100
                                                                            // failed reads in a row, meaning on the 101st; any
                                                                            // successful read resets the count.
                                                                            if (nameMissCount > 100) {/* 连续 100 个 entry 取不到则结束 */
                                                                                break;
                                                                            }
                                                                            if (TextUtils.equals(entryName, entryName1)) {//entryName相等，则匹配成功
                                                                                // Cached before returning because this return skips
                                                                                // the common cache store below.
                                                                                ret = BundleResHelper.getResId(pkgId, newTypeId, newId1);
                                                                                if (mResNameCache == null) {
                                                                                    mResNameCache = new ConcurrentHashMap<String, Integer>();
                                                                                }
                                                                                mResNameCache.put(key, ret);
                                                                                return ret;
                                                                            }
                                                                            newId1 ++;
                                                                        }
                                                                    }
                                                                    newTypeId ++;
                                                                }
                                                            }
                                                        } else {
                                                            TraceLogger.w(TAG, "getBundleByPackageId() return null when getIdentifier(), packageName:" + packageName);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } finally {
                                    endViolenceFinding();
                                }
                            }
                            // Ids from super or the R class are cached; a result of 0 is never
                            // cached, so a name that cannot be found repeats all three stages on
                            // every call.
                            if (ret != 0) {
                                if (mResNameCache == null) {
                                    mResNameCache = new ConcurrentHashMap<String, Integer>();
                                }
                                mResNameCache.put(key, ret);
                            } else {
                                // The unresolved name is passed as package, type and entry joined
                                // by '^'.
                                reportResNotFound(packageName + "^" + typeName + "^" + entryName);
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    private void reportResNotFound(String target) {
    }

    /**
     * Uses the Linux thread id from Process.myTid; callers pair this with endViolenceFinding in a
     * finally block.
     */
    private void markViolenceFinding() {
        synchronized (mViolenceFindingThreadIds) {
            mViolenceFindingThreadIds.add(Process.myTid());
        }
    }

    private void endViolenceFinding() {
        synchronized (mViolenceFindingThreadIds) {
            mViolenceFindingThreadIds.remove(Process.myTid());
        }
    }

    /**
     * Checked by handleNotFoundException to tell scan probes from real failures on the same
     * thread.
     */
    private boolean inViolenceFinding() {
        synchronized (mViolenceFindingThreadIds) {
            return mViolenceFindingThreadIds.contains(Process.myTid());
        }
    }

    @Nullable
    private String getBundlePackageName(int bundlePackageId) {
        // android package
        if (bundlePackageId == 0x01) {
            // Package 0x01 is named by asking super for the package of a framework string id, so
            // it needs no cache.
            return super.getResourcePackageName(android.R.string.cancel);
        }
        // packageId 27 对应当前 bundle
        if (bundlePackageId == 0x1B) {
            if (mBundle27PackageName != null) {
                return mBundle27PackageName;
            }
            // Asked of the manager once per instance; a null answer is not cached, so it is asked
            // again on the next call.
            mBundle27PackageName = mBundleManager.getPackageName(mBundle);
            return mBundle27PackageName;
        }

        String ret = sBundlePackages.get(bundlePackageId);
        if (ret == null) {
            // 0x7F names the launcher application's own package and is cached on first use.
            if (bundlePackageId == 0x7F) {
                ret = LauncherApplication.getInstance().getPackageName();
                sBundlePackages.put(bundlePackageId, ret);
            } else {
                ret = mBundleManager.getPackageNameByPackageId(bundlePackageId);
                if (ret == null) {
                    //通过父类方法取包名
                    if (bundlePackageId < 0x7F) {
                        int resid = bundlePackageId << 24 | 0x10000;
                        try {
                            ret = super.getResourcePackageName(resid);
                            // Returns at once, so a name found this way is never put in
                            // sBundlePackages and is looked up again next time.
                            return ret;
                        } catch (Throwable t) {
                            TraceLogger.w(TAG, t);
                        }
                    }
                }
                if (ret != null) {
                    sBundlePackages.put(bundlePackageId, ret);
                }
            }
        }
        return ret;
    }

    @Nullable
    private Bundle getBundleByBundlePackageId(int bundlePackageId) {
        // Package id 0x1B is not routed here by handleNotFoundException, which uses mBundle for
        // it.
        return mBundleManager.getBundleByPackageId(bundlePackageId);
    }

    /**
     * Returns rather than throws; each caller writes "throw handleNotFoundException(...)", so the
     * exception it builds is the one that surfaces.
     */
    RuntimeException handleNotFoundException(final int id, RuntimeException e) {
        //定位陌生Id不报错
        if (inViolenceFinding()) {
            // During getIdentifier's scan the original exception goes back untouched and nothing
            // is reported.
            return e;
        }

        // 给出更加明确的错误提示
        final int packageId = id >> 24;
        final String resourceId = "0x" + Integer.toHexString(id);
        String msg = "resourceId=[" + resourceId + "][" + id + "], "
            + "packageId=[" + packageId + "], "
            + "mPackageIDs=" + StringUtil.collection2String(mPackageIDs)
            + ", bundle=" + mBundle
            + ", size=" + mBundle.getSize()
            + ", md5=" + mBundle.getMD5()
            + ", mDescription={" + mDescription + "}";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                AssetManager assets = this.getAssets();
                // Reads the AssetManager's assigned package ids by reflection on API 21 and above;
                // any failure here is logged and the message is built without them.
                Object obj = ReflectUtil.invokeMethod(assets.getClass(), assets, "getAssignedPackageIdentifiers", null, null);
                if (obj instanceof SparseArray) {
                    SparseArray assignedPackageIdentifiers = (SparseArray) obj;
                    final int N = assignedPackageIdentifiers.size();
                    List<Integer> assignedPackageIDs = new ArrayList<Integer>(N);
                    for (int i=0; i<N; i++) {
                        int assignedPackageID = assignedPackageIdentifiers.keyAt(i);
                        assignedPackageIDs.add(assignedPackageID);
                    }
                    msg += ", assignedPackageIDs=";
                    msg += StringUtil.collection2String(assignedPackageIDs);
                    if (assignedPackageIdentifiers.get(packageId, null) != null) {
                        Bundle targetBundle = mBundleManager.getBundleByPackageId(packageId);
                        // A hosted bundle is swapped for its host, so the location and MD5
                        // reported are those of the file that actually holds the resources.
                        if (targetBundle != null && mBundleManager.isHostedBundle(targetBundle)) {
                            targetBundle = mBundleManager.getHostBundle(targetBundle);
                        }
                        if (targetBundle != null) {
                            String bundleLocation = targetBundle.getLocation();
                            // Hashes the whole bundle file, so this path reads the entire file on
                            // every such failure.
                            String md5 = Md5Verifier.genFileMd5sum(new File(bundleLocation));
                            msg += ", bundleLocation=" + bundleLocation;
                            msg += ", md5=" + md5;
                        } else {
                            msg += ", bundleLocation=null";
                        }
                    }
                }
            } catch (Throwable t) {
                TraceLogger.w(TAG, t);
            }
        }

        // Origin asset paths are appended only when they can be read; a null result adds nothing.
        LinkedHashSet<String> originAssets = WebViewCompat.getOriginAssetPaths();

        if (originAssets != null) {
            msg += ", originAssets=";
            msg += StringUtil.collection2String(originAssets);
        }

        AssetManager assetManager = this.getAssets();
        msg += ", assetsManager=" + assetManager;
        msg += ", useOriginAssets=" + mUseOriginAssets;
        try {
            // Reading mStringBlocks may throw through sneakyRethrow; it is swallowed so the rest
            // of the message is still built.
            Object[] stringBlocks = getStringBlocks(assetManager);
            msg += ", stringBlocks=" + (stringBlocks == null ? "null" : stringBlocks.length);
        } catch (Throwable e2) {
            //ignore
        }

        // The closing hint tells the cases apart: an id from an unlisted package suggests the
        // wrong Context, a listed one checks whether the bundle and its file still exist.
        if (mPackageIDs.contains(packageId)) {
            Bundle target;
            // packageId 27 直接查找本bundle
            if (0x1B == packageId) {
                target = this.mBundle;
            } else {
                target = this.getBundleByBundlePackageId(packageId);
            }
            if (null == target) {
                msg += " >>> null==bundle.";
            } else if (new File(target.getLocation()).exists()) {
                msg += " >>> Nothing found.";
            } else {
                msg += " >>> Bundle's file is deleted?";
            }
        } else {
            msg += " >>> are you using correct Context?";
        }
        final RuntimeException result;
        // Only NotFoundException and NullPointerException are rebuilt with the message and the
        // original as cause; any other type is returned as it was, with the message only logged.
        if (e instanceof NotFoundException) {
            NotFoundException nfe = new NotFoundException(msg);
            nfe.initCause(e);
            result = nfe;
        } else if (e instanceof NullPointerException) {
            NullPointerException npe = new NullPointerException(msg);
            npe.initCause(e);
            result = npe;
        } else {
            TraceLogger.e(TAG, msg);
            result = e;
        }
        reportResNotFound(resourceId);
        return result;
    }

    // 这个方法所做的事情，主要分为2部分：
    //1. 对Resources的字符串数组的完整性进行检查
    //2. 如果不完整，尝试调用资源管理系统进行完整性补偿，修复失败则恢复assets的stringblocks字段。
    private Object[] checkAndRepairStringBlocks(AssetManager assets, @Nullable List<Pair<Integer, Integer>> pkgCookies) {
        Object[] stringBlocks = null;
        try {
            if (pkgCookies != null && !pkgCookies.isEmpty()) {
                stringBlocks = getStringBlocks(assets);
                int expectStringBlocks = pkgCookies.get(pkgCookies.size() - 1).second;
                CheckResult checkResult = checkStringBlocks(stringBlocks, expectStringBlocks);
                if (checkResult.status != CheckResult.STATUS_OK) {
                    Log.w(TAG, "checkStringBlocks failed:" + checkResult.checkMsg);
                    //backup stringBlocks 备份一下之前的
                    Object[] backupStringBlocks = stringBlocks;
                    String ensureStringBlocksResult = "";
                    // Only a null array or a null item triggers a repair; a length mismatch is
                    // just rechecked and reported.
                    switch (checkResult.status) {
                        case CheckResult.STATUS_STRING_BLOCK_NULL://stringBlocks是null
                        case CheckResult.STATUS_STRING_BLOCK_ITEM_NULL://item里有item是null
                            // getStringBlocks above has already resolved sStringBlocksFiled, so it
                            // is non-null here; clearing the field lets ensureStringBlocks rebuild
                            // the array.
                            sStringBlocksFiled.set(assets, null);//置空，使系统有机会来regen一下
                            try {
                                if (sEnsureStringBlocks == null) {
                                    sEnsureStringBlocks = assets.getClass().getDeclaredMethod("ensureStringBlocks");
                                    sEnsureStringBlocks.setAccessible(true);
                                }
                                sEnsureStringBlocks.invoke(assets);
                                stringBlocks = getStringBlocks(assets);//get最新的
                                ensureStringBlocksResult = "call assets.ensureStringBlocks() success, stringBlocks.length:" + (stringBlocks == null ? null : stringBlocks.length);
                                Log.i(TAG, ensureStringBlocksResult);
                            } catch (Throwable t) {
                                ensureStringBlocksResult = "call assets.ensureStringBlocks() failed, e:" + t.toString();
                                Log.w(TAG, ensureStringBlocksResult);
                            }
                            break;
                        default:
                            break;
                    }
                    //corrected重新赋值
                    stringBlocks = getStringBlocks(assets);
                    CheckResult correctedCheckResult = checkStringBlocks(stringBlocks, expectStringBlocks);
                    if (correctedCheckResult.status != CheckResult.STATUS_OK) {
                        Log.w(TAG, "recover StringBlocks failed:" + correctedCheckResult.checkMsg);
                        //cancel the changed, 修复失败，把stringBlocks[]字段再设置成最初的状态
                        sStringBlocksFiled.set(assets, backupStringBlocks);
                    }
                    this.mCheckResult = correctedCheckResult;
                    //长度不正确且 API >= 21 时不上报
                    if (checkResult.status != CheckResult.STATUS_LENGTH_INCORRECT || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        MonitorLogger.exception("checkStringBlocks", null, checkResult.checkMsg + "," + ensureStringBlocksResult + ", recover checkMsg:" + correctedCheckResult.checkMsg);
                    }
                } else {
                    Log.w(TAG, "check mStringBlocks[] ok!");
                }
            }
        } catch (Throwable e) {
            // Any reflection failure is only logged; the constructor goes on with whatever array
            // was read so far, possibly null.
            Log.w(TAG, "check mStringBlocks[] failed!", e);
        }
        return stringBlocks;
    }

    /**
     * Checks run in a fixed order and the first failure wins: a null array, then a wrong length,
     * then the first null item. An array of length 2 where 3 are expected reports the length even
     * if it also has a null item.
     */
    private static CheckResult checkStringBlocks(@Nullable Object[] stringBlocks, int expectStringBlocks) {
        if (stringBlocks == null) {
            return new CheckResult(CheckResult.STATUS_STRING_BLOCK_NULL, "found mStringBlocks[] is null!");
        }
        if (expectStringBlocks != stringBlocks.length) {
            return new CheckResult(CheckResult.STATUS_LENGTH_INCORRECT, "expect mStringBlocks[].length = " + expectStringBlocks + ", but got:" + stringBlocks.length);
        }
        for (int i=0; i<stringBlocks.length; i++) {
            if (stringBlocks[i] == null) {
                return new CheckResult(CheckResult.STATUS_STRING_BLOCK_ITEM_NULL, "found the item index " + i + " of mStringBlocks[] is null!");
            }
        }
        return new CheckResult(CheckResult.STATUS_OK, "ok");
    }

    /**
     * Package-private, so only code in this package can read the result of the constructor's
     * check.
     */
    CheckResult getCheckResult() {
        return mCheckResult;
    }

    /**
     * Formats pairs as "first=second" inside brackets, so [(127,1),(27,3)] gives "[127=1,27=3]"; a
     * null list gives "null" and an empty one "[]".
     */
    private static String getPkgCookieString(List<Pair<Integer, Integer>> pkgCookies) {
        String ret = "";
        if (pkgCookies == null) {
            ret = "null";
        } else if (pkgCookies.isEmpty()) {
            ret = "[]";
        } else {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("[");
                for (int i=0; i<pkgCookies.size(); i++) {
                    Pair<Integer, Integer> pair = pkgCookies.get(i);
                    sb.append(pair.first).append("=").append(pair.second);
                    if (i != pkgCookies.size() - 1) {
                        sb.append(",");
                    }
                }
                sb.append("]");
                ret = sb.toString();
            } catch (Throwable t) {
                Log.w(TAG, t);
            }
        }
        return ret;
    }


    //通过反射获取AssetManager的mStringBlocks数组
    private static Object[] getStringBlocks(AssetManager assets) {
        // Any reflection failure propagates through sneakyRethrow without being wrapped.
        Object[] ret = null;
        try {
            if (sStringBlocksFiled == null) {
                // The field is resolved once, on the runtime class of the first AssetManager
                // passed in, and the cached Field is reused for every later call.
                sStringBlocksFiled = assets.getClass().getDeclaredField("mStringBlocks");
                sStringBlocksFiled.setAccessible(true);
            }
            ret = (Object[])sStringBlocksFiled.get(assets);
        } catch (Throwable t) {
            throw sneakyRethrow(t);
        }
        return ret;
    }

    /**
     * Immutable pair of a status code and a readable message; UNKNOWN is one shared instance
     * meaning no check result was recorded.
     */
    static class CheckResult {
        static final int STATUS_UNKNOWN = -1;
        static final int STATUS_OK = 0;
        static final int STATUS_LENGTH_INCORRECT = 1;
        static final int STATUS_STRING_BLOCK_NULL = 2;
        static final int STATUS_STRING_BLOCK_ITEM_NULL = 3;
        static final CheckResult UNKNOWN = new CheckResult(STATUS_UNKNOWN, "unknown");

        final int status;
        final String checkMsg;

        CheckResult(int status, String checkMsg) {
            this.status = status;
            this.checkMsg = checkMsg;
        }
    }

    @Override
    public void updateConfiguration(Configuration config, DisplayMetrics metrics) {
        // Because the cache is static, a configuration change on any instance empties the
        // preloaded drawables of every instance.
        super.updateConfiguration(config, metrics);
        clearPreloadedDrawables(); // 配置变化后预加载的drawable失效
    }

    /**
     * Names are resolved with no default type or package, so each must be a full
     * "package:type/entry" name. A name that cannot be resolved gives id 0, whose load below
     * throws and is only logged.
     */
    public void preloadDrawables(String[] drawableResNames) {
        if (drawableResNames != null) {
            List<Integer> drawableResIds = new ArrayList<Integer>();
            for (String name: drawableResNames) {
                try {
                    int resId = getIdentifier(name, null , null);
                    drawableResIds.add(resId);
                } catch (Throwable t) {
                    TraceLogger.w(TAG, "getId failed, name:" + name, t);
                }
            }
            synchronized (sPreloadedDrawables) {
                for (int resId: drawableResIds) {
                    try {
                        // getDrawable runs while holding the cache lock; the lock is reentrant, so
                        // its own cache check on the same monitor does not block.
                        sPreloadedDrawables.put(resId, getDrawable(resId));
                    } catch (Throwable t) {
                        TraceLogger.w(TAG, "preload drawable failed, resId:" + Integer.toHexString(resId), t);
                    }
                }
            }
        }
    }

    public void clearPreloadedDrawables() {
        // Holds the same lock as getDrawable's cache check, so a clear never overlaps a cache
        // read.
        synchronized (sPreloadedDrawables) {
            sPreloadedDrawables.clear();
        }
    }

    // sOriginResEntries 中的资源直接从原始 Resources 读取
    private static boolean shouldUseOriginRes(int id) {
        // Static and unsynchronized; until sOriginResEntries has been built, every id goes to
        // super.
        return sOriginResEntries != null && sOriginResEntries.contains(id);
    }

    @Override
    public String toString() {
        // Lists only the bundle and package ids, enough to tell instances apart in the constructor
        // log and error messages.
        return "BundleResources{" +
            "mBundle=" + mBundle +
            ", mPackageIDs=" + StringUtil.collection2String(mPackageIDs) +
            '}';
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable t) throws T {
        throw (T)t;
    }
}
