/*
 * Runs the security check end to end against three in-process servers: the app's BackendServer,
 * plus an OcrServer and a VerifyServer whose URLs the SDKs read from system properties set in
 * start. start also logs in, grants the camera permission, registers a back and a front camera
 * with ShadowCamera, and answers the emulator-check service binding in process. Tests click
 * through SecurityActivity and follow each started intent into an SDK screen by hand. They then
 * feed synthetic NV21 preview frames to the shadow camera until the SDK moves on, with until and
 * next polling against deadlines while idling the main looper. Registration is finally checked by
 * posting to the backend.
 */
package com.pritatia.iafc.security;

import static com.pritatia.iafc.ticket.TicketingTestSupport.post;
import static com.pritatia.iafc.ticket.TicketingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.security.ocr.ResultActivity;
import com.pritatia.iafc.ticket.TicketingTestSupport;
import com.webank.facelight.orientation.CameraOrientation;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.facelight.ui.FaceVerifyModel;
import com.webank.mbank.ocr.OcrConfig;
import com.webank.mbank.ocr.net.BaseOcrParams;
import com.webank.mbank.ocr.phonecheck.ScreenLayout;
import com.webank.mbank.ocr.ui.CaptureActivity;
import com.webank.mbank.ocr.ui.IDCardEditActivity;
import com.webank.mbank.securecheck.EmulatorCheck;
import com.webank.mbank.securecheck.EmulatorCheckService;
import com.webank.mbank.securecheck.IEmulatorCheck;
import com.webank.stub.OcrServer;
import com.webank.stub.VerifyServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** The security check: the ID card read by the OCR SDK, the face verified against it and registered, the result shown. */
@RunWith(RobolectricTestRunner.class)
public class SecurityCheckTest {
    BackendServer backend;
    OcrServer ocrServer;
    VerifyServer verifyServer;
    Application app;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start(URI.create(System.getProperty("iafc.server")).getPort());
        // Both stubs are started on port 0, and the port actually used is read back through port()
        // to build the URLs below.
        ocrServer = OcrServer.start(0);
        verifyServer = VerifyServer.start(0);
        // These properties have to be set before any SDK screen is built, which is why they are
        // set here, ahead of every test.
        System.setProperty("webank.ocr.url", "http://127.0.0.1:" + ocrServer.port() + "/");
        System.setProperty("webank.ocr.config.url", "http://127.0.0.1:" + ocrServer.port() + "/kyc/OcrConfig.json");
        System.setProperty("webank.verify.url", "http://127.0.0.1:" + verifyServer.port() + "/");
        app = RuntimeEnvironment.getApplication();
        TicketingTestSupport.login(backend, app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // the face SDK's emulator check runs in a service of its own process; here it answers in process
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EmulatorCheckService.class),
                new IEmulatorCheck.Stub() {
                    @Override
                    public int checkEmulator() {
                        // Answers with the SDK's own check result in this process. kill does
                        // nothing because no separate process exists.
                        return EmulatorCheck.check();
                    }

                    @Override
                    public void kill() {
                    }
                });
    }

    @After
    public void stop() {
        backend.stop();
        ocrServer.stop();
        verifyServer.stop();
        // Cleared so that later test classes don't inherit URLs pointing at stopped servers.
        System.clearProperty("webank.ocr.url");
        System.clearProperty("webank.ocr.config.url");
        System.clearProperty("webank.verify.url");
    }

    @Test
    public void cardThenFaceRegistersTheUserUntilDeleted() throws Exception {
        final SecurityActivity activity = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        activity.findViewById(R.id.capture_card_front).performClick();
        // next blocks until the click has started the capture screen and returns its intent.
        Intent capture = next(activity);
        Map<String, String> card = new HashMap<>();
        card.put("name", "张三");
        card.put("sex", "男");
        card.put("nation", "汉");
        card.put("birth", "19900307");
        card.put("address", "北京市东城区示例路1号");
        card.put("idNumber", "110101199003070011");
        // Registers the fields the OCR stub returns for this order number. It must happen before
        // scanCard, which runs recognition.
        ocrServer.showCard(BaseOcrParams.orderNo, "idcard", "0", card);
        Intent edit = scanCard(capture);
        // Returning from the edit screen makes SecurityActivity start ResultActivity, whose intent
        // is read off the activity's shadow.
        Robolectric.buildActivity(IDCardEditActivity.class, edit).setup().get()
                .findViewById(com.webank.mbank.ocr.R.id.idcardReturn).performClick();
        Intent result = shadowOf(activity).getNextStartedActivity();
        TextView shown = (TextView) Robolectric.buildActivity(ResultActivity.class, result).setup().get().findViewById(R.id.tv_ocr_result);
        // The shown text is passed as the message, so a failure reports what was actually
        // displayed.
        assertTrue(shown.getText().toString(), shown.getText().toString().contains("公民身份号码：110101199003070011"));

        activity.findViewById(R.id.bt_next).performClick();
        // Idles the main looper so work posted by bt_next has run before bt_face is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.bt_face).performClick();
        verifyFace(next(activity));
        // The result fragment only appears after the face upload and the backend registration have
        // both finished.
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("result_tag") != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("result_tag").isVisible());
        // Confirms the registration reached the backend: the member's username is the name from
        // the card.
        JSONObject member = post(backend.baseUrl() + "/web/getOutMemberByUserId",
                new JSONObject().put("userId", PrefsUtil.getDefaultUserId(app)));
        assertEquals("张三", member.getJSONObject("member").getString("username"));

        // 删除 closes the check again
        activity.findViewById(R.id.tv_right).performClick();
        // Clicking tv_right deletes the registration. Once the activity is finishing, the backend
        // no longer finds a member and reports isSuccess "false".
        until(activity::isFinishing);
        assertEquals("false", post(backend.baseUrl() + "/web/getOutMemberByUserId",
                new JSONObject().put("userId", PrefsUtil.getDefaultUserId(app))).getString("isSuccess"));
    }

    @Test
    public void aRegistrationTheServerRefusesStaysOnTheFaceStepWithItsMessage() throws Exception {
        // the card step read an id whose check character is wrong
        PrefsUtil.saveSecurity(app, "name", "张三");
        PrefsUtil.saveSecurity(app, "id", "110101199003070012");
        final SecurityActivity activity = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        activity.findViewById(R.id.bt_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.bt_face).performClick();
        verifyFace(next(activity));
        // The server's refusal arrives as a toast. The result fragment is never added, the face
        // fragment stays visible and the backend holds no member.
        until(() -> "人脸图像、姓名或身份证号无效".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("result_tag"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("face_tag").isVisible());
        assertEquals("false", post(backend.baseUrl() + "/web/getOutMemberByUserId",
                new JSONObject().put("userId", PrefsUtil.getDefaultUserId(app))).getString("isSuccess"));
    }

    /** Runs the SDK's capture screen on frames that show a card in its frame, up to the screen it opens next. */
    private Intent scanCard(Intent capture) throws Exception {
        // scanCard sets up the capture screen, waits for its camera to preview, then repeatedly
        // feeds one synthetic frame until the screen starts another activity, and returns that
        // intent.
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, capture).setup();
        CaptureActivity screen = controller.get();
        SurfaceView preview = ((com.webank.mbank.ocr.ui.component.WeCameraView) field(screen, "cameraView")).getmSurfaceView();
        // Fires surfaceCreated on every registered callback so the SDK starts its camera on this
        // preview surface.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        final Object manager = field(screen, "cameraManager");
        final OcrConfig sdk = OcrConfig.getInstance();
        // Waits until the camera manager is previewing and the SDK has its preview rect, since the
        // frame geometry below depends on both.
        until(() -> (Boolean) field(manager, "previewing") && sdk.previewScreenRect != null);
        Camera camera = (Camera) field(manager, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        ScreenLayout layout = ScreenLayout.getInstance(app);
        // Maps the on-screen ID framing rect into preview coordinates, giving the part of the
        // frame the card has to fill.
        Rect part = ScreenLayout.toPreviewRect(layout.getIdFramingRect(layout.getRealDisplaySize()), sdk.cameraResolution,
                sdk.previewWidth, sdk.previewHeight);
        // NV21 layout: width*height luma bytes followed by half as many interleaved chroma bytes,
        // e.g. 640x480 gives 307200 + 153600 = 460800. Chroma is left at 128 and luma is set to a
        // dark 60 background.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, size.width * size.height, (byte) 60);
        // a bright card of card proportions filling 90 % of the frame part
        int shortSide = Math.min(part.width(), part.height()) * 9 / 10;
        int longSide = Math.min(Math.max(part.width(), part.height()) * 9 / 10, shortSide * 17 / 10);
        int cardWidth = part.width() >= part.height() ? longSide : shortSide, cardHeight = part.width() >= part.height() ? shortSide : longSide;
        for (int y = part.centerY() - cardHeight / 2; y < part.centerY() + cardHeight / 2; y++) {
            // Each card row in the luma plane is filled with 220, centred on the part's centre.
            Arrays.fill(frame, y * size.width + part.centerX() - cardWidth / 2, y * size.width + part.centerX() + cardWidth / 2, (byte) 220);
        }
        Intent next;
        // 20 s wall-clock deadline. Each round feeds the same frame, sleeps 60 ms for background
        // work, then idles the main looper.
        long end = System.currentTimeMillis() + 20000;
        while ((next = shadowOf(screen).getNextStartedActivity()) == null) {
            assertTrue("card not recognised", System.currentTimeMillis() < end);
            shadowOf(camera).invokePreviewCallback(frame);
            Thread.sleep(60);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Tears the capture screen down before handing back the intent it started.
        controller.pause().stop().destroy();
        return next;
    }

    /** Runs the face SDK's screen on frames of a face in the oval until it has uploaded. */
    private void verifyFace(Intent verify) throws Exception {
        ActivityController<FaceVerifyActivity> controller = Robolectric.buildActivity(FaceVerifyActivity.class, verify).setup();
        // The face SDK's preview lives in the view of its platform fragment tagged rootFragment.
        final android.app.Fragment fragment = controller.get().getFragmentManager().findFragmentByTag("rootFragment");
        SurfaceView preview = (SurfaceView) fragment.getView().findViewById(com.webank.facelight.R.id.wbcf_camera_preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        final FaceVerifyModel model = (FaceVerifyModel) field(fragment, "verifyModel");
        // Frames are fed only once the model has reached FINDFACE.
        until(() -> model.state == FaceVerifyModel.DetectState.FINDFACE);
        // The Camera sits three reflective hops deep: the fragment's weCamera, its camera, and
        // that object's camera.
        Camera camera = (Camera) field(field(field(fragment, "weCamera"), "camera"), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int tag = CameraOrientation.CameraOrientationHolder.getInstance().getTag();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // The ellipse is defined in axes where x runs along the frame height and y along its
        // width. It is centred at half the height and 47.5 % of the width, with radii of 15 % of
        // the height and 12.8 % of the width. For 640x480 that is centre (240, 304) and radii (72,
        // 81.92).
        float centreX = size.height / 2f, centreY = size.width * 0.475f, radiusX = size.height * 0.15f, radiusY = size.width * 0.128f;
        for (int sy = 0; sy < size.height; sy++) {
            for (int sx = 0; sx < size.width; sx++) {
                // With tag 5, row sy maps straight to x and column sx to y; for any other tag both
                // are mirrored. Pixels inside the ellipse get luma 200 and all others 30.
                float dx = ((tag == 5 ? sy : size.height - 1 - sy) - centreX) / radiusX, dy = ((tag == 5 ? sx : size.width - 1 - sx) - centreY) / radiusY;
                frame[sy * size.width + sx] = (byte) (dx * dx + dy * dy <= 1 ? 200 : 30);
            }
        }
        long end = System.currentTimeMillis() + 20000;
        // Stops once the model reaches UPLOAD or FINISHED. Each round also advances the main
        // looper clock by 100 ms so the SDK's delayed steps run.
        while (model.state != FaceVerifyModel.DetectState.UPLOAD && model.state != FaceVerifyModel.DetectState.FINISHED) {
            assertTrue("face flow stuck in " + model.state, System.currentTimeMillis() < end);
            shadowOf(camera).invokePreviewCallback(frame);
            Thread.sleep(60);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static Intent next(Activity activity) throws Exception {
        // A one-element array because the lambda cannot assign a local, and getNextStartedActivity
        // removes the intent it returns, so the intent must be kept from that call.
        final Intent[] started = {null};
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Unlike waitFor, each round advances the main looper clock by 20 ms so delayed posts fire. It
     * fails once 15 s of wall-clock time have passed.
     */
    private static void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** A field the SDK keeps package-private. */
    private static Object field(Object owner, String name) throws Exception {
        // Walks from the runtime class up towards Object and returns the first declared field with
        // that name. If no class has it, the NoSuchFieldException from the topmost class is
        // rethrown. The loop has no condition because it always ends by returning or throwing.
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }
}
