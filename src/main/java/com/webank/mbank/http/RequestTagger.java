package com.webank.mbank.http;

import java.util.List;

/**
 * Supplies the per-request log prefix used when usePrefix is on.
 */
final class RequestTagger implements HttpLoggingInterceptor.PrefixProvider {
    final HttpConfig owner;

    @Override
    public final String buildPrefix(okhttp3.HttpUrl request, Object tag) {
        String prefix;
        // A non-null tag is used verbatim, with no brackets or trailing space.
        if (tag != null) {
            prefix = tag.toString();
        } else {
            String item;
            List list = request.pathSegments();
            // Otherwise the last path segment is used, or a fresh id when the path is empty, giving for
            // example "[req0] ".
            if (list == null || list.size() <= 0) {
                item = "req" + this.owner.nextId();
            } else {
                item = (String) list.get(list.size() - 1);
            }
            prefix = "[" + item + "] ";
        }
        return prefix;
    }

    RequestTagger(HttpConfig httpConfig) {
        this.owner = httpConfig;
    }
}
