/*
 * Shows a back-camera preview behind a MaskCameraView overlay for photographing a card, using mask
 * 1 or 2 according to the intent's type extra. The camera starts when the overlay's texture
 * becomes available and permissions are held, or after they are granted. The take-photo button
 * triggers a still capture; PictureTakenCallback crops it, caches it under the matching type and
 * finishes the activity. Destroying the texture stops and closes the camera.
 */
package com.pritatia.iafc.security;

import android.Manifest;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.TextureView;
import android.view.WindowManager;

import com.scan.lib.camera.CameraManager;
import com.pritatia.iafc.commonx.base.BaseActivity;
import com.pritatia.iafc.commonx.base.BaseContract;
import com.pritatia.iafc.security.camera.CameraUtils;
import com.pritatia.iafc.security.widget.MaskCameraView;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class CaptureCardActivity extends BaseActivity implements TextureView.SurfaceTextureListener, EasyPermissions.PermissionCallbacks {

    MaskCameraView maskCameraView;
    /**
     * Selects the card side, 1 or any other value. initData reads it from the intent, and
     * PictureTakenCallback reads it to choose the cache field.
     */
    int mType = 1;
    /**
     * Null until the camera starts; TakePhotoClickListener checks it before taking a picture.
     */
    CameraManager cameraManager;

    @Override
    protected BaseContract.BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_capture_card;
    }

    @Override
    protected void initView() {
        maskCameraView = (MaskCameraView) findViewById(R.id.mask_camera_view);
        findViewById(R.id.take_photo_button).setOnClickListener(new TakePhotoClickListener(this));
    }

    @Override
    protected void initData() {
        // A missing extra falls back to 1. Any value other than 1 gets mask 2; for example, type 0
        // and type 5 both use mask 2.
        mType = getIntent().getIntExtra("type", 1);
        if (mType == 1) {
            maskCameraView.setMaskType(1, this);
        } else {
            maskCameraView.setMaskType(2, this);
        }
        TextureView textureView = maskCameraView.getTextureView();
        // startCamera previews into this same texture, so the camera cannot start before the
        // texture exists.
        textureView.setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        String[] strings = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, strings)) {
            startCamera();
        } else {
            //没有权限
            EasyPermissions.requestPermissions(this, "拍照需要摄像头权限", 0, strings);
        }
    }

    private void startCamera(){
        cameraManager = new CameraManager(this);
        cameraManager.cameraId = CameraUtils.getBackCameraId(this);
        cameraManager.initConfig();
        // Capture mode 3 here, against 1 in CameraActivity. No preview callback is set, so preview
        // frames are only displayed and stills come from takePicture.
        cameraManager.captureMode = 3L;
        cameraManager.openDriver();
        cameraManager.setPreviewTexture(maskCameraView.getTextureView().getSurfaceTexture());
        cameraManager.startPreview();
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
        // Returning false leaves releasing the surface texture to the app rather than the
        // TextureView.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms) {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            startCamera();
        }
    }
}
