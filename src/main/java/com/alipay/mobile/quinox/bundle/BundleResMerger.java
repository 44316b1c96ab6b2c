/*
 * Reads and writes the resource-merge config: a list of strings, one per merged resource package,
 * each parsed into a MergeInfo keyed by its package id. selectCfgVersion picks between the V1 and
 * V2 file names and caches that choice per product version. The chosen name, held in a static
 * field, decides the file and the string-list encoding for every later read, write, delete and
 * parse, so it should run first. Reads, writes and deletes in the install directory hold one
 * shared cross-process lock file in the cache dir. Writes go to a temp file that is then moved
 * over the target.
 */
package com.alipay.mobile.quinox.bundle;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mobile.quinox.apkfile.ApkFileInputStreamCallback;
import com.alipay.mobile.quinox.apkfile.ApkFileReader;
import com.alipay.mobile.quinox.bundle.bytedata.BundleDescriptor;
import com.alipay.mobile.quinox.log.Log;
import com.alipay.mobile.quinox.startup.UpgradeHelper;
import com.alipay.mobile.quinox.utils.ProcessLock;
import com.alipay.mobile.quinox.utils.StreamUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobile.quinox.utils.bytedata.ByteOrderDataUtil;
import com.evletix.res.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * bundle 资源合并配置(bundlesResMerged.cfg)的读写
 */
public final class BundleResMerger {

    private static final String TAG = "BundleResMerge" ;

    /**
     * Changed only by selectCfgVersion; the V2 name also switches reads and writes to
     * readStringList2 and writeStringList2.
     */
    public static String resMergeCfgName = "bundlesResMerged.cfg";

    /**
     * 返回某个 bundle 是否是资源Merge的 {@link Bundle }
     */
    public static boolean isMergedResBundle(Bundle bundle) {
        if (bundle != null) {
            String name = bundle.getName();
            // Membership is decided only by this name prefix, the same prefix getMergedBundleName
            // produces.
            if (name != null && name.startsWith("merged-bundles-res-")) {
                return true;
            }
        }
        return false;
    }
    
	public static void selectCfgVersion(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The product version is part of the key, so a new product version probes the assets again
		// rather than reusing an older choice.
		String key = "res_merge_info_v2_" + UpgradeHelper.getInstance(context).getProductVersion();
		String useV2Str = sp.getString(key, null);
		
		boolean useV2 = false;
		if(useV2Str != null) {
			try {
				useV2 = Boolean.parseBoolean(useV2Str);
			} catch (Throwable e) {
				if(LauncherApplication.getInstance().isMainProcess()) {
					sp.edit().remove(key).apply();
				}
				useV2Str = null;
			}
		}
		
		// No cached choice: a V2 asset selects V2, and FileNotFoundException selects V1. Any other
		// error leaves useV2Str null, so this call uses V1, nothing is cached and the next call
		// probes again.
		if(useV2Str == null) {
			AssetManager am = context.getAssets();
			if(am != null) {
				try {
					InputStream is = am.open("bundlesResMergedV2.cfg");
					if(is != null) {
						useV2Str = "true";
						useV2 = true;
						is.close();
					}
				}catch(Throwable e) {
					if(e instanceof FileNotFoundException) {
						useV2Str = "false";
					}
				}
			}
			
			// Only the main process writes the cached choice.
			if(useV2Str != null && LauncherApplication.getInstance().isMainProcess()) {
				sp.edit().putString(key, useV2Str).apply();
			}
		}
		
		if(useV2) {
			resMergeCfgName = "bundlesResMergedV2.cfg";
		}else {
			resMergeCfgName = "bundlesResMerged.cfg";
		}
	}

	public static Bundle createMergedResBundle(int realPackageId) {
		BundleDescriptor bundleDesc = new BundleDescriptor();
		Bundle bundle = new Bundle(bundleDesc);
		String bundleName = getMergedBundleName(realPackageId);
		bundle.setName(bundleName);
		bundle.setContainRes(true);
		bundle.setContainCode(false);
		bundle.setInitLevel(11110000);
		bundle.setCreatedBy("Quinox");
		bundle.setManifestVersion("1.0.0");
		bundle.setPackageId(realPackageId);

		// Set version
		bundle.setVersion("1.0.0." + System.currentTimeMillis());
		
		return bundle;
	}
	
	public static String getMergedBundleName(int realPackageId) {
		return "merged-bundles-res-" + realPackageId;
	}
	
	/**
	 * The one-element array lets the anonymous callback hand back its result; it stays false if
	 * the callback never runs. Unlike the install-dir read, this takes no process lock.
	 */
	public static boolean readMergeInfoFromAssets(final SparseArray<MergeInfo> mergeInfoMap) {
		long start = SystemClock.uptimeMillis();
		TraceLogger.i(TAG, "start read bundleResMergedCfg from assets");
		LauncherApplication launcherApplication = LauncherApplication.getInstance();
		final boolean[] result = new boolean[1];
		ApkFileReader reader = new ApkFileReader();
		reader.readAssets(launcherApplication, resMergeCfgName, false, new ApkFileInputStreamCallback() {
			@Override
			public final boolean onInputStream(InputStream is) {
				result[0] = parseMergeInfo(is, mergeInfoMap);
				return true;
			}
		}, false);
		long costTime = (SystemClock.uptimeMillis() - start) ;
		TraceLogger.i(TAG, "read bundleResMergedCfg from assets finished, costTime " + costTime + "ms");
		return result[0] ;
	}

