/*
 * Preview frames go to a background HandlerThread where ZXing decodes them. Decode results come
 * back to a main-thread Handler, which either finishes with the decoded text or requests the next
 * frame, so a new frame is asked for only after the last one failed. Both Handlers share
 * handleMessage and are told apart only by the message code. The camera opens once a surface
 * exists and CAMERA permission is granted, and it closes in onPause.
 */
package com.pritatia.iafc.zxing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;

import java.io.IOException;

import app.camera.CameraManager;

/**
 * 扫码页：在相机预览帧中识别二维码，识别结果以 "qr_scan_result" 返回给打开它的页面
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Handler.Callback {
    /** 与 RenewalSubmitActivity 相同的请求码，RenewalPromotActivity 把它的结果原样交回乘车页 */
    public static final int REQUEST_CODE = 101;
    /**
     * DECODE runs on the decode thread. DECODED, DECODE_FAILED and AUTO_FOCUS run on the main
     * thread.
     */
    private static final int DECODE = 1;
    private static final int DECODED = 2;
    private static final int DECODE_FAILED = 3;
    private static final int AUTO_FOCUS = 4;

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper.
     */
    private final Handler handler = new Handler(this);
    /**
     * One reader is reused for every frame; decode resets it after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * True between surfaceCreated and surfaceDestroyed. onResume uses it to open the camera at
     * once instead of waiting for the callback.
     */
    private boolean hasSurface;
    /**
     * Guards the frame and focus re-requests and the shutdown in onPause, so nothing touches a
     * closed camera.
     */
    private boolean cameraOpened;

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), REQUEST_CODE);
    }

    @Override
    protected Object provideContentView() {
        return R.layout.capture;
    }

    @Override
    public String getTitleText() {
        return "扫一扫";
    }

    @Override
    protected void initView() {
        // CameraManager must be initialised before initCamera calls CameraManager.get(), so this
        // has to run before any surface callback.
        CameraManager.init(getApplication());
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // Drops queued frame, focus and result messages first, so none of them reaches the camera
        // after it is closed below.
        handler.removeCallbacksAndMessages(null);
        decodeHandler.removeCallbacksAndMessages(null);
        if (cameraOpened) {
            cameraOpened = false;
            CameraManager.get().stopPreview();
            CameraManager.get().closeDriver();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Ends the decode looper. decodeHandler is not used after this point.
        decodeThread.quit();
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder holder) {
        // Before asking for the camera on API 23 and above, requests the permission with
        // REQUEST_CODE; onRequestPermissionsResult calls initCamera again once it is granted.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE);
            return;
        }
        try {
            CameraManager.get().openDriver(holder);
        } catch (IOException | RuntimeException e) {
            // 没有可用的后置相机或相机被占用
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Set only after openDriver succeeds, so a failed open never triggers a close in onPause.
        cameraOpened = true;
        CameraManager.get().startPreview();
        // Starts the decode cycle: one frame goes to the decode thread, and DECODE_FAILED asks for
        // the next one.
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        // The focus cycle runs on its own: each AUTO_FOCUS message requests another focus while
        // the camera stays open.
        CameraManager.get().requestAutoFocus(handler, AUTO_FOCUS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, such as after an interrupted request, counts as denied and
        // finishes the activity.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initCamera(((SurfaceView) findViewById(R.id.preview_view)).getHolder());
        } else {
            Toast.makeText(this, "扫码需要相机权限", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /** 预览帧在解码线程上识别，其余消息在主线程上处理 */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case DECODE:
                // arg1 and arg2 carry the frame's width and height.
                decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                break;
            case DECODED:
                Intent data = new Intent();
                data.putExtra("qr_scan_result", (String) msg.obj);
                setResult(RESULT_OK, data);
                finish();
                break;
            case DECODE_FAILED:
                // 本帧没有二维码：取下一帧
                if (cameraOpened) {
                    CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                }
                break;
            case AUTO_FOCUS:
                if (cameraOpened) {
                    CameraManager.get().requestAutoFocus(handler, AUTO_FOCUS);
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Runs on the decode thread. It always posts exactly one message back, DECODED with the text
     * or DECODE_FAILED, which keeps the frame cycle going.
     */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(CameraManager.get().buildLuminanceSource(data, width, height)));
            result = reader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            // 未识别到，继续下一帧
        } finally {
            // Resetting in finally clears the reader's state whether or not decoding succeeded.
            reader.reset();
        }
        if (result != null) {
            handler.obtainMessage(DECODED, result.getText()).sendToTarget();
        } else {
            handler.sendEmptyMessage(DECODE_FAILED);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera only on the first callback while no surface is recorded.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Leaves the camera to onPause; this only makes the next onResume wait for a new surface.
        hasSurface = false;
    }
}
