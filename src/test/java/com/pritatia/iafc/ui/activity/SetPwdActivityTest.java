/*
 * Drives the set-password screen against a backend started for each test on the port of the
 * iafc.server URI. A user is registered through the transit API with the code the backend recorded
 * for the phone, and the screen is opened with that phone and code as extras. A mismatched
 * confirmation is then refused by toast. A matching one finishes the screen and leaves a stored
 * user id.
 */
package com.pritatia.iafc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.http.TransitApi;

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
public class SetPwdActivityTest {
    private static final String PHONE = "13800003333";
    /**
     * Set in the before hook and stopped in the after hook, so each test has its own running
     * backend.
     */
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
    public void aMismatchedConfirmationIsRefusedAndTheTextedCodeSetsTheNewPassword() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TransitApi api = MetroApiImpl.getInstance(app);
        api.deleteCard(app, PHONE, "01");
        // The password is hashed through AppHelper.md5, and the code the backend last recorded for
        // the phone serves as the texted code.
        api.registerUser(app, PHONE, AppHelper.md5("Secret123"), "imei", "12", "", server.smsCode(PHONE));
        api.deleteCard(app, PHONE, "03");

        // The same recorded code travels in the checkCode extra, so the screen can send it along
        // with the new password.
        Intent intent = new Intent(app, SetPwdActivity.class).putExtra("phoneNum", PHONE).putExtra("checkCode", server.smsCode(PHONE));
        final SetPwdActivity activity = Robolectric.buildActivity(SetPwdActivity.class, intent).setup().get();
        activity.mPwdSetText.setText("Newpass123");
        activity.mConfirmPwdSetText.setText("Newpass124");
        // The two fields differ in their last character, and the toast is read right after the
        // click with no wait, so the mismatch is caught on the screen before any request.
        activity.mPwdSetSubmitBtn.performClick();
        assertEquals("密码输入不一致", ShadowToast.getTextOfLatestToast());

        activity.mConfirmPwdSetText.setText("Newpass123");
        shadowOf(Looper.getMainLooper()).idle(); // the click binder takes taps again once the main looper has run
        activity.mPwdSetSubmitBtn.performClick();
        // The answer arrives asynchronously, so the test polls until the screen finishes before it
        // reads the success toast.
        ScreenTestSupport.waitUntil("the new password", activity::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // A non-empty stored user id shows that the user is signed in once the new password is
        // set.
        assertFalse(DeviceUtils.getUserId(activity).isEmpty());
    }
}
