// Stand-in for the X5 SDK's WebResourceRequest, over android.webkit.WebResourceRequest.
package com.tencent.smtt.export.external.b;

import android.net.Uri;

public final class m {
    private final Uri url;
    private final boolean forMainFrame;

    public m(Uri url, boolean forMainFrame) {
        this.url = url;
        this.forMainFrame = forMainFrame;
    }

    public Uri getUrl() {
        return url;
    }

    public boolean isForMainFrame() {
        return forMainFrame;
    }
}
