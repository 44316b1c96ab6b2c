package app.account.ui;

import static com.pritatia.iafc.ticket.TicketingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.pritatia.iafc.R;
import com.pritatia.iafc.ui.activity.HomePageActivity;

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

        banners.getChildAt(0).performClick();
        assertEquals("/gide/ride-gide.html", shadowOf(activity).getNextStartedActivity().getStringExtra("arg1"));
        news.performClick();
        assertEquals("/news/1.html", shadowOf(activity).getNextStartedActivity().getStringExtra("arg1"));
    }
}
