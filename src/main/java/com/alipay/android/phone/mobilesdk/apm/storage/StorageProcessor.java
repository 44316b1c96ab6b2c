/*
 * Measures how much disk space the app uses and reports it in three forms: a Bundle of size totals
 * produced at most once a day, a full indented file tree with sizes and GMT modification times,
 * and a shorter overview that lists only the top levels. Each public method looks at the internal
 * data directory first, then the per-package external directories, then a fixed folder under the
 * external storage root. The external directories come from UserEnvironment on API 17+ and from
 * Context below that. Each root goes to a recursive walker that adds up file lengths and skips any
 * directory whose path contains one of a fixed list of fragments. The date and dateFormat fields
 * are shared by every walker that prints timestamps, and multimediaPath is written only by
 * getOverview and read only by the overview walker.
 */
package com.alipay.android.phone.mobilesdk.apm.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.apm.util.APMUtil;
import com.alipay.android.phone.mobilesdk.apm.util.Keep;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * 磁盘data占用分析器。
 */
public class StorageProcessor {

    private static final String logTag = StorageProcessor.class.getName();

    /**
     * Formats modification times; the constructor moves it to the GMT zone so the literal GMT
     * suffix in the pattern matches the zone actually used.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss 'GMT'", Locale.US);

    /**
     * A single Date reused for every printed timestamp: each caller sets its time and formats it
     * right away, so its value means something only between those two steps.
     */
    private Date date;

    /**
     * Absolute path of the multimedia folder, assigned by getOverview before it walks the external
     * folder; until then it is null and no directory path equals it in appendChildrenOverview.
     */
    private String multimediaPath;

    public StorageProcessor() {
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        dateFormat.setTimeZone(timeZone);
        date = new Date();
    }

