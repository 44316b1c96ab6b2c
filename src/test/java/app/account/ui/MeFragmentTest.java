package app.account.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.pritatia.iafc.R;
import com.pritatia.iafc.ticket.TicketingTestSupport;
import com.pritatia.iafc.ticket.activity.OrderListActivity;
import com.pritatia.iafc.ui.activity.HomePageActivity;
import com.pritatia.iafc.ui.activity.LoginPwdActivity;

import backend.BackendServer;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The "me" tab sends a logged-out user to the login screen, and opens the orders once logged in. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(URI.create(System.getProperty("iafc.server")).getPort());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void myOrdersAskForLoginUntilTheUserLogsIn() throws Exception {
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        activity.tabHost.setCurrentTab(4);
        shadowOf(Looper.getMainLooper()).idle();
        View me = activity.fragments.get(4).getView();
        me.findViewById(R.id.my_order).performClick();
        assertEquals("您还未登录，请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginPwdActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The view stays alive across the login; the tap reads the user again.
        TicketingTestSupport.login(server, activity);
        me.findViewById(R.id.my_order).performClick();
        assertEquals(OrderListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
