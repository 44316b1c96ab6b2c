/*
 * The singleton keeps per-key state in two maps: lastTriggerTimes holds the time trigger last
 * returned true, and customIntervals holds a per-key interval that overrides the default when
 * present.
 */
package com.mpaas.mpaasadapter.api;

import java.util.HashMap;

/**
 * 封装了一个时间间隔触发工具类。<br/>
 * 用于限制一些行为的时间间隔，每次调用{@link #trigger(String)}方法，如果距上次触发已超过间隔时间则返回true，否则返回false。<br/>
 * 默认间隔时间为30分钟<br/>
 * 不同的行为用key区分。
 */
public class MPaaSIntervalUtil {

    private HashMap<String, Long> customIntervals = new HashMap<String, Long>();
    private HashMap<String, Long> lastTriggerTimes = new HashMap<String, Long>();
    private final Long defaultInterval = 1000 * 60 * 30L;//默认间隔时间30分钟

    private MPaaSIntervalUtil() {

    }


    /*单例对象*/
    private static MPaaSIntervalUtil instance;

    /**
     * 获取单例对象
     * @return
     */
    public static MPaaSIntervalUtil getInstance() {
        if (instance == null) {
            synchronized (MPaaSIntervalUtil.class) {
                if (instance == null) {
                    instance = new MPaaSIntervalUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 触发行为<br/>
     * 如果满足间隔时间，则返回true并记录下当前时间<br/>
     * 反之，返回false
     *
     * @param key 需要控制的间隔
     * @return 返回当前行为是否满足间隔时间
     */
    public boolean trigger(String key) {
        boolean result = false;
        long now = System.currentTimeMillis();
        Long lastTrigger = lastTriggerTimes.get(key);
        // The first trigger for a key always succeeds and starts its clock; HashMap also accepts
        // null as a key.
        if (lastTrigger == null) {
            lastTriggerTimes.put(key, now);
            result = true;
        } else {

            Long intervalTime = customIntervals.get(key);
            if(intervalTime == null){
                intervalTime = defaultInterval;
            }

            // The test is strictly greater: with the 1,800,000 ms default and the last success at
            // T, a call at T+1,800,000 returns false and one at T+1,800,001 returns true. A false
            // result leaves the stored time as it is, so the wait counts from the last success.
            if (now - lastTrigger > intervalTime) {
                lastTriggerTimes.put(key, now);
                result = true;
            }
        }
        return result;
    }
}
