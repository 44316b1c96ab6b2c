// Stand-in for the ride SDK's parsed session text: the user and the values the session request signs.
package com.torderix.sdk.core.model;

public class SessionConfig {
    public String userId;
    public String timestamp;
    public String nonce;
    public String random;
}
