/*
 * Defines the result of an upload and the parameter objects sent with one. The base UploadParams
 * has variants that add a web id card number, user identity, file paths, or both identity and
 * paths. Each parameter class copies BaseParams static values into its own fields when it is
 * constructed. Those statics must therefore be set first, and later changes do not reach an object
 * already built. deviceInfo is the exception: it starts null in every upload class, so the caller
 * must assign it along with the files, bizToken and the signature field. The initializers name
 * BaseParams explicitly because an unqualified name would refer to the instance field itself,
 * which javac rejects as a self-reference.
 */
package com.webank.facelight.params;

import com.webank.normal.response.Response2;

import java.io.File;
import java.io.Serializable;

/**
 * upload data
 */
public final class UploadHolder {

    /**
     * upload result response
     */
    public static final class UploadResponse extends Response2<UploadResult> {
    }

    /**
     * upload result data
     */
    public static final class UploadResult implements Serializable {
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
    }

    /**
     * upload parameter
     */
    public static final class UploadParams extends BaseParams {
        /**
         * image file
         */
        public File imageFile;
        /**
         * video file
         */
        public File videoFile;
        /**
         * biztoken
         */
        public String bizToken;
        /**
         * sign
         */
        public String sign;
        /**
         * transaction id
         */
        public String transactionId = BaseParams.transactionId;
        /**
         * sdk version
         */
        public String version = BaseParams.version;
        /**
         * channel
         */
        public String channel = BaseParams.channel;
        /**
         * device info
         */
        public String deviceInfo;
        /**
         * package name
         */
        public String packageName = BaseParams.packageName;
    }

    /**
     * upload parameter
     */
    public static final class UploadParamsWithWeb extends BaseParams {
        /**
         * image file
         */
        public File imageFile;
        /**
         * video file
         */
        public File videoFile;

        /**
         * biztoken
         */
        public String bizToken;
        /**
         * sign
         */
        public String sign;
        /**
         * transaction id
         */
        public String transactionId = BaseParams.transactionId;
        /**
         * sdk version
         */
        public String version = BaseParams.version;
        /**
         * channel
         */
        public String channel = BaseParams.channel;
        /**
         * device info
         */
        public String deviceInfo;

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
     * This holds the base upload fields plus name, idNo, idType and extraInfo, all copied from
     * BaseParams. Unlike UploadParamsWithWeb, it carries no idCardNo.
     */
    public static final class UploadParamsWithUser extends BaseParams {
        /**
         * image file
         */
        public File imageFile;
        /**
         * video file
         */
        public File videoFile;

        /**
         * biztoken
         */
        public String bizToken;
        /**
         * sign
         */
        public String sign;
        /**
         * transaction id
         */
        public String transactionId = BaseParams.transactionId;
        /**
         * sdk version
         */
        public String version = BaseParams.version;
        /**
         * channel
         */
        public String channel = BaseParams.channel;
        /**
         * device info
         */
        public String deviceInfo;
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
     * This has the same fields as UploadParams plus imagePath and videoPath. Like the File fields,
     * these start null and the caller sets them. No identity fields are copied.
     */
    public static final class UploadParamsWithDevice extends BaseParams {
        /**
         * image file
         */
        public File imageFile;
        /**
         * video file
         */
        public File videoFile;

        /**
         * video path
         */
        public String videoPath;

        /**
         * image path
         */
        public String imagePath;

        /**
         * biztoken
         */
        public String bizToken;
        /**
         * sign
         */
        public String sign;
        /**
         * transaction id
         */
        public String transactionId = BaseParams.transactionId;
        /**
         * sdk version
         */
        public String version = BaseParams.version;
        /**
         * channel
         */
        public String channel = BaseParams.channel;
        /**
         * device info
         */
        public String deviceInfo;

        /**
         * package name
         */
        public String packageName = BaseParams.packageName;
    }
    /**
     * Combines the identity fields of UploadParamsWithUser with the path fields of
     * UploadParamsWithDevice, without idCardNo. The signature field here is named liveSign, not
     * sign, so anything that sets or reads it by name must use liveSign for this class.
     */
    public static final class FullUploadParams extends BaseParams {
        /**
         * biztoken
         */
        public String bizToken;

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
         * sign
         */
        public String liveSign;

        /**
         * transaction id
         */
        public String transactionId = BaseParams.transactionId;

        /**
         * sdk version
         */
        public String version = BaseParams.version;

        /**
         * channel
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
         * device info
         */
        public String deviceInfo;

        /**
         * package name
         */
        public String packageName = BaseParams.packageName;
    }
}
