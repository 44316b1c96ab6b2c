/*
 * Gathers process and thread CPU statistics from /proc around an ANR and uploads them as a zip.
 * startDiagnose allows one background collection at a time, and that thread first calls
 * shouldDiagnose, which requires the diagnoseANR config to be "true", an application context and
 * at least an hour since the last run. collectDiagnoseInfo then writes begin snapshots of every
 * process's stat and of per-thread stat for this app's processes, pauses, writes end snapshots,
 * zips the files that were written and hands the zip to FileRetriever.
 */
package com.alipay.android.phone.mobilesdk.apm.anr.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.logmonitor.util.storage.FileRetriever;
import com.alipay.mobile.monitor.util.FileUtils;
import com.alipay.mobile.monitor.util.ZipUtils;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 处理dump信息
 */
public class DumpInfoProcessor {
    
    /**
     * Set while a collection thread is pending or running; startDiagnose returns at once while it
     * is true, and the thread clears it on both its early-return and finally paths.
     */
    private static AtomicBoolean diagnosing = new AtomicBoolean(false);
    /**
     * Time of the last run accepted by shouldDiagnose; at 0, the first check always passes, since
     * the current time is far more than an hour past 0.
     */
    private static long lastDiagnoseTime = 0L;
    
    private static DumpInfoProcessor instance = null;
    /**
     * Created lazily on first use; synchronized so concurrent callers share one instance.
     */
    public static synchronized DumpInfoProcessor getInstance() {
        if (instance == null) {
            instance = new DumpInfoProcessor();
        }
        
        return instance;
    }
    
