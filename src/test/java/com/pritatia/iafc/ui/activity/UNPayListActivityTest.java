/*
 * Tests the unpaid-rides list, where rideUnpaid leaves one unpaid order at the backend and the
 * screen lists it. Paying through the pay-way dialog is checked in two orders of events. If the
 * backend already has the payment when paying starts, the screen reports it and reloads to an
 * empty list. If the payment arrives later, success is toasted only after the backend has it.
 */
package com.pritatia.iafc.ui.activity;

import static org.junit.Assert.assertFalse;

import com.pritatia.iafc.R;
import com.pritatia.iafc.greendao.entity.Order;

import backend.BackendServer;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UNPayListActivityTest {
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(URI.create(System.getProperty("iafc.server")).getPort());
        ScreenTestSupport.signIn(server, RuntimeEnvironment.getApplication(), "13800006666", "Secret123");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void anUnpaidRideIsListedAndOnePaidMeanwhileIsReportedAndDropped() throws Exception {
        ScreenTestSupport.rideUnpaid(server);
        final UNPayListActivity activity = Robolectric.buildActivity(UNPayListActivity.class).setup().get();
        ScreenTestSupport.waitUntil("the unpaid ride", () -> activity.mOrderAdapter.getCount() == 1);

        // The backend is told the order is paid before the screen tries to pay it.
        server.confirmPayment(((Order) activity.mOrderAdapter.getItem(0)).getTrade_no());
        // The click position counts list headers, so the first order sits at
        // getHeaderViewsCount().
        activity.mListView.performItemClick(null, activity.mListView.getHeaderViewsCount(), 0);
        // Confirms the pay-way dialog the row opened, which starts the payment request.
        activity.mSelectPayWayDialog.mDialog.findViewById(R.id.tv_confirm).performClick();
        ScreenTestSupport.waitUntil("the server's answer", () -> "原始订单已支付成功!".equals(ShadowToast.getTextOfLatestToast()));
        // After the report the list reloads and drops the already-paid order.
        ScreenTestSupport.waitUntil("the reloaded list", () -> activity.mOrderAdapter.getCount() == 0);
    }

    @Test
    public void aRidePaidWithAlipayCountsOnlyOnceTheServerHasThePayment() throws Exception {
        ScreenTestSupport.rideUnpaid(server);
        final UNPayListActivity activity = Robolectric.buildActivity(UNPayListActivity.class).setup().get();
        ScreenTestSupport.waitUntil("the unpaid ride", () -> activity.mOrderAdapter.getCount() == 1);
        String tradeNo = ((Order) activity.mOrderAdapter.getItem(0)).getTrade_no();

        activity.mListView.performItemClick(null, activity.mListView.getHeaderViewsCount(), 0);
        activity.mSelectPayWayDialog.mDialog.findViewById(R.id.tv_confirm).performClick();
        // The Alipay step leaves it unpaid here; the screen then asks the server until the payment is there.
        ScreenTestSupport.waitUntil("the payment order", () -> !activity.mSelectPayWayDialog.mDialog.isShowing());
        // The dialog has closed but the backend has no payment yet, so no success toast may exist.
        assertFalse(ShadowToast.showedToast("支付成功!"));
        // Only now does the backend have the payment, and the screen's repeated queries turn it
        // into the success toast.
        server.confirmPayment(tradeNo);
        ScreenTestSupport.waitUntil("the paid ride", () -> "支付成功!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
