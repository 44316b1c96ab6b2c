/*
 * Parses the text of a native crash report into a crash thread id, a crash time, the last patch
 * bundle and its load time, and lists of Java stack frames, then answers two questions about it.
 * parse wraps innerParse so that a failure is logged and the fields filled before it stay set.
 * innerParse reads the tid from the "pid: ... <<<" line first, because the sysTid search and
 * isAndFixCrash both match on it. Every lookup goes through the two line-search helpers.
 * isAndFixCrash hands the collected frames to JavaCrashInfo, and isCrashAfterHotPatch compares the
 * parsed crash time with the patch load time.
 */
package com.alipay.mobile.quinox.utils.crash;

import android.text.TextUtils;

import com.alipay.mobile.quinox.utils.StringUtils;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class UcCrashInfo {

    private static final String TAG          = "UcCrashInfo";
    private static final String PID_PREFIX   = "pid: ";
    private static final String PID_LINE_SUFFIX = " <<<";
    private static final String TID_PREFIX   = "tid: ";
    private static final String TID_SUFFIX   = "  >>> ";
    private static final String NEXT_LINE    = "\n";

    private String mTid = null;
    private String mCrashTime   = null;
    private String mLastPatchBundle  = null;
    private String mLastPatchLoadTime = null;
    /**
     * Gets at most one entry from innerParse: the thread whose "  | sysTid=" line matches mTid.
     */
    private final List<ThreadStatus> mThreadList = new ArrayList<ThreadStatus>();
    /**
     * Trimmed frames that follow the "Crash thread java stack trace:" header, kept in report
     * order.
     */
    private final List<String> mCrashThreadJavaStack = new ArrayList<String>();

    private static class ThreadStatus {

        private String sysTid = null;
        private final List<String> stackTrace = new ArrayList<String>();

        /**
         * Collects the "  at " frames starting at the given line.
         *
         * @return index of the last line examined
         */
        private int parseStack(final String[] lines, final int startIndex) {
            // Before the first frame, other lines are skipped unless one is empty or holds a stop
            // marker. After frames start, any line that is not a frame, a "  - waiting on " line
            // or a "  - locked " line ends the loop. If startIndex is past the end, the result is
            // 0.
            int endIndex = 0;
            boolean started = false;
            for (int i = startIndex; i < lines.length; i ++) {
                endIndex = i;
                final String line = lines[i];
                if (StringUtils.startsWith(line, "  at ")) {
                    stackTrace.add(StringUtils.trim(line));
                    started = true;
                } else if ((started &&
                        !StringUtils.startsWith(line, "  - waiting on ") &&
                        !StringUtils.startsWith(line, "  - locked ")) ||
                        StringUtils.isEmpty(line) ||
                        StringUtils.contains(line, "sysTid") ||
                        StringUtils.contains(line, "(no managed stack frames)") ||
                        StringUtils.contains(line, "--- --- --- --- ---")) {
                    // stop
                    return endIndex;
                }
            }
            return endIndex;
        }

    };

    /**
     * Never throws, and never returns null; a null or empty input yields an object with every
     * field unset.
     */
    public static UcCrashInfo parse(final String crashInfo) {
        final UcCrashInfo rCrashInfo = new UcCrashInfo();
        try {
            rCrashInfo.innerParse(crashInfo);
        } catch (Throwable tr) {
            TraceLogger.w(TAG, tr);
        }
        return rCrashInfo;
    }

    private void innerParse(final String crashInfo) {
        if (StringUtils.isEmpty(crashInfo)) {
            return;
        }
        final String[] lines = crashInfo.split(NEXT_LINE);
        int idx;

        // The pid line must start with "pid: " and end with " <<<". For "pid: 12, tid: 34  >>> app
        // <<<", the text between "tid: " and "  >>> " gives mTid "34".
        String pidLine = getFirstLineFits(lines, PID_PREFIX, PID_LINE_SUFFIX, null, 0);
        if (!StringUtils.isEmpty(pidLine)) {
            // parse tid
            idx = StringUtils.indexOf(pidLine, TID_PREFIX);
            int idx1 = StringUtils.indexOf(pidLine, TID_SUFFIX);
            if (idx >= 0 && idx1 > idx) {
                mTid = StringUtils.substring(pidLine, idx + TID_PREFIX.length(), idx1);
            }
        }

        // - parse crash thread java stack
        final String crashTidInfo = "  | sysTid=" + mTid;
        // The pattern is matched as a line prefix, and frames are read from the line after it.
        int index = getFirstLineIndexFits(lines, crashTidInfo, null, null, 0);
        if (index >= 0) {
            // is java stack
            ThreadStatus crashThreadStatus = new ThreadStatus();
            crashThreadStatus.sysTid = mTid;
            crashThreadStatus.parseStack(lines, index + 1);
            mThreadList.add(crashThreadStatus);
        }

        // This does not depend on the tid: the first line that contains the header anywhere is
        // used.
        index = getFirstLineIndexFits(lines, null, null, "Crash thread java stack trace:", 0);
        if (index >= 0) {
            boolean started = false;
            for (int i = index + 1; i < lines.length; i ++) {
                final String line = lines[i];
                if (StringUtils.startsWith(line, "  at ")) {
                    mCrashThreadJavaStack.add(StringUtils.trim(line));
                    started = true;
                } else {
                    // Once frames have started, any non-frame line ends the list, including lock
                    // lines that parseStack would step over.
                    if (started ||
                            StringUtils.isEmpty(line) ||
                            StringUtils.contains(line, "sysTid") ||
                            StringUtils.contains(line, "(no managed stack frames)") ||
                            StringUtils.contains(line, "--- --- --- --- ---")) {
                        break;
                    }
                }
            }
        }

        // Takes the first line that starts with "lastPatchLoadTime", strips the label and trims
        // the rest. The value stays text until isCrashAfterHotPatch parses it as a long.
        String bdl = getFirstLineFits(lines, "lastPatchLoadTime", null, null, 0);
        if (!TextUtils.isEmpty(bdl)) {
            mLastPatchLoadTime = bdl.replace("lastPatchLoadTime:", "").trim();
        }

        bdl = getFirstLineFits(lines, "lastPatchLoaded", null, null, 0);
        if (!TextUtils.isEmpty(bdl)) {
            mLastPatchBundle = bdl.replace("lastPatchLoaded:", "").trim();
        }

        // On the first line containing "Basic Information", the value runs from just after "time:"
        // to the next "/", or to the next "'" if there is no "/". A "/" later on the line wins
        // even when a "'" comes first. A "time:" at index 0 is ignored, because idx must be
        // greater than 0.
        String info = getFirstLineFits(lines, "Basic Information", null, null, 0);
        if (!TextUtils.isEmpty(info)) {
            idx = info.indexOf("time:");
            if (idx > 0) {
                int idx1 = info.indexOf("/", idx + 4);
                if (idx1 == -1) {
                    idx1 = info.indexOf("'", idx + 4);
                }
                if (idx1 > idx) {
                    mCrashTime = info.substring(idx + 5, idx1).trim();
                }
            }
        }
    }

    /**
     * Exceptions are logged, and the value reached up to that point is returned.
     */
    public boolean isAndFixCrash() {
        boolean isAndFix = false;
        try {
            // check the thread matching the crash tid
            for (final ThreadStatus threadStatus : mThreadList) {
                // If several entries matched, the last one decides; innerParse adds at most one.
                if (StringUtils.equals(threadStatus.sysTid, mTid)) {
                    isAndFix = JavaCrashInfo.parse(threadStatus.stackTrace).isAndFixCrash();
                }
            }

            // check crash thread java stack
            if (!isAndFix && mCrashThreadJavaStack.size() > 0) {
                // Used only when the tid thread gave no AndFix result.
                isAndFix = JavaCrashInfo.parse(mCrashThreadJavaStack).isAndFixCrash();
            }
        } catch (Throwable tr) {
            TraceLogger.w(TAG, tr);
        }
        TraceLogger.i(TAG, "isAndFixCrash:" + isAndFix);
        return isAndFix;
    }

    /**
     * mCrashTime is read as yyyyMMddHHmmss in the default time zone and compared in milliseconds
     * with mLastPatchLoadTime. The test uses Math.abs, so it is symmetric: with timeInterval
     * 60000, a patch loaded within one minute before or after the crash gives true. Unparseable
     * values are logged and give false.
     */
    public boolean isCrashAfterHotPatch(final long timeInterval) {
        boolean isCrash = false;
        try {
            if (!TextUtils.isEmpty(mCrashTime) && !TextUtils.isEmpty(mLastPatchLoadTime)) {
                TraceLogger.i(TAG, "mCrashTime:"+mCrashTime);
                TraceLogger.i(TAG, "mLastPatchLoadTime:"+mLastPatchLoadTime);
                TraceLogger.i(TAG, "mLastPatchBundle:"+mLastPatchBundle);

                SimpleDateFormat dformat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                dformat.setTimeZone(TimeZone.getDefault());
                long crashTime = dformat.parse(mCrashTime).getTime();
                long lastPatchLoadTime = Long.parseLong(mLastPatchLoadTime);
                // A zero or negative time on either side gives false, whatever the gap is.
                if (crashTime > 0 && lastPatchLoadTime > 0 && Math.abs(crashTime - lastPatchLoadTime) < timeInterval) {
                    isCrash = true;
                }
            }
        } catch (Throwable tr) {
            TraceLogger.w(TAG, tr);
        }
        TraceLogger.i(TAG, "isCrashAfterHotPatch:" + isCrash);
        return isCrash;
    }

    /**
     * Each non-empty criterion must hold. Null or empty criteria are ignored, so with all three
     * empty the line at startIndex is returned. The result is null when no line matches or
     * startIndex is out of range.
     */
    private String getFirstLineFits(final String[] lines, final String startsWith, final String endsWith,
                                    final String containsStr, final int startIndex) {
        if (lines == null || startIndex > lines.length - 1) {
            return null;
        }

        final boolean isSW = !StringUtils.isEmpty(startsWith);
        final boolean isEW = !StringUtils.isEmpty(endsWith);
        final boolean isCW = !StringUtils.isEmpty(containsStr);

        for (int i = startIndex; i < lines.length; i ++) {
            boolean fit = true;
            if (isSW && !StringUtils.startsWith(lines[i], startsWith)) {
                fit = false;
            }
            if (isEW && !StringUtils.endsWith(lines[i], endsWith)) {
                fit = false;
            }
            if (isCW && !StringUtils.contains(lines[i], containsStr)) {
                fit = false;
            }
            if (fit) {
                return lines[i];
            }
        }
        return null;
    }

    /**
     * Matches exactly as getFirstLineFits does, but returns the index, or -1 when nothing matches.
     */
    private int getFirstLineIndexFits(final String[] lines, final String startsWith, final String endsWith,
                                    final String containsStr, final int startIndex) {
        if (lines == null || startIndex > lines.length - 1) {
            return -1;
        }

        final boolean isSW = !StringUtils.isEmpty(startsWith);
        final boolean isEW = !StringUtils.isEmpty(endsWith);
        final boolean isCW = !StringUtils.isEmpty(containsStr);

        for (int i = startIndex; i < lines.length; i ++) {
            boolean fit = true;
            if (isSW && !StringUtils.startsWith(lines[i], startsWith)) {
                fit = false;
            }
            if (isEW && !StringUtils.endsWith(lines[i], endsWith)) {
                fit = false;
            }
            if (isCW && !StringUtils.contains(lines[i], containsStr)) {
                fit = false;
            }
            if (fit) {
                return i;
            }
        }
        return -1;
    }

}
