/*
 * Sends the outcome of a session authorization request to the host's H5 page as JSON. The payload
 * is a session-auth NoticeH5Result, sent after userId and activeId are logged. Failure passes the
 * caller's error code through with action 8. Success embeds a SessionRequest as nested JSON and
 * uses action 7.
 */
package com.torderix.yisdk.webview;

import com.torderix.auth.session.SdkAuthManager;
import com.torderix.sdk.callback.VoidCallback;
import com.torderix.common.util.ValueChecks;
import com.torderix.yisdk.webview.common.entity.NoticeH5Result;
import com.torderix.yisdk.webview.common.entity.SessionRequest;

/**
 * 会话授权回调类
 */
final class SessionAuthCallback implements VoidCallback {

    final BwtJsObj2 host;
    final String userId;
    final String activeId;

    SessionAuthCallback(BwtJsObj2 host, String userId, String activeId) {
        this.host = host;
        this.userId = userId;
        this.activeId = activeId;
    }

    @Override
    public final void onFail(String errorCode, String errorMsg) {
        BwtJsObj2.logMethodCall("getAccessId-fail", ValueChecks.joinNotBlank("userId:", this.userId, ", activeId:", this.activeId));
        NoticeH5Result errorResult = new NoticeH5Result(
                NoticeH5Result.TypeSessionAuth, errorCode, "获取会话授权失败");

        int action = 8;
        this.host.notifyH5(this.host.jsonConverter.toJson(errorResult), action);
    }

    @Override
    public final void onSuccess() {
        BwtJsObj2.logMethodCall("getAccessId-success", ValueChecks.joinNotBlank("userId:", this.userId, ", activeId:", this.activeId));
        // Pairs activeId with the fourth element of the auth result stored for userId, cast to
        // String. The request is serialized first, then carried inside the outer result's JSON.
        SessionRequest sessionRequest = new SessionRequest((String) SdkAuthManager.getSdkAuthResult(this.userId).fourth, this.activeId);
        NoticeH5Result successResult = new NoticeH5Result(
                NoticeH5Result.TypeSessionAuth, NoticeH5Result.StatusSuccess, "获取会话授权成功", this.host.jsonConverter.toJson(sessionRequest));

        int action = 7;
        this.host.notifyH5(this.host.jsonConverter.toJson(successResult), action);
    }
}
