/*
 * Lists the request kinds; `POSTJSON` is kept apart from plain `POST`.
 */
package app.download.callback;

public enum HttpMethod {
    POST,
    GET,
    POSTJSON
}
