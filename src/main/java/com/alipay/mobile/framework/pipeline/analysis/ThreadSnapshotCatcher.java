/*
 * Reads the stat line for one thread of the current process from /proc/<pid>/task/<tid>/stat and
 * parses it into a ThreadSnapshot stamped with the current uptime. getSnapshot reads the file and
 * sets tid, uptime and, for the calling thread, its Java name. fillSnapshot then splits the line
 * and copies fields by position. If the file cannot be read, only tid, uptime and possibly the
 * name are set; a parse failure partway leaves the remaining fields unset, and no exception
 * escapes from parsing.
 */
package com.alipay.mobile.framework.pipeline.analysis;

import android.os.SystemClock;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class ThreadSnapshotCatcher {
    public ThreadSnapshot getSnapshot(int tid) {
        int pid = android.os.Process.myPid();
        StringBuilder sb = new StringBuilder();
        sb.append("/proc/").append(pid).append("/task/").append(tid).append("/stat");

        String content = readFile(new File(sb.toString()));
        ThreadSnapshot result = new ThreadSnapshot();
        result.tid = tid;
        result.uptime = SystemClock.uptimeMillis();
        // Only the calling thread's Java name is available here; for other threads the name comes
        // from the stat line in fillSnapshot.
        if (tid == android.os.Process.myTid()) {
            result.name = Thread.currentThread().getName();
        }
        fillSnapshot(content, result);
        return result;
    }

    private static void fillSnapshot(String content, ThreadSnapshot snapshot) {
        try {
            String[] elements = TextUtils.isEmpty(content) ? null : splitStat(content);
            if (elements != null) {
                // The tid and name from the file are used only when they are not already set.
                if (snapshot.tid <= 0) {
                    // 给tid赋值
                    snapshot.tid = Integer.parseInt(elements[0]);
                }
                if (snapshot.name == null) {
                    // 给name赋值
                    snapshot.name = elements[1];
                }
                snapshot.state = elements[2];
                // Fields 13 to 18 are taken by position after splitStat has restored the name; a
                // missing or non-numeric field throws, and the catch leaves the remaining fields
                // unset.
                snapshot.userUseTime = Long.parseLong(elements[13]);
                snapshot.sysUseTime = Long.parseLong(elements[14]);
                snapshot.userWaitTime = Long.parseLong(elements[15]);
                snapshot.sysWaitTime = Long.parseLong(elements[16]);
                snapshot.priority = Integer.parseInt(elements[17]);
                snapshot.nice = Integer.parseInt(elements[18]);

            }
        } catch (Throwable ignore) {
        }
    }

    private static String[] splitStat(String content) {
        String[] result;

        // The name sits in parentheses and may contain spaces, so the first '(' and last ')' bound
        // it and it is replaced by X before splitting. For example, "123 (my task) S 1" becomes
        // "123 X S 1" and splits into 123, X, S, 1; slot 1 is then set back to "my task".
        int leftParenthesisPos = content.indexOf('(');
        int rightParenthesisPos = content.lastIndexOf(')');
        String left = content.substring(0, leftParenthesisPos);
        String name = content.substring(leftParenthesisPos + 1, rightParenthesisPos);
        String right = content.substring(rightParenthesisPos + 1);

        String amendedContent = left + "X" + right;
        result = amendedContent.split("\\s");
        result[1] = name;
        return result;
    }

    private static String readFile(File file) {
        InputStream is = null;
        StringBuilder builder = new StringBuilder();
        try {
            is = new FileInputStream(file);
            is = new BufferedInputStream(is);
            byte[] buf = new byte[8192];
            int len;
            // Each chunk read is decoded as UTF-8 and appended; any failure while opening or
            // reading returns null instead of partial text.
            while ((len = is.read(buf)) != -1) {
                builder.append(new String(buf, 0, len, "UTF-8"));
            }
        } catch (Throwable e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable ignore) {
                }
            }
        }
        return builder.toString();
    }
}
