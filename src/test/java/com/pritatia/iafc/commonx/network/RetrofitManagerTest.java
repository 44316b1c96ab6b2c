/*
 * Tests the app's Retrofit layer against BackendServer on this machine. The iafc.server property
 * gets a default before any test touches ApiUrls. Each test then checks that the base URL is
 * local, starts a new server on that port, and initialises AppContext before making requests. One
 * test reads the station list as a parsed list; the other sends a session request for an
 * unregistered phone and reads the server's refusal.
 */
package com.pritatia.iafc.commonx.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pritatia.iafc.commonx.ApiUrls;
import com.pritatia.iafc.commonx.util.AppContext;
import com.pritatia.iafc.ticket.api.TicketServices;
import com.pritatia.iafc.ticket.entity.SessionRequestEntity;
import com.pritatia.iafc.ticket.entity.StartStationResponseEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

import backend.BackendServer;

/** The app's Retrofit layer (base URL from the setting, form and JSON converters) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitManagerTest {

    BackendServer server;

    @BeforeClass
    public static void pointAtThisMachine() {
        // A value set from outside is kept; the default only fills in when none was given, and it
        // is set before ApiUrls is first used in start.
        if (System.getProperty("iafc.server") == null) {
            System.setProperty("iafc.server", "http://127.0.0.1:18080");
        }
    }

    @Before
    public void start() throws Exception {
        // The assertion stops the test before any request could leave this machine.
        assertTrue("requests must go to this machine: " + ApiUrls.BASE_URL, ApiUrls.BASE_URL.startsWith("http://127.0.0.1:"));
        server = BackendServer.start(URI.create(System.getProperty("iafc.server")).getPort());
        // As the application agent does at start: the cache directories come from this context.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void stationsComeBackParsedAsAList() {
        // blockingFirst waits on the test thread for the first item, so no looper idling is
        // needed.
        BaseResponseList<StartStationResponseEntity> answer = TicketServices.getTicketApi().getStations().blockingFirst();

        assertEquals("00001", answer.getRtCode());
        assertFalse(answer.getRtListData().isEmpty());
        assertFalse(answer.getRtListData().get(0).getAddress().isEmpty());
    }

    @Test
    public void theBodyIsSentAsFormFieldsTheServerChecks() {
        // This phone number has not been registered on the new server, so the request comes back
        // with the "not registered" code and message.
        BaseResponse<?> answer = TicketServices.getTicketApi().getSessionId(new SessionRequestEntity("13900000000")).blockingFirst();

        assertEquals("00002", answer.getRtCode());
        assertEquals("用户未注册", answer.getRtMessage());
    }
}
