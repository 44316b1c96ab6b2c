// Stand-in for the backend's content and member systems: home page banners, news and notices from metro.json, member profiles and cars, parking cars, the security-check registry and uploaded images.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static backend.BackendServer.HOME_OK;
import static backend.BackendServer.OK;
import static backend.BackendServer.PARK_OK;
import static backend.BackendServer.answer;
import static backend.BackendServer.fail;
import static backend.BackendServer.map;
import static backend.BackendServer.ok;

final class Members {
    private final BackendServer server;
    /** user id -> profile (web/subway member) */
    private final Map<String, Map<String, Object>> profiles = new ConcurrentHashMap<>();
    /** user id -> registered for the security check (face image name, name, id number) */
    private final Map<String, Map<String, Object>> securityCheck = new ConcurrentHashMap<>();
    /** user id -> parking cars */
    private final Map<String, List<Map<String, Object>>> parkCars = new ConcurrentHashMap<>();
    /** user id -> parking visits reported by the car parks' gates, newest first */
    private final Map<String, List<Map<String, Object>>> parkVisits = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private int carSequence;

    Members(BackendServer server) {
        this.server = server;
        Metro metro = server.metro;
        // Home page content.
        server.route(r -> ok(HOME_OK, onThisServer(metro.rows("banners", "place", "home"))), "getNginxHomePageBannerAndroid");
        server.route(r -> ok(HOME_OK, onThisServer(metro.rows("banners", "place", "ride"), "webUrl")), "getRidePageTopBanner");
        server.route(r -> ok(HOME_OK, onThisServer(metro.rows("banners", "place", "near"), "webUrl")), "getAmbitusBannerAndroid");
        server.route(r -> ok(HOME_OK, onThisServer(metro.list("news"))), "getNginxGroupCompanyInformationAndroid");
        server.route(r -> ok(HOME_OK, onThisServer(metro.list("near"), "webUrl")), "getAmbitusInformationAndroid");
        server.route(r -> ok(HOME_OK, metro.list("information")), "getInformationList");
        server.route(r -> ok(OK, metro.list("information").get(0)), "getHomePageShowMessage");

        // Member profile and cars (webBaseUrl / subwayBaseUrl, answers {"isSuccess": ...}).
        server.route(r -> withMember(r, (u, p) -> web(true, "member", p)), "getMemberByUserId");
        server.route(r -> withMember(r, (u, p) -> web(true, "carList", p.get("cars"))), "getCarListByUserId");
        server.route(r -> withMember(r, (u, p) -> {
            for (String key : new String[]{"carusername", "carusersex", "carusercardtype", "carusercardid"}) {
                p.put(key, r.p(key));
            }
            JsonElement cars = r.p("cars").isEmpty() ? new JsonArray() : JsonParser.parseString(r.p("cars"));
            List<Object> list = new ArrayList<>();
            for (JsonElement car : cars.getAsJsonArray()) {
                JsonObject row = car.getAsJsonObject();
                if (!row.has("carnumber") || row.get("carnumber").getAsString().trim().isEmpty()) {
                    return web(false, "msg", "车牌号不能为空");
                }
                list.add(row);
            }
            p.put("cars", list);
            return web(true, "msg", "保存成功");
        }), "updateMemberCarInfo");
        server.route(r -> withMember(r, (u, p) -> {
            if (r.missing("username", "cardid")) {
                return web(false, "msg", "姓名和证件号不能为空");
            }
            for (String key : new String[]{"username", "sex", "cardid"}) {
                p.put(key, r.p(key));
            }
            if (!r.p("fileName").isEmpty()) {
                p.put("userimagepath", r.p("fileName"));
            }
            return web(true, "msg", "保存成功");
        }), "updateMemberPersonInfo");
        server.route(r -> withMember(r, (u, p) -> {
            Map<String, Object> registered = securityCheck.get(u.id);
            if (registered == null) {
                return web(false, "msg", "未开通智能安检");
            }
            return web(true, "member", map("id", registered.get("id"), "username", registered.get("realName"),
                    "carusername", p.get("carusername"), "agreement_no", registered.get("agreement_no"),
                    "channel_type", registered.get("channel_type")));
        }), "getOutMemberByUserId");
        server.route(r -> withMember(r, (u, p) -> {
            p.put("cars", new ArrayList<>());
            p.put("carusername", "");
            return web(true, "msg", "删除成功");
        }), "deleteMemberCarInfo");
        server.route(r -> withMember(r, (u, p) -> {
            Map<String, Object> registered = securityCheck.get(u.id);
            Map<String, Object> channel = u.channels.get(r.p("channel_type"));
            if (registered == null || channel == null || !"0".equals(channel.get("visible"))) {
                return web(false, "msg", "支付渠道未签约");
            }
            registered.put("channel_type", r.p("channel_type"));
            registered.put("agreement_no", channel.get("agreement_no"));
            return web(true, "msg", "设置成功");
        }), "updateMemberPayInfo");
        server.route(this::passes, "getSubwayListByUserId");
        server.route(this::carPayments, "getCarPayByUserId");
        server.route(this::upload, "uploadOrderSignImage");

        // Security check registry (postJsonLocal).
        server.route(r -> {
            Accounts.User u = server.accounts.users.get(r.p("userId"));
            if (u == null || !u.phone.equals(r.p("phoneNumber"))) {
                return text("08001", "用户不存在");
            }
            if (r.missing("faceBase64", "realName", "certNo") || !Accounts.idCardValid(r.p("certNo"))) {
                return text("08002", "人脸图像、姓名或身份证号无效");
            }
            String image = "img/face_" + u.id + ".jpg";
            images.put(image, Base64.getMimeDecoder().decode(r.p("faceBase64")));
            securityCheck.put(u.id, map("id", "S" + u.id, "realName", r.p("realName"), "certNo", r.p("certNo"), "image", image,
                    "channel_type", "", "agreement_no", ""));
            return text(OK, "注册成功");
        }, "ImageUp");
        server.route(r -> securityCheck.remove(r.p("userId")) == null ? text("08003", "未开通智能安检") : text(OK, "删除成功"), "DeleteUser");

        // Parking (ALT_BASE_URL, JSON bodies, rtCode "0000"); requests are signed with md5("PR_PARK_" + ...).
        server.route(r -> parking(r, r.p("phoneNumber"), u -> ok(PARK_OK,
                map("isSigning", server.accounts.hasSigned(u, "PARK") ? "0" : "1"))), "userInfoSynchronization");
        server.route(r -> parking(r, "", u -> ok(PARK_OK,
                map("signingMessage", "https://pay.example.invalid/park/sign?user_id=" + u.id))), "getPayTypeSigningMessage");
        server.route(r -> parking(r, r.p("carNumber"), u -> {
            if (!r.p("carNumber").matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) {
                return fail("0001", "车牌号格式不正确");
            }
            List<Map<String, Object>> cars = parkCars.computeIfAbsent(u.id, k -> new ArrayList<>());
            for (Map<String, Object> car : cars) {
                if (car.get("carNumber").equals(r.p("carNumber"))) {
                    return fail("0002", "该车辆已绑定");
                }
            }
            cars.add(map("id", String.valueOf(++carSequence), "carNumber", r.p("carNumber"), "carColor", r.p("carColor")));
            return ok(PARK_OK, map("carNumber", r.p("carNumber")));
        }), "carInfoBinding");
        server.route(r -> {
            Accounts.User u = server.accounts.users.get(r.p("userId"));
            return u == null ? fail("0003", "用户不存在") : ok(PARK_OK, parkCars.getOrDefault(u.id, new ArrayList<>()));
        }, "getCarInfoList");
        server.route(r -> parking(r, r.p("id"), u -> {
            boolean removed = parkCars.getOrDefault(u.id, new ArrayList<>()).removeIf(car -> car.get("id").equals(r.p("id")));
            return removed ? ok(PARK_OK, map("id", r.p("id"))) : fail("0004", "车辆不存在");
        }), "removeCarInfoApply");
    }

