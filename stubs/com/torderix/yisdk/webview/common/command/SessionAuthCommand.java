// Stand-in for the Yi SDK page command: the page asks for session authorisation.
package com.torderix.yisdk.webview.common.command;

public final class SessionAuthCommand extends Command {
    public String userId;
    public String cityId;
    public String successCallback;
    public String failCallback;
    public String activeId;

    public SessionAuthCommand(String userId, String cityId, String successCallback, String failCallback) {
        this.userId = userId;
        this.cityId = cityId;
        this.successCallback = successCallback;
        this.failCallback = failCallback;
    }

    public SessionAuthCommand(String userId, String activeId) {
        this.userId = userId;
        this.activeId = activeId;
    }
}
