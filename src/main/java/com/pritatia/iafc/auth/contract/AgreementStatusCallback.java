/*
 * Implemented by the host passed to ServiceRequest, which handlers call with their request name.
 */
package com.pritatia.iafc.auth.contract;

/**
 * 请求结果回调，tag 为请求名
 */
public interface AgreementStatusCallback {

    void onSuccess(String msg, String tag);

    void onFailure(String msg, String tag);
}
