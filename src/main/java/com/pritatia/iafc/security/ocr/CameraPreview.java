/*
 * Provides a SurfaceView that opens a camera, picks a preview size close to the screen's aspect
 * ratio and streams preview frames to a caller-supplied callback. The owner sets the callback,
 * then calls onResume, which opens the camera, registers this view as the surface callback and
 * starts a preview. onMeasure needs that open camera to choose the preview size and shape the
 * view, and surfaceChanged restarts the preview with that size. onPause stops and releases the
 * camera and clears the reference, so onResume must come first again before measuring or resizing.
 */
package com.pritatia.iafc.security.ocr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback{
    private SurfaceHolder surfaceHolder;
    /**
     * Null until onResume and again after onPause; onMeasure and surfaceChanged dereference it, so
     * they rely on onResume having run.
     */
    private Camera camera = null;
    /**
     * Describes the opened camera; getDisplayOrientation reads its facing and sensor orientation
     * to rotate the preview.
     */
    Camera.CameraInfo cameraInfo = null;

    /**
     * Handed to the camera whenever a preview starts, so it must be set before onResume for frames
     * to arrive.
     */
    private Camera.PreviewCallback previewCallback;
    private List<Camera.Size> supportedPreviewSizes;
    private int cameraId=0;
    private boolean useFrontCamera = false;

    /**
     * Both formats are filled in surfaceChanged from the camera parameters and read 0 until then.
     */
    private int cameraImageFormat;
    private int previewImageFormat;

    private Context mContext;

    public void setCameraPreviewCallback(Camera.PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
    }

    public CameraPreview(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public int getCameraImageFormat() {
        return cameraImageFormat;
    }

    public int getCameraPreviewImageFormat(){
        return previewImageFormat;
    }

    /**
     * Opens the first back-facing camera. Without one, it opens camera 0 and cameraInfo describes
     * it, and getDisplayOrientation then uses it.
     */
    private void openCamera(){
        cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras(); // get cameras number

        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo); // get camerainfo
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                camera = Camera.open(camIdx);
                this.cameraId = camIdx;
                return;
            }
        }

        // no back camera found, fall back to the first camera; with none listed, to the default one
        if (cameraCount > 0) {
            Camera.getCameraInfo(0, cameraInfo);
            camera = Camera.open(0);
            this.cameraId = 0;
        } else {
            // With no cameras listed, cameraInfo keeps its default field values; Camera.open()
            // returns null on devices without a back-facing camera.
            camera = Camera.open();
        }
    }

    public final void onResume() {
        if(useFrontCamera){
            cameraInfo = new Camera.CameraInfo();
            int cameraCount = Camera.getNumberOfCameras(); // get cameras number

            // camIdx lives outside the loop so the check below can tell whether the loop ran to
            // the end without a break.
            int camIdx = 0;
            for ( ; camIdx < cameraCount; camIdx++ ) {
                Camera.getCameraInfo( camIdx, cameraInfo ); // get camerainfo
                if ( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {
                    camera = Camera.open( camIdx );
                    this.cameraId = camIdx;
                    break;
                }
            }

            if (camIdx >= cameraCount){
                // no front camera found, fall back to the default one
                camera = Camera.open();
            }
        }else{
            openCamera();
        }

        // Runs after either branch; every supported preview size is logged on each resume.
        Camera.Parameters parameters = camera.getParameters();
        supportedPreviewSizes=parameters.getSupportedPreviewSizes();
        for(Camera.Size size1:supportedPreviewSizes){
            Log.e("CameraPreview",size1.width+"/"+size1.height);
        }

        // Registers this view so surfaceChanged receives size changes; the push-buffer type is
        // required for camera previews before Android 3.0 and ignored afterwards.
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        try {
            // A failure here is only logged; surfaceChanged starts the preview again once the
            // surface has a size.
            camera.setDisplayOrientation(getDisplayOrientation(cameraInfo));
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
        } catch (Exception e) {
            Log.d("CameraPreview", "Error starting camera preview: " + e.getMessage());
        }
    }

    public final void onPause() {
        // The callback is cleared before release so no frame reaches it after the camera is gone;
        // camera becomes null, so onResume must run before any further use.
        camera.stopPreview();
        camera.setPreviewCallback( null );
        camera.release();
        camera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e("CameraPreview", "surfaceChanged => w=" + width + ", h=" + height);
        // Leaves the camera untouched while the holder has no surface yet.
        if(surfaceHolder.getSurface() == null){
            return;
        }

        try {
            // The preview must be stopped before its size can change; a failure is ignored because
            // no preview may be running.
            camera.stopPreview();
            camera.setPreviewCallback( null );
        } catch(Exception e){
            // ignore: tried to stop a non-existent preview
        }

        try {
            Camera.Parameters parameters = camera.getParameters();
            // previewWidth and previewHeight are set by onMeasure and are 0 if it has not run.
            parameters.setPreviewSize(previewWidth,previewHeight);
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-video focus keeps refocusing without explicit autoFocus calls; cameras
            // lacking it keep their default mode.
            if (focusModes.contains( Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO )) {
                parameters.setFocusMode( Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO );
            }
            // Uses the same rotation as the display so captured pictures match the orientation
            // shown in the preview.
            parameters.setRotation(getDisplayOrientation(cameraInfo));
            cameraImageFormat = parameters.getPictureFormat();
            previewImageFormat = parameters.getPreviewFormat();

            camera.setParameters( parameters );
            camera.setDisplayOrientation(getDisplayOrientation(cameraInfo));
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback( previewCallback );
            camera.startPreview();
        } catch (Exception e) {
            Log.d("CameraPreview", "Error starting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Chosen in onMeasure, applied in surfaceChanged and exposed through getPreviewWidth and
     * getPreviewHeight.
     */
    private int previewWidth,previewHeight;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes come from the real display size, not the parent's measure specs, so the view is
        // shaped by the screen alone.
        int width = com.webank.mbank.ocr.phonecheck.ScreenLayout.getInstance(mContext).getRealDisplaySize().x;
        int height = com.webank.mbank.ocr.phonecheck.ScreenLayout.getInstance(mContext).getRealDisplaySize().y;
        Log.e("CameraPreview", "resolveSize " + width + "/" + height);
        Camera.Parameters parameters = camera.getParameters();

        Point bestPreviewSize = chooseBestPreviewSize(parameters, com.webank.mbank.ocr.phonecheck.ScreenLayout.getInstance(mContext).getRealDisplaySize() );
        previewWidth = bestPreviewSize.x;
        previewHeight = bestPreviewSize.y;
        Log.e("CameraPreview", " mPreviewSize = " + previewWidth + "x" + previewHeight);

        float viewHWRadio = (float)width/height;
        // hwRadio is previewHeight / previewWidth, the preview's aspect once rotated to portrait.
        float hwRadio = 1.0f/((float)previewWidth/previewHeight);
        // For a 1080 x 2340 screen (0.4615) and a 1920 x 1080 preview (0.5625), the view ratio is
        // smaller, so width stays 1080 and height becomes 1080 / 0.5625 = 1920; a relatively wider
        // view keeps its height and shrinks its width instead.
        if(viewHWRadio > hwRadio){
            setMeasuredDimension((int)((float)height*hwRadio), height);
        } else {
            setMeasuredDimension(width, (int)((float)width/hwRadio));
        }
    }

    /**
     * Sizes under 153600 pixels are dropped, and an aspect difference above 0.15 counts as too
     * much distortion.
     */
    private static final double MIN_PREVIEW_PIXELS = 480 * 320;
    private static final double MAX_ASPECT_DISTORTION = 0.15;

    /**
     * Picks a preview size matching the screen's aspect ratio, preferring an exact match,
     * then the first suitable size, then 640x480, then the camera default.
     * @param parameters camera parameters
     * @param screenResolution real display size
     * @return the chosen preview size
     */
    private static Point chooseBestPreviewSize(Camera.Parameters parameters,
                                                      Point screenResolution) {
        Camera.Size defaultSize = parameters.getPreviewSize();
        com.webank.normal.log.WeLogger.d ("CameraPreview","camera default resolution " + defaultSize.width + "x" + defaultSize.height);
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        if (supportedPreviewSizes != null) {
            // A copy is sorted, so the camera's own list stays intact for the 640 x 480 search
            // below; PreviewSizeComparator's order decides which surviving size is returned first.
            List<Camera.Size> sortedSupportedPreviewSizes = new ArrayList<Camera.Size>(supportedPreviewSizes);
            Collections.sort(sortedSupportedPreviewSizes, new PreviewSizeComparator());

            double screenAspectRatio = (double) screenResolution.x / (double) screenResolution.y;
            Iterator<Camera.Size> it = sortedSupportedPreviewSizes.iterator();
            while (it.hasNext()) {
                Camera.Size supportedPreviewSize = it.next();
                int realWidth = supportedPreviewSize.width;
                int realHeight = supportedPreviewSize.height;
                if (realWidth * realHeight < MIN_PREVIEW_PIXELS) {
                    it.remove();
                    continue;
                }

                // the preview is rotated, so compare height/width with the screen's width/height
                double aspectRatio = (double) realHeight / (double) realWidth;
                if (Math.abs(aspectRatio - screenAspectRatio) > MAX_ASPECT_DISTORTION) {
                    it.remove();
                    continue;
                }
                // An exact match is the screen size with its sides swapped, e.g. 2340 x 1080 for a
                // 1080 x 2340 screen, and ends the search at once.
                if (realHeight == screenResolution.x && realWidth == screenResolution.y) {
                    Point exactPoint = new Point(realWidth, realHeight);
                    com.webank.normal.log.WeLogger.d ("CameraPreview","found preview resolution exactly matching screen resolutions: " + exactPoint);
                    return exactPoint;
                }
            }

            // Without an exact match, the first size that survived both filters wins.
            if (!sortedSupportedPreviewSizes.isEmpty()) {
                Camera.Size largestPreview = sortedSupportedPreviewSizes.get(0);
                Point largestSize = new Point(largestPreview.width, largestPreview.height);
                com.webank.normal.log.WeLogger.d ("CameraPreview","using largest suitable preview resolution: " + largestSize);
                return largestSize;
            }

            // Reached only when every size was filtered out; the unfiltered list is then searched
            // for 640 x 480.
            if (sortedSupportedPreviewSizes.isEmpty()) {
                for (Camera.Size size : supportedPreviewSizes) {
                    if (size.width == 640 && size.height == 480) {
                        return new Point(size.width, size.height);
                    }
                }
            }

            // With no survivor and no 640 x 480, the camera's current preview size is returned.
            Point defaultResolution = new Point(defaultSize.width, defaultSize.height);
            com.webank.normal.log.WeLogger.i ("CameraPreview","No suitable preview resolutions, using default: " + defaultResolution);
            return defaultResolution;
        }
        com.webank.normal.log.WeLogger.w ("CameraPreview","Device returned no supported preview sizes; using default");
        Point defaultResolution = new Point(defaultSize.width, defaultSize.height);
        return defaultResolution;
    }

    private int getDisplayOrientation(Camera.CameraInfo info) {
        int degrees = 0;
        // getContext() must be an Activity, or this cast throws.
        switch (((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // A back camera gives (orientation - degrees + 360) % 360, e.g. sensor 90 yields 90 in
        // portrait and 0 at rotation 90. A front camera is mirrored, so its sum is negated: sensor
        // 270 at rotation 0 yields (360 - 270) % 360 = 90.
        int result;
        // compute the display orientation and return it
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            return (360 - result) % 360;
        } else {
            // back-facing
            return (info.orientation - degrees + 360) % 360;
        }
    }

    public int getPreviewWidth(){
        return previewWidth;
    }

    public int getPreviewHeight(){
        return previewHeight;
    }

}
