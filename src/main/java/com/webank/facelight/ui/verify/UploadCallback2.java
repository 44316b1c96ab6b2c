/*
 * Receives the live-check outcome from the face library's preview thread for the FaceLiveFragment.
 * A success and a recoverable error code both store upload data, stop the reflection step, and
 * move to UPLOAD when the fragment reports it is ready. Other codes are failed through an animated
 * error path on the UI thread. Both callbacks first try to recover a best photo from the library
 * if none was saved yet, and both end by ending and cleaning up the live check.
 */
package com.webank.facelight.ui.verify;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.youtufacelive.PreviewThread;
import com.tencent.youtuface.YoutuFaceReflect;
import com.webank.facelight.ui.FaceVerifyModel;
import com.webank.normal.thread.ThreadUtils;
import com.webank.normal.log.WeLogger;

final class UploadCallback2 implements PreviewThread.ResultCallback {
    final FaceLiveFragment presenter;

    @Override
    public final void onResult(final String result) {
        WeLogger.d(FaceLiveFragment.TAG, "onUpload");
        presenter.uploadData = result;
        presenter.stopReflection();
        final String bestPhoto = presenter.verifySdk.bestPhotoPath;
        // A best photo is fetched only when bestPhotoPath is null or empty. An exception or a null
        // bitmap leaves nothing saved, and the flow still continues.
        if (TextUtils.isEmpty(bestPhoto)) {
            WeLogger.w(FaceLiveFragment.TAG, "live prepare didnt get best photo! Now try live period.");
            Bitmap frGetBestImg = null;
            try {
                frGetBestImg = YoutuFaceReflect.getInstance().FRGetBestImg();
            } catch (Exception e) {
                e.printStackTrace();
                WeLogger.e(FaceLiveFragment.TAG, "FRGetBestImg error:" + e.getMessage());
            }
            if (frGetBestImg != null) {
                WeLogger.w(FaceLiveFragment.TAG, "live get best photo!");
                presenter.detectManager.saveBestPhoto(frGetBestImg);
            }
        }
        // The state moves to UPLOAD only when readyToUpload returns true. The live check is ended
        // and cleaned up on both branches.
        if (presenter.readyToUpload()) {
            WeLogger.d(FaceLiveFragment.TAG, "onUpload end go to upload");
            presenter.verifyModel.setState(FaceVerifyModel.DetectState.UPLOAD);
        }
        presenter.endLiveCheck();
        presenter.cleanUpLiveCheck();
    }

    @Override
    public final void onError(final int detectResult, final String errorData) {
        WeLogger.e(FaceLiveFragment.TAG, "on Error:" + detectResult);
        // Each listed code sets a message and a code name. Any other code leaves errorMessage and
        // errorCode with the values they held before this call.
        switch (detectResult) {
            case -1498: {
                presenter.errorMessage = "疑似攻击行为";
                presenter.errorCode = "AG_HIGH_COLORTIME";
                break;
            }
            case -1497: {
                presenter.errorMessage = "疑似攻击行为";
                presenter.errorCode = "AG_INTENSITY_ERROR";
                break;
            }
            case -1496: {
                presenter.errorMessage = "网络开小差了，请重试";
                presenter.errorCode = "AG_GROUNDTRUTH_BUG";
                break;
            }
            case -1495: {
                presenter.errorMessage = "请勿移动人脸，保持正脸对框";
                presenter.errorCode = "AG_FACE_OUTOFSCREEN_C";
                break;
            }
            case -1494: {
                presenter.errorMessage = "相机参数设置失败";
                presenter.errorCode = "AG_DELAY_ERROR";
                break;
            }
            case -1493: {
                presenter.errorMessage = "运行资源不足，请清理重试";
                presenter.errorCode = "AG_NO_FRAMES";
                break;
            }
            case -1492: {
                presenter.errorMessage = "运行资源不足，请清理重试";
                presenter.errorCode = "AG_NO_FRAMES";
                break;
            }
            case -1491: {
                presenter.errorMessage = "未找到人脸";
                presenter.errorCode = "AG_NO_FACE";
                break;
            }
            case -1490: {
                presenter.errorMessage = "请勿移动人脸，保持正脸对框";
                presenter.errorCode = "AG_TIME_MISMATCH";
                break;
            }
            case -1450: {
                presenter.errorMessage = "光线太强，请到室内识别";
                presenter.errorCode = "AG_HIGH_LIGHT";
                break;
            }
        }
        final String bestPhoto = presenter.verifySdk.bestPhotoPath;
        // The same best-photo fallback as in onResult runs before the code is acted on.
        if (TextUtils.isEmpty(bestPhoto)) {
            WeLogger.w(FaceLiveFragment.TAG, "live prepare didnt get best photo! Now try live period.");
            Bitmap frGetBestImg = null;
            try {
                frGetBestImg = YoutuFaceReflect.getInstance().FRGetBestImg();
            } catch (Exception e) {
                e.printStackTrace();
                WeLogger.e(FaceLiveFragment.TAG, "FRGetBestImg error:" + e.getMessage());
            }
            if (frGetBestImg != null) {
                WeLogger.w(FaceLiveFragment.TAG, "live get best photo!");
                presenter.detectManager.saveBestPhoto(frGetBestImg);
            }
        }
        // Codes -1498, -1497, -1492, -1490 and -1450 still go toward upload, carrying errorData in
        // place of a success result; every other code takes the error path.
        switch (detectResult) {
            case -1498:
            case -1497:
            case -1492:
            case -1490:
            case -1450: {
                presenter.stopReflection();
                presenter.uploadData = errorData;
                if (presenter.readyToUpload()) {
                    WeLogger.d(FaceLiveFragment.TAG, "onUpload end go to upload");
                    presenter.verifyModel.setState(FaceVerifyModel.DetectState.UPLOAD);
                    break;
                }
                break;
            }
            default: {
                // faceCode becomes 41009, and the numeric result is appended to errorCode. For
                // example, -1491 gives "AG_NO_FACE,-1491".
                presenter.faceCode = "41009";
                presenter.errorCode += "," + String.valueOf(detectResult);
                // fail is not called directly here; ErrorDialogTask reaches it through the wave
                // animation's end listener.
                ThreadUtils.runOnUiThread(new ErrorDialogTask(this));
                break;
            }
        }
        // These two calls run for every code, whether it went toward upload or to the error path.
        presenter.endLiveCheck();
        presenter.cleanUpLiveCheck();
    }

    UploadCallback2(final FaceLiveFragment presenter) {
        this.presenter = presenter;
    }
}
