/*
 * Robolectric tests of the home tab against a local backend: each test builds HomePageActivity,
 * polls with waitFor until the server's banners, news, service switches or notice have loaded,
 * then clicks a view and reads the activity the click started. The backend is started before and
 * stopped after every test on the port of the URL in the iafc.server system property.
 */
package app.account.ui;

import static com.pritatia.iafc.ticket.TicketingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alipay.pushsdk.content.AliPushRcvService;
import com.alipay.pushsdk.data.NotifierInfo;
import com.pritatia.iafc.R;
import com.pritatia.iafc.ui.activity.CustomerOrderWebActivity;
import com.pritatia.iafc.ui.activity.HomePageActivity;
import com.pritatia.iafc.ui.activity.LostFoundWebActivity;

import backend.BackendServer;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home tab shows the server's banners and news, and a tap opens the page each one links to. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Only the port is taken from the iafc.server URL; the server is started anew for each
        // test.
        server = BackendServer.start(URI.create(System.getProperty("iafc.server")).getPort());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void bannerAndNewsOpenTheirPages() throws Exception {
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        activity.tabHost.setCurrentTab(0);
        View home = activity.fragments.get(0).getView();
        ViewPager banners = (ViewPager) home.findViewById(R.id.viewpager_banner);
        View news = home.findViewById(R.id.iv_bottom);
        // Banners and news load asynchronously; the test goes on only once exactly one banner page
        // exists and the news view has a click listener.
        waitFor(() -> banners.getChildCount() == 1 && news.hasOnClickListeners());
        // the pictures came from the server: their progress bars give way
        waitFor(() -> home.findViewById(R.id.progress_layout).getVisibility() == View.INVISIBLE
                && home.findViewById(R.id.progress_layout_bottom).getVisibility() == View.INVISIBLE);

        // Robolectric records started activities instead of launching them, and
        // getNextStartedActivity takes the oldest unread one, so each click's intent is read right
        // after that click.
        banners.getChildAt(0).performClick();
        // The page address travels in the arg1 extra.
        String page = shadowOf(activity).getNextStartedActivity().getStringExtra("arg1");
        assertEquals(server.baseUrl() + "/gide/ride-gide.html", page);
        news.performClick();
        page = shadowOf(activity).getNextStartedActivity().getStringExtra("arg1");
        assertEquals(server.baseUrl() + "/news/1.html", page);
    }

    /** 客服工单 and 失物招领 show as the server's configuration turns them on, and open their pages. */
    @Test
    public void serviceEntriesShowAsTheServerConfigures() throws Exception {
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        View home = activity.fragments.get(0).getView();
        View customerOrder = home.findViewById(R.id.personCustomer);
        View lostFound = home.findViewById(R.id.lostFound);
        // Waits until the server's configuration has made both entries visible.
        waitFor(() -> customerOrder.getVisibility() == View.VISIBLE && lostFound.getVisibility() == View.VISIBLE);

        customerOrder.performClick();
        assertEquals(CustomerOrderWebActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        lostFound.performClick();
        assertEquals(LostFoundWebActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A notice pushed while the home tab shows the server's published information takes its place. */
    @Test
    public void aPushedNoticeReplacesTheShownInformation() throws Exception {
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        activity.tabHost.setCurrentTab(0);
        TextView message = (TextView) activity.fragments.get(0).getView().findViewById(R.id.tv_msg);
        // Waiting for the published text first means the push is known to replace it rather than
        // arrive before it.
        waitFor(() -> "自5月1日起，各线路末班车延长至23:30。".equals(message.getText().toString()));

        Application app = RuntimeEnvironment.getApplication();
        NotifierInfo push = new NotifierInfo();
        push.setMsgKey("m1");
        // The message data is JSON whose params content is the text expected on screen.
        push.setMsgData("{\"params\":{\"type\":\"01\",\"title\":\"线路公告\",\"content\":\"2号线延时运营\"}}");
        AliPushRcvService.startAliPushServiceReceived(app, push, false);
        Intent intent;
        // Draining the recorded service starts skips those the app made at start-up until the one
        // whose action ends in .push.action.MESSAGE_RECEIVED.
        do { // the push service's start, past those of the app's start
            intent = shadowOf(app).getNextStartedService();
        } while (!String.valueOf(intent.getAction()).endsWith(".push.action.MESSAGE_RECEIVED"));
        String service = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        // Robolectric does not run started services, so the resolved service class is built and
        // given the intent by hand.
        Robolectric.buildService(Class.forName(service).asSubclass(Service.class), intent).create().startCommand(0, 1);
        waitFor(() -> "2号线延时运营".equals(message.getText().toString()));
    }
}
