/*
 * Exposes utility handlers to pages: file logging at a chosen level, a process-wide debug flag,
 * calendar reminders, an API-availability check, opening system settings and toggling the loader's
 * loading state. Each handler logs its JSON arguments and answers through the callback once, with
 * either success or a failure message. setCalendar and cancelCalendar work as a pair: on insert,
 * the page's calendarId is stored in the event's CUSTOM_APP_URI column, and cancelCalendar later
 * finds and deletes the event by that same value. setDebug writes the static flag that isDebug
 * reads back, so the flag is shared by every page in the process.
 */
package com.torderix.yisdk.jsbridge.api;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torderix.logger.LogFacade;
import com.torderix.yisdk.R;
import com.torderix.yisdk.jsbridge.WebLoader;
import com.torderix.yisdk.jsbridge.annotation.JsApiMethod;
import com.torderix.yisdk.jsbridge.core.ApiCallback;
import com.torderix.yisdk.jsbridge.core.ApiRegistry;
import com.torderix.yisdk.jsbridge.log.JsLog;
import com.torderix.yisdk.jsbridge.util.DateUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class UtilApi {

    private static final String MODULE_NAME = "util";

    public static String getModuleName() {
        return MODULE_NAME;
    }

    /**
     * Tag passed to every LogFacade call in logFile.
     */
    private static final String TAG = "BWTJSbridge_util";

    private static final String SP_FILE_NAME = "sp_bwtjsbridge";

    /**
     * Process-wide flag, written only by setDebug and read by isDebug. It starts false in each new
     * process and is not persisted.
     */
    private static boolean isDebug = false;

    private static final Map<String, String> mStorageMap = new HashMap<>();

    @JsApiMethod
    public static void getStorage(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
    }

    @JsApiMethod
    public static void setStorage(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
    }

    @JsApiMethod
    public static void removeStorage(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
    }

    @JsApiMethod
    public static void clearStorage(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
    }

    /**
     * Only the exact levels "error" and "warning" get their own log calls. A missing level (which
     * defaults to "info"), "info" itself, or any other string such as "debug" is written at info
     * level.
     */
    @JsApiMethod
    public static void logFile(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
        JsLog.logJsonObject(data);
        String level = data.optString("level", "info");
        String message = data.optString("msg");
        if (TextUtils.equals(level, "error")) {
            LogFacade.errorWithContext(TAG, "com.torderix.sdk.cashier.jsbridge.api.UtilApi", "logFile", message);
        } else if (TextUtils.equals(level, "warning")) {
            LogFacade.warnWithContext(TAG, "com.torderix.sdk.cashier.jsbridge.api.UtilApi", "logFile", message);
        } else {
            LogFacade.infoWithContext(TAG, "com.torderix.sdk.cashier.jsbridge.api.UtilApi", "logFile", message);
        }
        callback.success();
    }

    @JsApiMethod
    public static void buryingPoint(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
        JsLog.logJsonObject(data);
        String key = data.optString("name");
        callback.success();
    }

    @JsApiMethod
    public static void isDebug(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
        JsLog.logJsonObject(data);
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("isDebug", isDebug);
        callback.success(resultMap);
    }

    @JsApiMethod
    public static void setDebug(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
        JsLog.logJsonObject(data);
        // A missing value turns the flag off; optBoolean also accepts the strings "true" and
        // "false". The same value goes to JsLog, so bridge logging follows the flag.
        isDebug = data.optBoolean("debug", false);
        JsLog.setDebugEnabled(isDebug);
        callback.success();
    }

    @JsApiMethod
    public static void share(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
    }

    @JsApiMethod
    public static void setLocalNotification(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
    }

    @JsApiMethod
    public static void cancelLocalNotification(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
    }

    /**
     * Succeeds only if all of the following hold: the three fields are non-empty, a local calendar
     * exists or can be created, the time parses to a positive timestamp, and the event insert
     * returns a URI. Every other path ends in the single fail call at the bottom.
     */
    @JsApiMethod
    public static void setCalendar(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
        JsLog.logJsonObject(data);
        String identifier = data.optString("calendarId");
        String title = data.optString("calendarText");
        String time = data.optString("calendarTime");

        boolean succeed = false;
        final Context context = view.getContext();
        if (context != null && !TextUtils.isEmpty(identifier) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(time)) {
            // Looks for the calendar this code created earlier by matching account name, local
            // account type and owner account; only its _ID is fetched.
            String[] projection = new String[]{
                    CalendarContract.Calendars._ID};
            final String account = "jsbridge@calendar.example";
            // ACCOUNT_TYPE_LOCAL lets the app own a calendar without a synced account. The same
            // account values are used for lookup, creation and event insertion, so later calls
            // find the same calendar.
            final String accountType = CalendarContract.ACCOUNT_TYPE_LOCAL;
            String selection = "((" + CalendarContract.Calendars.ACCOUNT_NAME + " = ?) AND ("
                    + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?) AND ("
                    + CalendarContract.Calendars.OWNER_ACCOUNT + " = ?))";
            String[] selectionArgs = new String[]{account, accountType, account};
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(CalendarContract.Calendars.CONTENT_URI, projection, selection, selectionArgs, null);
            long calID = -1;
            // Only the first matching row is used; -1 remains the not-found marker.
            if (cursor != null && cursor.moveToNext()) {
                calID = cursor.getLong(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            }
            // The cursor is closed on both paths before any insert happens.
            if (cursor != null) {
                cursor.close();
            }
            // No calendar was found, so one is created. It is visible, has owner access, uses the
            // device's default time zone and takes its display name from the app_name resource.
            if (calID < 0) {
                String calendarDisplayName = context.getString(R.string.app_name);
                TimeZone timeZone = TimeZone.getDefault();

                ContentValues value = new ContentValues();
                value.put(CalendarContract.Calendars.NAME, "jsbridge");
                value.put(CalendarContract.Calendars.ACCOUNT_NAME, account);
                value.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
                value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarDisplayName);
                value.put(CalendarContract.Calendars.VISIBLE, 1);
                value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
                value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
                value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
                value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
                value.put(CalendarContract.Calendars.OWNER_ACCOUNT, account);
                value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

                Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
                // Creating a calendar requires acting as a sync adapter. The URI therefore carries
                // CALLER_IS_SYNCADAPTER together with the account name and type, without which the
                // provider rejects the insert.
                calendarUri = calendarUri.buildUpon()
                        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account)
                        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                        .build();
                Uri result = context.getContentResolver().insert(calendarUri, value);
                // A null result keeps calID at -1, which skips the event and leads to the failure
                // reply.
                calID = result == null ? -1 : ContentUris.parseId(result);
            }

            if (calID >= 0) {
                // Only a positive parsed timestamp is accepted; zero or negative results fall
                // through to the failure reply.
                final long start = DateUtil.parseTimestamp(time);
                if (start >= 1) {
                    // The event lasts one second: for example, start 5000 ms gives end 6000 ms.
                    final long end = start + 1000;

                    long eventID = -1;
                    ContentValues event = new ContentValues();
                    event.put(CalendarContract.Events.DTSTART, start);
                    event.put(CalendarContract.Events.DTEND, end);
                    // The title is a fixed string; the page's calendarText is placed in the
                    // description.
                    event.put(CalendarContract.Events.TITLE, "代办事项");
                    event.put(CalendarContract.Events.DESCRIPTION, title);
                    event.put(CalendarContract.Events.CALENDAR_ID, calID);
                    event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
                    // The page's calendarId is stored in this column, and cancelCalendar queries
                    // the same column to find the event again.
                    event.put(CalendarContract.Events.CUSTOM_APP_URI, identifier);

                    Uri eventUri = CalendarContract.Events.CONTENT_URI;
                    // The event insert uses the same sync-adapter query parameters as the calendar
                    // insert.
                    eventUri = eventUri.buildUpon()
                            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account)
                            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                            .build();

                    Uri e = context.getContentResolver().insert(eventUri, event);
                    eventID = e == null ? -1 : ContentUris.parseId(e);
                    // Any parsed row id of 0 or more counts as success.
                    if (eventID > -1) {
                        succeed = true;
                    }
                }
            }
        }

        if (succeed) {
            callback.success();
        } else {
            callback.fail("添加日历失败");
        }
    }

    @JsApiMethod
    public static void cancelCalendar(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
        JsLog.logJsonObject(data);
        String identifier = data.optString("calendarId");
        // rows starts at -1 and becomes 0 once a context exists. The reply is success only when at
        // least one row was deleted, so an unknown identifier gets the failure reply.
        int rows = -1;
        final Context context = view.getContext();
        if (context != null) {
            rows = 0;
            // look up the event created for this identifier
            String[] alarmProjection = new String[]{CalendarContract.Events._ID};
            String alarmSelection = "((" + CalendarContract.Events.CUSTOM_APP_URI + " = ?))";
            String[] alarmSelectionArgs = new String[]{identifier};
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(CalendarContract.Events.CONTENT_URI, alarmProjection, alarmSelection, alarmSelectionArgs, null);
            long eventID = -1;
            // Only the first event tagged with this identifier is deleted, even if several
            // setCalendar calls reused the same calendarId.
            if (cursor != null && cursor.moveToNext()) {
                eventID = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID));
                // The event is deleted through its own content URI built from its id, and the
                // returned row count decides the reply.
                int r = cr.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID), null, null);
                rows += r;
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        if (rows > 0) {
            callback.success();
        } else {
            callback.fail("删除失败");
        }
    }

    @JsApiMethod
    public static void cameraImage(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
    }

    @JsApiMethod
    public static void albumImage(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
    }

    @JsApiMethod
    public static void scan(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
    }

    @JsApiMethod
    public static void canIUse(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
        JsLog.logJsonObject(data);
        // Answers true or false from ApiRegistry.isRegistered for the given api name, without
        // invoking that handler.
        String api = data.optString("api");
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("canIUse", ApiRegistry.isRegistered(api));
        callback.success(resultMap);
    }

    /**
     * This handler and reviveApplePay always fail with the same fixed message on this platform.
     */
    @JsApiMethod
    public static void killApplePay(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
        JsLog.logJsonObject(data);
        callback.fail("不支持");
    }

    @JsApiMethod
    public static void reviveApplePay(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
        JsLog.logJsonObject(data);
        callback.fail("不支持");
    }

    @JsApiMethod
    public static void openSetting(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
        JsLog.logJsonObject(data);
        // Opens the root system settings screen. Success is reported as soon as the intent starts,
        // not when the user comes back.
        Intent gpsOptions = new Intent(Settings.ACTION_SETTINGS);
        view.getContext().startActivity(gpsOptions);
        callback.success();
    }

    @JsApiMethod
    public static void openLongPressQRCode(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
        JsLog.logJsonObject(data);
        // Only sets the loader's loading flag to true. cancelLongPressQRCode sets it back to
        // false, and these two handlers are the only ones here that change it.
        loader.setLoading(true);
        callback.success();
    }

    @JsApiMethod
    public static void cancelLongPressQRCode(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
        JsLog.logJsonObject(data);
        loader.setLoading(false);
        callback.success();
    }

}
