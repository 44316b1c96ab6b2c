/*
 * Drives the face liveness check for one verification flow. Camera frames come in through
 * submitFrame and are analysed off the main thread by FrameDetectTask, which submitFrame pairs
 * with FaceFrameHandler, while hint, colour and timer changes are posted back to the UI thread.
 * The YoutuLiveCheck instance, the latest detection result, the eye counters and the busy flag are
 * shared through package fields between this class and those tasks. startDetection starts
 * collecting the best image; finishBestPhoto, finishAct and reset end that collection, and the
 * first two can save the image under the app's files directory and record its path in the shared
 * config.
 */
package com.webank.facelight.detect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.SoundPool;
import android.text.TextUtils;

import com.tencent.youtulivecheck.YoutuLiveCheck;
import com.webank.facelight.R;
import com.webank.facelight.callback.OnSuccessCallback;
import com.webank.facelight.ui.FaceVerifyModel;
import com.webank.facelight.ui.verify.FaceOverlay;
import com.webank.normal.thread.ThreadUtils;
import com.webank.normal.log.WeLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public final class FaceDetectManager {

    /**
     * Copied from config.verifyMode; only ACT mode sets the blink safety level and may load the
     * success sound.
     */
    FaceVerifyModel.FlowType uiMode;
    public boolean destroying;
    public FaceOverlay uiHelper;
    /**
     * Assigned from outside after construction; submitFrame, showTip, reset and finishAct read its
     * state, so it must be set before the first frame is submitted.
     */
    public FaceVerifyModel uiController;
    public int previewWidth;
    /**
     * eyeStatus holds the last FRPoseCheck code written by FrameDetectTask; eyeClosedFrames counts
     * consecutive frames where that code was 1 and drops to 0 on any other code.
     */
    int eyeStatus, eyeClosedFrames;
    YoutuLiveCheck liveCheck = null;
    YoutuLiveCheck.FaceStatus detectResult = null;
    boolean actFinished, hasLastStatus, resetPending;
    FaceVerifyManager config;
    OnSuccessCallback callback;
    /**
     * Set by FrameDetectTask while it analyses a frame so that later tasks return null instead of
     * running at the same time; volatile so a write on one worker thread is seen by the next.
     */
    volatile boolean frameBusy;
    Context context;
    /**
     * Face area, roll, pitch and yaw limits and the two point thresholds, parsed once in the
     * constructor from the config's string values.
     */
    float faceScale, faceAreaMin, faceAreaMax, faceRollMin, faceRollMax,
            facePitchMin, facePitchMax, faceYawMin, faceYawMax, pointsPercent, pointsVis;
    RectF faceRect;
    /**
     * lastRedStatus is the hint resource id last taken up by showTip, 0 before the first one;
     * redFrameCount is cleared on every showTip call that is not skipped.
     */
    int redFrameCount, lastRedStatus = 0;
    /**
     * Number of consecutive showTip calls that repeated lastRedStatus since it was last set.
     */
    private int sameStatusCount;
    /**
     * Last frame handed to FrameDetectTask, kept so the detection and the eye check read the same
     * buffer.
     */
    byte[] frameData = null;
    private SoundPool soundPool;
    /**
     * Maps a local key to a SoundPool sample id; only key 0, the success sound, is ever put.
     */
    private HashMap<Integer, Integer> soundIds;

    /**
     * 人脸检测管理器
     */
    public FaceDetectManager(Context context, OnSuccessCallback callback) {
        // All settings come from the FaceVerifyManager singleton as it stands at construction;
        // later changes to its thresholds are not picked up by this instance.
        this.soundIds = new HashMap<>();
        this.config = FaceVerifyManager.getInstance();
        this.context = context;
        this.callback = callback;
        uiMode = config.verifyMode;
        if (liveCheck == null) {
            liveCheck = new YoutuLiveCheck();
            if (uiMode.equals(FaceVerifyModel.FlowType.ACT)) {
                // The blink safety level is set through static YoutuLiveCheck methods rather than
                // on this instance, and only in ACT mode.
                YoutuLiveCheck.setSafetyLevel(config.blinkSafetyLevel);
                WeLogger.debug("FaceDetect", "blink safelevel=" + YoutuLiveCheck.getSafetyLevel());
            }
        }

        if (uiMode.equals(FaceVerifyModel.FlowType.ACT) && config.playVoice) {
            // The first SoundPool argument caps playback at one stream at a time.
            soundPool = new SoundPool(1, 1, 0);
            soundIds.put(0, soundPool.load(FaceDetectManager.this.context, R.raw.wbcf_good, 1));
        }
        // Float.parseFloat throws on a null or non-numeric string, so a malformed threshold in the
        // config makes construction fail.
        faceAreaMin = Float.parseFloat(config.thresholdLow);
        faceAreaMax = Float.parseFloat(config.thresholdHigh);
        faceRollMin = Float.parseFloat(config.rollMin);
        faceRollMax = Float.parseFloat(config.rollMax);
        facePitchMin = Float.parseFloat(config.pitchMin);
        facePitchMax = Float.parseFloat(config.pitchMax);
        faceYawMin = Float.parseFloat(config.yawMin);
        faceYawMax = Float.parseFloat(config.yawMax);
        pointsPercent = Float.parseFloat(config.eyeThreshold);
        pointsVis = Float.parseFloat(config.mouthThreshold);
        WeLogger.debug("FaceDetect", "lightFaceAreaMin=" + faceAreaMin + "; lightFaceAreaMax=" + faceAreaMax
                + "; lightFaceYawMin=" + faceRollMin + "; lightFaceYawMax=" + faceRollMax + "; lightFacePitchMin=" + facePitchMin
                + "; lightFacePitchMax=" + facePitchMax + "; lightFaceRollMin=" + faceYawMin + "; lightFaceRollMax=" + faceYawMax
                + "; lightPointsPercent=" + pointsPercent + "; lightPointsVis=" + pointsVis);
    }

    /**
     * 推送检测数据
     */
    public final void submitFrame(byte[] data, int width, int height) {
        // 设置不检测或已检测完成，直接返回
        if (destroying
                || uiController.state.equals(FaceVerifyModel.DetectState.PREVIEW)
                || uiController.state.equals(FaceVerifyModel.DetectState.UPLOAD)
                || uiController.state.equals(FaceVerifyModel.DetectState.ERROR)
                || uiController.state.equals(FaceVerifyModel.DetectState.OUTOFTIME)
                || uiController.state.equals(FaceVerifyModel.DetectState.FINISHED)) {
            // Frames arriving in these states are dropped before any task is queued;
            // FrameDetectTask repeats the same check because the state can change before it runs.
            return;
        }
        // 异步处理数据 -> 实时检测片
        ThreadUtil.runAsync(new FrameDetectTask(this, data, width, height), new FaceFrameHandler(this));
    }

    /**
     * 换UI，显示相关提示语和反馈
     */
    final void showTip(int resId) {
        // Skips everything, including the repeat-count updates, while the manager is being torn
        // down.
        if (destroying) {
            WeLogger.debug("FaceDetect", "isDestroying");
            return;
        }

        redFrameCount = 0;
        // The first hint, or any hint while lastRedStatus is still 0, is posted to the UI at once
        // and becomes the current one.
        if (!hasLastStatus || lastRedStatus == 0) {
            WeLogger.debug("FaceDetect", "直接切换 蓝变红或者第一次变红 lastRedStatus=" + lastRedStatus + ";new=" + resId);
            sameStatusCount = 0;
            lastRedStatus = resId;
            ThreadUtils.runOnUiThread(new ShowRedFrame(this,  resId));
        } else {
            // The call that finds the count above 2 posts its own resId and restarts the count.
            // Trace: lastRedStatus switches to B with count 0, three more B calls raise it to 1, 2
            // and 3, and the next call is posted.
            if (sameStatusCount > 2) {
                WeLogger.debug("FaceDetect", "已切换成提示语=" + context.getResources().getText(resId));
                ThreadUtils.runOnUiThread(new ShowRedFrameAgain(this,  resId));
                sameStatusCount = 0;
                lastRedStatus = resId;
            } else {
                WeLogger.debug("FaceDetect", "红色想要切换提示语，上一次=" + lastRedStatus + ";new=" + resId);
                // A different resId only becomes the new candidate and restarts the count, so
                // alternating hints never reach the UI from this branch.
                if (lastRedStatus == resId) {
                    sameStatusCount++;
                    WeLogger.debug("FaceDetect", "sameCount+1, now samCount=" + sameStatusCount);
                } else {
                    WeLogger.debug("FaceDetect", "不足三次，切换提示语失败");
                    sameStatusCount = 0;
                    lastRedStatus = resId;
                }
            }
        }
        // From here on, every hint goes through the repeat count above.
        hasLastStatus = true;
        // A hint during either prepare state sends the flow back to FINDFACE to start over.
        if (uiController.state.equals(FaceVerifyModel.DetectState.LIVEPREPARE) || uiController.state.equals(FaceVerifyModel.DetectState.ACTPREPARE)) {
            WeLogger.error("FaceDetect", "准备时无脸！重新开始！");
            uiController.setState(FaceVerifyModel.DetectState.FINDFACE);
        }
    }

    /**
     * 保存最佳照片
     */
    public final void saveBestPhoto(Bitmap bitmap) {
        WeLogger.debug("FaceDetect", "save best photo");
        // A null bitmap is logged and leaves bestPhotoPath untouched.
        if (bitmap == null) {
            WeLogger.error("FaceDetect", "Image is null!");
            return;
        }
        File imgDir = new File(context.getFilesDir().getPath()
                + File.separator	+ "WebankImage");
        // A failed mkdirs is only logged; if the directory is still missing, opening the stream
        // below throws and the method returns without recording a path.
        if (!imgDir.exists()) {
            boolean ret = imgDir.mkdirs();
            if (!ret) {
                WeLogger.info("FaceDetect", "failed to createAdapter media dir!");
            }
        }

        // Each save gets a new timestamped name, so earlier images in the directory are not
        // overwritten unless two saves fall in the same millisecond.
        String photoFile = "BEST_IMG_" + System.currentTimeMillis() + ".jpg";
        File photFile = new File(imgDir,  photoFile);
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(photFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // Encodes as JPEG at quality 99 of 100 into the open stream.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 99, fos);

        // Flush and close are tried separately so a failed flush still closes the file; either
        // failure is only printed.
        try {
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        WeLogger.debug("FaceDetect", "saved best photo：" + photoFile);
        // The full path goes into config.bestPhotoPath; finishAct treats a non-empty value as a photo
        // already saved and skips a second save.
        config.bestPhotoPath = imgDir.getPath() + File.separator	+ photoFile;
    }

    /**
     * 重置检测控制参数
     */
    final void reset() {
        WeLogger.debug("FaceDetect", "reset");
        // Video is switched back on in the shared config on every reset.
        config.enableVideo = true;
        liveCheck.EndLiveCheck();
        resetPending = false;
        // The live check is stopped on every reset, but callback.onComplete fires only when the
        // flow is in ACTIVEDETECT at that moment.
        if (uiController.state.equals(FaceVerifyModel.DetectState.ACTIVEDETECT)) {
            callback.onComplete();
        }
    }

    /**
     * 结束活体检测
     */
    final void finishAct() {
        // Marked before the sound, photo save and cooldown below.
        actFinished = true;
        if (config.playVoice) {
            // Plays sample 0 once at full volume on both channels, priority 1, no loop, normal
            // rate.
            soundPool.play(soundIds.get(0), 1.0F, 1.0F, 1, 0, 1.0F);
        }
        if (uiController.needBestPhoto) {
            liveCheck.EndLiveCheck();
            // An image is fetched and saved only when none was saved during the prepare phase;
            // TextUtils.isEmpty treats a null path as empty too.
            if (TextUtils.isEmpty(config.bestPhotoPath)) {
                WeLogger.error("FaceDetect", "act prepare didnt Get best image!");
                Bitmap bitmap = liveCheck.GetResultLiveCheckImage();
                if (bitmap == null) {
                    WeLogger.error("FaceDetect", "act detect didnt Get best image!");
                }
                WeLogger.debug("FaceDetect", "act detect Get best image!");
                // A null bitmap is passed on as well; saveBestPhoto logs it and returns, so
                // bestPhotoPath stays empty.
                saveBestPhoto(bitmap);
            }
        }
        // CooldownTimer is given this manager and started only after the photo step has run.
        CooldownTimer finishTimer = new CooldownTimer(this);
        finishTimer.start();
    }

    /**
     * 计算人脸区域，不同的分辨率计算不一样
     * @param dr 检测结果
     * @return 人脸区域
     */
    final Rect computeFaceRect(YoutuLiveCheck.FaceStatus dr) {
        // Detection coordinates are doubled for previews wider than 640 pixels and used as they
        // are otherwise.
        int faceX = 1;
        if (previewWidth > 640) {
            faceX = 2;
        }

        // The box is narrowed by 20 on each side horizontally and shifted up by 20. Example with
        // previewWidth 1280 and x=100, y=50, w=h=200: scale 2 gives left 220, top 80, right 580,
        // bottom 480.
        int left = dr.x * faceX + 20;
        int top = dr.y * faceX - 20;
        int right = dr.x * faceX - 20 + dr.w * faceX;
        int bottom = dr.y * faceX - 20 + dr.h * faceX;
        return new Rect(left, top, right, bottom);
    }

    /**
     * 初始化人脸检测配置
     */
    public final void initDetection() {
        // Only initialises the detector; unlike startDetection it does not start collecting the
        // best image.
        liveCheck.DoDetectionInit();
    }

    /**
     * 开始进行面部采集
     */
    public final void startDetection() {
        WeLogger.debug("FaceDetect", "do detect init");
        // The detector is initialised again even if initDetection already ran; StartLiveCheck then
        // begins the collection that EndLiveCheck in reset, finishAct or finishBestPhoto stops.
        liveCheck.DoDetectionInit();
        WeLogger.debug("FaceDetect", "开始拿最佳照片");
        liveCheck.StartLiveCheck();
    }

    /**
     * 通知框变色
     */
    final void refreshUi() {
        if (destroying) {
            WeLogger.debug("FaceDetect", "isDestroying");
            return;
        }
        // ThemeColorUpdater is posted to the UI thread; nothing is posted once destroying is set.
        ThreadUtils.runOnUiThread(new ThemeColorUpdater(this));
    }

    /**
     * 结束最佳照片的获取
     *
     * @param isSuccess 是否成功
     */
    public final void finishBestPhoto(boolean isSuccess) {
        WeLogger.debug("FaceDetect", "结束拿最佳照片：" + isSuccess);
        // The live check is ended and its image fetched whether or not the attempt succeeded, but
        // the image is saved only on success, so a failure leaves bestPhotoPath as it was for
        // finishAct to fill later.
        liveCheck.EndLiveCheck();
        Bitmap bitmap = liveCheck.GetResultLiveCheckImage();
        if (isSuccess) {
            WeLogger.debug("FaceDetect", "prepare GetResultLiveCheckImage success!");
            saveBestPhoto(bitmap);
        }
    }
}
