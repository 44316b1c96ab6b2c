/*
 * Serves SharedPreferences backed by APSharedPreferencesImpl in place of the system
 * implementation, but returns null for a fixed set of names so that callers keep using the system
 * version for those. A name is turned into a file under the app's shared_prefs directory, and the
 * name-to-file mapping is cached per instance. Preference objects are cached in a static map keyed
 * by package name and then by file, so each file gets one instance. A persisted fallback flag is
 * set when the directory is missing, or when safeguardEnter finds that the previous startup never
 * reached safeguardExit. The static paths call getInstance(), so createInstance must have run
 * first.
 */
package com.alipay.mobile.quinox.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.alipay.mobile.quinox.startup.StartupSafeguard;
import com.alipay.mobile.quinox.utils.SharedPreferenceUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 对非白名单的SP使用APSharedPreferencesImpl替换系统实现
 */
public class SharedPreferenceWrapper {

  private static final String TAG = "SharedPreferenceWrapper";
  private final Context mContext;
  /**
   * Key of the boolean that fallback() writes to the default preferences and isFallback() reads
   * back.
   */
  private static final String SP_REPLACE_FORCE_FALLBACK = "quinox_sp_replace_force_fallback";

  private File mPreferencesDir;

  /**
   * Opened through the system API only so that the system creates the shared_prefs directory; its
   * contents are never used.
   */
  private static final String SP_FOR_CREARE_NAME = "dummy_sp_for_create";

  /**
   * 这些SP不做替换，getSharedPreferences对其返回null
   */
  private static Set<String> sWhiteList = new HashSet<>(Arrays.asList(
      "framework_preferences",
      "framework_safeguard_preferences",
      "CrashCountInfo",
      "perf_preferences",
      "com.eg.android.AlipayGphone_preferences",
      "CommonConfigEncrypt",
      "CommonConfigEncrypt_Cache"
  ));

  private static SharedPreferenceWrapper INSTANCE;

  /**
   * Static two-level cache, package name to (file to instance), reached under the
   * SharedPreferenceWrapper.class lock by getSharedPreferences(File, int).
   */
  private static HashMap<String, HashMap<File, APSharedPreferencesImpl>> sSharedPrefsCache;

  /**
   * Lazily created name-to-file cache; getSharedPreferences(String, int) fills it under the class
   * lock, and unloadSharedPreferences removes from it.
   */
  private Map<String, File> mSharedPrefsPaths;


  /**
   * Only the first call builds the instance; the context passed on later calls is ignored.
   */
  synchronized public static SharedPreferenceWrapper createInstance(Context context) {
    if (INSTANCE == null) {
      INSTANCE = new SharedPreferenceWrapper(context);
    }
    return INSTANCE;
  }

  /**
   * Returns null until createInstance has been called.
   */
  synchronized public static SharedPreferenceWrapper getInstance() {
    return INSTANCE;
  }

  SharedPreferenceWrapper(Context context) {
    mContext = context;
  }


  /**
   * Example: "CrashCountInfo" is in the set and yields null, while "foo" resolves once to
   * shared_prefs/foo.xml and is then served from the file-level cache.
   */
  public SharedPreferences getSharedPreferences(String name,
      int mode) {
    SharedPreferences sp = null;
    if (sWhiteList.contains(name)) {
      //白名单的SP不做处理，返回null
    } else {
      File f;
      synchronized (SharedPreferenceWrapper.class) {
        if (mSharedPrefsPaths == null) {
          mSharedPrefsPaths = new HashMap<>();
        }
        f = mSharedPrefsPaths.get(name);
        if (f == null) {
          f = getSharedPreferencesPath(name);
          mSharedPrefsPaths.put(name, f);
        }
      }
      sp = getSharedPreferences(f, mode);
    }
    return sp;
  }

  private File getSharedPreferencesPath(String name) {
    return makeFilename(getPreferencesDir(), name + ".xml");
  }

  /**
   * Rejects names containing the platform separator, so a name such as "a/b" throws instead of
   * escaping the directory.
   */
  private File makeFilename(File base, String name) {
    if (name.indexOf(File.separatorChar) < 0) {
      return new File(base, name);
    }
    throw new IllegalArgumentException("File " + name
        + " contains a path separator");
  }

