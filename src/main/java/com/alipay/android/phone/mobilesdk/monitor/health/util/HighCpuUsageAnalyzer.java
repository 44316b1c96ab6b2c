/*
 * Builds per-thread high-CPU reports from a series of process samples taken oldest first. analyze
 * creates one AnalyzerResult for each thread in the last sample, then walks every sample in order.
 * For each thread it gathers Java stacks, keeps one copy of each distinct stack, and counts
 * repeats. From the first and last CPU readings it works out the thread's CPU rate and fault
 * delta. addStackTrace dedupes the stacks into per-thread lists. sortStackTracesByFrequency then
 * orders the primary list so that stacks whose frames recur most come first.
 */
package com.alipay.android.phone.mobilesdk.monitor.health.util;

import android.os.SystemClock;
import android.util.Pair;

import com.alipay.android.phone.mobilesdk.monitor.health.info.CpuUsageInfo;
import com.alipay.android.phone.mobilesdk.monitor.health.info.ProcessUsageInfo;
import com.alipay.android.phone.mobilesdk.monitor.health.info.ThreadUsageInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BackgroundCpuUsageWorker 中输出的数据进行分析并输出分析报告
 */
public class HighCpuUsageAnalyzer
{
    public HighCpuUsageAnalyzer()
    {
        super();
    }

