// Stand-in for the X5 SDK's WebResourceRequest, over android.webkit.WebResourceRequest.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

import java.util.Map;

/**
 * Unlike the X5 interface of this name, this is a final value class built from the system request,
 * and it has no getMethod, isRedirect or hasGesture.
 */
public final class WebResourceRequest {
    private final Uri url;
    private final boolean forMainFrame;
    private final Map<String, String> requestHeaders;

    public WebResourceRequest(Uri url, boolean forMainFrame, Map<String, String> requestHeaders) {
        this.url = url;
        this.forMainFrame = forMainFrame;
        this.requestHeaders = requestHeaders;
    }

    public Uri getUrl() {
        return url;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public boolean isForMainFrame() {
        return forMainFrame;
    }
}