	public static boolean readMergeInfoFromInstallDir(String resDir, SparseArray<MergeInfo> mergeInfoMap) {
		long start = SystemClock.uptimeMillis();
		TraceLogger.i(TAG, "start read bundleResMergedCfg from installDir");
		LauncherApplication app = LauncherApplication.getInstance();
		// The same lock path is used by the install-dir read, save and delete, so these steps
		// never overlap across processes.
		ProcessLock processLock = new ProcessLock(app.getCacheDir() + "/.bundlesResMerged.lock");
		boolean result;
		try {
			processLock.lock();
			result = readMergeCfgFile(resDir, mergeInfoMap);
			long costTime = (SystemClock.uptimeMillis() - start) ;
			TraceLogger.i(TAG, "read bundleResMergedCfg from installDir finished, costTime " + costTime + "ms");
		} finally {
			processLock.unlock();
		}
		return result;
	}
    
    /**
     * Returns true when the file is absent or was deleted, and false only when the delete fails.
     */
    public static boolean deleteMergeCfg(String targetDirPath) {
        boolean ret = false;
        LauncherApplication app = LauncherApplication.getInstance();
        ProcessLock processLock = new ProcessLock(app.getCacheDir() + "/.bundlesResMerged.lock");
        try {
            processLock.lock();

            File cfgFile = new File(targetDirPath, resMergeCfgName);
            if(!cfgFile.exists()) {
                return true;
            }
            if(cfgFile.delete()) {
                return true;
            }
            String errorMsg = "delete " + cfgFile.getAbsolutePath() + " failed.";
            TraceLogger.i(TAG, errorMsg);
        } finally {
            processLock.unlock();
        }
        return ret;
    }