    /**
     * @param puiList process usage info list
     * @param ignoreStackTraceElements 忽略的栈帧
     */
    public static List<AnalyzerResult> analyze(List<ProcessUsageInfo> puiList, StackTraceElement[] ignoreStackTraceElements)
    {
        final long start = SystemClock.elapsedRealtime();
        final List<AnalyzerResult> result = new ArrayList<AnalyzerResult>();
        // With fewer than two samples there is no interval to measure, so the error is logged and
        // an empty list is returned; an exception in the else branch still reaches the caller.
        if (puiList.size() < 2)
        {
            LoggerFactory.getTraceLogger().error("HighCpuUsageAnalyzer", "Analyzer require two elements at least.");
        }
        else
        {
            try
            {
                // key - process thread id
                // value - pair.first AnalyzerResult, pair.second stack trace frequency map
                Map<String, Pair<AnalyzerResult, HashMap<StackTraceElement[], Integer>>> tempMap = new HashMap<String, Pair<AnalyzerResult, HashMap<StackTraceElement[], Integer>>>();

                // 优先根据最后一次的cpu usage信息创建AnalyzerResult基础列表
                for (ThreadUsageInfo tui : puiList.get(puiList.size() - 1 /* get last */).threadUsageInfos)
                {
                    // Results are keyed by thread pid from the last sample only, so a thread that
                    // ended earlier gets no result. The duplicate-count map exists only when that
                    // last sample carries Java thread info; otherwise repeats are not counted.
                    AnalyzerResult tmpAR = new AnalyzerResult();
                    tmpAR.threadName = tui.name;
                    if (tui.javaThreadInfos == null || tui.javaThreadInfos.isEmpty())
                    {
                        tempMap.put(tui.pid, new Pair<AnalyzerResult, HashMap<StackTraceElement[], Integer>>(tmpAR, null));
                    }
                    else
                    {
                        tempMap.put(tui.pid, new Pair<AnalyzerResult, HashMap<StackTraceElement[], Integer>>(tmpAR, new HashMap<StackTraceElement[], Integer>(tui.javaThreadInfos.size())));
                    }
                }

                // Samples are visited oldest first, so cpuUsageInfos and the stack lists follow
                // capture order, and the last iteration is the one that finalizes the rates.
                for (int idxPUI = 0; idxPUI < puiList.size(); idxPUI++)
                {
                    for (ThreadUsageInfo tui : puiList.get(idxPUI).threadUsageInfos)
                    {
                        Pair<AnalyzerResult, HashMap<StackTraceElement[], Integer>> tmpPair = tempMap.get(tui.pid);
                        // A thread seen in earlier samples but missing from the last sample has no
                        // entry and is skipped.
                        if (tmpPair != null)
                        {
                            AnalyzerResult tmpAR = tmpPair.first;
                            if (tui.javaThreadInfos != null && !tui.javaThreadInfos.isEmpty())
                            {
                                for (int idxJTI = 0; idxJTI < tui.javaThreadInfos.size(); idxJTI++)
                                {
                                    ThreadUsageInfo.JavaThreadInfo tempJTI = tui.javaThreadInfos.get(idxJTI);
                                    // A Java thread whose reference was cleared, or whose stack is
                                    // missing or empty, adds nothing for this sample.
                                    if (tempJTI.threadRef.get() == null || tempJTI.stackTraceElements == null || tempJTI.stackTraceElements.length == 0)
                                    {
                                        continue;
                                    }

                                    if (ignoreStackTraceElements != null && ignoreStackTraceElements.length != 0)
                                    {
                                        boolean skipStackFrame = false;
                                        for (StackTraceElement tmp : ignoreStackTraceElements)
                                        {
                                            // Only the top frame is checked against the ignore
                                            // list, so a match anywhere deeper in the stack does
                                            // not drop it.
                                            if (tmp.equals(tempJTI.stackTraceElements[0]))
                                            {
                                                // ignore
                                                skipStackFrame = true;
                                                break;
                                            }
                                        }
                                        if (skipStackFrame)
                                        {
                                            continue;
                                        }
                                    }

                                    String tempThreadName = tempJTI.threadRef.get().getName();

                                    // The first Java thread name seen for this native thread
                                    // becomes primary. Later stacks with the same name merge into
                                    // it with repeat counting; stacks under other names go per
                                    // name into otherThreadStacks.
                                    if (tmpAR.primaryThreadStacks == null)
                                    {
                                        tmpAR.primaryThreadStacks = new Pair<String, ArrayList<StackTraceElement[]>>(tempThreadName,
                                                new ArrayList<StackTraceElement[]>(puiList.size()));
                                        addStackTrace(tmpAR.primaryThreadStacks.second /* PUI's*/, tempJTI.stackTraceElements, tmpPair.second /* threads' */);
                                    }
                                    else if (tmpAR.primaryThreadStacks.first.equals(tempThreadName))
                                    {
                                        addStackTrace(tmpAR.primaryThreadStacks.second /* PUI's*/, tempJTI.stackTraceElements, tmpPair.second /* threads' */);
                                    }
                                    else
                                    {
                                        // some new stack trace field, save to other stack traces.
                                        if (tmpAR.otherThreadStacks == null)
                                        {
                                            tmpAR.otherThreadStacks = new HashMap<String, ArrayList<StackTraceElement[]>>();
                                            ArrayList<StackTraceElement[]> tempStackTracesList = new ArrayList<StackTraceElement[]>(puiList.size());

                                            // A null count map means repeats of non-primary stacks
                                            // are dropped without being counted.
                                            addStackTrace(tempStackTracesList, tempJTI.stackTraceElements, null /* threads' */);
                                            tmpAR.otherThreadStacks.put(tempThreadName, tempStackTracesList);
                                        }
                                        else
                                        {
                                            ArrayList<StackTraceElement[]> tempStackTracesList = tmpAR.otherThreadStacks.get(tempThreadName);
                                            if (tempStackTracesList != null)
                                            {
                                                // some new stack trace field
                                                addStackTrace(tempStackTracesList, tempJTI.stackTraceElements, null /* threads' */);
                                            }
                                            else
                                            {
                                                ArrayList<StackTraceElement[]> tempStackTracesList1 = new ArrayList<StackTraceElement[]>(puiList.size());

                                                addStackTrace(tempStackTracesList1, tempJTI.stackTraceElements, null /* threads' */);
                                                tmpAR.otherThreadStacks.put(tempThreadName, tempStackTracesList1);
                                            }
                                        }
                                    }
                                }
                            }

                            if (tmpAR.cpuUsageInfos == null)
                            {
                                tmpAR.cpuUsageInfos = new ArrayList<CpuUsageInfo>();
                            }
                            // One CpuUsageInfo is added per sample in which the thread appears, so
                            // the list can be shorter than puiList.
                            tmpAR.cpuUsageInfos.add(tui.cpuUsageInfo);
                            if (idxPUI == puiList.size() - 1 /* final result */)
                            {
                                // The first entry comes from the earliest sample that held this
                                // thread, not necessarily puiList[0]. If the thread appears only
                                // in the last sample, both readings match, deviceDelta is 0, and
                                // cpuRate and faultCount stay 0.
                                CpuUsageInfo firstCUI = tmpAR.cpuUsageInfos.get(0 /* first */);
                                CpuUsageInfo lastCUI = tui.cpuUsageInfo;
                                long deviceDelta = lastCUI.deviceTotalTimeSlice - firstCUI.deviceTotalTimeSlice;
                                if (deviceDelta != 0)
                                {
                                    // The long division keeps two decimals by truncating. For
                                    // example, a thread delta of 1 over a device delta of 3 gives
                                    // 10000 / 3 = 3333, then 3333 / 100.0 = 33.33 percent.
                                    tmpAR.cpuRate = ((lastCUI.getTotalTimeSlice() - firstCUI.getTotalTimeSlice()) * 10000L) / deviceDelta / 100.0F;
                                }
                                // The fault count is the rise between the first and last readings
                                // of this thread, not a running total.
                                tmpAR.faultCount = (lastCUI.faultCount - firstCUI.faultCount);
                            }
                        }
                    }
                }

                // sort stack trace
                for (Pair<AnalyzerResult, HashMap<StackTraceElement[], Integer>> pair : tempMap.values())
                {
                    // Results are added in HashMap iteration order, which is unspecified, so
                    // callers must not rely on their order.
                    sortStackTracesByFrequency(pair.first, pair.second);
                    result.add(pair.first);
                }
            }
            finally
            {
                // Runs in finally, so the elapsed time is logged even when the analysis throws.
                LoggerFactory.getTraceLogger().info("HighCpuUsageAnalyzer", "Analyze high cpu waste " + (SystemClock.elapsedRealtime() - start) + " ms.");
            }
        }
        return result;
    }

