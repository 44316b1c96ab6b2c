package com.pritatia.iafc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.RunningApp;
import com.pritatia.iafc.common.core.DatabaseManager;
import com.pritatia.iafc.ui.activity.HomePageActivity;
import com.pritatia.iafc.ui.activity.SignManagerActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ride tab's code for a signed-in user, as the home page opens it. */
@RunWith(RobolectricTestRunner.class)
public class RideTabQrCodeTest {
    RunningApp running;

    @Before
    public void start() throws Exception {
        running = new RunningApp();
    }

    @After
    public void stop() {
        running.stop();
    }

    /**
     * On a listed phone with Bluetooth on, a certified account with no activated ride code gets no code: the tab's retry
     * timer keeps the "not activated" panel, whose tap leads to activation.
     */
    @Test
    public void unactivatedAccountGetsActivationPanelInsteadOfCode() throws Exception {
        running.signIn("13800001111");
        running.certify("13800001111", "李四", "11010519491231002X"); // the stand-in asks for the real name first
        BluetoothAdapter.getDefaultAdapter().enable();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // the home page fetches the phone models that the ride code is offered on
        RunningApp.waitFor(() -> DatabaseManager.getInstance().getDaoSession().getMoblieModeDao().count() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View tab = home.fragments.get(2).getView();
        assertEquals(View.GONE, tab.findViewById(R.id.ivQrCode).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.qr_fail_layout).getVisibility());
        View unActivated = tab.findViewById(R.id.unActivate_layout);
        assertEquals(View.VISIBLE, unActivated.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, unActivated.getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.ivQrCode).getVisibility());

        unActivated.performClick();
        Intent next;
        while ((next = shadowOf(running.app).getNextStartedActivity()) != null
                && !SignManagerActivity.class.getName().equals(next.getComponent().getClassName())) {
            // earlier starts (the launcher's home page)
        }
        assertNotNull("the panel leads to activation", next);
    }
}
