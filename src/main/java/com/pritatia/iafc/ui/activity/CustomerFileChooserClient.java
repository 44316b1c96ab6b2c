/*
 * WebChromeClient that handles file inputs in CustomerActivity's page by opening the picker intent
 * built from the page's chooser parameters. The pending callback stays in the activity's
 * fileUploadCallback until the result for request code 100 comes back.
 */
package com.pritatia.iafc.ui.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

final class CustomerFileChooserClient extends WebChromeClient {

    final CustomerActivity activity;

    CustomerFileChooserClient(CustomerActivity activity) {
        this.activity = activity;
    }

    @TargetApi(value=21)
    @Override
    public final boolean onShowFileChooser(WebView webView,
            ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // A callback still pending is answered with null first, because WebView expects each
        // chooser callback to be answered exactly once before a new one is used.
        if (activity.fileUploadCallback != null) {
            activity.fileUploadCallback.onReceiveValue(null);
            activity.fileUploadCallback = null;
        }

        activity.fileUploadCallback = filePathCallback;
        Intent intent = fileChooserParams.createIntent();

        try {
            activity.startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {
            // Clearing the callback and returning false tells WebView the chooser was not shown.
            activity.fileUploadCallback = null;
            Toast.makeText(activity.getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
}
