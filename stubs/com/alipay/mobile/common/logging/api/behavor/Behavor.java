// Stand-in for mPaaS logging's Behavor (not served): one user-behaviour record (seed, case, params, ext params).
package com.alipay.mobile.common.logging.api.behavor;

import java.util.HashMap;
import java.util.Map;

public class Behavor {
    private String seedID;
    private String userCaseID;
    private String appID;
    private String behaviourPro;
    private String param1;
    private String param2;
    private String param3;
    private int loggerLevel = 2;
    private Map<String, String> extParams = new HashMap<>();

    public String getSeedID() {
        return seedID;
    }

    public void setSeedID(String seedID) {
        this.seedID = seedID;
    }

    public String getUserCaseID() {
        return userCaseID;
    }

    public void setUserCaseID(String userCaseID) {
        this.userCaseID = userCaseID;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getBehaviourPro() {
        return behaviourPro;
    }

    public void setBehaviourPro(String behaviourPro) {
        this.behaviourPro = behaviourPro;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public String getParam3() {
        return param3;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    public int getLoggerLevel() {
        return loggerLevel;
    }

    public void setLoggerLevel(int loggerLevel) {
        this.loggerLevel = loggerLevel;
    }

    public Map<String, String> getExtParams() {
        return extParams;
    }

    public void setExtParam(Map<String, String> extParams) {
        this.extParams = extParams != null ? extParams : new HashMap<String, String>();
    }

    public void addExtParam(String key, String value) {
        extParams.put(key, value);
    }
}
