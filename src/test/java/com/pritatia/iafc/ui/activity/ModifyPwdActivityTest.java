/*
 * Tests password change for a user signed in by ScreenTestSupport.signIn before every test. A
 * wrong old password must produce a toast other than the success toast and keep the screen open.
 * The right one must finish it with result code 7. A second test pauses and resumes the screen
 * while the request is in flight. The change must still finish it, and the stored user id must be
 * empty afterwards.
 */
package com.pritatia.iafc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyPwdActivityTest {
    private static final String PHONE = "13800004444";
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(URI.create(System.getProperty("iafc.server")).getPort());
        // Signing in here gives every test a session, which the change request needs.
        ScreenTestSupport.signIn(server, RuntimeEnvironment.getApplication(), PHONE, "Secret123");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void aWrongOldPasswordIsRefusedAndTheRightOneIsChanged() throws Exception {
        final ModifyPwdActivity activity = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        activity.old_passwordText.setText("Wrong1234");
        activity.new_passwordText.setText("Newpass123");
        activity.check_new_passwordText.setText("Newpass123");
        activity.submit_btn.performClick();
        // The toast count check matters. Before any toast, the latest text is null, and null is
        // not the success text, so without it the wait would pass at once.
        ScreenTestSupport.waitUntil("the refusal", () -> !"密码修改成功".equals(ShadowToast.getTextOfLatestToast())
                && ShadowToast.shownToastCount() > 0);
        assertFalse(activity.isFinishing());

        // Waits out the three-second lock on repeat taps that the first submit set.
        Thread.sleep(3100);
        shadowOf(Looper.getMainLooper()).idle(); // the click binder takes taps again once the main looper has run
        activity.old_passwordText.setText("Secret123");
        activity.submit_btn.performClick();
        ScreenTestSupport.waitUntil("the change", activity::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(7, shadowOf((Activity) activity).getResultCode());
    }

    @Test
    public void aChangeStillCompletesWhenThePageIsPausedWhileItIsSent() throws Exception {
        ActivityController<ModifyPwdActivity> controller = Robolectric.buildActivity(ModifyPwdActivity.class).setup();
        final ModifyPwdActivity activity = controller.get();
        activity.old_passwordText.setText("Secret123");
        activity.new_passwordText.setText("Newpass123");
        activity.check_new_passwordText.setText("Newpass123");
        activity.submit_btn.performClick();
        controller.pause().resume(); // the screen goes off and on while the change is on its way
        ScreenTestSupport.waitUntil("the change", activity::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(7, shadowOf((Activity) activity).getResultCode());
        // After a successful change the stored user id is empty, so the change leaves the device
        // signed out.
        assertTrue(DeviceUtils.getUserId(activity).isEmpty());
    }
}
