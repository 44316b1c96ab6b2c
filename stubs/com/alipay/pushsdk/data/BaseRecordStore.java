// Stand-in for the push SDK's BaseRecordStore (not served): the folders message records are kept in.
package com.alipay.pushsdk.data;

import android.content.Context;

import java.io.File;

public abstract class BaseRecordStore {
    protected final Context context;

    protected BaseRecordStore(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The folder of the user's own records. */
    protected String userRootDir() {
        File dir = new File(context.getFilesDir(), "mpush/user/");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /** The folder of records kept for every user. */
    protected String globalRootDir() {
        File dir = new File(context.getFilesDir(), "mpush/global/");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
