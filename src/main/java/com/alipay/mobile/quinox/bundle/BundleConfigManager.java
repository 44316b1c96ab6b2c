/*
 * Chooses one of two bundle-config formats, byte data or protobuf, and hands all reads and writes
 * of the installed config and the packaged asset copy to that format's operator. Every IBundle the
 * operator produces is wrapped in a Bundle, and unwrapped through mTarget again before writing.
 * The constructor picks the format from an explicit type or, when the type is Unknown, from a
 * preference flag. In that inferred case, on the main process only, it compares the format with
 * the one saved last time. If the format has changed, it copies upgraded bundles from the
 * old-format config into the new one. A static helper builds a Bundle straight from an APK's
 * META-INF/BUNDLE.MF and adds the file's checksums and location.
 */
package com.alipay.mobile.quinox.bundle;

import android.content.SharedPreferences;

import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mobile.quinox.apkfile.ApkFileInputStreamCallback;
import com.alipay.mobile.quinox.apkfile.ApkFileReader;
import com.alipay.mobile.quinox.bundle.IBundleOperator.BundleType;
import com.alipay.mobile.quinox.bundle.bytedata.BundleDescriptor;
import com.alipay.mobile.quinox.bundle.bytedata.ByteDataBundleOperator;
import com.alipay.mobile.quinox.bundle.protobuf.ProtobufBundleOperator;
import com.alipay.mobile.quinox.log.Log;
import com.alipay.mobile.quinox.security.Adler32Verifier;
import com.alipay.mobile.quinox.security.Md5Verifier;
import com.alipay.mobile.quinox.startup.UpgradeHelper;
import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.ProcessInfo;
import com.alipay.mobile.quinox.utils.SharedPreferenceUtil;
import com.alipay.mobile.quinox.utils.StreamUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class BundleConfigManager {
	final LauncherApplication launcherApp;
	/**
	 * Fixed for the life of this instance; every instance method reads or writes through it,
	 * except the asset fallback, which builds a temporary operator of the other format.
	 */
	final IBundleOperator bundleOperator;
	/**
	 * Given to every operator built here; when the caller passes null it comes from UpgradeHelper
	 * instead.
	 */
	final String productVersion;
	
	public BundleConfigManager(File rootDir) {
		// Passing Unknown lets the preference decide the format and allows the format-change
		// migration to run.
		this(BundleType.Unknown, rootDir);
	}
	
	private BundleConfigManager(BundleType bundleType, File rootDir) {
		this(bundleType, rootDir, null);
	}
	
	public BundleConfigManager(BundleType bundleType, File rootDir, String productVersion) {
		/*
		 * ByteDataBundleOperator 和 ProtobufBundleOperator 是操作bundles文件的两个对象(协议格式不一样)
		 */
		
		this.launcherApp = LauncherApplication.getInstance();
		this.productVersion = productVersion != null ? productVersion : UpgradeHelper.getInstance(launcherApp).getProductVersion();
		
		SharedPreferences cfgSp = SharedPreferenceUtil.getInstance().getDefaultSharedPreference(launcherApp);
		BundleType curBundleType = bundleType;
		if(curBundleType == BundleType.Unknown) {
			// The default of true means a device without this preference uses the byte-data
			// format.
			boolean useByteData = cfgSp.getBoolean("quinox_use_bytedata", true);
			if(useByteData) {
				curBundleType = BundleType.ByteData;
			}else {
				curBundleType = BundleType.ProtoBuf;
			}
		}
		TraceLogger.i("BundleOperator", "curBundleType="+curBundleType.getName());
		
		switch(curBundleType) {
		case ByteData:
			bundleOperator = new ByteDataBundleOperator(rootDir, this.productVersion);
			break;
		case ProtoBuf:
			bundleOperator = new ProtobufBundleOperator(rootDir, this.productVersion);
			break;
		// Any type other than the two named ones falls back to byte data.
		default:
			bundleOperator = new ByteDataBundleOperator(rootDir, this.productVersion);
			break;
		}
		
		final ProcessInfo processInfo = (ProcessInfo)launcherApp.getProcessInfo();
		// Tests the caller's bundleType, not curBundleType, so an explicit type never triggers
		// this; non-main processes never touch the saved key or the config either.
		if(bundleType == BundleType.Unknown && processInfo != null && processInfo.isMainProcess()) {
			final String KEY_BUNDLE_TYPE_CFG = "quinox_bundle_type_cfg_2";
			String lastBundleType = cfgSp.getString(KEY_BUNDLE_TYPE_CFG, null);
			// First run only records the format; there is no older config to migrate from.
			if(lastBundleType == null) {
				cfgSp.edit().putString(KEY_BUNDLE_TYPE_CFG, curBundleType.getName()).apply();
			}else if(!lastBundleType.equals(curBundleType.getName())) {//bytes类型切换了
				TraceLogger.i("BundleOperator", "bundle type changed, "+lastBundleType+" VS "+curBundleType.getName());
				
				// The new format is saved before migrating, so a migration that fails below is not
				// retried on the next start.
				cfgSp.edit().putString(KEY_BUNDLE_TYPE_CFG, curBundleType.getName()).apply();
				// Keys are bundle names and values are compared with bundle versions below; an
				// empty map means nothing to carry over.
				final Map<String, String> updateBundles = BundleUpdate.getUpdateBundles(launcherApp);
				
				if(!updateBundles.isEmpty()) {//确定有同名bundle升级
					final IBundleOperator lastOperator;
					// Any saved name other than the byte-data one is read as protobuf.
					if(BundleType.ByteData.getName().equals(lastBundleType)) {
						lastOperator = new ByteDataBundleOperator(rootDir, this.productVersion);
					}else {
						lastOperator = new ProtobufBundleOperator(rootDir, this.productVersion);
					}
					Map<String, IBundle> lastBundles = new HashMap<String, IBundle>();
					try {
						// Only the old bundles are needed, so the slink list is a throwaway; a
						// read failure is logged and leaves lastBundles as it is.
						lastOperator.readBundlesFromCfg(new ArrayList<String>(), lastBundles);
					}catch(Throwable e) {
						TraceLogger.w("BundleOperator", e);
					}
					List<String> curSlinks = new ArrayList<String>();
					Map<String, Bundle> curBundles = new HashMap<String, Bundle>();
					try {
						readBundlesFromCfg(curSlinks, curBundles);
					}catch(Throwable e) {
						TraceLogger.w("BundleOperator", e);
					}
					// If the current config reads as empty or fails, nothing is written, so this
					// step never replaces a config with an empty one.
					if(!curSlinks.isEmpty() && !curBundles.isEmpty()) {
						// Only bundle entries are replaced; the slinks come unchanged from the
						// current config.
						for(String bundleName : updateBundles.keySet()) {//变更不了liblist
							IBundle updateBundle = lastBundles.get(bundleName);
							if(updateBundle != null && updateBundle.getVersion() != null && updateBundle.getVersion().equals(updateBundles.get(bundleName))) {//确认是同名bundle的升级Bundle
								curBundles.put(bundleName, new Bundle(updateBundle));
								TraceLogger.i("BundleOperator", "put update bundle:"+bundleName+"@"+updateBundle.getVersion());
							}
						}
						try {
							writeBundlesToCfg(curSlinks, new ArrayList<Bundle>(curBundles.values()));
						}catch(Throwable e) {
							TraceLogger.w("BundleOperator", e);
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * The asset is named after the operator's type name; if the first format yields nothing, the
	 * other format is tried. A null bundles map asks for slinks only and is passed on as null.
	 */
	public final void readAssetsBundlesCfg2(List<String> slinks, Map<String, Bundle> bundles) {
		Map<String, IBundle> _bundles = null;
		if(bundles != null) {
			_bundles = new HashMap<String, IBundle>();
		}
		boolean bRet = tryReadAssetsBundles(slinks, _bundles, bundleOperator);
		if(!bRet) {
			if(bundleOperator instanceof ByteDataBundleOperator) {
				// The fallback operators get no root directory, and only the protobuf one gets the
				// product version.
				bRet = tryReadAssetsBundles(slinks, _bundles, new ProtobufBundleOperator(null, productVersion));
			}else if(bundleOperator instanceof ProtobufBundleOperator) {
				bRet = tryReadAssetsBundles(slinks, _bundles, new ByteDataBundleOperator(null));
			}
		}
		if(_bundles != null) {
			for(Entry<String, IBundle> entry : _bundles.entrySet()) {
				bundles.put(entry.getKey(), new Bundle(entry.getValue())); 
			}
		}
		TraceLogger.d("BundleOperator", "readAssetsBundlesCfg() : "+bRet+", slinks.size()="+slinks.size()+", bundles.size()="+(bundles != null ? bundles.size() : 0));
	}
	
    /**
     * Static, so the version-mismatch report is sent at most once for all instances, not once per
     * instance.
     */
    private static boolean mismatchReported = false;
	private boolean tryReadAssetsBundles(final List<String> slinks, final Map<String, IBundle> bundles, IBundleOperator bundleOperator) {
		final IBundleOperator _bundleOperator = bundleOperator;
		final String assetName = bundleOperator.getBundleType().getName();
		ApkFileReader reader = new ApkFileReader();
		boolean success = reader.readAssets(launcherApp, assetName, false, new ApkFileInputStreamCallback() {
			@Override
			public final boolean onInputStream(InputStream is) {
				try {
					_bundleOperator.readBundlesFromInputStream(is, slinks, bundles);
					return true;
				}catch(Throwable e) {
					// An IOException is reported and the callback returns false; any other
					// throwable clears both outputs and returns true, which still makes this
					// method return false because slinks is then empty.
					if(e instanceof IOException) {
						// The mismatch exception is a kind of IOException, so it must be tested
						// inside this branch; it is reported only the first time.
						if(e instanceof ProtobufBundleOperator.CfgVersionMismatchException) {
							if(!mismatchReported) {
								mismatchReported = true;
								MonitorLogger.exception("bundlesCfgVersionMismatch", e, assetName);
							}
						}else {
							MonitorLogger.exception("readAssetsBundlesCfg", e, assetName);
						}
						return false;
					}
					TraceLogger.w("BundleOperator", e);
					slinks.clear();
					if(bundles != null) {
						bundles.clear();
					}
					return true;
				}
			}
		});
		// Success needs at least one slink and, when bundles were requested, at least one bundle;
		// for example, 3 slinks and 0 bundles gives false and makes the caller try the other
		// format.
		return success && !slinks.isEmpty() && (bundles == null || !bundles.isEmpty());
	}
	
	/**
	 * A null bundles map is passed to the operator as null, so only slinks are read.
	 */
	public final void readBundlesFromCfg(List<String> slinks, Map<String, Bundle> bundles) {
		Map<String, IBundle> _bundles = null;
		if(bundles != null) {
			_bundles = new HashMap<String, IBundle>();
		}
		bundleOperator.readBundlesFromCfg(slinks, _bundles);
		if(_bundles != null) {
			for(Entry<String, IBundle> entry : _bundles.entrySet()) {
				bundles.put(entry.getKey(), new Bundle(entry.getValue())); 
			}
		}
	}

	public final void writeBundlesToCfg(List<String> slinks, List<Bundle> bundles) {
		List<IBundle> _bundles = new ArrayList<IBundle>();
		for(Bundle bundle : bundles) {
			_bundles.add(bundle.mTarget);
		}
		
		long start = System.currentTimeMillis();
		// The force-write flag defaults to false when the preference is absent and is passed to
		// the operator unchanged.
		boolean forceWriteCfg = SharedPreferenceUtil.getInstance().getDefaultSharedPreference(launcherApp).getBoolean("quinox_force_write_cfg_when_mismatch", false);
		bundleOperator.writeBundlesToCfg(slinks, _bundles, forceWriteCfg);
		
		long cost = System.currentTimeMillis() - start;
		TraceLogger.w("BundleOperator", "writeBundlesToCfg2, cost:"+cost+", slinks:"+slinks.size()+", bundles:"+bundles.size());
	}
	
	/**
	 * Rereads the whole config on every call. An empty version matches any version: name foo with
	 * version "" returns foo's location, while version 2.0 against a stored 1.0 returns null. An
	 * empty name also returns null.
	 */
	public final String getBundleLocation(String name, String version) {
		if(!StringUtil.isEmpty(name)) {
			Map<String, Bundle> bundles = new HashMap<String, Bundle>();
			readBundlesFromCfg(null, bundles);
			IBundle bundle = bundles.get(name);
			TraceLogger.w("BundleOperator", "getBundleLocationFromCfg, "+bundle);
			
			if(bundle != null && (StringUtil.isEmpty(version) || StringUtil.equals(version, bundle.getVersion()))) {
				return bundle.getLocation();
			}
		}
		return null;
	}
	
	/**
	 * The descriptor is filled from BUNDLE.MF first; then Adler32 and MD5 are computed over the
	 * whole APK file and its path is stored as the location. Every failure is rethrown unchanged,
	 * though the method declares no checked exception.
	 */
	public static Bundle readBundleFromLocation(String apkFile) {
		
		String error = null;
		ZipFile zipFile = null;
		try {
			try {
				zipFile = new ZipFile(apkFile);
			}catch(Throwable e) {
				error = "Failed to read ZipFile: "+apkFile+". \n";
				throw new IOException(error, e);
			}

			ZipEntry bundleEntry = null;
			try {
				bundleEntry = zipFile.getEntry("META-INF/BUNDLE.MF");
			}catch(Throwable e) {
				error = apkFile+" can't find META-INF/BUNDLE.MF. \n";
				throw new IOException(error, e);
			}
			// getEntry returns null for a missing entry, so the zip is closed here before
			// throwing.
			if(bundleEntry == null) {
				zipFile.close();
				error = apkFile+" can't find META-INF/BUNDLE.MF";
				throw new IOException(error);
			}

			InputStream is = zipFile.getInputStream(bundleEntry);
			BundleDescriptor bundleDesc = new BundleDescriptor();
			Bundle bundle = new Bundle(bundleDesc);
			bundle.initFromInputStream(is);
			StreamUtil.closeSafely(is);
			
			File file = new File(apkFile);
			bundleDesc.setAdler32Sum(Adler32Verifier.genFileAdler32Sum(file));
			bundleDesc.setMd5(Md5Verifier.genFileMd5sum(file));
			bundleDesc.setLocation(apkFile);
			
			try {
				// A failure to close is only logged; the fully built bundle is still returned.
				zipFile.close();
			}catch(Throwable e) {
				Log.w("BundleOperator", "close ZipFile: Exception occur.", e);
			}
			
			return bundle;
		}catch(Throwable e) {
			// The returned RuntimeException is never produced, because sneakyThrow always throws;
			// writing throw here just ends the method for the compiler.
			throw sneakyThrow(e);
		}
	
	}

	// 不声明受检异常而原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so a checked exception passes through as if
		// unchecked.
		throw (T) thrown;
	}
	
}
