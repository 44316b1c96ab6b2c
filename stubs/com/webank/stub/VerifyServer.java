// Stand-in for the WeBank face-verification server: hands out faceIds with the login sign, checks the SDK login's sign, and judges the uploaded reflection frames and best photo, answering pass or fail from what the request holds.
package com.webank.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class VerifyServer {

    /** One faceId request: who is verified, with which nonce, and the sign the SDK must log in with. */
    public static final class Order {
        public final String faceId;
        public final String orderNo;
        public final String appId;
        public final String userId;
        public final String nonce;
        public final String sign;
        String csrfToken;
        /** "pass" or "fail" once the face was judged */
        public volatile String verdict;

        Order(String faceId, String orderNo, String appId, String userId, String nonce, String sign) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.appId = appId;
            this.userId = userId;
            this.nonce = nonce;
            this.sign = sign;
        }
    }

    /** The API version the SDK logs in with; part of the sign. */
    public static final String VERSION = "1.0.0";
    private final HttpServer server;
    private final String ticket = UUID.randomUUID().toString();
    private final Map<String, Order> ordersByNonce = new ConcurrentHashMap<>();
    private final Map<String, Order> sessions = new ConcurrentHashMap<>();

    private VerifyServer(HttpServer server) {
        this.server = server;
    }

    public static VerifyServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        VerifyServer verify = new VerifyServer(http);
        http.createContext("/", verify::handle);
        http.start();
        return verify;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The order a faceId was issued for, or null. */
    public Order order(String orderNo) {
        for (Order order : ordersByNonce.values()) {
            if (order.orderNo.equals(orderNo)) {
                return order;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        JsonObject answer;
        try {
            if (path.endsWith("/api/server/getfaceid")) {
                answer = faceId(new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
            } else if (path.endsWith("/api/idap/v2/ssoLogin")) {
                answer = login(query);
            } else if (path.endsWith("/api/idap/v2/faceCompare")) {
                answer = compare(query, multipart(exchange.getRequestHeaders().getFirst("Content-Type"), body));
            } else if (path.endsWith("/api/idap/v2/authUpload")) {
                answer = sessions.containsKey(String.valueOf(query.get("csrfToken"))) ? answer("0", "success") : answer("400102", "登录态失效");
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (RuntimeException e) {
            answer = answer("400100", "请求格式错误:" + e.getMessage());
        }
        byte[] out = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject faceId(JsonObject request) {
        String appId = text(request, "appId"), orderNo = text(request, "orderNo"), userId = text(request, "userId"),
                nonce = text(request, "nonce"), name = text(request, "name"), idNo = text(request, "idNo");
        if (appId == null || orderNo == null || userId == null || nonce == null || name == null || idNo == null) {
            return answer("400101", "参数不全");
        }
        if (!idNo.matches("\\d{17}[\\dXx]")) {
            return answer("400103", "证件号码格式错误");
        }
        Order order = new Order(UUID.randomUUID().toString().replace("-", ""), orderNo, appId, userId, nonce,
                sign(appId, userId, nonce, VERSION, ticket));
        ordersByNonce.put(nonce, order);
        JsonObject data = new JsonObject();
        data.addProperty("faceId", order.faceId);
        data.addProperty("sign", order.sign);
        JsonObject answer = answer("0", "请求成功");
        answer.add("data", data);
        return answer;
    }

    private JsonObject login(Map<String, String> query) {
        String appId = query.get("app_id"), nonce = query.get("nonce"), userId = query.get("user_id"), sign = query.get("sign"),
                version = query.get("version");
        if (appId == null || nonce == null || userId == null || sign == null) {
            return answer("400101", "参数不全");
        }
        Order order = ordersByNonce.get(nonce);
        if (order == null || !order.userId.equals(userId) || !order.appId.equals(appId)
                || !sign.equals(sign(appId, userId, nonce, version == null ? "" : version, ticket))) {
            return answer("400104", "签名校验失败");
        }
        order.csrfToken = UUID.randomUUID().toString();
        sessions.put(order.csrfToken, order);
        JsonObject data = new JsonObject();
        data.addProperty("activeType", "1");
        data.addProperty("statEnabled", "0");
        data.addProperty("mode", "0");
        JsonObject answer = answer("0", "success");
        answer.addProperty("csrfToken", order.csrfToken);
        answer.add("data", data);
        return answer;
    }

    /**
     * Passes when the session is known, the best photo is a non-empty image and the reflection
     * sequence holds at least three frames, each with an image and a full set of landmarks.
     */
    private JsonObject compare(Map<String, String> query, Map<String, byte[]> form) {
        Order order = sessions.get(String.valueOf(query.get("csrfToken")));
        if (order == null) {
            return answer("400102", "登录态失效");
        }
        byte[] image = form.get("imageFile");
        byte[] sequence = form.get("sequence");
        int frames = 0, good = 0;
        if (sequence != null) {
            JsonObject pack = new JsonParser().parse(new String(sequence, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonElement video = pack.get("videoData");
            int landmarks = pack.has("landmarkNum") ? pack.get("landmarkNum").getAsInt() : 0;
            if (video != null && video.isJsonArray()) {
                JsonArray list = video.getAsJsonArray();
                frames = list.size();
                for (JsonElement element : list) {
                    JsonObject frame = element.getAsJsonObject();
                    if (frame.has("image") && Base64.getDecoder().decode(frame.get("image").getAsString()).length > 0
                            && frame.has("landMarkX") && frame.getAsJsonArray("landMarkX").size() == landmarks && landmarks > 0) {
                        good++;
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("liveRate", frames == 0 ? "0" : String.valueOf(100 * good / frames));
        boolean pass = image != null && image.length > 0 && good >= 3 && good == frames;
        order.verdict = pass ? "pass" : "fail";
        if (!pass) {
            data.addProperty("retry", "1");
            JsonObject answer = answer("66660010", image == null || image.length == 0 ? "未收到人脸照片" : "活体检测未通过");
            answer.add("data", data);
            return answer;
        }
        data.addProperty("retry", "0");
        data.addProperty("sign", sign(order.orderNo, order.csrfToken, ticket));
        JsonObject answer = answer("0", "验证通过");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject answer(String code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? null : value.getAsString();
    }

    /** SHA-1 in upper-case hex of the values sorted and joined. */
    static String sign(String... values) {
        List<String> sorted = new ArrayList<>(Arrays.asList(values));
        java.util.Collections.sort(sorted);
        StringBuilder joined = new StringBuilder();
        for (String value : sorted) {
            joined.append(value);
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(joined.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return map;
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "").trim();
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            parts.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
