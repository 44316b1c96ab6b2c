/*
 * Checks that after consent the start-up sends the release-resource query to a gateway stub and,
 * when the stub lists nothing, applies nothing. setUp starts the stub, passes its URL through a
 * system property, and wires the app's DynamicReleaseRequestService so a bindService with its
 * intent gets a real binder. The test polls the gateway for the query, waits a little longer for
 * the answer to be handled, then checks the database, the files dir and the bound connections.
 * tearDown stops the stub and clears the property so later tests do not inherit it.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.process.ProcessServiceConnection;
import com.alipay.android.phone.mobilecommon.dynamicrelease.storage.DynamicReleaseDatabaseHelper;
import com.alipay.mobile.framework.quinoxless.Consent;
import com.alipay.stub.MpaasGatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HotPatchCheckTest {
    private MpaasGatewayServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = MpaasGatewayServer.start(0);
        System.setProperty("mpaas.gateway.url", server.gatewayUrl());
        app = RuntimeEnvironment.getApplication();
        // The system's part: binding the app's release request service.
        Intent intent = new Intent();
        intent.setClassName(app, DynamicReleaseRequestService.class.getName());
        // Creates the service and takes the binder from onBind. The shadow call then makes any
        // bindService with this exact intent connect to that component and binder, because
        // Robolectric does not bind services by itself.
        IBinder binder = Robolectric.buildService(DynamicReleaseRequestService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, DynamicReleaseRequestService.class), binder);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("mpaas.gateway.url");
    }

    @Test
    public void startCheckAsksTheServerAndAppliesNothingItDoesNotList() throws Exception {
        // the start, once the user has agreed, runs MPaaSInitializer.init
        Robolectric.buildActivity(Activity.class).setup();
        // Consent.agree clicks the dialog the activity just showed and returns once framework init
        // finishes.
        Consent.agree();

        // Waits up to 10 s of wall time for the stub to record the release-resource operation,
        // running main-looper tasks between 50 ms sleeps.
        long end = System.currentTimeMillis() + 10000;
        while (!server.operations().contains("alipay.client.getUnionResource") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(server.operations().contains("alipay.client.getUnionResource"));
        // Ten more rounds, about half a second, give the app time to handle the stub's answer;
        // without them the checks below could pass before anything was processed.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Nothing applied means no applied item in the database, no hotpatch directory and no
        // ProcessServiceConnection among the bound connections.
        assertNull(DynamicReleaseDatabaseHelper.getInstance(app).queryAppliedDynamicResourceItem());
        assertFalse(new File(app.getFilesDir(), "hotpatch").exists());
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            assertFalse(connection instanceof ProcessServiceConnection);
        }
    }
}
