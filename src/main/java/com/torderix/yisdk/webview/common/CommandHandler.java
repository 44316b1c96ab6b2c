/*
 * Receives one Command object per call to act on.
 */
package com.torderix.yisdk.webview.common;

import com.torderix.yisdk.webview.common.command.Command;

public interface CommandHandler {
    void execute(Command command);
}
