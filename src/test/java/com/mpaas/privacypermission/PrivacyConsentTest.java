/*
 * Checks that refusing consent closes the launcher and starts nothing. setUp points all three
 * gateway addresses at a stub, so any request the app makes would be recorded there. The test taps
 * the negative button of the consent dialog, gives background work time, and then requires the
 * launcher to be finishing, consent to be unrecorded, the framework not to have started, and the
 * stub to have seen no operation, binding or log.
 */
package com.mpaas.privacypermission;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.quinox.LauncherActivity;
import com.alipay.stub.MpaasGatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {
    private MpaasGatewayServer server;

    @Before
    public void setUp() throws Exception {
        server = MpaasGatewayServer.start(0);
        System.setProperty("mpaas.gateway.url", server.gatewayUrl());
        System.setProperty("mpaas.log.url", server.logUrl());
        System.setProperty("mpaas.push.url", server.pushAddress());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void refusingConsentClosesTheLauncherAndStartsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The consent dialog is the latest one shown and must be on screen before the tap.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The real sleep gives background threads time to act; idleFor then runs two seconds of
        // looper time.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(launcher.isFinishing());
        assertFalse(PrivacyUtil.isUserAgreed(app));
        assertFalse(LauncherApplicationAgent.isInitFinished());
        // No service or activity may have been started; each queue must be empty.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // An empty stub is the proof that nothing reached the network.
        assertTrue(server.operations().isEmpty());
        assertTrue(server.bindings().isEmpty());
        assertTrue(server.logs(null).isEmpty());
    }
}
