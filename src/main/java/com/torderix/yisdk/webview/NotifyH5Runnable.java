/*
 * Captures a function name, a value and a tag so that an evaluateJs call can be posted and run
 * later; the activity's h5Bridge is read when the runnable runs, not when it is built.
 */
package com.torderix.yisdk.webview;

final class NotifyH5Runnable implements Runnable {
    private final BwtQrCodeWebviewActivity activity;
    private final String fnName;
    private final Object data;
    private final String tag;

    @Override
    public final void run() {
        activity.h5Bridge.evaluateJs(fnName, data, tag);
    }

    NotifyH5Runnable(BwtQrCodeWebviewActivity activity, String fnName, Object data, String tag) {
        this.activity = activity;
        this.fnName = fnName;
        this.data = data;
        this.tag = tag;
    }
}
