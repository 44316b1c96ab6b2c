/*
 * A plain bean holding an integer rate, an action string and a list of biztype names, with no
 * validation or defaults, so unset fields read as 0 or null.
 */
package com.alipay.mobile.tianyanadapter.logging.strategy;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;

@MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-tianyanadapter")
public class ConfigInfo {

    private int rate;

    private String action;

    private List<String> biztypes;

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getRate() {
        return rate;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    /**
     * The list reference is stored as given, so later changes made by the caller show through
     * getBiztypes.
     */
    public void setBiztypes(List<String> biztypes) {
        this.biztypes = biztypes;
    }

    public List<String> getBiztypes() {
        return biztypes;
    }
}
