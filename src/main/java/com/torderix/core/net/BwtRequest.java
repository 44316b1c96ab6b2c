/*
 * Builds Volley JSON requests whose replies can be signature-checked and are then parsed with Gson
 * into a class the caller gives. Callers use newRequest, which logs the call, creates the request
 * and sets its retry policy. Volley later calls getHeaders and parseNetworkResponse on it. Every
 * check or parse failure is returned as a BwtVolleyError for the error listener rather than
 * thrown.
 */
package com.torderix.core.net;

import com.torderix.common.util.JsonSerializer;
import com.torderix.sdk.core.util.SdkUtils;
import com.torderix.common.util.SignatureVerifier;
import com.torderix.common.util.ValueChecks;
import com.google.gson.JsonSyntaxException;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * @file BwtRequest.java
 */
public final class BwtRequest<T> extends JsonRequest<T> {

    /**
     * When true, parseNetworkResponse rejects any reply that SignatureVerifier does not accept.
     */
    private final boolean signCheckEnabled;
    /**
     * Holds the signCheckUrl argument, not the request URL, and is passed only to
     * SignatureVerifier.
     */
    private final String url;

    private final Class<T> responseClass;

    private Map<String, String> headers;

    public static final <R> Request<R> newRequest(String url, Class<R> responseClass,
                                                  Map<String, String> headers, String requestBody, Response.Listener<R> responseListener,
                                                  Response.ErrorListener errorListener, boolean signCheckEnabled, String signCheckUrl) {
        logDebug("\n-------->>>: \n" + url);
        // The body is logged only for a non-blank URL that does not contain the log-upload path,
        // so uploaded log bodies are not written back into the log.
        if (ValueChecks.isNotBlank(url) && !url.contains("appsdk/log/upload")) {
            logDebug("reqestBody: " + requestBody);
        }
        logDebug("headers:    " + JsonSerializer.mapToJson(headers));
        logDebug("");

        BwtRequest<R> request = new BwtRequest<R>(url, responseClass, headers, requestBody,
                responseListener, errorListener, signCheckEnabled, signCheckUrl);
        // 10000 ms timeout and zero retries, so a failed call reaches the error listener once with
        // no further attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return request;
    }

    private static void logDebug(String msg) {
        SdkUtils.log(" {BWTRequest} " + msg);
    }

    private BwtRequest(String url,
                       Class<T> responseClass,
                       Map<String, String> headers,
                       String requestBody,
                       Response.Listener<T> responseListener,
                       Response.ErrorListener errorListener,
                       boolean signCheckEnabled,
                       String signCheckUrl) {

        super(url, requestBody, responseListener, errorListener);

        this.signCheckEnabled = signCheckEnabled;
        this.url = signCheckUrl;
        this.responseClass = responseClass;
        this.headers = headers;
    }

    @Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;
        try {
            // The charset is taken from the reply's Content-Type header by HttpHeaderParser, which
            // uses its own default when none is given.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            // Verification sees the raw bytes, the headers and signCheckUrl. The failure is thrown
            // here and caught just below, so it comes back as Response.error with code 0002.
            if (signCheckEnabled && !SignatureVerifier.verifySignature(response.headers, response.data, url)) {
                logDebug("\n<<<--------: check failed\n" + jsonString);
                throw new BwtVolleyError("0002", "验签失败 !");
            }
            logDebug("\n<<<--------: check success\n" + jsonString);
            // A body that is not valid JSON for responseClass raises JsonSyntaxException, which is
            // mapped below to code 9999.
            T entity = JsonSerializer.fromJsonClass(jsonString, responseClass);
            result = Response.success(entity, HttpHeaderParser.parseCacheHeaders(response));
        } catch (BwtVolleyError e) {
            logDebug("parseNetworkResponse1: " + e.getMessage());
            result = Response.error(e);
        } catch (UnsupportedEncodingException e) {
            logDebug("parseNetworkResponse2: " + e.getMessage());
            result = Response.error(new BwtVolleyError("9999", "本地数据解析失败", "LUnsupportedEncodingException"));
        } catch (JsonSyntaxException e) {
            logDebug("parseNetworkResponse3: " + e.getMessage());
            result = Response.error(new BwtVolleyError("9999", "本地数据解析失败", "JsonSyntaxException"));
        }
        return result;
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        // Null headers fall back to JsonRequest's defaults; a non-null map is sent as given.
        return headers == null ? super.getHeaders() :
                headers;
    }

}
