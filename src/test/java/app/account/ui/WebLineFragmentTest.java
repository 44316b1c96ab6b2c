/*
 * Robolectric test that switching to the line-map tab makes its fragment's WebView load the
 * bundled map page, and that the page exists among the app's assets. A local backend runs around
 * each test like in the other tab tests.
 */
package app.account.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pritatia.iafc.ui.activity.HomePageActivity;

import backend.BackendServer;

import java.io.InputStream;
import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The line-map tab loads the shipped map page when it is first shown. */
@RunWith(RobolectricTestRunner.class)
public class WebLineFragmentTest {
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(URI.create(System.getProperty("iafc.server")).getPort());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void theLineMapTabLoadsTheMapPage() throws Exception {
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        activity.tabHost.setCurrentTab(1);
        // Running the main looper lets the tab switch finish so the WebView has been given its
        // URL.
        shadowOf(Looper.getMainLooper()).idle();
        WebLineFragment lineMap = (WebLineFragment) activity.fragments.get(1);
        String url = lineMap.webView.getUrl();
        assertEquals("file:///android_asset/whrt_map/index.html", url);
        try (InputStream page = activity.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertEquals('<', page.read());
        }
    }
}
