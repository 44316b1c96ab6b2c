/*
 * Sends a multipart/form-data body built in memory and parses the JSON reply into a class the
 * caller gives. getBody writes every text field, then every file part, then the closing delimiter,
 * all using one boundary. getBodyContentType and getHeaders advertise that same boundary. Reply
 * parsing follows BwtRequest without a signature check and turns charset and JSON failures into
 * BwtVolleyError code 9999.
 */
package com.torderix.core.net;

import com.torderix.common.util.JsonSerializer;
import com.torderix.sdk.core.util.SdkUtils;
import com.torderix.common.util.ValueChecks;
import com.google.gson.JsonSyntaxException;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * @file MultipartRequest.java custom Request to upload files
 */
public final class MultipartRequest<T> extends JsonRequest<T> {
    private final String twoHyphens = "--";
    private final String crlf = "\r\n";
    /**
     * Fixed per instance when the object is created, so the body and the Content-Type header
     * always carry the same boundary.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();
    private final Response.Listener<T> listener;

    private final Map<String, FilePart> fileParams;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final Class<T> responseClass;

    /**
     * Values are written in paramsEncoding. The header lines go through writeBytes, which keeps
     * just the low byte of each char, so keys need to be ASCII.
     */
    private void writeTextParams(DataOutputStream dos, Map<String, String> params,
                                 String paramsEncoding) throws IOException {
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                dos.writeBytes(twoHyphens + boundary + crlf);
                dos.writeBytes("Content-Disposition: form-data; name=\"" +
                        key + "\"" + crlf);
                dos.writeBytes(crlf);
                // Example: the field a=1 gives the boundary line, the header line naming a, a
                // blank line, then 1, each ending in CRLF.
                dos.write((value + crlf).getBytes(paramsEncoding));
            }
        } catch (UnsupportedEncodingException uee) {
            // Wrapped as an unchecked exception, so getBody's IOException handler does not catch
            // it and it reaches the caller.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    private void writeFileParams(DataOutputStream dos, Map<String, FilePart> params) throws IOException {
        for (Map.Entry<String, FilePart> entry : params.entrySet()) {
            FilePart file = entry.getValue();
            String key = entry.getKey();
            dos.writeBytes(twoHyphens + boundary + crlf);
            dos.writeBytes("Content-Disposition: form-data; name=\"" +
                    key + "\"; filename=\"" + file.fileName + "\"" + crlf);

            // A null or blank mimeType sends the part without its own Content-Type line.
            if (file.mimeType != null && !file.mimeType.trim().isEmpty()) {
                dos.writeBytes("Content-Type: " + file.mimeType + crlf);
            }
            dos.writeBytes(crlf);

            ByteArrayInputStream fileInputStream = new ByteArrayInputStream(file.content);

            // Copies in chunks of at most 1048576 bytes. Example: 2,500,000 bytes go out as
            // 1,048,576, then 1,048,576, then 402,848. Once nothing is left the length drops to 0,
            // read returns 0 and the loop ends. Empty content writes no data bytes.
            int bufferSize = Math.min(fileInputStream.available(), 1048576);
            byte[] buffer = new byte[bufferSize];

            int count = fileInputStream.read(buffer, 0, bufferSize);
            while (count > 0) {
                dos.write(buffer, 0, bufferSize);
                bufferSize = Math.min(fileInputStream.available(), 1048576);
                count = fileInputStream.read(buffer, 0, bufferSize);
            }
            // This CRLF ends the part's data before the next boundary line.
            dos.writeBytes(crlf);
        }
    }

    @Override
    public final byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        byte[] body = null;
        try {
            // Null or empty maps are skipped; if both are skipped, the body is just the closing
            // delimiter.
            if (params != null && params.size() > 0) {
                writeTextParams(dos, params, "UTF-8");
            }
            if (fileParams != null && fileParams.size() > 0) {
                writeFileParams(dos, fileParams);
            }
            // The closing delimiter is the boundary followed by two hyphens.
            dos.writeBytes(twoHyphens + boundary + twoHyphens + crlf);
            body = bos.toByteArray();
        } catch (IOException e) {
            // On IOException the stack trace is printed and the returned body is null.
            e.printStackTrace();
        }
        return body;
    }

    public static final class FilePart {
        String fileName;
        byte[] content;
        String mimeType;

        public FilePart() {
        }

        public FilePart(String name, byte[] data, String type) {
            fileName = name;
            content = data;
            mimeType = type;
        }
    }

    public MultipartRequest(String url, Class<T> responseClass, Map<String, String> headers,
                            Map<String, String> params, Map<String, FilePart> fileUploads,
                            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The body is passed as null because getBody builds it.
        super(url, null, listener, errorListener);
        this.listener = listener;
        this.fileParams = fileUploads;
        this.headers = headers;
        this.params = params;
        this.responseClass = responseClass;
    }

    @Override
    protected final Map<String, String> getParams() {
        return params;
    }

    @Override
    public final String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = this.headers == null
                ? new HashMap<String, String>(super.getHeaders()) : this.headers;
        // Content-Type is put into the caller's own headers map when one was given, and otherwise
        // into a copy of Volley's defaults.
        headers.put("Content-Type", getBodyContentType());
        return headers;
    }

    @Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;

        try {
            String jsonString =
                    new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            T entity = JsonSerializer.fromJsonClass(jsonString, responseClass);

            result = Response.success(entity, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            SdkUtils.log("parseNetworkResponse2: " + e.getMessage());
            result = Response.error(new BwtVolleyError("9999", "本地数据解析失败",
                    "LUnsupportedEncodingException"));
        } catch (JsonSyntaxException e) {
            SdkUtils.log("parseNetworkResponse3: " + e.getMessage());
            result = Response.error(new BwtVolleyError("9999", "本地数据解析失败",
                    "JsonSyntaxException"));
        }
        return result;
    }

    @Override
    protected final void deliverResponse(T response) {
        // The listener is null-checked, so a request built without one drops successful results.
        if (ValueChecks.isNotNull(listener)) {
            listener.onResponse(response);
        }
    }

}
