package com.alipay.android.phone.mobilecommon.dynamicrelease.page;

import java.io.Serializable;

/**
 * Codes passed to onFailed. SUCCESS is 0, and the error reasons run from 1 to 5.
 */
public interface BundleDownloadPageCallback extends Serializable {

    //成功
    int SUCCESS = 0;

    //用户跳过
    int ERR_USER_SKIP = 1;

    //用户取消
    int ERR_USER_CANCEL = 2;

    //用户点击返回按钮
    int ERR_USER_BACK = 3;

    //下载错误
    int ERR_DOWNLOAD_FAILED = 4;

    //安装错误
    int ERR_INSTALL_FAILED = 5;

    /**
     * 执行安装操作
     */
    boolean onInstall();

    /**
     * 出现错误
     *
     * @param code    错误码
     * @param message 错误消息
     */
    void onFailed(int code, String message);

    /**
     * 完成
     */
    void onFinish();
}
