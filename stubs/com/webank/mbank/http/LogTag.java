// Stand-in for the WeBank HTTP wrapper's log tag: the per-request prefix that the logging interceptors print.
package com.webank.mbank.http;

public final class LogTag {
    public final String prefix;

    public LogTag(String prefix) {
        this.prefix = prefix;
    }
}