    /**
     * 获取当前应用的Code、Data及Cache的占用，一天内最多统计一次.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final Bundle getStorageUsage(Context context) {

        // Below API 11 this returns null, the same result as the rate-limited and failure cases,
        // so callers cannot tell the three apart.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return null;
        }

        // check sp not over one day.
        SharedPreferences sp = APMUtil.getSharedPreferences(context);
        // -1 means no scan has been recorded; it also stays -1 when no preferences are available,
        // which lets the scan below run every time.
        long lastTime = -1;
        if (sp != null) {
            lastTime = sp.getLong("LAST_STORAGE_USAGE_TIME", -1);
        }

        // Skips the scan when the last one finished less than 24 hours ago, for example last at
        // 10:00 and now 09:00 the next day gives 23 hours and returns null, while 10:00 or later
        // runs again.
        if (lastTime != -1 && (System.currentTimeMillis() - lastTime) < TimeUnit.DAYS.toMillis(1)) {
            return null;
        }

        LoggerFactory.getTraceLogger().info(logTag, "getCurrentStorageUsage");

        // The outer catch takes any Throwable, logs it and returns null without writing the
        // timestamp, so a failed scan is retried on the next call.
        try {
            String pName = "";
            String sourcedir = "";
            String datadir = "";
            // If the package lookup fails the three strings keep their empty defaults and the
            // measurements below still run with them.
            try {
                pName = context.getPackageName();
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pName, 0);
                sourcedir = appInfo.sourceDir;
                datadir = context.getFilesDir().getParent();
            } catch (Exception e1) {
                LoggerFactory.getTraceLogger().error(logTag, "getCurrentStorageUsage init dir error", e1);
            }

            //check external storage by self
            PackageStats mStats = new PackageStats(pName);
            // The odex under oat/arm and the native libraries under lib are looked up beside the
            // APK; File.length gives 0 for a missing file, so an absent odex adds nothing.
            File apkFile = new File(sourcedir);
            File apkParentFile = apkFile.getParentFile();
            File odexFile = new File(apkParentFile + File.separator + "oat" + File.separator + "arm" + File.separator + "base.odex");
            File libsFile = new File(apkParentFile + File.separator + "lib");
            // Worked example: a 30 MB APK, a 10 MB odex and 5 MB of libraries give appSize 45 MB,
            // while codeSize counts only the 30 MB APK.
            mStats.appSize = apkFile.length() + odexFile.length() + getDirSize(libsFile.getAbsolutePath());
            mStats.codeSize = apkFile.length();
            // The lib subfolder is subtracted from the data directory total, so 50 MB in total
            // with 2 MB under lib gives dataSize 48 MB.
            mStats.dataSize = getDirSize(datadir) - getDirSize(datadir + File.separator + "lib");

            // External storage is measured when it is emulated or when its state is mounted,
            // either read-write or read-only.
            boolean externalEnabled = false;
            if (Environment.isExternalStorageEmulated()) {
                externalEnabled = true;
            } else {
                String externalStorageState = Environment.getExternalStorageState();
                externalEnabled = (Environment.MEDIA_MOUNTED.equals(externalStorageState) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(externalStorageState));
            }

            if (externalEnabled) {
                // On API 17+ the per-package data, media and obb directory lists each get summed,
                // into extDataSize, cacheSize and extCacheSize in that order.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    //external files dir
                    UserEnvironment userEnvironment = new UserEnvironment();
                    mStats.extDataSize = getPathsSize(userEnvironment.getExternalDataDirs(mStats.packageName));
                    //media
                    mStats.cacheSize = getPathsSize(userEnvironment.getExternalMediaDirs(mStats.packageName));
                    //obb
                    mStats.extCacheSize = getPathsSize(userEnvironment.getExternalObbDirs(mStats.packageName));
                } else {
                    //17以下使用context方法
                    File externalFilesDir = context.getExternalFilesDir(null);
                    // getExternalFilesDir returns null when shared storage is unavailable; its
                    // parent is the package's own external folder, so that whole folder is
                    // measured.
                    if (externalFilesDir != null) {
                        mStats.extDataSize = getDirSize(externalFilesDir.getParent());
                    }
                }
                // Only when the storage root exists, a log folder and a multimedia folder under a
                // fixed directory are summed into extAlipaySize; the multimediaPath here is a
                // local and leaves the field unchanged.
                File sdcardHome = Environment.getExternalStorageDirectory();
                if (sdcardHome != null && sdcardHome.exists()) {
                    File alipayDir = new File(Environment.getExternalStorageDirectory(), "alipay");
                    String logPath = new File(alipayDir, "/com.eg.android.AlipayGphone").getAbsolutePath();
                    long logSize = getDirSize(logPath);
                    String multimediaPath = new File(alipayDir, "multimedia").getAbsolutePath();
                    long multimediaSize = getDirSize(multimediaPath);
                    mStats.extAlipaySize = logSize + multimediaSize;
                }
            }

            // update sp.
            if (sp != null) {
                // The timestamp is written only after every measurement above has completed;
                // apply() saves it in the background.
                sp.edit().putLong("LAST_STORAGE_USAGE_TIME", System.currentTimeMillis()).apply();
            }

            return mStats.toBundle(context);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(logTag, "getCurrentStorageUsage error ", e);
        }

        return null;
    }

    /**
     * Adds getDirSize for each entry; a null array throws here, which the catch in getStorageUsage
     * turns into a null result.
     */
    private long getPathsSize(File[] paths) {
        long size = 0;
        for (File path : paths) {
            String absolutePath = path.getAbsolutePath();
            size += getDirSize(absolutePath);
        }
        return size;
    }

    /**
     * On API 17+ the path first goes through UserEnvironment.resolveFile; anything that is not an
     * existing directory, including a plain file, counts as 0.
     */
    private long getDirSize(String path) {
        File dirFile;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dirFile = UserEnvironment.resolveFile(new File(path));
        } else {
            dirFile = new File(path);
        }

        if (!(dirFile.exists() && dirFile.isDirectory())) {
            return 0;
        }

