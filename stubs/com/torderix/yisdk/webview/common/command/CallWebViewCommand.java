// Stand-in for the Yi SDK page command: the page asks the native side to call a page function.
package com.torderix.yisdk.webview.common.command;

public final class CallWebViewCommand extends Command {
    public String tag;
    public String functionName;
    public String params;
    public long id;

    public CallWebViewCommand(String tag, String functionName, String params, long id) {
        this.tag = tag;
        this.functionName = functionName;
        this.params = params;
        this.id = id;
    }
}