    private static boolean readMergeCfgFile(String targetDirPath, SparseArray<MergeInfo> mergeInfoMap) {

        boolean ret = false ;
        File file = new File(targetDirPath, resMergeCfgName);
        // A missing file returns false without opening anything; a parse error is logged and also
        // returns false.
        if(!file.exists()) {
            Log.w(TAG, file.getAbsolutePath() + " not found when " + "readFromInstallDir()" ) ;
            return false ;
        }

        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            ret = parseMergeInfo(is, mergeInfoMap);
        } catch (Throwable e) {
            Log.e(TAG, "BundleResMerge parse failed!", e);
        } finally {
            StreamUtil.closeSafely(is);
        }
        return ret;
    }

    public static void saveMergeInfo(String targetDirPath, SparseArray<MergeInfo> mergeInfoMap) {
        LauncherApplication app = LauncherApplication.getInstance();
        ProcessLock processLock = new ProcessLock(app.getCacheDir() + "/.bundlesResMerged.lock");
        try {
            processLock.lock();
            writeMergeCfgFile(targetDirPath, mergeInfoMap);
        } finally {
            processLock.unlock();
        }
    }

    private static void writeMergeCfgFile(String targetDirPath, SparseArray<MergeInfo> mergeInfoMap) {
        // A null or empty map writes nothing, so the existing file stays as it is.
        if (null == mergeInfoMap || mergeInfoMap.size() <= 0) {
            return ;
        }

        try {
            File targetFile = new File(targetDirPath, resMergeCfgName);
            File tmpFile = FileUtils.getTempFileFor(targetFile);
            BufferedOutputStream bos = null;
            try {
                List<String> contents = new ArrayList<String>();
                // Entries are written in SparseArray index order, which is ascending package id.
                for (int i = 0; i < mergeInfoMap.size(); i++) {
                    int key = mergeInfoMap.keyAt(i);
                    MergeInfo value = mergeInfoMap.get(key);
                    contents.add(value.toCfgString());
                }
                bos = new BufferedOutputStream(new FileOutputStream(tmpFile));
                // The encoding is chosen from the file name and must match the one parseMergeInfo
                // chooses for the same name.
                if(TextUtils.equals(resMergeCfgName, "bundlesResMergedV2.cfg")) {
					ByteOrderDataUtil.writeStringList2(bos, contents);
				}else {
					ByteOrderDataUtil.writeStringList(bos, contents);
				}
                bos.flush();
                // The target is deleted before the temp file is moved in; the caller's process
                // lock keeps readers out of this gap.
                if (targetFile.exists()) {
                    FileUtils.forceDelete(targetFile);
                }
                FileUtils.moveFile(tmpFile, targetFile);
            } finally {
                StreamUtil.closeSafely(bos);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns true once a list is read, even an empty one. Any exception, including a malformed
     * entry, returns false, and entries parsed before the bad one stay in the map.
     */
    public static boolean parseMergeInfo(@NonNull InputStream is, SparseArray<MergeInfo> mergeInfoMap) {
        BufferedInputStream bis = new BufferedInputStream(is);
        try {
            List<String> cfgStringList = null ;
            // Checks the V1 name, while the writer checks V2; with only these two names the two
            // checks always agree.
            if(TextUtils.equals(resMergeCfgName, "bundlesResMerged.cfg")) {
                cfgStringList = ByteOrderDataUtil.readStringList(bis);
            }else {
                cfgStringList = ByteOrderDataUtil.readStringList2(bis);
            }
            if (null != cfgStringList) {
                for (String cfgString : cfgStringList) {
                    MergeInfo mergeInfo = MergeInfo.parse(cfgString);
                    if (null == mergeInfoMap) {
                        mergeInfoMap = new SparseArray<>() ;
                    }
                    // Keyed by package id, so a later entry with the same id replaces the earlier
                    // one.
                    mergeInfoMap.put(mergeInfo.packageId, mergeInfo);
                }
                return true ;
            }
        } catch (Throwable e) {
            Log.e(TAG, "BundleResMerge parse failed!", e);
        }
        return false ;
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * bundles资源合并描述信息
     */
    public static final class MergeInfo {

        /**
         * -1 marks an unset id, and parse rejects it.
         */
        private int packageId = -1;
        private String mergeBundleName;
        private SparseArray<String> pkgNameMap = new SparseArray<>();

        private MergeInfo() {
            super();
        }

        public MergeInfo(int realPkgId, @NonNull String mergeBundle,
                        @NonNull SparseArray<String> pkgNameMap) {
            this.packageId = realPkgId;
            this.mergeBundleName = mergeBundle;
            this.pkgNameMap = pkgNameMap;
        }

        public final String getMergeBundleName(){
            return mergeBundleName ;
        }

        public final SparseArray<String> getPkgNameMap(){
            return pkgNameMap ;
        }

        @NonNull
        public static MergeInfo parse(String src) {
            src = src.trim();
            MergeInfo info = new MergeInfo() ;
            String[] items = src.split("\\|");
            for(String item : items) {
                info.parseItem(item);
            }

            // 检查是否解析成功
            if(info.packageId == -1 || info.mergeBundleName == null) {
                throw new IllegalStateException("MergeInfo parse failed!"
                + ", src:" + src
                + ", parsed: pkgId " + info.packageId + " mergeBundle " + info.mergeBundleName+ " mPkgNameMap" + info.pkgNameMap
                );
            }
            return info ;
        }

        /**
         * 输出配置文件
         * 格式：<pre>pkgId:<packageId>|mergeBundle:<mergeBundle>[|pkgNames:<pkgId1@packageName1[,pkgId2@packageName2,...]>]</pre>
         */
        public final String toCfgString() {
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append("pkgId:").append(packageId);
            strBuilder.append("|mergeBundle:").append(mergeBundleName);
            int pkgMapSize = pkgNameMap.size();
            if(pkgMapSize > 0){
                strBuilder.append("|pkgNames:");
            }
            for(int i= 0 ; i < pkgMapSize; i++){
                int bundlePackageId = pkgNameMap.keyAt(i);
                String packageName = pkgNameMap.get(bundlePackageId);
                strBuilder.append(bundlePackageId).append("@").append(packageName);
                strBuilder.append((i == pkgMapSize -1) ? "" : "," );
            }
            return strBuilder.toString() ;
        }

        /**
         * 解析一个MergeInfo item值，以便完成对 pkgId、mergeBundle、mPkgNameMap等对象值赋值
         */
        private void parseItem(String itemString) {
            // An item whose value holds another ':' splits into three parts and is ignored; so is
            // "pkgId:", because split drops the trailing empty string and leaves one part.
            String[] keyvalue = itemString.split(":");
            if(keyvalue.length == 2) {
                String key = keyvalue[0];
                switch (key) {
                    case "pkgId" :
                        // A non-numeric id throws NumberFormatException out of parse;
                        // parseMergeInfo catches it.
                        this.packageId = Integer.parseInt(keyvalue[1]);
                        break;

                    case "mergeBundle" :
                        this.mergeBundleName = keyvalue[1];
                        break;

                    case "pkgNames":
                        String[] pkgIdAndPkgNames = keyvalue[1].split(",");
                        for (String pkgIdAndPkgName : pkgIdAndPkgNames) {
                            String[] pkgIdAndPkgNameItem = pkgIdAndPkgName.split("@");
                            // Each pair needs exactly one '@'; "32" alone or "32@a@b" fails the
                            // whole entry.
                            if (pkgIdAndPkgNameItem.length != 2) {
                                throw new IllegalStateException("unknown format when parse mPkgNameMap, value:" + keyvalue[1] + " item:" + itemString);
                            }
                            int pkgId = Integer.parseInt(pkgIdAndPkgNameItem[0]);
                            String pkgName = pkgIdAndPkgNameItem[1];
                            pkgNameMap.put(pkgId, pkgName);
                        }
                        break;

                    default :
                        Log.w(TAG, "unknown key("+key+") when parse MergedResInfo item");
                        break;

                }
            }else {
                Log.w(TAG, "unknown format("+itemString+") when parse MergedResInfo item");
            }
        }

    }

}
