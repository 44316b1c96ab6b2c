/*
 * Maps an action name to a CityUserSignPresenter once, in the constructor, and then forwards start
 * and onStop to that presenter. The names login, register, forgetpwd, activate and sendrandomcode,
 * and any name not listed, leave the task null. For those, start and onStop do nothing. The router
 * holds one task and one AuthView for its whole life, so a different action needs a new router.
 */
package com.pritatia.iafc.auth;

import com.pritatia.iafc.auth.contract.AuthView;
import com.pritatia.iafc.auth.contract.CityUserSignPresenter;
import com.pritatia.iafc.auth.contract.RequestParams;

import app.net.task.ApmpAuthCodePresenter;

/**
 * 路由器，按动作名把参数分发给对应的业务实现类
 */
public final class AuthActionRouter {

    private final AuthView callback;
    private final CityUserSignPresenter task;

    /**
     * The action must be non-null because equals is called on it, and the match is an exact,
     * case-sensitive string comparison.
     */
    public AuthActionRouter(AuthView callback, String action) {
        CityUserSignPresenter task;
        this.callback = callback;
        if (action.equals("login") || action.equals("register") || action.equals("forgetpwd") || action.equals("activate") || action.equals("sendrandomcode")) {
            task = null;
        } else if (action.equals("ShanghaiQRCode")) {
            task = new ShanghaiQrCodePresenter();
        } else if (action.equals("GainOpenCityList")) {
            task = new OpenCityListPresenter();
        } else if (action.equals("QueryCityUserSign")) {
            task = new CityUserSignQuery();
        } else if (action.equals("CityUserOpenCard")) {
            task = new CityUserOpenCardPresenter();
        } else if (action.equals("ChenguiRegister")) {
            task = new RealNameVerifyPresenter();
        } else if (action.equals("VertifyRealNameVerify")) {
            // The fully qualified name picks the RealNameVerifyPresenter from app.net.task rather
            // than the class of the same name in this package.
            task = new app.net.task.RealNameVerifyPresenter();
        } else if (action.equals("gainAPMPAuthLoginMsg")) {
            task = new ApmpAuthCodePresenter();
        } else if (action.equals("gainAPMPAuthCodeMsg")) {
            task = new UserSignPresenter();
        } else if (action.equals("UpdateUserInfoByAPMPAuthCode")) {
            task = new AuthCodeUpdater();
        } else {
            task = null;
        }
        this.task = task;
    }

    /**
     * onCreate runs before process on every start. For AuthCodeUpdater, this sets up the executor
     * and cancels a task still held from an earlier start.
     */
    public final void start(RequestParams parameters) {
        if (task != null) {
            task.onCreate();
            task.process(callback, parameters);
        }
    }

    public final void onStop() {
        if (task != null) {
            task.onStop();
        }
    }
}
