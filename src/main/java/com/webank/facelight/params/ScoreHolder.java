package com.webank.facelight.params;

import com.webank.normal.response.Response2;

import java.io.File;
import java.io.Serializable;

/**
 * score request parameters and result
 */
public final class ScoreHolder {

    /**
     * score result response
     */
    public static final class ScoreResponse extends Response2<ScoreResult> {
    }

    /**
     * score result data
     */
    public static final class ScoreResult implements Serializable {
        /**
         * signature
         */
        public String signature;
        /**
         * sign
         */
        public String sign;
        /**
         * timeStamp
         */
        public String timestamp;
        /**
         * random number
         */
        public String nonce;
        public String liveRate;
        public String similarity;
        public String retry;
    }

    /**
     * score parameter
     */
    public static final class ScoreParams extends BaseParams {
        /**
         * image file
         */
        public File imageFile;
        /**
         * video file
         */
        public File videoFile;
        /**
         * sdk version
         */
        public String sdkVersion;
        /**
         * sequence
         */
        public String sequence;
        /**
         * encrypted flag
         */
        public boolean isEncrypted;
        /**
         * app version
         */
        public String appVersion;
        /**
         * transaction id
         */
        public String transactionId = BaseParams.transactionId;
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
         * package name
         */
        public String packageName = BaseParams.packageName;
    }

    /**
     * Score request combining files, paths and user identity fields. It has two version fields:
     * version is copied from BaseParams at construction, while sdkVersion starts null and is set
     * separately. Unlike the upload classes, deviceInfo is copied from BaseParams here, so
     * appendDeviceInfo must run before construction for its change to be included. isEncrypted
     * defaults to false.
     */
    public static final class FullScoreParams extends BaseParams {
        /**
         * image file
         */
        public File imageFile;
        /**
         * video file
         */
        public File videoFile;
        /**
         * image path
         */
        public String imagePath;
        /**
         * video path
         */
        public String videoPath;
        /**
         * sdk version
         */
        public String sdkVersion;
        /**
         * sequence
         */
        public String sequence;
        /**
         * encrypted flag
         */
        public boolean isEncrypted;
        /**
         * app version
         */
        public String appVersion;
        /**
         * transaction id
         */
        public String transactionId = BaseParams.transactionId;

        /**
         * name
         */
        public String name = BaseParams.name;
        /**
         * idNo
         */
        public String idNo = BaseParams.idNo;
        /**
         * id type
         */
        public String idType = BaseParams.idType;
        /**
         * extra info
         */
        public String extraInfo = BaseParams.extraInfo;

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
         * package name
         */
        public String packageName = BaseParams.packageName;
    }

    /**
     * score parameter
     */
    public static final class ScoreParamsWithWeb extends BaseParams {
        /**
         * image file
         */
        public File imageFile;
        /**
         * video file
         */
        public File videoFile;
        /**
         * sdk version
         */
        public String sdkVersion;
        /**
         * sequence
         */
        public String sequence;
        /**
         * encrypted flag
         */
        public boolean isEncrypted;
        /**
         * app version
         */
        public String appVersion;
        /**
         * transaction id
         */
        public String transactionId = BaseParams.transactionId;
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
         * idCardNo
         */
        public String idCardNo = BaseParams.idCardNo;

        /**
         * package name
         */
        public String packageName = BaseParams.packageName;
    }

    /**
     * Score request with user identity fields but no path strings. All initialized fields are
     * snapshots of the BaseParams statics at the moment the object is created. A later change to,
     * for example, BaseParams.name leaves this instance with the old value. sdkVersion, sequence,
     * appVersion and the files start null.
     */
    public static final class ScoreParamsWithUser extends BaseParams {
        /**
         * image file
         */
        public File imageFile;
        /**
         * video file
         */
        public File videoFile;
        /**
         * sdk version
         */
        public String sdkVersion;
        /**
         * sequence
         */
        public String sequence;
        /**
         * encrypted flag
         */
        public boolean isEncrypted;
        /**
         * app version
         */
        public String appVersion;
        /**
         * transaction id
         */
        public String transactionId = BaseParams.transactionId;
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
         * name
         */
        public String name = BaseParams.name;
        /**
         * idNo
         */
        public String idNo = BaseParams.idNo;
        /**
         * id type
         */
        public String idType = BaseParams.idType;
        /**
         * extra info
         */
        public String extraInfo = BaseParams.extraInfo;

        /**
         * package name
         */
        public String packageName = BaseParams.packageName;
    }

    /**
     * Score request carrying image and video both as File objects and as path strings, with no
     * user identity fields. Neither form is derived from the other, so the caller fills in
     * whichever the consumer expects. deviceInfo, version, channel, transactionId and packageName
     * are copied from BaseParams at construction.
     */
    public static final class ScoreParamsWithDevice extends BaseParams {
        /**
         * image file
         */
        public File imageFile;
        /**
         * video file
         */
        public File videoFile;
        /**
         * image path
         */
        public String imagePath;
        /**
         * video path
         */
        public String videoPath;
        /**
         * sdk version
         */
        public String sdkVersion;
        /**
         * sequence
         */
        public String sequence;
        /**
         * encrypted flag
         */
        public boolean isEncrypted;
        /**
         * app version
         */
        public String appVersion;
        /**
         * transaction id
         */
        public String transactionId = BaseParams.transactionId;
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
         * package name
         */
        public String packageName = BaseParams.packageName;
    }
}
