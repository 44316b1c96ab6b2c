/*
 * Command carrying a page title and URL, stored exactly as given.
 */
package com.torderix.yisdk.webview.common.command;

public final class OpenUrlCommand extends Command {
    public String title;
    public String url;

    public OpenUrlCommand(String title, String url) {
        super();
        this.title = title;
        this.url = url;
    }
}
