/*
 * Plain holder for token, key and secret strings, with no JSON annotations and no logic.
 */
package com.torderix.sdk.model;

public class Credentials {
    public String accessToken;
    public String accessKey;
    public String accessSecret;
}
