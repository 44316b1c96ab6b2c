/*
 * Carries a platform file-chooser parameter object and its SystemWebChromeClient owner inside the
 * SDK's FileChooserParams type, so the pair travels together.
 */
package com.tencent.smtt.sdk;

import android.webkit.WebChromeClient;

final class FileChooserHandler extends com.tencent.smtt.sdk.WebChromeClient.FileChooserParams {

    final WebChromeClient.FileChooserParams params;
    final SystemWebChromeClient owner;

    FileChooserHandler(SystemWebChromeClient owner, WebChromeClient.FileChooserParams params) {
        super();
        this.owner = owner;
        this.params = params;
    }

}
