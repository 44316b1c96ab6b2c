/*
 * The tests run in name order (NAME_ASCENDING), and "aRecords…" sorts before "aTicket…", so the
 * offline records test always runs before the purchase test. Each test starts the backend stub on
 * the iafc.server port, signs in through TicketingTestSupport.login and stops the stub afterwards.
 * The purchase test picks both stations through pickStation. pickStation opens
 * SelectStationActivity for a result, finds the row with row() and passes the picker's result back
 * to the ticket screen; after that the test pays, opens the records list and then an order's
 * detail. row and find lay a RecyclerView out at 1080 x 4000 before they scan its children,
 * because a list that has not been laid out holds no child views.
 */
package com.pritatia.iafc.ticket;

import static com.pritatia.iafc.ticket.TicketingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pritatia.iafc.ticket.activity.OrderDetailActivity;
import com.pritatia.iafc.ticket.activity.SelectStationActivity;
import com.pritatia.iafc.ticket.activity.TicketOrderListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

import backend.BackendServer;

/** Buying a single-journey ticket: two stations, the fare, the order, an Alipay payment that stays unpaid. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TicketPurchaseTest {
    BackendServer server;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(URI.create(System.getProperty("iafc.server")).getPort());
        TicketingTestSupport.login(server, RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aTicketBetweenTwoStationsIsPricedOrderedAndStaysUnpaid() throws Exception {
        final TicketActivity activity = Robolectric.buildActivity(TicketActivity.class).setup().get();
        final TextView total = (TextView) activity.findViewById(R.id.tv_total_money);

        pickStation(activity, R.id.tv_start_station, "城北");
        pickStation(activity, R.id.tv_end_station, "体育中心");
        // The wait ends once the total is no longer "0", meaning the fare for the pair has come
        // back; its value, 3.00, is checked two lines below.
        waitFor(() -> !"0".equals(total.getText().toString()));
        assertEquals("城北", ((TextView) activity.findViewById(R.id.tv_start_station)).getText().toString());
        assertEquals("3.00", total.getText().toString());

        activity.findViewById(R.id.bt_buy_ticket).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog payWay = ShadowDialog.getLatestDialog();
        // Confirming the payment method ends in the failure toast, yet the order still exists and
        // is listed as unpaid below.
        payWay.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.tv_right).performClick();
        Intent records = shadowOf(activity).getNextStartedActivity();
        // The Intent must name the records screen before a screen is built from it.
        assertEquals(TicketOrderListActivity.class.getName(), records.getComponent().getClassName());
        final TicketOrderListActivity list = Robolectric.buildActivity(TicketOrderListActivity.class, records).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_main);
        // Waiting on the status view shows that a row is bound, not only that the list has a
        // child.
        waitFor(() -> find(rows, R.id.item_order_status) != null);
        assertEquals("城北 -> 体育中心", ((TextView) find(rows, R.id.item_station)).getText().toString());
        assertEquals("未支付", ((TextView) find(rows, R.id.item_order_status)).getText().toString());

        // the unpaid order's row opens its ticket screen, which says why there is no pick-up code
        rows.findContainingItemView(find(rows, R.id.item_order_status)).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail activity is not kept, because only the toast it shows is checked.
        Robolectric.buildActivity(OrderDetailActivity.class, detail).setup();
        waitFor(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Runs first (name order): the app keeps the context of its first start for the whole class, and with it
     * the network state and the stored list of purchase records that a later test would see.
     */
    @Test
    public void aRecordsListOpenedOfflineWithNothingStoredSaysTheQueryFailed() throws Exception {
        final TicketActivity activity = Robolectric.buildActivity(TicketActivity.class).setup().get();
        activity.findViewById(R.id.tv_right).performClick();
        Intent records = shadowOf(activity).getNextStartedActivity();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        // The current network info is saved so the finally block can restore it, even when the
        // wait below times out.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Setting null makes getActiveNetworkInfo() return null while the records screen is
        // created on the next line.
        network.setActiveNetworkInfo(null);
        try {
            final TicketOrderListActivity list = Robolectric.buildActivity(TicketOrderListActivity.class, records).setup().get();
            waitFor(() -> "查询失败,请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
            // After the failure the refresh spinner must be stopped, not left running.
            assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.refresh)).isRefreshing());
        } finally {
            network.setActiveNetworkInfo(online);
        }
    }

    /** Taps the station field, picks the named station in the picker and hands the answer back. */
    private static void pickStation(Activity activity, int field, final String name) throws Exception {
        activity.findViewById(field).performClick();
        // The request Intent kept here is reused at the end to route the picker's result back
        // through receiveResult.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        SelectStationActivity picker = Robolectric.buildActivity(SelectStationActivity.class, request).setup().get();
        final RecyclerView stations = (RecyclerView) picker.findViewById(R.id.rv_stations);
        waitFor(() -> row(stations, name) != null);
        row(stations, name).performClick();
        // Tapping a station finishes the picker, and the picker's result Intent is what
        // receiveResult hands to the ticket screen with RESULT_OK.
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    private static View row(RecyclerView list, String name) {
        // Measuring and laying out before each scan lets the RecyclerView create rows for data
        // bound since the last call; the method returns null when no row's item_name matches.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = (TextView) list.getChildAt(i).findViewById(R.id.item_name);
            if (label != null && name.equals(label.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Returns the first view with the given id found in any child, scanned top to bottom, or null
     * if none has it.
     */
    private static View find(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
