package app.account.ui;

import static com.pritatia.iafc.ticket.TicketingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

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

/** The home tab shows the server's banners and news, and a tap opens the page each one links to. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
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
    public void bannerAndNewsOpenTheirPages() throws Exception {
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        activity.tabHost.setCurrentTab(0);
        View home = activity.fragments.get(0).getView();
        ViewPager banners = (ViewPager) home.findViewById(R.id.viewpager_banner);
        View news = home.findViewById(R.id.iv_bottom);
        waitFor(() -> banners.getChildCount() == 1 && news.hasOnClickListeners());
        // the pictures came from the server: their progress bars give way
        waitFor(() -> home.findViewById(R.id.progress_layout).getVisibility() == View.INVISIBLE
                && home.findViewById(R.id.progress_layout_bottom).getVisibility() == View.INVISIBLE);

        banners.getChildAt(0).performClick();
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
        waitFor(() -> customerOrder.getVisibility() == View.VISIBLE && lostFound.getVisibility() == View.VISIBLE);

        customerOrder.performClick();
        assertEquals(CustomerOrderWebActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        lostFound.performClick();
        assertEquals(LostFoundWebActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
