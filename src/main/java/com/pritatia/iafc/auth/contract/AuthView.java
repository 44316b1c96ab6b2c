/*
 * Unlike AgreementStatusCallback, success carries data and takes the tag first.
 */
package com.pritatia.iafc.auth.contract;

/**
 * 授权、开卡类请求的结果回调，tag 为请求名
 */
public interface AuthView {

    void onSuccess(String tag, Object data);

    void onFailure(String msg, String tag);
}
