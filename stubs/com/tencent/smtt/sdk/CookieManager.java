// Stand-in for the X5 SDK's CookieManager: the system cookie store the X5 WebView stand-in's pages use.
package com.tencent.smtt.sdk;

public final class CookieManager {
    private static final CookieManager instance = new CookieManager();

    private CookieManager() {
    }

    public static CookieManager getInstance() {
        return instance;
    }

    public void setAcceptCookie(boolean accept) {
        android.webkit.CookieManager.getInstance().setAcceptCookie(accept);
    }

    /** A null cookie sets nothing. */
    public void setCookie(String url, String value) {
        if (value != null) {
            android.webkit.CookieManager.getInstance().setCookie(url, value);
        }
    }
}
