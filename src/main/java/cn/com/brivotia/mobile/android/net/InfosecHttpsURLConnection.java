/*
 * An HttpURLConnection whose request is carried out by InfosecHttpRequest instead of a Java
 * socket. Setters and request properties write into one shared InfosecHttpParam. getInputStream
 * copies any bytes written to getOutputStream into the post body, then runs a GET or POST and
 * keeps the body and raw header text that the header getters parse later. Request properties and
 * certificates must be set before getInputStream, because it marks the connection connected and
 * those setters then throw.
 */
package cn.com.brivotia.mobile.android.net;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketPermission;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class InfosecHttpsURLConnection extends HttpURLConnection {

    public InfosecHttpParam httpParam;
    public InfosecHttpRequest httpRequest;
    /**
     * Rebuilt over responseBody by each getInputStream call.
     */
    public ByteArrayInputStream inputStream;
    /**
     * Each getOutputStream call starts a new buffer, so only the bytes written to the last one
     * become the post body.
     */
    public ByteArrayOutputStream outputStream;
    /**
     * Once it is non-empty, getInputStream serves it again without sending another request.
     */
    public byte[] responseBody;
    /**
     * Raw header text with CRLF line breaks, taken from InfosecHttpRequest.getHeader after the
     * request.
     */
    public String responseHeader;

    /**
     * setRequestMethod checks names against this set with exact case, so "get" in lower case is
     * rejected.
     */
    public static final Set<String> METHODS = new LinkedHashSet<String>(
        Arrays.asList("GET", "POST"));
    public static final Pattern CRLF = Pattern.compile("\r\n");
    public static final Pattern SEMICOLON = Pattern.compile(";");
    public static final Pattern COLON_SPACE = Pattern.compile(": ");

    /**
     * The whole URL text becomes serverURL. Both timeouts start at 30000 milliseconds.
     */
    public InfosecHttpsURLConnection(URL url) {
        super(url);
        httpRequest = new InfosecHttpRequest();
        httpParam = new InfosecHttpParam();
        httpParam.setConnectTimeout(30000);
        httpParam.setRequestTimeout(30000);
        httpParam.setServerURL(url.toString());
    }

    /**
     * Called only when the URL names no port. "http" gives 80; any other protocol gives 443, and
     * that includes "HTTP" in capitals because the comparison is case-sensitive.
     */
    private int getDefaultPort(String protocol) {
        if (TextUtils.equals("http", protocol)) {
            return 80;
        } else {
            return 443;
        }
    }

    @Override
    public void addRequestProperty(String field, String newValue) {
        // Headers hold one value per name, so a second value for the same field replaces the first
        // instead of adding to it.
        setRequestProperty(field, newValue);
    }

    @Override
    public void connect() {
        // Opens nothing. It only sets the flag that blocks the request-property, certificate and
        // trust-cert setters.
        if (connected) {
            return;
        } else {
            connected = true;
        }
    }

    @Override
    public void disconnect() {
        // Only clears the flag; nothing is released here.
        connected = false;
    }

    @Override
    public int getConnectTimeout() {
        return httpParam.getConnectTimeout();
    }

    @Override
    public InputStream getErrorStream() {
        // Formats the last errNo and errMsg even when no error happened. Before any request, errNo
        // 0 and errMsg null give "0:null".
        String errMsg = httpRequest.getErrNo() + ":" + httpRequest.getErrMsg();
        return new ByteArrayInputStream(errMsg.getBytes());
    }

    @Override
    public String getHeaderField(int pos) {

        if (TextUtils.isEmpty(responseHeader)) {
            return null;
        }
        // pos indexes the raw CRLF-split lines, so 0 is the status line, which comes back whole.
        // A pos past the last line returns null.
        String[] lines = TextUtils.split(responseHeader, CRLF);
        if (pos < 0 || pos >= lines.length) {
            return null;
        }
        String line = lines[pos];
        int colon = line.indexOf(':');
        // For the line "Content-Type: text/html" this returns "text/html". A line with no ':'
        // comes back whole.
        return line.startsWith("HTTP/") || colon < 0 ? line : line.substring(colon + 1).trim();
    }

    @Override
    public java.lang.String getHeaderField(java.lang.String key) {
        // Lookup ignores case.
        Map<String, List<String>> headerFields = getHeaderFields();
        if (headerFields != null && headerFields.size() > 0) {
            List<String> list = null;
            for (Map.Entry<String, List<String>> e : headerFields.entrySet()) {
                if (e.getKey().equalsIgnoreCase(key)) {
                    list = e.getValue();
                    break;
                }
            }
            // The separately stored values are joined back with ';'. Two Set-Cookie lines "a=1"
            // and "b=2" come back as "a=1;b=2". If two keys differ only in case, the first one in
            // header order wins.
            if (list != null && list.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (String k : list) {
                    sb.append(k.concat(";"));
                }
                String result = sb.toString();
                // Strips the single ';' appended after the last value.
                if (result.endsWith(";")) {
                    result = result.substring(0, result.length() - 1);
                }
                return result;
            }
        }
        return null;
    }

    @Override
    public String getHeaderFieldKey(int pos) {
        if (TextUtils.isEmpty(responseHeader)) {
            return null;
        }
        // The key is the text before the first ':'. For the status line the whole line comes
        // back, such as "HTTP/1.1 200 OK". A pos past the last line returns null.
        String[] lines = TextUtils.split(responseHeader, CRLF);
        if (pos < 0 || pos >= lines.length) {
            return null;
        }
        String line = lines[pos];
        int colon = line.indexOf(':');
        return line.startsWith("HTTP/") || colon < 0 ? line : line.substring(0, colon);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {

        // Returns null rather than an empty map when no header text has arrived, for example
        // before getInputStream.
        if (TextUtils.isEmpty(responseHeader)) {
            return null;
        }

        String[] headers = TextUtils.split(responseHeader, CRLF);

        Map<String, List<String>> result = null;

        if (headers != null && headers.length > 0) {
            result = new LinkedHashMap<String, List<String>>();
            for (String header : headers) {
                if (!TextUtils.isEmpty(header)) {
                    // The status line is skipped. Every other non-empty line must contain ':', or
                    // the substring call throws.
                    if (!header.startsWith("HTTP/")) {
                        int colon = header.indexOf(':');
                        String name = header.substring(0, colon);
                        // Values are split on ';', so "text/html; charset=utf-8" is stored as two
                        // entries. Lines with a repeated header name add to the same list.
                        String[] values = TextUtils.split(header.substring(colon + 1).trim(), SEMICOLON);
                        List<String> valueList = result.get(name);
                        if (valueList == null) {
                            valueList = new ArrayList<String>(values.length);
                            result.put(name, valueList);
                        }
                        valueList.addAll(Arrays.asList(values));
                    }
                }
            }
        }

        return result;
    }

    @Override
    public InputStream getInputStream() throws ProtocolException {

        // A cached body short-circuits the call: a second call returns a new stream over the same
        // bytes, sends no request and skips the doInput check.
        if (responseBody != null && responseBody.length > 0) {
            inputStream = new ByteArrayInputStream(responseBody);
            return inputStream;
        }
        if (!doInput) {
            throw new ProtocolException("This protocol does not support input");
        }
        // If nothing was written, postField keeps whatever value it had before.
        boolean hasOutput = outputStream != null && outputStream.size() > 0;
        if (hasOutput) {
            httpParam.setPostField(outputStream.toByteArray());
        }

        responseBody = null;

        // method is inherited and defaults to GET. setRequestMethod admits only these two names.
        if ("GET".equalsIgnoreCase(method)) {
            responseBody = httpRequest.get(httpParam);
        } else if ("POST".equalsIgnoreCase(method)) {
            responseBody = httpRequest.post(httpParam);
        }

        responseHeader = httpRequest.getHeader();

        // Copied into the inherited responseCode field; InfosecHttpRequest starts it at -1.
        responseCode = httpRequest.responseCode;

        // disconnect followed by connect leaves connected true on both paths, so the request
        // setters throw from here on.
        if (TextUtils.isEmpty(responseHeader) && (responseBody == null || responseBody.length <= 0)) {
            disconnect();
        }
        connect();
        if (responseBody != null && responseBody.length > 0) {
            inputStream = new ByteArrayInputStream(responseBody);
        } else {
            // An empty response still yields a stream rather than null; it returns -1 on the first
            // read.
            inputStream = new ByteArrayInputStream(new byte[0]);
        }

        return inputStream;
    }

    @Override
    public OutputStream getOutputStream() {
        outputStream = new ByteArrayOutputStream();
        return outputStream;
    }

    @Override
    public java.security.Permission getPermission() throws IOException {
        // The result of the super call is discarded. The permission covers host:port, so a URL
        // with no port and protocol https gives host:443.
        super.getPermission();
        URL url = getURL();
        String host = url.getHost();
        int port = url.getPort() != -1 ? url.getPort() : getDefaultPort(url.getProtocol());
        return new SocketPermission(host + ":" + port, "connect, resolve");
    }

    @Override
    public int getReadTimeout() {
        // The read timeout and requestTimeout are the same setting.
        return httpParam.getRequestTimeout();
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        // Throws once connected, so request headers cannot be read after getInputStream.
        if (connected) {
            throw new IllegalStateException("Cannot access request header fields after connection is set");
        }

        Map<String, String> headers = httpParam.getHeaders();
        if (headers != null && headers.size() > 0) {
            // Wraps each single value in a one-element list. Header order is not kept because the
            // result is a HashMap.
            Map<String, List<String>> result = new HashMap<String, List<String>>(headers.size());
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                List<String> vs = new ArrayList<String>();
                vs.add(entry.getValue());
                result.put(entry.getKey(), vs);
            }
            return result;
        } else {
            return null;
        }
    }

    @Override
    public java.lang.String getRequestProperty(java.lang.String field) {
        if (connected) {
            throw new IllegalStateException("Cannot access request header fields after connection is set");
        }
        Map<String, String> headers = httpParam.getHeaders();
        return headers != null ? headers.get(field) : null;
    }

    public String getTrustCert() {
        // Returns the caFile value given to setTrustCert.
        return httpParam.getCaFile();
    }

    @Override
    public boolean usingProxy() {
        return false;
    }

    public void setClientCert(String signCert, String signKey,
                              String encCert, String encKey, String sslPASS) {
        if (connected) {
            throw new IllegalStateException("Cannot set trustCert after connection is made");
        }
        // Only signCert and signKey are required. encCert, encKey and sslPASS may be empty or
        // null.
        if (TextUtils.isEmpty(signCert) ||
            TextUtils.isEmpty(signKey)) {
            throw new IllegalArgumentException("signCert is empty");
        }
        httpParam.setSignCert(signCert);
        httpParam.setSignKey(signKey);
        httpParam.setEncCert(encCert);
        httpParam.setEncKey(encKey);
        httpParam.setSslPasswd(sslPASS);
    }

    public void setClientCert(String alias, String certPIN) {
        if (connected) {
            throw new IllegalStateException("Cannot set trustCert after connection is made");
        }
        // Both the alias and the PIN are required. They go into different param fields than the
        // five-argument overload uses, so both kinds can be set.
        if (TextUtils.isEmpty(alias) ||
            TextUtils.isEmpty(certPIN)) {
            throw new IllegalArgumentException("certAlias or certPIN is empty");
        }
        httpParam.setCertAlias(alias);
        httpParam.setCertPIN(certPIN);
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        httpParam.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setIfModifiedSince(long newValue) {
        // super stores the value in ifModifiedSince, which is read back on the next line.
        super.setIfModifiedSince(newValue);
        // A non-zero time replaces any earlier If-Modified-Since header with a GMT-formatted date.
        // Zero removes the header.
        if (ifModifiedSince != 0) {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.CHINA);
            format.setLenient(false);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            httpParam.addHeader("If-Modified-Since", format.format(new Date(ifModifiedSince)));
        } else {
            Map<String, String> headers = httpParam.getHeaders();
            if (headers != null) {
                headers.remove("If-Modified-Since");
            }
        }
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        httpParam.setRequestTimeout(timeoutMillis);
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        if (METHODS.contains(method)) {
            this.method = method;
        } else {
            throw new ProtocolException("Expected one of " + METHODS + " but was " + method);
        }
    }

    @Override
    public void setRequestProperty(java.lang.String field, java.lang.String newValue) {
        // Throws once connected. Otherwise it stores the header and replaces any value under the
        // same exact-case name.
        if (connected) {
            throw new IllegalStateException("Cannot add request property after connection is made");
        }
        httpParam.addHeader(field, newValue);
    }

    public void setTrustCert(java.lang.String trustCert) {
        if (connected) {
            throw new IllegalStateException("Cannot set trustCert after connection is made");
        }
        // Stored unchecked as caFile, null included.
        httpParam.setCaFile(trustCert);
    }

}
