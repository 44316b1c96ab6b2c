/*
 * Helpers around ProfileDealer for startup profiling. checkStrategy stores the Context and reads
 * perf_ flags from the launching Intent's extras. It finds that Intent by reflecting into messages
 * still pending on the main Looper. Other methods copy the native library and the ART primary.prof
 * file between external storage and app or system paths. They can also request a speed-profile
 * dexopt through a hidden package manager method and schedule delayed work on the main thread.
 * CONTEXT and the static flags are written only by checkStrategy here, so it must run before
 * ProfileDealer or startTinyAppDelayed are used.
 */
package com.alipay.profiledealer;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;

public class ProfileUtil {
    public static Context CONTEXT = null;
    public static boolean DUMP_PROFILE = false;
    public static boolean DUMP_LITE_PROFILE = false;
    public static boolean RESTORE_PROFILE = false;
    /**
     * Delay in milliseconds before stopDumpProfileDelayed's task runs; it stays 5000 unless the
     * launch extras supply perf_finish_wait_time.
     */
    private static int finishWaitTime = 5000;
    public static boolean TRY_COMPILE = false;

    /**
     * Works only while the launch message is still queued on the main Looper. If no extras are
     * found, or reading them throws, the flags and delay keep their previous values, but CONTEXT
     * is always replaced.
     */
    public static void checkStrategy(Context context) {
        CONTEXT = context;
        try {
            Bundle startupStrategy = getLaunchExtras(Looper.getMainLooper());
            if (startupStrategy != null) {
                // A missing key reads as false, so only extras that set a flag turn its feature
                // on.
                DUMP_PROFILE = startupStrategy.getBoolean("perf_dump_profile");
                RESTORE_PROFILE = startupStrategy.getBoolean("perf_restore_profile");
                TRY_COMPILE = startupStrategy.getBoolean("perf_try_compile");
                DUMP_LITE_PROFILE = startupStrategy.getBoolean("perf_dump_lite_profile");
                finishWaitTime = startupStrategy.getInt("perf_finish_wait_time", 5000);
            }
        } catch (Throwable throwable) {
            Log.w("ProfileDealer", throwable);
        }
    }

    public static void initSO(Context context) {
        // Copies the library from the root of external storage to the exact path
        // ProfileDealer.loadNativeLibrary loads from. The logged result is also true when the
        // source is missing and nothing was copied.
        Log.i("ProfileDealer", "initSO: " + copySingleFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/libprofiledealer.so", context.getFilesDir().getAbsolutePath() + "/profiledealer/libprofiledealer.so"));
    }

    public static void dumpCurrentProfileInfo(Context context) {
        // The path is fixed to the user 0 current-profile directory for this package; only the
        // file's existence, length and modification time are logged.
        File file = new File("/data/misc/profiles/cur/0/" + context.getPackageName() + "/primary.prof");
        if (file.exists()) {
            Log.i("ProfileDealer", "primary.prof file length:" + file.length() + " lastModified:" + file.lastModified());
        } else {
            Log.i("ProfileDealer", "no primary.prof exit");
        }
    }

    public static void dumpPrimaryProf(Context context) {
        String packageName = context.getPackageName();
        // Copies the live profile out to external storage as <package>-primary.prof;
        // restorePrimaryProf reads that same file back.
        Log.i("ProfileDealer", "dumpPrimaryProf: " + copySingleFile("/data/misc/profiles/cur/0/" + packageName + "/primary.prof", Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + packageName + "-primary.prof"));
    }

    public static void restorePrimaryProf(Context context) {
        String packageName = context.getPackageName();
        // The reverse of dumpPrimaryProf: it overwrites the live profile and creates its parent
        // directory if that directory is missing.
        Log.i("ProfileDealer", "restorePrimaryProfResult: " + copySingleFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + packageName + "-primary.prof", "/data/misc/profiles/cur/0/" + packageName + "/primary.prof"));
    }

    /**
     * Reflectively calls performDexOptMode(String, boolean, String, boolean) on the object
     * returned by getPackageManager, asking for the speed-profile filter for this package. It
     * returns false if that object is null, the method is absent, or the call throws.
     */
    public static boolean profileCompile(Context context) {
        boolean compiled = false;
        try {
            Object packageManager = getPackageManager();
            if (packageManager == null) {
                Log.e("ProfileDealer", "can not found package service");
            } else {
                compiled = ((Boolean) packageManager.getClass().getDeclaredMethod("performDexOptMode", new Class[]{String.class, Boolean.TYPE, String.class, Boolean.TYPE}).invoke(packageManager, new Object[]{context.getPackageName(), Boolean.valueOf(true), "speed-profile", Boolean.valueOf(false)})).booleanValue();
            }
        } catch (Throwable throwable) {
            Log.i("ProfileDealer", "profileCompile failed:", throwable);
        }
        return compiled;
    }

