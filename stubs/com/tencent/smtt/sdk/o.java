// Stand-in for the X5 SDK's WebChromeClient; a_2 is its FileChooserParams.
package com.tencent.smtt.sdk;

public class o {
    public static class a_2 {
    }
}
