/*
 * Runs a full-screen camera capture screen for card OCR, choosing its layout and exit route from
 * the `sdkType` held in the shared `OcrConfig` instance. `onCreate` first settles camera
 * permission, then `initPreview` swaps in the preview layout and starts two background
 * `HandlerThread`s, one for the camera and one for decoding. Surface callbacks post camera open
 * and release work to the camera thread. `openCamera` and `openDriver` pick a camera, derive the
 * display rotation, configure it and start the preview. The activity reports its outcome through
 * `OcrConfig`'s `errorCode`/`errorMsg` and the result listener, and `onDestroy` stops both
 * threads.
 */
package com.webank.mbank.ocr.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pritatia.iafc.security.ocr.LandscapePreviewMaskView;
import com.webank.mbank.ocr.OcrConfig;
import com.webank.mbank.ocr.R;
import com.webank.mbank.ocr.capture.CameraManager2;
import com.webank.mbank.ocr.capture.PreviewDetector;
import com.webank.mbank.ocr.ui.component.ConfirmDialog;
import com.webank.mbank.ocr.ui.component.DetectController;
import com.webank.mbank.ocr.ui.component.RequestLayoutRunnable;
import com.webank.mbank.ocr.ui.component.WeCameraView;
import com.webank.normal.thread.ThreadUtils;
import com.webank.normal.log.WeLogger;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class CaptureActivity extends Activity
    implements SurfaceHolder.Callback, View.OnClickListener {

  /**
   * Request code sent with the camera permission request; `onRequestPermissionsResult` ignores any
   * other code.
   */
  private static final int PERMISSIONS_CAMERA_PERMISSION = 1024;
  CameraManager2 cameraManager;
  Handler decodeHandler;
  Timer timer;
  TimerTask timerTask;
  public LandscapePreviewMaskView maskView;
  OcrConfig.OcrCallback ocrCallback;
  public long startTime;
  public long resumeTime;
  /**
   * Set before deliberate exits (`cancelCapture`, `returnToResult`, `onRecognizeTimeout`), so the
   * `onStop` that follows `finish()` does not send a second cancel report.
   */
  boolean isExiting = false;
  /**
   * Read from the intent extra "ShouldFront", defaulting to true when absent.
   */
  public boolean shouldFront;
  boolean isNormalType;
  boolean isBankSide;
  WeCameraView cameraView;
 OcrConfig ocrManager;
  public boolean resultReceived = false;
  /** Tips may change: from 2 s after the preview starts, and again 2 s after a good frame held them. */
  public boolean canChangeTip;
  /**
   * A single dialog slot shared by the permission rationale in `onCreate` and by `popTip`;
   * whichever builds it first keeps its text and listener until `finishWithError` clears it.
   */
  ConfirmDialog permissionDialog = null;

  private FrameLayout rootLayout;
  private RelativeLayout loadingLayout;
  private SurfaceView surfaceView;
  private SurfaceHolder surfaceHolder;
  private HandlerThread cameraThread;
  private Handler cameraHandler;

  private HandlerThread decodeThread;
  private ImageView flashButton;
  private boolean flashOn;
  private DetectController detectController;
  /**
   * Built at field initialisation so it already exists when `initPreview` passes it to
   * `CameraManager2`.
   */
  private final CameraManager2.CameraCallback cameraCallback = new CameraErrorCallback(this);
  @Override
  public void onCreate(Bundle bundle) {
    Log.d("CaptureActivity", "activity onCreate");
    super.onCreate(bundle);
    setContentView(com.webank.mbank.ocr.R.layout.wb_cloud_ocr_idcard);

    rootLayout = (FrameLayout) findViewById(R.id.wb_bank_ocr_fl);
    loadingLayout = (RelativeLayout) findViewById(R.id.wb_bank_ocr_rl);
    // Alpha 80 of 255 gives a translucent black behind the loading layout until `initPreview`
    // removes it.
    loadingLayout.setBackgroundColor(Color.argb(80, 0, 0, 0));
    // Runtime permission checks exist only from API 23; older devices grant the camera at install,
    // so the preview starts at once.
    if (Build.VERSION.SDK_INT >= 23) {
      WeLogger.debug("CaptureActivity", "askForPermission()");
      int checkPermission = ContextCompat
          .checkSelfPermission(this, Manifest.permission.CAMERA);
      if (checkPermission != PackageManager.PERMISSION_GRANTED) {
        WeLogger.debug("CaptureActivity", "checkSelfPermission is not granted");
        // True after an earlier denial, so a dialog sent through `CapturePermissionListener` is
        // shown instead of the system prompt.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
          if ( permissionDialog == null) {
            WeLogger.debug("CaptureActivity", "shouldShowRequestPermissionRationale is true");
            ConfirmDialog confirmDialog = new ConfirmDialog(CaptureActivity.this);
            confirmDialog.title = CaptureActivity.this.getString(R.string.wb_ocr_tips);
            confirmDialog.tip = CaptureActivity.this.getString(R.string.wb_ocr_tips_open_permission);
            confirmDialog.yesText = CaptureActivity.this.getString(R.string.wb_ocr_go_set);
            confirmDialog.noText = CaptureActivity.this.getString(R.string.wb_ocr_cancel);
            permissionDialog = confirmDialog;

            CapturePermissionListener listener =
                new CapturePermissionListener(CaptureActivity.this);
             permissionDialog.listener = listener;
          }
          permissionDialog.setCancelable(false);
          if (!isFinishing()) {
            permissionDialog.show();
          }
        } else {
          WeLogger.debug("CaptureActivity", "shouldShowRequestPermissionRationale is false");
          // The user's answer comes back in `onRequestPermissionsResult` with code 1024.
          ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
              PERMISSIONS_CAMERA_PERMISSION);
        }
      } else {
        WeLogger.debug("CaptureActivity", "checkSelfPermission is granted");
        initPreview();
      }
    } else {
      initPreview();
    }
  }

  /**
   * Normal types go on to an edit screen instead of reporting; other types report "200101".
   * `ocrCallback` is set only in `initPreview`, so no report is sent if permission was never
   * obtained.
   */
  final void cancelCapture() {
    this.isExiting = true;
    if (OcrConfig.getInstance().sdkType.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeNormal)) {
      startActivity(new Intent(this, IDCardEditActivity.class));
    } else if (OcrConfig.getInstance().sdkType.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeVehicleLicenseNormal)) {
      startActivity(new Intent(this, VehicleLicenseActivity.class));
    } else if (this.ocrCallback != null) {
      this.ocrCallback.onFinish("200101", "用户取消操作");
    }
    finish();
  }

  /**
   * Single-side types report whatever `errorCode`/`errorMsg` hold: null unless something set them
   * after `initPreview` cleared them, or "200102" after a timeout. `WBOCRSDKTypeNormal` opens
   * `IDCardEditActivity`, and every remaining type opens `VehicleLicenseActivity`.
   */
  public final void returnToResult() {
    this.isExiting = true;
    OcrConfig.OcrSdkType sdkType = OcrConfig.getInstance().sdkType;
    if (sdkType == OcrConfig.OcrSdkType.WBOCRSDKTypeBankSide || sdkType ==
        OcrConfig.OcrSdkType.WBOCRSDKTypeDriverLicenseSide || sdkType == OcrConfig
        .OcrSdkType.WBOCRSDKTypeFrontSide
        || sdkType == OcrConfig.OcrSdkType.WBOCRSDKTypeBackSide || sdkType == OcrConfig
        .OcrSdkType.WBOCRSDKTypeVehicleLicenseFrontSide || sdkType == OcrConfig.OcrSdkType
        .WBOCRSDKTypeVehicleLicenseBackSide) {
      if (this.ocrCallback != null) {
        this.ocrCallback
            .onFinish(this.ocrManager.errorCode,
                this.ocrManager.errorMsg);
      }
    } else if (sdkType == OcrConfig.OcrSdkType.WBOCRSDKTypeNormal) {
      startActivity(new Intent(this, IDCardEditActivity.class));
    } else {
      startActivity(new Intent(this, VehicleLicenseActivity.class));
    }

    if (!isFinishing()) {
      finish();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    switch (requestCode) {
      case PERMISSIONS_CAMERA_PERMISSION: {
        // An empty result array means the request was interrupted; nothing happens and the loading
        // layout stays.
        if ((grantResults.length > 0)) {
          if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            WeLogger.info("CaptureActivity", "get camera permission!");
            initPreview();
          } else {
            WeLogger.error("CaptureActivity", "Didn't get camera permission!");
            // A denial ends the screen with "100103". `ocrCallback` is still null here, so the
            // later `onStop` adds no second report.
            finishWithError("100103", "无相机权限");
          }
        }
        return;
      }
      default:
        break;
    }
  }

  /**
   * Runs only once the camera permission is known to be held. The threads are created only while
   * null, so a repeated call reuses them.
   */
  private void initPreview() {
    rootLayout.removeView(loadingLayout);
    View inflate = View.inflate(this, R.layout.wb_cloud_ocr_idcard_preview, null);
    rootLayout.addView(inflate);
    this.ocrManager = OcrConfig.getInstance();
    shouldFront = getIntent().getBooleanExtra("ShouldFront", true);
    isNormalType =
        OcrConfig.OcrSdkType.WBOCRSDKTypeNormal.equals(this.ocrManager.sdkType) || OcrConfig.OcrSdkType.WBOCRSDKTypeVehicleLicenseNormal.equals(this.ocrManager.sdkType);
    isBankSide = OcrConfig.OcrSdkType.WBOCRSDKTypeBankSide.equals(this.ocrManager.sdkType);
    // Clears errors left by an earlier session in the shared config, so `returnToResult` does not
    // report stale values.
    this.ocrManager.errorMsg = null;
    this.ocrManager.errorCode = null;

    if (cameraThread == null) {
      cameraThread = new HandlerThread("CameraBackground");
      cameraThread.start();
      cameraHandler = new Handler(cameraThread.getLooper());
    }

    if (decodeThread == null) {
      decodeThread = new HandlerThread("decodeThread");
      decodeThread.start();
      decodeHandler = new Handler(decodeThread.getLooper());
    }
    this.ocrCallback = this.ocrManager.resultListener;
    this.cameraView = findViewById(R.id.wecamera_preview);
    this.surfaceView = cameraView.getmSurfaceView();
    this.surfaceView.setKeepScreenOn(true); // 保持屏幕唤醒
    this.surfaceHolder = surfaceView.getHolder();
    // From here on, surface creation and destruction drive camera open and release.
    this.surfaceHolder.addCallback(this);
    this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    this.maskView = (LandscapePreviewMaskView) inflate.findViewById(R.id.camera_mask);
    ImageView closeButton;
    // The bank-card side gets the flash button and a fixed tip text. The other sides set the
    // mask's front or back outline, and the driver-licence side is always forced to front.
    if (isBankSide) {
      flashButton = (ImageView) inflate.findViewById(R.id.wb_bank_ocr_flash);
      flashButton.setVisibility(View.VISIBLE);
      flashButton.setOnClickListener(this);
      maskView.setTipInfo("请将银行卡对齐边框，避免反光");

      closeButton = (ImageView) inflate.findViewById(R.id.close_pic_bank);
    } else {
      closeButton = (ImageView) inflate.findViewById(R.id.close_pic);
      if (OcrConfig.getInstance().sdkType.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeDriverLicenseSide)) {
        maskView.setShouldFront(true);
      } else {
        maskView.setShouldFront(shouldFront);
      }
    }

    closeButton.setVisibility(View.VISIBLE);
    // Close-button clicks go through `CaptureClickListener`, not through this activity's
    // `onClick`.
    closeButton.setOnClickListener(new CaptureClickListener(CaptureActivity.this));
    detectController = new DetectController(getApplicationContext());
    detectController.setHomePressListener(new HomePressListener(this));
    this.cameraManager = new CameraManager2(new WeakReference<>(this), cameraCallback, isBankSide);
    WeLogger.debug("CaptureActivity", "updateResume beginTime");

    if (detectController != null) {
      detectController.start();
    }
    if (cameraHandler != null) {
      // `timeLimit` is taken as milliseconds by `postDelayed`; `onDestroy` removes this check if
      // it has not run yet.
      cameraHandler.postDelayed(new CaptureMissingInfoCheck(this), this.ocrManager.timeLimit);
    }

    if (cameraHandler != null) {
      cameraHandler.postDelayed(new CaptureUpdateRunnable(this), 2000);
    }
  }

  /**
   * Reports through `OcrConfig`'s `resultListener` directly, so it works before `initPreview` has
   * copied it into `ocrCallback`. It also drops the dialog so it is not left attached to the
   * finishing window.
   */
  final void finishWithError(String error_code, String error_msg) {
    OcrConfig.getInstance().resultListener.onFinish(error_code, error_msg);
    if (permissionDialog != null) {
      permissionDialog.dismiss();
      permissionDialog = null;
    }
    if (!isFinishing()) {
      finish();
    }
  }


  /** 停止后台线程 */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    WeLogger.debug("CaptureActivity", "activity onDestroy");

    if (decodeHandler != null ) {
      if (decodeHandler != null) {
        decodeHandler.removeCallbacksAndMessages(null);
      }

      // From API 18, `quitSafely` lets messages already due run before the looper stops; `quit`
      // discards everything still queued.
      if (Build.VERSION.SDK_INT >= 18) {
        decodeThread.quitSafely();
      } else {
        decodeThread.quit();
      }
      decodeThread = null;
      decodeHandler = null;
      WeLogger.info("CaptureActivity", "stop camera thread finish");
    }

    // Stops the autofocus timer started in `openCamera` when continuous focus is not supported.
    if(timer != null) {
      timer.cancel();
      timer = null;
    }

    if(timerTask != null) {
      timerTask.cancel();
      timerTask = null;
    }

    if (detectController != null) {
      detectController.stop();
    }
    Log.d("CaptureActivity", "stopBackgroundThread");
    if (cameraThread != null) {
      if (cameraHandler != null) {
        // This also cancels the delayed timeout check, the update and the finish runnables posted
        // on this handler, and a queued camera release, so the release is posted again; quitSafely
        // still runs it, after an open that is in progress.
        cameraHandler.removeCallbacksAndMessages(null);
        cameraHandler.post(new CameraReleaseRunnable(this));
      }

      WeLogger.info("CaptureActivity", "stop camera thread");
      if (Build.VERSION.SDK_INT >= 18) {
        cameraThread.quitSafely();
      } else {
        cameraThread.quit();
      }
      cameraThread = null;
      cameraHandler = null;
      WeLogger.info("CaptureActivity", "stop camera thread finish");
    }
  }

  /** 创建摄像头 */
  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    WeLogger.debug("CaptureActivity", "enter surfaceCreated");
    if (cameraHandler != null) {
      // Opening is handed to the camera thread. After `onDestroy` the handler is null and the
      // event is ignored.
      cameraHandler.post(new SurfaceCreatedRunnable(this, holder));
    }
  }

  /** 关闭摄像头 */
  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    WeLogger.debug("CaptureActivity", "surfaceDestroyed");
    Log.d("CaptureActivity", "examplebank surfaceDestroyed");
    // Detaching means a later recreated surface no longer calls back here, so the camera is not
    // reopened.
    holder.removeCallback(this);

    Log.d("CaptureActivity", "closeCamera");
    if (cameraHandler != null) {
      // Posted to the same thread as the open, so it runs after any open still queued.
      cameraHandler.post(new CameraReleaseRunnable(this));
    }
  }

  /**
   * surfaceView 响应函数 手机横竖屏切换回调
   *
   * @param holder holder
   * @param format format
   * @param width 宽
   * @param height 高
   */
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    WeLogger.debug("CaptureActivity", "enter surfaceChanged");
  }

  /**
   * 闪光灯打开、关闭响应函数
   *
   * @param v v
   */
  @Override
  public void onClick(View v) {
    // `flashOn` tracks the icon and flips even when `setTorch` only logs a failure. Any other view
    // routed here cancels the capture.
    if (v.getId() == R.id.wb_bank_ocr_flash) {
      if (flashOn) {
        setTorch(false);
        flashButton.setImageResource(R.drawable.wb_bank_ocr_flash_off);
        flashOn = false;
      } else {
        setTorch(true);
        flashButton.setImageResource(R.drawable.wb_bank_ocr_flash_on);
        flashOn = true;
      }
    } else {
      cancelCapture();
    }
  }

  /** 设置闪光灯常亮或关闭 */
  private void setTorch(boolean on) {
    CameraManager2 manager = this.cameraManager;
    // Does nothing with no open camera. A `RuntimeException` from the parameter calls is logged
    // and the torch state is left as it was.
    if (manager.camera != null) {
      try {
        Camera.Parameters parameters = manager.camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH
            : Camera.Parameters.FLASH_MODE_OFF);
        manager.camera.setParameters(parameters);
      } catch (RuntimeException e) {
        WeLogger.warn(CameraManager2.TAG, "Could not set flash mode: " + e);
      }
    }
  }

  /** 弹出错误提示框 */
  void popTip(String tip) {
    // Reuses an existing dialog, which may be the permission rationale with its own text and
    // listener. A new one is built only when none exists and the activity is not finishing.
    if (permissionDialog == null) {
      if (isFinishing()) {
        WeLogger.debug("CaptureActivity", "isFinishing");
        return;
      }
      ConfirmDialog confirmDialog = new ConfirmDialog(this);
      confirmDialog.title = getResources().getString(R.string.verify_error);
      confirmDialog.tip = tip;
      confirmDialog.yesText = "去设置";
      confirmDialog.noText = "取消";
      permissionDialog = confirmDialog;
      permissionDialog.listener = new PermissionDialogListener(this);
    }
    permissionDialog.setCancelable(false);
    if (!isFinishing()) {
      WeLogger.debug("CaptureActivity", "popTip is not Finishing");
      permissionDialog.show();
    }
  }

  /** 识别超时 */
  void onRecognizeTimeout() {
    // Stores "200102" in the shared config so a later `returnToResult` reports the timeout, then
    // `showTip` shows it and schedules the follow-up runnable.
    this.isExiting = true;
    this.ocrManager.errorCode = "200102";
    this.ocrManager.errorMsg = "识别超时";
    showTip("识别超时");
  }

  /** 打开后置摄像头并开始预览，不支持连续对焦时每 2 秒对焦一次 */
  void openCamera(SurfaceHolder holder) {
    CameraManager2 manager = this.cameraManager;
    // Opens only when no camera is held, so a second surface creation does not open it twice.
    if (manager.camera == null) {
      openDriver(manager, holder);
    }

    if (cameraManager.camera != null) {
      // Points the preview detector at the decode thread's handler and the configured resolution.
      PreviewDetector previewCallback = cameraManager.previewCallback;
      previewCallback.previewHandler = decodeHandler;
      previewCallback.previewSize = cameraManager.configManager.cameraResolution;
    }

    WeLogger.debug(CameraManager2.TAG, "startPreview ---------");
    // `previewing` becomes true even if `startPreview` threw, so no later call here retries it.
    if (cameraManager.camera != null && !cameraManager.previewing) {
      try {
        cameraManager.camera.startPreview();
      } catch (Exception e) {
        e.printStackTrace();
      }
      cameraManager.previewing = true;
    }
    this.startTime = System.currentTimeMillis();

    // Without continuous focus, `AutoFocusTask` runs on a `Timer` thread immediately and then
    // every 2000 ms until `onDestroy` cancels it.
    if (!cameraManager.configManager.continuousFocusMode) {
      AutoFocusListener autoFocusListener = new AutoFocusListener();
      timer = new Timer();
      timerTask = new AutoFocusTask(this, autoFocusListener);
      timer.schedule(timerTask, 0L, 2000L);
    }

    // Reuses the rotation `openDriver` stored in `OcrConfig`, then posts a relayout so the camera
    // view applies the rotation and preview callback.
    int rotation = OcrConfig.getInstance().displayOrientation;
    CapturePreviewCallback sizeListener = new CapturePreviewCallback(this);
    cameraView.rotation = rotation;
    Log.d("CameraSurfaceView", "devuser this.colorRotateForAI  :" + rotation);
    cameraView.previewRectCallback = sizeListener;
    cameraView.post(new RequestLayoutRunnable(cameraView));
  }

  private void openDriver(CameraManager2 manager, SurfaceHolder holder) {
    try {
      manager.cameraInfo = new Camera.CameraInfo();
      int numberOfCameras = Camera.getNumberOfCameras();
      Camera camera = null;
      // With one camera, index 0 opens whatever way it faces. Otherwise the first back-facing
      // camera is used, and if none exists `camera` stays null and an error is reported.
      if (numberOfCameras == 1) {
        camera = Camera.open(0);
        Camera.getCameraInfo(0, manager.cameraInfo);
      } else {
        for (int i = 0; i < numberOfCameras; i++) {
          Camera.getCameraInfo(i, manager.cameraInfo);
          if (manager.cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            camera = Camera.open(i);
            WeLogger.info(CameraManager2.TAG, "打开相机成功");
            break;
          }
        }
      }
      manager.camera = camera;
      if (manager.camera == null) {
        manager.reportError("Open Camera error:camera is null ");
        return;
      }

      int orientation = manager.cameraInfo.orientation;
      int degrees;
      // The display rotation constants 0–3 map to 0, 90, 180 and 270 degrees.
      switch (((WindowManager) manager.context.getSystemService(Context.WINDOW_SERVICE))
          .getDefaultDisplay().getOrientation()) {
        case 1:
          degrees = 90;
          break;
        case 2:
          degrees = 180;
          break;
        case 3:
          degrees = 270;
          break;
        default:
          degrees = 0;
          break;
      }
      int result;
      // A front camera is mirrored, so its rotation is inverted. For example, sensor 270 at
      // display 0 gives (360 − 270) % 360 = 90, and a back sensor 90 at display 90 gives (90 − 90
      // + 360) % 360 = 0.
      if (manager.cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        result = (360 - (degrees + orientation) % 360) % 360;
      } else {
        result = (orientation - degrees + 360) % 360;
      }
      WeLogger.debug(CameraManager2.TAG,
          "devuser camera.setDisplayOrientation(result) " + result);
      // Stored in the shared config for `openCamera` to pass to the camera view.
      OcrConfig.getInstance().displayOrientation = result;
      manager.camera.setDisplayOrientation(result);
      manager.camera.setPreviewDisplay(holder);

      Camera.Parameters parameters;
      // A parameter read failure is reported separately and returns before any configuration or
      // preview callback is set.
      try {
        parameters = manager.camera.getParameters();
      } catch (Exception e) {
        e.printStackTrace();
        manager.reportError("get Camera.Parameters error:parameters is null ");
        return;
      }
      manager.configManager.setDesiredCameraParameters(parameters, manager.camera);
      manager.camera.setPreviewCallback(manager.previewCallback);
      WeLogger.debug(CameraManager2.TAG, "setDesiredCameraParameters");
    } catch (Exception e) {
      if (manager.camera != null) {
        try {
          manager.camera.release();
        } catch (Exception releaseException) {
          releaseException.printStackTrace();
        } finally {
          manager.camera = null;
        }
      }
      manager.reportError("Open Camera error: " + e.toString());
      e.printStackTrace();
    }
  }


  /** Holds the current tip for 2 s; CaptureUpdateRunnable lets tips change again. */
  public final void delayTipChange(boolean hold) {
    // `false` simply re-enables changes. `true` blocks them and schedules `CaptureUpdateRunnable`
    // 2000 ms later on the camera thread.
    canChangeTip = !hold;
    if (hold && cameraHandler != null) {
      cameraHandler.postDelayed(new CaptureUpdateRunnable(this), 2000);
    }
  }

  final void allowTipChange() {
    canChangeTip = true;
  }

  public final void updateFlashState(boolean state) {
    // Hands the flag to `FrameColorRunnable` on the UI thread, so callers on background threads
    // may use it.
    ThreadUtils.runOnUiThread(new FrameColorRunnable(this, state));
  }

  /**
   * 打印提示信息
   *
   * @param tip tip
   */
  public final void showTip(String tip) {
    // The tip is shown on the UI thread. Each call also posts its own `CaptureFinishRunnable` 500
    // ms later on the camera thread, and `onDestroy` drops it if it has not run yet.
    TipInfoRunnable r = new TipInfoRunnable(this, tip);
    ThreadUtils.runOnUiThread(r);

    if (cameraHandler != null) {
      cameraHandler.postDelayed(new CaptureFinishRunnable(this), 500);
    }
  }

  /**
   * 返回按键响应
   *
   * @param keyCode keyCode
   * @param event event
   * @return boolean
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    //返回键
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      cancelCapture();
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Only logs the focus result; the timer requests the next focus regardless of success.
   */
  final class AutoFocusListener implements Camera.AutoFocusCallback {

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
      WeLogger.debug("CaptureActivity", "onAutoFocus " + success);
    }
  }

  @Override
  protected void onPause() {
    WeLogger.debug("CaptureActivity", "activity onPause");
    super.onPause();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    WeLogger.debug("CaptureActivity", "onRestart");
  }

  @Override
  protected void onResume() {
    WeLogger.debug("CaptureActivity", "activity onResume");
    // Records when the screen became visible, alongside `startTime` set at preview start.
    this.resumeTime = System.currentTimeMillis();
    super.onResume();
  }

  @Override
  protected void onStop() {

    super.onStop();
    WeLogger.debug("CaptureActivity", "activity onStop");
    // Leaving the foreground without a deliberate exit, such as pressing Home, counts as a user
    // cancel with "200101" and closes the screen.
    if (!this.isExiting) {
      WeLogger.debug("CaptureActivity", "程序进后台");
      if (ocrCallback != null) {
        this.ocrCallback.onFinish("200101", "用户取消操作");
      }
      finish();
    }
  }

}
