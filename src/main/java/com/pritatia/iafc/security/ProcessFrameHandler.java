/*
 * Runs on CameraActivity's processing thread and handles each frame signal. It converts the NV21
 * previewBuffer to a JPEG, decodes it, mirrors and rotates it, scales it, publishes it as
 * captureBitmap and tells the UI handler to show it. It then saves the JPEG bytes and a Base64
 * text copy in app-private storage under one timestamp name, records the capture time and
 * re-queues the buffer. Because re-queuing comes last, this path does not return the buffer to the
 * camera until all of that work, including the file writes, is done.
 */
package com.pritatia.iafc.security;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import app.infosec.util.DateUtil;
import com.pritatia.iafc.security.camera.CameraUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

final class ProcessFrameHandler extends Handler {

    ProcessFrameHandler(CameraActivity activity, Looper looper) {
        super(looper);
        cameraActivity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        YuvImage yuvImage;
        ByteArrayOutputStream byteArrayOutputStream1;
        super.handleMessage(msg);
        // Reads previewBuffer in place, using previewSize for the dimensions; null strides mean
        // the default NV21 row layout.
        yuvImage = new YuvImage(cameraActivity.previewBuffer, ImageFormat.NV21,
                cameraActivity.previewSize.width,
                cameraActivity.previewSize.height, null);
        byteArrayOutputStream1 = new ByteArrayOutputStream();
        // Encodes the full frame at quality 100; this JPEG round trip is how the NV21 bytes become
        // a Bitmap.
        yuvImage.compressToJpeg(new Rect(0, 0, cameraActivity.previewSize.width,
                cameraActivity.previewSize.height), 100,
                byteArrayOutputStream1);
        Bitmap bitmap1 = BitmapFactory.decodeByteArray(byteArrayOutputStream1.toByteArray(),
                0, byteArrayOutputStream1.size());
        Matrix matrix = new Matrix();
        // Mirrors horizontally, then rotates 90 degrees, which swaps the dimensions; for example,
        // a 640x480 frame becomes 480x640.
        matrix.postScale(-1.0F, 1.0F);
        matrix.postRotate(90F);
        bitmap1 = Bitmap.createBitmap(bitmap1, 0, 0,
                bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);
        cameraActivity.captureBitmap = CameraUtils.scaleBitmap(bitmap1, 240.0, 320.0);
        Log.i("#xdq", "processFrame:bitmap 位图大小为:-->" + cameraActivity.captureBitmap.getWidth() + "----" + cameraActivity.captureBitmap.getHeight());
        // Logs a size estimate at four bytes per pixel; a 240x320 bitmap gives 76800*4/1024 = 300
        // kb.
        Log.i("#xdq", "processFrame:bitmap 位图大小为:-->" + ((cameraActivity.captureBitmap.getWidth() * cameraActivity.captureBitmap.getHeight()) << 2) / 1024 + " kb");
        // The UI handler reads captureBitmap when its message runs, so it shows whichever bitmap
        // is current at that moment.
        cameraActivity.uiHandler.sendEmptyMessage(1);
        ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
        cameraActivity.captureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream2);
        byte bytes[] = byteArrayOutputStream2.toByteArray();
        // One timestamp names both the .jpeg and the .txt file, so the two files can be paired.
        String fileName = DateUtil.currentTimestamp();
        cameraActivity.getApplicationContext();
        String imgName = fileName + ".jpeg";
        try {
            File file = new File(cameraActivity.getApplicationContext().getFilesDir(), imgName);
            FileOutputStream fileoutputstream = new FileOutputStream(file);
            fileoutputstream.write(bytes);
            fileoutputstream.flush();
            fileoutputstream.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Flag 0 is Base64.DEFAULT, which wraps the output in lines; the breaks are stripped next
        // to leave one continuous line.
        bytes = Base64.encode(bytes, 0);
        String base64 = new String(bytes);
        base64 = base64.replaceAll("\n", "").replaceAll("\r", "");
        cameraActivity.getApplicationContext();
        String txtName = fileName + ".txt";
        try {
            File file1 = new File(cameraActivity.getApplicationContext().getFilesDir(), txtName);
            BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(new FileOutputStream(file1));
            bufferedoutputstream.write(base64.getBytes());
            bufferedoutputstream.close();
        } catch (Exception exception1) {
            exception1.printStackTrace();
        }
        cameraActivity.lastCaptureTime = System.currentTimeMillis();
        // Returning the buffer lets the camera deliver the next frame; if the camera has closed,
        // the buffer is not re-queued.
        if (cameraActivity.cameraManager.isOpen())
            cameraActivity.cameraManager.camera.addCallbackBuffer(cameraActivity.previewBuffer);
    }

    private final CameraActivity cameraActivity;
}
