/*
 * Tests that an ended session sends the user back to the login page in a cleared task. Each test
 * starts a fresh RunningApp and stops it afterwards. The first test signs in, moves the server
 * clock forward, and issues an authenticated request through AuthActionRouter, expecting the login
 * page, a toast and the caller's failure callback. The second test posts OfflineDialogEvent,
 * expects the offline notice activity, and confirms it.
 */
package com.pritatia.iafc.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pritatia.iafc.mpaasapi.R;
import com.pritatia.iafc.auth.AuthActionRouter;
import com.pritatia.iafc.auth.CityUserSignQuery;
import com.pritatia.iafc.auth.contract.AuthView;
import com.pritatia.iafc.mpaasapi.activity.OfflineActivity;
import com.pritatia.iafc.mpaasapi.event.OfflineDialogEvent;
import com.pritatia.iafc.ui.activity.LoginPwdActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** A session that ends (expired on the server, or taken over on another device) brings the user back to the login page. */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {
    private RunningApp running;
    private Application app;

    @Before
    public void startTheApp() throws Exception {
        running = new RunningApp();
        app = running.app;
    }

    @After
    public void stop() {
        running.stop();
    }

    void assertLoginPageOpensInACleanTask() throws Exception {
        // The one-element array lets the lambda store the intent it found, since a lambda cannot
        // assign a local variable; waiting is needed because the redirect follows a server reply.
        Intent[] opened = new Intent[1];
        RunningApp.waitFor(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LoginPwdActivity.class.getName(), opened[0].getComponent().getClassName());
        assertTrue((opened[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void aRequestWithAnExpiredSessionShowsTheNoticeAndOpensTheLoginPage() throws Exception {
        running.signIn("13900000001");
        // 3 * 60 * 60 * 1000 = 10,800,000 ms, three hours, which this test expects the server to
        // treat as an expired session.
        running.server.advanceClock(3 * 60 * 60 * 1000L);

        String[] failure = new String[1];
        // The view records only the failure tag, so the test can check that the caller still hears
        // of the failure under the router's tag "QueryCityUserSign".
        new AuthActionRouter(new AuthView() {
            @Override
            public void onSuccess(String tag, Object data) {
            }

            @Override
            public void onFailure(String msg, String tag) {
                failure[0] = tag;
            }
        }, "QueryCityUserSign").start(new CityUserSignQuery.CityUserSignParams("01", "0000"));

        assertLoginPageOpensInACleanTask();
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("QueryCityUserSign", failure[0]);
    }

    @Test
    public void confirmingTheOfflineNoticeOpensTheLoginPage() throws Exception {
        EventBus.getDefault().post(new OfflineDialogEvent());
        // The intent is read without waiting, so the notice activity must already have been
        // started while post ran.
        Intent notice = shadowOf(app).getNextStartedActivity();
        assertEquals(OfflineActivity.class.getName(), notice.getComponent().getClassName());

        // The notice is built from the captured intent, so it sees the same extras the app put in.
        OfflineActivity offline = Robolectric.buildActivity(OfflineActivity.class, notice).setup().get();
        offline.findViewById(R.id.bt_confirm).performClick();
        assertLoginPageOpensInACleanTask();
    }
}