    private static Object getPackageManager() throws Exception {
        // A static hidden ActivityThread method invoked with no receiver; its return value is
        // passed back as is and may be null.
        return Class.forName("android.app.ActivityThread").getDeclaredMethod("getPackageManager", new Class[0]).invoke(null, new Object[0]);
    }

    /**
     * Reads framework-private fields: Looper.mQueue, the pending-list head MessageQueue.mMessages,
     * Message.obj and Message.next. Any reflection failure is logged and yields null. An empty
     * queue also yields null, because reading obj from a null message throws.
     */
    private static Bundle getLaunchExtras(Looper looper) {
        try {
            Field mQueueField = Looper.class.getDeclaredField("mQueue");
            mQueueField.setAccessible(true);
            Object queue = mQueueField.get(looper);
            Field mMessagesField = MessageQueue.class.getDeclaredField("mMessages");
            mMessagesField.setAccessible(true);
            Object message = mMessagesField.get(queue);
            Field objField = Message.class.getDeclaredField("obj");
            objField.setAccessible(true);
            Object obj = objField.get(message);
            // Kept only for the exception message below.
            boolean isFirstObjNull = obj == null;
            String startRecordName = isFirstObjNull ? null : obj.getClass().getSimpleName();
            int checkCount = 0;
            // Walk at most five queued messages looking for the activity launch record
            while (!isLaunchRecord(startRecordName, obj)) {
                // checkCount counts advances along next. The head and four more messages are
                // examined, so a launch record sitting sixth in the queue is missed. The search
                // also stops early when the list ends.
                checkCount++;
                Field nextField = Message.class.getDeclaredField("next");
                nextField.setAccessible(true);
                message = nextField.get(message);
                if (message == null || checkCount >= 5) {
                    break;
                }
                obj = objField.get(message);
                startRecordName = obj == null ? null : obj.getClass().getSimpleName();
            }
            // Reached when the last message examined carried no obj. The thrown exception is
            // caught below, logged, and turned into a null result.
            if (obj == null) {
                throw new RuntimeException("Got empty message obj, retry count:" + checkCount + " isFirstObjNull:" + isFirstObjNull);
            }
            // This layout is accepted on any API level: the record itself holds the Intent in its
            // intent field.
            if ("ActivityClientRecord".equals(startRecordName)) {
                Intent intent = getIntentField(obj, "intent");
                if (intent != null) {
                    return intent.getExtras();
                }
                return null;
            } else if (!"ClientTransaction".equals(startRecordName)) {
                return null;
            } else {
                // On API 28 and later, a ClientTransaction carries a list of callbacks. The Intent
                // sits in the mIntent field of a LaunchActivityItem among them, and the first such
                // item with a non-null Intent wins.
                Field mActivityCallbacksField = obj.getClass().getDeclaredField("mActivityCallbacks");
                mActivityCallbacksField.setAccessible(true);
                List<Object> mActivityCallbacks = (List) mActivityCallbacksField.get(obj);
                if (mActivityCallbacks == null || mActivityCallbacks.size() <= 0) {
                    return null;
                }
                for (Object item : mActivityCallbacks) {
                    if (item.getClass().getSimpleName().equals("LaunchActivityItem")) {
                        Intent intent = getIntentField(item, "mIntent");
                        if (intent != null) {
                            return intent.getExtras();
                        }
                    }
                }
                return null;
            }
        } catch (Throwable throwable) {
            Log.w("ProfileDealer", throwable);
            return null;
        }
    }

