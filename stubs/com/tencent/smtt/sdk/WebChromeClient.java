// Stand-in for the X5 SDK's WebChromeClient and its FileChooserParams.
package com.tencent.smtt.sdk;

/**
 * Empty in this stub, unlike the X5 class, whose page and file-chooser callbacks mirror the system
 * WebChromeClient.
 */
public class WebChromeClient {
    public static class FileChooserParams {
    }
}
