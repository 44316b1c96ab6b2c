// Stand-in for the IMS SDK's native TLS HTTP client: GET/POST over HTTPS that trusts only the certificate in the trust file (plain HTTP for http URLs).
package cn.com.brivotia.stub;

import cn.com.brivotia.mobile.android.net.InfosecHttpParam;
import cn.com.brivotia.mobile.android.net.InfosecHttpRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

@Implements(className = "cn.com.brivotia.mobile.android.net.InfosecHttpRequest")
public class ShadowInfosecHttpRequest {

    @RealObject
    private InfosecHttpRequest realObject;

    @Implementation
    protected byte[] performGetNative(InfosecHttpParam p) {
        return perform(p, "GET");
    }

    @Implementation
    protected byte[] performPostNative(InfosecHttpParam p) {
        return perform(p, "POST");
    }

    private byte[] perform(InfosecHttpParam p, String method) {
        realObject.errNo = 0;
        realObject.errMsg = null;
        realObject.header = null;
        realObject.responseCode = -1;
        URL url;
        try {
            url = new URL(p.getServerURL());
        } catch (IOException e) {
            return fail(3, "URL using bad/illegal format");
        }
        SSLContext tls = null;
        if ("https".equals(url.getProtocol())) {
            // The server must present a chain signed by the one certificate in the trust file.
            Certificate ca = readCertificate(p.getCaFile());
            if (ca == null) {
                return fail(77, "error setting certificate verify locations: " + p.getCaFile());
            }
            try {
                KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
                trust.load(null, null);
                trust.setCertificateEntry("ca", ca);
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init(trust);
                tls = SSLContext.getInstance("TLS");
                tls.init(null, factory.getTrustManagers(), null);
            } catch (GeneralSecurityException | IOException e) {
                return fail(77, "error setting certificate verify locations: " + e.getMessage());
            }
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            if (tls != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(tls.getSocketFactory());
            }
            connection.setRequestMethod(method);
            connection.setConnectTimeout(p.getConnectTimeout());
            connection.setReadTimeout(p.getRequestTimeout());
            if (p.getHeaders() != null) {
                for (Map.Entry<String, String> entry : p.getHeaders().entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    if (p.getPostField() != null) {
                        out.write(p.getPostField());
                    }
                }
            }
            realObject.responseCode = connection.getResponseCode();
            realObject.contentType = connection.getContentType();
            realObject.header = headerBlock(connection).getBytes(StandardCharsets.UTF_8);
            InputStream in = realObject.responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return in == null ? new byte[0] : readAll(in);
        } catch (javax.net.ssl.SSLException e) {
            return fail(60, "SSL peer certificate or SSH remote key was not OK: " + e.getMessage());
        } catch (IOException e) {
            return fail(7, "Couldn't connect to server: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private byte[] fail(int errNo, String errMsg) {
        realObject.errNo = errNo;
        realObject.errMsg = errMsg;
        return null;
    }

    /** Status line, then "Key: value" lines, CRLF-separated, as the connection splits them. */
    private static String headerBlock(HttpURLConnection connection) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; ; i++) {
            String value = connection.getHeaderField(i);
            if (value == null) {
                break;
            }
            String key = connection.getHeaderFieldKey(i);
            sb.append(key == null ? value : key + ": " + value).append("\r\n");
        }
        return sb.toString();
    }

    /** The X.509 certificate (PEM or DER) in the trust file, or null when there is none. */
    private static Certificate readCertificate(String caFile) {
        if (caFile == null || caFile.isEmpty() || !new File(caFile).isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(caFile)) {
            return CertificateFactory.getInstance("X.509").generateCertificate(in);
        } catch (IOException | GeneralSecurityException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
