/*
 * Robolectric tests of the me tab (tab index 4) against a local backend started before and stopped
 * after each test. Clicks are checked through the intents Robolectric records; where the opened
 * screen matters, the test builds that activity from the recorded intent itself. Login and gate
 * passes go through TicketingTestSupport, which talks to the same server.
 */
package app.account.ui;

import static com.pritatia.iafc.ticket.TicketingTestSupport.shown;
import static com.pritatia.iafc.ticket.TicketingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.SharedPrefUtils;
import com.pritatia.iafc.ticket.TicketingTestSupport;
import com.pritatia.iafc.ticket.activity.OrderListActivity;
import com.pritatia.iafc.ui.activity.CustomerActivity;
import com.pritatia.iafc.ui.activity.HomePageActivity;
import com.pritatia.iafc.ui.activity.LoginPwdActivity;
import com.pritatia.iafc.ui.activity.WebProblemActivity;

import backend.BackendServer;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The "me" tab sends a logged-out user to the login screen, opens the orders once logged in (rides show as QR-code orders), and the server's pages. */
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
        // Runs the tasks posted to the main thread by the tab switch so the fragment's view
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        View me = activity.fragments.get(4).getView();
        me.findViewById(R.id.my_order).performClick();
        // Logged out, the tap shows a toast and starts the password login screen instead of the
        // orders.
        assertEquals("您还未登录，请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginPwdActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The view stays alive across the login; the tap reads the user again.
        TicketingTestSupport.login(server, activity);
        me.findViewById(R.id.my_order).performClick();
        assertEquals(OrderListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** 服务中心 and 常见问题 open the addresses the price query brought from the server, which serves both pages. */
    @Test
    public void serviceCentreAndCommonProblemsOpenTheServersPages() throws Exception {
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        TicketingTestSupport.login(server, activity);
        waitFor(() -> !SharedPrefUtils.getString("customer_url", "", activity).isEmpty()); // the price query has answered
        activity.tabHost.setCurrentTab(4);
        shadowOf(Looper.getMainLooper()).idle();
        View me = activity.fragments.get(4).getView();

        me.findViewById(R.id.server_layout).performClick();
        // Robolectric does not launch the started activity, so it is built from the recorded
        // intent to see what its WebView loads.
        CustomerActivity centre = Robolectric.buildActivity(CustomerActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        String page = shadowOf(centre.webView).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/usehelp/list.html", page);

        me.findViewById(R.id.common_problem).performClick();
        WebProblemActivity problems = Robolectric.buildActivity(WebProblemActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The problems page's WebView is found as the first child of webView_layout rather than by
        // its own id.
        page = shadowOf((WebView) ((ViewGroup) problems.findViewById(R.id.webView_layout)).getChildAt(0)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/usehelp/guide.html", page);
    }

    @Test
    public void ridesThroughTheGatesAreListedAsQrCodeOrders() throws Exception {
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        TicketingTestSupport.login(server, activity);
        // Four gate records go to the server; the assertions below expect them to list as two
        // rides, 城北 -> 体育中心 and 体育中心 -> 南湖公园.
        TicketingTestSupport.pass(server, "0101", "26", "2024-05-02 08:00:00");
        TicketingTestSupport.pass(server, "0105", "27", "2024-05-02 08:20:00");
        TicketingTestSupport.pass(server, "0105", "26", "2024-05-02 18:00:00");
        TicketingTestSupport.pass(server, "0306", "27", "2024-05-02 18:30:00");
        activity.tabHost.setCurrentTab(4);
        shadowOf(Looper.getMainLooper()).idle();
        activity.fragments.get(4).getView().findViewById(R.id.my_order).performClick();
        // The order list is built from the recorded intent, as the click launches no activity
        // itself.
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        final RecyclerView rows = (RecyclerView) orders.findViewById(R.id.rv_main);
        // Waiting for one ride's row lets the asynchronous list load; the other row is then only
        // checked.
        TicketingTestSupport.waitFor(() -> shown(rows, "体育中心 -> 南湖公园") != null);
        assertNotNull(shown(rows, "城北 -> 体育中心"));
        List<String> channels = new ArrayList<>();
        // Only rows with a channel view are counted; each of them must also hide its ticket-count
        // view.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView channel = (TextView) rows.getChildAt(i).findViewById(R.id.item_order_channel);
            if (channel != null) {
                channels.add(channel.getText().toString());
                assertEquals(View.GONE, rows.getChildAt(i).findViewById(R.id.item_ticket_num).getVisibility());
            }
        }
        // Exactly two rows, both labelled 【刷码】, means the four gate records became two QR-code
        // orders.
        assertEquals(Arrays.asList("【刷码】", "【刷码】"), channels);
    }
}
