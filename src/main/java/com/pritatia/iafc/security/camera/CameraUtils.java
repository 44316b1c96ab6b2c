/*
 * Camera helpers: two lookups scan the camera2 id list for the first camera with the wanted lens
 * facing and return its id as an integer, and a scaler resizes a bitmap to fit a bounding box.
 */
package com.pritatia.iafc.security.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;

public final class CameraUtils {
    // Falls back to id 1 when no matching camera is found
    public static Integer getFrontCameraId(Context context) {
        // The service name "camera" is Context.CAMERA_SERVICE; without a manager the lookup
        // returns 1.
        CameraManager cameraManager = (CameraManager) context.getSystemService("camera");
        if (cameraManager == null) {
            return 1;
        }
        try {
            for (String cameraId : cameraManager.getCameraIdList()) {
                Integer facing = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing.intValue() == CameraMetadata.LENS_FACING_FRONT) {
                    // Ids are parsed as numbers; a non-numeric id throws into the catch below,
                    // which ends the scan and falls through to 1.
                    return Integer.parseInt(cameraId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    // Falls back to id 1 when no matching camera is found
    public static Integer getBackCameraId(Context context) {
        CameraManager cameraManager = (CameraManager) context.getSystemService("camera");
        if (cameraManager == null) {
            return 1;
        }
        try {
            for (String cameraId : cameraManager.getCameraIdList()) {
                Integer facing = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing.intValue() == CameraMetadata.LENS_FACING_BACK) {
                    // Same scan as the front lookup, matching the back lens instead; the first
                    // match in list order wins.
                    return Integer.parseInt(cameraId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    // Scales uniformly so the bitmap fits inside maxWidth x maxHeight
    public static Bitmap scaleBitmap(Bitmap bitmap, double maxWidth, double maxHeight) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The smaller of the two ratios is kept so both sides fit: 400×300 into 200×200 gives
        // ratios 0.5 and 0.67, so 0.5 and a 200×150 result.
        float scaleX = (float) maxWidth / width;
        float scale = (float) maxHeight / height;
        if (scaleX < scale) {
            scale = scaleX;
        }
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
    }
}
