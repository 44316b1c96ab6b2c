/*
 * Enumerates the moments at which a dynamic-release request can run, each with a fixed integer
 * code from getValue that StrategyFactory uses as its per-timing map key.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.strategy;

public enum StartTiming {
    /**
     * 未指定状态
     */
    WHEN_UNKNOW(0),
    /**
     * 启动时
     */
    WHEN_START(1),
    /**
     * APP转后台时
     */
    WHEN_BACKGROUND(2),
    /**
     * 手动请求
     */
    WHEN_USER(3),
    /**
     * 同步执行
     */
    WHEN_SYNC(4),
    /**
     * 闲时请求
     */
    WHEN_IDLE(5);
    private int value;

    private StartTiming(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
