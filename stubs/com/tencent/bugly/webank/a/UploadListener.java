// Stand-in for the crash reporter's upload listener (class not in the tree): told whether an upload got through.
package com.tencent.bugly.webank.a;

public interface UploadListener {
    void onUploadResult(boolean success);
}
