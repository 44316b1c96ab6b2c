/*
 * Follows a push message from the gateway stub to a tapped notification. After consent,
 * runServicesUntil runs the services the app starts until the push setup has stored an adtoken,
 * then until the stub holds a binding for the signed-in user. The stub then sends a message; the
 * test waits for a notification, checks its title, text and the stub's acknowledgement, and taps
 * it. Each wait fails after 10 s.
 */
package com.alipay.pushsdk;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.alipay.mobile.framework.quinoxless.Consent;
import com.alipay.stub.MpaasGatewayServer;
import com.pritatia.iafc.mpaasapi.UserSessionManager;
import com.pritatia.iafc.ticket.activity.MessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushDeliveryTest {
    private MpaasGatewayServer server;
    private Application app;
    /**
     * Incremented for every startCommand so each start gets a distinct start id.
     */
    private int startId;

    @Before
    public void setUp() throws Exception {
        server = MpaasGatewayServer.start(0);
        System.setProperty("mpaas.gateway.url", server.gatewayUrl());
        System.setProperty("mpaas.push.url", server.pushAddress());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("mpaas.gateway.url");
        System.clearProperty("mpaas.push.url");
    }

    @Test
    public void messageSentToTheLoggedInUserBecomesANotification() throws Exception {
        // the start (after consent) starts the push service
        Robolectric.buildActivity(Activity.class).setup();
        Consent.agree();
        runServicesUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends once the user_info preferences hold an adtoken.
                return app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("adtoken", null) != null;
            }
        });

        // Signing in u1 is what leads the app to bind that user at the stub; the wait below
        // requires the binding.
        UserSessionManager.updateUser("u1", true);
        runServicesUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.bindings().containsKey("u1");
            }
        });

        // sendToUser must accept the message; the title and content in its params are what the
        // notification must show.
        assertTrue(server.sendToUser("u1", "m1",
                "{\"params\":{\"type\":\"01\",\"title\":\"线路公告\",\"content\":\"2号线延时运营\"}}"));
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        runServicesUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shadowOf(manager).getAllNotifications().isEmpty();
            }
        });

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("线路公告", shadowOf(notification).getContentTitle().toString());
        assertEquals("2号线延时运营", shadowOf(notification).getContentText().toString());
        // The stub must have received an acknowledgement for message m1.
        assertTrue(server.acknowledgedMessages().contains("m1"));

        // Sending the content intent records the started activity. Resolving it through the
        // package manager works for an explicit or an implicit intent alike.
        notification.contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(),
                app.getPackageManager().resolveActivity(tapped, 0).activityInfo.name);
    }

    /** Hands each service the app started to that service (Robolectric starts none by itself) until done. */
    private void runServicesUntil(Callable<Boolean> done) throws Exception {
        ShadowApplication shadowApp = shadowOf(app);
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Intent intent;
            while ((intent = shadowApp.getNextStartedService()) != null) {
                ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
                Class<? extends Service> type = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
                Robolectric.buildService(type, intent).create().startCommand(0, ++startId);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
