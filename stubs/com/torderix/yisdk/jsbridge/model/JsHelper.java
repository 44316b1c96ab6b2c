// Stand-in for the Yi SDK bridge's page settings handed from the activity to its web fragment.
package com.torderix.yisdk.jsbridge.model;

import java.io.Serializable;

public class JsHelper implements Serializable {
    public String url;
    public String title;
    public int orientation;
    public boolean needCache;
    public boolean forceRefresh;
    public boolean hideNavigationBar;
    public boolean showLoadingView;
    /** How the page shows its title bar: BridgeMode.MODE_DOUBLE adds the native one. */
    public int mode = BridgeMode.MODE_DOUBLE;
    public String eventName = "OnClickNbTitle";
    public boolean showTitle = true;
}
