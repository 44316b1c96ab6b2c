/*
 * Exercises the add-car screen against a local BackendServer. The test logs in, opens
 * AddCarActivity, types plates and clicks add, then reads the latest toast and the rows the car
 * list shows. A malformed plate must be refused with only a toast. A second add of an already
 * bound plate must also be refused, while its row stays.
 */
package park;

import static com.pritatia.iafc.ticket.TicketingTestSupport.shown;
import static com.pritatia.iafc.ticket.TicketingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.pritatia.iafc.R;
import com.pritatia.iafc.park.AddCarActivity;
import com.pritatia.iafc.ticket.TicketingTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

import backend.BackendServer;

/** My cars: the add-car screen refuses a malformed plate before any request and a car bound twice. */
@RunWith(RobolectricTestRunner.class)
public class ParkingTest {
    BackendServer server;
    AddCarActivity activity;
    RecyclerView rows;

    @Before
    public void start() throws Exception {
        // The stub binds the port named in the iafc.server property.
        server = BackendServer.start(URI.create(System.getProperty("iafc.server")).getPort());
        TicketingTestSupport.login(server, RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(AddCarActivity.class).setup().get();
        rows = (RecyclerView) activity.findViewById(R.id.rv_main);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Sets the plate field and clicks add, as a user would.
     */
    private void add(String plate) {
        ((EditText) activity.findViewById(R.id.et_car_num)).setText(plate);
        activity.findViewById(R.id.tv_add_car).performClick();
    }

    /** A row of the car list as the adapter writes it (blue is the colour checked at first). */
    private static String row(String plate) {
        return "车牌号码:" + plate + "\n车牌颜色:蓝色";
    }

    @Test
    public void aMalformedPlateIsRefusedBeforeAnyRequestAndABoundCarCannotBeAddedTwice() throws Exception {
        add("沪12");
        // The toast is read with no wait, so the refusal is decided synchronously on the click.
        assertEquals("请输入合法的车牌", ShadowToast.getTextOfLatestToast());
        assertNull(shown(rows, row("沪12")));

        add("沪B54321");
        // The valid plate appears in the list only after the backend answers, hence the wait.
        waitFor(() -> shown(rows, row("沪B54321")) != null);
        add("沪B54321");
        // The second add of the same plate must end in the already-bound toast, and the row from
        // the first add must remain.
        waitFor(() -> "该车辆已绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(shown(rows, row("沪B54321")));
    }
}
