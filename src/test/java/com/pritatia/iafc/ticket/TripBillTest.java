package com.pritatia.iafc.ticket;

import static com.pritatia.iafc.ticket.TicketingTestSupport.waitFor;
import static com.pritatia.iafc.ticket.TicketingTestSupport.shown;
import static org.junit.Assert.assertNotNull;

import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import com.pritatia.iafc.ticket.activity.TripBillActivity;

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

/** The trip records: each gate passage the ride code reported, newest first. */
@RunWith(RobolectricTestRunner.class)
public class TripBillTest {
    BackendServer server;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(URI.create(System.getProperty("iafc.server")).getPort());
        TicketingTestSupport.login(server, RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theEntryAndExitOfARideAreListed() throws Exception {
        pass("0101", "26", "2024-05-02 08:00:00");
        pass("0105", "27", "2024-05-02 08:20:00");

        TripBillActivity activity = Robolectric.buildActivity(TripBillActivity.class).setup().get();
        final RecyclerView rows = (RecyclerView) activity.findViewById(R.id.rv_main);
        waitFor(() -> shown(rows, "出站") != null);
        assertNotNull(shown(rows, "体育中心"));
        assertNotNull(shown(rows, "进站"));
        assertNotNull(shown(rows, "城北"));
    }

    /** Reports one gate passage of the logged-in user, as the ride code's trade upload does. */
    private void pass(String station, String type, String time) throws Exception {
        String userId = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("user_id", "");
        String token = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("token", "");
        TicketingTestSupport.post(server.baseUrl() + "/IAFC_Metro_App_QRCode/metroAppQrAction_upQRCodeStationTrade",
                new JSONObject().put("user_id", userId).put("token", token).put("info_type", "1").put("deal_station", station)
                        .put("deal_type", type).put("deal_time", time)
                        .put("", TicketingTestSupport.md5(userId + "1" + station + type + time)));
    }
}
