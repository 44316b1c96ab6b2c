package com.webank.mbank.http;

/**
 * Declares nothing of its own. All members come from p.
 */
public interface CookieJar extends com.webank.mbank.a.p {

}
