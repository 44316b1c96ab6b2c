// Stand-in for the mPaaS servers (not served): the RPC gateway (upgrade check, dynamic release, push bind),
// the log gateway and the push gateway (a TCP connection per device), on loopback, with all state in memory.
package com.alipay.stub;

import alipay.yunpushcore.rpc.ResultPbPB;
import alipay.yunpushcore.rpc.bind.pb.BindInfoReqPbPB;
import alipay.yunpushcore.rpc.bind.pb.UnbindReqPbPB;
import alipay.yunpushcore.rpc.report.pb.DeviceInfoReqPbPB;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.rpc.PbCodec;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeReq;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceInfo;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceRequest;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceResult;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MpaasGatewayServer {
    private final HttpServer http;
    private final ServerSocket pushSocket;
    /** user id to delivery token */
    private final Map<String, String> bindings = new ConcurrentHashMap<>();
    /** device id to the token it was given */
    private final Map<String, String> deviceTokens = new ConcurrentHashMap<>();
    /** delivery token to the open connection */
    private final Map<String, DataOutputStream> connections = new ConcurrentHashMap<>();
    private final List<String> acked = new CopyOnWriteArrayList<>();
    private final List<String[]> logs = new CopyOnWriteArrayList<>();
    private final List<String> operations = new CopyOnWriteArrayList<>();
    private final List<UnionResourceInfo> releases = new CopyOnWriteArrayList<>();
    private volatile String latestVersion;
    private volatile int latestStatus;
    private volatile String latestMemo;
    private volatile String latestDownloadUrl;
    /** file name to the bytes that /download/<name> hands out */
    private final Map<String, byte[]> packages = new ConcurrentHashMap<>();

    private MpaasGatewayServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/mgw.htm", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleRpc(exchange);
            }
        });
        http.createContext("/loggw", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String category = exchange.getRequestHeaders().getFirst("X-Log-Category");
                logs.add(new String[]{category, new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8)});
                reply(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            }
        });
        http.createContext("/download/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = packages.get(exchange.getRequestURI().getPath().substring("/download/".length()));
                if (body == null) {
                    reply(exchange, 404, "text/plain", "no such package".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(exchange, 200, "application/vnd.android.package-archive", body);
                }
            }
        });
        http.start();
        pushSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptPushConnections();
            }
        }, "push-gateway");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static MpaasGatewayServer start(int port) throws IOException {
        return new MpaasGatewayServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int pushPort() {
        return pushSocket.getLocalPort();
    }

    /** For the system property mpaas.gateway.url. */
    public String gatewayUrl() {
        return "http://127.0.0.1:" + port() + "/mgw.htm";
    }

    /** For the system property mpaas.log.url. */
    public String logUrl() {
        return "http://127.0.0.1:" + port() + "/loggw";
    }

    /** For the system property mpaas.push.url. */
    public String pushAddress() {
        return "127.0.0.1:" + pushPort();
    }

    public void stop() {
        http.stop(0);
        try {
            pushSocket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** The newest version the upgrade check offers: status 202 remind once, 203 remind, 204 forced. */
    public void setLatestVersion(String version, int status, String memo, String downloadUrl) {
        latestVersion = version;
        latestStatus = status;
        latestMemo = memo;
        latestDownloadUrl = downloadUrl;
    }

    /** A package that /download/<name> hands out from now on; returns its address, for setLatestVersion. */
    public String addPackage(String name, byte[] bytes) {
        packages.put(name, bytes);
        return "http://127.0.0.1:" + port() + "/download/" + name;
    }

    /** A resource that the dynamic release check lists from now on. */
    public void addRelease(UnionResourceInfo info) {
        releases.add(info);
    }

    public Map<String, String> bindings() {
        return Collections.unmodifiableMap(bindings);
    }

    public List<String> operations() {
        return Collections.unmodifiableList(operations);
    }

    public List<String> acknowledgedMessages() {
        return Collections.unmodifiableList(acked);
    }

    /** The uploaded log text of the category (all categories when null). */
    public List<String> logs(String category) {
        List<String> result = new ArrayList<>();
        for (String[] log : logs) {
            if (category == null || category.equals(log[0])) {
                result.add(log[1]);
            }
        }
        return result;
    }

    /** Delivers a message to the device bound to the user; false when it is not bound or not connected. */
    public boolean sendToUser(String userId, String msgKey, String data) {
        String token = bindings.get(userId);
        return token != null && sendToToken(token, msgKey, data);
    }

    public boolean sendToToken(String token, String msgKey, String data) {
        DataOutputStream out = connections.get(token);
        if (out == null) {
            return false;
        }
        JSONObject frame = new JSONObject();
        frame.put("k", msgKey);
        frame.put("bData", data);
        return writeFrame(out, 2, frame.toJSONString());
    }

    private void handleRpc(HttpExchange exchange) throws IOException {
        String op = exchange.getRequestHeaders().getFirst("Operation-Type");
        byte[] body = read(exchange.getRequestBody());
        operations.add(op);
        try {
            if ("alipay.client.updateVersion".equals(op)) {
                ClientUpgradeReq req = JSON.parseArray(new String(body, StandardCharsets.UTF_8)).getObject(0, ClientUpgradeReq.class);
                reply(exchange, 200, "application/json", JSON.toJSONBytes(upgrade(req)));
            } else if ("alipay.client.getUnionResource".equals(op)) {
                PbCodec.decode(body, UnionResourceRequest.class);
                UnionResourceResult result = new UnionResourceResult();
                result.success = true;
                result.info = new ArrayList<>(releases);
                reply(exchange, 200, "application/protobuf", PbCodec.encode(result));
            } else if ("alipay.yunpushcore.device.bind".equals(op)) {
                BindInfoReqPbPB req = PbCodec.decode(body, BindInfoReqPbPB.class);
                boolean known = req.deliveryToken != null && deviceTokens.containsValue(req.deliveryToken);
                if (known && req.userId != null) {
                    bindings.put(req.userId, req.deliveryToken);
                }
                reply(exchange, 200, "application/protobuf", PbCodec.encode(result(known, known ? "1000" : "3001", known ? "bound" : "unknown delivery token")));
            } else if ("alipay.yunpushcore.device.unbind".equals(op)) {
                UnbindReqPbPB req = PbCodec.decode(body, UnbindReqPbPB.class);
                boolean removed = req.userId != null && bindings.remove(req.userId, req.deliveryToken);
                reply(exchange, 200, "application/protobuf", PbCodec.encode(result(removed, removed ? "1000" : "3002", removed ? "unbound" : "not bound")));
            } else if ("alipay.yunpushcore.device.report".equals(op)) {
                DeviceInfoReqPbPB req = PbCodec.decode(body, DeviceInfoReqPbPB.class);
                boolean known = req.deliveryToken != null && deviceTokens.containsValue(req.deliveryToken);
                reply(exchange, 200, "application/protobuf", PbCodec.encode(result(known, known ? "1000" : "3001", known ? "reported" : "unknown delivery token")));
            } else {
                reply(exchange, 404, "text/plain", ("unknown operation " + op).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            reply(exchange, 400, "text/plain", ("bad request: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private ClientUpgradeRes upgrade(ClientUpgradeReq req) {
        ClientUpgradeRes res = new ClientUpgradeRes();
        res.userId = req.userId;
        if (latestVersion == null || compareVersions(latestVersion, req.productVersion) <= 0) {
            res.resultStatus = 201;
            res.memo = "already the newest version";
            return res;
        }
        res.resultStatus = latestStatus;
        res.newestVersion = latestVersion;
        res.upgradeVersion = latestVersion;
        res.guideMemo = latestMemo;
        res.memo = latestMemo;
        res.downloadURL = latestDownloadUrl;
        return res;
    }

    /** Compares dotted versions number by number ("1.10" is newer than "1.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static ResultPbPB result(boolean success, String code, String message) {
        ResultPbPB r = new ResultPbPB();
        r.success = success;
        r.code = code;
        r.message = message;
        return r;
    }

    private void acceptPushConnections() {
        while (!pushSocket.isClosed()) {
            try {
                final Socket socket = pushSocket.accept();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        servePush(socket);
                    }
                }, "push-gateway-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void servePush(Socket socket) {
        String token = null;
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                if (in.readByte() != 'M') {
                    return;
                }
                in.readByte();
                int type = in.readByte();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                JSONObject json = data.length == 0 ? new JSONObject() : JSON.parseObject(new String(data, StandardCharsets.UTF_8));
                if (type == 0) {
                    String device = json.getString("deviceId");
                    if (device == null || json.getString("appKey") == null) {
                        return;
                    }
                    token = deviceTokens.get(device);
                    if (token == null) {
                        token = UUID.randomUUID().toString().replace("-", "");
                        deviceTokens.put(device, token);
                    }
                    connections.put(token, out);
                    JSONObject reply = new JSONObject();
                    reply.put("token", token);
                    writeFrame(out, 1, reply.toJSONString());
                } else if (type == 3) {
                    acked.add(json.getString("msgKey"));
                } else if (type == 4) {
                    writeFrame(out, 4, "");
                }
            }
        } catch (IOException e) {
            // the device went away
        } finally {
            if (token != null) {
                connections.remove(token);
            }
            try {
                socket.close();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private static synchronized boolean writeFrame(DataOutputStream out, int type, String data) {
        try {
            byte[] body = data.getBytes(StandardCharsets.UTF_8);
            out.writeByte('M');
            out.writeByte(0);
            out.writeByte(type);
            out.writeInt(body.length);
            out.write(body);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Server-Time", String.valueOf(System.currentTimeMillis()));
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