    /**
     * 根据栈帧的频率排序
     * @param ar 需要排序的栈帧集合
     * @param duplicateSTEMap 存在重复栈帧的映射集合
     */
    private static void sortStackTracesByFrequency(AnalyzerResult ar, final HashMap<StackTraceElement[], Integer> duplicateSTEMap)
    {
        // Only the primary list is sorted; with fewer than two distinct stacks there is nothing to
        // order, and otherThreadStacks are left as captured.
        if (ar.primaryThreadStacks == null || ar.primaryThreadStacks.second == null || ar.primaryThreadStacks.second.size() < 2)
        {
            return;
        }
        Map<StackTraceElement, Integer> stackTraceFrequencyMap = new HashMap<StackTraceElement, Integer>(10 /* fix size */);
        for (StackTraceElement[] steArray : ar.primaryThreadStacks.second)
        {
            if (steArray == null || steArray.length == 0)
            {
                continue;
            }
            // Weight is the number of times this distinct stack was captured, that is one plus the
            // repeats counted by addStackTrace.
            int weight = 1;
            if (duplicateSTEMap != null)
            {
                Integer tmpFrequency = duplicateSTEMap.get(steArray);
                if (tmpFrequency != null)
                {
                    weight += tmpFrequency;
                }
            }
            for (StackTraceElement ste : steArray)
            {
                Integer tmpFrequency = stackTraceFrequencyMap.get(ste);
                if (tmpFrequency == null)
                {
                    // The first sighting stores weight - 1 and later ones add the full weight. If
                    // stack A was captured 3 times and stack B once, and both hold frame f, then f
                    // scores 2 + 1 = 3, while a frame found only in B scores 0.
                    stackTraceFrequencyMap.put(ste, weight - 1);
                }
                else
                {
                    stackTraceFrequencyMap.put(ste, tmpFrequency + weight);
                }
            }
        }

        // Arrays use identity hashing, which works here because lookups use the same array objects
        // held in the list.
        Map<StackTraceElement[], Integer> stackTraceArrayFrequencyMap = new HashMap<StackTraceElement[], Integer>(ar.primaryThreadStacks.second.size());
        for (StackTraceElement[] steArray : ar.primaryThreadStacks.second)
        {
            if (steArray == null || steArray.length == 0)
            {
                continue;
            }
            // A stack's score is the sum of its frames' scores. A frame repeated inside one stack
            // is counted each time it appears.
            Integer tmpFrequency = 0;
            for (StackTraceElement ste : steArray)
            {
                tmpFrequency += stackTraceFrequencyMap.get(ste);
            }
            stackTraceArrayFrequencyMap.put(steArray, tmpFrequency);
        }
        // Collections.sort is stable, so stacks that tie on every test below keep their capture
        // order.
        Collections.sort(ar.primaryThreadStacks.second, new Comparator<StackTraceElement[]>()
        {
            // Scratch fields that hold the two scores during a single comparison.
            private Integer freqA, freqB;

            @Override
            public final int compare(StackTraceElement[] s1, StackTraceElement[] s2)
            {
                return compareStackTraces(s1, s2);
            }

            private int compareStackTraces(StackTraceElement[] s1, StackTraceElement[] s2)
            {
                int retFlag = 0;
                if (s1 != null && s2 != null)
                {
                    freqA = stackTraceArrayFrequencyMap.get(s1);
                    freqB = stackTraceArrayFrequencyMap.get(s2);
                    if (!freqA.equals(freqB))
                    {
                        // Higher score first.
                        retFlag = freqA > freqB ? -1 : 1; // frequent decline order
                    }
                    else
                    {
                        // On equal scores, a stack whose top frame is not native comes before one
                        // whose top frame is native; if both or neither are native, the deeper
                        // stack comes first.
                        if (!s1[0].isNativeMethod() && s2[0].isNativeMethod())
                        {
                            retFlag = -1; // non-native method first
                        }
                        else if (s1[0].isNativeMethod() && !s2[0].isNativeMethod())
                        {
                            retFlag = 1; // non-native method first
                        }
                        else
                        {
                            // deep stack trace first
                            if (s1.length > s2.length)
                            {
                                retFlag = -1;
                            }
                            else if (s1.length == s2.length)
                            {
                                retFlag = 0;
                            }
                            else
                            {
                                retFlag = 1;
                            }
                        }
                    }
                }
                return retFlag;
            }
        });
    }

