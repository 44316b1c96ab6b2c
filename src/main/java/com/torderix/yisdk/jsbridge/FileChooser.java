package com.torderix.yisdk.jsbridge;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * 选择图片
 *
 */
public interface FileChooser {
    /**
     * 选择图片
     * @param valueCallback
     * @param fileChooserParams
     */
    void showFileChooser(ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams);
}
