/*
 * Long-link sync listener that turns pushed messages into delayed dynamic-release triggers.
 * onReceiveMessage parses the message body as a JSON array of MessageData. For each entry with a
 * key not seen before, it schedules one DynamicReleaseApi.trigDynamicRelease(WHEN_SYNC) after the
 * delay its JSON asks for. It then acknowledges the message to the LongLinkSyncService. Seen keys
 * are kept in memory for this object's lifetime, so a redelivered entry does not trigger again.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;
import com.alipay.mobile.base.config.model.MessageData;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 动态发布 sync 下行通道
 *
 */ 
public class DynamicReleaseSyncCallback implements ISyncCallback {

    public static final String TAG = "DynamicReleaseSync";
    public static final String SYNC_BIZ_TYPE_NOTIFY = "DYNAMICSDK-NOTIFY";
    public static final String SYNC_BIZ_TYPE_USER = "DYNAMICSDK-USER";
    private final LongLinkSyncService syncService;
    private final Context appContext;
    /**
     * syncMsg中的Key字段，记录是否已经处理
     */
    private final Set<String> handledKeys = Collections.synchronizedSet(new HashSet<String>());
    
    public DynamicReleaseSyncCallback(Context ctx, LongLinkSyncService linkSyncService) {
        LoggerFactory.getTraceLogger().info(TAG, "new DynamicReleaseSyncCallback");
        syncService = linkSyncService;
        appContext = ctx;
    }
    
    @Override
    public void onReceiveCommand(SyncCommand syncCommand) {
    }

    @Override
    public void onReceiveMessage(SyncMessage message) {
        try {

            LoggerFactory.getTraceLogger().info(TAG, "onReceiveMessage  , message = " + message.msgData + " , biz = " + message.biz);
            // The acknowledgement follows handling; handleSyncMessages catches its own exceptions,
            // so a malformed body is still reported as received.
            handleSyncMessages(message.msgData);
            syncService.reportMsgReceived(message);
        
        }catch (Throwable t) {
            LoggerFactory.getTraceLogger().warn(TAG, t);
        }
        
    }
    
    private boolean handleSyncMessages(String bodyMsg) {
        // An empty body schedules nothing and returns false.
        if (TextUtils.isEmpty(bodyMsg)) {
            return false;
        }
        try{
            List<MessageData> messageDataList = JSON.parseArray(bodyMsg, MessageData.class);
            for (MessageData data : messageDataList) {
                if (data != null && data.pl != null) {
                    // A null mk becomes the string "null" and is deduplicated like any other key.
                    String messageKey = data.mk + "";
                    LoggerFactory.getTraceLogger().info(TAG, "key == " + messageKey);
                    if (!handledKeys.contains(messageKey)) {
                        // The key is marked before the JSON is parsed, so an entry that fails to
                        // parse is not retried under the same key.
                        handledKeys.add(messageKey);
                        JSONObject jsonObject = JSONObject.parseObject(data.pl);
                        // getIntValue returns 0 for a missing field; the delay is delayTime plus a
                        // random 0 to maxRandomTime-1 seconds, e.g. 10 and 30 give 10 to 39
                        // seconds.
                        int delayTime =  jsonObject.getIntValue("delayTime");
                        int maxRandomTime =  jsonObject.getIntValue("maxRandomTime");
                        final int finalDelayTime = delayTime + (maxRandomTime > 0 ? new Random().nextInt(maxRandomTime) : 0);
                        LoggerFactory.getTraceLogger().info(TAG, "handleSyncMsg, delay=" + finalDelayTime);
                        AsyncTaskExecutor.getInstance().schedule(new Runnable() {
                            @Override
                            public void run() {
                                DynamicReleaseApi.getInstance(appContext).trigDynamicRelease(StartTiming.WHEN_SYNC);
                            }
                        }, TAG, finalDelayTime, TimeUnit.SECONDS);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn(TAG, e);
            return false;
        }
    }

}
