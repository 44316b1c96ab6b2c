/*
 * Base for crash modules that list their supported keys and start from a Context and
 * CrashStrategy; strategy updates are ignored unless overridden.
 */
package com.tencent.bugly.webank;

import android.content.Context;

import com.tencent.bugly.webank.crashreport.common.strategy.StrategyBean;

public abstract class CrashModule {
    public int id;
    public String moduleName;
    public String version;

    public void onStrategyUpdate(StrategyBean strategyBean) {
    }

    public abstract String[] getSupportedKeys();

    public abstract void init(Context context, CrashStrategy crashStrategy);
}