        return computeFolderSize(dirFile.getAbsolutePath());
    }

    /**
     * Sums file lengths recursively. The exclusion filter is checked on each child directory
     * before descending, so the root passed in is never filtered and excluded subtrees add 0. If
     * listFiles returns null, for example for an unreadable directory, the loop throws, and the
     * catch logs it and returns the sum so far for this level.
     */
    private long computeFolderSize(String folderPath) {
        long size = 0;
        try {
            for (File file : new File(folderPath).listFiles()) {
                if (file.isDirectory()) {
                    String path = file.getAbsolutePath();
                    // A subdirectory under the log fragment, such as .../applog/x, is skipped
                    // unless its path also contains applogic; a match with any other listed
                    // fragment skips it too.
                    if ((!path.contains("/alipay/com.eg.android.AlipayGphone/applog") || path.contains("applogic")) &&  // 忽略log路径
                            !path.contains("/com.antfortune.wealth") &&
                            !path.contains("/com.taobao.mobile.dipei") && // 忽略外部app
                            !path.contains("/com.mybank.android.phone") &&
                            !path.contains("/com.alipay.m.portal") &&
                            !path.contains("/storage/sdcard1/Android/data")

                            ) {
                        size += computeFolderSize(file.getAbsolutePath());
                    }
                } else {
                    // Anything that is not a directory adds its length, including entries that are
                    // neither file nor directory.
                    size += file.length();
                }
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(logTag, "getFolderSize error", e);
        }

        return size;
    }

    /**
     * 获取文件树
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final String getStorageTree(Context context) {
        // Unlike getStorageUsage, old API levels get an explanatory string rather than null.
        if (android.os.Build.VERSION.SDK_INT < 11) {
            return "storage not support for sdk level " + android.os.Build.VERSION.SDK_INT + " that under 11.";
        }

        try {
            String pName = "";
            String datadir = "";
            try {
                pName = context.getPackageName();
                datadir = context.getFilesDir().getParent();
            } catch (Exception e1) {
                LoggerFactory.getTraceLogger().error(logTag, "getFolderTree init dir error", e1);
            }

            // Sections are added in a fixed order: internal data, external data, media and obb (or
            // the external files parent below API 17), the fixed external folder, ANR traces, then
            // storage totals.
            StringBuilder builder = new StringBuilder();

            //inner
            builder.append("inner storage data\n");
            // Each root prints one line with its absolute path, its total size and its
            // modification time, followed by its indented children.
            appendDirTree(datadir, builder);

            boolean externalEnabled = false;
            if (Environment.isExternalStorageEmulated()) {
                externalEnabled = true;
            } else {
                String externalStorageState = Environment.getExternalStorageState();
                externalEnabled = (Environment.MEDIA_MOUNTED.equals(externalStorageState) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(externalStorageState));
            }

            if (externalEnabled) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    //external files dir
                    UserEnvironment userEnvironment = new UserEnvironment();
                    //data
                    builder.append("external storage data\n");
                    appendPathsTree(userEnvironment.getExternalDataDirs(pName), builder);

                    //media
                    builder.append("external storage media\n");
                    appendPathsTree(userEnvironment.getExternalMediaDirs(pName), builder);

                    //alipay
                    builder.append("external storage alipay dir\n");

                    //obb
                    builder.append("external storage obb\n");
                    appendPathsTree(userEnvironment.getExternalObbDirs(pName), builder);
                } else {
                    // Below API 17 only the parent of the external files directory is listed, and
                    // only when the directory is available.
                    File externalFilesDir = context.getExternalFilesDir(null);
                    if (externalFilesDir != null) {
                        builder.append("external storage data\n");
                        appendDirTree(externalFilesDir.getParent(), builder);
                    }
                }

                // The fixed folder is listed only if it exists as a directory; unlike
                // getStorageUsage, the storage root itself is not checked first.
                File alipayDir = new File(Environment.getExternalStorageDirectory(), "alipay");
                //tree
                if (alipayDir.exists() && alipayDir.isDirectory()) {
                    builder.append("external storage alipay dir\n");
                    File[] alipayDirs = {alipayDir};
                    appendPathsTree(alipayDirs, builder);
                }
            }

            //trace
            try {
                // Has its own catch so that a failure in this section still leaves the earlier
                // sections and the totals in the output; a directory that exists but cannot be
                // listed shows a header with size 0.
                builder.append("anr trace data\n");
                appendDirTree("/data/anr", builder);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(logTag, "getFolderTree anr dir error", e);
            }

            //extra info
            builder.append("\n");
            builder.append("inner total size: ");
            // The boolean passed to each PackageStats call is false on the lines labelled total
            // and true on the lines labelled available.
            builder.append(PackageStats.getDataPartitionBytes(false));
            builder.append("\n");
            builder.append("external total size: ");
            builder.append(PackageStats.getExternalStorageBytes(false));
            builder.append("\n");
            builder.append("isExternalStorageEmulated");
            builder.append(": ");
            builder.append(Environment.isExternalStorageEmulated());
            builder.append("\n");
            builder.append("isExternalStorageRemovable");
            builder.append(": ");
            builder.append(Environment.isExternalStorageRemovable());
            builder.append("\n");
            builder.append("inner available size: ");
            builder.append(PackageStats.getDataPartitionBytes(true));
            builder.append("\n");
            builder.append("external available size: ");
            builder.append(PackageStats.getExternalStorageBytes(true));
            builder.append("\n");
            builder.append("apk install location\n");
            builder.append(PackageStats.getInstallLocation(context));

            return builder.toString();
        } catch (Exception e) {
            // Any Exception outside the ANR section discards the partial output and returns this
            // fixed message.
            return "get storage tree failed";
        }
    }

    /**
     * Returns the combined size of all roots; the callers shown here use only the text it appends.
     */
    private long appendPathsTree(File[] paths, StringBuilder builder) {
        long size = 0;
        for (File path : paths) {
            String absolutePath = path.getAbsolutePath();
            size += appendDirTree(absolutePath, builder);
        }
        return size;
    }

    private long appendDirTree(String path, StringBuilder builder) {
        File dirFile;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dirFile = UserEnvironment.resolveFile(new File(path));
        } else {
            dirFile = new File(path);
        }

        if (!(dirFile.exists() && dirFile.isDirectory())) {
            return 0;
        }

        String folderPath = dirFile.getAbsolutePath();

        // The children are rendered into a separate builder first, because the root line printed
        // before them carries their total size.
        StringBuilder cacheBuilder = new StringBuilder();
        long size = appendChildrenTree(folderPath, cacheBuilder, 1);
        builder.append(folderPath);
        builder.append(" dir size:");
        builder.append(size);
        builder.append(" ");
        // The shared date is set and formatted right away, so each line shows the directory's own
        // modification time in GMT.
        date.setTime(dirFile.lastModified());
        builder.append(dateFormat.format(date));
        builder.append("\n");
        builder.append(cacheBuilder);

        return size;
    }

    /**
     * Unlike computeFolderSize, the filter here is checked on the folder passed in, so an excluded
     * directory still gets its own line from the parent but with size 0 and no children. Each
     * entry is indented two spaces per level, with direct children of a root at level 1; at level
     * 3, for example, an entry gets six spaces. Directory names get a leading slash.
     */
    private long appendChildrenTree(String folderPath, StringBuilder builder, int level) {
        long size = 0;
        try {
            File folderFile = new File(folderPath);
            if (((!folderPath.contains("/alipay/com.eg.android.AlipayGphone/applog") || folderPath.contains("applogic")) &&  // 忽略log路径
                    !folderPath.contains("/com.antfortune.wealth") &&
                    !folderPath.contains("/com.taobao.mobile.dipei") && // 忽略外部app
                    !folderPath.contains("/com.mybank.android.phone") &&
                    !folderPath.contains("/com.alipay.m.portal") &&
                    !folderPath.contains("/storage/sdcard1/Android/data")
            )) {
                // If listFiles returns null the loop throws; the catch logs it and returns the
                // size added up before that point.
                File[] listFiles = folderFile.listFiles();

                for (int i = 0; i < listFiles.length; i++) {
                    if (listFiles[i].isDirectory()) {

                        // children are collected first so the directory line precedes them
                        StringBuilder cacheBuilder = new StringBuilder();
                        long tempSize = appendChildrenTree(listFiles[i].getAbsolutePath(), cacheBuilder, level + 1);
                        for (int curLevel = 1; curLevel <= level; curLevel++) {
                            builder.append("  ");
                        }
                        builder.append("/" + listFiles[i].getName());
                        builder.append(" dir size:");
                        builder.append(tempSize);
                        builder.append(" ");
                        date.setTime(listFiles[i].lastModified());
                        builder.append(dateFormat.format(date));
                        builder.append("\n");
                        builder.append(cacheBuilder);
                        size += tempSize;
                    } else if (listFiles[i].isFile()) {
                        long tempSize = listFiles[i].length();
                        for (int curLevel = 1; curLevel <= level; curLevel++) {
                            builder.append("  ");
                        }
                        builder.append(listFiles[i].getName());
                        builder.append(" file size:");
                        builder.append(tempSize);
                        builder.append(" ");
                        date.setTime(listFiles[i].lastModified());
                        builder.append(dateFormat.format(date));
                        builder.append("\n");
                        size += tempSize;
                    } else {
                        // is a ghost file
                        long tempSize = listFiles[i].length();
                        for (int curLevel = 1; curLevel <= level; curLevel++) {
                            builder.append("  ");
                        }
                        builder.append(listFiles[i].getName());
                        builder.append(" ghostFile size:");
                        builder.append(tempSize);
                        builder.append(" ");
                        date.setTime(listFiles[i].lastModified());
                        builder.append(dateFormat.format(date));
                        builder.append("\n");
                        size += tempSize;
                    }
                }
            }

        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(logTag, "getFolderPathAndSize error", e);
        }

        return size;
    }

    /**
     * 获取文件的简单忽略关键信息和大小
     */
    @Keep
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public String getOverview(Context context) {
        // Old API levels get the same explanatory string as getStorageTree.
        if (android.os.Build.VERSION.SDK_INT < 11) {
            return "storage not support for sdk level " + android.os.Build.VERSION.SDK_INT + " that under 11.";
        }

        try {
            String pName = "";
            String datadir = "";
            try {
                pName = context.getPackageName();
                datadir = context.getFilesDir().getParent();
            } catch (Exception e1) {
                LoggerFactory.getTraceLogger().error(logTag, "getOverview init dir error", e1);
            }

            // Output is one line per root with its path and total, followed by only the top two
            // levels beneath it.
            StringBuilder builder = new StringBuilder();

            //inner
            appendDirOverview(datadir, builder, true);

            boolean externalEnabled = false;
            if (Environment.isExternalStorageEmulated()) {
                externalEnabled = true;
            } else {
                String externalStorageState = Environment.getExternalStorageState();
                externalEnabled = (Environment.MEDIA_MOUNTED.equals(externalStorageState) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(externalStorageState));
            }

            if (externalEnabled) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    //external files dir
                    UserEnvironment userEnvironment = new UserEnvironment();
                    //data
                    File[] externalFilesDirs = userEnvironment.getExternalDataDirs(pName);
                    // Only the external data directories are listed here; media and obb
                    // directories are not part of the overview.
                    appendPathsOverview(externalFilesDirs, builder);
                } else {
                    File externalFilesDir = context.getExternalFilesDir(null);
                    if (externalFilesDir != null) {
                        appendDirOverview(externalFilesDir.getParent(), builder, true);
                    }
                }

                File sdCard = Environment.getExternalStorageDirectory();
                // The field is set before the walk so that appendChildrenOverview can label the
                // multimedia folder; checkParentIgnore is false so this folder lists entries to
                // the normal depth whatever their names.
                if (sdCard != null && sdCard.exists()) {
                    File alipayDir = new File(Environment.getExternalStorageDirectory(), "alipay");
                    multimediaPath = new File(alipayDir, "multimedia").getAbsolutePath();

                    //overview
                    appendDirOverview(alipayDir.getAbsolutePath(), builder, false);
                }
            }

            // Any Exception returns the same fixed failure message used by getStorageTree.
            return builder.toString();
        } catch (Exception e) {
            return "get storage tree failed";
        }
    }

    /**
     * Each external data directory is walked with checkParentIgnore set, so only its app-data
     * subfolders list their contents.
     */
    private long appendPathsOverview(File[] paths, StringBuilder builder) {
        long size = 0;
        for (File path : paths) {
            String absolutePath = path.getAbsolutePath();
            size += appendDirOverview(absolutePath, builder, true);
        }
        return size;
    }

    /**
     * Returns 0 for a path that is not an existing directory, so that root adds no line and no
     * size.
     */
    private long appendDirOverview(String path, StringBuilder builder, boolean checkParentIgnore) {
        File dirFile;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dirFile = UserEnvironment.resolveFile(new File(path));
        } else {
            dirFile = new File(path);
        }

        if (!(dirFile.exists() && dirFile.isDirectory())) {
            return 0;
        }

        String folderPath = dirFile.getAbsolutePath();

        StringBuilder cacheBuilder = new StringBuilder();
        // Children start at level 1 with breakLevel 2, so a root's children and grandchildren are
        // listed and anything deeper is only counted in the sizes.
        long size = appendChildrenOverview(folderPath, cacheBuilder, 1, 2, checkParentIgnore);
        builder.append(folderPath);
        builder.append(" ");
        builder.append("dir");
        builder.append(" ");
        builder.append(size);
        builder.append("\n");
        builder.append(cacheBuilder);

        return size;
    }

    /**
     * @param breakLevel : entries deeper than this level are counted in the size but not listed.
     * @param checkParentIgnore : when set, entries outside databases, files and shared_prefs stop being listed below their own level.
     */
    private long appendChildrenOverview(String folderPath, StringBuilder builder, int level, int breakLevel, boolean checkParentIgnore) {
        // The filter is checked on the folder itself; this list lacks the external card fragment
        // used by the tree walker, so that path is walked here.
        long size = 0;
        try {
            File folderFile = new File(folderPath);
            if (((!folderPath.contains("/alipay/com.eg.android.AlipayGphone/applog") || folderPath.contains("applogic")) &&  // 忽略log路径
                    !folderPath.contains("/com.antfortune.wealth") &&
                    !folderPath.contains("/com.mybank.android.phone") &&
                    !folderPath.contains("/com.taobao.mobile.dipei") && // 忽略外部app
                    !folderPath.contains("/com.alipay.m.portal")
            )) {
                File[] listFiles = folderFile.listFiles();

                for (int i = 0; i < listFiles.length; i++) {
                    boolean ignoreParent = false;

                    // Marks any entry whose path lies outside the databases, files and
                    // shared_prefs folders of the process's package.
                    if (checkParentIgnore && isNotAppDataPath(listFiles[i].getAbsolutePath())) {
                        ignoreParent = true;
                    }

                    if (listFiles[i].isDirectory()) {

                        StringBuilder cacheBuilder = new StringBuilder();
                        // A marked directory passes its own level as breakLevel, so its children
                        // at level+1 are counted but hidden. At level 1 a cache directory prints
                        // its line but none of its contents, while files at level 1 still lists
                        // its level-2 children.
                        long tempSize = appendChildrenOverview(listFiles[i].getAbsolutePath(), cacheBuilder, level + 1, ignoreParent ? level : breakLevel, checkParentIgnore);

                        // The current level is compared with the breakLevel this call received;
                        // when it is too deep, both this line and the rendered subtree are
                        // dropped, but the size is still added below.
                        if (level <= breakLevel) {
                            for (int i2 = 1; i2 <= level; i2++) {
                                builder.append(" ");
                            }
                            builder.append("/");
                            // The label is prepended to the folder name, so the multimedia folder
                            // prints as /walletmultimedia.
                            if (listFiles[i].getAbsolutePath().equals(multimediaPath)) {
                                builder.append("wallet");
                            }
                            builder.append(listFiles[i].getName());
                            builder.append(" ");
                            builder.append("dir");
                            builder.append(" ");
                            builder.append(tempSize);
                            builder.append("\n");
                            builder.append(cacheBuilder);
                        }
                        size += tempSize;
                    } else if (listFiles[i].isFile()) {
                        long tempSize = listFiles[i].length();
                        if (level <= breakLevel) {

                            // Directory and file lines are indented one space per level, while
                            // ghost entries below use two.
                            for (int i2 = 1; i2 <= level; i2++) {
                                builder.append(" ");
                            }
                            builder.append(listFiles[i].getName());
                            builder.append(" ");
                            builder.append("file");
                            builder.append(" ");
                            builder.append(tempSize);
                            builder.append("\n");
                        }
                        size += tempSize;
                    } else {
                        // is a ghost file
                        long tempSize = listFiles[i].length();
                        if (level <= breakLevel) {

                            for (int i2 = 1; i2 <= level; i2++) {
                                builder.append("  ");
                            }
                            builder.append(listFiles[i].getName());
                            builder.append(" ");
                            builder.append("ghost");
                            builder.append(" ");
                            builder.append(tempSize);
                            builder.append("\n");
                        }
                        size += tempSize;
                    }
                }
            }

        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(logTag, "getFolderOverview error", e);
        }

        return size;
    }

    /**
     * Returns false for an empty path or for one containing the process package name followed by
     * databases, files or shared_prefs, and true for anything else. For example,
     * /data/data/<pkg>/files/a gives false and /data/data/<pkg>/cache gives true; because this is
     * a substring test, <pkg>/filesX also gives false.
     */
    private static boolean isNotAppDataPath(String path) {
        if (TextUtils.isEmpty(path))
            return false;

        if (path.contains(LoggerFactory.getProcessInfo().getPackageName() + File.separatorChar + "databases") || path.contains(LoggerFactory.getProcessInfo().getPackageName() + File.separatorChar + "databases" + File.separatorChar))
            return false;

        if (path.contains(LoggerFactory.getProcessInfo().getPackageName() + File.separatorChar + "files") || path.contains(LoggerFactory.getProcessInfo().getPackageName() + File.separatorChar + "files" + File.separatorChar))
            return false;

        if (path.contains(LoggerFactory.getProcessInfo().getPackageName() + File.separatorChar + "shared_prefs") || path.contains(LoggerFactory.getProcessInfo().getPackageName() + File.separatorChar + "shared_prefs" + File.separatorChar))
            return false;

        return true;
    }
}
