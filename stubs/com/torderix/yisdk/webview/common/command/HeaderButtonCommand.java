// Stand-in for the Yi SDK page command: the page sets the title bar's right button.
package com.torderix.yisdk.webview.common.command;

public final class HeaderButtonCommand extends Command {
    public String text;
    public String callback;
    public String param;
    public String imageUrl;

    public HeaderButtonCommand(String text, String callback, String param) {
        this.text = text;
        this.callback = callback;
        this.param = param;
    }

    public HeaderButtonCommand(String text, String callback, String param, String imageUrl) {
        this.text = text;
        this.callback = callback;
        this.param = param;
        this.imageUrl = imageUrl;
    }
}
