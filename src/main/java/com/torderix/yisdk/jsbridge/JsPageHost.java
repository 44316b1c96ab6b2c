package com.torderix.yisdk.jsbridge;

import android.view.View;

/**
 * 调用网页事件
 *
 */
public interface JsPageHost {
    /**
     * 获取容器
     * @return
     */
    View getView();
    /**
     * H5页面状态
     *
     */
    interface PageStateListener {
        /**
         * H5页面可见
         */
        void onFinish();

        /**
         * H5页面加载完成
         */
        void onReady();

        /**
         * H5页面加载状态
         * @param code
         */
        void onStatus(int code);

        /**
         * H5页面加载进度
         * @param newProgress
         */
        void onProgress(int newProgress);
    }


    /**
     * 调用Js方法
     * @param jsYXEvent 方法名
     * @param reqBody 参数
     * @param jsYXCallBack 回调jsonCallback
     */
    void notifyJs(String jsYXEvent, String reqBody, String jsYXCallBack);

    /**
     * 处理结果
     * @param isSuccess 是否成功
     * @param callbackId 回调id
     * @param data 返回参数
     */
    void onResult(boolean isSuccess, String callbackId, String data);

    /**
     * 设置标题名称
     * @param title
     */
    void setTitle(String title);

    void setHeaderButton(boolean show, String text, String icon);
}
