/*
 * Fetches a ScoreRequestBody with a plain GET and passes the outcome to the caller's callback.
 * requestScore builds a new HttpClient for each call. It logs full bodies through ScoreLogger only
 * when the FaceVerifyManager instance has secureCheck set; otherwise it logs nothing.
 * ScoreRequestItem and ScoreRequestBody are plain data holders, and the body carries an array of
 * items.
 */
package com.webank.facelight.params;

import com.webank.facelight.detect.FaceVerifyManager;
import com.webank.mbank.http.Callbacks;
import com.webank.mbank.http.HttpClient;
import com.webank.mbank.http.HttpLoggingInterceptor;

import java.io.Serializable;
import java.util.List;

/**
 * to get reflect light score
 */
public final class ScoreRequest {

    /**
     * The url is requested as given, with no added parameters or body, so every query value must
     * already be in it. Nothing is returned; the result reaches the caller only through callback.
     */
    public static void requestScore(String url, final Callbacks.SimpleCallback<ScoreRequestBody> callback) {
        HttpClient client = new HttpClient();
        // log interceptor
        client.getClientConfig().setLogging(FaceVerifyManager.getInstance().secureCheck ?
                        HttpLoggingInterceptor.LogLevel.BODY : HttpLoggingInterceptor.LogLevel.NONE,
                true, new ScoreLogger());
        client.newGetRequest(url).execute(callback);
    }

    /**
     * result item
     */
    public static final class ScoreRequestItem {
        /**
         * Every field is a String, threshold and code included, so whoever reads these must parse
         * numeric values.
         */
        public String type;
        public String source;
        public String value;
        public String name;
        public String threshold;
        public String reason;
        public String extra;
        public String code;
        public String message;
        public String appId;
    }

    /**
     * result for request score
     */
    public static final class ScoreRequestBody implements Serializable {
        /**
         * valid flag
         */
        public boolean isValid;
        /**
         * item count
         */
        public int count;
        /**
         * app key
         */
        public String appKey;
        /**
         * image list
         */
        public List<String> imageList;
        /**
         * bizToken
         */
        public String bizToken;
        /**
         * deviceId
         */
        public String deviceId;
        /**
         * model
         */
        public String model;
        /**
         * platform
         */
        public String platform;
        /**
         * osVersion
         */
        public String osVersion;
        /**
         * remark
         */
        public String remark;
        /**
         * score items
         */
        public ScoreRequestItem[] items;
        /**
         * start time
         */
        public String startTime;
        /**
         * end time
         */
        public String endTime;
        /**
         * useragent
         */
        public String ua;

        /**
         * manufacturer
         */
        public String manufacturer;

        /**
         * sdk version
         */
        public String sdkVersion;
        /**
         * language
         */
        public String lang;
        /**
         * region
         */
        public String region;
        /**
         * brand name
         */
        public String brand;
        /**
         * channel
         */
        public String channel;
        /**
         * tag list
         */
        public List<String> tagList;
    }

}