    interface MemberAction {
        Object apply(Accounts.User user, Map<String, Object> profile) throws Exception;
    }

    /** The security registry's answer (BaseResponse<String>): the message is also the text in rtData, which the screens show. */
    static Map<String, Object> text(String code, String message) {
        return answer(code, message, message);
    }

    static Map<String, Object> web(boolean success, String key, Object value) {
        return map("isSuccess", String.valueOf(success), key, value);
    }

    private Object withMember(BackendServer.Request r, MemberAction action) throws Exception {
        Accounts.User u = server.accounts.users.get(r.any("userId", "userid"));
        if (u == null) {
            return web(false, "msg", "用户不存在");
        }
        Map<String, Object> profile = profiles.computeIfAbsent(u.id, k -> map("username", u.realName, "sex", "", "cardid", u.idCard,
                "userimagepath", "", "carusername", "", "carusersex", "", "carusercardtype", "", "carusercardid", "",
                "cars", new ArrayList<>()));
        return action.apply(u, profile);
    }

    private Object parking(BackendServer.Request r, String signed, Accounts.UserAction action) throws Exception {
        Accounts.User u = server.accounts.users.get(r.p("userId"));
        if (u == null) {
            return fail("0003", "用户不存在");
        }
        if (!Accounts.md5("PR_PARK_" + u.id + signed).equals(r.p("userSign"))) {
            return fail("0005", "签名错误");
        }
        return action.apply(u);
    }

