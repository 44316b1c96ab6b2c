package com.webank.facelight.params;

/**
 * Utility class to contain request param
 */
public final class ParamHolder {

    /**
     * user data request parameter
     */
    public static final class UserParams extends BaseParams {
        /**
         * user identity
         */
        public String userId = BaseParams.userId;
        /**
         * user channel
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
         * extra info
         */
        public String extraInfo = BaseParams.extraInfo;
    }

    /**
     * user data request parameter with userId
     */
    public static final class UserIdParams extends BaseParams {
        /**
         * user identity
         */
        public String userId = BaseParams.userId;
        /**
         * user channel
         */
        public String channel = BaseParams.channel;
        /**
         * user id card number
         */
        public String idCardNo = BaseParams.idCardNo;
    }
}
