package com.pritatia.iafc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.pritatia.iafc.R;

import backend.BackendServer;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {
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
    public void tappingEachTabShowsItsPage() {
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the ride tab opens first", 2, activity.viewPager.getCurrentItem());
        String[] labels = {"首页", "线网图", "", "消息", "我的"};
        for (int i = 0; i < labels.length; i++) {
            // Robolectric's TabHost shadow keeps the indicator views out of the TabWidget, so the tap is the
            // tab host's own selection (what the widget's click listener calls).
            TabHost.TabSpec spec = shadowOf(activity.tabHost).getSpecByTag("tab" + (i + 1));
            View tab = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView();
            assertEquals(labels[i], ((TextView) tab.findViewById(R.id.tab_text)).getText().toString());
            activity.tabHost.setCurrentTab(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, activity.viewPager.getCurrentItem());
            assertNotNull("page " + i + " has its view", activity.fragments.get(i).getView());
        }
        assertEquals(View.VISIBLE, activity.headerLayout.getVisibility());
        assertEquals("我的", ((TextView) activity.findViewById(R.id.top_center_view)).getText().toString());
        assertTrue(activity.fragments.get(4).getView().findViewById(R.id.about_layout).isShown());
    }
}
