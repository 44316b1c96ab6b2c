/*
 * Tests turning on fingerprint login for a signed-in user. Each test starts a RunningApp, signs in
 * a fixed phone number, and marks the shadowed FingerprintManager as having hardware before any
 * activity is built. With one enrolled finger, tapping the fingerprint icon and then reporting
 * success sends the bind to the server: an accepted bind stores "1" under the user id and closes
 * the page, while a refused bind leaves "0". With no enrolled finger the page closes during setup.
 */
package com.pritatia.iafc.commonx.fingerprint.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.fingerprint.FingerprintManager;

import com.pritatia.iafc.commonx.R;
import com.pritatia.iafc.common.base.RunningApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import app.infosec.util.PrefsUtil;

/** Turning on fingerprint login after signing in, as the login and settings pages offer it. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintActivityTest {
    private RunningApp running;
    private ShadowFingerprintManager fingerprints;

    @Before
    public void signedIn() throws Exception {
        running = new RunningApp();
        running.signIn("13900000002");
        // The shadow is read from the system service the app itself will ask for, so the settings
        // below reach the activity.
        fingerprints = Shadow.extract(running.app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
    }

    @After
    public void stop() {
        running.stop();
    }

    @Test
    public void aRecognisedFingerBindsThisDeviceAndTurnsFingerprintLoginOn() throws Exception {
        fingerprints.setDefaultFingerprints(1);
        FingerprintActivity activity = Robolectric.buildActivity(FingerprintActivity.class).setup().get();
        // The click must come first: authenticationSucceeds reports to the callback the activity
        // registered when authentication started.
        activity.findViewById(R.id.iv_fingerprint).performClick();
        fingerprints.authenticationSucceeds();

        // The bind goes to the server, so the test polls until the page finishes instead of
        // checking at once.
        RunningApp.waitFor(activity::isFinishing);
        assertEquals("指纹登录已开启", ShadowToast.getTextOfLatestToast());
        // The setting is keyed by the stored user id; the "0" default would be returned if nothing
        // had been written.
        assertEquals("1", PrefsUtil.getFingerprintSetting(running.app, PrefsUtil.getUserId(running.app), "0"));
    }

    @Test
    public void aBindTheServerRefusesLeavesFingerprintLoginOff() throws Exception {
        fingerprints.setDefaultFingerprints(1);
        // the session has run out by the time the user turns fingerprint login on
        running.server.advanceClock(3 * 60 * 60 * 1000L);
        FingerprintActivity activity = Robolectric.buildActivity(FingerprintActivity.class).setup().get();
        activity.findViewById(R.id.iv_fingerprint).performClick();
        fingerprints.authenticationSucceeds();

        // The failure arrives after a server reply, so the test waits for the failure toast before
        // checking that the setting is still "0".
        RunningApp.waitFor(() -> "指纹登录开启失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", PrefsUtil.getFingerprintSetting(running.app, PrefsUtil.getUserId(running.app), "0"));
    }

    @Test
    public void withNoFingerEnrolledThePageClosesAtOnce() {
        fingerprints.setDefaultFingerprints(0);
        // No finger is enrolled, so the page finishes during setup without any tap.
        assertTrue(Robolectric.buildActivity(FingerprintActivity.class).setup().get().isFinishing());
    }
}
