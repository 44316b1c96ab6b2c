/*
 * Decides whether a pending log file may be uploaded now: it returns the file's category (the
 * third underscore-separated token of its name) to allow the upload, or null to hold it back. A
 * lazily created singleton owns one DelayUploadConfig that holds the server 503 state and the
 * flood switches. isLogSendFloodFilter runs the checks in a fixed order: parsing the name and
 * matching the category filter, then the global flood-discharge switch, the 503 delay, the
 * store-flood check and finally the flood-discharge check. The store-flood check may rename the
 * file with a "_flood" suffix or add a floodRate string to the upload bundle.
 */
package com.alipay.mobile.common.logging.strategy;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.MdapLogUploadManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.FileUtil;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.File;

/**
 * 日志冲刷 Manager
 *
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "lib", Product = ":android-phone-mobilesdk-logging")
public class StoreFloodManager {

    private static final String TAG = "StoreFloodManager";

    /**
     * Created on the first getInstance call and never reset in this class.
     */
    private static StoreFloodManager instance = null;

    private DelayUploadConfig delayUploadConfig = new DelayUploadConfig();

    public static StoreFloodManager getInstance() {
        if (null != instance) {
            return instance;
        }
        // 双重检查，保证只创建一个实例
        synchronized (StoreFloodManager.class) {
            if (null != instance) {
                return instance;
            }
            instance = new StoreFloodManager();
            return instance;
        }
    }

    /**
     * 构造函数
     *
     */
    private StoreFloodManager() {

    }

    public DelayUploadConfig getDelayUploadConfig() {
        return delayUploadConfig;
    }

    /**
     * Clears any earlier 503 state and then stores the current wall-clock time, so
     * DelayUploadConfig measures from this latest 503.
     */
    public void updateServer503Timestamp(){
        delayUploadConfig.resetServer503State();
        delayUploadConfig.setServer503Timestamp(System.currentTimeMillis());
    }

    /**
     * 判断服务端 503 后是否需要延迟上传
     */
    private boolean isServer503Delay(String logCategory){
        // Logs only when a delay applies; the boolean is returned unchanged either way.
        boolean shouldDelayByServer503 = delayUploadConfig.shouldDelayByServer503();
        if (shouldDelayByServer503){
            LoggerFactory.getTraceLogger().info(TAG, "logCategory:"+logCategory+",shouldDelayByServer503:"+shouldDelayByServer503);
        }
        return shouldDelayByServer503;
    }


    /**
     * 判断是否可以发送
     * 首先进行总开关判断，后进行冲刷判断
     */
    public String isLogSendFloodFilter(String logFileName, String category, Bundle uploadBundle) {

        // For example, "1_2_perf" splits into three tokens and yields "perf". A name with fewer
        // than three tokens returns null, so that file is never allowed through this path.
        String[] loginfo = logFileName.split("_");
        if (loginfo.length < 3) {
            return null;
        }

        String configLogCategory = loginfo[2];

        // A null category means no filter; a non-null one must equal the token exactly.
        if (null != category && !category.equals(configLogCategory)) {
            return null;
        }

        GlobalLogConfigService.getInstance();
        // When discharge is disabled, the file is allowed at once and every later check, including
        // the 503 delay, is skipped.
        if (!GlobalLogConfigService.isFloodDischargeEnabled()){
            LoggerFactory.getTraceLogger().info(TAG, "isSendForFloodDischarge config disable");
            return configLogCategory;
        }

        //判断总体是否 503 时延迟
        if (isServer503Delay(configLogCategory)){
            return null;
        }

        //判断 存储位置延迟
        String storeFloodRet = isLogSendCheckStoreFlood(logFileName,category,uploadBundle);
        if (null == storeFloodRet){
            LoggerFactory.getTraceLogger().debug(TAG, "logCategory:"+category+",not allow upload,storing flood.");
            return null;
        }

        //判断冲刷是否需要进行延迟
        String floodDischargeFlodRet = isLogSendForFloodDischarge(logFileName,category,uploadBundle);

        if (null == floodDischargeFlodRet){
            LoggerFactory.getTraceLogger().debug(TAG, "logCategory:"+category+",not allow upload in floodDischarge");
            return null;
        }

        return configLogCategory;
    }

    /**
     * 判断当前采集点是否 命中存储冲刷
     * 如果命中，则修改文件名，并返回 null
     */
    private String isLogSendCheckStoreFlood(String logFileName,
                                            String category,
                                            Bundle uploadBundle) {
        // Re-parses the name so the method gives the same null results for a bad name or a
        // category mismatch on its own.
        String[] loginfo = logFileName.split("_");
        if (loginfo.length < 3) {
            return null;
        }

        String configLogCategory = loginfo[2];

        if (null != category && !category.equals(configLogCategory)) {
            return null;
        }

        // Uploads triggered by a flood-discharge event skip sampling and renaming and are allowed
        // by this step.
        if (isUploadByDelayTask(uploadBundle)){
            LoggerFactory.getTraceLogger().debug(TAG, "UploadByDelayTask,fileName:"+logFileName+",logCategoryFilter:"+category+",bundle:"+uploadBundle);
            return configLogCategory;
        }


        //如果在需要延迟的缓存里，则修改文件名，并返回 null
        if (LogStrategyManager.getInstance().isDelayUploadCategory(configLogCategory)) {
            // A sampled hit holds the file back, but only when the store-flood switch is on; with
            // the switch off, control reaches the final return and the file is allowed.
            if (isHitStoreFlood(configLogCategory)) {
                if (delayUploadConfig.isStoreFloodEnabled()) {
                    try {
                        //添加标志，打上 flood
                        if (!logFileName.contains("flood")) {
                            File dir = MdapLogUploadManager.getInstance().getUploadDir();
                            // Without an upload directory nothing is renamed, yet the method still
                            // returns null below.
                            if (null != dir) {
                                String newName = logFileName + "_flood";
                                File f = new File(dir, logFileName);
                                File nf = new File(dir, newName);
                                FileUtil.moveFile(f, nf);
                                LoggerFactory.getTraceLogger().debug(TAG, "hit dealy upload,rename from:"+f.getName()+",to :"+nf.getName());
                            }
                        }
                    } catch (Throwable e) {
                        // A failed move is only logged; the file is still held back.
                        LoggerFactory.getTraceLogger().error(TAG, "isSendCheckStoreFlood ex:"+e.toString());
                    }
                    return null;
                }
            } else {
                // A delay-upload category that missed sampling still uploads, and it carries its
                // configured rate when the header switch is on.
                if (delayUploadConfig.isFloodRateHeaderEnabled()) {
                    int floodRate = getFloodRate(configLogCategory);
                    // A rate of -1 from getFloodRate means no rate is known, so nothing is added.
                    if (floodRate >= 0) {
                        if (uploadBundle == null) {
                            uploadBundle = new Bundle();
                        }
                        uploadBundle.putString("floodRate", String.valueOf(floodRate));
                        LoggerFactory.getTraceLogger().debug(TAG, "add to header,floodRate:"+floodRate+",logCategory:"+configLogCategory);
                    }
                }
            }
        }
        return configLogCategory;
    }

    /**
     * 判断是否命中冲刷
     */
    private String isLogSendForFloodDischarge(String logFileName,
                                              String category,
                                              Bundle uploadBundle) {

        String[] loginfo = logFileName.split("_");
        if (loginfo.length < 3) {
            return null;
        }

        String configLogCategory = loginfo[2];

        if (null != category && !category.equals(configLogCategory)) {
            return null;
        }

        // A discharge-triggered upload passes only for delay-upload categories. Ordinary uploads
        // always pass this step.
        if (isUploadByDelayTask(uploadBundle)){
            if (LogStrategyManager.getInstance().isDelayUploadCategory(configLogCategory)) {
                LoggerFactory.getTraceLogger().debug(TAG, "isSendForFloodDischarge,logCategory:"+configLogCategory+",allow upload");
                return configLogCategory;
            } else {
                LoggerFactory.getTraceLogger().debug(TAG, "isSendForFloodDischarge,logCategory:"+configLogCategory+",not upload");
                return null;
            }
        }
        return configLogCategory;
    }
    
    /**
     * True only for a non-null bundle whose "event" string is non-empty and contains
     * "floodDischarge". A null bundle or a missing event gives false.
     */
    private boolean isUploadByDelayTask(Bundle uploadBundle){
        String event = null;
        if (uploadBundle != null) {
            event = uploadBundle.getString("event");
            return !TextUtils.isEmpty(event) && event.contains("floodDischarge");
        }
        return false;
    }

    /**
     * Returns false for an empty category, a category without strategy info, a category that is
     * not delay-upload, or any exception.
     */
    private boolean isHitStoreFlood(String category) {
        boolean hitStoreFlood = false;
        try {
            if (TextUtils.isEmpty(category)) {
                return false;
            }
            LogStrategyInfo logStrategyInfo = LogStrategyManager.getInstance().getLogStrategyInfos().get(category);
            if (null == logStrategyInfo) {
                return false;
            } else {
                if (!logStrategyInfo.isDelayUploadCategory) {
                    return false;
                }
                String device_id = LoggerFactory.getLogContext().getDeviceId();
                // The hit decision is handed to SimplingUtils with the category's floodRate and
                // this device's id.
                hitStoreFlood = SimplingUtils.isHitStoreFlood(logStrategyInfo.floodRate, device_id);
                LoggerFactory.getTraceLogger().info(TAG, "isHitStoreFlood,logCategory:"+category+",hitStoreFlood:"+hitStoreFlood
                        +",floodRate:"+logStrategyInfo.floodRate);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "isHitStoreFlood ex:"+e.toString());
            hitStoreFlood = false;
        }
        return hitStoreFlood;
    }

    /**
     * Returns the configured floodRate only for a known delay-upload category. Otherwise it
     * returns -1.
     */
    private int getFloodRate(String category) {
        int floodRate = -1;
        if (TextUtils.isEmpty(category)) {
            return floodRate;
        }
        LogStrategyInfo logStrategyInfo = LogStrategyManager.getInstance().getLogStrategyInfos().get(category);
        // The empty branch leaves floodRate at -1.
        if (null == logStrategyInfo || !logStrategyInfo.isDelayUploadCategory) {
        } else {
            floodRate = logStrategyInfo.floodRate;
        }
        return floodRate;
    }

}
