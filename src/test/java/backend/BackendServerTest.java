package backend;

import com.pritatia.iafc.common.utils.HttpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The stand-in backend answering the app's own HTTP calls (HttpUtils.postJson), and the rules it keeps. */
@RunWith(RobolectricTestRunner.class)
public class BackendServerTest {
    static final String ACCOUNT = "/zhdt/IAFC_Metro_App_Account/metroAppUserAction_";
    static final String PHONE = "13800001111";

    BackendServer server;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    JSONObject post(String path, Object... pairs) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            body.put((String) pairs[i], pairs[i + 1]);
        }
        return new JSONObject(HttpUtils.postJson(server.baseUrl() + path, body.toString()));
    }

    /** The phone sign the app puts on code requests (MetroApiImpl.deleteCard). */
    static String sign(String phone) {
        return Accounts.md5("alexchen" + phone.substring(0, 5) + "bensun" + phone.substring(5) + "carolhu");
    }

    JSONObject loginByCode() throws Exception {
        assertEquals("00000", post(ACCOUNT + "sendRandomCode", "tele_no", PHONE, "code_type", "02", "sign", sign(PHONE)).getString("rtCode"));
        JSONObject login = post(ACCOUNT + "loginByVliCode", "tele_no", PHONE, "validateCode", server.smsCode(PHONE));
        assertEquals("00000", login.getString("rtCode"));
        return login.getJSONObject("rtData");
    }

    @Test
    public void loginBySmsCodeOpensASessionThatExpires() throws Exception {
        assertEquals("1002", post(ACCOUNT + "sendRandomCode", "tele_no", PHONE, "code_type", "02", "sign", "x").getString("rtCode"));
        JSONObject user = loginByCode();
        assertEquals("1005", post(ACCOUNT + "loginByVliCode", "tele_no", PHONE, "validateCode", server.smsCode(PHONE)).getString("rtCode"));

        JSONObject model = post(ACCOUNT + "queryModelUser", "user_id", user.getString("user_id"), "token", user.getString("token"));
        assertEquals(PHONE, model.getJSONObject("rtData").getString("tele_no"));
        assertEquals("03101", post(ACCOUNT + "queryModelUser", "user_id", user.getString("user_id"), "token", "unknown").getString("rtCode"));
        server.advanceClock(Accounts.SESSION_MILLIS + 1);
        assertEquals("03101", post(ACCOUNT + "queryModelUser", "user_id", user.getString("user_id"), "token", user.getString("token")).getString("rtCode"));
    }

    @Test
    public void registeredPasswordIsTheOnlyOneThatLogsIn() throws Exception {
        post(ACCOUNT + "sendRandomCode", "tele_no", PHONE, "code_type", "01", "sign", sign(PHONE));
        assertEquals("00000", post(ACCOUNT + "register", "tele_no", PHONE, "pass_word", "secret1", "validateCode", server.smsCode(PHONE)).getString("rtCode"));
        assertEquals("1003", post(ACCOUNT + "sendRandomCode", "tele_no", PHONE, "code_type", "01", "sign", sign(PHONE)).getString("rtCode"));
        assertEquals("1006", post(ACCOUNT + "loginByPwd", "tele_no", PHONE, "pass_word", "secret2").getString("rtCode"));
        assertNotNull(post(ACCOUNT + "loginByPwd", "tele_no", PHONE, "pass_word", "secret1").getJSONObject("rtData").getString("token"));
    }

    @Test
    public void ticketPriceComesFromTheStationsAndTheOrderIsPaidOnlyByTheProvider() throws Exception {
        assertEquals("3.00", post("/iafc/orderAppAction_gainTickPrice", "start_station", "0101", "end_station", "0206").getJSONObject("rtData").getString("ticket_price"));
        assertEquals("00002", post("/iafc/orderAppAction_gainTickPrice", "start_station", "0101", "end_station", "0101").getString("rtCode"));

        loginByCode();
        String ticketUser = post("/iafc/userAppAction_gainTempVoucher", "app_user", PHONE).getJSONObject("rtData").getString("user_id");
        assertEquals("00002", post("/iafc/orderAppAction_submitOrder", "user_id", ticketUser, "start_station", "0101",
                "end_station", "0206", "tick_total", "2", "amount", "4.00").getString("rtCode"));
        String orderNo = post("/iafc/orderAppAction_submitOrder", "user_id", ticketUser, "start_station", "0101",
                "end_station", "0206", "tick_total", "2", "amount", "6.00").getJSONObject("rtData").getString("order_no");

        assertEquals("00002", post("/iafc/orderAppAction_gainTickCode", "user_id", ticketUser, "order_no", orderNo).getString("rtCode"));
        assertEquals("00002", post("/iafc/orderAppAction_refundAPMPOrderInfo", "user_id", ticketUser, "order_no", orderNo).getString("rtCode"));
        server.confirmPayment(orderNo);
        assertTrue(post("/iafc/orderAppAction_gainTickCode", "user_id", ticketUser, "order_no", orderNo).getJSONObject("rtData").getString("tick_code").length() > 0);
        assertEquals("00001", post("/iafc/orderAppAction_refundAPMPOrderInfo", "user_id", ticketUser, "order_no", orderNo).getString("rtCode"));
        assertEquals("10", post("/iafc/orderAppAction_queryOderInfoByOrderNo", "order_no", orderNo).getJSONObject("rtData").getString("status"));
    }

    @Test
    public void onlyPaidOrdersAreInvoicedOnceForTheirAmount() throws Exception {
        JSONObject user = loginByCode();
        String ticketUser = post("/iafc/userAppAction_gainTempVoucher", "app_user", PHONE).getJSONObject("rtData").getString("user_id");
        String orderNo = post("/iafc/orderAppAction_submitOrder", "user_id", ticketUser, "start_station", "0101",
                "end_station", "0102", "tick_total", "1", "amount", "2.00").getJSONObject("rtData").getString("order_no");
        String orders = "[{\"order_no\":\"" + orderNo + "\"}]";
        Object[] auth = {"user_id", user.getString("user_id"), "token", user.getString("token")};
        String invoice = "/zhdt/IafcInvoiceSystem/qrAction_applyInvoice";

        assertEquals("09102", post(invoice, auth[0], auth[1], auth[2], auth[3], "invoice_amount", "2.00", "order_data", orders).getString("rtCode"));
        server.confirmPayment(orderNo);
        assertEquals("09103", post(invoice, auth[0], auth[1], auth[2], auth[3], "invoice_amount", "3.00", "order_data", orders).getString("rtCode"));
        assertEquals("00000", post(invoice, auth[0], auth[1], auth[2], auth[3], "invoice_amount", "2.00", "order_data", orders).getString("rtCode"));
        assertEquals("09104", post(invoice, auth[0], auth[1], auth[2], auth[3], "invoice_amount", "2.00", "order_data", orders).getString("rtCode"));

        String pdf = post("/zhdt/IafcInvoiceSystem/queryInvoice", auth).getJSONArray("rtListData").getJSONObject(0).getString("Invoice_url");
        try (InputStream in = new URL(pdf).openStream()) {
            assertEquals("%PDF", new String(BackendServer.readAll(in), "ISO-8859-1").substring(0, 4));
        }
    }
}
