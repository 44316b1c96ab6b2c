/*
 * Checks the home page's unread-message dot on the message tab. The dot is hidden after setup, is
 * shown once a NewMessageEvent arrives through the default EventBus, and is hidden again when tab
 * 3 is selected. Each step idles the main looper so the posted work has run before the assertion.
 */
package com.pritatia.iafc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.pritatia.iafc.mpaasapi.event.NewMessageEvent;

import backend.BackendServer;

import java.net.URI;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home page's own job beside the start (AppStartTest): the unread-message dot on the message tab. */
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
    public void aNewMessageMarksTheMessageTabUntilItIsOpened() {
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Runs the work that setup posted to the main looper, so the first check sees the dot's
        // settled state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, activity.messageDot.getVisibility());

        // What the push service posts for an information or system message.
        EventBus.getDefault().post(new NewMessageEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.messageDot.getVisibility());

        // Tab index 3 is the tab whose opening must clear the dot. This test fails if the tab
        // order changes.
        activity.tabHost.setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, activity.messageDot.getVisibility());
    }
}
