/*
 * Keeps the active dynamic-release strategy in memory, loaded from SharedPreferences at
 * construction, replaced by update or reset by clear, and both of those persist the change on a
 * background task. Because the field changes before the async write commits, reads see the new
 * strategy at once while storage catches up later. Getters for delays, retries, resource types,
 * diff size limits, duration and flags read the active config first and fall back to a separate
 * built-in default from createDefaultConfig, but the fallback rule differs per method.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.strategy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.mobilecommon.dynamicrelease.TimeConfig;
import com.alipay.android.phone.mobilecommon.dynamicrelease.util.NetworkUtil;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;

import java.util.ArrayList;
import java.util.List;

public class StrategyFactory {

    private final Context context;
    private StrategyDef config;
    private StrategyDef defaultConfig;
    private final SharedPreferences prefs;
    private static volatile StrategyFactory instance = null;

    /**
     * A parse failure of the saved JSON is only logged, leaving config null so a default takes
     * over below; config and defaultConfig are separate instances from two createDefaultConfig
     * calls.
     */
    private StrategyFactory(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("DynamicReleaseTools", 0);
        String srategyDef = prefs.getString("dynamicrelease_config", null);
        if (srategyDef != null) {
            try {
                TraceLogger.d("DynamicRelease", "strategyDef:" + srategyDef);
                config = JSON.parseObject(srategyDef, StrategyDef.class);
            } catch (Throwable e) {
                TraceLogger.w("DynamicRelease", e);
            }
        }

        defaultConfig = createDefaultConfig();
        if (config == null) {
            config = createDefaultConfig();
        }
    }

    /**
     * A new StrategyFactory, which reads SharedPreferences, is built inside the lock before the
     * second null check, so a thread that loses the race builds one and drops it; only the first
     * Context that wins is kept.
     */
    public static StrategyFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (StrategyFactory.class) {
                StrategyFactory temp = new StrategyFactory(context);
                if (instance == null) {
                    instance = temp;
                }
            }
        }
        return instance;
    }

    /**
     * Skips empty input and JSON identical to the stored string. The in-memory config is replaced
     * synchronously, and a parse exception here reaches the caller, unlike in the constructor; the
     * background write rechecks the stored value so identical writes are not committed twice.
     */
    public void update(final String configJson) {
        if (TextUtils.isEmpty(configJson)) {
            return;
        }
        if (TextUtils.equals(prefs.getString("dynamicrelease_config", null), configJson)) {
            return;
        }
        TraceLogger.d("DynamicRelease", "strategy update:" + configJson);
        config = JSON.parseObject(configJson, StrategyDef.class);
        AsyncTaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                SharedPreferences sp = context.getSharedPreferences("DynamicReleaseTools", 0);
                if (!TextUtils.equals(sp.getString("dynamicrelease_config", null), configJson)) {
                    sp.edit().putString("dynamicrelease_config", configJson).commit();
                }
            }
        }, "strategy_update");
    }

    /**
     * Returns early when nothing is stored; otherwise resets config to a fresh default and removes
     * the key in the background, rechecking before the removal.
     */
    public void clear() {
        if (TextUtils.isEmpty(prefs.getString("dynamicrelease_config", null))) {
            return;
        }
        TraceLogger.d("DynamicRelease", "strategy clear");
        config = createDefaultConfig();
        AsyncTaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                SharedPreferences sp = context.getSharedPreferences("DynamicReleaseTools", 0);
                if (!TextUtils.isEmpty(sp.getString("dynamicrelease_config", null))) {
                    sp.edit().remove("dynamicrelease_config").commit();
                }
            }
        }, "strategy_clear");
    }

    /**
     * defaultConfig is used only when the active config has no timing map at all; if that map
     * exists but lacks this timing, the result is 0.
     */
    public long getDelay(int timing) {
        if (config == null || config.timingConfigs == null || config.timingConfigs.size() <= 0) {
            if (defaultConfig.timingConfigs == null || defaultConfig.timingConfigs.size() <= 0) {
                return 0;
            }
            StrategyDef.TimingConfig timingConfig = defaultConfig.timingConfigs.get(timing);
            if (timingConfig != null) {
                return timingConfig.delay;
            }
        } else {
            StrategyDef.TimingConfig timingConfig = config.timingConfigs.get(timing);
            if (timingConfig != null) {
                return timingConfig.delay;
            }
        }
        return 0;
    }

    /**
     * Example: a saved map holding only key 2 makes getDownloadDelay(1) return 0, whereas an empty
     * saved map returns the default 5 for WHEN_START (1).
     */
    public long getDownloadDelay(int timing) {
        if (config == null || config.timingConfigs == null || config.timingConfigs.size() <= 0) {
            if (defaultConfig.timingConfigs == null || defaultConfig.timingConfigs.size() <= 0) {
                return 0;
            }
            StrategyDef.TimingConfig timingConfig = defaultConfig.timingConfigs.get(timing);
            if (timingConfig != null) {
                return timingConfig.downloadDelay;
            }
        } else {
            StrategyDef.TimingConfig timingConfig = config.timingConfigs.get(timing);
            if (timingConfig != null) {
                return timingConfig.downloadDelay;
            }
        }
        return 0;
    }

    /**
     * Falls back per timing: a missing entry in the active map drops through to defaultConfig, so
     * a saved config holding only key 1 still yields 10 for WHEN_USER (3).
     */
    public int getMaxRetry(int timing) {
        if (config == null || config.timingConfigs == null || config.timingConfigs.size() <= 0) {
        } else {
            StrategyDef.TimingConfig timingConfig = config.timingConfigs.get(timing);
            if (timingConfig != null) {
                return timingConfig.maxRetry;
            }
        }

        if (defaultConfig.timingConfigs == null || defaultConfig.timingConfigs.size() <= 0) {
            return 0;
        } else {
            StrategyDef.TimingConfig timingConfig = defaultConfig.timingConfigs.get(timing);
            if (timingConfig != null) {
                return timingConfig.maxRetry;
            }
        }
        return 0;
    }

    /**
     * Same per-timing fallback as getMaxRetry; returns the stored list itself, so changes by a
     * caller alter the config, and a new empty list when neither config has the timing.
     */
    public List<Integer> getTypes(int timing) {
        if (config == null || config.timingConfigs == null || config.timingConfigs.size() <= 0) {
        } else {
            StrategyDef.TimingConfig timingConfig = config.timingConfigs.get(timing);
            if (timingConfig != null) {
                return timingConfig.types;
            }
        }
        if (defaultConfig.timingConfigs == null || defaultConfig.timingConfigs.size() <= 0) {
        } else {
            StrategyDef.TimingConfig timingConfig = defaultConfig.timingConfigs.get(timing);
            if (timingConfig != null) {
                return timingConfig.types;
            }
        }
        return new ArrayList<>();
    }

    /**
     * A zero duration, whether explicit or absent from the JSON, means
     * TimeConfig.HALF_HOUR_MILLIS.
     */
    public long getRequestDuration() {
        return config != null && config.duration != 0 ? config.duration : TimeConfig.HALF_HOUR_MILLIS;
    }

    /**
     * config is null here only after update stores a null parse result, since the constructor
     * always ends with a non-null config.
     */
    public boolean getSetOnlyWifiRequest() {
        boolean ret;
        if (config == null) {
            TraceLogger.d("DynamicRelease", "getSetOnlyWifiRequest() got empty strategyDef, return false");
            ret = false;
        } else {
            TraceLogger.d("DynamicRelease", "getSetOnlyWifiRequest() got " + config.setOnlyWifiRequest);
            ret = config.setOnlyWifiRequest;
        }
        return ret;
    }

    /**
     * 获取支持做diff的最大策略值
     */
    public int getMaxDiffSize() {
        // Looks up the current network level's description in the active map, using defaults only
        // when that map is empty; an unlisted level gives 0. Example: with defaults on 4G, 1.5 *
        // 1000 * 1000 casts to 1500000.
        if (config == null || config.maxDiffSize == null || config.maxDiffSize.size() <= 0) {
            if (defaultConfig != null && defaultConfig.maxDiffSize != null && defaultConfig.maxDiffSize.size() > 0) {
                String level = NetworkUtil.getNetworkLevel(context).getDescription();
                Integer size = defaultConfig.maxDiffSize.get(level);
                return size == null ? 0 : size.intValue();
            }
            return 0;
        }
        String level = NetworkUtil.getNetworkLevel(context).getDescription();
        Integer size = config.maxDiffSize.get(level);
        return size == null ? 0 : size.intValue();

    }

    /**
     * 获取当前用户的策略标签
     */
    public String getUserTag() {
        return config != null ? config.userTag : null;
    }

    /**
     * Start, sync and idle timings get downloadDelay 5 and background and user 0; all retry up to
     * 10, and only user requests narrow types to BUNDLE. Diff limits fall from 5000000 on Wi-Fi to
     * 500000 on 2G.
     */
    private static StrategyDef createDefaultConfig() {
        StrategyDef strategyDef = new StrategyDef();
        strategyDef.duration = TimeConfig.HALF_HOUR_MILLIS;
        strategyDef.timingConfigs.put(StartTiming.WHEN_START.getValue(), new StrategyDef.TimingConfig(0, 5L, 10, DynamicResourceBizType.HOTPATCH, DynamicResourceBizType.BUNDLE, DynamicResourceBizType.BIRDNEST, DynamicResourceBizType.CMD));
        strategyDef.timingConfigs.put(StartTiming.WHEN_SYNC.getValue(), new StrategyDef.TimingConfig(0, 5L, 10, DynamicResourceBizType.HOTPATCH, DynamicResourceBizType.BUNDLE, DynamicResourceBizType.BIRDNEST, DynamicResourceBizType.CMD));
        strategyDef.timingConfigs.put(StartTiming.WHEN_IDLE.getValue(), new StrategyDef.TimingConfig(0, 5L, 10, DynamicResourceBizType.HOTPATCH, DynamicResourceBizType.BUNDLE, DynamicResourceBizType.BIRDNEST, DynamicResourceBizType.CMD));
        strategyDef.timingConfigs.put(StartTiming.WHEN_BACKGROUND.getValue(), new StrategyDef.TimingConfig(0, 0L, 10, DynamicResourceBizType.HOTPATCH, DynamicResourceBizType.BUNDLE, DynamicResourceBizType.BIRDNEST, DynamicResourceBizType.CMD));
        strategyDef.timingConfigs.put(StartTiming.WHEN_USER.getValue(), new StrategyDef.TimingConfig(0, 0L, 10, DynamicResourceBizType.BUNDLE));
        strategyDef.maxDiffSize.put(NetworkUtil.NetworkLevel.LEVEL_WIFI.getDescription(), 5 * 1000 * 1000);
        strategyDef.maxDiffSize.put(NetworkUtil.NetworkLevel.LEVEL_4G.getDescription(), (int) (1.5 * 1000 * 1000));
        strategyDef.maxDiffSize.put(NetworkUtil.NetworkLevel.LEVEL_3G.getDescription(), 1000 * 1000);
        strategyDef.maxDiffSize.put(NetworkUtil.NetworkLevel.LEVEL_2G.getDescription(), 500 * 1000);
        strategyDef.setOnlyWifiRequest = true;
        return strategyDef;
    }

}
