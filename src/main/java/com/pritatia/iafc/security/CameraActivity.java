/*
 * Runs a front-camera preview that captures frames into one shared buffer, turns them into small
 * bitmaps on a background thread and shows the latest one. Preview starts when the texture becomes
 * available and camera and storage permissions are already held, or later from the permission
 * grant. Each frame callback posts a message to ProcessFrameHandler, which converts previewBuffer
 * and then returns it to the camera. CameraFrameHandler then shows captureBitmap on the main
 * thread. Destroying the texture stops the camera and quits the processing thread.
 */
package com.pritatia.iafc.security;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.ImageView;

import com.scan.lib.camera.CameraManager;
import com.pritatia.iafc.commonx.base.BaseActivity;
import com.pritatia.iafc.commonx.base.BaseContract;
import com.pritatia.iafc.security.camera.CameraUtils;
import com.pritatia.iafc.security.contract.SecurityContract;
import com.pritatia.iafc.security.presenter.BankCardPresenter;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class CameraActivity extends BaseActivity implements TextureView.SurfaceTextureListener, SecurityContract.SecurityView, EasyPermissions.PermissionCallbacks {

    private TextureView previewView;
    /**
     * Bound to the main looper in the constructor so CameraFrameHandler can update views;
     * ProcessFrameHandler messages it from the processing thread.
     */
    Handler uiHandler;
    CameraManager cameraManager;
    Camera.Size previewSize;
    /**
     * The one callback buffer the camera fills with a frame. Until it is re-queued with
     * addCallbackBuffer, the camera has no buffer and drops frames.
     */
    byte[] previewBuffer;
    Bitmap captureBitmap;
    Handler processHandler;
    ImageView captureImageView;
    /**
     * CameraPreviewCallback checks this flag; while it is true, frames are not sent for
     * processing.
     */
    boolean processingPaused = false;
    /**
     * ProcessFrameHandler sets this to the wall-clock time after each processed frame.
     */
    long lastCaptureTime;

    /**
     * The UI handler is created at construction, before onCreate, so it exists before any
     * processing thread can message it.
     */
    public CameraActivity(){
        uiHandler = new CameraFrameHandler(this, Looper.getMainLooper());
    }

    @Override
    protected BaseContract.BasePresenter initPresenter() {
        return new BankCardPresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_camera;
    }

    @Override
    protected void initView() {
        captureImageView = (ImageView) findViewById(R.id.iv_capture);
        previewView = (TextureView) findViewById(R.id.preview);
        previewView.setSurfaceTextureListener(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initData() {

    }

    private void startCamera(){
        // The front camera is configured and opened first, because the preview size is read from
        // the opened camera's parameters.
        cameraManager = new CameraManager(this);
        cameraManager.cameraId = CameraUtils.getFrontCameraId(this);
        cameraManager.initConfig();
        cameraManager.captureMode = 1L;
        cameraManager.openDriver();
        Camera.Size size = cameraManager.camera.getParameters().getPreviewSize();
        previewSize = size;
        // The buffer holds four bytes per pixel. For example, 640x480 gives 307200 pixels and a
        // 1228800-byte buffer, more than an NV21 frame needs.
        int len = size.width * size.height;
        previewBuffer = new byte[len<<2];

        // Frame conversion runs on its own looper thread, which keeps JPEG encoding and file
        // writes off the main thread; onSurfaceTextureDestroyed quits this looper.
        HandlerThread handlerThread = new HandlerThread("processThread");
        handlerThread.start();
        processHandler = new ProcessFrameHandler(this, handlerThread.getLooper());
        CameraPreviewCallback previewCallback = new CameraPreviewCallback(this);
        Camera camera = cameraManager.camera;
        if (camera != null) {
            try {
                // In with-buffer mode, frames are delivered only into buffers supplied through
                // addCallbackBuffer, and none has been supplied yet.
                camera.setPreviewCallbackWithBuffer(previewCallback);
            } catch (Exception e) {
                com.alipay.mobile.bqcscanservice.ScanLog.e("CameraManager", e.getMessage(), e);
            }
        }
        cameraManager.setPreviewTexture(previewView.getSurfaceTexture());
        cameraManager.startPreview();
        // The first buffer is queued one second later, so no frame is processed before then.
        uiHandler.postDelayed(new BufferRestoreRunnable(this), 1000L);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Storage permissions are requested together with the camera permission, but the grant
        // callback re-checks only the camera.
        String[] strings = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, strings)) {
            startCamera();
        } else {
            //没有权限
            EasyPermissions.requestPermissions(this, "拍照需要摄像头权限", 0, strings);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (cameraManager != null) {
            cameraManager.stopPreview();
            cameraManager.closeDriver();
        }
        if (processHandler != null) {
            processHandler.getLooper().quit();
        }
        // Returning false tells the TextureView not to release the surface texture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms) {
        // Starts the camera when camera permission is held, even if other requested permissions
        // were denied.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            startCamera();
        }
    }

    @Override
    public void showFailMsg(String message) {
        super.showFailMsg(message);
        // On a failure message the buffer is handed back to the open camera, so frames keep
        // arriving.
        if (cameraManager.isOpen())
            cameraManager.camera.addCallbackBuffer(previewBuffer);
    }
}
