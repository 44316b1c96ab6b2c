/*
 * Logs in with a texted code. The screen requests a code, the slider check is passed through its
 * listener, the sent toast is awaited, and the code the backend holds for the phone is typed in. A
 * login must end the screen with result code 9 and a stored user id.
 */
package com.pritatia.iafc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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
public class LoginCodeActivityTest {
    private static final String PHONE = "13900002222";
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
    public void smsCodeLoginSendsTheCodeAndLogsInWithIt() throws Exception {
        // The needLogin extra is set as the callers that expect a result do, so the screen runs
        // its login-result path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginCodeActivity.class).putExtra("needLogin", true);
        final LoginCodeActivity activity = Robolectric.buildActivity(LoginCodeActivity.class, intent).setup().get();
        activity.phone_et.setText(PHONE);
        activity.mCheckCodeBtn.performClick();
        // The slider dialog only appears after the tap has been handled, so the test waits for it
        // instead of checking at once.
        ScreenTestSupport.waitUntil("the slider check", () -> activity.slideVerifier.dialog.isShowing());
        activity.slideVerifier.listener.onSuccess();
        ScreenTestSupport.waitUntil("the code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code button stays disabled while its countdown runs after a successful send.
        assertFalse("the button counts down", activity.mCheckCodeBtn.isEnabled());

        activity.checkcode_et.setText(server.smsCode(PHONE));
        activity.login_btn.performClick();
        ScreenTestSupport.waitUntil("the login", activity::isFinishing);
        // Result code 9 is what this screen and the others here return on a completed login.
        assertEquals(9, shadowOf((Activity) activity).getResultCode());
        assertFalse(DeviceUtils.getUserId(activity).isEmpty());
    }
}
