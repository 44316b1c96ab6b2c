/*
 * Records which push messages have arrived by creating one empty file per message under a private
 * subdirectory of the roots supplied by BaseRecordStore. saveMsgRecord caps the global directory
 * at 100 files by deleting the name that sorts first, then writes a file named with the current
 * milliseconds, an underscore and the key; containsMsgInGlobal finds a key by that suffix. The
 * user directory is read only through containsMsg, by exact name.
 */
package com.alipay.pushsdk.data;

import android.content.Context;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.util.ListUtil;
import com.alipay.pushsdk.util.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
public final class PerMsgRecord extends BaseRecordStore {
    private String subDir = "private";

    public PerMsgRecord(Context context) {
        super(context);
    }

    /**
     * mkdir creates only this last level and its result is ignored; if the root does not exist,
     * the listing that follows finds no directory and returns null.
     */
    private String userDir() {

        String usrDir = userRootDir() + subDir + "/";
        File file = new File(usrDir);
        file.mkdir();
        return usrDir;
    }

    private String globalDir() {
        String usrDir = globalRootDir() + subDir + "/";
        File file = new File(usrDir);
        file.mkdir();
        return usrDir;
    }

    private String[] listUserMsgs() {
        String[] fileList = null;
        String usrDir = userDir();
        File file = new File(usrDir);
        if (file.isDirectory()) {
            fileList = file.list();
            if (fileList != null) {
                Arrays.sort(fileList);
                logRecord("getMsgList() " + fileList.length + " fileList=" + ListUtil.arrayToString(fileList));
            }
        } else {
            logRecord("getMsgList() usrDir can't find!");
        }
        return fileList;
    }

    private String[] listGlobalMsgs() {
        String[] fileList = null;
        String usrDir = globalDir();
        File file = new File(usrDir);
        if (file.isDirectory()) {
            fileList = file.list();
            if (fileList != null) {
                Arrays.sort(fileList);
                logRecord("getMsgList2 " + fileList.length + " fileList=" + ListUtil.arrayToString(fileList));
            }
        } else {
            logRecord("getMsgList2 usrDir can't find!");
        }
        return fileList;
    }

    /**
     * Whole-name match against the user directory, unlike the suffix match used for the global
     * one.
     */
    public final boolean containsMsg(NotifierInfo noteInfo) {
        boolean ret = false;
        String newMsgKey = noteInfo.getMsgKey();
        LogUtil.d("isContainMsg() newMsgKey=" + newMsgKey);

        String[] nowMsgList = listUserMsgs();
        if (nowMsgList != null) {
            ret = ListUtil.contains(nowMsgList, newMsgKey);
        }
        LogUtil.d("isContainMsg() newMsgKey=" + newMsgKey + " ret=" + ret);
        return ret;
    }

    /**
     * Stored names look like 1234_abc, so a key is found by suffix; a null argument or any
     * exception gives false.
     */
    public final boolean containsMsgInGlobal(NotifierInfo noteInfo) {
        boolean ret = false;
        if (null == noteInfo) {
            LogUtil.e("isContainMsg2 noteInfo is null");
            return ret;
        }
        String newMsgKey = noteInfo.getMsgKey();
        try {
            LogUtil.d("isContainMsg2 newMsgKey=" + newMsgKey);
            String[] nowMsgList = listGlobalMsgs();
            if (nowMsgList != null) {
                ret = ListUtil.containsSuffix(nowMsgList, newMsgKey);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        LogUtil.d("isContainMsg2 newMsgKey=" + newMsgKey + " ret=" + ret);
        return ret;
    }

    private void saveMsgFile(NotifierInfo noteInfo) {
        if (null == noteInfo) {
            LogUtil.e("saveMsgInfo2 noteInfo is null");
        } else {
            try {
                String dir = globalDir();
                String msgKey = noteInfo.getMsgKey();
                // The millisecond prefix makes ascending name order oldest first, as long as
                // timestamps keep the same digit count.
                String fileName = System.currentTimeMillis() + "_" + msgKey;

                File file = new File(dir, fileName);
                // A key holding path separators or .. could resolve outside dir; such a key is
                // logged and no file is made.
                if (!isInDir(new File(dir), file)) {
                    LogUtil.e("saveMsgInfo2 invalid msgKey:" + msgKey);
                } else if (!file.exists()) {
                    boolean isSuc = file.createNewFile();
                    logRecord("saveMsgInfo2 createFile " + fileName + " result:" + isSuc);
                } else {
                    LogUtil.e("saveMsgInfo2 file exist:" + file.getAbsolutePath());
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }

    public final void saveMsgRecord(NotifierInfo msgInfo) {
        if (null == msgInfo) {
            LogUtil.e(" saveMsgRecord2 msgInfo is null");
        } else {
            String[] sortPerList = listGlobalMsgs();
            logRecord("saveMsgRecord2 msg:" + msgInfo.getMsgKey());
            // Deletes at most one file per call, so at 100 files one is removed before the new one
            // is added and the count stays at 100.
            if (sortPerList != null) {
                // at 100 records, drop the oldest one
                if (sortPerList.length >= 100) {
                    // A failed delete is only logged; the new record is still saved below.
                    if (!new File(globalDir(), sortPerList[0]).delete()) {
                        logRecord("saveMsgRecord2 fail to delete file:" + sortPerList[0]);
                    }
                } else {
                    logRecord("saveMsgRecord2 msgList not full len is:" + sortPerList.length + " with k:" + msgInfo
                            .getMsgKey());
                }
            } else {
                logRecord("saveMsgRecord2 save msg first:" + msgInfo.getMsgKey());
            }
            saveMsgFile(msgInfo);
        }
    }

    private static void logRecord(String log) {
        LogUtil.d("PerMsgRecord " + log);
    }

    /**
     * Canonical paths resolve .. and symbolic links; the trailing separator stops a sibling such
     * as privateX from passing the prefix check. The IOException reaches saveMsgFile's catch.
     */
    private static boolean isInDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }
}
