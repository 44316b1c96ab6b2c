package com.pritatia.iafc.ticket;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.pritatia.iafc.commonx.util.AppContext;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** Test setup shared by the ticketing tests: a logged-in user and waiting for background answers. */
final class TicketingTestSupport {
    static final String PHONE = "13900002222";

    /**
     * Inits the app context as the application agent does at start, then logs PHONE in on the backend by
     * SMS code and keeps the session where the app's login keeps it.
     */
    static void login(BackendServer server, Context context) throws Exception {
        AppContext.init(context);
        String account = server.baseUrl() + "/zhdt/IAFC_Metro_App_Account/metroAppUserAction_";
        post(account + "sendRandomCode", new JSONObject().put("tele_no", PHONE).put("code_type", "02").put("sign",
                md5("alexchen" + PHONE.substring(0, 5) + "bensun" + PHONE.substring(5) + "carolhu")));
        JSONObject user = post(account + "loginByVliCode",
                new JSONObject().put("tele_no", PHONE).put("validateCode", server.smsCode(PHONE))).getJSONObject("rtData");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("tele_no", PHONE)
                .putString("user_id", user.getString("user_id")).putString("token", user.getString("token")).commit();
    }

    /** Runs the main looper until the condition holds (answers arrive on background threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    private static JSONObject post(String url, JSONObject body) throws Exception {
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

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
