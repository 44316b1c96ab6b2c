package com.pritatia.iafc.ticket;

import static com.pritatia.iafc.ticket.TicketingTestSupport.waitFor;
import static com.pritatia.iafc.ticket.TicketingTestSupport.shown;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;

import com.pritatia.iafc.ticket.activity.TripBillActivity;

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
        TicketingTestSupport.pass(server, "0101", "26", "2024-05-02 08:00:00");
        TicketingTestSupport.pass(server, "0105", "27", "2024-05-02 08:20:00");

        TripBillActivity activity = Robolectric.buildActivity(TripBillActivity.class).setup().get();
        final RecyclerView rows = (RecyclerView) activity.findViewById(R.id.rv_main);
        waitFor(() -> shown(rows, "出站") != null);
        assertNotNull(shown(rows, "体育中心"));
        assertNotNull(shown(rows, "进站"));
        assertNotNull(shown(rows, "城北"));
    }
}
