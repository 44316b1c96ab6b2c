// Stand-in for the face SDK's reflection (light) liveness page: opens the front camera, finds the face, shows the colour sequence while the reflection frames are collected, uploads them and the best photo, and reports the server's answer to the caller.
package com.webank.facelight.ui.verify;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Surface;
import android.widget.ProgressBar;

import com.tencent.youtufacelive.PreviewThread;
import com.tencent.youtufacelive.a.FaceLiveController;
import com.tencent.youtufacelive.a.FaceLiveSession;
import com.tencent.youtufacelive.callback.IndexCallback;
import com.tencent.youtufacelive.callback.OnStateChangedListener;
import com.tencent.youtufacelive.util.Utils;
import com.webank.facelight.R;
import com.webank.facelight.detect.CommonUtils;
import com.webank.facelight.detect.FaceDetectManager;
import com.webank.facelight.detect.FaceVerifyManager;
import com.webank.facelight.orientation.CameraOrientation.CameraOrientationHolder;
import com.webank.facelight.params.BaseParams;
import com.webank.facelight.params.ScoreHolder;
import com.webank.facelight.result.ErrorResult;
import com.webank.facelight.result.ResultData;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.facelight.ui.FaceVerifyModel;
import com.webank.facelight.ui.FaceVerifyModel.DetectState;
import com.webank.facelight.ui.component.FaceVerifyView;
import com.webank.facelight.ui.component.PreviewMask;
import com.webank.mbank.wecamera.WeCamera;
import com.webank.mbank.wecamera.WeCameraBuilder;
import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.error.ErrorReporter;
import com.webank.mbank.wecamera.frame.PreviewFrame;
import com.webank.mbank.wecamera.view.WeCameraView;
import com.webank.normal.log.WeLogger;
import com.webank.normal.thread.ThreadUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FaceLiveFragment extends VerifyFragment implements FaceVerifyModel.StateListener, IndexCallback, OnStateChangedListener {
    public static final String TAG = "FaceLiveFragment";
    /** Colours in one reflection sequence and how long each is shown. */
    static final int COLORS = 8;
    static final int STEP_MILLIS = 150;
    /** How long frames are still collected after the last colour (the camera's exposure catches up). */
    static final int DETECT_DELAY_MILLIS = 300;

    FaceVerifyManager verifySdk;
    FaceVerifyModel verifyModel;
    FaceDetectManager detectManager;
    /** The reflection detector's thread. */
    PreviewThread faceDetector;
    private Handler detectorHandler;
    /** Reflection step: -1 finding the face, 0 showing colours, 1 collecting the last frames, 2 detecting. */
    int state = -1;
    FaceVerifyView faceView;
    PreviewMask progressView;
    ProgressBar progressBar;
    private WeCameraView cameraView;
    WeCamera weCamera;
    final CameraResult cameraResult = new CameraResult();
    final ExecutorService recordExecutor = Executors.newSingleThreadExecutor();
    final ExecutorService processExecutor = Executors.newSingleThreadExecutor();
    int previewWidth, previewHeight;
    int surfaceWidth, surfaceHeight;
    int cameraId, cameraFacing, cameraOrientation;
    String videoPath;
    String uploadData;
    String faceCode, faceMsg, errorCode, errorMessage;
    String sign, liveRate, similarity, isRetry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verifySdk = FaceVerifyManager.getInstance();
        verifySdk.bestPhotoPath = "";
        verifySdk.started = false;
        verifyModel = new FaceVerifyModel(this);
        detectManager = new FaceDetectManager(getActivity().getApplicationContext(), new NoFaceDetectListener(this));
        detectManager.uiController = verifyModel;
        faceDetector = new PreviewThread("YTPreviewHandlerThread", new UploadCallback2(this), null);
        faceDetector.start();
        detectorHandler = new Handler(faceDetector.getLooper(), faceDetector);
    }

    @Override
    public void initResultView() {
        setContentLayout(R.layout.wbcf_face_live_layout);
        initBaseViews();
        faceView = (FaceVerifyView) findView(R.id.wbcf_face_view);
        progressView = (PreviewMask) findView(R.id.wbcf_preview_mask);
        progressBar = (ProgressBar) findView(R.id.wbcf_progress);
        cameraView = (WeCameraView) findView(R.id.wbcf_camera_preview);
        detectManager.uiHelper = faceView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setOnKeyListener(new BackKeyListener(this));
        WeCameraBuilder builder = new WeCameraBuilder(getActivity())
                .setFacing(CameraFacing.FRONT)
                .setCameraView(cameraView)
                .addListener(new PreviewFormatConfigurator(this))
                .addListener(new ExposureConfigurator(this))
                .addListener(new FocusAreaConfigurator(this))
                .setLogger(new FaceLiveLogAdapter(this));
        builder.mFrameListener = new PreviewFrameCallback(this);
        weCamera = builder.build();
        weCamera.addListener(new CameraStateCallback(this));
        ErrorReporter.register(new CameraErrorCallback(this));
        verifyModel.setState(DetectState.PREVIEW);
        weCamera.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (weCamera != null) {
            weCamera.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        detectManager.destroying = true;
        cleanUpLiveCheck();
        faceDetector.quit();
        recordExecutor.shutdown();
        processExecutor.shutdown();
    }

    /** The camera's preview runs (code 0): face finding starts; else the camera failed. */
    void sendResult(CameraResult result) {
        if (result.code == 0) {
            detectManager.initDetection();
            verifyModel.setState(DetectState.FINDFACE);
        } else {
            showError(result.code, result.message);
        }
    }

    void handleCameraParameters(Camera.Parameters parameters) {
        Camera.Size size = parameters.getPreviewSize();
        // the preview is shown upright, so a landscape sensor frame stands on its side
        surfaceWidth = Math.min(size.width, size.height);
        surfaceHeight = Math.max(size.width, size.height);
    }

    void setDisplayOrientation(Camera camera, int orientation) {
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180 : rotation == Surface.ROTATION_270 ? 270 : 0;
        int result = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - (orientation + degrees) % 360) % 360 : (orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(result);
    }

    /** Keeps the latest frame's size for the detector's face box. */
    void updateFrame(PreviewFrame frame) {
        previewWidth = frame.cameraInfo.width;
        previewHeight = frame.cameraInfo.height;
    }

    /** Hands the frame to the reflection detector while the colours are shown and just after. */
    void processFrame(PreviewFrame frame) {
        if (state != 0 && state != 1) {
            return;
        }
        Message message = detectorHandler.obtainMessage(1);
        Bundle data = new Bundle();
        data.putByteArray("frame_data", frame.data);
        data.putInt("width", frame.cameraInfo.width);
        data.putInt("height", frame.cameraInfo.height);
        message.setData(data);
        detectorHandler.sendMessage(message);
    }

    void updateState(int newState) {
        WeLogger.d(TAG, "reflection state " + newState);
        if (newState < 0) {
            progressBar.setProgress(0);
        }
    }

    @Override
    public void onStateChanged(DetectState newState) {
        WeLogger.d(TAG, "state " + newState);
        switch (newState) {
            case LIVEPREPARE:
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startReflection();
                    }
                });
                break;
            case UPLOAD:
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        upload();
                    }
                });
                break;
            case OUTOFTIME:
                faceCode = "41004";
                errorMessage = "验证超时";
                ThreadUtils.runOnUiThread(new ShowMessageRunnable(this, errorMessage));
                failOnUi("WBFaceErrorDomainNativeProcess");
                break;
            case ERROR:
                faceCode = "41003";
                errorMessage = "人脸多次离开，请重试";
                failOnUi("WBFaceErrorDomainNativeProcess");
                break;
            default:
                break;
        }
    }

    private void failOnUi(final String domain) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fail(domain);
            }
        });
    }

    /** The face is in place: the colours run while the detector takes the frames. */
    void startReflection() {
        if (!isAdded() || verifyModel.state != DetectState.LIVEPREPARE) {
            return;
        }
        Utils.setAppBrightness(getActivity());
        detectManager.startDetection();
        verifyModel.needBestPhoto = true;
        verifyModel.setState(DetectState.FACELIVE);
        if (CameraOrientationHolder.getInstance().recordEnabled) {
            try {
                com.webank.record.VideoRecorder.getInstance().startRecord(new File(getActivity().getCacheDir(), "wbcf_face.raw").getPath());
                new RecordTimerListener(this).start();
            } catch (java.io.IOException e) {
                WeLogger.e(TAG, "record start failed:" + e.getMessage());
            }
        }
        state = 0;
        faceDetector.setState(0);
        progressView.setVisibility(android.view.View.VISIBLE);
        new FaceLiveController(progressView, this, this).start(new FaceLiveSession(COLORS, STEP_MILLIS));
    }

    @Override
    public void onProgress(int index, int total, int remaining) {
        ThreadUtils.runOnUiThread(new UpdateProgressRunnable(this, (index + 1) * 100 / total));
    }

    /** The colour sequence is over: a last moment of frames, then the detection. */
    @Override
    public void onStateChanged(int sequenceState) {
        if (state != 0) {
            return;
        }
        state = 1;
        faceDetector.setState(1);
        detectManager.finishBestPhoto(true);
        detectorHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == 1) {
                    state = 2;
                    detectorHandler.sendEmptyMessage(2);
                }
            }
        }, DETECT_DELAY_MILLIS);
    }

    /** The detector has its answer: the colours stop. */
    void stopReflection() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressView.clearMask();
            }
        });
    }

    /** True while the page is up and the user has not left it. */
    boolean readyToUpload() {
        return isAdded() && !verifySdk.started && verifyModel.state == DetectState.FACELIVE;
    }

    void endLiveCheck() {
        state = -1;
        faceDetector.setState(-1);
    }

    void cleanUpLiveCheck() {
        detectorHandler.removeMessages(1);
    }

    /** Sends the reflection data and the best photo for comparison. */
    void upload() {
        if (!isAdded()) {
            return;
        }
        ThreadUtils.runOnUiThread(new HideProgressRunnable(this));
        faceView.dynamicWave.resetWave();
        File image = TextUtils.isEmpty(verifySdk.bestPhotoPath) ? null : new File(verifySdk.bestPhotoPath);
        String url = "api/idap/v2/faceCompare?app_id=" + BaseParams.appId + "&version=" + BaseParams.version
                + "&csrfToken=" + BaseParams.csrfToken + "&Tag_orderNo=" + BaseParams.transactionId;
        Object body;
        if ("idCard".equals(verifySdk.loginType)) {
            ScoreHolder.ScoreParamsWithUser params = new ScoreHolder.ScoreParamsWithUser();
            params.imageFile = image;
            params.sequence = uploadData;
            params.sdkVersion = "v3.3.14";
            body = params;
        } else {
            ScoreHolder.ScoreParams params = new ScoreHolder.ScoreParams();
            params.imageFile = image;
            params.sequence = uploadData;
            params.sdkVersion = "v3.3.14";
            body = params;
        }
        verifySdk.getHttpClient().newPostRequest(url).body(body).execute(new UploadCallback(this, "reflect"));
    }

    /** The server passed the face. */
    void succeed(String tag) {
        WeLogger.i(TAG, "verify success:" + tag);
        verifyModel.setState(DetectState.FINISHED);
        String image = bestPhotoBase64();
        if (verifySdk.showSuccessPage && getActivity() != null) {
            Bundle bundle = resultBundle();
            bundle.putBoolean("FACE_UPLOAD_VERIFY_SUCCESS", true);
            bundle.putString("userImageString", image);
            ((FaceVerifyActivity) getActivity()).switchFragment(FaceVerifyActivity.FragmentType.FaceResultFragment, bundle);
            return;
        }
        verifySdk.started = true;
        if (verifySdk.verifyConfig != null) {
            ResultData result = new ResultData();
            result.success = true;
            result.orderNo = verifySdk.inputData.agreementNo;
            result.sign = sign;
            result.liveRate = liveRate;
            result.similarity = similarity;
            result.userImageString = image;
            verifySdk.verifyConfig.onResult(result);
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** The verification failed, locally or at the server, in the given error domain. */
    void fail(String domain) {
        WeLogger.i(TAG, "verify failed:" + domain + "," + faceCode + "," + faceMsg);
        if (verifyModel.state == DetectState.FINISHED) {
            return;
        }
        verifyModel.setState(DetectState.FINISHED);
        if (verifySdk.showFailPage && getActivity() != null) {
            Bundle bundle = resultBundle();
            bundle.putBoolean("faceLocalError", domain.equals("WBFaceErrorDomainNativeProcess"));
            bundle.putString("faceShowMsg", errorMessage);
            ((FaceVerifyActivity) getActivity()).switchFragment(FaceVerifyActivity.FragmentType.FaceResultFragment, bundle);
            return;
        }
        verifySdk.started = true;
        if (verifySdk.verifyConfig != null) {
            ResultData result = new ResultData();
            result.success = false;
            result.orderNo = verifySdk.inputData.agreementNo;
            result.liveRate = liveRate;
            result.similarity = similarity;
            ErrorResult error = new ErrorResult();
            error.domain = domain;
            error.code = faceCode;
            error.desc = errorMessage != null ? errorMessage : faceMsg;
            error.detail = errorCode != null ? errorCode : faceMsg;
            result.error = error;
            verifySdk.verifyConfig.onResult(result);
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private Bundle resultBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("faceCode", faceCode);
        bundle.putString("faceMsg", faceMsg);
        bundle.putString("sign", sign);
        bundle.putString("liveRate", liveRate);
        bundle.putString("similiraty", similarity);
        bundle.putString("isRetry", isRetry);
        return bundle;
    }

    private String bestPhotoBase64() {
        if (TextUtils.isEmpty(verifySdk.bestPhotoPath)) {
            return null;
        }
        try {
            return Base64.encodeToString(CommonUtils.readFileBytes(verifySdk.bestPhotoPath), Base64.NO_WRAP);
        } catch (Exception e) {
            WeLogger.e(TAG, "read best photo failed:" + e.getMessage());
            return null;
        }
    }

    void showMessage(String message) {
        if (isAdded()) {
            faceView.setTip(message);
        }
    }

    /** The camera could not open (-1) or not preview (-2). */
    void showError(int code, String message) {
        faceCode = "41002";
        errorMessage = code == -1 ? "打开相机失败" : "相机预览失败";
        errorCode = message;
        ThreadUtils.runOnUiThread(new ShowMessageRunnable(this, errorMessage));
        failOnUi("WBFaceErrorDomainNativeProcess");
    }
}
