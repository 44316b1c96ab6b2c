// Stand-in for the X5 SDK's WebResourceResponse: what a WebViewClient answers a request with instead of loading it (null loads it normally).
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

/**
 * Holds only the MIME type, encoding and data, as public fields; the X5 class, like the system
 * one, also has getters, a status code, a reason phrase and response headers.
 */
public final class WebResourceResponse {
    public final String mimeType;
    public final String encoding;
    public final InputStream data;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }
}
