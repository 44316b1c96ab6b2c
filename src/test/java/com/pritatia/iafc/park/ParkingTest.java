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

import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.ticket.TicketingTestSupport;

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

import backend.BackendServer;

/** Smart parking: a signed user binds a car typed on the plate keyboard, sees it listed and unbinds it. */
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
        server.confirmAgreement(PrefsUtil.getDefaultUserId(app), "PARK");
        final ParkActivity park = Robolectric.buildActivity(ParkActivity.class).setup().get();
        waitFor(() -> park.signed);
        shown((RecyclerView) park.findViewById(R.id.rv_main), "我的车辆").performClick();
        Intent open = shadowOf(park).getNextStartedActivity();
        final AddCarActivity addCar = Robolectric.buildActivity(AddCarActivity.class, open).setup().get();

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
        waitFor(() -> shown(cars, "车牌号码:京A12345\n车牌颜色:蓝色") != null);

        cars.getChildAt(0).findViewById(R.id.item_unbind).performClick();
        waitFor(() -> addCar.carAdapter.getData().isEmpty());
        assertNull(shown(cars, "车牌号码:京A12345\n车牌颜色:蓝色"));
    }

    @Test
    public void anUnsignedUserIsSentToSigningAndCannotAddCars() throws Exception {
        final ParkActivity park = Robolectric.buildActivity(ParkActivity.class).setup().get();
        // not signed: the screen asks for the Alipay client that signs the deduction
        waitFor(() -> "请先安装支付宝客户端".equals(ShadowToast.getTextOfLatestToast()));
        shown((RecyclerView) park.findViewById(R.id.rv_main), "我的车辆").performClick();
        assertEquals("请先签约", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(park).getNextStartedActivity());
    }

    private static void press(KeyboardView keyboard, int code) throws Exception {
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        ((KeyboardView.OnKeyboardActionListener) listener.invoke(keyboard)).onKey(code, new int[]{code});
    }
}
