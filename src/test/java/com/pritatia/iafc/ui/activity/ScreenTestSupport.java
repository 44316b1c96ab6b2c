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

import backend.BackendServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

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
        api.deleteCard(app, phone, "01");
        api.registerUser(app, phone, AppHelper.md5(password), "imei", "12", "", server.smsCode(phone));
        api.deleteCard(app, phone, "02");
        DeviceUtils.saveUser(app, api.login(app, phone, server.smsCode(phone), "imei", "", "").getObject());
    }

    /** An entry at 0101 and an exit at 0305 of the signed-in user, as the gates report them: the ride leaves an unpaid order. */
    static void rideUnpaid(BackendServer server) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String userId = DeviceUtils.getUserId(app);
        for (String[] pass : new String[][]{{"0101", "26", "20240501080000"}, {"0305", "27", "20240501083000"}}) {
            JSONObject body = new JSONObject().put("user_id", userId).put("token", DeviceUtils.getToken(app)).put("info_type", "11")
                    .put("deal_station", pass[0]).put("deal_type", pass[1]).put("deal_time", pass[2])
                    .put("md5", AppHelper.md5(userId + "11" + pass[0] + pass[1] + pass[2]));
            HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl()
                    + "/IAFC_Metro_App_QRCode/metroAppQrAction_upQRCodeStationTrade").openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
                assertEquals("00000", new JSONObject(in.useDelimiter("\\A").next()).getString("rtCode"));
            }
        }
    }

    /** Taps the button with TEXT on the dialog shown last. */
    static void tapDialogButton(String text) {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (button == null) {
            fail("no button " + text);
        }
        button.performClick();
    }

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

    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the app's delayed retries see the time pass
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
    }
}
