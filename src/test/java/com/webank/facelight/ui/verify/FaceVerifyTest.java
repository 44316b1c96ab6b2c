/*
 * Runs a full face verification under Robolectric against a local VerifyServer: setUp starts the
 * server, points webank.verify.url at it, grants the camera, binds the emulator check service in
 * process and registers one front camera. The test first asks the server for a faceId and sign,
 * logs the SDK in with them, then opens FaceVerifyActivity and feeds the camera synthetic face
 * frames until the flow uploads. It then checks the reported result against the server's recorded
 * verdict. The polling helper until keeps the main looper and background threads moving together
 * throughout.
 */
package com.webank.facelight.ui.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Base64;

import com.webank.facelight.callback.OnErrorCallback;
import com.webank.facelight.callback.OnResultCallback;
import com.webank.facelight.detect.FaceVerifyManager;
import com.webank.facelight.result.ErrorResult;
import com.webank.facelight.result.ResultData;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.facelight.ui.FaceVerifyModel;
import com.webank.mbank.securecheck.EmulatorCheck;
import com.webank.mbank.securecheck.EmulatorCheckService;
import com.webank.mbank.securecheck.IEmulatorCheck;
import com.webank.mbank.wecamera.connector.preview.V1ConnectorInfo;
import com.webank.stub.ShadowEmulatorCheck;
import com.webank.stub.ShadowFaceVerifyManager;
import com.webank.stub.VerifyServer;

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

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Robolectric applies shadows only to instrumented classes, so the two SDK packages are listed
 * here for the shadow classes to take effect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowFaceVerifyManager.class, ShadowEmulatorCheck.class},
        instrumentedPackages = {"com.webank.facelight.detect", "com.webank.mbank.securecheck"})
