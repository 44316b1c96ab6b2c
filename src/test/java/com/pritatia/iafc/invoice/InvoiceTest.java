/*
 * Each test starts the backend stub on the port given by the iafc.server property, signs in
 * through TicketingTestSupport.login and stops the stub afterwards. Orders are created with
 * TicketingTestSupport.order and marked paid with server.confirmPayment, which gives the invoice
 * screen two paid rows to list. The first test goes from the selection screen to the history and
 * the PDF detail, and registers an Alipay resolver so the app can start that client. The second
 * advances the server clock to expire the session, then checks that the screen drops the selection
 * and that the history shows the server's refusal. All waits go through
 * TicketingTestSupport.waitFor and shown.
 */
package com.pritatia.iafc.invoice;

import static com.pritatia.iafc.ticket.TicketingTestSupport.shown;
import static com.pritatia.iafc.ticket.TicketingTestSupport.waitFor;
import static com.pritatia.iafc.ticket.TicketingTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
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

/** Invoicing: pick this month's paid orders, apply through Alipay, find the confirmed invoice in the history, open and share its PDF. */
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
    public void twoPaidOrdersAreInvoicedOnceTheProviderConfirmsAndTheInvoiceOpensAndShares() throws Exception {
        // Each order is confirmed as paid, so only paid orders fill the list's two rows.
        server.confirmPayment(TicketingTestSupport.order(server, RuntimeEnvironment.getApplication()));
        server.confirmPayment(TicketingTestSupport.order(server, RuntimeEnvironment.getApplication()));
        // the phone has the Alipay client, which takes the invoice request
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "AlipayLauncher";
        // Registering a ResolveInfo for this VIEW Intent makes Robolectric's package manager
        // report an activity that handles the alipays scheme.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        final InvoiceActivity activity = Robolectric.buildActivity(InvoiceActivity.class).setup().get();
        final RecyclerView orders = (RecyclerView) activity.findViewById(R.id.rv_invoice);
        // Both conditions are needed: the station text shows the rows are bound, and a child count
        // of two shows that both orders arrived.
        waitFor(() -> shown(orders, "城北 -> 体育中心") != null && orders.getChildCount() == 2);

        orders.getChildAt(0).findViewById(R.id.cb_select).performClick();
        orders.getChildAt(1).findViewById(R.id.cb_select).performClick();
        // Two orders at 3.00 each, the fare TicketPurchaseTest expects between these stations, add
        // up to the 6.00 shown.
        assertEquals("总金额:￥6.00元", ((TextView) activity.findViewById(R.id.total_amount)).getText().toString());
        activity.findViewById(R.id.bt_invoice).performClick();
        // The confirm button is found by its text inside the latest dialog's decor view.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Uri request = shadowOf(activity).getNextStartedActivity().getData();
        // The started Intent carries an alipaylite URI, and its invoice_request query parameter is
        // used below to confirm the invoice on the server.
        assertEquals("alipaylite", request.getScheme());

        activity.findViewById(R.id.tv_right).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        // nothing is issued until the user confirms the request in Alipay
        ListInvoiceActivity unconfirmed = Robolectric.buildActivity(ListInvoiceActivity.class, history).setup().get();
        // An empty history shows the no-data text as a row in the list.
        waitFor(() -> shown((RecyclerView) unconfirmed.findViewById(R.id.rv_invoice), "暂无数据") != null);

        // The request id is taken from the URI the app sent, so the server confirms the very
        // invoice the app asked for.
        server.confirmInvoice(request.getQueryParameter("invoice_request"));
        // A second history activity is built from the same Intent, so its load runs after the
        // confirmation.
        ListInvoiceActivity list = Robolectric.buildActivity(ListInvoiceActivity.class, history).setup().get();
        final RecyclerView invoices = (RecyclerView) list.findViewById(R.id.rv_invoice);
        waitFor(() -> shown(invoices, "金额：6.00") != null);
        invoices.getChildAt(0).performClick();

        Intent open = shadowOf(list).getNextStartedActivity();
        final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        // One page in the PDF view shows that the document was fetched and rendered.
        waitFor(() -> detail.pdfView.getPageCount() == 1);
        assertEquals(View.VISIBLE, detail.shareView.getVisibility());
        // the invoice page is A4 (595 x 842 points), shown at the view's width
        assertEquals(842f / 595f, detail.pdfView.getPageSize(0).getHeight() / detail.pdfView.getPageSize(0).getWidth(), 0.01f);

        detail.shareView.performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // The share goes through a chooser, so the real share Intent is the chooser's EXTRA_INTENT
        // extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
        assertTrue(share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".pdf"));
    }

    @Test
    public void checkedOrdersAreDroppedWhenAnotherMonthCannotBeLoaded() throws Exception {
        server.confirmPayment(TicketingTestSupport.order(server, RuntimeEnvironment.getApplication()));
        server.confirmPayment(TicketingTestSupport.order(server, RuntimeEnvironment.getApplication()));
        final InvoiceActivity activity = Robolectric.buildActivity(InvoiceActivity.class).setup().get();
        final RecyclerView orders = (RecyclerView) activity.findViewById(R.id.rv_invoice);
        waitFor(() -> shown(orders, "城北 -> 体育中心") != null && orders.getChildCount() == 2);
        orders.getChildAt(0).findViewById(R.id.cb_select).performClick();
        orders.getChildAt(1).findViewById(R.id.cb_select).performClick();
        // The button is enabled while orders are checked; the end of the test expects it disabled
        // once they are dropped.
        assertTrue(activity.findViewById(R.id.bt_invoice).isEnabled());

        // the session runs out before the user looks at last month
        server.advanceClock(3 * 60 * 60 * 1000L);
        // Opening the date popup and choosing last month starts a reload that runs with the
        // expired session.
        activity.findViewById(R.id.iv_right).performClick();
        activity.datePopup.tvLast.performClick();
        waitFor(() -> shown(orders, "暂无数据") != null);

        // The total goes back to 0.00 because the checked orders from this month are no longer
        // held.
        assertEquals("总金额:￥0.00元", ((TextView) activity.findViewById(R.id.total_amount)).getText().toString());
        assertFalse(activity.findViewById(R.id.bt_invoice).isEnabled());

        // the history is refused as well, and the server's reason is what the user reads
        activity.findViewById(R.id.tv_right).performClick();
        ListInvoiceActivity history = Robolectric.buildActivity(ListInvoiceActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> shown((RecyclerView) history.findViewById(R.id.rv_invoice), "暂无数据") != null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
