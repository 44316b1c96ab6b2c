/*
 * Each ServiceRequest owns one implementation, picked by tag, and calls onCreate before every
 * process.
 */
package com.pritatia.iafc.auth.contract;

/**
 * 按请求名分发的请求处理（ServiceRequest）：onCreate 后 process，页面停止时 onStop 取消
 */
public interface AgreementContract {

    void onCreate();

    void onStop();

    void process(AgreementStatusCallback callback, RequestParams params);
}
