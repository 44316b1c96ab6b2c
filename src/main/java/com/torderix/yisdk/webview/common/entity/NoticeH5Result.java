/*
 * Holds one result with a type, a status code, a message and optional data, all public strings;
 * the constants list the four-digit values used for type and code. Type and status values overlap,
 * as "0001" is both TypeOpen and StatusFail.
 */
package com.torderix.yisdk.webview.common.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NoticeH5Result {

    /**
     * Source retention means the annotation is dropped at compile time and leaves no trace in the
     * class file.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NoticeH5TYPE {
    }

    public static final String TypeOpen = "0001";
    public static final String TypeSessionAuth = "0002";
    public static final String TypeCopyScreen = "0003";
    public static final String TypeQRCode_DDH = "0020";
    public static final String TypeAUTH_DDH = "0009";
    public static final String TypeLocation = "0005";
    public static final String TypeUPDATE = "0006";
    public static final String TypeBLUETOOTH = "0007";
    public static final String TypeNFC = "0008";
    public static final String TypeGPS_STATUS = "0010";

    public static final String StatusSuccess = "0000";
    public static final String StatusFail = "0001";
    public static final String StatusSystemError = "9999";

    public String code;
    public String msg;
    public String type;
    public String data;

    /**
     * Leaves data null.
     */
    public NoticeH5Result(String type, String code, String msg) {
        this.type = type;
        this.code = code;
        this.msg = msg;
    }

    public NoticeH5Result(String type, String code, String msg, String data) {
        this.type = type;
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
