/*
 * When run, sets the activity's title view to the command's text; the command is typed as Command
 * but must be a ToastCommand, or the cast throws ClassCastException.
 */
package com.torderix.yisdk.webview;

import com.torderix.yisdk.webview.common.command.Command;
import com.torderix.yisdk.webview.common.command.ToastCommand;

final class TitleTextUpdater implements Runnable {
    private final BwtQrCodeWebviewActivity activity;
    private final Command titleInfo;

    @Override
    public final void run() {
        activity.titleView.setText(((ToastCommand) titleInfo).text);
    }

    TitleTextUpdater(BwtQrCodeWebviewActivity activity, Command titleInfo) {
        this.activity = activity;
        this.titleInfo = titleInfo;
    }
}
