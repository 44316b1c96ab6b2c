package com.webank.facelight.params;

import com.webank.normal.response.Response2;

import java.io.Serializable;

/**
 * request parameters and result holding the bizToken
 */
public final class LiveParamHolder {
    /**
     * result item
     */
    public static final class ParamItem implements Serializable {
        /**
         * biz token
         */
        public String bizToken;
    }

    /**
     * request data result item
     */
    public static final class ParamListResponse extends Response2<ParamItem> {
    }

    /**
     * request parameter
     */
    public static final class DeviceParams extends BaseParams {
        /**
         * device info
         */
        public String deviceInfo = BaseParams.deviceInfo;
        /**
         * sdk version
         */
        public String version = BaseParams.version;
        /**
         * use channel
         */
        public String channel = BaseParams.channel;
    }

    /**
     * request parameter
     */
    public static final class DeviceParamsWithToken extends BaseParams {
        /**
         * device info
         */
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
         * token
         */
        public String token;
    }

    /**
     * request parameter
     */
    public static final class DeviceParamsWithWeb extends BaseParams {
        /**
         * device info
         */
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
         * token
         */
        public String token;
    }
        /**
         * request parameter
         */
        public static final class FullParams extends BaseParams {
            /**
             * user id number
             */
            public String idNo = BaseParams.idNo;
            /**
             * device info
             */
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
             * user id type
             */
            public String idType = BaseParams.idType;
            /**
             * extra info
             */
            public String extraInfo = BaseParams.extraInfo;

        /**
         * token
         */
        public String token;
        }
}
