/*
 * Clears one named SharedPreferences file for the application. clearSp unwraps the application's
 * base context to its android.app.ContextImpl and reads that class's hidden static preference
 * cache by reflection. Android N and later use a cache keyed by File; older releases use one keyed
 * by name. Both helpers write into a shared Result. An unexpected cache shape or any throwable
 * sets abort, and either abort or a file that is already cached sends clearSp to
 * edit().clear().apply(). A default-preference flag can switch the direct deletion off.
 */
package com.alipay.mobile.core.impl;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.ArrayMap;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.quinox.utils.SharedPreferenceUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Try to clear sp by deleting its file if it is not loaded yet, otherwise fall back to system api.
 */
class SharedPrefUtils {

    static void clearSp(@Nullable String sp) {
        Application application = LauncherApplicationAgent.getInstance().getApplicationContext();
        // The flag defaults to true, so deletion stays on unless the stored value is false.
        final boolean disabled = !SharedPreferenceUtil.getInstance().getDefaultSharedPreference(application)
                .getBoolean("delete_file_to_clear_sp", true);
        if (disabled) {
            TraceLogger.v("SharedPrefUtils", "clear sp opt disabled");
            clearSpViaSystemApi(application, sp);
            return;
        }

        Result result = new Result();
        try {
            Class<?> contextImplClazz = Class.forName("android.app.ContextImpl");
            Context contextImpl = unwrapContextImpl(application, contextImplClazz);
            // With no ContextImpl in the wrapper chain the cache cannot be inspected, so the
            // system api is used instead.
            if (null == contextImpl) {
                result.abort = true;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Holds the ContextImpl class monitor across the cache lookup and the deletion, so
                // both happen as one step relative to any code that locks the same monitor.
                synchronized (contextImplClazz) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        deleteSpFileFromCache(contextImpl, contextImplClazz, sp, result);
                    } else {
                        deleteSpFileLegacy(contextImpl, contextImplClazz, sp, result);
                    }
                }
            } else {
                // Before KitKat the class lock is not taken; the legacy path locks the HashMap
                // itself instead.
                deleteSpFileLegacy(contextImpl, contextImplClazz, sp, result);
            }
        } catch (Throwable throwable) {
            // Exceptions rethrown unchanged by the helpers land here and turn into an abort.
            TraceLogger.e("SharedPrefUtils", "fail clear sp: " + sp, throwable);
            result.abort = true;
        }

        // A successful deletion needs nothing further. The system api is used only when the file
        // is already cached or inspection failed, since an in-memory copy would outlive a deleted
        // file.
        if (result.abort || result.spLoaded) {
            TraceLogger.d("SharedPrefUtils", "fallback to system api: " + sp + ", abort=" + result.abort + ", spLoaded=" + result.spLoaded);
            clearSpViaSystemApi(application, sp);
        }
    }

    @SuppressWarnings("unchecked")
    private static void deleteSpFileFromCache(Context contextImpl, Class<?> contextImplClazz, String sp, Result result) {
        try {
            final Field spCache = contextImplClazz.getDeclaredField("sSharedPrefsCache");
            spCache.setAccessible(true);

            Object mapObject = spCache.get(null);
            if (mapObject == null) {
                result.spLoaded = false;
            } else {
                if (mapObject instanceof Map) {
                    Object spMap = ((Map<?, ?>) mapObject).get(contextImpl.getPackageName());
                    if (spMap == null) {
                        result.spLoaded = false;
                    } else if (spMap instanceof Map) {
                        if (!((Map<?, ?>) spMap).isEmpty()) {
                            // sp files share the folder of the first cached one
                            Map.Entry<?, ?> entry = ((Map<?, ?>) spMap).entrySet().iterator().next();
                            // Example: if the first cached key is dir/a.xml and sp is "b", the key
                            // looked up is dir/b.xml.
                            File spFile = new File(((File) entry.getKey()).getParent(), sp + ".xml");
                            result.spLoaded = ((Map<?, ?>) spMap).containsKey(spFile);
                        } else {
                            result.spLoaded = false;
                        }
                    } else {
                        result.abort = true;
                        TraceLogger.e("SharedPrefUtils", "unknown spMap type = " + spMap);
                    }
                } else {
                    result.abort = true;
                    TraceLogger.e("SharedPrefUtils", "unknown map type = " + mapObject);
                }
            }

            // Deletes only when inspection succeeded and the file is not cached. The path comes
            // from the hidden getSharedPreferencesPath, so it matches the system's own location; a
            // missing file is left alone.
            if (!result.abort && !result.spLoaded) {
                final Method getSharedPreferencesPath = contextImplClazz.getDeclaredMethod("getSharedPreferencesPath", String.class);
                getSharedPreferencesPath.setAccessible(true);
                File sharedPrefsFile = (File) getSharedPreferencesPath.invoke(contextImpl, sp);
                if (sharedPrefsFile.exists()) {
                    boolean delete = sharedPrefsFile.delete();
                    TraceLogger.d("SharedPrefUtils", "delete sp file " + sharedPrefsFile + ", " + delete);
                }
            }
        } catch (Throwable throwable) {
            // Throws the original throwable unchanged, checked or not, up to the catch in clearSp.
            throw rethrowUnchecked(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static void deleteSpFileLegacy(Context contextImpl, Class<?> contextImplClazz, String sp, Result result) {
        try {
            Field sSharedPrefs = contextImplClazz.getDeclaredField("sSharedPrefs");
            sSharedPrefs.setAccessible(true);

            Object mapObject = sSharedPrefs.get(null);
            if (mapObject == null) {
                result.spLoaded = false;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mapObject instanceof ArrayMap) {
                    Object spMap = ((ArrayMap<?, ?>) mapObject).get(contextImpl.getPackageName());

                    if (spMap == null) {
                        result.spLoaded = false;
                    } else if (spMap instanceof ArrayMap) {
                        result.spLoaded = ((ArrayMap<?, ?>) spMap).containsKey(sp);
                    } else {
                        result.abort = true;
                        TraceLogger.e("SharedPrefUtils", "unknown spMap = " + spMap);
                    }

                } else if (mapObject instanceof HashMap) {
                    // Checks membership while holding the HashMap's own monitor.
                    synchronized (mapObject) {
                        result.spLoaded = ((HashMap<?, ?>) mapObject).containsKey(sp);
                    }
                } else {
                    result.abort = true;
                    TraceLogger.e("SharedPrefUtils", "unknown map = " + mapObject);
                }
            }

            if (!result.abort && !result.spLoaded) {
                // On these releases the hidden getSharedPrefsFile supplies the file path.
                Method sSharedPrefsFile = contextImplClazz.getDeclaredMethod("getSharedPrefsFile", String.class);
                sSharedPrefsFile.setAccessible(true);
                File sharedPrefsFile = (File) sSharedPrefsFile.invoke(contextImpl, sp);
                if (sharedPrefsFile.exists()) {
                    boolean delete = sharedPrefsFile.delete();
                    TraceLogger.d("SharedPrefUtils", "delete sp file " + sharedPrefsFile + ", " + delete);
                }
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    private static void clearSpViaSystemApi(Context existingApp, String sp) {
        // apply writes to disk asynchronously, so the file may still hold data briefly after this
        // returns.
        existingApp.getSharedPreferences(sp, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply();
    }

    @Nullable
    private static Context unwrapContextImpl(Application application, Class<?> contextImplClazz) {
        // Follows getBaseContext through nested ContextWrappers until it reaches a non-wrapper.
        // Returns null if that context is not a ContextImpl, including when a wrapper's base is
        // null.
        Context contextImpl = application.getBaseContext();
        while (contextImpl instanceof ContextWrapper) {
            TraceLogger.d("SharedPrefUtils", "getBaseContext of " + contextImpl.getClass().getName());
            contextImpl = ((ContextWrapper) contextImpl).getBaseContext();
        }
        if (!contextImplClazz.isInstance(contextImpl)) {
            TraceLogger.e("SharedPrefUtils","contextImpl not found: " + contextImpl);
            contextImpl = null;
        }
        return contextImpl;
    }

    /**
     * spLoaded means the file is already in the system cache; abort means the cache could not be
     * read. Either one makes clearSp fall back to the system api.
     */
    private static class Result {
        boolean spLoaded = false;
        boolean abort = false;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
