/*
 * Shared helpers for the screen tests. signIn registers a phone and stores a logged-in user
 * through the API, so that screens start with a session. rideUnpaid reports two gate passes for
 * that user. tapDialogButton finds a button by its text in the latest dialog. waitUntil alternates
 * between advancing the main looper and sleeping until a condition holds, so answers from
 * background requests get delivered.
 */
package com.pritatia.iafc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pritatia.iafc.common.base.InfosecHelper;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.http.TransitApi;
import com.pritatia.iafc.ticket.TicketingTestSupport;

import backend.BackendServer;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Runs the main looper until the app's background requests have answered. */
final class ScreenTestSupport {
    private ScreenTestSupport() {
    }

    /** Registers PHONE with the password and signs in with a texted code, as the login screen leaves the session. */
    static void signIn(BackendServer server, Context app, String phone, String password) throws Exception {
        InfosecHelper.init(app); // as the launcher's agent does before any screen opens
        TransitApi api = MetroApiImpl.getInstance(app);
        // Each deleteCard call comes right before the step it goes with: "01" before registering
        // and "02" before logging in.
        api.deleteCard(app, phone, "01");
        api.registerUser(app, phone, AppHelper.md5(password), "imei", "12", "", server.smsCode(phone));
        api.deleteCard(app, phone, "02");
        // The user object from the login reply is saved through DeviceUtils, where the screens and
        // the tests read the user id.
        DeviceUtils.saveUser(app, api.login(app, phone, server.smsCode(phone), "imei", "", "").getObject());
    }

    /** An entry at 0101 and an exit at 0305 of the signed-in user, as the gates report them: the ride leaves an unpaid order. */
    static void rideUnpaid(BackendServer server) throws Exception {
        // The entry pass goes first and then the exit, each as three strings handed to
        // TicketingTestSupport.pass. Each must be answered with "00000", or the ride fails here.
        for (String[] pass : new String[][]{{"0101", "26", "20240501080000"}, {"0305", "27", "20240501083000"}}) {
            assertEquals("00000", TicketingTestSupport.pass(server, pass[0], pass[1], pass[2]));
        }
    }

    /** Taps the button with TEXT on the dialog shown last. */
    static void tapDialogButton(String text) {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (button == null) {
            // Fails the test with the missing text, rather than throwing a NullPointerException on
            // the tap.
            fail("no button " + text);
        }
        button.performClick();
    }

    /**
     * A depth-first search in child order that returns the first Button whose text equals TEXT
     * exactly. It returns null when no view matches.
     */
    private static View find(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Gives the condition at most 15 seconds of wall time. Each round advances the main looper by
     * 20 ms, checks the condition, and sleeps 20 ms of real time, so there are at most about 375
     * rounds. The condition is checked only after an idle, so one idle always runs even when it
     * already holds.
     */
    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the app's delayed retries see the time pass
            if (condition.call()) {
                return;
            }
            // The real sleep gives background threads time to answer before the looper is advanced
            // again.
            Thread.sleep(20);
        }
        // The last toast is included because most failures here show up as an unexpected toast.
        fail("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
    }
}