    /**
     * True for an ActivityClientRecord on any API level. It is also true on API 28 and later for a
     * ClientTransaction whose mActivityCallbacks holds a LaunchActivityItem. A null obj or name
     * gives false, and a reflection error is logged and also counts as false.
     */
    private static boolean isLaunchRecord(String startRecordName, Object obj) {
        if ("ActivityClientRecord".equals(startRecordName)) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 28 && "ClientTransaction".equals(startRecordName)) {
            try {
                Field mActivityCallbacksField = obj.getClass().getDeclaredField("mActivityCallbacks");
                mActivityCallbacksField.setAccessible(true);
                List<Object> mActivityCallbacks = (List) mActivityCallbacksField.get(obj);
                if (mActivityCallbacks != null) {
                    if (mActivityCallbacks.size() > 0) {
                        for (Object item : mActivityCallbacks) {
                            if (item.getClass().getSimpleName().equals("LaunchActivityItem")) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
            } catch (Throwable throwable) {
                Log.w("ProfileDealer", throwable);
            }
        }
        return false;
    }

    private static Intent getIntentField(Object object, String fieldName) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses, so the
        // field must be declared directly on the runtime class.
        Field intentField = object.getClass().getDeclaredField(fieldName);
        intentField.setAccessible(true);
        return (Intent) intentField.get(object);
    }

    public static boolean copySingleFile(String iFile, String oFile) {
        return copyFile(new File(iFile), new File(oFile));
    }

    /**
     * A missing source is reported as true, with nothing copied and only a debug log. Every other
     * case returns the actual copy result.
     */
    private static boolean copyFile(File iFile, File oFile) {
        if (!iFile.exists()) {
            Log.d(ProfileDealer.TAG, "copySingleFile(File[" + iFile + "], File[" + oFile + "]): null == iFile || !iFile.exists() || null == oFile");
            return true;
        }
        return copyFileInternal(iFile, oFile);
    }

    /**
     * The input stream is handed to streamToFile, whose copy step closes it. This method closes it
     * itself only when an exception reaches the catch.
     */
    private static boolean copyFileInternal(File iFile, File oFile) {
        FileInputStream fileInputStream = null;
        boolean bRet = false;
        try {
            fileInputStream = new FileInputStream(iFile);
            bRet = streamToFile(fileInputStream, oFile);
        } catch (Throwable e) {
            closeQuietly(fileInputStream);
            Log.w(ProfileDealer.TAG, "doCopySingleFile(File[" + iFile + "], File[" + oFile + "]): Exception occur." , e);
        }
        return bRet;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                Log.w(ProfileDealer.TAG, "closeSafely(Closeable): Exception occur." , e);
            }
        }
    }

    /**
     * Creates any missing parent directories, then copies, truncating an existing target. Returns
     * false when file is null, the directories cannot be made, or the copy fails.
     */
    private static boolean streamToFile(InputStream inputStream, File file) {
        boolean bRet = false;
        FileOutputStream fileOutputStream = null;
        if (file == null) {
            Log.w(ProfileDealer.TAG, "streamToFile(InputStream, File[" + file + "]): null == is || null == file");
        } else {
            boolean mkdirs;
            File parentFile = file.getParentFile();
            if (parentFile.exists()) {
                Log.v(ProfileDealer.TAG, "streamToFile(InputStream, File[" + file + "]): parent dir already exist, no need to call mkdirs().");
                mkdirs = true;
            } else {
                mkdirs = parentFile.mkdirs();
            }
            if (mkdirs) {
                try {
                    fileOutputStream = new FileOutputStream(file);
                    bRet = streamToStream(inputStream, fileOutputStream);
                } catch (Throwable e) {
                    closeQuietly(fileOutputStream);
                    Log.w(ProfileDealer.TAG, "streamToFile(InputStream, File[" + file + "]): Exception occur.", e);
                }
            } else {
                Log.i(ProfileDealer.TAG, "streamToFile(InputStream, File[" + file + "]): failed to make parent dir.");
            }
        }
        return bRet;
    }

    /**
     * Copies in 8192-byte chunks until read returns -1. The finally block closes both streams
     * whether or not the copy succeeded, and an empty input yields an empty output and true.
     */
    private static boolean streamToStream(InputStream inputStream, OutputStream outputStream) {
        boolean copied = false;
        try {
            byte[] buffer = new byte[8192];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            return true;
        } catch (Throwable e) {
            Log.w(ProfileDealer.TAG, "streamToStream(InputStream, OutputStream): Exception occur.", e);
            return copied;
        } finally {
            closeQuietly(outputStream);
            closeQuietly(inputStream);
        }
    }

    /**
     * After finishWaitTime ms on the main thread, this turns the sample-count override off with
     * target 1 and runs the native profiling-info routine. It then logs the current primary.prof
     * and copies it out to external storage.
     */
    public static void stopDumpProfileDelayed(final Context context) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ProfileDealer.setReplaceAddSampleCount(false, (short) 1);
                ProfileDealer.call_replaceProcessProfilingInfo();
                ProfileUtil.dumpCurrentProfileInfo(context);
                ProfileUtil.dumpPrimaryProf(context);
            }
        }, (long) finishWaitTime);
    }

    /**
     * One second later on the main thread, this starts an activity class named by string, using
     * CONTEXT. It passes extras that include perf_dump_profile=true, the key checkStrategy reads.
     * A missing class or null CONTEXT is caught and logged.
     */
    public static void startTinyAppDelayed() {
        Log.w(ProfileDealer.TAG, "startTinyAppDelayed");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.w(ProfileDealer.TAG, "startTinyAppDelayed starting");
                    Intent intent = new Intent(ProfileUtil.CONTEXT, Class.forName("com.alipay.mobile.liteprocess.LiteProcessActivity$LiteProcessActivity1"));
                    intent.setAction("START_APP");
                    intent.putExtra("perf_dump_profile", true);
                    intent.putExtra("TARGETAPPID", "YOUR_TARGET_APP_ID");
                    intent.putExtra("APP_TYPE", "H5App");
                    intent.putExtra("nebulaStartflag", "yes");
                    intent.putExtra("REALLY_STARTAPP", true);
                    intent.putExtra("REALLY_DOSTARTAPP", false);
                    intent.addFlags(268435456);
                    ProfileUtil.CONTEXT.startActivity(intent);
                } catch (Throwable th) {
                    Log.e(ProfileDealer.TAG, "startTinyAppDelayed error!", th);
                }
            }
        }, 1000);
    }
}
