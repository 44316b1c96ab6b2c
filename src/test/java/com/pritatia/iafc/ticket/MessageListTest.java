/*
 * Each test starts the backend on a fresh server object, logs a phone in, then opens the message
 * screen under Robolectric, and stops the backend afterwards. One test creates a paid order so
 * that a payment message exists, marks messages unread, and checks that the list shows a notice
 * and that message together and clears the read flag. The other rebuilds the screen as a
 * configuration change would and checks that it holds a single list whose back button finishes it.
 */
package com.pritatia.iafc.ticket;

import static com.pritatia.iafc.ticket.TicketingTestSupport.waitFor;
import static com.pritatia.iafc.ticket.TicketingTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.ticket.activity.MessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;

import backend.BackendServer;

/** The message list: the operator's notices and the user's own push messages, and reading marks them read. */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {
    BackendServer server;

    @Before
    public void start() throws Exception {
        // The backend's port comes from the URL in the iafc.server system property; the login has
        // to follow, because it posts to that backend.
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
        // Storing "1" first means the "0" read back at the end can only have been written by the
        // screen when it opened its list.
        PrefsUtil.saveTicketSetting(RuntimeEnvironment.getApplication(), "message_read_key", "1");

        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_message);
        waitFor(() -> shown(list, "运营时间调整") != null && shown(list, "支付成功") != null);
        assertEquals("0", PrefsUtil.getTicketSetting(RuntimeEnvironment.getApplication(), "message_read_key", ""));
    }

    @Test
    public void aTurnedMessageScreenShowsOneListThatItsBackButtonCloses() throws Exception {
        ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class).setup();
        // Recreating runs the destroy-and-rebuild of a configuration change; a fragment added
        // again on rebuild would leave two children in the holder checked below.
        screen.recreate();
        MessageActivity activity = screen.get();
        ViewGroup holder = (ViewGroup) activity.findViewById(R.id.fragment_message);
        assertEquals(1, holder.getChildCount());
        View back = holder.findViewById(R.id.title_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(activity.isFinishing());
    }
}
