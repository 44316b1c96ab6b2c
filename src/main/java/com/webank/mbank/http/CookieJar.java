package com.webank.mbank.http;

/**
 * Declares nothing of its own. All members come from okhttp3.CookieJar.
 */
public interface CookieJar extends okhttp3.CookieJar {

}
