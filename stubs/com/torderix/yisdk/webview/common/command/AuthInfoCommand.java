// Stand-in for the Yi SDK page command: the page hands back DDH authorisation data.
package com.torderix.yisdk.webview.common.command;

public final class AuthInfoCommand extends Command {
    public String code;
    public String msg;
    public String authInfo;

    public AuthInfoCommand(String code, String msg, String authInfo) {
        this.code = code;
        this.msg = msg;
        this.authInfo = authInfo;
    }
}
