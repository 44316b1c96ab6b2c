package com.webank.mbank.http;

import okhttp3.HttpUrl;

/**
 * Builds a GET request from the shared client and attaches a LogTag whose prefix is computed from
 * the same value that is set as the request tag.
 */
public final class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(HttpClient httpClient, String httpMethod, String url) {
        super(httpClient, httpMethod, url);
    }

    @Override
    protected final okhttp3.Call buildRequest() {
        // This one value is passed both to request.url and to buildPrefix, so the log prefix follows
        // it.
        HttpUrl tag = getRequestBuilder().build();

        request.url(tag)
                .method(httpMethod, null)
                .tag(LogTag.class, new LogTag(httpClient.getClientConfig().prefixProvider.buildPrefix(tag, requestTag)));

        return httpClient.clientConfig.getClient().newCall(request.build());
    }
}
