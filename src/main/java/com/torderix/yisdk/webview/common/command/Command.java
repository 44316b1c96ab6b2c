/*
 * Base type for the objects passed to CommandHandler.execute; it holds no state.
 */
package com.torderix.yisdk.webview.common.command;

public abstract class Command {

    public Command() {
    }
}
