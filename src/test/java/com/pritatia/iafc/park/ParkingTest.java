/*
 * Each test starts the backend stub on the iafc.server port, signs in through
 * TicketingTestSupport.login and stops the stub afterwards. The first test confirms the parking
 * agreement on the server, so the park screen's signed flag becomes true. It then opens the car
 * screen from the menu, types a plate through the keyboard's action listener (press), and binds
 * and unbinds the plate. The second test leaves the agreement unconfirmed and expects toasts
 * instead of navigation. The third binds a plate typed straight into the field, records two paid
 * visits on the server and reads the history through rows, then stops the server and drags the
 * list down to refresh.
 */
package com.pritatia.iafc.park;

import static com.pritatia.iafc.ticket.TicketingTestSupport.shown;
import static com.pritatia.iafc.ticket.TicketingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.ticket.TicketingTestSupport;
import com.pritatia.iafc.ui.activity.CarListHistoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** Smart parking: a signed user binds a car typed on the plate keyboard, sees it listed and unbinds it; the paid visits of a bound car. */
@RunWith(RobolectricTestRunner.class)
public class ParkingTest {
    BackendServer server;
    Application app;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(URI.create(System.getProperty("iafc.server")).getPort());
        app = RuntimeEnvironment.getApplication();
        TicketingTestSupport.login(server, app);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void signedUserBindsATypedPlateAndUnbindsIt() throws Exception {
        // The agreement is confirmed for the stored default user id before the park screen is
        // built.
        server.confirmAgreement(PrefsUtil.getDefaultUserId(app), "PARK");
        final ParkActivity park = Robolectric.buildActivity(ParkActivity.class).setup().get();
        waitFor(() -> park.signed);
        shown((RecyclerView) park.findViewById(R.id.rv_main), "我的车辆").performClick();
        Intent open = shadowOf(park).getNextStartedActivity();
        final AddCarActivity addCar = Robolectric.buildActivity(AddCarActivity.class, open).setup().get();

        // A single ACTION_UP event at (0, 0) is dispatched to the plate field; the next lines
        // expect the plate keyboard to become visible in response.
        addCar.carNumberEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, 0, 0, 0));
        KeyboardView keyboard = (KeyboardView) addCar.findViewById(R.id.keyboard_view);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // 京, switch to letters (ABC), then A 1 2 3 4 5
        for (int code : new int[]{0, 111, 20, 1, 2, 3, 4, 5}) {
            press(keyboard, code);
        }
        assertEquals("京A12345", addCar.carNumberEdit.getText().toString());
        addCar.findViewById(R.id.tv_add_car).performClick();
        final RecyclerView cars = (RecyclerView) addCar.findViewById(R.id.rv_main);
        // Each bound car is one row text, with number and colour on two lines; blue is expected
        // although the test picks no colour.
        waitFor(() -> shown(cars, "车牌号码:京A12345\n车牌颜色:蓝色") != null);

        cars.getChildAt(0).findViewById(R.id.item_unbind).performClick();
        // Emptiness is checked first on the adapter's data; the assertion after it checks that the
        // shown rows are gone as well.
        waitFor(() -> addCar.carAdapter.getData().isEmpty());
        assertNull(shown(cars, "车牌号码:京A12345\n车牌颜色:蓝色"));
    }

    @Test
    public void anUnsignedUserIsSentToSigningAndCannotAddCars() throws Exception {
        final ParkActivity park = Robolectric.buildActivity(ParkActivity.class).setup().get();
        // not signed: the screen asks for the Alipay client that signs the deduction
        waitFor(() -> "请先安装支付宝客户端".equals(ShadowToast.getTextOfLatestToast()));
        shown((RecyclerView) park.findViewById(R.id.rv_main), "我的车辆").performClick();
        // Tapping the car entry while unsigned only shows a toast, and the next line checks that
        // no activity was started.
        assertEquals("请先签约", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(park).getNextStartedActivity());
    }

    @Test
    public void theParkingHistoryListsThePaidVisitsOfABoundCarNewestFirst() throws Exception {
        // The activity is built without an Intent, and the plate is set directly on the EditText
        // instead of being typed on the keyboard.
        AddCarActivity addCar = Robolectric.buildActivity(AddCarActivity.class).setup().get();
        ((EditText) addCar.findViewById(R.id.et_car_num)).setText("沪B54321");
        addCar.findViewById(R.id.tv_add_car).performClick();
        waitFor(() -> shown((RecyclerView) addCar.findViewById(R.id.rv_main), "车牌号码:沪B54321\n车牌颜色:蓝色") != null);
        // the car parks' gates report two paid visits
        server.parkVisit("沪B54321", "人民广场停车场", "2024-05-02 08:00:00", "2024-05-02 10:30:00", 1500);
        // Amounts are given in cents: 1500 and 600 appear in the list as 15.00 and 6.00.
        server.parkVisit("沪B54321", "体育中心停车场", "2024-05-03 18:00:00", "2024-05-03 19:00:00", 600);

        final CarListHistoryActivity history = Robolectric.buildActivity(CarListHistoryActivity.class).setup().get();
        waitFor(() -> history.listView.getVisibility() == View.VISIBLE);
        View root = history.getWindow().getDecorView();
        // The decor view is measured and laid out at 1080 x 4000 so the ListView creates its child
        // rows; without a layout getChildCount() is zero and rows returns an empty list.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        ListView rows = history.listView.getRefreshableView();
        // Rows are expected newest first: the visit on 05-03 is numbered 1 although it was
        // recorded second.
        List<String> visits = Arrays.asList("1 沪B54321 6.00 2024-05-03 18:00:00 2024-05-03 19:00:00 体育中心停车场",
                "2 沪B54321 15.00 2024-05-02 08:00:00 2024-05-02 10:30:00 人民广场停车场");
        assertEquals(visits, rows(rows));

        // the network is gone: pulling the list down keeps the visits shown and says the query failed
        server.stop();
        long now = SystemClock.uptimeMillis();
        // 61 events, one DOWN at y=100, 59 MOVEs and one UP at y=1300, spaced 20 ms and 20 px
        // apart, drag the list down by 1200 px in total to start a pull-to-refresh.
        for (int i = 0; i <= 60; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 60 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            history.listView.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action, 540, 100 + i * 20, 0));
        }
        waitFor(() -> "查询失败,请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
        // The list is laid out again so its children show the adapter's current data before they
        // are read.
        root.layout(0, 0, 1080, 4000);
        assertEquals(visits, rows(rows));
    }

    /** The rows the list shows, top to bottom, each as its fields in screen order. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without a pay_num view are skipped, so any extra child that is not a visit row
            // never reaches the result.
            if (row.findViewById(R.id.pay_num) != null) {
                StringBuilder text = new StringBuilder();
                for (int id : new int[]{R.id.pay_num, R.id.pay_plate_number, R.id.pay_trade_amount, R.id.pay_enter_time, R.id.pay_exit_time,
                        R.id.pay_remark}) {
                    // Fields are joined with single spaces, and no space comes before the first
                    // one.
                    text.append(text.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
                }
                rows.add(text.toString());
            }
        }
        return rows;
    }

    private static void press(KeyboardView keyboard, int code) throws Exception {
        // The listener comes from KeyboardView's non-public getter through reflection, and onKey
        // is called with the code as the only entry in the key codes array.
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        ((KeyboardView.OnKeyboardActionListener) listener.invoke(keyboard)).onKey(code, new int[]{code});
    }
}
