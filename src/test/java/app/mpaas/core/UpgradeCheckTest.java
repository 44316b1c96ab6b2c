/*
 * Runs the app's version check against a local gateway stub that advertises version 9.9.9, and
 * checks the update dialog that results. Each test starts a new stub and points the app at it
 * through the mpaas.gateway.url system property; tearDown clears that property so no later test
 * reaches a stopped server. A test records a package and a version on the stub, builds an
 * activity, calls Consent.agree() and then hands off to checkShowsUpdateDialog, which starts the
 * check and polls until the dialog shows. Each wait idles the main looper and sleeps in 50 ms
 * steps, for at most ten seconds.
 */
package app.mpaas.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.mobile.framework.quinoxless.Consent;
import com.alipay.stub.MpaasGatewayServer;
import com.pritatia.iafc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {
    private MpaasGatewayServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed so the stub is not tied to a fixed port, and the URL the app should use
        // is then read back from the stub.
        server = MpaasGatewayServer.start(0);
        System.setProperty("mpaas.gateway.url", server.gatewayUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("mpaas.gateway.url");
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdateDialogWhoseButtonInstallsTheDownload() throws Exception {
        // A Random seeded with 7 fills the 50000 bytes the same way on every run, so the
        // downloaded file can be compared byte for byte at the end.
        byte[] apk = new byte[50000];
        new Random(7).nextBytes(apk);
        // The value addPackage returns is passed as the download location, which ties the
        // advertised version to these exact bytes.
        server.setLatestVersion("9.9.9", 203, "修复已知问题", server.addPackage("app.apk", apk));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Consent.agree();

        Dialog dialog = checkShowsUpdateDialog(activity);
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.upgrade_tips)).getText().toString());

        dialog.findViewById(R.id.bt_upgrade).performClick();
        // After the click the loop idles the main looper and polls the application's started
        // activities until the install Intent appears or ten seconds pass.
        Intent install = null;
        long end = System.currentTimeMillis() + 10000;
        while (install == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file", install.getData().getScheme());
        // The file the Intent points to must hold exactly the bytes the stub served, so a partial
        // or altered download fails here.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void newerVersionWithoutNotesStillShowsTheUpdateDialog() throws Exception {
        server.setLatestVersion("9.9.9", 203, null, server.addPackage("app.apk", new byte[100]));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Consent.agree();

        Dialog dialog = checkShowsUpdateDialog(activity);
        // With null notes the tips view still shows a fixed fallback text instead of staying
        // empty.
        assertEquals("内容", ((TextView) dialog.findViewById(R.id.upgrade_tips)).getText().toString());
    }

    @Test
    public void aForcedUpgradeWhoseDownloadFailsCanBeTappedAgain() throws Exception {
        // the server names a package that it does not hold, so the download answers 404
        String missing = server.addPackage("app.apk", new byte[100]).replace("app.apk", "missing.apk");
        server.setLatestVersion("9.9.9", 204, "必须升级", missing);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Consent.agree();

        Dialog dialog = checkShowsUpdateDialog(activity);
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_cancel).getVisibility());
        View upgrade = dialog.findViewById(R.id.bt_upgrade);
        upgrade.performClick();
        // This is checked before the looper is idled, while the download is still running.
        assertFalse(upgrade.isEnabled());
        long end = System.currentTimeMillis() + 10000;
        // The failed download must enable the button again; if ten seconds pass without that, the
        // assertion below fails.
        while (!upgrade.isEnabled() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(upgrade.isEnabled());
        // The dialog must still be showing after the failure, so the upgrade can be tapped again.
        assertTrue(dialog.isShowing());
    }

    /** Asks the server for the newest version and waits for the update dialog, which names version 9.9.9. */
    private static Dialog checkShowsUpdateDialog(Activity activity) throws Exception {
        // The dialog is not read right away, because the check can finish after this call returns;
        // the loop below polls ShadowDialog.getLatestDialog() for it.
        new UpgradeManager().checkVersion(activity);

        long end = System.currentTimeMillis() + 10000;
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that exists but is not showing yet keeps the loop going, just as a missing one
        // does.
        while ((dialog == null || !dialog.isShowing()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The expected text is the advertised 9.9.9 with a V in front of it.
        assertEquals("V9.9.9", ((TextView) dialog.findViewById(R.id.version_tip)).getText().toString());
        return dialog;
    }
}
