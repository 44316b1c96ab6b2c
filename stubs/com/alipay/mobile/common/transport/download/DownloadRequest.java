// Stand-in for the mPaaS transport's DownloadRequest (not served): a file to fetch from a URL into a path.
package com.alipay.mobile.common.transport.download;

import com.alipay.mobile.common.transport.http.HttpUrlRequest;

public class DownloadRequest extends HttpUrlRequest {
    private String path;

    public DownloadRequest(String url) {
        super(url);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
