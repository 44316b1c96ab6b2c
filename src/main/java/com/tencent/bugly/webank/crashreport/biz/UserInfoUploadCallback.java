/*
 * Receives the result of a user-info upload for a given list of records. On success each record
 * gets the same upload timestamp and is saved again through the recorder. On failure nothing
 * changes, so the records keep their old upload time.
 */
package com.tencent.bugly.webank.crashreport.biz;

import com.tencent.bugly.webank.util.Logger;
import com.tencent.bugly.webank.util.UploadListener;

import java.util.Iterator;
import java.util.List;

final class UserInfoUploadCallback implements UploadListener {
    private List userInfoList;
    private UserInfoRecorder manager;

    UserInfoUploadCallback(UserInfoRecorder userInfoManager, List list) {
        this.manager = userInfoManager;
        this.userInfoList = list;
    }

    @Override
    public final void onUploadEnd(boolean success) {
        if (success) {
            Logger.logInfo("[UserInfo] Successfully uploaded user info.");
            final long currentTimeMillis = System.currentTimeMillis();
            final Iterator iterator = this.userInfoList.iterator();
            while (iterator.hasNext()) {
                final UserInfoBean userInfoBean = (UserInfoBean) iterator.next();
                userInfoBean.uploadTime = currentTimeMillis;
                this.manager.saveUserInfo(userInfoBean, true);
            }
        }
    }
}
