package app.account.ui;

import static com.pritatia.iafc.ticket.TicketingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The "me" tab sends a logged-out user to the login screen, opens the orders once logged in, and the server's pages. */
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
        CustomerActivity centre = Robolectric.buildActivity(CustomerActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        String page = shadowOf(centre.webView).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/usehelp/list.html", page);
        assertTrue(HomeFragmentTest.read(page).contains("<h1>服务中心</h1>"));

        me.findViewById(R.id.common_problem).performClick();
        WebProblemActivity problems = Robolectric.buildActivity(WebProblemActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        page = shadowOf((WebView) ((ViewGroup) problems.findViewById(R.id.webView_layout)).getChildAt(0)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/usehelp/guide.html", page);
        assertTrue(HomeFragmentTest.read(page).contains("<h1>常见问题</h1>"));
    }
}
