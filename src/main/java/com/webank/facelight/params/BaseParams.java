package com.webank.facelight.params;

import com.webank.normal.log.WeLogger;
import com.webank.normal.response.BaseResponse2;

/**
 * Utility class to contain request params
 */
public abstract class BaseParams extends BaseResponse2 {
    /**
     *  sdk version number
     */
    public static String version;
    /**
     * base info : channel
     */
    public static String channel;
    /**
     * base info : clientType
     */
    public static String clientType;
    /**
     * base info : appId
     */
    public static String appId;
    /**
     * base info : userId
     */
    public static String userId;
    /**
     * base info : name
     */
    public static String name;
    /**
     * base info : extraInfo
     */
    public static String extraInfo;
    /**
     * base info : idNo
     */
    public static String idNo;
    /**
     * base info : idType
     */
    public static String idType;
    /**
     * base info : idCardNo
     */
    public static String idCardNo;
    /**
     * base info : transactionId
     */
    public static String transactionId;
    /**
     * base info : deviceInfo
     */
    public static String deviceInfo;
    /**
     * base info : packageName
     */
    public static String packageName;
    public static String rotation;
    public static String encryptedAesKey;
    public static String csrfToken;
    public static String appIdSuffix = "";

    public BaseParams() {
        super();
    }

    /**
     * Appends liveImage to the shared deviceInfo once and returns the result. The guard looks for
     * the literal text "liveImage" in deviceInfo, not for the argument. deviceInfo must not be
     * null here. Params objects built earlier keep their old copy. Example: "a" plus "liveImage=x"
     * gives "aliveImage=x", and a second call returns it unchanged.
     */
    public static String appendDeviceInfo(String liveImage) {
        if (deviceInfo.contains("liveImage")) {
            WeLogger.error("Param", "already has liveImage info!No need to add!");
            WeLogger.debug("Param", "deviceInfo=" + deviceInfo);
        } else {
            WeLogger.debug("Param", "before deviceInfo=" + deviceInfo);
            WeLogger.debug("Param", "add liveImage info");
            deviceInfo += liveImage;
            WeLogger.debug("Param", "after deviceInfo=" + deviceInfo);
        }
        return deviceInfo;
    }
}
