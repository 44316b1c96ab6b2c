package com.webank.facelight.detect;

import android.app.Application;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.webank.facelight.callback.OnErrorCallback;
import com.webank.facelight.result.ErrorResult;
import com.webank.facelight.ui.FaceVerifyModel;
import com.webank.stub.CrashServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private CrashServer server;

    @Before
    public void setUp() throws Exception {
        server = CrashServer.start(0);
        System.setProperty("webank.bugly.url", "http://127.0.0.1:" + server.port() + "/rqd/async");
        // the face login itself is not part of this job; it fails fast against the crash server
        System.setProperty("webank.verify.url", "http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("webank.bugly.url");
        System.clearProperty("webank.verify.url");
    }

    @Test
    public void reportsACrashAfterTheFaceSdkStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("wb_version_face", "4.0.1");
        metaData.putString("other_key", "not sent");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        final AtomicReference<Throwable> handedOn = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.set(throwable));

        FaceVerifyManager.getInstance().initSdk(app, new FaceVerifyManager.InputData("face-1", "order-1", "APP", "1.0.0", "nonce-1",
                "u1", "sign", FaceVerifyModel.FlowType.REFLECTION, null), new OnErrorCallback() {
            @Override
            public void onLoginSuccess() {
            }

            @Override
            public void onLoginFailed(ErrorResult error) {
            }
        });
        IllegalStateException crash = new IllegalStateException("camera gone");
        Thread worker = new Thread(() -> {
            throw new RuntimeException("frame task failed", crash);
        }, "frame-worker");
        worker.start();
        worker.join(10000);

        assertSame(crash, handedOn.get().getCause());
        assertEquals(1, server.reports.size());
        JsonObject report = server.reports.get(0);
        assertEquals(IllegalStateException.class.getName(), report.get("exceptionName").getAsString());
        assertEquals("camera gone", report.get("exceptionReason").getAsString());
        assertEquals("frame-worker", report.get("threadName").getAsString());
        assertEquals(app.getPackageName(), report.get("appPackage").getAsString());
        assertTrue(report.get("crashStackTrace").getAsString().contains("frame task failed"));
        assertEquals("4.0.1", report.getAsJsonObject("extraInfo").get("wb_version_face").getAsString());
        assertEquals(1, report.getAsJsonObject("extraInfo").size());
        // the record the server took is gone from the store
        String[] left = new File(app.getFilesDir(), "bugly_crashes").list();
        assertEquals(0, left.length);
    }
}
