/*
 * Runs the simple OCR flow from MainActivity through SimpleOcrActivity into
 * SimpleOcrPortraitDemoActivity against an OcrServer whose URLs are set as system properties, with
 * a back camera registered on ShadowCamera. ShadowYuvImage is installed through @Config. Instead
 * of driving a camera, the test hands one synthetic frame to the scan activity's onPreviewFrame
 * until the activity reports the front side done. It then checks the tip text, the merged name and
 * the JPEG saved under the app's files.
 */
package com.pritatia.iafc.security.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;

import com.pritatia.iafc.R;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The simple OCR screen: portrait scanning of an ID card's front, saved in the app's files and recognised by the OCR server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowYuvImage.class)
public class SimpleOcrTest {
    private OcrServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Started on port 0; the port actually used is read back through port() for both URLs.
        server = OcrServer.start(0);
        System.setProperty("webank.ocr.url", "http://127.0.0.1:" + server.port() + "/");
        System.setProperty("webank.ocr.config.url", "http://127.0.0.1:" + server.port() + "/kyc/OcrConfig.json");
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so later test classes don't inherit URLs pointing at a stopped server.
        System.clearProperty("webank.ocr.url");
        System.clearProperty("webank.ocr.config.url");
    }

    @Test
    public void aSteadyCardFrontIsSavedAndRecognised() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.simpleOcr).performClick();
        SimpleOcrActivity simple = Robolectric.buildActivity(SimpleOcrActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        simple.findViewById(R.id.simple_ocr_portrait).performClick();
        Map<String, String> card = new HashMap<>();
        card.put("name", "李四");
        card.put("sex", "女");
        card.put("nation", "汉");
        card.put("birth", "19920415");
        card.put("address", "上海市黄浦区示例路2号");
        card.put("idNumber", "110101199204150020");
        // Keyed by the order number SimpleOcrActivity holds, so the stub answers this scan with
        // these fields.
        server.showCard(simple.orderNo, "idcard", "0", card);
        Intent scan = null;
        // Polls for up to 15 s. Each round drains every started intent and keeps the last one
        // aimed at the portrait scan screen, so intents for other screens are passed over.
        for (long end = System.currentTimeMillis() + 15000; scan == null; Thread.sleep(20)) {
            assertTrue("no scan screen", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next; (next = shadowOf(simple).getNextStartedActivity()) != null; ) {
                // the permission requests of the screens before are started too
                scan = next.getComponent() != null && next.getComponent().getClassName().equals(SimpleOcrPortraitDemoActivity.class.getName())
                        ? next : scan;
            }
        }

        SimpleOcrPortraitDemoActivity activity = Robolectric.buildActivity(SimpleOcrPortraitDemoActivity.class, scan).setup().get();
        int width = activity.cameraPreview.getPreviewWidth(), height = activity.cameraPreview.getPreviewHeight();
        Point screen = ScreenLayout.getInstance(app).getRealDisplaySize();
        // The capture rect is scaled by screen height over preview width and screen width over
        // preview height, giving the card's part in frame coordinates. The portrait screen's axes
        // are swapped against the frame's.
        Rect inFrame = ScreenLayout.scaleRect(activity.previewView.getCaptureRect(), (float) screen.y / width, (float) screen.x / height);
        byte[] frame = cardFrame(width, height, inFrame);
        // the camera delivers the same steady frame until the front is read
        for (long end = System.currentTimeMillis() + 20000; !activity.frontSideDone; Thread.sleep(60)) {
            assertTrue("no result, tip: " + activity.tipTextView.getText(), System.currentTimeMillis() < end);
            // The activity's callback is called directly with a null Camera, with no shadow camera
            // involved.
            activity.onPreviewFrame(frame, null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle so UI updates posted when the front finished have run before the tip is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("可以更换识别面了", activity.tipTextView.getText().toString());
        assertEquals("李四", activity.mergedResult.name);
        // A non-empty file proves the front image was actually written, not merely created.
        assertTrue(new File(app.getFilesDir(), "ocr/ID_card_front.jpg").length() > 0);
    }

    /** An NV21 frame of a grey desk with a bright card of card proportions filling 90 % of the given part of the frame. */
    private static byte[] cardFrame(int width, int height, Rect part) {
        // NV21 as in the frame built for the security check: neutral 128 chroma and a dark 60 luma
        // background.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, width * height, (byte) 60);
        // Example: a 600x400 part gives longSide 540 and shortSide 360. The 17/10 cap of 612
        // leaves 540, so the card is 540x360 in landscape.
        int longSide = Math.max(part.width(), part.height()) * 9 / 10, shortSide = Math.min(part.width(), part.height()) * 9 / 10;
        longSide = Math.min(longSide, shortSide * 17 / 10);
        int cardWidth = part.width() >= part.height() ? longSide : shortSide, cardHeight = part.width() >= part.height() ? shortSide : longSide;
        // Clamped to the frame: left and top no lower than 0, rows ending at the frame height, and
        // each fill stopping at the end of its row so the card never wraps into the next row or
        // the chroma plane.
        int left = Math.max(part.centerX() - cardWidth / 2, 0), top = Math.max(part.centerY() - cardHeight / 2, 0);
        for (int y = top; y < Math.min(top + cardHeight, height); y++) {
            Arrays.fill(frame, y * width + left, Math.min(y * width + left + cardWidth, (y + 1) * width), (byte) 220);
        }
        return frame;
    }
}
