package com.pritatia.iafc.ticket;

import static com.pritatia.iafc.ticket.TicketingTestSupport.waitFor;
import static com.pritatia.iafc.ticket.TicketingTestSupport.shown;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.ticket.activity.MessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

import backend.BackendServer;

/** The message list: the operator's notices and the user's own push messages, and reading marks them read. */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {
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
    public void noticesAndThePaymentMessageAreListedAndMarkedRead() throws Exception {
        server.confirmPayment(TicketingTestSupport.order(server, RuntimeEnvironment.getApplication()));
        PrefsUtil.saveTicketSetting(RuntimeEnvironment.getApplication(), "message_read_key", "1");

        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_message);
        waitFor(() -> shown(list, "运营时间调整") != null && shown(list, "支付成功") != null);
        assertEquals("0", PrefsUtil.getTicketSetting(RuntimeEnvironment.getApplication(), "message_read_key", ""));
    }
}
