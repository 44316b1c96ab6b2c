/*
 * Static error code, message and detail fields shared by the whole process.
 */
package cn.com.brivotia.mobile.android;

/**
 * Errors.
 *
 */
public class IMSError {

    public static int errCode;

    public static String errMessage;

    public static String errDetail;
}
