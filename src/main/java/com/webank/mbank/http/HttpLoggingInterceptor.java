/*
 * Logs each request and its response through a pluggable Logger, with the detail set by level.
 * NONE passes the request through, BASIC prints the request and status lines, HEADERS adds
 * headers, and BODY adds bodies. Bodies are printed only when their first bytes look like text.
 * With logBodies set, media types are classified further: binary types are skipped, JSON is
 * pretty-printed via JsonFormatter, and multipart parts are printed one by one. level, logger,
 * logBodies and usePrefix are package fields that HttpConfig sets and CookieLogInterceptor also
 * reads.
 */
package com.webank.mbank.http;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * 本地日志拦截器
 */
public final class HttpLoggingInterceptor implements Interceptor {
    private static final Charset utf8 = Charset.forName("UTF-8");

    public interface Logger {
        void log(String message);
    }

    /**
     * Turns a request URL and tag into the text put before each log line; RequestTagger implements
     * it in this package.
     */
    public interface PrefixProvider {
        String buildPrefix(HttpUrl request, Object tag);
    }

    /**
     * Plain int constants starting at 1; 0 is not a level, and HttpConfig.setLogging treats it as
     * leave unchanged.
     */
    public static final class LogLevel {
        public static final int NONE = 1;
        public static final int BASIC = 2;
        public static final int HEADERS = 3;
        public static final int BODY = 4;
        private static final int[] LEVELS = {NONE, BASIC, HEADERS, BODY};

        protected LogLevel() {
        }
    }

    public static final Logger defaultLogger = new DefaultLogger();
    Logger logger;
    boolean logBodies = false;
    boolean usePrefix = false;
    /**
     * Header names whose values print as a block placeholder, matched exactly with case; starts
     * empty.
     */
    private volatile Set<String> redactedHeaders = Collections.emptySet();
    volatile int level = LogLevel.NONE;

    public HttpLoggingInterceptor() {
        this(defaultLogger);
    }

