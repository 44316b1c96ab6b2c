// Stand-in for the X5 SDK's WebResourceResponse: what a WebViewClient answers a request with instead of loading it (null loads it normally).
package com.tencent.smtt.export.external.b;

import java.io.InputStream;

public final class n {
    public final String mimeType;
    public final String encoding;
    public final InputStream data;

    public n(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }
}