    public final void startDiagnose() {
        try {
            if (diagnosing.get()) {
                //当前已经有在跑这东西的!
                LoggerFactory.getTraceLogger().info(LOG_TAG, "isDoingDiagnose return");
                return;
            }
            
            // The flag is set before the thread starts, so a second call arriving while the first
            // thread is still in shouldDiagnose returns early.
            diagnosing.set(true);
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    try {
                        if (!shouldDiagnose()) {
                            LoggerFactory.getTraceLogger().info(LOG_TAG, "!isDoingDiagnose return");
                            diagnosing.set(false);
                            return;
                        }
                        
                        collectDiagnoseInfo();
                    } catch (Throwable e) {
                        LoggerFactory.getTraceLogger().warn(LOG_TAG, e);
                    } finally {
                        diagnosing.set(false);
                    }
                }
            }, "DumpDiagnoseInfo").start();
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(LOG_TAG, e);
        }
    }
    
    /**
     * Each step's failure is swallowed, and that step's file is then left out of the zip. A file
     * is added once its dump call returns without throwing, whatever boolean it returns. Without
     * an application context, nothing is written.
     */
    private static void collectDiagnoseInfo() {
        long collectBegin = System.currentTimeMillis();
        Context context = LoggerFactory.getLogContext().getApplicationContext();
        if (context == null) {
            return;
        }
        
        File diagnoseDir = null;
        try {
            diagnoseDir = new File(context.getFilesDir(), DIAGNOSE_DIR_NAME);
        } catch (Throwable t) {
            //Ignore.
        }
        
        try {
            if (diagnoseDir != null && !diagnoseDir.exists()) {
                diagnoseDir.mkdirs();
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(LOG_TAG, e);
        }
        
        List<File> fileList = new ArrayList<File>();
        try {
            // Begin snapshots go proc then task and end snapshots go task then proc, so the two
            // task snapshots lie between the two proc snapshots.
            File procstat_begin = new File(diagnoseDir, FILE_PROCSTAT_BEGIN);
            dumpProcStat(procstat_begin);
            LoggerFactory.getTraceLogger().info(LOG_TAG, FILE_PROCSTAT_BEGIN + " finish");
            fileList.add(procstat_begin);
        } catch (Throwable t) {
            //Ignore.
        }
        
        try {
            File taskstat_begin = new File(diagnoseDir, FILE_TASKSTAT_BEGIN);
            dumpTaskStat(context, taskstat_begin);
            LoggerFactory.getTraceLogger().info(LOG_TAG, FILE_TASKSTAT_BEGIN + " finish");
            fileList.add(taskstat_begin);
        } catch (Throwable t) {
            //Ignore.
        }
        
        //600ms
        if (System.currentTimeMillis() - collectBegin < 1000L) {
            // The 600 ms pause separates the begin and end snapshots. It is taken only when the
            // begin dumps took under 1000 ms: begin dumps taking 300 ms are followed by the pause,
            // so the end snapshots start about 900 ms after collectBegin.
            try {Thread.sleep(600L);} catch(Throwable t){}
        }
        
        try {
            File taskstat_end = new File(diagnoseDir, FILE_TASKSTAT_END);
            dumpTaskStat(context, taskstat_end);
            LoggerFactory.getTraceLogger().info(LOG_TAG, FILE_TASKSTAT_END + " finish");
            fileList.add(taskstat_end);
        } catch (Throwable t) {
            //Ignore.
        }
        
        try {
            File procstat_end = new File(diagnoseDir, FILE_PROCSTAT_END);
            dumpProcStat(procstat_end);
            LoggerFactory.getTraceLogger().info(LOG_TAG, FILE_PROCSTAT_END + " finish");
            fileList.add(procstat_end);
        } catch (Throwable t) {
            //Ignore.
        }
        
        // An older zip is deleted first so the existence check below reflects this run; if
        // ZipUtils throws, the failure is logged and that check decides whether to upload.
        File zipFile = new File(diagnoseDir, ZIP_ANR_REPORT_NAME);
        if (zipFile.exists()) {
            try {
                zipFile.delete();
            } catch (Throwable t) {
                //Ignore.
            }
        }
        String zipFilePath = zipFile.getAbsolutePath();
        
        try {
            ZipUtils.zipFile(fileList, zipFilePath, null, null);
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().warn(LOG_TAG, t);
        }
        
        if (zipFile.exists()) {
            uploadReport(zipFile, collectBegin);
        } else {
            LoggerFactory.getTraceLogger().info(LOG_TAG, "zipFile.exists false");
        }
    }
    
    /**
     * Uploads the single zip with extraInfo "diagnoseANR-<time>". Spaces and colons in the string
     * from LoggingUtil.getNowTime become underscores, so a part like 10:15:30 becomes 10_15_30.
     * Any failure is logged and not rethrown.
     */
    private static void uploadReport(File mergeFile, long traceTime) {
        try {
            List<File> fileList = new ArrayList<File>();
            fileList.add(mergeFile);
            Map<String, String> extraParams = new HashMap<String, String>();
            String timeStr = LoggingUtil.getNowTime(traceTime).replace(" ", "_").replace(":", "_");
            String extraInfo = FILE_DIAGNOSEANR + "-" + timeStr;
            extraParams.put("extraInfo", extraInfo);
            extraParams.put("deleteWhenSuccess", "true");
            
            FileRetriever.getInstance().startFileRetrieve(LoggerFactory.getLogContext().getApplicationContext(), fileList, extraParams);
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(LOG_TAG, t);
        }
    }
    
    /**
     * lastDiagnoseTime changes only when the config and context checks have passed, so a disabled
     * config does not use up the hourly slot. Math.abs lets a clock moved back by more than an
     * hour pass as well.
     */
    private static boolean shouldDiagnose() {
        String eventTriggerConfig = TianyanLoggingStatus.getConfigValueByKey(KEY_DIAGNOSEANR, "false");
        if (!"true".equals(eventTriggerConfig)) {
            LoggerFactory.getTraceLogger().info(LOG_TAG, "diagnoseANR open false");
            return false;
        }

        Context context = LoggerFactory.getLogContext().getApplicationContext();
        if (context == null) {
            LoggerFactory.getTraceLogger().info(LOG_TAG, "getLogContext is null");
            return false;
        }

        if (Math.abs(System.currentTimeMillis() - lastDiagnoseTime) > TimeUnit.HOURS.toMillis(1)) { 
            lastDiagnoseTime = System.currentTimeMillis();
        } else {
            LoggerFactory.getTraceLogger().info(LOG_TAG, "diagnoseOnFrameSkipped false < 1 day");
            return false;
        }
        
        return true;
    }
    
    // 删除dumpFile
    private static boolean prepareDumpFile(File dumpFile) {
        try {
            if (dumpFile.exists()) {
                if (dumpFile.isFile()) {
                    return dumpFile.delete();
                } else {
                    return false;
                }
            }
            return true;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(LOG_TAG, e);
        }
        return false;
    }

    /**
     * 异常时收集
     */
    private static boolean dumpProcStat(File dumpFile) {
        boolean dumpRs = false;

        if (prepareDumpFile(dumpFile)) {
            LoggerFactory.getTraceLogger().info(LOG_TAG, "dumpAllProcStatToFile, start, " + dumpFile);

            BufferedWriter bufWriter = null;
            try {
                File procDir = new File("/proc");
                File[] procDirFiles = procDir.listFiles();
                if (null == procDirFiles) {
                    return dumpRs;
                }

                bufWriter = new BufferedWriter(new FileWriter(dumpFile));
                bufWriter.newLine();
                bufWriter.write("*** begin_dump_pstat *** " + System.currentTimeMillis());
                bufWriter.newLine();

                /* 将所有/proc/pid/stat写文件 */
                for (File eachProc : procDirFiles) {
                    String fName = null;
                    int nPid = -1;
                    String sRowStat = null;
                    // Only directories whose name starts with 1 to 9 are parsed as pids. A name
                    // like "1abc" fails parseInt, leaves nPid at -1 and is skipped, while a pid
                    // whose stat cannot be read is written as "error_read:<pid>".
                    if (eachProc.isDirectory() && (fName = eachProc.getName()).charAt(0) >= '1'
                            && fName.charAt(0) <= '9') {
                        try {
                            nPid = Integer.parseInt(fName);
                            File procStatFile = new File("/proc/" + nPid + "/stat");
                            sRowStat = FileUtils.readFile(procStatFile);
                        } catch (Throwable e) {
                            ;
                        }
                    }
                    if (nPid > 0) {
                        if (TextUtils.isEmpty(sRowStat)) {
                            sRowStat = "error_read:" + nPid;
                        }

                        try {
                            bufWriter.newLine();
                            bufWriter.write(sRowStat);
                            bufWriter.newLine();
                        } catch (Throwable e) {
                            ;
                        }
                    }
                }

                bufWriter.newLine();
                bufWriter.write("*** finish_dump_pstat *** " + System.currentTimeMillis());
                bufWriter.newLine();
                bufWriter.flush();

                dumpRs = true;
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(LOG_TAG, e);
            } finally {
                if (null != bufWriter) {
                    try { bufWriter.close(); } catch (Throwable e) {;}
                }
            }
        } else {
            LoggerFactory.getTraceLogger().warn(LOG_TAG, "dumpAllProcStatToFile, prepare failed, " + dumpFile);
        }
        return dumpRs;
    }

    /**
     * 异常时收集
     */
    private static boolean dumpTaskStat(Context context, File dumpFile) {
        boolean dumpRs = false;

        if (prepareDumpFile(dumpFile)) {
            LoggerFactory.getTraceLogger().info(LOG_TAG, "dumpAllTaskStatToFile, start, " + dumpFile);

            BufferedWriter bufWriter = null;
            try {
                int pid;

                Map<String, String> mPids = new HashMap<String, String>();

                // 加入当前进程
                pid = android.os.Process.myPid();
                // A placeholder name for this process; if ActivityManager also lists it, the same
                // pid key is overwritten with the real process name.
                mPids.put(String.valueOf(pid), "running_process_name");

                // 加入同一UID的其他进程
                try {
                    // A null context or a throwing ActivityManager query leaves only this process
                    // in the map; the catch below absorbs the failure.
                    if (null != context) {
                        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
                        int thisProcUID = android.os.Process.myUid();
                        for (ActivityManager.RunningAppProcessInfo procInfo : processInfos) {
                            if (procInfo.uid == thisProcUID) {
                                mPids.put(String.valueOf(procInfo.pid), procInfo.processName);

                                LoggerFactory.getTraceLogger().debug(LOG_TAG, "add proc: " + procInfo.processName);
                            }
                        }
                    }
                } catch (Throwable e) {
                    ;
                }

                bufWriter = new BufferedWriter(new FileWriter(dumpFile));
                bufWriter.newLine();
                bufWriter.write("*** begin_dump_tstat *** " + System.currentTimeMillis());
                bufWriter.newLine();

                for (Map.Entry<String, String> eachPid : mPids.entrySet()) {
                    try {
                        /* 将所有/proc/pid/task/tid/stat写文件 */
                        String sPid = eachPid.getKey();
                        String sProcName = eachPid.getValue();

                        File taskDir = new File("/proc/" + sPid + "/task");
                        File[] taskDirFiles = taskDir.listFiles();
                        // A process that has exited has no task directory to list; it is logged
                        // and skipped, and the other pids are still written.
                        if (null == taskDirFiles) {
                            LoggerFactory.getTraceLogger().warn(LOG_TAG, "taskDirList is null, pid: " + sPid);
                            continue;
                        }

                        /* 写文件 */
                        for (File eachProc : taskDirFiles) {
                            String sRowStat = null;
                            String sTid = eachProc.getName();
                            File taskStatFile = new File("/proc/" + sPid + "/task/" + sTid + "/stat");
                            try {
                                sRowStat = FileUtils.readFile(taskStatFile);
                            } catch (Throwable e) {
                                ;
                            }
                            // Unlike dumpProcStat, thread directory names are not checked, so
                            // every entry under task is read, and an unreadable one is written as
                            // "error_read:<tid>".
                            if (TextUtils.isEmpty(sRowStat)) {
                                sRowStat = "error_read:" + sTid;
                            }
                            try {
                                bufWriter.newLine();
                                bufWriter.write("--- " + sPid + ":" + sProcName);
                                bufWriter.newLine();
                                bufWriter.write(sRowStat);
                                bufWriter.newLine();
                            } catch (Throwable e) {
                                ;
                            }
                        }
                    } catch (Throwable e) {
                        LoggerFactory.getTraceLogger().error(LOG_TAG, e);
                    }
                }

                bufWriter.newLine();
                bufWriter.write("*** finish_dump_tstat *** " + System.currentTimeMillis());
                bufWriter.newLine();
                bufWriter.flush();

                dumpRs = true;
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(LOG_TAG, e);
            } finally {
                if (null != bufWriter) {
                    try { bufWriter.close(); } catch (Throwable e) {;}
                }
            }
        } else {
            LoggerFactory.getTraceLogger().warn(LOG_TAG, "dumpAllTaskStatToFile, prepare failed, " + dumpFile);
        }
        return dumpRs;
    }
    
    /**
     * Config key read through TianyanLoggingStatus; diagnosis runs only when its value is exactly
     * "true", and the default is "false".
     */
    private static final String KEY_DIAGNOSEANR = "diagnoseANR";
    
    private static final String LOG_TAG = "DumpInfoProcessor";
    
    private static final String DIAGNOSE_DIR_NAME = "diagnoseANR";

    private static final String FILE_PROCSTAT_BEGIN = "procStatBegin";
    private static final String FILE_TASKSTAT_BEGIN = "taskStatBegin";
    private static final String FILE_TASKSTAT_END = "taskStatEnd";
    private static final String FILE_PROCSTAT_END = "procStatEnd";
    
    private static final String FILE_DIAGNOSEANR = "diagnoseANR";
    private static final String ZIP_ANR_REPORT_NAME = "DiagnoseANRReport";
}
