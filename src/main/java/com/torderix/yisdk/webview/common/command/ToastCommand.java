/*
 * Command holding one text string, stored as given.
 */
package com.torderix.yisdk.webview.common.command;

public final class ToastCommand extends Command {

    public String text;

    public ToastCommand(String text) {
        super();
        this.text = text;
    }

}
