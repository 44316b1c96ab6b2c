/*
 * Collects, for one analysis window, the tasks reported by AnalysedRunnableManager on each thread
 * of this process, and keeps those that ran long with thread snapshots taken at their start and
 * end. Calls must follow the order startAnalysis, endAnalysis, collectAnalysis, tracked by state
 * moving from 1 to 2, 3 and 4; a call out of order does nothing or returns null. Between start and
 * end, the listener feeds recordStart and recordEnd, which keep records in a table indexed by tid
 * minus pid with 64 slots per thread. If the state is still 2 at 10000 ms after startAnalysis,
 * destroySelf drops all data and sets state 5.
 */
package com.alipay.mobile.framework.pipeline.analysis;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务静态分析器
 *
 */
public class TaskStatusAnalysis {
    private boolean errorLogged;
    private ThreadSnapshotCatcher snapshotCatcher;
    private AnalysedRunnableInfo[][] runnableInfoTable;

    /** 针对每个线程，最多记录64个task */
    private static final int MAX_RUNNABLE_SLOT_SIZE = 64;
    /** 线程表最大数量 */
    private static final int MAX_RUNNABLE_TABLE_SIZE = 8192;
    /** 最大分析时长（超时则会自动销毁，防止内存泄露） */
    private static final int TIMEOUT_MILLIS = 10000;

    private int state = 1;
    private String section;
    private Handler handler;
    /**
     * Accepts every thread and task name and forwards live start and end events as non-passive
     * records, so the task's own running times become its analysis times.
     */
    private AnalysedRunnableManager.RecordListener recordListener = new AnalysedRunnableManager.RecordListener() {
        @Override
        public boolean isTargetRecord(int tid, String runnableName) {
            return true;
        }

        @Override
        public void onStartRecord(AnalysedRunnableInfo recordInfo) {
            recordStart(recordInfo, false);
        }

        @Override
        public void onEndRecord(AnalysedRunnableInfo recordInfo) {
            recordEnd(recordInfo, false);
        }
    };

    public TaskStatusAnalysis(String section, Handler handler) {
        // A null section becomes "unknown" and a null handler falls back to one on the main
        // looper, which then runs the timeout.
        this.section = section != null ? section : "unknown";
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
        this.snapshotCatcher = new ThreadSnapshotCatcher();
        // Only the outer array is allocated here; each thread's 64-slot row is created on the
        // first record for that thread.
        this.runnableInfoTable = new AnalysedRunnableInfo[MAX_RUNNABLE_TABLE_SIZE][];
    }

    /**
     * 销毁自身数据
     */
    public void destroySelf() {
        section = null;
        handler = null;
        snapshotCatcher = null;
        runnableInfoTable = null;
        // The listener is registered only while the state is 2, so that is the only state in which
        // it is removed.
        if (state == 2) {
            AnalysedRunnableManager.removeRecordListener(recordListener);
        }
        recordListener = null;
        state = 5;
        LoggerFactory.getTraceLogger().info("TaskStatusAnalysis", "destroySelf");
    }

    /**
     * 开始分析
     */
    public void startAnalysis() {
        if (state == 1) {
            state = 2;
            try {
                AnalysedRunnableManager.addRecordListener(recordListener);
                // Tasks already running when analysis starts are recorded passively: their
                // analysis start is the current uptime rather than the time they began running.
                List<AnalysedRunnableInfo> recordInfos = AnalysedRunnableManager.getRunnableInfos();
                if (recordInfos != null) {
                    for (AnalysedRunnableInfo recordInfo : recordInfos) {
                        try {
                            recordStart(recordInfo, true);
                        } catch (Throwable e) {
                            // Only the first per-record failure across start and end is logged;
                            // later ones are dropped silently.
                            if (!errorLogged) {
                                errorLogged = true;
                                LoggerFactory.getTraceLogger().error("TaskStatusAnalysis", e);
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("TaskStatusAnalysis", e);
            } finally {
                // The timeout is armed in finally, so it runs even when registering the listener
                // or the initial pass throws.
                scheduleTimeout();
            }
        }
    }

    private void scheduleTimeout() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Acts only if nothing has moved the state away from 2 during the 10000 ms delay.
                if (state == 2) {
                    LoggerFactory.getTraceLogger().error("TaskStatusAnalysis", "destroy by timeout");
                    destroySelf();
                }
            }
        }, TIMEOUT_MILLIS);
    }

