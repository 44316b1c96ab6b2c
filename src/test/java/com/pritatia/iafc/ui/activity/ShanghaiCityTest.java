/*
 * Walks the partner-city flow on a RunningApp that owns the backend and the app context for one
 * test. The helper builds each screen the way a user would reach it: sign in, certify a real name,
 * sign the bank channel, then open the ride tab's city list. It feeds every started intent into
 * Robolectric.buildActivity by hand, because Robolectric only records starts. The test then
 * accepts Shanghai's agreement, signs WeChat deduction, lists two operator-reported rides, opens
 * one and asks to end the agreement. The backend's per-user state links the steps: agreements
 * confirmed with confirmAgreement and rides added with cityRide, both keyed by
 * DeviceUtils.getUserId. Each confirmation must be stored before the screen that queries it
 * resumes.
 */
package com.pritatia.iafc.ui.activity;

import static com.pritatia.iafc.ticket.TicketingTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.RunningApp;
import com.pritatia.iafc.common.core.DatabaseManager;
import com.pritatia.iafc.common.core.PopLayout;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.ticket.activity.ShanghaiOrderDetailActivity;
import com.pritatia.iafc.ticket.activity.ShanghaiOrderListActivity;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The partner city (Shanghai): chosen from the ride tab's city list, open its card once its agreement is ticked, sign WeChat
 * deduction for it, list its rides and open one, ask to end the agreement.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the city list's screenshot draws its text
public class ShanghaiCityTest {
    private static final String PHONE = "13800006666";
    private RunningApp running;
    private BackendServer server;
    private Context app;

    @Before
    public void start() throws Exception {
        running = new RunningApp();
        server = running.server;
        app = running.app;
    }

    @After
    public void stop() {
        running.stop();
    }

