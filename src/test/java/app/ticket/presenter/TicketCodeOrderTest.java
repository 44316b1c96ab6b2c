/*
 * Robolectric test of a bought ticket's detail screen against a local backend, logged in before
 * each test. It orders and pays a ticket through TicketingTestSupport and the server, fetches the
 * ticket code straight from the server, opens ShanghaiOrderDetailActivity for the order and waits
 * until the image decodes to that code; a refund through the dialog must then void the code.
 */
package app.ticket.presenter;

import static com.pritatia.iafc.ticket.TicketingTestSupport.waitFor;
import static com.pritatia.iafc.ticket.TicketingTestSupport.withText;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pritatia.iafc.R;
import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.ticket.TicketingTestSupport;
import com.pritatia.iafc.ticket.activity.ShanghaiOrderDetailActivity;

import org.json.JSONObject;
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
import java.util.Collections;

import backend.BackendServer;

/** The pick-up code of a bought ticket: shown as a QR code of the server's ticket code, void after a refund. */
@RunWith(RobolectricTestRunner.class)
public class TicketCodeOrderTest {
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

    /** The text of the QR code the image shows (the code is drawn without margin), or null. */
    private static String decode(ImageView image) {
        // Null while no bitmap is drawn yet, so waitFor keeps polling.
        if (!(image.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Pixels are read as ARGB ints, the form RGBLuminanceSource takes.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            // The PURE_BARCODE hint makes the reader treat the whole image as the code, which fits
            // a code drawn without margin; an unreadable image gives null through ReaderException.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                    Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    @Test
    public void aPaidTicketShowsTheServersCodeAndARefundVoidsIt() throws Exception {
        String orderNo = TicketingTestSupport.order(server, RuntimeEnvironment.getApplication());
        // Payment is confirmed on the server directly, so no payment screen is involved.
        server.confirmPayment(orderNo);
        // The expected code comes from the gainTickCode request's rtData.tick_code, so the test
        // compares against the server's own answer.
        String tickCode = TicketingTestSupport.post(server.baseUrl() + "/ticket/iafc/orderAppAction_gainTickCode",
                new JSONObject().put("user_id", PrefsUtil.getUserId(RuntimeEnvironment.getApplication()))
                        .put("app_user", "13900002222").put("order_no", orderNo))
                .getJSONObject("rtData").getString("tick_code");

        // The detail screen finds its order through the item_order_num_key extra.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShanghaiOrderDetailActivity.class)
                .putExtra("item_order_num_key", orderNo);
        ShanghaiOrderDetailActivity activity = Robolectric.buildActivity(ShanghaiOrderDetailActivity.class, open).setup().get();
        TextView stations = (TextView) activity.findViewById(R.id.tv_stations);
        TextView refund = (TextView) activity.findViewById(R.id.tv_right);
        ImageView code = (ImageView) activity.findViewById(R.id.ticket_code);
        // Both the refund entry and the code load asynchronously; the test waits until the refund
        // action shows and the image decodes to the fetched code.
        waitFor(() -> refund.getVisibility() == View.VISIBLE && tickCode.equals(decode(code)));
        assertEquals("城北 -> 体育中心", stations.getText().toString());

        refund.performClick();
        // The refund dialog's button is found by its 退款 text within the dialog's decor view.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退款").performClick();
        waitFor(() -> "退票成功！".equals(ShadowToast.getTextOfLatestToast()));
        // After the refund the tips text says the code no longer works.
        assertEquals("此二维码已失效", ((TextView) activity.findViewById(R.id.tv_gain_ticket_tips)).getText().toString());
        // The void code is drawn grey; its corner is a finder pattern's dark module.
        assertEquals(0xFFCDCDCD, ((BitmapDrawable) code.getDrawable()).getBitmap().getPixel(0, 0));
    }
}
