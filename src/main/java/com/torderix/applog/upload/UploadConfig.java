/*
 * Upload endpoint, taken from the ride.applog.url system property or a built-in default.
 */
package com.torderix.applog.upload;

public final class UploadConfig {
    public static String UPLOAD_URL = System.getProperty("ride.applog.url", "https://upload.vendor.example/applog/v1/upload");
}
