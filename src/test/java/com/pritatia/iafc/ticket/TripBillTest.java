/*
 * Simulates a ride by feeding two gate records to the push service that the app declares; the ride
 * tab uploads each one, and the test polls the backend until both passages are stored. It then
 * opens the trip bill from the ride tab and the order list from the Me tab, and waits for the
 * stations, the directions and the ride's order to appear. passagesAtTheBackend posts back the
 * user id and token that login stored.
 */
package com.pritatia.iafc.ticket;

import static com.pritatia.iafc.ticket.TicketingTestSupport.waitFor;
import static com.pritatia.iafc.ticket.TicketingTestSupport.shown;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alipay.pushsdk.content.AliPushRcvService;
import com.alipay.pushsdk.data.NotifierInfo;
import com.pritatia.iafc.ticket.activity.OrderListActivity;
import com.pritatia.iafc.ticket.activity.TripBillActivity;
import com.pritatia.iafc.ui.activity.HomePageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

import backend.BackendServer;

/** The trip records: each gate passage the ride tab reported, newest first; a ride's order in the Me tab's list. */
@RunWith(RobolectricTestRunner.class)
public class TripBillTest {
    BackendServer server;
    Application app;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(URI.create(System.getProperty("iafc.server")).getPort());
        app = RuntimeEnvironment.getApplication();
        TicketingTestSupport.login(server, app);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The gates read the code; each gate's record reaches the phone's push service, and the ride tab uploads it. */
    @Test
    public void aRideTheTabUploadsIsListedInTheTripBillAndTheOrders() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // The ride tab is the third fragment; its view is kept because the record button is tapped
        // on it later.
        View tab = home.fragments.get(2).getView();
        long now = System.currentTimeMillis() / 1000;
        // The first passage is timed 1200 seconds (twenty minutes) before the second, at station
        // 0101 with trade number 1; the second is at 0105 with trade number 2.
        gate("0f", "0101", now - 1200, 1);
        // Each wait proves the upload reached the backend before the next record is sent.
        waitFor(() -> passagesAtTheBackend() == 1);
        gate("01", "0105", now, 2);
        waitFor(() -> passagesAtTheBackend() == 2);

        tab.findViewById(R.id.record).performClick();
        TripBillActivity bill = Robolectric.buildActivity(TripBillActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final RecyclerView trips = (RecyclerView) bill.findViewById(R.id.rv_main);
        waitFor(() -> shown(trips, "出站") != null);
        assertNotNull(shown(trips, "体育中心"));
        assertNotNull(shown(trips, "进站"));
        assertNotNull(shown(trips, "城北"));

        home.tabHost.setCurrentTab(4);
        home.fragments.get(4).getView().findViewById(R.id.my_order).performClick();
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final RecyclerView rows = (RecyclerView) orders.findViewById(R.id.rv_main);
        waitFor(() -> shown(rows, "城北 -> 体育中心") != null);
    }

    /** How many gate passages of the user the backend holds. */
    private int passagesAtTheBackend() throws Exception {
        SharedPreferences session = PreferenceManager.getDefaultSharedPreferences(app);
        return TicketingTestSupport.post(server.baseUrl() + "/IAFC_Metro_App_QRCode/metroAppQrAction_queryMetroQrTradeList",
                new JSONObject().put("user_id", session.getString("user_id", "")).put("token", session.getString("token", "")))
                .getJSONArray("rtListData").length();
    }

    /** A gate's record of this phone (state, station, time, trade number) as the push service receives it. */
    private void gate(String state, String station, long seconds, int tradeNo) throws Exception {
        // Both times are the seconds as eight lowercase hex digits, so the envelope is 42
        // characters long: 2 + 8 + 4 + 4 + 8 + 4 + 4 + 4 + 4.
        String time = String.format("%08x", seconds);
        String envelope = state + time + station + "0101" + time + station + station + "0101" + String.format("%04x", tradeNo);
        NotifierInfo message = new NotifierInfo();
        // The message key differs per trade number, so the two records are distinct messages.
        message.setMsgKey("gate" + tradeNo);
        message.setMsgData("{\"params\":{\"type\":\"03\",\"envelope\":\"" + envelope + "\",\"processx\":\"16\"}}");
        AliPushRcvService.startAliPushServiceReceived(app, message, false);
        Intent intent;
        do { // the push service's start, past those of the app's start
            intent = shadowOf(app).getNextStartedService();
        } while (!String.valueOf(intent.getAction()).endsWith(".push.action.MESSAGE_RECEIVED"));
        // Robolectric only records started services, so the service the intent resolves to is
        // built here and its start command is run, with the trade number as the start id.
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent).create().startCommand(0, tradeNo);
    }
}
