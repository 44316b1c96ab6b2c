package com.pritatia.iafc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pritatia.iafc.R;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("iafc.server", server.baseUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
        System.clearProperty("iafc.server");
    }

    @Test
    public void tappingEachTabShowsItsPage() {
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the ride tab opens first", 2, activity.viewPager.getCurrentItem());
        String[] labels = {"首页", "线网图", "", "消息", "我的"};
        for (int i = 0; i < labels.length; i++) {
            View tab = activity.tabHost.getTabWidget().getChildTabViewAt(i);
            assertEquals(labels[i], ((TextView) tab.findViewById(R.id.tab_text)).getText().toString());
            tab.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, activity.viewPager.getCurrentItem());
            assertNotNull("page " + i + " has its view", activity.fragments.get(i).getView());
        }
        assertEquals(View.VISIBLE, activity.headerLayout.getVisibility());
        assertEquals("我的", ((TextView) activity.findViewById(R.id.top_center_view)).getText().toString());
        assertTrue(activity.fragments.get(4).getView().findViewById(R.id.about_layout).isShown());
    }
}