    /** Gate passes of the user (the ride trips), newest first, {@code limit} from {@code start}. */
    private Object passes(BackendServer.Request r) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> trip : server.orders.trips(r.p("userId"))) {
            rows.add(0, map("time", trip.get("deal_time")));
        }
        return slice(rows, r, 0);
    }

    /**
     * A car park's gate reports a paid visit of a car: it is filed to the user who bound that car.
     * Returns false when no user has bound it.
     */
    boolean parkVisit(String carNumber, String parkName, String enterTime, String exitTime, int amountCents) {
        for (Map.Entry<String, List<Map<String, Object>>> entry : parkCars.entrySet()) {
            for (Map<String, Object> car : entry.getValue()) {
                if (car.get("carNumber").equals(carNumber)) {
                    parkVisits.computeIfAbsent(entry.getKey(), k -> new CopyOnWriteArrayList<>()).add(0, map("parkName", parkName,
                            "carNumber", carNumber, "enterTime", enterTime, "exitTime", exitTime, "tradeAmount", String.valueOf(amountCents)));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Parking payments of the user, newest first. The web path answers a bare list paged from offset {@code start};
     * the parking API pages from row {@code start} (from 1: the latest record is start 1, limit 1), filtered by carNumber.
     */
    private Object carPayments(BackendServer.Request r) {
        Accounts.User u = server.accounts.users.get(r.any("userId", "userid"));
        List<Object> rows = new ArrayList<>();
        if (u != null) {
            for (Map<String, Object> visit : parkVisits.getOrDefault(u.id, new ArrayList<>())) {
                if (r.p("carNumber").isEmpty() || r.p("carNumber").equals(visit.get("carNumber"))) {
                    rows.add(visit);
                }
            }
        }
        if (r.path.contains("/web/")) {
            // The payment history (CarListHistoryActivity) reads its own names, the amount in yuan and the car park as remark.
            List<Object> history = new ArrayList<>();
            for (Object row : slice(rows, r, 0)) {
                Map<?, ?> visit = (Map<?, ?>) row;
                history.add(map("platenumber", visit.get("carNumber"), "entertime", visit.get("enterTime"), "exittime", visit.get("exitTime"),
                        "trademount", String.format("%.2f", Integer.parseInt((String) visit.get("tradeAmount")) / 100.0), "remark", visit.get("parkName")));
            }
            return history;
        }
        return u == null ? fail("0003", "用户不存在") : ok(PARK_OK, slice(rows, r, 1));
    }

    /** {@code limit} rows from {@code start}, counted from {@code first}. */
    private static List<Object> slice(List<Object> rows, BackendServer.Request r, int first) {
        int start = Math.max(BackendServer.parse(r.p("start"), first) - first, 0);
        int limit = BackendServer.parse(r.p("limit"), 10);
        return new ArrayList<>(rows.subList(Math.min(start, rows.size()), Math.min(start + limit, rows.size())));
    }

    /** A multipart upload: keeps the file and answers its path, which the app appends to subwayBaseUrl. */
    private Object upload(BackendServer.Request r) {
        String boundary = r.contentType.substring(r.contentType.indexOf("boundary=") + 9);
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        int start = body.indexOf("\r\n\r\n");
        int end = body.lastIndexOf("\r\n--" + boundary);
        if (start < 0 || end <= start) {
            return new BackendServer.Raw("error:empty".getBytes(StandardCharsets.UTF_8), "text/plain");
        }
        String name = "img/up_" + server.accounts.hex(8) + ".jpg";
        images.put(name, body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1));
        return new BackendServer.Raw(name.getBytes(StandardCharsets.UTF_8), "text/plain");
    }

    /** Content rows with their picture and page addresses made absolute on this server. */
    private List<Object> onThisServer(List<Object> rows) {
        return onThisServer(rows, "imgUrl", "nginx_imgUrl", "webUrl");
    }

    /**
     * Content rows with the addresses under KEYS made absolute on this server (周边 and the ride tab's banner read their
     * pictures' imgUrl as a path under the app's image and ticket addresses).
     */
    private List<Object> onThisServer(List<Object> rows, String... keys) {
        List<Object> copies = new ArrayList<>();
        for (Object row : rows) {
            JsonObject copy = ((JsonElement) row).getAsJsonObject().deepCopy();
            for (String key : keys) {
                if (copy.has(key)) {
                    copy.addProperty(key, server.address(copy.get(key).getAsString()));
                }
            }
            copies.add(copy);
        }
        return copies;
    }

    /**
     * A content page the app opens here (under /web/ or not): the pages of metro.json, news and near-by items by their
     * address, the timetable and station pages with the lines' stations. Plain HTML; null for any other path.
     */
    Object page(String path) {
        String key = path.startsWith("/web/") ? path.substring(4) : path;
        JsonObject pages = server.metro.data.getAsJsonObject("pages");
        String title = pages.has(key) ? pages.get(key).getAsString() : null;
        for (String list : new String[]{"news", "near"}) {
            for (Object row : server.metro.list(list)) {
                JsonObject item = ((JsonElement) row).getAsJsonObject();
                if (key.equals(item.get("webUrl").getAsString())) {
                    title = item.get("title").getAsString();
                }
            }
        }
        if (title == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body><h1>").append(title).append("</h1>");
        if (key.startsWith("/timetable/") || key.startsWith("/facility/")) {
            for (JsonElement line : server.metro.data.getAsJsonArray("lines")) {
                html.append("<h2>").append(line.getAsJsonObject().get("line_name").getAsString()).append("</h2><ul>");
                for (JsonElement station : line.getAsJsonObject().getAsJsonArray("stations")) {
                    html.append("<li>").append(station.getAsJsonArray().get(1).getAsString()).append("</li>");
                }
                html.append("</ul>");
            }
        }
        return new BackendServer.Raw(html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** An uploaded image or a shipped one (banners, news). */
    Object image(String name) throws Exception {
        byte[] bytes = images.get(name);
        if (bytes == null && name.matches("img/[a-z_]+\\.png")) {
            bytes = BackendServer.load(name);
        }
        return bytes == null ? null : new BackendServer.Raw(bytes, name.endsWith(".png") ? "image/png" : "image/jpeg");
    }
}
