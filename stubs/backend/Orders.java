// Stand-in for the backend's ticket, ride and order systems: prices from stations, single-journey ticket orders, ride trips and their orders, payments (paid only when the provider reports it), refunds, bills and invoices.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import static backend.BackendServer.OK;
import static backend.BackendServer.TICKET_OK;
import static backend.BackendServer.fail;
import static backend.BackendServer.map;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;

final class Orders {
    /** Ticket orders (order_channel "00"): 01 unpaid, 03 paid (code can be picked up), 05 picked up, 10 refunded. */
    static final String TICKET_CHANNEL = "00";
    /** Ride orders, made by the QR code's gate passes (order_channel "02"; "01" is NFC): 01 unpaid, 00 paid, 10 refunded. */
    static final String RIDE_CHANNEL = "02";

    private final BackendServer server;
    /** order number -> order; insertion order is creation order. */
    final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    /** user id -> trips (gate passes) */
    private final Map<String, List<Map<String, Object>>> trips = new ConcurrentHashMap<>();
    private final Set<String> paidByProvider = ConcurrentHashMap.newKeySet();
    private final Map<String, List<Map<String, Object>>> invoices = new ConcurrentHashMap<>();
    /** invoice request number -> the user, order numbers and total waiting for the provider's confirmation */
    private final Map<String, Map<String, Object>> invoiceRequests = new ConcurrentHashMap<>();
    /** user id -> rides in partner cities, oldest first */
    private final Map<String, List<Map<String, Object>>> cityOrders = new ConcurrentHashMap<>();
    private int sequence;

