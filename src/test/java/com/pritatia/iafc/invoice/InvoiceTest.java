package com.pritatia.iafc.invoice;

import static com.pritatia.iafc.ticket.TicketingTestSupport.shown;
import static com.pritatia.iafc.ticket.TicketingTestSupport.waitFor;
import static com.pritatia.iafc.ticket.TicketingTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pritatia.iafc.ticket.TicketingTestSupport;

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

/** Invoicing: pick this month's paid orders, apply, find the invoice in the history and open its PDF. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {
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
    public void aPaidOrderIsInvoicedAndItsInvoiceOpens() throws Exception {
        server.confirmPayment(TicketingTestSupport.order(server, RuntimeEnvironment.getApplication()));
        final InvoiceActivity activity = Robolectric.buildActivity(InvoiceActivity.class).setup().get();
        final RecyclerView orders = (RecyclerView) activity.findViewById(R.id.rv_invoice);
        waitFor(() -> shown(orders, "城北 -> 体育中心") != null);

        orders.getChildAt(0).findViewById(R.id.cb_select).performClick();
        assertEquals("总金额:￥3.00元", ((TextView) activity.findViewById(R.id.total_amount)).getText().toString());
        activity.findViewById(R.id.bt_invoice).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> "请先安装支付宝客户端，再进行开票操作！".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.tv_right).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        ListInvoiceActivity list = Robolectric.buildActivity(ListInvoiceActivity.class, history).setup().get();
        final RecyclerView invoices = (RecyclerView) list.findViewById(R.id.rv_invoice);
        waitFor(() -> shown(invoices, "金额：3.00") != null);
        invoices.getChildAt(0).performClick();

        Intent open = shadowOf(list).getNextStartedActivity();
        final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        waitFor(() -> detail.shareView.getVisibility() == View.VISIBLE);
        assertTrue(open.getStringExtra("url").endsWith(".pdf"));
    }
}
