/*
 * Holds the SDK's client settings, filled from a Builder whose fields are copied in the
 * constructor. appId, appName, privateKey and publicKey have no builder counterpart and must be
 * assigned on the instance directly. SignedHeaders reads appId, version and privateKey from here.
 * The context kept is always the application context taken by the Builder.
 */
package com.torderix.sdk.signing;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * 描述: 客户端初始化参数
 */
public final class ClientConfig {

    /**
     * 接入方的appid
     */
    public String appId;
    /**
     * 接入方的名称
     */
    public String appName;
    /**
     * 接入方的私钥
     */
    public String privateKey;
    public String publicKey;
    /**
     * 请求API的版本
     */
    public String version;

    public String appKey;

    private Context context;

    /**
     * SDK版本
     */
    String sdkVersion;

    /**
     * 日志标志
     */
    private String tag;

    /**
     * 是否是调试模式
     */
    private boolean debug;

    /* 网络请求连接超时时间 */
    private long timeout;

    /* 网络请求连接超时时间的单位 */
    private TimeUnit timeoutUnit;

    /* 网络请求读取超时时间 */
    private long readTimeout;

    /* 网络请求读取超时时间的单位 */
    private TimeUnit readTimeoutUnit;

    private String baseUrl;


    /**
     * Builder has no build method, so passing it here is how an instance is made. Values are
     * copied, so later reassignments on the builder do not affect this object. The Builder's
     * context, timeout, timeoutUnit, readTimeout and readTimeoutUnit are package-private, so code
     * outside this package leaves them at null or 0.
     */
    public ClientConfig(Builder builder) {
        this.context = builder.context;
        this.appKey = builder.appKey;
        this.version = builder.version;
        this.sdkVersion = builder.sdkVersion;
        this.tag = builder.tag;
        this.debug = builder.debug;
        this.timeout = builder.timeout;
        this.timeoutUnit = builder.timeoutUnit;
        this.readTimeout = builder.readTimeout;
        this.readTimeoutUnit = builder.readTimeoutUnit;
        this.baseUrl = builder.baseUrl;
    }

    /**
     * 初始化参数 Builder
     */
    public static final class Builder {

        // 上下文
        Context context;

        // appKey
        public String appKey;

        // 版本
        public String version;

        // SDK版本
        public String sdkVersion;

        // 日志标志
        public String tag;

        // 是否是调试模式
        public boolean debug;

        // 网络请求连接超时时间
        long timeout;

        // 网络请求连接超时时间的单位
        TimeUnit timeoutUnit;

        // 网络请求读取超时时间
        long readTimeout;

        // 网络请求读取超时时间的单位
        TimeUnit readTimeoutUnit;

        public String baseUrl;

        /**
         * 初始化参数 Builder
         *
         * @param context API调用者上下文
         */
        public Builder(Context context) {
            // Keeping the application context instead of the given one avoids holding a
            // shorter-lived context such as an Activity. A null context throws
            // NullPointerException here.
            this.context = context.getApplicationContext();
        }
    }
}