  /**
   * The directory is "<parent of files dir>/shared_prefs". The placeholder preference is opened on
   * every call, not only on the first.
   */
  private File getPreferencesDir() {
    synchronized (this) {
      if (mPreferencesDir == null) {
        mPreferencesDir = new File(mContext.getFilesDir().getParent(), "shared_prefs");
      }
      //通过系统API打开一个占位SP，以触发shared_prefs目录的创建
      mContext.getSharedPreferences(SP_FOR_CREARE_NAME, Context.MODE_PRIVATE);



      return ensurePrivateDirExists(mPreferencesDir);
    }
  }

  /**
   * Does not create the directory; a missing directory only records the fallback flag, and the
   * file is returned either way.
   */
  private static File ensurePrivateDirExists(File file) {
    if (!file.exists()) {
      //目录不存在时标记回退
      getInstance().fallback();
    }
    return file;
  }

  /**
   * The mode only matters when the instance is first created and returned. For a cached instance,
   * MODE_MULTI_PROCESS or a target SDK below Honeycomb triggers a reload check, which runs outside
   * the class lock.
   */
  public SharedPreferences getSharedPreferences(File file, int mode) {
    APSharedPreferencesImpl sp;
    synchronized (SharedPreferenceWrapper.class) {
      final HashMap<File, APSharedPreferencesImpl> cache = getSharedPreferencesCacheLocked();
      sp = cache.get(file);
      if (sp == null) {
        sp = new APSharedPreferencesImpl(file, mode);
        cache.put(file, sp);
        return sp;
      }
    }
    if ((mode & Context.MODE_MULTI_PROCESS) != 0 ||
        mContext.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.HONEYCOMB) {
      sp.startReloadIfChangedUnexpectedly();
    }
    return sp;
  }

  /**
   * The caller must hold the SharedPreferenceWrapper.class lock, because this method mutates the
   * static map without synchronizing.
   */
  private HashMap<File, APSharedPreferencesImpl> getSharedPreferencesCacheLocked() {
    if (sSharedPrefsCache == null) {
      sSharedPrefsCache = new HashMap<>();
    }
    final String packageName = mContext.getPackageName();
    HashMap<File, APSharedPreferencesImpl> packagePrefs = sSharedPrefsCache.get(packageName);
    if (packagePrefs == null) {
      packagePrefs = new HashMap<>();
      sSharedPrefsCache.put(packageName, packagePrefs);
    }
    return packagePrefs;
  }

  /**
   * apply() writes asynchronously, so the flag may not be on disk yet when this returns.
   */
  public void fallback() {
    SharedPreferenceUtil.getInstance().getDefaultSharedPreference(mContext).edit().
        putBoolean(SP_REPLACE_FORCE_FALLBACK, true).apply();
  }

  public boolean isFallback() {
    return SharedPreferenceUtil.getInstance().getDefaultSharedPreference(mContext).getBoolean(SP_REPLACE_FORCE_FALLBACK, false);
  }


  /**
   * Removes both the name mapping and the cached instance, so the next request for the name
   * constructs a fresh APSharedPreferencesImpl.
   */
  public void unloadSharedPreferences(String name) {
    if (mSharedPrefsPaths != null) {
      File file = mSharedPrefsPaths.remove(name);
      if(file != null && sSharedPrefsCache != null && mContext != null) {
        String packageName = mContext.getPackageName();
        HashMap<File, APSharedPreferencesImpl>  map = sSharedPrefsCache.get(packageName);
        if(map != null) {
          map.remove(file);
        }
      }
    }
  }

  /**
   * 关键节点用来处理SP保守的兜底的出入口
   */
  public static void safeguardEnter() {
    // The marker is set on enter and cleared on exit. If it is still present at the next enter,
    // the previous run stopped between the two calls, and the wrapper falls back.
    if (StartupSafeguard.getInstance().isSpConserativeStartup()) {
      //上次启动未正常退出，标记回退
      getInstance().fallback();
    } else {
      StartupSafeguard.getInstance().setSpConservativeStartup();
    }
  }

  public static void safeguardExit() {
    StartupSafeguard.getInstance().removeSpConservativeStartup();
  }


}
