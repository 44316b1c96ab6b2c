/*
 * Checks WeCamera's lifecycle against Robolectric's shadow camera. The test builds a front-facing
 * camera with a frame listener, starts it, and confirms that the preview runs with the expected
 * display orientation and settings. It then injects one preview frame, sees it delivered
 * unchanged, stops the camera and confirms release. Latches let the test wait up to 5 s for each
 * listener callback instead of assuming when it runs.
 */
package com.webank.mbank.wecamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;


import com.webank.mbank.wecamera.config.CameraSettings;
import com.webank.mbank.wecamera.d.CameraFrame;
import com.webank.mbank.wecamera.frame.FrameListener;
import com.webank.mbank.wecamera.frame.PreviewFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class WeCameraTest {

    @Test
    public void opensPreviewsDeliversFramesAndCloses() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // Without this registered camera info there would be no front camera to open.
        ShadowCamera.addCameraInfo(0, front);

        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch closed = new CountDownLatch(1);
        final AtomicReference<CameraSettings> settings = new AtomicReference<>();
        final AtomicReference<PreviewFrame> frame = new AtomicReference<>();
        final CountDownLatch gotFrame = new CountDownLatch(1);

        WeCameraBuilder builder = new WeCameraBuilder(RuntimeEnvironment.getApplication())
                .setFacing(com.webank.mbank.wecamera.config.feature.CameraFacing.FRONT);
        // The listener is set directly on the builder's field before build(), so the built camera
        // is made with it.
        builder.mFrameListener = new FrameListener() {
            @Override
            public void onFrame(PreviewFrame f) {
                frame.set(f);
                gotFrame.countDown();
            }
        };
        WeCamera camera = builder.build();
        camera.addListener(new CameraListenerAdapter() {
            @Override
            public void onCameraOpened(CameraFrame device, com.webank.mbank.wecamera.hardware.Camera rawCamera, CameraSettings current) {
                // Keeps the settings reported on open so they can be compared with what the device
                // camera actually got.
                settings.set(current);
            }

            @Override
            public void onPreviewStarted(CameraFrame f) {
                started.countDown();
            }

            @Override
            public void onCameraClosed() {
                closed.countDown();
            }
        });
        camera.start();
        assertTrue("preview started", started.await(5, TimeUnit.SECONDS));
        assertTrue(camera.cameraOpened);
        // WeCamera's camera field holds a V1ConnectorInfo wrapping the android Camera, which is
        // what the shadow calls below need.
        Camera opened = ((com.webank.mbank.wecamera.connector.preview.V1ConnectorInfo) camera.camera).camera;
        assertTrue(shadowOf(opened).isPreviewing());
        // front camera at 270 on a screen at rotation 0 turns the preview by 90
        assertEquals(90, shadowOf(opened).getDisplayOrientation());
        // The preview size reported on open must match the one set on the device camera.
        assertEquals(opened.getParameters().getPreviewSize().width, settings.get().getPreviewSize().width);

        // Arbitrary bytes; only their arrival unchanged matters.
        byte[] data = {1, 2, 3, 4};
        shadowOf(opened).invokePreviewCallback(data);
        assertTrue("frame delivered", gotFrame.await(5, TimeUnit.SECONDS));
        assertArrayEquals(data, frame.get().data);

        camera.stop();
        assertTrue("closed", closed.await(5, TimeUnit.SECONDS));
        // stop() must release the device camera, not just stop its preview.
        assertTrue(shadowOf(opened).isReleased());
    }
}
