// Stand-in for the IMS certificate server (MAuthServer): issues SM2 certificates from PKCS#10 requests, keeps them per user, and checks the signatures sent back against them.
package cn.com.brivotia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ImsServer {

    private static final long YEAR_MS = 365L * 24 * 3600 * 1000;

    private final HttpServer server;
    private final AsymmetricCipherKeyPair caKey = ImsCrypto.newKeyPair();
    private final X500Name caName = new X500Name("CN=IMS stand-in CA");
    private final Map<String, Certificate> issued = new ConcurrentHashMap<>();
    private BigInteger serial = BigInteger.ONE;

    private ImsServer(HttpServer server) {
        this.server = server;
    }

    public static ImsServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ImsServer ims = on(http);
        http.start();
        return ims;
    }

    /** Serves /MAuthServer/ on a server that another stand-in runs (the app's backend, its default address). */
    public static ImsServer on(HttpServer http) {
        ImsServer ims = new ImsServer(http);
        http.createContext("/MAuthServer/", ims::handle);
        return ims;
    }

    /** The content of an attached PKCS#7 signature that holds with the certificate kept for user; null otherwise. */
    public byte[] signedContent(String user, byte[] der) {
        Certificate signer = ImsCrypto.cmsVerify(der, null);
        if (signer == null || !signer.equals(issued.get(user))) {
            return null;
        }
        return ASN1OctetString.getInstance(SignedData.getInstance(ContentInfo.getInstance(der).getContent())
                .getContentInfo().getContent()).getOctets();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The certificate issued to user, or null. */
    public Certificate certificateOf(String user) {
        return issued.get(user);
    }

    public ECPublicKeyParameters caPublicKey() {
        return (ECPublicKeyParameters) caKey.getPublic();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/MAuthServer".length());
        Map<String, String> form = form(exchange);
        Map<String, Object> answer;
        try {
            switch (path) {
                case "/cert/requestMCert":
                    answer = issue(form, false);
                    break;
                case "/cert/updateMCert":
                    answer = issue(form, true);
                    break;
                case "/cert/getCertState.action":
                    answer = code("000000");
                    answer.put("certstate", issued.containsKey(String.valueOf(form.get("username"))) ? 3 : 1);
                    break;
                case "/sign/attachedVerify.action":
                    answer = verifyCms(form.get("signedtext"), null);
                    break;
                case "/sign/detachedVerify.action":
                    answer = verifyCms(form.get("signedtext"), form.get("plaintext"));
                    break;
                case "/sign/rawVerify.action":
                    answer = verifyRaw(form.get("cert"), form.get("plaintext"), form.get("signedtext"));
                    break;
                case "/qrcode/loginByQRCode.action":
                    answer = qrLogin(form);
                    break;
                default:
                    answer = code("IE9404");
            }
        } catch (RuntimeException e) {
            answer = code("IE9500");
        }
        byte[] body = json(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A request must carry a P10 signed by its own key for CN=username. An update needs a
     * certificate issued before; a first request needs none.
     */
    private synchronized Map<String, Object> issue(Map<String, String> form, boolean update) {
        String user = form.get("username");
        String p10 = form.get("p10");
        if (user == null || p10 == null) {
            return code("IE2000");
        }
        if (update && !issued.containsKey(user)) {
            return code("IE2004");
        }
        CertificationRequest request = ImsCrypto.checkedRequest(Base64.getMimeDecoder().decode(p10));
        if (request == null) {
            return code("IE2001");
        }
        X500Name subject = X500Name.getInstance(request.getCertificationRequestInfo().getSubject());
        if (!subject.equals(new X500Name("CN=" + user))) {
            return code("IE2002");
        }
        try {
            Date now = new Date();
            serial = serial.add(BigInteger.ONE);
            Certificate cert = ImsCrypto.issue(caName, (ECPrivateKeyParameters) caKey.getPrivate(), subject,
                    request.getCertificationRequestInfo().getSubjectPublicKeyInfo(), serial, now, new Date(now.getTime() + YEAR_MS));
            issued.put(user, cert);
            Map<String, Object> answer = code("000000");
            answer.put("p7b", Base64.getEncoder().encodeToString(ImsCrypto.certificateBundle(cert)));
            return answer;
        } catch (IOException e) {
            return code("IE9500");
        }
    }

    /** A PKCS#7 signature holds only with a certificate this server issued and still keeps. */
    private Map<String, Object> verifyCms(String signed, String plain) {
        if (signed == null) {
            return code("IE2000");
        }
        Certificate cert = ImsCrypto.cmsVerify(Base64.getMimeDecoder().decode(signed), plain == null ? null : plain.getBytes(StandardCharsets.UTF_8));
        return code(cert != null && kept(cert) ? "000000" : "IE2005");
    }

    private Map<String, Object> verifyRaw(String certText, String plain, String signed) {
        if (certText == null || plain == null || signed == null) {
            return code("IE2000");
        }
        Certificate cert = Certificate.getInstance(Base64.getMimeDecoder().decode(certText));
        boolean ok = kept(cert) && ImsCrypto.verify(ImsCrypto.fromSpki(cert.getSubjectPublicKeyInfo()),
                plain.getBytes(StandardCharsets.UTF_8), Base64.getMimeDecoder().decode(signed));
        return code(ok ? "000000" : "IE2005");
    }

    /** The random of the login code must be signed by the key of the user's kept certificate. */
    private Map<String, Object> qrLogin(Map<String, String> form) {
        Certificate cert = form.get("username") == null ? null : issued.get(form.get("username"));
        if (cert == null || form.get("random") == null || form.get("signeddata") == null) {
            return code("IE2004");
        }
        boolean ok = ImsCrypto.verify(ImsCrypto.fromSpki(cert.getSubjectPublicKeyInfo()),
                form.get("random").getBytes(StandardCharsets.UTF_8), Base64.getMimeDecoder().decode(form.get("signeddata")));
        return code(ok ? "000000" : "IE2005");
    }

    private boolean kept(Certificate cert) {
        if (!ImsCrypto.checkIssuedBy(cert, caPublicKey())) {
            return false;
        }
        for (Certificate held : issued.values()) {
            if (Arrays.equals(held.getSerialNumber().getValue().toByteArray(), cert.getSerialNumber().getValue().toByteArray())) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> code(String resultCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("resultcode", resultCode);
        return map;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
        }
        Map<String, String> params = new HashMap<>();
        String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String json(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append('"').append(entry.getKey()).append("\":");
            Object value = entry.getValue();
            if (value instanceof Number) {
                sb.append(value);
            } else {
                sb.append('"').append(String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
        }
        return sb.append('}').toString();
    }
}
