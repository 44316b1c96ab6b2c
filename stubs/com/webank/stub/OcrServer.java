// Stand-in for the WeBank OCR server (real recognition cannot be had here): serves the SDK's phone-list tuning, hands out the login sign, checks the SDK login and its session cookie, checks that each upload is a photo with a card in it, and answers the printed fields of the card the test put in front of the camera for that order and side, with ids and signs computed from the request.
package com.webank.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class OcrServer {

    private static final class Order {
        final String appId;
        final String orderNo;
        final String userId;
        final String nonce;
        final String ocrId = UUID.randomUUID().toString().replace("-", "");

        Order(String appId, String orderNo, String userId, String nonce) {
            this.appId = appId;
            this.orderNo = orderNo;
            this.userId = userId;
            this.nonce = nonce;
        }
    }

    private final HttpServer server;
    private final String ticket = UUID.randomUUID().toString();
    private final Map<String, Order> ordersByNonce = new ConcurrentHashMap<>();
    private final Map<String, Order> sessions = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> cards = new ConcurrentHashMap<>();
    /** the phone-list tuning the SDK fetches (CommonPhoneControlInfo fields) */
    public final Map<String, String> tuning = new ConcurrentHashMap<>();
    /** uploads received per order */
    public final Map<String, Integer> uploads = new ConcurrentHashMap<>();

    private OcrServer(HttpServer server) {
        this.server = server;
        tuning.put("idCardBlur", "0.55");
        tuning.put("bankCardBlur", "0.55");
        tuning.put("sizePercent", "0.6");
        tuning.put("frameCount", "5");
        tuning.put("timeLimit", "20000");
    }

    public static OcrServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        OcrServer ocr = new OcrServer(http);
        http.createContext("/", ocr::handle);
        http.start();
        return ocr;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Puts a card in front of the camera for an order: kind is idcard (side "0" portrait, "1" emblem),
     * bankcard, driverlicense or vehiclelicense (side "1" original, "2" copy); fields are what is printed
     * on it, under the names of the SDK's result classes.
     */
    public void showCard(String orderNo, String kind, String side, Map<String, String> fields) {
        cards.put(orderNo + "/" + kind + "/" + side, new HashMap<>(fields));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = VerifyServer.query(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        JsonObject answer;
        try {
            if (path.endsWith("/kyc/OcrConfig.json")) {
                answer = new JsonObject();
                answer.add("controlInfo", new Gson().toJsonTree(tuning));
                answer.add("phoneControlItems", new JsonArray());
            } else if (path.endsWith("/api/server/getsign")) {
                answer = sign(new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
            } else if (path.endsWith("/api/idap/ssoLogin")) {
                answer = login(query, exchange);
            } else if (path.endsWith("/api/ocrapp/upload")) {
                answer = upload(exchange, query, body, "idcard", "cardType", "0", "1");
            } else if (path.endsWith("/api/bankcardocrapp/upload")) {
                answer = upload(exchange, query, body, "bankcard", null);
            } else if (path.endsWith("/api/driverlicenseocrapp/upload")) {
                answer = upload(exchange, query, body, "driverlicense", null);
            } else if (path.endsWith("/api/vehiclelicenseocrapp/upload")) {
                answer = upload(exchange, query, body, "vehiclelicense", "requestVehicleLicenseSide", "1", "2");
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

    private JsonObject sign(JsonObject request) {
        String appId = text(request, "appId"), orderNo = text(request, "orderNo"), userId = text(request, "userId"),
                nonce = text(request, "nonce");
        // the order number is optional here: the app's callers sign with appId, userId and nonce only
        if (appId == null || userId == null || nonce == null) {
            return answer("400101", "参数不全");
        }
        ordersByNonce.put(nonce, new Order(appId, orderNo, userId, nonce));
        JsonObject data = new JsonObject();
        data.addProperty("sign", VerifyServer.sign(appId, userId, nonce, VerifyServer.VERSION, ticket));
        JsonObject answer = answer("0", "请求成功");
        answer.add("data", data);
        return answer;
    }

    private JsonObject login(Map<String, String> query, HttpExchange exchange) {
        String appId = query.get("app_id"), nonce = query.get("nonce"), userId = query.get("user_id"), sign = query.get("sign"),
                version = query.get("version");
        if (appId == null || nonce == null || userId == null || sign == null || version == null) {
            return answer("400101", "参数不全");
        }
        Order order = ordersByNonce.get(nonce);
        String tagOrderNo = query.get("Tag_orderNo");
        if (order != null && order.orderNo == null && tagOrderNo != null && tagOrderNo.length() > appId.length()
                && tagOrderNo.startsWith(appId)) {
            // a sign asked for without an order: the login names it, and the uploads are held to it
            order = new Order(order.appId, tagOrderNo.substring(appId.length()), order.userId, order.nonce);
        }
        if (order == null || order.orderNo == null || !order.userId.equals(userId) || !order.appId.equals(appId)
                || !sign.equals(VerifyServer.sign(appId, userId, nonce, version, ticket))
                || !(appId + order.orderNo).equals(tagOrderNo)) {
            return answer("400104", "签名校验失败");
        }
        ordersByNonce.put(nonce, order);
        String csrfToken = UUID.randomUUID().toString();
        sessions.put(csrfToken, order);
        exchange.getResponseHeaders().add("Set-Cookie", "csrfToken=" + csrfToken + "; Path=/");
        JsonObject answer = answer("0", "success");
        answer.addProperty("requestId", csrfToken);
        return answer;
    }

    /**
     * The session comes from the login cookie and must own the order named in the URL and the form;
     * the photo must decode and show contrast (a card, not an empty frame). A photo of no known card
     * asks the SDK to go on scanning (retry "1").
     */
    private JsonObject upload(HttpExchange exchange, Map<String, String> query, byte[] body, String kind, String sideField,
                              String... sides) throws IOException {
        Order order = sessions.get(String.valueOf(cookie(exchange, "csrfToken")));
        if (order == null) {
            return answer("400102", "登录态失效");
        }
        Map<String, byte[]> form = VerifyServer.multipart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        String requestOrderNo = form.containsKey("requestOrderNo") ? new String(form.get("requestOrderNo"), StandardCharsets.UTF_8) : null;
        if (!(order.appId + order.orderNo).equals(query.get("Tag_orderNo")) || !order.orderNo.equals(requestOrderNo)) {
            return answer("400101", "订单号不符");
        }
        String side = sideField == null ? "" : (form.containsKey(sideField) ? new String(form.get(sideField), StandardCharsets.UTF_8) : "");
        if (sideField != null && !java.util.Arrays.asList(sides).contains(side)) {
            return answer("400101", "证件面参数错误");
        }
        BufferedImage photo = form.containsKey("imageFile") ? ImageIO.read(new ByteArrayInputStream(form.get("imageFile"))) : null;
        if (photo == null || photo.getWidth() < 100 || photo.getHeight() < 100) {
            return answer("400103", "图片格式错误");
        }
        uploads.merge(order.orderNo, 1, Integer::sum);
        // Recognition here is only a contrast test: a photo whose luminance range is under 48
        // counts as showing no card, so it gets the retry reply even when showCard registered a
        // card for this order, kind and side. A plain grey frame with a range of about 10 is one
        // such photo. Otherwise the fields come from what showCard stored, not from reading the
        // photo, as an OCR server would.
        Map<String, String> card = contrast(photo) < 48 ? null : cards.get(order.orderNo + "/" + kind + "/" + side);
        JsonObject data = new JsonObject();
        if (card == null) {
            data.addProperty("retry", "1");
            JsonObject answer = answer("200200", "未识别到证件，请对准证件重试");
            answer.add("data", data);
            return answer;
        }
        for (Map.Entry<String, String> field : card.entrySet()) {
            data.addProperty(field.getKey(), field.getValue());
        }
        data.addProperty("ocrId", order.ocrId);
        data.addProperty("orderNo", order.orderNo);
        data.addProperty("sign", VerifyServer.sign(order.orderNo, order.ocrId, ticket));
        data.addProperty("retry", "0");
        if ("vehiclelicense".equals(kind)) {
            data.addProperty("vehicleLicenseSide", side);
        } else if ("bankcard".equals(kind)) {
            // the number band of the card, cut from the uploaded photo
            BufferedImage band = photo.getSubimage(0, photo.getHeight() * 45 / 100, photo.getWidth(), photo.getHeight() / 5);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(band, "jpg", jpeg);
            data.addProperty("bankcardNoPhoto", Base64.getEncoder().encodeToString(jpeg.toByteArray()));
        }
        JsonObject answer = answer("0", "识别成功");
        answer.add("data", data);
        return answer;
    }

    /** luminance range of the photo, ignoring the brightest and darkest hundredth */
    private static int contrast(BufferedImage photo) {
        // The histogram samples every second pixel in each direction. Each sample's luminance is
        // R, G and B weighted 299, 587 and 114 per thousand, which is always in the range 0 to
        // 255. Because the photo is at least 100 by 100, there are at least 2500 samples. Low then
        // climbs, and high then falls, past empty bins and past the extreme bins whose running
        // count stays within total / 100. For example, with 10,000 samples each end may skip up to
        // 100 of them. A photo of a single luminance leaves low equal to high, so it returns 0.
        int[] histogram = new int[256];
        for (int y = 0; y < photo.getHeight(); y += 2) {
            for (int x = 0; x < photo.getWidth(); x += 2) {
                int rgb = photo.getRGB(x, y);
                histogram[(((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000]++;
            }
        }
        int total = 0;
        for (int count : histogram) {
            total += count;
        }
        int low = 0, high = 255;
        for (int seen = 0; seen + histogram[low] <= total / 100; low++) {
            seen += histogram[low];
        }
        for (int seen = 0; seen + histogram[high] <= total / 100; high--) {
            seen += histogram[high];
        }
        return high - low;
    }

    private static String cookie(HttpExchange exchange, String name) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String pair : header.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    private static JsonObject answer(String code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() && !object.get(name).getAsString().isEmpty()
                ? object.get(name).getAsString() : null;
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
