/*
 * Tests password login. It registers the phone through the API, then tries a wrong password, which
 * must be refused with the screen left open. Next it taps again within three seconds, which must
 * be refused with a busy toast. After waiting past that window it logs in with the right password.
 * Every real attempt goes through login, which first passes the slider check.
 */
package com.pritatia.iafc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginPwdActivityTest {
    private static final String PHONE = "13800001111";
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
    public void passwordLoginRefusesAWrongPasswordAndQuickRetapsThenLogsIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TransitApi api = MetroApiImpl.getInstance(app);
        api.deleteCard(app, PHONE, "01");
        api.registerUser(app, PHONE, AppHelper.md5("Secret123"), "imei", "12", "", server.smsCode(PHONE));

        Intent intent = new Intent(app, LoginPwdActivity.class).putExtra("needLogin", true);
        ActivityController<LoginPwdActivity> controller = Robolectric.buildActivity(LoginPwdActivity.class, intent).setup();
        final LoginPwdActivity activity = controller.get();
        activity.phone_et.setText(PHONE);
        activity.pwd_et.setText("Wrong1234");
        // Enabling depends on the field contents: eleven digits of phone and at least six
        // characters of password.
        assertTrue("login is enabled for an 11-digit phone and a password of 6 or more", activity.login_btn.isEnabled());

        login(activity);
        ScreenTestSupport.waitUntil("the refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        activity.pwd_et.setText("Secret123");
        // Clicked directly rather than through login, without idling the looper, so the tap lands
        // inside the three-second lock left by the first attempt.
        activity.login_btn.performClick();
        assertEquals("a second tap within 3 s is refused", "正在连接后台服务器，请稍候!", ShadowToast.getTextOfLatestToast());
        // 3100 ms is just past the three-second lock, so the next tap is accepted.
        Thread.sleep(3100);
        login(activity);
        ScreenTestSupport.waitUntil("the login", activity::isFinishing);
        assertEquals(9, shadowOf((Activity) activity).getResultCode());
        assertFalse(DeviceUtils.getUserId(activity).isEmpty());
    }

    /** Taps login, waits for the slider check that the login random brings up, and passes it. */
    private static void login(final LoginPwdActivity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // the click binder takes taps again once the main looper has run
        activity.login_btn.performClick();
        // The dialog is checked for null before isShowing, because it may not exist yet when
        // polling starts.
        ScreenTestSupport.waitUntil("the slider check", () -> activity.slideVerifier.dialog != null && activity.slideVerifier.dialog.isShowing());
        activity.slideVerifier.listener.onSuccess();
    }
}
