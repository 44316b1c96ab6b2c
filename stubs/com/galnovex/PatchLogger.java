// Stand-in for the LinearAlloc patch library's log sink (level as in android.util.Log).
package com.galnovex;

public interface PatchLogger {
    void log(int level, String tag, String msg);
}
