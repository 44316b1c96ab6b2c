/*
 * Tests the QR scanner screen against Robolectric's shadow camera. open() starts it the way
 * callers do, through CaptureActivity.start and its request code. frame() builds an NV21 preview
 * frame, blank or with a code drawn in, at the resolution CameraManager configured. settle() waits
 * for the decoding thread to post its answer. The tests check three things: a frame with a code
 * returns its text in "qr_scan_result" and a blank frame does not; pausing releases the camera; a
 * refused CAMERA permission closes the screen.
 */
package com.pritatia.iafc.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pritatia.iafc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;

import app.camera.CameraManager;

/** The scanner the ride tab's renewal page opens: it reads a QR code from the camera preview and hands its text back. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    static ActivityController<CaptureActivity> open() {
        // A plain host activity captures the intent and request code that CaptureActivity.start
        // really uses; the scanner is then built from that intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CaptureActivity.start(host);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.REQUEST_CODE, started.requestCode);
        return Robolectric.buildActivity(CaptureActivity.class, started.intent).setup();
    }

    /** A camera frame (NV21) showing the code in its middle, or a blank one when text is null. */
    static byte[] frame(String text) throws Exception {
        // The frame must match the resolution CameraManager configured, so the decoder reads it
        // with the same dimensions.
        Point size = CameraManager.get().configManager.getCameraResolution();
        // NV21 is a full-size luma plane followed by interleaved chroma at quarter resolution. For
        // 640×480 that is 307 200 + 153 600 = 460 800 bytes.
        byte[] data = new byte[size.x * size.y * 3 / 2];
        // 128 is neutral chroma; the luma plane is then set to 255, so the frame starts out plain
        // white.
        Arrays.fill(data, (byte) 128);
        Arrays.fill(data, 0, size.x * size.y, (byte) 255);
        if (text != null) {
            // The code spans three quarters of the shorter side and is centred. For 640×480: side
            // 360, left 140, top 60.
            int side = Math.min(size.x, size.y) * 3 / 4;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (size.x - side) / 2, top = (size.y - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (code.get(x, y)) {
                        // Dark modules are written into the luma plane only; the chroma stays
                        // neutral.
                        data[(top + y) * size.x + left + x] = 0;
                    }
                }
            }
        }
        return data;
    }

    /** Lets the decoding thread answer, then runs what it posted to the screen. */
    static void settle(CaptureActivity activity) throws InterruptedException {
        // Up to 50 rounds of 20 ms, about one second. It stops early once the activity finishes,
        // so a blank frame always uses the full second before its check.
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aScannedCodeGoesBackAsTheScanResultAfterFramesWithoutOne() throws Exception {
        // With CAMERA granted ahead of time, surfaceCreated opens the camera at once instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CaptureActivity> screen = open();
        CaptureActivity activity = screen.get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // The fake holder never creates a surface, so each registered callback is told by hand;
        // that is what starts the preview.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(shadowOf(CameraManager.get().camera).isPreviewing());

        // A blank frame first: the scanner must not finish on a frame without a code.
        shadowOf(CameraManager.get().camera).invokePreviewCallback(frame(null));
        settle(activity);
        assertFalse(activity.isFinishing());

        String update = "station update code 0227";
        shadowOf(CameraManager.get().camera).invokePreviewCallback(frame(update));
        settle(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(update, shadowOf(activity).getResultIntent().getStringExtra("qr_scan_result"));
        // Pausing the screen releases the camera, so CameraManager no longer holds one.
        screen.pause();
        assertEquals(null, CameraManager.get().camera);
    }

    @Test
    public void withoutTheCameraPermissionItAsksAndARefusalClosesTheScreen() {
        // No permission is granted here, so surfaceCreated must ask for CAMERA instead of opening
        // the camera.
        CaptureActivity activity = open().get();
        SurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        activity.surfaceCreated(holder);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The denial is delivered with the scanner's own request code; the screen finishes on it.
        activity.onRequestPermissionsResult(CaptureActivity.REQUEST_CODE, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }
}