    /**
     * 结束分析
     */
    public void endAnalysis() {
        if (state == 2) {
            state = 3;
            try {
                AnalysedRunnableManager.removeRecordListener(recordListener);
                // Tasks still running at the end are closed passively, with the current uptime as
                // their analysis end.
                List<AnalysedRunnableInfo> recordInfos = AnalysedRunnableManager.getRunnableInfos();
                if (recordInfos != null) {
                    for (AnalysedRunnableInfo recordInfo : recordInfos) {
                        try {
                            recordEnd(recordInfo, true);
                        } catch (Throwable e) {
                            if (!errorLogged) {
                                errorLogged = true;
                                LoggerFactory.getTraceLogger().error("TaskStatusAnalysis", e);
                            }
                        }
                    }
                    LoggerFactory.getTraceLogger().info("TaskStatusAnalysis", "endAnalysis");
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("TaskStatusAnalysis", e);
            }
        }
    }

    private void recordStart(AnalysedRunnableInfo recordInfo, boolean isPassive) {
        int pid = android.os.Process.myPid();
        int tid = recordInfo.tid;
        // Threads are mapped by their offset from the process id: with pid 1000, tid 1005 uses row
        // 5. Tids below the pid, or at pid plus 8192 or above, are not recorded.
        int tableIndex = tid - pid;
        if (tableIndex >= 0 && tableIndex < MAX_RUNNABLE_TABLE_SIZE) {
            AnalysedRunnableInfo[] slots = runnableInfoTable[tableIndex];
            // If the row exists and slot 0 is empty, the record goes first; otherwise -1 means no
            // slot until the scan below finds one.
            int slotIndex = slots != null && slots[0] == null ? 0 : -1;
            if (slots != null) {
                // Scans backward to the last filled slot. If that slot holds the same name and is
                // not yet analysisType 2, the new record is dropped; in every other case the new
                // record goes right after it. With all 64 slots filled the index becomes 64, and
                // the range check below drops the record.
                for (int index = MAX_RUNNABLE_SLOT_SIZE - 1; index >= 0; --index) {
                    AnalysedRunnableInfo oldRecordInfo = slots[index];
                    if (oldRecordInfo != null) {
                        if (oldRecordInfo.name.equals(recordInfo.name)
                            && oldRecordInfo.analysisType != 2) {
                            // 旧记录若存在（已经开始分析）且未结束则忽略新记录（举例：当前线程递归调用、线程池中线程并行调用同一个task、主线程调用postDelay会被主线程循环再次调用到，等等）
                            break;
                        } else {
                            slotIndex = index + 1;
                            break;
                        }
                    }
                }
            } else {
                slots = new AnalysedRunnableInfo[MAX_RUNNABLE_SLOT_SIZE];
                runnableInfoTable[tableIndex] = slots;
                slotIndex = 0;
            }
            if (slotIndex >= 0 && slotIndex < MAX_RUNNABLE_SLOT_SIZE) {
                slots[slotIndex] = recordInfo;
                // Live records take their running start, passive ones the current uptime;
                // uptimeType is set to 3 or 1 to tell the two apart.
                recordInfo.startAnalysisUptime = isPassive ? SystemClock.uptimeMillis()
                    : recordInfo.startRunningUptime;
                recordInfo.startThreadSnapshot = snapshotCatcher.getSnapshot(recordInfo.tid);
                recordInfo.startThreadSnapshot.name = recordInfo.startThreadName;
                recordInfo.analysisType = 1;
                recordInfo.uptimeType = isPassive ? 1 : 3;
            }
        }
    }

    private void recordEnd(AnalysedRunnableInfo recordInfo, boolean isPassive) {
        int pid = android.os.Process.myPid();
        int tid = recordInfo.tid;
        int tableIndex = tid - pid;
        if (tableIndex >= 0 && tableIndex < MAX_RUNNABLE_TABLE_SIZE) {
            AnalysedRunnableInfo[] slots = runnableInfoTable[tableIndex];
            if (slots != null) {
                // Only the last filled slot is examined, because the loop breaks at the first
                // non-null entry from the end.
                for (int index = MAX_RUNNABLE_SLOT_SIZE - 1; index >= 0; --index) {
                    AnalysedRunnableInfo oldRecordInfo = slots[index];
                    if (oldRecordInfo != null) {
                        if (oldRecordInfo.name.equals(recordInfo.name)
                            && oldRecordInfo.analysisType == 1) {
                            oldRecordInfo.endRunningUptime = recordInfo.endRunningUptime;
                            oldRecordInfo.endAnalysisUptime = isPassive ? SystemClock.uptimeMillis()
                                : recordInfo.endRunningUptime;
                            // A record keeps its end snapshot only if it lasted more than 50 ms.
                            // With a start at 100, an end at 130 leaves it at analysisType 1 and
                            // the code below clears its slot, while an end at 200 marks it
                            // analysisType 2.
                            if (oldRecordInfo.endAnalysisUptime - oldRecordInfo.startAnalysisUptime > 50) {
                                oldRecordInfo.endThreadSnapshot = snapshotCatcher
                                    .getSnapshot(recordInfo.tid);
                                oldRecordInfo.endThreadSnapshot.name = recordInfo.endThreadName;
                                oldRecordInfo.analysisType = 2;
                                // A passive end moves uptimeType from 1 to 2 or from 3 to 4; a
                                // live end leaves it unchanged.
                                if (oldRecordInfo.uptimeType == 1) {
                                    if (isPassive) {
                                        oldRecordInfo.uptimeType = 2;
                                    }
                                } else if (oldRecordInfo.uptimeType == 3) {
                                    if (isPassive) {
                                        oldRecordInfo.uptimeType = 4;
                                    }
                                }
                            }
                        }
                        // A last record still at analysisType 1 here, whether it was short or had
                        // another name, has its slot cleared, freeing it for the next recordStart
                        // on this thread.
                        if (oldRecordInfo.analysisType == 1) {
                            slots[index] = null;
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * 收集静态分析数据
     * @return 静态分析数据，可通过parcelToString()方法转换成字符串
     */
    public Map<Integer, List<AnalysedRunnableInfo>> collectAnalysis() {
        if (state == 3) {
            state = 4;
            Map<Integer, List<AnalysedRunnableInfo>> results = null;
            try {
                int pid = -1;
                // Walks every row and turns the row index back into a tid by adding the pid, which
                // is read once, on the first non-empty row.
                for (int tableIndex = 0; tableIndex < MAX_RUNNABLE_TABLE_SIZE; ++tableIndex) {
                    AnalysedRunnableInfo[] slots = runnableInfoTable[tableIndex];
                    if (slots != null) {
                        if (pid < 0) {
                            pid = android.os.Process.myPid();
                        }
                        int tid = pid + tableIndex;
                        List<AnalysedRunnableInfo> recordInfos = null;
                        // recordStart appends after the last filled slot and recordEnd clears only
                        // the last one, so a row has no gaps and the first empty slot ends it.
                        for (int slotIndex = 0; slotIndex < MAX_RUNNABLE_SLOT_SIZE; ++slotIndex) {
                            AnalysedRunnableInfo recordInfo = slots[slotIndex];
                            if (recordInfo != null) {
                                if (results == null) {
                                    results = new HashMap<Integer, List<AnalysedRunnableInfo>>();
                                }
                                if (recordInfos == null) {
                                    recordInfos = new ArrayList<AnalysedRunnableInfo>();
                                    results.put(tid, recordInfos);
                                }
                                recordInfos.add(recordInfo);
                            } else {
                                break;
                            }
                        }
                    }
                }
                // Null when no thread has a record; on an exception the map built so far is
                // returned.
                return results;
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("TaskStatusAnalysis", e);
                return results;
            }
        }
        return null;
    }

    /**
     * 将静态分析数据转换为字符串
     * @param collects 待转换的静态分析数据
     * @return 转换成功的结果字符串，转换失败则为null
     */
    public static String parcelToString(Map<Integer, List<AnalysedRunnableInfo>> collects) {
        if (collects == null) {
            return null;
        }
        String result = null;
        try {
            StringBuilder builder = null;
            // Builds one object per thread in the shape [{"tasks":[a,b]},{"tasks":[c]}], where
            // each element is that record's parcelString.
            for (Map.Entry<Integer, List<AnalysedRunnableInfo>> entry : collects.entrySet()) {
                entry.getKey();
                List<AnalysedRunnableInfo> recordInfos = entry.getValue();
                if (builder == null) {
                    builder = new StringBuilder("[");
                } else {
                    builder.append(",");
                }
                builder.append("{");
                builder.append("\"tasks\":[");
                for (int i = 0, size = recordInfos.size(); i < size; ++i) {
                    AnalysedRunnableInfo recordInfo = recordInfos.get(i);
                    String str = recordInfo.parcelString();
                    if (i > 0) {
                        builder.append(",");
                    }
                    builder.append(str);
                }
                builder.append("]}");
            }
            if (builder != null) {
                builder.append("]");
            }
            // An empty map leaves builder null; the exception thrown here is caught and null is
            // returned.
            result = builder.toString();
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("TaskStatusAnalysis", e);
        }
        return result;
    }

    /**
     * 将内置的静态分析数据转换为符合MDAP规范的字符串格式
     * @param content 待转换的数据
     * @return 转换后的字符串
     */
    public static String convertToMdapString(String content) {
        // Replaces every comma with '&', so "a,b" becomes "a&b".
        return content != null ? content.replace(',', '&') : null;
    }
}
