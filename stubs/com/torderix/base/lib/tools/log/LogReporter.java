// Stand-in for the Yi SDK's event reporter: events and errors go to the SDK log.
package com.torderix.base.lib.tools.log;

import com.torderix.logger.LogFacade;

public final class LogReporter {

    private LogReporter() {
    }

    public static void reportEvent(String userId, String page, String event, String detail) {
        LogFacade.debugWithContext(page, userId, event, detail);
    }

    public static void reportError(String userId, String page, String event, String detail) {
        LogFacade.errorWithContext(page, userId, event, detail);
    }
}
