/*
 * Helpers that talk to the test backend directly over HTTP and wait on Robolectric's main looper.
 * login signs a set phone in by SMS code and stores the user id and token in the default
 * preferences, where pass and TripBillTest read them back. order first calls ticketSession, which
 * stores the ticket system's user id through PrefsUtil, then submits an order under that id. shown
 * and withText search laid-out views for a text, and waitFor polls a condition while running
 * queued main-thread work.
 */
package com.pritatia.iafc.ticket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.mobile.framework.quinoxless.Consent;
import com.pritatia.iafc.commonx.util.PrefsUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** Test setup shared by the ticketing tests: a logged-in user and waiting for background answers. */
public final class TicketingTestSupport {
    static final String PHONE = "13900002222";

    /**
     * Agrees to the privacy consent that the first screen brings up, so that the app finishes its start,
     * then logs PHONE in on the backend by SMS code and keeps the session where the app's login keeps it.
     */
    public static void login(BackendServer server, Context context) throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        Consent.agree();
        String account = server.baseUrl() + "/zhdt/IAFC_Metro_App_Account/metroAppUserAction_";
        // The sign is the MD5 of PHONE split after its fifth digit, with a set string before,
        // between and after the two parts; for 13900002222 the parts are 13900 and 002222.
        post(account + "sendRandomCode", new JSONObject().put("tele_no", PHONE).put("code_type", "02").put("sign",
                md5("alexchen" + PHONE.substring(0, 5) + "bensun" + PHONE.substring(5) + "carolhu")));
        // The validation code comes from server.smsCode rather than from a message; the answer's
        // rtData holds the user_id and token stored below.
        JSONObject user = post(account + "loginByVliCode",
                new JSONObject().put("tele_no", PHONE).put("validateCode", server.smsCode(PHONE))).getJSONObject("rtData");
        // commit writes synchronously, so the session is in place before the caller opens any
        // screen.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("tele_no", PHONE)
                .putString("user_id", user.getString("user_id")).putString("token", user.getString("token")).commit();
    }

    /** The ticket system's user id for PHONE, kept as TicketFragment keeps it after its session request. */
    public static String ticketSession(BackendServer server, Context context) throws Exception {
        String userId = post(server.baseUrl() + "/ticket/iafc/userAppAction_gainTempVoucher",
                new JSONObject().put("app_user", PHONE)).getJSONObject("rtData").getString("user_id");
        PrefsUtil.saveUserId(context, userId);
        return userId;
    }

    /** A single-journey order of PHONE from 城北 to 体育中心, created as the ticket screen creates it; its number. */
    public static String order(BackendServer server, Context context) throws Exception {
        // Every call also refreshes the stored ticket user id through ticketSession; the amount
        // "3.00" is the fare that TicketPurchaseTest expects between the same two stations.
        return post(server.baseUrl() + "/ticket/iafc/orderAppAction_submitOrder", new JSONObject()
                .put("user_id", ticketSession(server, context)).put("start_station", "0101").put("end_station", "0105")
                .put("tick_total", "1").put("amount", "3.00")).getJSONObject("rtData").getString("order_no");
    }

    /**
     * Reports one gate passage of the logged-in user, posted as the ride tab's trade upload (HttpApiService.upQRCodeStationTrade)
     * posts it; the answer's rtCode.
     */
    public static String pass(BackendServer server, String station, String type, String time) throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        String userId = PreferenceManager.getDefaultSharedPreferences(context).getString("user_id", "");
        String token = PreferenceManager.getDefaultSharedPreferences(context).getString("token", "");
        // The form is URL-encoded by hand: only the time and the token are encoded, and the md5
        // covers user id, "02", station, type and the raw time run together. With station 0101,
        // the device code becomes 01010101.
        String form = "user_id=" + userId + "&info_type=02&deal_device_code=" + station + "0101&deal_station=" + station
                + "&deal_type=" + type + "&main_type=02&sub_type=05&deal_amount=0&deal_time=" + URLEncoder.encode(time, "UTF-8")
                + "&md5=" + md5(userId + "02" + station + type + time) + "&token=" + URLEncoder.encode(token, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl()
                + "/IAFC_Metro_App_QRCode/metroAppQrAction_upQRCodeStationTrade").openConnection();
        connection.setDoOutput(true);
        // No request method is set; setDoOutput(true) makes HttpURLConnection send the form as a
        // POST.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body at once; an empty body would
            // make next() throw NoSuchElementException.
            return new JSONObject(in.useDelimiter("\\A").next()).getString("rtCode");
        }
    }

    /** Lays the list out and finds the row view that shows the text, or null. */
    public static View shown(RecyclerView list, String text) {
        // Laying the list out at 1080 by 4000 pixels is what creates its row views; withText then
        // searches them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return withText(list, text);
    }

    /** Finds the view under root that shows the text, or null. */
    public static View withText(View root, String text) {
        // The search is depth-first from root itself: a matching TextView returns at once,
        // otherwise the children are searched in order and the first match wins; text must not be
        // null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (answers arrive on background threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds of idle, check and a 20 ms sleep give a condition at least 10 seconds before
        // the AssertionError.
        for (int i = 0; i < 500; i++) {
            // Idling first runs the main-thread callbacks that background answers post, so the
            // condition sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /**
     * Sends BODY as JSON and parses the whole reply as one JSON object; an HTTP error status makes
     * getInputStream throw IOException, and a reply that is not JSON throws JSONException.
     */
    public static JSONObject post(String url, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /**
     * Each of the 16 digest bytes becomes two lowercase hex digits, zero-padded by %02x, so the
     * result is always 32 characters.
     */
    public static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