    Orders(BackendServer server) {
        this.server = server;
        Metro metro = server.metro;
        // Line and station data.
        server.route(r -> ok(OK, map("version_name", "线网数据", "version_no", metro.text("version_no"),
                "down_url", "/files/" + metro.text("version_no") + "/line.txt,/files/" + metro.text("version_no") + "/station.txt",
                "create_time", "", "rul", Accounts.md5(server.gson.toJson(metro.siteFile())))), "metroAppQrAction_gainLineAndStationVersion");
        server.route(r -> new BackendServer.Raw(server.gson.toJson(metro.lineFile()).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8"),
                "line.txt");
        server.route(r -> new BackendServer.Raw(server.gson.toJson(metro.siteFile()).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8"),
                "station.txt");
        server.route(r -> ok(OK, metro.transferStations()), "metroAppQrAction_gainTransferStation");
        server.route(r -> ok(OK, metro.list("phone_models")), "metroAppBaseParamAction_gainMobileModelList");
        server.route(r -> {
            Map<String, Object> data = map("min_price", metro.minPrice(), "max_price", metro.maxPrice(),
                    "app_version", metro.text("app_version"), "two_way_cert_url", "");
            for (Map.Entry<String, JsonElement> entry : metro.config().entrySet()) {
                data.put(entry.getKey(), server.address(entry.getValue().getAsString()));
            }
            return ok(OK, data);
        }, "metroAppQrAction_gainBomUpdatePrice");

        // Single-journey tickets.
        server.route(r -> {
            List<Object> rows = new ArrayList<>();
            for (Metro.Station station : metro.stations.values()) {
                rows.add(map("start_station", station.code, "address", station.name, "station_status", "0"));
            }
            return ok(TICKET_OK, rows);
        }, "userAppAction_getStartStation");
        server.route(r -> {
            Accounts.User user = server.accounts.byPhone(r.p("app_user"));
            return user == null ? fail("00002", "用户未注册") : ok(TICKET_OK, map("user_id", ticketUser(user)));
        }, "userAppAction_gainTempVoucher");
        server.route(r -> {
            return ok(TICKET_OK, activity());
        }, "orderAppAction_gainActivity");
        server.route(r -> {
            String price = metro.price(r.p("start_station"), r.p("end_station"));
            return price == null ? fail("00002", "起止站点无效") : ok(TICKET_OK, map("ticket_price", price));
        }, "orderAppAction_gainTickPrice");
        server.route(this::submitTicketOrder, "orderAppAction_submitOrder");
        server.route(this::payTicketOrder, "payAppAction_gainAlipayTn");
        server.route(this::ticketCode, "orderAppAction_gainTickCode");
        server.route(r -> ok(TICKET_OK, page(select(r.any("user_id", "gp_user_id"), TICKET_CHANNEL, null), r.p("current_page"),
                r.p("page_size"))), "orderAppAction_queryOderInfo");
        server.route(r -> {
            Map<String, Object> order = orders.get(r.p("order_no"));
            return order == null ? fail("00002", "订单不存在") : ok(TICKET_OK, order);
        }, "orderAppAction_queryOderInfoByOrderNo");
        server.route(this::refundTicket, "orderAppAction_refundAPMPOrderInfo");

        // Ride trips and their orders.
        server.route(this::trip, "metroAppQrAction_upQRCodeStationTrade");
        server.route(r -> server.accounts.withUser(r, u -> {
            List<Map<String, Object>> rows = select(u.id, "5".equals(r.p("category")) ? RIDE_CHANNEL : null,
                    "5".equals(r.p("category")) ? "01" : null);
            return ok(OK, page(rows, r.p("current_page"), r.p("page_size")));
        }), "metroAppQrAction_queryMetroOrderList");
        // Rides in partner cities, as their operators reported them; the app sends the page size as fetchSize, the page as pageSize.
        server.route(r -> server.accounts.withUser(r, u -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> order : cityOrders.getOrDefault(u.id, new ArrayList<>())) {
                if ((r.p("city_no") + r.p("city_sub_no")).equals(order.get("city"))) {
                    rows.add(0, order);
                }
            }
            return ok(OK, page(rows, r.p("pageSize"), r.p("fetchSize")));
        }), "metroPartnerUserAction_gainCityUserOrder");
        server.route(r -> server.accounts.withUser(r, u -> ok(OK, statistics(u.id))), "metroAppQrAction_queryMetroOrderStatistic");
        server.route(r -> server.accounts.withUser(r, u -> {
            List<Map<String, Object>> rows = new ArrayList<>(trips.getOrDefault(u.id, new ArrayList<>()));
            Collections.reverse(rows);
            return ok(OK, page(rows, r.p("current_page"), r.p("page_size")));
        }), "metroAppQrAction_queryMetroQrTradeList");
        server.route(r -> server.accounts.withUser(r, u -> ok(OK, unpaid(u.id))), "orderAppService_queryPaymentFailedOrder");
        server.route(this::sendPayment, "orderAppService_sendPayment");
        server.route(this::paymentResult, "orderAppService_queryPaymentResult");

        // Invoices.
        server.route(r -> server.accounts.withUser(r, u -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> order : select(u.id, null, null)) {
                if (paid(order) && !r.p("query_time").isEmpty() && !String.valueOf(order.get("createtime")).startsWith(r.p("query_time"))) {
                    continue;
                }
                if (paid(order)) {
                    rows.add(map("order_no", order.get("order_no"), "cn_startname", order.get("cn_startname"),
                            "cn_endname", order.get("cn_endname"), "start_time", order.get("createtime"),
                            "invoice_status", order.containsKey("invoice_no") ? "1" : "0", "amount", order.get("amount"),
                            "real_amount", order.get("real_amount"), "pay_channel", order.get("pay_channel"), "trans_id", order.get("trans_id")));
                }
            }
            return ok(OK, rows);
        }), "qrAction_orderQuery");
        server.route(this::applyInvoice, "qrAction_applyInvoice");
        // The invoices issued from start_time's month to end_time's month (yyyy-MM), both included.
        server.route(r -> server.accounts.withUser(r, u -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> invoice : invoices.getOrDefault(u.id, new ArrayList<>())) {
                String month = ((String) invoice.get("invoice_date")).substring(0, 7);
                if (month.compareTo(r.p("start_time")) >= 0 && month.compareTo(r.p("end_time")) <= 0) {
                    rows.add(invoice);
                }
            }
            return ok(OK, rows);
        }), "queryInvoice");
    }

    private JsonObject activity() {
        List<Object> activities = server.metro.list("activities");
        return activities.isEmpty() ? null : ((JsonElement) activities.get(0)).getAsJsonObject();
    }

    static String ticketUser(Accounts.User user) {
        return "T" + user.id;
    }

    private Accounts.User ticketOwner(String ticketUserId) {
        return ticketUserId.startsWith("T") ? server.accounts.users.get(ticketUserId.substring(1)) : null;
    }

    static boolean paid(Map<String, Object> order) {
        Object status = order.get("status");
        return RIDE_CHANNEL.equals(order.get("order_channel")) ? "00".equals(status) : "03".equals(status) || "05".equals(status);
    }

    synchronized List<Map<String, Object>> select(String userId, String channel, String status) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> order : orders.values()) {
            if ((userId.equals(order.get("user_id")) || userId.equals(order.get("owner")))
                    && (channel == null || channel.equals(order.get("order_channel")))
                    && (status == null || status.equals(order.get("status")))) {
                rows.add(0, order);
            }
        }
        return rows;
    }

    /** The user's ride orders still to be paid. */
    List<Map<String, Object>> unpaid(String userId) {
        return select(userId, RIDE_CHANNEL, "01");
    }

    private synchronized Map<String, Object> newOrder(String userId, String owner, String channel, String start, String end, String amount) {
        String time = Accounts.stamp(server.now());
        String orderNo = time.replaceAll("\\D", "") + String.format("%04d", ++sequence);
        Map<String, Object> order = map("order_no", orderNo, "trade_no", orderNo, "user_id", userId, "owner", owner,
                "order_channel", channel, "start_station", start, "end_station", end, "cn_startname", server.metro.name(start),
                "cn_endname", server.metro.name(end), "amount", amount, "real_amount", amount, "discount_amount", "0.00",
                "status", "01", "pay_channel", "", "createtime", time, "updatetime", time, "gw_trans_time", "", "tick_code", "",
                "resp_result", "", "last_pay_result", "", "pay_state", "0", "trans_id", "");
        orders.put(orderNo, order);
        return order;
    }

    // Tickets.

    private Object submitTicketOrder(BackendServer.Request r) {
        Accounts.User user = ticketOwner(r.p("user_id"));
        if (user == null) {
            return fail("00002", "用户不存在");
        }
        String price = server.metro.price(r.p("start_station"), r.p("end_station"));
        int count = BackendServer.parse(r.p("tick_total"), 0);
        if (price == null || count < 1 || count > 9) {
            return fail("00002", "起止站点或张数无效");
        }
        BigDecimal amount = new BigDecimal(price).multiply(new BigDecimal(count));
        if (!r.p("amount").isEmpty() && new BigDecimal(r.p("amount")).compareTo(amount) != 0) {
            return fail("00002", "订单金额与票价不符");
        }
        Map<String, Object> order = newOrder(r.p("user_id"), user.id, TICKET_CHANNEL, r.p("start_station"), r.p("end_station"), amount.toString());
        order.put("tick_total", String.valueOf(count));
        order.put("tick_price", price);
        order.put("tick_real", "0");
        order.put("satrt_line", r.p("start_station").substring(0, 2));
        order.put("end_line", r.p("end_station").substring(0, 2));
        order.put("order_type", r.any("order_type"));
        order.put("pay_channel", "APMP");
        return ok(TICKET_OK, map("order_no", order.get("order_no"), "user_id", r.p("user_id")));
    }

    /** The order string for the Alipay app; the discount is the activity's, computed here. */
    private Object payTicketOrder(BackendServer.Request r) {
        Map<String, Object> order = orders.get(r.p("order_no"));
        if (order == null || !r.p("user_id").equals(order.get("user_id")) || !"01".equals(order.get("status"))) {
            return fail("00002", "订单不存在或已支付");
        }
        BigDecimal amount = new BigDecimal((String) order.get("amount"));
        BigDecimal real = amount;
        JsonObject activity = activity();
        if (activity != null && activity.get("sale_activity_no").getAsString().equals(r.p("sale_activity_no"))) {
            real = amount.multiply(new BigDecimal(activity.get("discount_percent").getAsString()))
                    .subtract(new BigDecimal(activity.get("fixAmount").getAsString())).setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        order.put("real_amount", real.toString());
        order.put("discount_amount", amount.subtract(real).toString());
        String tn = "app_id=metro&biz_content={\"out_trade_no\":\"" + order.get("order_no") + "\",\"total_amount\":\"" + real + "\"}";
        return ok(TICKET_OK, map("tn", tn));
    }

    /** The pick-up code once the provider reported the order paid; "00002" until then. */
    private Object ticketCode(BackendServer.Request r) {
        Map<String, Object> order = orders.get(r.p("order_no"));
        if (order == null || !r.p("user_id").equals(order.get("user_id"))) {
            return fail("00002", "订单不存在");
        }
        settle(order);
        if (!paid(order)) {
            return fail("00002", "订单未支付");
        }
        return ok(TICKET_OK, map("tick_code", order.get("tick_code")));
    }

    private Object refundTicket(BackendServer.Request r) {
        Map<String, Object> order = orders.get(r.p("order_no"));
        if (order == null || !r.p("user_id").equals(order.get("user_id"))) {
            return fail("00002", "订单不存在");
        }
        settle(order);
        if (!"03".equals(order.get("status"))) {
            return fail("00002", "该订单不能退款");
        }
        order.put("status", "10");
        order.put("updatetime", Accounts.stamp(server.now()));
        message((String) order.get("owner"), "退款成功", "订单" + order.get("order_no") + "已退款" + order.get("real_amount") + "元");
        return ok(TICKET_OK, null);
    }

    // Payments: the provider's answer decides; its stand-in reports nothing paid unless told.

    void confirmPayment(String orderNo) {
        paidByProvider.add(orderNo);
        Map<String, Object> order = orders.get(orderNo);
        if (order != null) {
            settle(order);
        }
    }

    private synchronized void settle(Map<String, Object> order) {
        if (!"01".equals(order.get("status")) || !paidByProvider.contains((String) order.get("order_no"))) {
            return;
        }
        String time = Accounts.stamp(server.now());
        order.put("status", TICKET_CHANNEL.equals(order.get("order_channel")) ? "03" : "00");
        order.put("pay_state", "1");
        order.put("gw_trans_time", time);
        order.put("updatetime", time);
        order.put("trans_id", "TX" + order.get("order_no"));
        order.put("last_pay_result", "SUCCESS");
        if (TICKET_CHANNEL.equals(order.get("order_channel"))) {
            order.put("tick_code", order.get("order_no").toString().substring(6) + String.format("%02d", orders.size() % 100));
        }
        message((String) order.get("owner"), "支付成功", "订单" + order.get("order_no") + "已支付" + order.get("real_amount") + "元");
    }

    private Object sendPayment(BackendServer.Request r) throws Exception {
        return server.accounts.withUser(r, u -> {
            Map<String, Object> order = orders.get(r.p("trade_no"));
            if (order == null || !u.id.equals(order.get("owner"))) {
                return fail("4004", "原始订单不存在");
            }
            settle(order);
            if (paid(order)) {
                return fail("4006", "原始订单已支付成功");
            }
            if (!r.p("pay_channel").isEmpty()) {
                order.put("pay_channel", r.p("pay_channel"));
            }
            order.put("pay_state", "2");
            // The app decodes tn (Base64) and hands it to the payment provider's SDK; it polls out_trade_no.
            String tn = "app_id=metro&biz_content={\"out_trade_no\":\"" + order.get("trade_no") + "\",\"total_amount\":\""
                    + order.get("real_amount") + "\"}";
            Map<String, Object> answer = new LinkedHashMap<>(order);
            answer.put("org_trade_no", order.get("order_no"));
            answer.put("tn", Base64.getEncoder().encodeToString(tn.getBytes(StandardCharsets.UTF_8)));
            return ok(OK, answer);
        });
    }

    private Object paymentResult(BackendServer.Request r) throws Exception {
        return server.accounts.withUser(r, u -> {
            Map<String, Object> order = orders.get(r.p("trade_no"));
            if (order == null || !u.id.equals(order.get("owner"))) {
                return fail("4004", "原始订单不存在");
            }
            settle(order);
            // The app's poll ends only on the text "success" in rtData.
            return paid(order) ? ok(OK, "success") : fail("4005", "支付结果未知，请稍后查询");
        });
    }

    // Ride trips: entry (deal_type 26) and exit (27) through the gates; an exit makes the order at the fare between the two.

    private Object trip(BackendServer.Request r) throws Exception {
        return server.accounts.withUser(r, u -> {
            String sign = Accounts.md5(r.p("user_id") + r.p("info_type") + r.p("deal_station") + r.p("deal_type") + r.p("deal_time"));
            if (!sign.equals(r.p("md5"))) {
                return fail("1002", "签名错误");
            }
            if (server.metro.stations.get(r.p("deal_station")) == null) {
                return fail("7001", "站点不存在");
            }
            List<Map<String, Object>> userTrips = trips.computeIfAbsent(u.id, k -> new ArrayList<>());
            Map<String, Object> trip = map("deal_time", r.p("deal_time"), "deal_type", r.p("deal_type"),
                    "station_name", server.metro.name(r.p("deal_station")), "station", r.p("deal_station"));
            synchronized (userTrips) {
                Map<String, Object> last = userTrips.isEmpty() ? null : userTrips.get(userTrips.size() - 1);
                userTrips.add(trip);
                if ("27".equals(r.p("deal_type")) && last != null && "26".equals(last.get("deal_type"))) {
                    String price = server.metro.price((String) last.get("station"), r.p("deal_station"));
                    Map<String, Object> order = newOrder(u.id, u.id, RIDE_CHANNEL, (String) last.get("station"), r.p("deal_station"),
                            price == null ? server.metro.minFare() : price);
                    order.put("start_time", last.get("deal_time"));
                    order.put("end_time", r.p("deal_time"));
                    order.put("pay_channel", defaultChannel(u));
                    trip.put("order_no", order.get("order_no"));
                }
            }
            return ok(OK, null);
        });
    }

    private static String defaultChannel(Accounts.User u) {
        for (Map<String, Object> row : u.channels.values()) {
            if ("0".equals(row.get("default_pay"))) {
                return (String) row.get("channel_type");
            }
        }
        return "";
    }

    /**
     * A partner city's operator reports a QR-code ride of a user who opened that city; false when the user has not. The city's
     * default signed channel pays it (status "0", ShanghaiOrderDetailActivity's 支付成功); without one it stays "1", unpaid.
     * The detail reads the station times as yyyyMMddHHmmss (AppUtils.formatDateTime); the list shows gw_trans_time as given.
     */
    synchronized boolean cityRide(String userId, String cityNo, String citySubNo, String startName, String endName, String enterTime,
                                  String exitTime, int amountCents) {
        Accounts.User u = server.accounts.users.get(userId);
        if (u == null || !u.cities.containsKey(cityNo + citySubNo)) {
            return false;
        }
        String payChannel = "";
        for (Map<String, Object> row : u.cities.values()) {
            if ((cityNo + citySubNo).equals(row.get("scope")) && "0".equals(row.get("visible")) && "0".equals(row.get("default_pay"))) {
                payChannel = (String) row.get("channel_type");
            }
        }
        String amount = String.format("%.2f", amountCents / 100.0);
        String orderNo = "C" + exitTime.replaceAll("\\D", "") + String.format("%04d", ++sequence);
        cityOrders.computeIfAbsent(userId, k -> new ArrayList<>()).add(map("order_no", orderNo, "trade_no", orderNo, "city", cityNo + citySubNo,
                "start_station_name", startName, "end_station_name", endName, "cn_startname", startName, "cn_endname", endName,
                "amount", amount, "real_amount", amount, "discount_amount", "0.00", "order_channel", RIDE_CHANNEL, "pay_channel", payChannel,
                "status", payChannel.isEmpty() ? "1" : "0", "create_time", exitTime, "gw_trans_time", exitTime,
                "start_station_time", enterTime.replaceAll("\\D", ""), "end_station_time", exitTime.replaceAll("\\D", "")));
        return true;
    }

    List<Map<String, Object>> trips(String userId) {
        List<Map<String, Object>> userTrips = trips.getOrDefault(userId, new ArrayList<>());
        synchronized (userTrips) {
            return new ArrayList<>(userTrips);
        }
    }

    /** Per month: what was charged, refunded and kept. */
    private List<Object> statistics(String userId) {
        Map<String, BigDecimal[]> months = new TreeMap<>();
        for (Map<String, Object> order : select(userId, null, null)) {
            String month = String.valueOf(order.get("createtime")).substring(0, 7);
            BigDecimal[] sums = months.computeIfAbsent(month, k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
            BigDecimal amount = new BigDecimal((String) order.get("real_amount"));
            if (paid(order) || "10".equals(order.get("status"))) {
                sums[0] = sums[0].add(amount);
            }
            if ("10".equals(order.get("status"))) {
                sums[1] = sums[1].add(amount);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, BigDecimal[]> month : months.entrySet()) {
            BigDecimal[] sums = month.getValue();
            rows.add(map("month_", month.getKey(), "real_amount", sums[0].toString(), "refund_amount", sums[1].toString(),
                    "true_amount", sums[0].subtract(sums[1]).toString()));
        }
        return rows;
    }

    private Object applyInvoice(BackendServer.Request r) throws Exception {
        return server.accounts.withUser(r, u -> {
            JsonArray chosen;
            try {
                JsonElement data = JsonParser.parseString(r.p("order_data"));
                chosen = data.isJsonArray() ? data.getAsJsonArray() : new JsonArray();
            } catch (RuntimeException e) {
                return fail("09101", "开票订单数据有误");
            }
            BigDecimal total = BigDecimal.ZERO;
            Set<String> numbers = new HashSet<>();
            for (JsonElement element : chosen) {
                String orderNo = element.getAsJsonObject().get("order_no").getAsString();
                Map<String, Object> order = orders.get(orderNo);
                if (order == null || !u.id.equals(order.get("owner")) || !paid(order) || !numbers.add(orderNo)) {
                    return fail("09102", "订单" + orderNo + "不可开票");
                }
                if (order.containsKey("invoice_no") || order.containsKey("invoice_request")) {
                    return fail("09104", "订单" + orderNo + "已开票");
                }
                total = total.add(new BigDecimal((String) order.get("real_amount")));
            }
            if (numbers.isEmpty() || r.p("invoice_amount").isEmpty() || total.compareTo(new BigDecimal(r.p("invoice_amount"))) != 0) {
                return fail("09103", "开票金额与订单不符");
            }
            // The invoice is issued by the provider (Alipay's invoicing) once the user confirms there; the app opens this request.
            String requestNo = "IR" + server.accounts.hex(6);
            for (String orderNo : numbers) {
                orders.get(orderNo).put("invoice_request", requestNo);
            }
            invoiceRequests.put(requestNo, map("user", u, "orders", numbers, "total", total.toString()));
            return ok(OK, map("request_message", "alipays://platformapi/startapp?appId=20000920&invoice_request=" + requestNo));
        });
    }

    /** The invoicing provider reports the request confirmed: the invoice is issued for its orders. */
    synchronized void confirmInvoice(String requestNo) {
        Map<String, Object> request = invoiceRequests.remove(requestNo);
        if (request == null) {
            return;
        }
        Accounts.User u = (Accounts.User) request.get("user");
        String invoiceNo = "INV" + server.accounts.hex(6);
        for (Object orderNo : (Set<?>) request.get("orders")) {
            orders.get(orderNo).put("invoice_no", invoiceNo);
        }
        String date = Accounts.stamp(server.now());
        invoices.computeIfAbsent(u.id, k -> new ArrayList<>()).add(0, map("invoice_no", invoiceNo, "invoice_date", date,
                "Invoice_url", server.baseUrl() + "/invoice/" + invoiceNo + ".pdf", "invoice_amount", request.get("total"), "invoice_buyer_name", u.realName,
                "invoice_payee_name", "轨道交通运营公司", "invoice_fpdm", "0310" + date.substring(0, 4), "invoice_fphm", invoiceNo.substring(3)));
    }

    /** The invoice as a one-page PDF (the detail screen downloads and shows it). */
    Object invoicePdf(String name) {
        for (List<Map<String, Object>> list : invoices.values()) {
            for (Map<String, Object> invoice : list) {
                if (name.equals(invoice.get("invoice_no") + ".pdf")) {
                    return new BackendServer.Raw(pdf("Invoice " + invoice.get("invoice_no") + "  amount " + invoice.get("invoice_amount")
                            + "  date " + invoice.get("invoice_date")), "application/pdf");
                }
            }
        }
        return null;
    }

    static byte[] pdf(String line) {
        String stream = "BT /F1 12 Tf 40 780 Td (" + line + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private void message(String userId, String title, String content) {
        Accounts.User user = server.accounts.users.get(userId);
        if (user != null) {
            server.accounts.addMessage(user, title, content);
        }
    }
}
