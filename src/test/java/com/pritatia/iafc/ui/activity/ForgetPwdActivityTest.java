/*
 * Drives the forgot-password screen against a backend that each test starts and stops on the port
 * taken from the iafc.server system property. A phone is first registered through the API. The
 * screen then asks for a code, and a wrong code must be refused with no screen opened. After that,
 * the texted code must open SetPwdActivity with the phone and the code as extras.
 */
package com.pritatia.iafc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.pritatia.iafc.common.utils.AppHelper;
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
public class ForgetPwdActivityTest {
    private static final String PHONE = "13700003333";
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
    public void aWrongCodeIsRefusedAndTheTextedCodeLeadsToSetPassword() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TransitApi api = MetroApiImpl.getInstance(app);
        api.deleteCard(app, PHONE, "01");
        // The password goes to the backend as its md5. The code is whatever the backend reports
        // for the phone at this moment.
        api.registerUser(app, PHONE, AppHelper.md5("Secret123"), "imei", "12", "", server.smsCode(PHONE));

        final ForgetPwdActivity activity = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        activity.phone_et.setText(PHONE);
        activity.mCheckCodeBtn.performClick();
        // Calls the slider check's success listener directly, as a passed check would, so that the
        // code request goes out.
        activity.dialogHelper.listener.onSuccess();
        ScreenTestSupport.waitUntil("the code", () -> server.smsCode(PHONE) != null);

        // Picks a code that cannot match: if the texted code is 000000 it enters 111111, and
        // otherwise it enters 000000.
        activity.checkcode_et.setText("000000".equals(server.smsCode(PHONE)) ? "111111" : "000000");
        activity.login_btn.performClick();
        ScreenTestSupport.waitUntil("the refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // getNextStartedActivity takes the intent off Robolectric's queue. Null here means the
        // refused attempt started nothing.
        assertNull("a wrong code opens nothing", shadowOf(activity).getNextStartedActivity());

        String code = server.smsCode(PHONE);
        activity.checkcode_et.setText(code);
        activity.login_btn.performClick();
        // The screen finishes once it has started the next step, so isFinishing marks the moment
        // the intent is queued.
        ScreenTestSupport.waitUntil("the next step", activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetPwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("phoneNum"));
        assertEquals(code, next.getStringExtra("checkCode"));
    }
}
