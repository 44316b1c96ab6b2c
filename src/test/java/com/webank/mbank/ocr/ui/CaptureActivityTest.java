/*
 * Runs CaptureActivity end to end under Robolectric against an OcrServer started fresh for each
 * test. setUp points the SDK at that server through the webank.ocr.url and webank.ocr.config.url
 * system properties, grants the camera permission and registers one back camera. A scan test logs
 * in through sign and login, opens the capture screen with startScan, and then feeds synthetic
 * NV21 frames from cardFrame to the shadow camera's preview callback while running the main
 * looper. The tests check several outcomes: the hand-off to IDCardEditActivity, the code the
 * caller's callback receives, the uploads the server counted, the camera's release after leaving,
 * and the refusal of a sign made for another user.
 */
package com.webank.mbank.ocr.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.webank.mbank.ocr.OcrConfig;
import com.webank.mbank.ocr.R;
import com.webank.mbank.ocr.phonecheck.ScreenLayout;
import com.webank.stub.OcrServer;
import com.webank.stub.ShadowYuvImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test in the class runs with the ShadowYuvImage shadow installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowYuvImage.class)
public class CaptureActivityTest {
    private OcrServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The URLs below are built from server.port(), not from the argument passed here.
        server = OcrServer.start(0);
        // tearDown clears both properties, so one test's server address does not carry into the
        // next.
        System.setProperty("webank.ocr.url", "http://127.0.0.1:" + server.port() + "/");
        System.setProperty("webank.ocr.config.url", "http://127.0.0.1:" + server.port() + "/kyc/OcrConfig.json");
        app = RuntimeEnvironment.getApplication();
        // Granted on the application's shadow before any activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Registered as camera id 0 with a sensor orientation of 90 degrees, the usual mounting of
        // a phone's back camera.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("webank.ocr.url");
        System.clearProperty("webank.ocr.config.url");
    }

    /** What the app's server asks the OCR server for: the login sign of this order. */
    private String sign(String orderNo, String userId, String nonce) throws Exception {
        // appId is fixed to APP, which matches the appId that login puts into InputData.
        String json = "{\"appId\":\"APP\",\"orderNo\":\"" + orderNo + "\",\"userId\":\"" + userId + "\",\"nonce\":\"" + nonce + "\"}";
        String body = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + server.port() + "/api/server/getsign")
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().body().string();
        // The sign is read from data.sign in the reply, and a reply without it throws here and
        // fails the test.
        return new com.google.gson.JsonParser().parse(body).getAsJsonObject().getAsJsonObject("data").get("sign").getAsString();
    }

    /**
     * Checks the condition before each wait, so it returns at once if the condition already holds;
     * otherwise it fails with "timed out waiting for" plus what after 15 real seconds.
     */
    private static void until(Callable<Boolean> done, String what) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Advancing the main looper by 20 ms of virtual time runs posted callbacks, and the
            // real 10 ms sleep lets background threads such as network calls make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** An NV21 frame of a grey desk with a bright card of card proportions filling 90 % of the given part of the frame. */
    static byte[] cardFrame(int width, int height, Rect part) {
        // NV21 holds width*height luma bytes followed by width*height/2 interleaved chroma bytes,
        // for example 1280x720 gives 921600 + 460800 = 1382400 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, and the next line overwrites only the luma plane with a dark grey
        // of 60.
        java.util.Arrays.fill(frame, (byte) 128);
        java.util.Arrays.fill(frame, 0, width * height, (byte) 60);
        // For a part of 800x500 this gives long 720 and short 450.
        int longSide = Math.max(part.width(), part.height()) * 9 / 10, shortSide = Math.min(part.width(), part.height()) * 9 / 10;
        // This caps the long side at 1.7 times the short side: a 1000x400 part gives 900 and 360,
        // and the cap 612 replaces 900.
        longSide = Math.min(longSide, shortSide * 17 / 10);
        // The card lies the same way as the part, landscape when the part is at least as wide as
        // it is tall.
        int cardWidth = part.width() >= part.height() ? longSide : shortSide, cardHeight = part.width() >= part.height() ? shortSide : longSide;
        int left = part.centerX() - cardWidth / 2, top = part.centerY() - cardHeight / 2;
        // Each row's luma bytes from left to left + cardWidth become 220. The part must lie inside
        // the frame, or Arrays.fill throws on the out-of-range indices.
        for (int y = top; y < top + cardHeight; y++) {
            java.util.Arrays.fill(frame, y * width + left, y * width + left + cardWidth, (byte) 220);
        }
        return frame;
    }

    /** Logs the SDK in for the order as the app does, with the sign the server made for signUser: "ok" or the failure's code. */
    private String login(Activity host, String orderNo, String nonce, String signUser) throws Exception {
        Bundle data = new Bundle();
        // The session is opened for user u1, but the sign is requested for signUser, so a
        // different signUser yields a mismatched sign.
        data.putSerializable("inputData", new OcrConfig.InputData(orderNo, "APP", "1.0.0", nonce, "u1", sign(orderNo, signUser, nonce)));
        data.putLong("scan_time", 20000);
        // A one-element array, so the anonymous listener can write the outcome into a final local.
        final String[] login = {null};
        OcrConfig.getInstance().login(host, data, new OcrConfig.LoginListener() {
            @Override
            public void onLoginSuccess() {
                login[0] = "ok";
            }

            @Override
            public void onLoginFailed(String code, String msg) {
                login[0] = code;
            }
        });
        // Either callback ends the wait: success stores "ok" and failure stores its code.
        until(() -> login[0] != null, "login");
        return login[0];
    }

    /** Logs in for the order, starts the scan of the given kind and waits for the camera's preview; the scan's result code goes to finish. */
    private ActivityController<CaptureActivity> startScan(String orderNo, String nonce, OcrConfig.OcrSdkType type, final String[] finish) throws Exception {
        // A plain activity serves only as the host from which the SDK is logged in and started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("ok", login(host, orderNo, nonce, "u1"));
        // The lambda stores the result code in finish[0], which the caller then polls or asserts.
        OcrConfig.getInstance().startActivityForOcr(host, (code, msg) -> finish[0] = code, type);
        // The Intent that startActivityForOcr issued on the host is used to build CaptureActivity,
        // so the screen receives that Intent's extras.
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        final CaptureActivity activity = controller.get();
        SurfaceView preview = activity.cameraView.getmSurfaceView();
        // Robolectric's fake surface holder only collects callbacks and never reports a surface,
        // so the test calls surfaceCreated on each one itself.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // the preview is laid out over the screen once the camera runs
        until(() -> activity.cameraManager.previewing && OcrConfig.getInstance().previewScreenRect != null, "camera preview");
        return controller;
    }

    @Test
    public void recognisesIdCardFrontAndHandsItToTheCaller() throws Exception {
        Map<String, String> card = new HashMap<>();
        card.put("name", "张三");
        card.put("sex", "男");
        card.put("nation", "汉");
        card.put("birth", "19900307");
        card.put("address", "北京市东城区示例路1号");
        card.put("idNumber", "11010119900307001X");
        // These fields for order-1 are the ones asserted later, both in the edit screen's text and
        // in idCardResult.
        server.showCard("order-1", "idcard", "0", card);
        final String[] finish = {null};
        ActivityController<CaptureActivity> controller = startScan("order-1", "nonce-1", OcrConfig.OcrSdkType.WBOCRSDKTypeNormal, finish);
        final CaptureActivity activity = controller.get();
        final OcrConfig sdk = OcrConfig.getInstance();
        // The frame is sized to the camera's preview size, and the card is placed where the ID
        // framing rectangle maps into preview coordinates.
        Camera.Size size = activity.cameraManager.camera.getParameters().getPreviewSize();
        ScreenLayout layout = ScreenLayout.getInstance(app);
        byte[] frame = cardFrame(size.width, size.height, ScreenLayout.toPreviewRect(layout.getIdFramingRect(layout.getRealDisplaySize()),
                sdk.cameraResolution, sdk.previewWidth, sdk.previewHeight));
        long end = System.currentTimeMillis() + 20000;
        Intent next;
        // The loop ends when CaptureActivity starts another activity, and until then it feeds the
        // same frame every 60 ms. After 20 seconds it fails and reports the mask's current tip.
        while ((next = shadowOf(activity).getNextStartedActivity()) == null) {
            assertTrue("no result, tip: " + activity.maskView.getTipInfo(), System.currentTimeMillis() < end);
            shadowOf(activity.cameraManager.camera).invokePreviewCallback(frame);
            Thread.sleep(60);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(IDCardEditActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The capture screen is driven through pause, stop and destroy before the edit screen is
        // built from the captured Intent.
        controller.pause().stop().destroy();

        IDCardEditActivity edit = Robolectric.buildActivity(IDCardEditActivity.class, next).setup().get();
        String shown = ((TextView) edit.findViewById(R.id.wb_ocr_id_info)).getText().toString();
        assertTrue(shown, shown.contains("张三") && shown.contains("11010119900307001X"));
        // While the edit screen is still showing, the caller's callback has not yet been called.
        assertNull(finish[0]);
        // Only the return click delivers code "0"; the test then checks the card number, a
        // non-empty front image file and exactly one upload for order-1.
        edit.findViewById(R.id.idcardReturn).performClick();
        assertEquals("0", finish[0]);
        assertEquals("11010119900307001X", sdk.idCardResult.number);
        assertTrue(new File(sdk.idCardResult.frontFullImageSrc).length() > 0);
        assertEquals(Integer.valueOf(1), server.uploads.get("order-1"));
    }

    @Test
    public void bankCardWhoseNumberIsReadEmptyTwiceEndsTheScan() throws Exception {
        // the server answers success for this card but reads no number from it
        server.showCard("order-3", "bankcard", "", new HashMap<String, String>());
        final String[] finish = {null};
        final CaptureActivity activity = startScan("order-3", "nonce-3", OcrConfig.OcrSdkType.WBOCRSDKTypeBankSide, finish).get();
        final OcrConfig sdk = OcrConfig.getInstance();
        Camera.Size size = activity.cameraManager.camera.getParameters().getPreviewSize();
        ScreenLayout layout = ScreenLayout.getInstance(app);
        byte[] frame = cardFrame(size.width, size.height, ScreenLayout.toPreviewRect(layout.getBankFramingRect(layout.getRealDisplaySize()),
                sdk.cameraResolution, sdk.previewWidth, sdk.previewHeight));
        // Here no next activity is expected: frames are fed until the caller's callback sets
        // finish[0].
        for (long end = System.currentTimeMillis() + 20000; finish[0] == null; Thread.sleep(60)) {
            assertTrue("no result, tip: " + activity.maskView.getTipInfo(), System.currentTimeMillis() < end);
            shadowOf(activity.cameraManager.camera).invokePreviewCallback(frame);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("0", finish[0]);
        // The code "0" arrives only after the server has counted two uploads for order-3.
        assertEquals(Integer.valueOf(2), server.uploads.get("order-3"));
    }

    @Test
    public void leavingTheScanReleasesTheCamera() throws Exception {
        final String[] finish = {null};
        ActivityController<CaptureActivity> controller = startScan("order-4", "nonce-4", OcrConfig.OcrSdkType.WBOCRSDKTypeNormal, finish);
        // The camera is kept before closing, so its release can be checked after the activity is
        // gone.
        final Camera camera = controller.get().cameraManager.camera;
        controller.get().findViewById(R.id.close_pic).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // the window goes, and its preview surface with it, after the screen's onDestroy
        SurfaceView preview = controller.get().cameraView.getmSurfaceView();
        // The callbacks are iterated over a copy, so a callback that unregisters itself inside
        // surfaceDestroyed does not disturb the loop.
        for (SurfaceHolder.Callback callback : new java.util.ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceDestroyed(preview.getHolder());
        }
        // The camera's release is polled rather than asserted at once, because it may happen after
        // the surface is destroyed.
        until(() -> shadowOf(camera).isReleased(), "camera release");
    }

    @Test
    public void loginWithAnotherUsersSignIsRefused() throws Exception {
        // Only a login is attempted here, and no scan is started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the sign the server made for u2 does not open a session for u1
        assertEquals("400104", login(host, "order-2", "nonce-2", "u2"));
    }
}
