/*
 * Drives the registration screen end to end against a local backend that each test starts and
 * stops. The test gets an SMS code through the slider check and reads it back from the backend. It
 * then taps submit three times. The first tap checks that consent is required, the second that a
 * password without a capital letter is refused, and the third registers while a repeated tap is
 * held off. Finally it checks that the screen logs in, finishes with result code 9 and leaves a
 * stored user id.
 */
package com.pritatia.iafc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private static final String PHONE = "13800002222";
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // The backend binds to the port of the URI held in the iafc.server system property.
        server = BackendServer.start(URI.create(System.getProperty("iafc.server")).getPort());
    }

    @After
    public void stopBackend() {
        // Stopping after every test gives the next test a fresh backend on the same port.
        server.stop();
    }

    @Test
    public void registeringNeedsThePrivacyConsentAndAStrongPasswordThenLogsIn() throws Exception {
        // The needLogin extra makes the screen log in after registering, which the finishing
        // checks below rely on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("needLogin", true);
        final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        activity.phone_et.setText(PHONE);
        activity.mCheckCodeBtn.performClick();
        // The code button first shows the slider-check dialog. Calling its listener's onSuccess
        // directly counts as passing the slider, which then sends the SMS request.
        ScreenTestSupport.waitUntil("the slider check", () -> activity.dialogHelper.dialog.isShowing());
        activity.dialogHelper.listener.onSuccess();
        // The backend keeps the last code texted to each phone, so polling until it is non-null
        // waits for the asynchronous request.
        ScreenTestSupport.waitUntil("the texted code", () -> server.smsCode(PHONE) != null);
        activity.mCheckCodeText.setText(server.smsCode(PHONE));

        // The password here is valid, so the refusal below can only come from the unticked privacy
        // consent.
        activity.pwd_et.setText("Secret123");
        submit(activity);
        assertEquals("请先同意用户隐私政策!", ShadowToast.getTextOfLatestToast());

        activity.agreement.performClick();
        // This password has lower-case letters and digits but no capital, so the consent check
        // passes and the strength rule refuses it.
        activity.pwd_et.setText("secret123");
        submit(activity);
        assertEquals("a password without a capital is refused", "请输入8到15位含大写、小写字母、数字新密码", ShadowToast.getTextOfLatestToast());

        activity.pwd_et.setText("Secret123");
        submit(activity);
        submit(activity); // a second tap while the first registration runs leaves it running
        assertEquals("正在连接后台服务器，请稍候!", ShadowToast.getTextOfLatestToast());
        // The activity finishes only after the login that follows registration succeeds.
        ScreenTestSupport.waitUntil("the login after registering", activity::isFinishing);
        assertEquals(9, shadowOf((Activity) activity).getResultCode());
        assertFalse(DeviceUtils.getUserId(activity).isEmpty());
    }

    private static void submit(RegisterActivity activity) {
        shadowOf(Looper.getMainLooper()).idle(); // the click binder takes taps again once the main looper has run
        activity.submit_register_btn.performClick();
    }
}
