// Stand-in for the crash reporting server of the face SDK's embedded crash reporter: takes JSON crash reports, keeps the complete ones in memory and answers code 0, or 400 when a report lacks what identifies the crash.
package com.webank.stub;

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
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CrashServer {
    private static final String[] REQUIRED = {"uuid", "exceptionName", "crashStackTrace", "appPackage", "deviceModel"};
    private final HttpServer server;
    /** the reports taken, in arrival order */
    public final List<JsonObject> reports = new CopyOnWriteArrayList<>();

    private CrashServer(HttpServer server) {
        this.server = server;
    }

    public static CrashServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        CrashServer crash = new CrashServer(http);
        http.createContext("/rqd/async", crash::handle);
        http.start();
        return crash;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 0;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            JsonArray list = new JsonParser().parse(body.toString("UTF-8")).getAsJsonArray();
            for (JsonElement element : list) {
                JsonObject report = element.getAsJsonObject();
                for (String field : REQUIRED) {
                    if (!report.has(field) || report.get(field).getAsString().isEmpty()) {
                        code = 400;
                    }
                }
                if (!report.has("crashTime") || report.get("crashTime").getAsLong() <= 0) {
                    code = 400;
                }
            }
            if (code == 0) {
                for (JsonElement element : list) {
                    reports.add(element.getAsJsonObject());
                }
            }
        } catch (RuntimeException e) {
            code = 400;
        }
        byte[] out = ("{\"code\":" + code + "}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
