/*
 * Drives PushMsgService directly with JSON push payloads built by push() and checks two effects:
 * notifications posted through the shadowed NotificationManager, and events delivered on the
 * default EventBus to this test's two subscriber methods, which collect them in events. setUp
 * registers the test before building the service. It then stores a user id and token in the
 * default shared preferences, giving the offline checks a current session to compare against.
 * tearDown unregisters so that later tests receive no events here.
 */
package com.pritatia.iafc.mpaasapi.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import com.pritatia.iafc.mpaasapi.event.NewMessageEvent;
import com.pritatia.iafc.mpaasapi.event.OfflineDialogEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Push messages arriving at the app: a notification, and the events that refresh the message list or end the session. */
@RunWith(RobolectricTestRunner.class)
public class PushMsgServiceTest {

    /**
     * JUnit creates a new instance for each test method, so this list starts empty in every test
     * and records events in the order they were posted.
     */
    final List<Object> events = new ArrayList<>();
    PushMsgService service;

    @Subscribe
    public void onNewMessage(NewMessageEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onOffline(OfflineDialogEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        service = Robolectric.buildService(PushMsgService.class).create().get();
        // Type "02" payloads are compared against these two values: the same userid with a
        // different token is the only case that counts.
        PreferenceManager.getDefaultSharedPreferences(service).edit()
                .putString("user_id", "U10001").putString("token", "tok-here").apply();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Title and content are fixed. extra is spliced inside params right after content, so it must
     * begin with a comma; push("04", "") yields params holding only type, title and content.
     */
    static String push(String type, String extra) {
        return "{\"params\":{\"type\":\"" + type + "\",\"title\":\"系统通知\",\"content\":\"2号线恢复运营\"" + extra + "}}";
    }

    List<Notification> notifications() {
        return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aSystemMessageIsNotifiedAndAnnouncedToTheMessageList() {
        service.handleActionReceived("msg", push("04", ""), false);

        assertEquals(1, notifications().size());
        assertEquals("系统通知", shadowOf(notifications().get(0)).getContentTitle().toString());
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof NewMessageEvent);
    }

    @Test
    public void anOfflineNoticeCountsOnlyForThisUserOnAnotherDevice() {
        service.handleActionReceived("msg", push("02", ",\"userid\":\"U10001\",\"token\":\"tok-here\""), false);
        service.handleActionReceived("msg", push("02", ",\"userid\":\"U20002\",\"token\":\"tok-other\""), false);
        // Neither the matching session (same token) nor a different user yields an event.
        assertEquals(0, events.size());

        service.handleActionReceived("msg", push("02", ",\"userid\":\"U10001\",\"token\":\"tok-other\""), false);
        // Exactly one notification after three calls shows the first two posted none either.
        assertEquals(1, notifications().size());
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof OfflineDialogEvent);
    }
}
