/*
 * Pair of access key id and activeId; the constructor's appId argument becomes accessKeyId.
 */
package com.torderix.yisdk.webview.common.entity;

public class SessionRequest {

    public SessionRequest(String appId, String activeId) {
        this.accessKeyId = appId;
        this.activeId = activeId;
    }

    public String accessKeyId;
    public String activeId;
}