public class FaceVerifyTest {
    private VerifyServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The real port is read back through server.port() wherever a URL is built.
        server = VerifyServer.start(0);
        // Code that reads webank.verify.url reaches this local server; tearDown clears the
        // property so later tests don't see a stale port.
        System.setProperty("webank.verify.url", "http://127.0.0.1:" + server.port() + "/");
        app = RuntimeEnvironment.getApplication();
        // Granted up front, so opening the camera needs no runtime permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The check service runs in its own process, which ends itself after the answer; here that
        // process is this binder, and there is nothing to end.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EmulatorCheckService.class),
                new IEmulatorCheck.Stub() {
                    @Override
                    public int checkEmulator() {
                        // The answer is computed in this process by EmulatorCheck.check(), not in
                        // a separate service process.
                        return EmulatorCheck.check();
                    }

                    @Override
                    public void kill() {
                    }
                });
        // One front camera at id 0 with sensor orientation 270; faceFrame assumes this portrait
        // front camera when it rotates the oval.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("webank.verify.url");
    }

    /** What the app's face step asks the verify server for: a faceId and the login sign. */
    private String[] faceId(String orderNo, String nonce) throws Exception {
        String json = "{\"appId\":\"APP\",\"orderNo\":\"" + orderNo + "\",\"name\":\"张三\",\"idNo\":\"11010119900307001X\","
                + "\"userId\":\"u1\",\"nonce\":\"" + nonce + "\"}";
        // A blocking OkHttp POST to the server's getfaceid endpoint; a missing data object or
        // field fails with an exception.
        String body = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + server.port() + "/api/server/getfaceid")
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().body().string();
        com.google.gson.JsonObject data = new com.google.gson.JsonParser().parse(body).getAsJsonObject().getAsJsonObject("data");
        return new String[]{data.get("faceId").getAsString(), data.get("sign").getAsString()};
    }

    // Polls for at most 15 s of wall time, failing only after a false check. Each round advances
    // the fake main looper by 20 ms and sleeps 10 ms so SDK threads also progress.
    private static void until(Callable<Boolean> done, String what) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** An NV21 frame as the front camera gives it for its orientation tag (5 or 7 in portrait): a bright face-shaped oval on a dark room, upright at the given centre. */
    static byte[] faceFrame(int width, int height, int tag, float centreX, float centreY, float radiusX, float radiusY) {
        // NV21 holds a full-size Y plane followed by interleaved VU at quarter resolution, so
        // 640x480 needs 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 leaves the chroma neutral. Only the Y plane is overwritten below, so the frame is
        // grey-scale.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int sy = 0; sy < height; sy++) {
            for (int sx = 0; sx < width; sx++) {
                // Maps sensor pixel (sx, sy) to upright coordinates: tag 5 transposes, any other
                // tag also mirrors both axes. At 640x480, (10, 20) becomes (20, 10) for tag 5 and
                // (459, 629) otherwise.
                float ux = tag == 5 ? sy : height - 1 - sy, uy = tag == 5 ? sx : width - 1 - sx;
                // Normalised ellipse distance: at most 1 inside the oval, which gets luma 200,
                // while the room outside gets 30.
                float dx = (ux - centreX) / radiusX, dy = (uy - centreY) / radiusY;
                frame[sy * width + sx] = (byte) (dx * dx + dy * dy <= 1 ? 200 : 30);
            }
        }
        return frame;
    }

    @Test
    public void verifiesLiveFaceAndReportsServerPass() throws Exception {
        String[] face = faceId("order-1", "nonce-1");
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<ResultData> result = new AtomicReference<>();
        final AtomicReference<ErrorResult> loginError = new AtomicReference<>();
        // A one-element array so the anonymous callback can set a flag the test then reads.
        final boolean[] loggedIn = {false};
        FaceVerifyManager.InputData input = new FaceVerifyManager.InputData(face[0], "order-1", "APP", "1.0.0", "nonce-1", "u1",
                face[1], FaceVerifyModel.FlowType.REFLECTION, null);
        input.userName = "张三";
        input.idType = "01";
        input.idNo = "11010119900307001X";
        FaceVerifyManager.getInstance().initSdk(host, input, new OnErrorCallback() {
            @Override
            public void onLoginSuccess() {
                loggedIn[0] = true;
            }

            @Override
            public void onLoginFailed(ErrorResult error) {
                loginError.set(error);
            }
        });
        until(() -> loggedIn[0] || loginError.get() != null, "login");
        assertNull(loginError.get());
        // Set before FaceVerifyActivity starts, so the final result lands in the AtomicReference.
        FaceVerifyManager.getInstance().verifyConfig = new OnResultCallback() {
            @Override
            public void onResult(ResultData data) {
                result.set(data);
            }
        };
        ActivityController<FaceVerifyActivity> controller = Robolectric.buildActivity(FaceVerifyActivity.class).setup();
        // setup() has run create, start and resume, so the live fragment is already attached under
        // this tag.
        final FaceLiveFragment fragment = (FaceLiveFragment) controller.get().getFragmentManager().findFragmentByTag("rootFragment");
        // the window system makes the preview surface
        android.view.SurfaceView preview = (android.view.SurfaceView) fragment.getView().findViewById(com.webank.facelight.R.id.wbcf_camera_preview);
        for (android.view.SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // FINDFACE means the preview is running and the flow is waiting for a face.
        until(() -> fragment.verifyModel.state == FaceVerifyModel.DetectState.FINDFACE, "camera preview");
        // Reads the private camera field of weCamera by reflection to reach the android Camera
        // that takes the shadow's preview callbacks; renaming that field breaks this test.
        java.lang.reflect.Field opened = fragment.weCamera.getClass().getDeclaredField("camera");
        opened.setAccessible(true);
        Camera camera = ((V1ConnectorInfo) opened.get(fragment.weCamera)).camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Centre and radii are in upright coordinates, whose width is the sensor height. At
        // 640x480 the centre is (240, 304) with radii 72 and about 82: horizontally centred,
        // slightly below the middle.
        byte[] frame = faceFrame(size.width, size.height,
                com.webank.facelight.orientation.CameraOrientation.CameraOrientationHolder.getInstance().getTag(), size.height / 2f, size.width * 0.475f, size.height * 0.15f, size.width * 0.128f);
        long end = System.currentTimeMillis() + 20000;
        // Either state counts as done, since the flow may pass UPLOAD before this loop sees it.
        while (fragment.verifyModel.state != FaceVerifyModel.DetectState.UPLOAD && fragment.verifyModel.state != FaceVerifyModel.DetectState.FINISHED) {
            // The failure message carries the model state, fragment state and on-screen tip to
            // show where the flow stopped.
            assertTrue("face flow stuck in " + fragment.verifyModel.state + "/" + fragment.state + " tip="
                    + ((android.widget.TextView) fragment.getView().findViewById(com.webank.facelight.R.id.wbcf_tip)).getText(),
                    System.currentTimeMillis() < end);
            shadowOf(camera).invokePreviewCallback(frame);
            // frames reach the reflection detector at most every 50 ms of real time
            Thread.sleep(60);
            // Lets queued main-thread work run after each frame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        until(() -> result.get() != null, "verify result");
        // the found face puts the frame back in the default (black) theme's dark background
        assertEquals(app.getResources().getColor(com.webank.facelight.R.color.wbcf_black_text),
                ((android.graphics.drawable.ColorDrawable) fragment.faceView.getBackground()).getColor());
        assertTrue(result.get().success);
        assertEquals("order-1", result.get().orderNo);
        assertNotNull(result.get().sign);
        // The server's own record for the order must also say pass, not only the client result.
        assertEquals("pass", server.order("order-1").verdict);
        // Flag 0 is Base64.DEFAULT; decoding to a Bitmap shows the returned photo is a real image.
        byte[] photo = Base64.decode(result.get().userImageString, 0);
        assertNotNull(BitmapFactory.decodeByteArray(photo, 0, photo.length));
        // The screen finishes itself once the result is delivered.
        assertTrue(controller.get().isFinishing());
    }
}
