package com.pritatia.iafc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.DeviceUtils;

import backend.BackendServer;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivity2Test {
    private static final String PHONE = "13800005555";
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
    public void logoutIsRefusedWhenSignedOutAndClearsTheSessionWhenSignedIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SettingsActivity2 signedOut = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
        signedOut.findViewById(R.id.login_out_btn).performClick();
        assertEquals(app.getString(R.string.unlogin), ShadowToast.getTextOfLatestToast());

        ScreenTestSupport.signIn(server, app, PHONE, "Secret123");
        final SettingsActivity2 activity = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.login_out_btn).performClick();
        ScreenTestSupport.waitUntil("the logout", activity::isFinishing);
        assertEquals("退登成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf((Activity) activity).getResultCode());
        assertTrue(DeviceUtils.getUserId(activity).isEmpty());
    }
}
