/*
 * Records timestamps for one business type. start and end mark the whole flow, while startSection
 * and endSection mark named phases within it. Each mark creates or reuses a SectionKey in
 * sectionKeys and puts its time in timesMap under that key's start or end key. The flow is keyed
 * by the business name, and each section by the name plus "_" plus the section, so an end call
 * finds the key its matching start created. An end without its start finds no key and is only
 * logged, so starts must come first.
 */
package com.alipay.mobile.monitor.spider.impl;

import android.os.SystemClock;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.spider.api.SectionKey;
import com.alipay.mobile.monitor.spider.api.SpiderSilk;

final class TimingSpiderSilk extends SpiderSilk {

    TimingSpiderSilk(String bizType) {
        super(bizType);
    }

    @Override
    public final void start(long startTime) {
        try {
            SectionKey sectionKey = null;
            // A repeated start reuses the existing key and overwrites its start time, so only the
            // last call's time is kept.
            if (sectionKeys.containsKey(mBizName)) {
                sectionKey = sectionKeys.get(mBizName);
                LoggerFactory.getTraceLogger().error("SpiderSilk",
                    "method `SpiderSilk.start`(" + mBizName + ") should not be called more than once");
            } else {
                sectionKey = new SectionKey();
            }
            sectionKey.bizType = mBizName;
            // Stores the thread that began the flow; end stores the closing thread separately.
            sectionKey.startThread = Thread.currentThread().getName();
            sectionKeys.put(mBizName, sectionKey);

            // a timestamp below 1 means "now"
            long time = startTime < 1 ? SystemClock.elapsedRealtime() : startTime;
            timesMap.put(sectionKey.getStartKey(), time);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("SpiderSilk_" + mBizName, e);
        }
    }

    @Override
    public final void end(long endTime) {
        try {
            // Without a prior start this is null, and the resulting NullPointerException is caught
            // below, so no end time is recorded.
            SectionKey sectionKey = sectionKeys.get(mBizName);
            sectionKey.endThread = Thread.currentThread().getName();
            long time = endTime < 1 ? SystemClock.elapsedRealtime() : endTime;
            timesMap.put(sectionKey.getEndKey(), time);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("SpiderSilk_" + mBizName, e);
        }

    }

    @Override
    public final void startSection(String section, long startTime) {
        try {
            // Must match the string built in endSection: section "load" of business "home" is
            // stored under "home_load".
            String sectionKeySign = mBizName + "_" + section;
            SectionKey sectionKey = null;
            if (sectionKeys.containsKey(sectionKeySign)) {
                sectionKey = sectionKeys.get(sectionKeySign);
                LoggerFactory.getTraceLogger().error("SpiderSilk",
                    "method `SpiderSilk.startSection`(" + sectionKeySign + ") should not be called more than once");
            } else {
                sectionKey = new SectionKey();
            }
            sectionKey.bizType = mBizName;
            sectionKey.sectionName = section;
            sectionKey.startThread = Thread.currentThread().getName();
            sectionKeys.put(sectionKeySign, sectionKey);

            // As in start, 0 or a negative value takes elapsedRealtime, in milliseconds since
            // boot. Durations only make sense when supplied timestamps use that same clock.
            long time = startTime < 1 ? SystemClock.elapsedRealtime() : startTime;
            timesMap.put(sectionKey.getStartKey(), time);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("SpiderSilk_" + section, e);
        }
    }

    @Override
    public final void endSection(String section, long endTime) {
        try {
            String sectionKeySign = mBizName + "_" + section;
            // Null when startSection was never called for this section; the exception is caught
            // and the end time is not recorded.
            SectionKey sectionKey = sectionKeys.get(sectionKeySign);
            sectionKey.endThread = Thread.currentThread().getName();
            long time = endTime < 1 ? SystemClock.elapsedRealtime() : endTime;
            timesMap.put(sectionKey.getEndKey(), time);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("SpiderSilk_" + section, e);
        }

    }

    @Override
    public final void addProperty(String key, String value) {
        try {
            // A repeated key replaces the earlier value.
            properties.put(key, value);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("SpiderSilk_" + "addProperty" + " key=" + key + ",value = " + value, e);
        }

    }
}
