package com.pritatia.iafc.ui.activity;

import static com.pritatia.iafc.ticket.TicketingTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.AesUtils;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.ticket.activity.ShanghaiOrderListActivity;

import backend.BackendServer;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The partner city (Shanghai): open its card, sign WeChat deduction for it, list its rides, ask to end the agreement. */
@RunWith(RobolectricTestRunner.class)
public class ShanghaiCityTest {
    private BackendServer server;
    private Context app;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(URI.create(System.getProperty("iafc.server")).getPort());
        app = RuntimeEnvironment.getApplication();
        ScreenTestSupport.signIn(server, app, "13800006666", "Secret123");
        // the city card is opened only for a user with a verified name
        MetroApiImpl.getInstance(app).queryUserCardList(app, DeviceUtils.getUserId(app),
                URLEncoder.encode(AesUtils.encrypt("110101199003070011", "YOUR_AES_KEY_HEX"), "UTF-8"),
                URLEncoder.encode(AesUtils.encrypt("张三", "YOUR_AES_KEY_HEX"), "UTF-8"), "01");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void theCityAgreementIsOpenedOnlyOnceConfirmedAndItsRidesAreListed() throws Exception {
        Intent open = new Intent(app, ShanghaiAgreementActivity.class).putExtra("city_no", "01").putExtra("city_sub_no", "0000");
        ShanghaiAgreementActivity agreement = Robolectric.buildActivity(ShanghaiAgreementActivity.class, open).setup().get();
        agreement.agreementText.performClick();
        agreement.openButton.performClick();
        ScreenTestSupport.waitUntil("the city's code screen", () -> shadowOf(agreement).peekNextStartedActivity() != null);
        final SDKOutSideActivity84 code = Robolectric.buildActivity(SDKOutSideActivity84.class,
                shadowOf(agreement).getNextStartedActivity()).setup().get();
        ScreenTestSupport.waitUntil("the not-opened notice", () -> code.findViewById(R.id.unActivate_layout).getVisibility() == View.VISIBLE);

        // a new card goes straight to the city's sign management
        ActivityController<ShanghaiSignManagerActivity> signing = Robolectric.buildActivity(ShanghaiSignManagerActivity.class,
                shadowOf(code).getNextStartedActivityForResult().intent).setup();
        final ShanghaiSignManagerActivity sign = signing.get();
        while (shadowOf(sign).getNextStartedActivity() != null) {
            // the screens started so far
        }
        sign.wechatButton.performClick();
        ScreenTestSupport.waitUntil("WeChat's signing page", () -> shadowOf(sign).peekNextStartedActivity() != null);
        assertEquals(WXWebActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());
        signing.pause().resume(); // back from WeChat without signing there
        ScreenTestSupport.waitUntil("the unconfirmed signing", () -> "签约失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("立即开通", sign.wechatButton.getText().toString());

        server.confirmAgreement(DeviceUtils.getUserId(app), "WX");
        sign.wechatButton.performClick();
        ScreenTestSupport.waitUntil("WeChat's signing page", () -> shadowOf(sign).peekNextStartedActivity() != null);
        shadowOf(sign).getNextStartedActivity();
        signing.pause().resume();
        ScreenTestSupport.waitUntil("the activation", () -> "激活成功!".equals(ShadowToast.getTextOfLatestToast()));
        ScreenTestSupport.waitUntil("the opened channel", () -> "已开通".equals(sign.wechatButton.getText().toString()));

        // the city's operator reports two rides; the code screen's order button lists them
        String userId = DeviceUtils.getUserId(app);
        server.cityRide(userId, "01", "0000", "人民广场", "陆家嘴", "2024-05-02 08:00:00", "2024-05-02 08:20:00", 400);
        server.cityRide(userId, "01", "0000", "陆家嘴", "虹桥火车站", "2024-05-02 18:00:00", "2024-05-02 18:45:00", 600);
        code.findViewById(R.id.order).performClick();
        Intent orders = shadowOf(code).getNextStartedActivity();
        assertEquals(ShanghaiOrderListActivity.class.getName(), orders.getComponent().getClassName());
        ShanghaiOrderListActivity list = Robolectric.buildActivity(ShanghaiOrderListActivity.class, orders).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_main);
        ScreenTestSupport.waitUntil("the rides", () -> shown(rows, "陆家嘴 -> 虹桥火车站") != null);
        assertNotNull(shown(rows, "-6.00"));
        assertNotNull(shown(rows, "人民广场 -> 陆家嘴"));
        assertNotNull(shown(rows, "-4.00"));

        // the opened channel is managed; ending it is reviewed by the city
        sign.wechatLayout.performClick();
        ShanghaiSignInformationManagerActivity manage = Robolectric.buildActivity(ShanghaiSignInformationManagerActivity.class,
                shadowOf(sign).getNextStartedActivity()).setup().get();
        manage.delete1.performClick();
        List<Button> buttons = new ArrayList<>();
        buttons(ShadowDialog.getLatestDialog().getWindow().getDecorView(), buttons);
        buttons.get(buttons.size() - 1).performClick(); // the confirm button, right of cancel
        ScreenTestSupport.waitUntil("the termination request", manage::isFinishing);
        signing.pause().resume();
        ScreenTestSupport.waitUntil("the termination under review", () -> "解约审核中".equals(sign.wechatButton.getText().toString()));
    }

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
