/*
 * Before each test, the backend is started, a phone is logged in and one unpaid single-journey
 * order is created, and the order number is kept for the order-detail screen's intent. The test
 * confirms payment on the backend and then waits for the screen to show the refund action and the
 * ticket code. It refunds through the confirmation dialog and checks that the code is marked
 * invalid and the refund action is hidden.
 */
package com.pritatia.iafc.ticket;

import static com.pritatia.iafc.ticket.TicketingTestSupport.waitFor;
import static com.pritatia.iafc.ticket.TicketingTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatia.iafc.ticket.activity.OrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

import backend.BackendServer;

/** The ticket screen of a paid order: its pick-up code, and the refund. */
@RunWith(RobolectricTestRunner.class)
public class OrderRefundTest {
    BackendServer server;
    String orderNo;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(URI.create(System.getProperty("iafc.server")).getPort());
        TicketingTestSupport.login(server, RuntimeEnvironment.getApplication());
        orderNo = TicketingTestSupport.order(server, RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aPaidTicketShowsItsCodeAndIsRefunded() throws Exception {
        // Payment is confirmed on the backend before the screen opens, so the screen's first load
        // already sees a paid order.
        server.confirmPayment(orderNo);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("item_order_num_key", orderNo);
        final OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        final TextView refund = (TextView) activity.findViewById(R.id.tv_right);
        waitFor(() -> refund.getVisibility() == View.VISIBLE && ((ImageView) activity.findViewById(R.id.ticket_code)).getDrawable() != null);
        assertEquals("城北 -> 体育中心", ((TextView) activity.findViewById(R.id.tv_stations)).getText().toString());

        refund.performClick();
        // The dialog's button is found by its text under the dialog window's decor view; withText
        // returns the first match in depth-first order.
        View confirm = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退款");
        assertNotNull(confirm);
        confirm.performClick();
        // The toast only follows a background answer, so the test waits for it before checking the
        // button and the tip.
        waitFor(() -> "退票成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, refund.getVisibility());
        assertEquals("此二维码已失效", ((TextView) activity.findViewById(R.id.tv_gain_ticket_tips)).getText().toString());
    }
}
