/*
 * Runs the named ServiceRequest calls of the home and sign pages against a RunningApp created
 * before each test and stopped after. One AgreementStatusCallback records the outcome in answer[0]
 * ("ok" or "failed") and the request name in answer[1]. Network tests wait until answer[0] is set.
 * The last test removes the network and expects a failure at once, without waiting, and no answer
 * at all for an unknown name.
 */
package com.pritatia.iafc.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.pritatia.iafc.auth.contract.AgreementStatusCallback;
import com.pritatia.iafc.common.base.RunningApp;
import com.pritatia.iafc.common.core.DatabaseManager;
import com.pritatia.iafc.common.core.FareManager;
import com.pritatia.iafc.common.utils.SharedPrefUtils;
import com.pritatia.iafc.greendao.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The named requests (ServiceRequest) of the home and sign pages against the app's server. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestTest {
    private RunningApp running;
    /**
     * answer[0] stays null until a callback runs; the tests rely on that to wait and to see that
     * nothing was called.
     */
    private final String[] answer = new String[2];
    private final AgreementStatusCallback host = new AgreementStatusCallback() {
        @Override
        public void onSuccess(String msg, String tag) {
            answer[0] = "ok";
            answer[1] = tag;
        }

        @Override
        public void onFailure(String msg, String tag) {
            answer[0] = "failed";
            answer[1] = tag;
        }
    };

    @Before
    public void startTheApp() throws Exception {
        running = new RunningApp();
    }

    @After
    public void stop() {
        running.stop();
    }

    @Test
    public void theFareQueryStoresTheFaresAndTheCertificateHost() throws Exception {
        new ServiceRequest(host, "queryPrice").request(null);
        // Waits until either callback has set the outcome.
        RunningApp.waitFor(() -> answer[0] != null);

        assertEquals("ok", answer[0]);
        assertEquals("queryPrice", answer[1]);
        // The stored fares must be positive with the minimum no greater than the maximum, and the
        // host setting must be non-empty.
        int min = FareManager.getMinPrice(running.app);
        assertTrue(min > 0 && min <= FareManager.getMaxPrice(running.app));
        assertTrue(SharedPrefUtils.getString("host", "", running.app).toString().length() > 0);
    }

    @Test
    public void aSignedInUsersPayChannelsAreStoredForTheSignPage() throws Exception {
        running.signIn("13900000003");
        // The request carries the QRCode argument for the sign-channel query.
        new ServiceRequest(host, "querySignChannel").request(new SignChannelPresenter.QuerySignChannelArgs("QRCode"));
        RunningApp.waitFor(() -> answer[0] != null);

        assertEquals("ok querySignChannel", answer[0] + " " + answer[1]);
        Set<String> channels = new HashSet<>();
        for (User row : DatabaseManager.getInstance().getDaoSession().getUserDao().loadAll()) {
            channels.add(row.getChannel_type());
        }
        // Compared as sets, so the stored rows may come in any order but must hold exactly these
        // three channel types.
        assertEquals(new HashSet<>(Arrays.asList("APMP", "WX", "ICBC")), channels);
    }

    @Test
    public void withoutANetworkTheRequestFailsAtOnceAndAnUnknownNameDoesNothing() {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) running.app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // With all networks cleared and no active network info the app sees itself offline.
        connectivity.clearAllNetworks();
        connectivity.setActiveNetworkInfo(null);
        new ServiceRequest(host, "queryPrice").request(null);
        // Asserted with no wait, so the offline failure must be reported within request().
        assertEquals("failed", answer[0]);
        assertEquals("queryPrice", answer[1]);

        answer[0] = null;
        // An unknown name must leave answer[0] null, so neither callback may run.
        new ServiceRequest(host, "downloadcarddata").request(null);
        assertEquals(null, answer[0]);
    }
}
