// Stand-in for the face SDK's action liveness page: opens the camera, finds the face, asks for the action the login named (blink, open the mouth, shake the head), uploads the best photo and reports the server's answer to the caller.
package com.webank.facelight.ui.verify;

import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import com.webank.facelight.R;
import com.webank.facelight.detect.FaceDetectManager;
import com.webank.facelight.detect.FaceVerifyManager;
import com.webank.facelight.detect.RepeatingTimer;
import com.webank.facelight.params.BaseParams;
import com.webank.facelight.params.ScoreHolder;
import com.webank.facelight.result.ResultData;
import com.webank.facelight.ui.FaceVerifyModel;
import com.webank.facelight.ui.FaceVerifyModel.DetectState;
import com.webank.facelight.ui.component.FaceVerifyView;
import com.webank.facelight.ui.component.PermissionDialog;
import com.webank.mbank.http.Callbacks;
import com.webank.mbank.wecamera.CameraHolder;
import com.webank.mbank.wecamera.WeCamera;
import com.webank.mbank.wecamera.WeCameraBuilder;
import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.error.ErrorReporter;
import com.webank.mbank.wecamera.frame.PreviewFrame;
import com.webank.mbank.wecamera.view.WeCameraView;
import com.webank.normal.log.WeLogger;
import com.webank.normal.thread.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActionFragment extends VerifyFragment implements FaceVerifyModel.StateListener {
    static final String TAG = "FaceRecordFragment";

    FaceVerifyManager verifyManager;
    FaceVerifyModel stateMachine;
    FaceDetectManager detectManager;
    FaceVerifyView previewView;
    TextView actionText;
    TextView tipText;
    View switchCameraButton;
    final GradientDrawable buttonBackground = new GradientDrawable();
    PermissionDialog retryDialog;
    private WeCameraView cameraView;
    WeCamera weCamera;
    CameraHolder cameraHolder;
    private RepeatingTimer voiceTimer;
    final CameraResult cameraResult = new CameraResult();
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    int previewWidth, previewHeight;
    int surfaceWidth, surfaceHeight;
    int cameraId, cameraFacing, cameraOrientation;
    String videoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verifyManager = FaceVerifyManager.getInstance();
        verifyManager.bestPhotoPath = "";
        verifyManager.started = false;
        stateMachine = new FaceVerifyModel(this);
        detectManager = new FaceDetectManager(getActivity().getApplicationContext(), new BackToFindFaceListener(this));
        detectManager.uiController = stateMachine;
    }

    @Override
    public void initResultView() {
        setContentLayout(R.layout.wbcf_action_layout);
        initBaseViews();
        previewView = (FaceVerifyView) findView(R.id.wbcf_face_view);
        cameraView = (WeCameraView) findView(R.id.wbcf_camera_preview);
        actionText = (TextView) findView(R.id.wbcf_action_text);
        tipText = (TextView) findView(R.id.wbcf_tip);
        switchCameraButton = findView(R.id.wbcf_switch_camera);
        switchCameraButton.setOnClickListener(new SwitchCameraClickListener(this));
        buttonBackground.setColor(resolveColor(R.color.wbcf_initial_border));
        actionText.setBackground(buttonBackground);
        detectManager.uiHelper = previewView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setOnKeyListener(new BackKeyListener2(this));
        openCamera(CameraFacing.FRONT);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopVoice();
        if (weCamera != null) {
            weCamera.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        detectManager.destroying = true;
        executor.shutdown();
    }

    private void openCamera(CameraFacing facing) {
        WeCameraBuilder builder = new WeCameraBuilder(getActivity())
                .setFacing(facing)
                .setCameraView(cameraView)
                .addListener(new PreviewFormatConfigurator2(this))
                .setLogger(new FaceRecordLogAdapter(this));
        builder.mFrameListener = new PreviewFrameListener(this);
        weCamera = builder.build();
        weCamera.addListener(new CameraOpenCallback(this));
        ErrorReporter.register(new CameraErrorListener(this));
        cameraHolder = new CameraHolder(facing, weCamera);
        stateMachine.setState(DetectState.PREVIEW);
        weCamera.start();
    }

    /** Opens the camera on the other side once the old one has closed. */
    void switchCamera(CameraFacing facing) {
        WeLogger.d(TAG, "switch camera to " + facing);
        WeCameraBuilder builder = new WeCameraBuilder(getActivity())
                .setFacing(facing)
                .setCameraView(cameraView)
                .addListener(new PreviewFormatConfigurator2(this))
                .setLogger(new FaceRecordLogAdapter(this));
        builder.mFrameListener = new PreviewFrameListener(this);
        weCamera = builder.build();
        weCamera.addListener(new CameraOpenCallback(this));
    }

    void sendResult(CameraResult result) {
        if (result.code == 0) {
            detectManager.initDetection();
            stateMachine.setState(DetectState.FINDFACE);
        } else {
            showError(result.code, result.message);
        }
    }

    void setDisplayOrientation(Camera camera, int orientation) {
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180 : rotation == Surface.ROTATION_270 ? 270 : 0;
        int result = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - (orientation + degrees) % 360) % 360 : (orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(result);
        surfaceWidth = Math.min(previewWidth, previewHeight);
        surfaceHeight = Math.max(previewWidth, previewHeight);
    }

    void updateFrame(PreviewFrame frame) {
        previewWidth = frame.cameraInfo.width;
        previewHeight = frame.cameraInfo.height;
    }

    @Override
    public void onStateChanged(DetectState state) {
        if (state == DetectState.ACTPREPARE) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new FaceCountDown(ActionFragment.this).start();
                }
            });
        } else if (state == DetectState.UPLOAD) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopVoice();
                    new UploadCountDownTimer(ActionFragment.this).start();
                }
            });
        } else if (state == DetectState.OUTOFTIME || state == DetectState.ERROR) {
            ThreadUtils.runOnUiThread(new RetryDialogTask(this, getResString(R.string.wbcf_verify_failed),
                    getResString(R.string.wbcf_light_no_face), state == DetectState.ERROR ? "41003" : "41004", state.toString(),
                    "WBFaceErrorDomainNativeProcess"));
        }
    }

    /** Asks for the action the login named: 1 blink, 2 open the mouth, 3 shake the head. */
    void startAction() {
        stopVoice();
        String type = verifyManager.extraInfo == null ? "1" : verifyManager.extraInfo;
        if (type.startsWith("2")) {
            stateMachine.actionType = FaceVerifyModel.ActionType.OPENMOUTH;
            voiceTimer = new OpenMouthTimer(this);
        } else if (type.startsWith("3")) {
            stateMachine.actionType = FaceVerifyModel.ActionType.SHAKEHEAD;
            voiceTimer = new ShakeHeadTimer(this);
        } else {
            stateMachine.actionType = FaceVerifyModel.ActionType.BLINKING;
            voiceTimer = new BlinkTimer(this);
        }
        ThreadUtils.runOnUiThread(new SetTextTask(this, stateMachine.actionType.toString()));
        ThreadUtils.runOnUiThread(new SetButtonColorTask(this, resolveColor(R.color.wbcf_sdk_base_blue)));
        if (verifyManager.playVoice) {
            voiceTimer.start();
        }
    }

    private void stopVoice() {
        if (voiceTimer != null) {
            voiceTimer.cancel();
            voiceTimer = null;
        }
    }

    /** Back to finding the face: the action and its prompt are dropped. */
    void resetDetection() {
        stopVoice();
        stateMachine.activeFlow = false;
        ThreadUtils.runOnUiThread(new SetTextResTask(this, R.string.wbcf_light_no_face));
    }

    /** The user asked to try again after a failure. */
    void retry() {
        retryDialog = null;
        resetDetection();
        if (weCamera != null) {
            weCamera.stop();
        }
        openCamera(cameraHolder.facing);
    }

    void playVoice(int rawId) {
        MediaPlayer player = MediaPlayer.create(getActivity(), rawId);
        if (player != null) {
            player.start();
        }
    }

    void showMessage(String message) {
        if (isAdded()) {
            tipText.setText(message);
        }
    }

    void showError(int code, String message) {
        ThreadUtils.runOnUiThread(new RetryDialogTask(this, getResString(R.string.wbcf_verify_failed),
                code == -1 ? "打开相机失败" : "相机预览失败", "41002", message, "WBFaceErrorDomainNativeProcess"));
    }

    /** Sends the best photo (and the recording, if there is one) for comparison. */
    void upload() {
        ScoreHolder.ScoreParams params = new ScoreHolder.ScoreParams();
        params.imageFile = TextUtils.isEmpty(verifyManager.bestPhotoPath) ? null : new File(verifyManager.bestPhotoPath);
        params.videoFile = videoPath == null ? null : new File(videoPath);
        params.sdkVersion = "v3.3.14";
        String url = "api/idap/v2/faceCompare?app_id=" + BaseParams.appId + "&version=" + BaseParams.version
                + "&csrfToken=" + BaseParams.csrfToken + "&Tag_orderNo=" + BaseParams.transactionId;
        verifyManager.getHttpClient().newPostRequest(url).body(params).execute(new Callbacks.SimpleCallback<ScoreHolder.ScoreResponse>() {
            @Override
            public void onStart(Callbacks call) {
            }

            @Override
            public void onSuccess(Callbacks call, ScoreHolder.ScoreResponse response) {
                if (response != null && "0".equals(response.code) && response.data != null) {
                    finishWith(response.data);
                } else {
                    String code = response == null ? "51200" : response.code;
                    String msg = response == null ? "result is null" : response.msg;
                    ThreadUtils.runOnUiThread(new ShowCodeTask(ActionFragment.this, msg));
                    ThreadUtils.runOnUiThread(new RetryDialogTask(ActionFragment.this, getResString(R.string.wbcf_verify_failed),
                            msg, code, msg, "WBFaceErrorDomainCompareServer"));
                }
            }

            @Override
            public void onError(Callbacks call, Callbacks.ErrorType type, int code, String msg, IOException e) {
                ThreadUtils.runOnUiThread(new RetryDialogTask(ActionFragment.this, getResString(R.string.wbcf_request_fail),
                        msg, "51100", "code=" + code + "msg=" + msg, "WBFaceErrorDomainCompareNetwork"));
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void finishWith(ScoreHolder.ScoreResult data) {
        stateMachine.setState(DetectState.FINISHED);
        verifyManager.started = true;
        if (verifyManager.verifyConfig != null) {
            ResultData result = new ResultData();
            result.success = true;
            result.orderNo = verifyManager.inputData.agreementNo;
            result.sign = data.sign;
            result.liveRate = data.liveRate;
            result.similarity = data.similarity;
            verifyManager.verifyConfig.onResult(result);
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    final String getResString(int id) {
        return isAdded() ? getResources().getString(id) : "";
    }

    final int resolveColor(int id) {
        return getActivity().getResources().getColor(id);
    }
}