    private HttpLoggingInterceptor(Logger logger) {
        setLogger(logger);
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // The volatile level is read once, so a concurrent change cannot mix detail levels within
        // one exchange.
        int level = this.level;
        Request request = chain.request();
        if (level == LogLevel.NONE) {
            return chain.proceed(request);
        }
        // BODY implies HEADERS, and BASIC sets neither flag.
        boolean logBody = level == LogLevel.BODY;
        boolean logHeaders = logBody || level == LogLevel.HEADERS;
        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;
        Connection connection = chain.connection();
        // Installed as an application interceptor, the connection is normally null there, so no
        // protocol appears on the line.
        String requestLine = "--> " + request.method() + ' ' + request.url() + (connection != null ? " " + connection.protocol() : "");
        if (!logHeaders && hasRequestBody) {
            requestLine = requestLine + " (" + requestBody.contentLength() + "-byte body)";
        }
        LogTag loggingTag = request.tag(LogTag.class);

        String prefix = (usePrefix && loggingTag != null) ? loggingTag.prefix : "";
        logger.log(prefix + requestLine);
        if (logHeaders) {
            if (hasRequestBody) {
                // Content-Type and Content-Length come from the RequestBody because OkHttp adds
                // them to the request headers only later in the chain; logHeaders skips them to
                // avoid printing them twice.
                if (requestBody.contentType() != null) {
                    logger.log(prefix + "Content-Type: " + requestBody.contentType());
                }
                if (requestBody.contentLength() != -1) {
                    logger.log(prefix + "Content-Length: " + requestBody.contentLength());
                }
            }
            logHeaders(prefix, request.headers());
            if (logBody && hasRequestBody) {
                // Bodies with a Content-Encoding other than identity or gzip are not printed.
                if (hasEncodedBody(request.headers())) {
                    logger.log(prefix + "--> END " + request.method() + " (encoded body omitted)");
                } else {
                    Buffer okioBuffer = new Buffer();
                    // Copies the body into a buffer for inspection; chain.proceed writes it again
                    // when the request is sent.
                    requestBody.writeTo(okioBuffer);
                    Charset charset = utf8;
                    MediaType contentType = requestBody.contentType();
                    if (contentType != null) {
                        // Uses the charset parameter of the content type, defaulting to UTF-8, so
                        // "text/plain; charset=GBK" is decoded as GBK.
                        charset = contentType.charset(utf8);
                    }
                    logger.log(prefix);
                    // A body whose first bytes contain control characters is reported by size
                    // only.
                    if (isPlaintext(okioBuffer)) {
                        // Without logBodies the text is printed as is, whatever its media type.
                        if (logBodies) {
                            if (isBinaryBody(contentType)) {
                                logger.log(prefix + "--> END " + request.method() + " (binary " + requestBody.contentLength() + "-byte body omitted)");
                            } else if (isJsonBody(contentType)) {
                                String bodyText = okioBuffer.readString(charset);
                                try {
                                    String bodyJson = JsonFormatter.formatJson(bodyText);
                                    logger.log(prefix + "\n" + bodyJson);
                                    logger.log(prefix + "--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
                                } catch (JSONException ignored) {
                                    logger.log(prefix + bodyText);
                                    logger.log(prefix + "--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
                                }
                            } else if (requestBody instanceof MultipartBody) {
                                MultipartBody multipartBody = (MultipartBody) requestBody;
                                for (MultipartBody.Part part : multipartBody.parts()) {
                                    logger.log(prefix + multipartBody.boundary());
                                    RequestBody body = part.body();
                                    String headers = part.headers() != null ? part.headers().toString() : "";
                                    logger.log(prefix + headers);
                                    MediaType partType = body.contentType();
                                    if (isBinaryBody(partType)) {
                                        logger.log(prefix + "(binary " + body.contentLength() + "-byte body omitted)");
                                    } else if (isJsonBody(partType)) {
                                        okioBuffer = new Buffer();
                                        body.writeTo(okioBuffer);
                                        String bodyJson = okioBuffer.readString(charset);
                                        try {
                                            bodyJson = JsonFormatter.formatJson(bodyJson);
                                            logger.log(prefix + "\n" + bodyJson);
                                        } catch (JSONException ignored) {
                                            logger.log(prefix + bodyJson);
                                        }
                                    } else {
                                        okioBuffer = new Buffer();
                                        body.writeTo(okioBuffer);
                                        logger.log(prefix + okioBuffer.readString(charset));
                                    }
                                }
                                logger.log(prefix + "--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
                            } else {
                                logger.log(prefix + okioBuffer.readString(charset));
                                logger.log(prefix + "--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
                            }
                        } else {
                            logger.log(prefix + okioBuffer.readString(charset));
                            logger.log(prefix + "--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
                        }
                    } else {
                        logger.log(prefix + "--> END " + request.method() + " (binary " + requestBody.contentLength() + "-byte body omitted)");
                    }
                }
            } else {
                logger.log(prefix + "--> END " + request.method());
            }
        }
        long startNs = System.nanoTime();
        Response response;
        try {
            // Timing covers the rest of the chain, including network and server time; a failure is
            // logged with the prefix and rethrown unchanged.
            response = chain.proceed(request);
        } catch (Exception e) {
            logger.log(prefix + "<-- HTTP FAILED: " + e);
            throw e;
        }
        long millis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        // A contentLength of -1 is printed as "unknown-length".
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        Logger logger = this.logger;
        StringBuilder append = new StringBuilder().append(prefix).append("<-- ").append(response.code()).append(response.message().isEmpty() ? "" : " " + response.message()).append(' ').append(response.request().url()).append(" (").append(millis).append("ms");
        String bodySizeSuffix = logHeaders ? "" : ", " + bodySize + " body";
        logger.log(append.append(bodySizeSuffix).append(')').toString());
        if (logHeaders) {
            Headers responseHeaders = response.headers();
            int length = responseHeaders.size();
            // Unlike the request side, response Content-Type and Content-Length are printed here,
            // since no filter is applied.
            for (int index = 0; index < length; index++) {
                logHeader(prefix, responseHeaders, index);
            }
            // The body is printed only at BODY level and when the response has a body. Otherwise just
            // the END line is printed.
            if (!logBody || !HttpHeaders.hasBody(response)) {
                logger.log(prefix + "<-- END HTTP");
            } else if (hasEncodedBody(response.headers())) {
                logger.log(prefix + "<-- END HTTP (encoded body omitted)");
            } else {
                BufferedSource source = responseBody.source();
                // Loads the whole body into the source's own buffer without consuming it. Every
                // read below goes through clone() or a decompressed copy, so the caller still
                // reads the full body.
                source.request(Long.MAX_VALUE);
                Buffer responseBuffer = source.buffer();
                Long gzippedLength = null;
                // For gzip, the compressed size is kept for the END line and a decompressed copy
                // is inspected; the buffer the caller reads stays compressed.
                if ("gzip".equalsIgnoreCase(responseHeaders.get("Content-Encoding"))) {
                    gzippedLength = responseBuffer.size();
                    try (GzipSource gzipSource = new GzipSource(responseBuffer.clone())) {
                        responseBuffer = new Buffer();
                        responseBuffer.writeAll(gzipSource);
                    }
                }
                Charset charset = utf8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(utf8);
                }
                if (!isPlaintext(responseBuffer)) {
                    logger.log(prefix);
                    logger.log(prefix + "<-- END HTTP (binary " + responseBuffer.size() + "-byte body omitted)");
                } else {
                    // A declared length of 0 skips the body text but still prints the END line.
                    if (contentLength != 0) {
                        if (logBodies) {
                            if (isBinaryBody(contentType)) {
                                logger.log(prefix);
                                logger.log(prefix + "<-- END HTTP (binary " + responseBuffer.size() + "-byte body omitted)");
                            } else if (isJsonBody(contentType)) {
                                String json = responseBuffer.clone().readString(charset);
                                try {
                                    String formatted = JsonFormatter.formatJson(json);
                                    logger.log(prefix + "\n" + formatted);
                                } catch (JSONException ignored) {
                                    logger.log(prefix + json);
                                }
                            } else {
                                logger.log(prefix);
                                logger.log(prefix + responseBuffer.clone().readString(charset));
                            }
                        } else {
                            logger.log(prefix);
                            logger.log(prefix + responseBuffer.clone().readString(charset));
                        }
                    }
                    // Prints, for example, "<-- END HTTP (512-byte, 140-gzipped-byte body)", where
                    // 512 is the decompressed size.
                    if (gzippedLength != null) {
                        logger.log(prefix + "<-- END HTTP (" + responseBuffer.size() + "-byte, " + gzippedLength + "-gzipped-byte body)");
                    } else {
                        logger.log(prefix + "<-- END HTTP (" + responseBuffer.size() + "-byte body)");
                    }
                }
            }
        }
        return response;
    }

    /**
     * Prints request headers except Content-Type and Content-Length, matched in any case, because
     * intercept prints those from the body.
     */
    private void logHeaders(String prefix, Headers headers) {
        int i = 0;
        int length = headers.size();
        while (i < length) {
            String name = headers.name(i);
            if (!("Content-Type".equalsIgnoreCase(name) || "Content-Length".equalsIgnoreCase(name))) {
                logHeader(prefix, headers, i);
            }
            i++;
        }
    }

    /**
     * True only when the subtype is exactly "json". The comparison is case-sensitive.
     */
    private static boolean isJsonBody(MediaType contentType) {
        // True only when the subtype is exactly "json", compared case-sensitively.
        return contentType != null && "json".equals(contentType.subtype());
    }

    /**
     * True for a type of video, image or audio, or when the whole type equals multipart/form-data.
     */
    private static boolean isBinaryBody(MediaType mediaType) {
        return mediaType != null && ("video".equals(mediaType.type()) ||
                "image".equals(mediaType.type()) ||
                "audio".equals(mediaType.type()) ||
                MultipartBody.FORM.equals(mediaType));
    }

    /**
     * Samples at most the first 64 bytes and decodes up to 16 code points. The result is false if
     * any of them is an ISO control character that is not whitespace, so a NUL byte fails while
     * tabs and newlines pass. The caller's buffer is only copied, never consumed.
     */
    private static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer buffer2 = new Buffer();
            long size = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(buffer2, 0, size);
            for (int i = 0; i < 16; i++) {
                if (buffer2.exhausted()) {
                    break;
                }
                // decode one UTF-8 code point; malformed sequences become U+FFFD
                if (buffer2.size() == 0) {
                    throw new EOFException();
                }
                byte leadByte = buffer2.getByte(0);
                int codePoint;
                decode:
                {
                    int byteCount;
                    int minCodePoint;
                    if ((leadByte & 0x80) == 0) {
                        byteCount = 1;
                        codePoint = leadByte & 0x7f;
                        minCodePoint = 0;
                    } else if ((leadByte & 0xe0) == 0xc0) {
                        byteCount = 2;
                        codePoint = leadByte & 0x1f;
                        minCodePoint = 0x80;
                    } else if ((leadByte & 0xf0) == 0xe0) {
                        byteCount = 3;
                        codePoint = leadByte & 0x0f;
                        minCodePoint = 0x800;
                    } else if ((leadByte & 0xf8) == 0xf0) {
                        byteCount = 4;
                        codePoint = leadByte & 0x07;
                        minCodePoint = 0x10000;
                    } else {
                        buffer2.skip(1);
                        codePoint = 0xfffd;
                        break decode;
                    }
                    // A sequence running past the sampled bytes throws EOFException, which the
                    // catch turns into false.
                    if (buffer2.size() < byteCount) {
                        throw new EOFException("size < " + byteCount + ": " + buffer2.size() + " (to read code point prefixed 0x"
                                + Integer.toHexString(leadByte) + ")");
                    }
                    for (int index = 1; index < byteCount; index++) {
                        byte continuation = buffer2.getByte(index);
                        // On a byte that is not a continuation byte, only the bytes before it are
                        // skipped and the character becomes U+FFFD, so the next pass starts at
                        // that byte.
                        if ((continuation & 0xc0) != 0x80) {
                            buffer2.skip(index);
                            codePoint = 0xfffd;
                            break decode;
                        }
                        codePoint = codePoint << 6 | continuation & 0x3f;
                    }
                    buffer2.skip(byteCount);
                    // Overlong forms, surrogates and values above U+10FFFF also become U+FFFD; for
                    // example, C0 80 decodes to 0, which is below the minimum of 0x80.
                    if (codePoint > 0x10ffff || (codePoint >= 0xd800 && codePoint <= 0xdfff) || codePoint < minCodePoint) {
                        codePoint = 0xfffd;
                    }
                }
                // U+FFFD is neither a control nor a whitespace character, so malformed bytes alone
                // do not fail the check.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    private void logHeader(String prefix, Headers headers, int index) {
        // Redaction matches the header name exactly, case included.
        logger.log(prefix + headers.name(index) + ": " + (redactedHeaders.contains(headers.name(index)) ? "██" : headers.value(index)));
    }

    private static boolean hasEncodedBody(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // True only for a Content-Encoding other than identity or gzip, compared
        // case-insensitively, such as br or deflate; a missing header counts as not encoded.
        return (contentEncoding == null || contentEncoding.equalsIgnoreCase("identity") || contentEncoding.equalsIgnoreCase("gzip")) ? false : true;
    }

    public final void setLogger(Logger logger) {
        // Null is ignored and the current logger is kept; the constructor starts it as
        // defaultLogger.
        if (logger != null) {
            this.logger = logger;
        }
    }
}