    /**
     * Appends steArray unless an equal stack is already in the list. An equal stack means the same
     * length and the same elements in order. In that case the stored array's repeat count is
     * incremented instead, and only when a count map is given. A null or empty stack, or a null
     * list, is ignored.
     */
    private static void addStackTrace(List<StackTraceElement[]> list, StackTraceElement[] steArray, Map<StackTraceElement[], Integer> duplicateSTEMap)
    {
        if (steArray == null || steArray.length == 0 || list == null)
        {
            return;
        }
        if (list.isEmpty())
        {
            // The first stack has nothing to compare against.
            list.add(steArray);
            return;
        }
        boolean isSame;
        for (StackTraceElement[] cmpSTEArray : list)
        {
            isSame = true;
            if (cmpSTEArray.length == steArray.length)
            {
                for (int idx = 0; idx < steArray.length; idx++)
                {
                    if (!cmpSTEArray[idx].equals(steArray[idx]))
                    {
                        isSame = false;
                        break;
                    }
                }
            }
            else
            {
                // length different
                isSame = false;
            }
            if (isSame)
            {
                if (duplicateSTEMap != null)
                {
                    Integer count = duplicateSTEMap.get(cmpSTEArray);
                    if (count == null)
                    {
                        // The count records extra captures beyond the first, so the first repeat
                        // stores 1.
                        count = 1;
                    }
                    else
                    {
                        count++;
                    }
                    // The stored array is the key, not the new one, so sortStackTracesByFrequency
                    // finds it when it walks the list.
                    duplicateSTEMap.put(cmpSTEArray, count);
                }
                return;
            }
        }
        // No stored stack matched, so this one is kept as a new distinct stack.
        list.add(steArray);
    }

    /**
     * Holds the report for one native thread. Besides the stacks and CPU readings it carries
     * cpuRate as a percentage and faultCount as a delta; both stay 0 when the thread was seen in
     * only one sample.
     */
    public static class AnalyzerResult
    {
        /**
         * 首个采集到的线程堆栈
         */
        public Pair<String, ArrayList<StackTraceElement[]>> primaryThreadStacks;

        /**
         * 其他的线程堆栈数据，key - 线程名称
         */
        public Map<String, ArrayList<StackTraceElement[]>> otherThreadStacks;

        /**
         * 线程名称
         */
        public String threadName;

        /**
         * Difference in faultCount between the thread's first and last readings.
         */
        public long faultCount;

        /**
         * 线程cpu使用率
         */
        public float cpuRate;

        /**
         * 线程cpu使用率信息
         */
        public List<CpuUsageInfo> cpuUsageInfos;
    }
}
