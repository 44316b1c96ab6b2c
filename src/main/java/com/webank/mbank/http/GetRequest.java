package com.webank.mbank.http;

import com.webank.mbank.a.ai;

/**
 * Builds a GET request from the shared client and attaches a LogTag whose prefix is computed from
 * the same value that is set as the request tag.
 */
public final class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(HttpClient httpClient, String httpMethod, String url) {
        super(httpClient, httpMethod, url);
    }

    @Override
    protected final com.webank.mbank.a.f buildRequest() {
        // This one value is passed both to request.b and to buildPrefix, so the log prefix follows
        // it.
        com.webank.mbank.a.z tag = getRequestBuilder().nF();

        request.b(tag)
                .a(tagKey, null)
                .a(LogTag.class, new LogTag(httpClient.getClientConfig().prefixProvider.buildPrefix(tag, request.tag())));

        return ai.a(httpClient.clientConfig.getClient(), request.nL(), false);
    }
}