    /**
     * Signs in, certifies the real name from the Me tab and signs the bank's deduction on the ride tab (the city list is
     * offered only to a certified user with a signed channel); then taps the tab's city title: the list shows the cities
     * the backend lists, and a tap on Shanghai's row opens what the app opens for it.
     */
    private Intent openShanghaiFromTheRideTab() throws Exception {
        running.signIn(PHONE);
        BluetoothAdapter.getDefaultAdapter().enable();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // The steps below wait until at least one MoblieMode row is stored.
        RunningApp.waitFor(() -> DatabaseManager.getInstance().getDaoSession().getMoblieModeDao().count() > 0);
        home.tabHost.setCurrentTab(4); // 我的 (Robolectric's TabHost keeps the tab views out of its widget)
        // Running the main looper lets the tab switch create the Me fragment's view before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        home.fragments.get(4).getView().findViewById(R.id.real_layout).performClick();
        // The real-name row starts certification for a result. Robolectric only records that
        // start, so the test takes the intent and builds the activity from it.
        Intent toCertify = shadowOf(home).getNextStartedActivityForResult().intent;
        CertificationActivity certification = Robolectric.buildActivity(CertificationActivity.class, toCertify).setup().get();
        ScreenTestSupport.tapDialogButton("同意");
        ((EditText) certification.findViewById(R.id.nameEditText)).setText("张三");
        ((PopLayout) certification.findViewById(R.id.pop_layout)).getPopRl().performClick();
        // The PopLayout's click opens a popup window listing ID types. Its first row is clicked
        // through the adapter's own view, so the item listener gets a real row.
        ListView types = (ListView) shadowOf(running.app).getLatestPopupWindow().getContentView().findViewById(R.id.spinner_lv);
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        ((EditText) certification.findViewById(R.id.certification_num)).setText("110101199003070011");
        certification.findViewById(R.id.submit).performClick();
        ScreenTestSupport.waitUntil("the certification", certification::isFinishing);
        // Handing back RESULT_OK, as the system would on return, lets the home page react to the
        // finished certification.
        shadowOf(home).receiveResult(toCertify, Activity.RESULT_OK, null);

        // The centre image switches to the ride tab, which is fragment index 2.
        home.findViewById(R.id.main_image_center).performClick();
        View tab = home.fragments.get(2).getView();
        ScreenTestSupport.waitUntil("the not-activated panel", () -> tab.findViewById(R.id.unActivate_layout).getVisibility() == View.VISIBLE);
        tab.findViewById(R.id.unActivate_layout).performClick();
        ShadowActivity.IntentForResult toSign = shadowOf(home).getNextStartedActivityForResult();
        SignManagerActivity signing = Robolectric.buildActivity(SignManagerActivity.class, toSign.intent).setup().get();
        signing.findViewById(R.id.open_ebank).performClick();
        ScreenTestSupport.waitUntil("the bank's page", () -> shadowOf(signing).peekNextStartedActivityForResult() != null);
        // The agreement must be stored before the result below arrives. An unconfirmed return
        // makes the sign manager report a failed signing, as SignManagerActivityTest shows.
        server.confirmAgreement(DeviceUtils.getUserId(app), "ICBC");
        // Result code 3619 is the return that makes the sign manager query the agreement.
        shadowOf(signing).receiveResult(shadowOf(signing).getNextStartedActivityForResult().intent, 3619, null);
        ScreenTestSupport.waitUntil("the activation", () -> "激活成功!".equals(ShadowToast.getTextOfLatestToast()));
        signing.finish();
        // The sign manager is finished and a cancelled result returned, yet the tab still reloads
        // and shows the ride code.
        shadowOf(home).receiveResult(toSign.intent, Activity.RESULT_CANCELED, null);
        ScreenTestSupport.waitUntil("the ride code", () -> tab.findViewById(R.id.ivQrCode).getVisibility() == View.VISIBLE);

        tab.findViewById(R.id.subway_title).performClick();
        // Other dialogs may be showing, so the wait checks that the latest one is the city list.
        ScreenTestSupport.waitUntil("the city list", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_layout) != null);
        ViewGroup cities = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_layout);
        RunningApp.screenshot(cities, "city-list");
        List<String> names = new ArrayList<>();
        View chosen = null;
        // Rows without an open_label are skipped. Each kept row adds its label and its open status
        // joined by a space. chosen ends on the last row labelled Shanghai metro; if none matches
        // it stays null and the click below fails the test.
        for (int i = 0; i < cities.getChildCount(); i++) {
            TextView label = (TextView) cities.getChildAt(i).findViewById(R.id.open_label);
            if (label != null) {
                names.add(label.getText() + " " + ((TextView) cities.getChildAt(i).findViewById(R.id.open_status)).getText());
                chosen = "上海地铁".equals(label.getText().toString()) ? cities.getChildAt(i) : chosen;
            }
        }
        // The expected order is the dialog's child order, and neither city has been opened yet.
        assertEquals(Arrays.asList("上海地铁 未开通", "苏州轨道交通 未开通"), names);
        chosen.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity(); // Robolectric hands out the latest start first
        // The non-short-circuit | calls both getters on every pass. The loop therefore empties
        // both of the home page's queues of starts, and only then stops.
        while (shadowOf(home).getNextStartedActivity() != null | shadowOf(home).getNextStartedActivityForResult() != null) {
            // the screens started before
        }
        return opened;
    }

    @Test
    public void theCityAgreementIsOpenedOnlyOnceConfirmedAndItsRidesAreListed() throws Exception {
        Intent open = openShanghaiFromTheRideTab();
        // With the agreement not yet accepted, Shanghai's row leads to its agreement screen.
        assertEquals(ShanghaiAgreementActivity.class.getName(), open.getComponent().getClassName());
        ShanghaiAgreementActivity agreement = Robolectric.buildActivity(ShanghaiAgreementActivity.class, open).setup().get();
        // tap sends real touch events, because performClick would run the listener even on a
        // disabled button.
        tap(agreement.openButton); // not agreed yet: the button is off and the tap opens nothing
        assertFalse(agreement.openButton.isEnabled());
        assertNull(shadowOf(agreement).peekNextStartedActivity());
        // Tapping the agreement text ticks consent, which enables the open button.
        agreement.agreementText.performClick();
        tap(agreement.openButton);
        ScreenTestSupport.waitUntil("the city's code screen", () -> shadowOf(agreement).peekNextStartedActivity() != null);
        final SDKOutSideActivity84 code = Robolectric.buildActivity(SDKOutSideActivity84.class,
                shadowOf(agreement).getNextStartedActivity()).setup().get();
        // The city channel is not signed yet, so the code screen shows its not-opened notice.
        ScreenTestSupport.waitUntil("the not-opened notice", () -> code.findViewById(R.id.unActivate_layout).getVisibility() == View.VISIBLE);
        // the city's banner: its picture in the pager, the progress view gone
        RunningApp.banner(code.getWindow().getDecorView());
        RunningApp.screenshot(code.getWindow().getDecorView(), "city-code");

        // a new card goes straight to the city's sign management
        ActivityController<ShanghaiSignManagerActivity> signing = Robolectric.buildActivity(ShanghaiSignManagerActivity.class,
                shadowOf(code).getNextStartedActivityForResult().intent).setup();
        // The loop below empties the sign manager's earlier starts, so the peek after the WeChat
        // tap sees only the WeChat page.
        final ShanghaiSignManagerActivity sign = signing.get();
        while (shadowOf(sign).getNextStartedActivity() != null) {
            // the screens started so far
        }
        sign.wechatButton.performClick();
        ScreenTestSupport.waitUntil("WeChat's signing page", () -> shadowOf(sign).peekNextStartedActivity() != null);
        assertEquals(WXWebActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());
        // Pause then resume makes the screen query the agreement. Nothing is confirmed yet, so it
        // reports failure and keeps the "open now" label.
        signing.pause().resume(); // back from WeChat without signing there
        ScreenTestSupport.waitUntil("the unconfirmed signing", () -> "签约失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("立即开通", sign.wechatButton.getText().toString());

        // Confirming before the second tap means the resume after it finds the agreement and
        // activates it.
        server.confirmAgreement(DeviceUtils.getUserId(app), "WX");
        sign.wechatButton.performClick();
        ScreenTestSupport.waitUntil("WeChat's signing page", () -> shadowOf(sign).peekNextStartedActivity() != null);
        // The WeChat page's url extra carries the agreement number in its agreement_no query
        // parameter. The check at the information screen compares against it.
        String agreementNo = Uri.parse(shadowOf(sign).getNextStartedActivity().getStringExtra("url"))
                .getQueryParameter("agreement_no");
        signing.pause().resume();
        ScreenTestSupport.waitUntil("the activation", () -> "激活成功!".equals(ShadowToast.getTextOfLatestToast()));
        ScreenTestSupport.waitUntil("the opened channel", () -> "已开通".equals(sign.wechatButton.getText().toString()));

        // the city's operator reports two rides; the code screen's order button lists them
        String userId = DeviceUtils.getUserId(app);
        // Fares are given in cents. This ride's 400 shows as "-4.00" in the list and "4.00" in the
        // detail (400 / 100), and the next ride's 600 shows as "-6.00".
        server.cityRide(userId, "01", "0000", "人民广场", "陆家嘴", "2024-05-02 08:00:00", "2024-05-02 08:20:00", 400);
        server.cityRide(userId, "01", "0000", "陆家嘴", "虹桥火车站", "2024-05-02 18:00:00", "2024-05-02 18:45:00", 600);
        code.findViewById(R.id.order).performClick();
        // The order button starts the list straight away, so no wait is needed before reading the
        // start.
        Intent orders = shadowOf(code).getNextStartedActivity();
        assertEquals(ShanghaiOrderListActivity.class.getName(), orders.getComponent().getClassName());
        ShanghaiOrderListActivity list = Robolectric.buildActivity(ShanghaiOrderListActivity.class, orders).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_main);
        // Rows load asynchronously, so the test waits for one row before asserting the others.
        ScreenTestSupport.waitUntil("the rides", () -> shown(rows, "陆家嘴 -> 虹桥火车站") != null);
        assertNotNull(shown(rows, "-6.00"));
        assertNotNull(shown(rows, "人民广场 -> 陆家嘴"));
        assertNotNull(shown(rows, "-4.00"));

        // a ride's row opens its detail
        rows.findContainingItemView(shown(rows, "人民广场 -> 陆家嘴")).performClick();
        ShanghaiOrderDetailActivity detail = Robolectric.buildActivity(ShanghaiOrderDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        RunningApp.screenshot(detail.getWindow().getDecorView(), "city-ride-detail");
        List<String> texts = new ArrayList<>();
        // The ids are read in this order to match the expected list. The entry timestamp is split
        // into its date part and its time part, and the exit timestamp gives only its time.
        for (int id : new int[]{R.id.qr_enter_date, R.id.qr_enter_station, R.id.qr_enter_station_time, R.id.qr_out_station,
                R.id.qr_out_station_time, R.id.qr_ticket_price, R.id.qr_pay_channel, R.id.qr_pay_status}) {
            texts.add(((TextView) detail.findViewById(id)).getText().toString());
        }
        assertEquals(Arrays.asList("乘车时间：2024-05-02", "人民广场", "08:00:00", "陆家嘴", "08:20:00", "票价：4.00元", "支付渠道：微信支付",
                "支付状态：支付成功"), texts);

        // the opened channel is managed; ending it is reviewed by the city
        sign.wechatLayout.performClick();
        ShanghaiSignInformationManagerActivity manage = Robolectric.buildActivity(ShanghaiSignInformationManagerActivity.class,
                shadowOf(sign).getNextStartedActivity()).setup().get();
        RunningApp.screenshot(manage.getWindow().getDecorView(), "city-sign-information");
        assertEquals(agreementNo, manage.sign_no.getText().toString()); // the agreement signed with WeChat above
        // delete1 opens a confirmation dialog, and its last button is the one clicked below.
        manage.delete1.performClick();
        List<Button> buttons = new ArrayList<>();
        buttons(ShadowDialog.getLatestDialog().getWindow().getDecorView(), buttons);
        buttons.get(buttons.size() - 1).performClick(); // the confirm button, right of cancel
        // The information screen finishes once the backend accepts the termination request.
        ScreenTestSupport.waitUntil("the termination request", manage::isFinishing);
        // Resuming reloads the channels. The label shows the termination under review rather than
        // ended.
        signing.pause().resume();
        ScreenTestSupport.waitUntil("the termination under review", () -> "解约审核中".equals(sign.wechatButton.getText().toString()));
    }

    /** A finger's tap: a disabled view takes it without a click. */
    private static void tap(View view) {
        // Both events share one timestamp and touch at (1, 1) inside the view, with no meta state.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // The click that a touch-up triggers can be posted to the main looper, so idling runs it
        // before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the tree depth first and appends buttons in drawing order. A Button's own children are
     * not searched.
     */
    private static void buttons(View view, List<Button> into) {
        if (view instanceof Button) {
            into.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                buttons(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
