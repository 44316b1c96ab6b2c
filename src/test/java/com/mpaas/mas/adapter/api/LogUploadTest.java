/*
 * Checks that the launch event reaches the log gateway of a stub. The stub's log URL is handed
 * over as a system property; after consent the test moves the clock, asks for a launch report and
 * then cycles the activity to the background and back until the event shows up in the stub's logs
 * or 10 s pass.
 */
package com.mpaas.mas.adapter.api;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alipay.mobile.framework.quinoxless.Consent;
import com.alipay.stub.MpaasGatewayServer;
import com.pritatia.iafc.mpaasapi.MPaaSInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    private MpaasGatewayServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = MpaasGatewayServer.start(0);
        System.setProperty("mpaas.log.url", server.logUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("mpaas.log.url");
    }

    /**
     * Scans every log the stub received; passing null to logs is how this test asks for all of
     * them.
     */
    private boolean launchLogged() {
        for (String log : server.logs(null)) {
            if (log.contains("ClientEvent_ClientLaunch")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launchReportReachesTheLogGatewayWhenTheAppGoesToTheBackground() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // once the user has agreed, the host sets up the MAS adapter (MPLogger) and its lifecycle hook
        Consent.agree();

        // a device that has been up for longer than the launch report interval
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        MPaaSInitializer.reportLaunchAsync();
        long end = System.currentTimeMillis() + 10000;
        while (!launchLogged() && System.currentTimeMillis() < end) {
            // Each round sends the activity to the background, runs the looper, waits 200 ms and
            // brings it back, since the upload is expected on going to the background; repeating
            // it covers an upload that is still in progress when a round ends.
            screen.pause().stop();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
            screen.start().resume();
        }
        assertTrue(launchLogged());
    }
}
