/*
 * Adapts the SDK's own value-callback type to a platform ValueCallback: each Uri array it receives
 * is passed unchanged to the wrapped platform callback, built together with its owning
 * SystemWebChromeClient.
 */
package com.tencent.smtt.sdk;

import android.net.Uri;
import android.webkit.ValueCallback;

final class FileChooserCallback implements com.tencent.smtt.sdk.ValueCallback<Uri[]> {

    final ValueCallback callback;
    final SystemWebChromeClient owner;

    FileChooserCallback(SystemWebChromeClient owner, ValueCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Uri[] value) {
        // The platform callback is held as a raw type, so this forwarding call is unchecked and
        // any array, including null, goes straight through.
        this.callback.onReceiveValue(value);
    }
}
