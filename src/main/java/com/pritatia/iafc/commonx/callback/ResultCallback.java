package com.pritatia.iafc.commonx.callback;

/**
 * 请求结果回调
 */
public interface ResultCallback<T> {

    void onSuccess(T data);

    void onFailure(String msg);
}
