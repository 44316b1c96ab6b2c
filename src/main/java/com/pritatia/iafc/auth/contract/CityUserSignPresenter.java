/*
 * Same lifecycle as AgreementContract, but results go to an AuthView.
 */
package com.pritatia.iafc.auth.contract;

/**
 * 按动作名分发的授权、开卡请求（AuthActionRouter）：onCreate 后 process，onStop 取消
 */
public interface CityUserSignPresenter {

    void onCreate();

    void onStop();

    void process(AuthView callback, RequestParams params);
}
