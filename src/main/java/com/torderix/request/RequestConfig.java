/*
 * Holds the settings a RequestManager uses to build request headers. A Builder collects the
 * app-level values, and build() copies them into a new RequestConfig. The per-session token,
 * secret and user id are filled in afterwards through setters. The constructor reads the builder
 * only through Builder's static accessors and assigns each field once, so a config is a snapshot
 * of the builder at build() time; later changes to the builder do not reach an existing config.
 */
package com.torderix.request;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public class RequestConfig {
    /**
     * token, secret and userId are not taken from the Builder. They stay null until the setters
     * below, or RequestManager.setToken, setSecret and setUserId, assign them, so code that reads
     * getSecret or getUserId before then gets null.
     */
    public String token;
    public String secret;
    public String userId;
    public Context context;
    public String appId;
    public String sdkVersion;
    public String sequence;
    public String privateKey;
    public boolean debug;
    /**
     * timeout, timeoutUnit, interval and intervalUnit have no Builder setter. Unless the Builder's
     * public fields are assigned directly, they arrive here as 0 and null.
     */
    public long timeout;
    public TimeUnit timeoutUnit;
    public long interval;
    public TimeUnit intervalUnit;
    public String bizTag;

    public RequestConfig(Builder builder) {
        this.context = Builder.getContext(builder);
        this.appId = Builder.getAppId(builder);
        this.sdkVersion = Builder.getSdkVersion(builder);
        this.sequence = Builder.getSequence(builder);
        this.privateKey = Builder.getPrivateKey(builder);
        this.debug = Builder.isDebug(builder);
        this.timeout = Builder.getTimeout(builder);
        this.timeoutUnit = Builder.getTimeoutUnit(builder);
        this.interval = Builder.getInterval(builder);
        this.intervalUnit = Builder.getIntervalUnit(builder);
        this.bizTag = Builder.getBizTag(builder);
    }

    public String getAppId() {
        return appId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    /**
     * RequestManager puts this value under both sdk_version header keys, while getSdkVersion
     * supplies the version field that gets signed.
     */
    public String getSequence() {
        return sequence;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSecret() {
        return secret;
    }

    public String getUserId() {
        return userId;
    }


    public static class Builder {
        public String appId;
        public String sdkVersion;
        public String sequence;
        public boolean debug;
        public String privateKey;
        public long timeout;
        public TimeUnit timeoutUnit;
        public long interval;
        public TimeUnit intervalUnit;
        public String bizTag;
        public Context context;

        /**
         * Keeps the application context rather than the one passed in, so the builder and its
         * configs do not hold on to an Activity. A null context throws NullPointerException here.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * The RequestConfig constructor copies every field through these static accessors. Each
         * returns the field exactly as set, which is null, false or 0 when no setter was called.
         */
        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static String getAppId(Builder builder) {
            return builder.appId;
        }

        public static String getSdkVersion(Builder builder) {
            return builder.sdkVersion;
        }

        public static String getSequence(Builder builder) {
            return builder.sequence;
        }

        public static String getPrivateKey(Builder builder) {
            return builder.privateKey;
        }

        public static boolean isDebug(Builder builder) {
            return builder.debug;
        }

        public static long getTimeout(Builder builder) {
            return builder.timeout;
        }

        public static TimeUnit getTimeoutUnit(Builder builder) {
            return builder.timeoutUnit;
        }

        public static long getInterval(Builder builder) {
            return builder.interval;
        }

        public static TimeUnit getIntervalUnit(Builder builder) {
            return builder.intervalUnit;
        }

        public static String getBizTag(Builder builder) {
            return builder.bizTag;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Each call creates a new config from the builder's current values, so one builder can
         * produce several independent configs.
         */
        public RequestConfig build() {
            return new RequestConfig(this);
        }

        public Builder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder setSequence(String sequence) {
            this.sequence = sequence;
            return this;
        }

        public Builder setPrivateKey(String privateKey) {
            this.privateKey = privateKey;
            return this;
        }

        public Builder setBizTag(String bizTag) {
            this.bizTag = bizTag;
            return this;
        }

    }

}
