package com.webank.facelight.params;

import com.webank.normal.response.BaseResponse2;
import com.webank.normal.response.Response2;

import java.io.Serializable;

/**
 * reflect score data received from server
 */
public final class ReflectScoreHolder {

    /**
     * reflect score result item
     */
    public static final class ReflectScoreResult implements Serializable {
        /**
         * biztoken
         */
        public String bizToken;
        /**
         * score
         */
        public String score;
        /**
         * confidence
         */
        public String confidence;
        /**
         * level
         */
        public String level;
        /**
         * reason
         */
        public String reason;
        public String activeType;
        public String statEnabled;
        public String mode;
        public String pendingText;
        public String remark;
    }

    /**
     * reflect score result
     */
    public static final class ReflectScoreResponse extends Response2<ReflectScoreResult> {
        public String csrfToken;
    }

    /**
     * reflect score parameter
     */
    public static final class ReflectScoreParams extends BaseResponse2 {
        /**
         * device info
         */
        public String orderNo = BaseParams.transactionId;
        public String deviceInfo = BaseParams.deviceInfo;
        /**
         * sdk version
         */
        public String version = BaseParams.version;
        /**
         * use channel
         */
        public String channel = BaseParams.channel;
        /**
         * client type
         */
        public String clientType = BaseParams.clientType;
    }

    /**
     * reflect score parameter
     */
    public static final class ReflectScoreParamsWithWeb extends BaseResponse2 {
        /**
         * device info
         */
        public String orderNo = BaseParams.transactionId;
        public String deviceInfo = BaseParams.deviceInfo;
        /**
         * sdk version
         */
        public String version = BaseParams.version;
        /**
         * use channel
         */
        public String channel = BaseParams.channel;
        /**
         * id card number
         */
        public String idCardNo = BaseParams.idCardNo;
        /**
         * client type
         */
        public String clientType = BaseParams.clientType;
    }

    /**
     * reflect score parameter
     */
    public static final class ReflectScoreParamsWithUser extends BaseResponse2 {
        /**
         * device info
         */
        public String orderNo = BaseParams.transactionId;
        public String deviceInfo = BaseParams.deviceInfo;
        /**
         * sdk version
         */
        public String version = BaseParams.version;
        /**
         * use channel
         */
        public String channel = BaseParams.channel;
        /**
         * user name
         */
        public String name = BaseParams.name;
        /**
         * user id number
         */
        public String idNo = BaseParams.idNo;
        /**
         * user id type
         */
        public String idType = BaseParams.idType;
        /**
         * client type
         */
        public String clientType = BaseParams.clientType;
        /**
         * extra info
         */
        public String extraInfo = BaseParams.extraInfo;
    }

}
