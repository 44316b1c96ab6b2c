/*
 * Finds an ID card, bank card, driving licence or vehicle licence in camera preview frames, then
 * uploads a still of it for recognition. Each accepted frame goes to a handler. There it is
 * checked natively for blur, a card border and size inside the on-screen framing rectangle. After
 * two good frames in a row it is saved as a JPEG and uploaded according to the card kind. The
 * static on…Result methods take the server's answer and either copy its fields into result objects
 * held by OcrConfig and return to the activity, or reopen frame processing for another try. The
 * canProcessFrame flag is the shared gate between the camera thread, the handler and those result
 * paths.
 */
package com.webank.mbank.ocr.capture;

import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.pritatia.iafc.security.ocr.LandscapePreviewMaskView;
import com.tencent.fujikoli.recdetectdemo.Jni.ScanRecNative;
import com.webank.mbank.ocr.OcrConfig;
import com.webank.mbank.ocr.net.BankCardOcrResult;
import com.webank.mbank.ocr.net.BankCardUpload;
import com.webank.mbank.ocr.net.BaseOcrParams;
import com.webank.mbank.ocr.net.DriverLicenseResult;
import com.webank.mbank.ocr.net.DriverLicenseUpload;
import com.webank.mbank.ocr.net.EXBankCardResult;
import com.webank.mbank.ocr.net.EXIDCardResult;
import com.webank.mbank.ocr.net.IdCardResult;
import com.webank.mbank.ocr.net.IdCardUpload;
import com.webank.mbank.ocr.net.IdCardWithIdUpload;
import com.webank.mbank.ocr.net.VehicleLicenseResult;
import com.webank.mbank.ocr.net.VehicleLicenseResultOriginal;
import com.webank.mbank.ocr.net.VehicleLicenseResultTranscript;
import com.webank.mbank.ocr.net.VehicleLicenseUpload;
import com.webank.mbank.ocr.net.VehicleLicenseWithIdUpload;
import com.webank.mbank.ocr.phonecheck.GeometryUtils;
import com.webank.mbank.ocr.phonecheck.ScreenLayout;
import com.webank.mbank.ocr.ui.CaptureActivity;
import com.webank.normal.log.WeLogger;
import com.webank.normal.response.Response2;
import com.webank.normal.thread.ThreadUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * Camera preview callback that throttles frames to one in flight at a time and carries all
 * detection state across frames: streak counters, thresholds, the capture rectangle and the files
 * the stills are written to.
 */
public class PreviewDetector implements Camera.PreviewCallback {

    final static String TAG = PreviewDetector.class.getSimpleName();

    long lastCheckTime;
    /**
     * Counts frames whose card filled enough of the capture rectangle; it is only read for logging
     * when the server rejects a result.
     */
    public long validFrameCount = 0;
    /**
     * Despite the name, this holds the pixel area of the preview capture rectangle, not of the
     * card, and is the denominator of the size ratio in detectFrame.
     */
    double cardArea = 0;

    /**
     * Frames are posted here from onPreviewFrame, so detection runs on whatever thread owns this
     * handler; it must be assigned before the first frame past the 300 ms warm-up arrives.
     */
    public Handler previewHandler;

    public ScreenLayout screenHelper;

    /**
     * Gate for frame processing: true lets the next preview frame be posted. It is cleared before
     * posting and set back by every path that neither uploads nor accepts a result, so at most one
     * frame or upload is pending.
     */
    boolean canProcessFrame = true;
    private boolean isFirstFrame = true;
    /**
     * Recomputed from the screen framing rectangle on every detected frame and passed to the
     * native code as the crop region in preview coordinates.
     */
    Rect previewCaptureRect = null;

    private int[] cornerBuffer = new int[8];
    /**
     * When false, showTip does nothing, so no guidance text reaches the mask view.
     */
    boolean tipsEnabled = true;

    Runnable resetTask = new ResetTask(this);

    float widthScale;
    float heightScale;

    Point displaySize;
    /**
     * Preview frame size in camera (landscape) orientation. It is not set here but is read by
     * detectFrame and saveFrameAsJpeg, so it must be assigned before frames are processed.
     */
    public Point previewSize;

    CaptureActivity activity;
    boolean isBankCard;
    String vehicleSide;
    /**
     * 0 for the three ID card SDK types, 1 for bank card, 2 for the driving licence type and 3 for
     * anything else, which the result handling treats as vehicle licence; detectFrame branches its
     * upload on this value.
     */
    int ocrType;

    LandscapePreviewMaskView previewMaskView;

    int frameCount;

    /**
     * Score from nativeBlurDetect for the latest frame; a frame passes only when it is at least
     * blurThreshold.
     */
    double blurScore;

    Point[] cardCorners;

    /**
     * Streak counters for the four frame outcomes. Each outcome increments its own counter and
     * zeroes the other three, so a counter counts only consecutive frames of one kind.
     */
    int blurFrameCount;
    int noBorderFrameCount;
    int tooSmallFrameCount;
    int okFrameCount;

    private long previewStartTime;

    String cardType;

    File frontImageFile;
    File backImageFile;

    /**
     * Minimum ratio of estimated card area to capture-rectangle area for a frame to count as good;
     * taken from OcrConfig.sizePercent.
     */
    float percentThreshold;
    /**
     * Streak length at which a tip is shown. The check is for equality, so a tip fires once per
     * streak, not on every frame after.
     */
    int tipFrameLimit;
    int frameLimit;
    /**
     * Frames scoring below this value are counted as blurred and never reach card detection.
     */
    float blurThreshold;
    OcrConfig ocrSdk;

    long uploadStartTime;
    long nativeStartTime;

    private Rect captureRect;

    private EXBankCardResult bankCardInfo;

    EXIDCardResult idCardResult;
    VehicleLicenseResultOriginal driverLicenseFrontResult;
    VehicleLicenseResultTranscript driverLicenseBackResult;

    /**
     * 银行卡重试结果
     */
    EXBankCardResult bankCardRetryResult;

    /**
     * Only the referent of the weak reference is kept, as a strong reference, so the activity must
     * still exist when this runs. Card kind, save files, framing rectangle and thresholds are all
     * fixed here from the OcrConfig singleton.
     */
    public PreviewDetector(WeakReference<CaptureActivity> activityWeakReference, boolean isBankCard) {
        this.activity = activityWeakReference.get();
        this.isBankCard = isBankCard;

        // The SDK type is matched in order; any type not listed, such as the vehicle licence ones,
        // falls through to 3.
        if (OcrConfig.getInstance().sdkType.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeNormal)
            || OcrConfig.getInstance().sdkType.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeFrontSide)
            || OcrConfig.getInstance().sdkType.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeBackSide)) {
            ocrType = 0;
        } else if (OcrConfig.getInstance().sdkType.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeBankSide)) {
            ocrType = 1;
        } else if (OcrConfig.getInstance().sdkType.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeDriverLicenseSide)) {
            ocrType = 2;
        } else {
            ocrType = 3;
        }

        validFrameCount = 0;
        previewMaskView = activity.maskView;

        ocrSdk = OcrConfig.getInstance();

        // Stills live under the app's private files directory in an "ocr" folder. mkdirs is called
        // only when the folder is missing, and its result is not checked.
        String SAVE_DIR = activity.getFilesDir().getAbsolutePath() + "/ocr/";
        File dir = new File(SAVE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // 正面
        frontImageFile = new File(SAVE_DIR + "No_1.jpg");
        // The file is created up front so its path can be handed back in results even before a
        // frame is written. A creation failure is only printed, and a later save then fails in
        // saveFrameAsJpeg.
        if (!frontImageFile.exists()) {
            try {
                frontImageFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        screenHelper = ScreenLayout.getInstance(activity.getApplicationContext());
        displaySize = screenHelper.getRealDisplaySize();

        // Every non-bank kind, the driving licence included, gets a second file for the back side.
        // For bank cards backImageFile stays null, so back-side paths must not be reached in that
        // mode.
        if (!this.isBankCard) {
            // 反面
            backImageFile = new File(SAVE_DIR + "No_2.jpg");
            if (!backImageFile.exists()) {
                try {
                    backImageFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // ID-style framing rectangle in display pixels. The non-bank kinds share it and the ID
            // blur threshold.
            captureRect = screenHelper.getIdFramingRect(displaySize);
            blurThreshold = ocrSdk.idCardBlur;

            // 身份证
            if (ocrType == 0) {
                idCardResult = ocrSdk.idCardResult;
            }
            // 行驶证
            else if (ocrType == 3) {
                driverLicenseFrontResult = ocrSdk.vehicleLicenseResultOriginal;
                driverLicenseBackResult = ocrSdk.vehicleLicenseResultTranscript;
            }

        } else {
            captureRect = screenHelper.getBankFramingRect(displaySize);
            blurThreshold = ocrSdk.bankCardBlur;
            // The configured bank-card blur value is read but then replaced, so bank cards always
            // use 0.55.
            blurThreshold = 0.55F;
            bankCardInfo = ocrSdk.bankCardResult;
        }
        // Size ratio, tip streak length and frame limit come from OcrConfig for all card kinds
        // alike.
        percentThreshold = ocrSdk.sizePercent;
        tipFrameLimit = ocrSdk.frameCount;
        frameLimit = ocrSdk.frameLimit;
    }

    /**
     * Sets the card side in BaseOcrParams before uploading, because the upload reads that static
     * rather than a parameter. The start time is kept for timing.
     */
    final void uploadIdCard(File file) {
        uploadStartTime = System.currentTimeMillis();
        BaseOcrParams.cardType = cardType;
        // A non-empty ocrId, stored by onIdCardResult after a successful first side in normal
        // mode, switches to the upload that carries that id and uses a different callback class.
        // Both branches build the same URL from appId and orderNo.
        if (!TextUtils.isEmpty(BaseOcrParams.ocrId)) {
            String url = "api/ocrapp/upload?Tag_orderNo=" + BaseOcrParams.appId
                + BaseOcrParams.orderNo;
            IdCardWithIdUpload.uploadIdCardImageWithId(url, file, new IdCardUploadCallback(this));

        } else {
            String url = "api/ocrapp/upload?Tag_orderNo=" + BaseOcrParams.appId
                + BaseOcrParams.orderNo;
            IdCardUpload.uploadIdCardImage(url, file, new IdCardRetryCallback(this));
        }
    }

    /**
     * Same pattern as uploadIdCard for vehicle licences: the side ("1" front, "2" back, set in
     * detectFrame) is passed through BaseOcrParams, and an existing ocrId selects the with-id
     * upload.
     */
    final void uploadVehicleLicense(File file) {
        uploadStartTime = System.currentTimeMillis();
        BaseOcrParams.vehicleLicenseSide = vehicleSide;
        if (!TextUtils.isEmpty(BaseOcrParams.ocrId)) {
            String url = "api/vehiclelicenseocrapp/upload?Tag_orderNo=" + BaseOcrParams.appId
                + BaseOcrParams.orderNo;
            VehicleLicenseWithIdUpload.uploadVehicleLicenseImageWithId(url, file,
                new VehicleUploadCallback(this));

        } else {
            String url = "api/vehiclelicenseocrapp/upload?Tag_orderNo=" + BaseOcrParams.appId
                + BaseOcrParams.orderNo;
            VehicleLicenseUpload.uploadVehicleLicenseImage(url, file,
                new VehicleRetryCallback(this));
        }
    }

    /**
     * 填充银行卡信息
     * @param response2
     * @param bankCardOcrResult
     */
    private void fillBankCardResult(Response2 response2, BankCardOcrResult bankCardOcrResult) {
        // Error code and message are copied to the shared config even on success, so callers
        // reading OcrConfig see the success response's code.
        ocrSdk.errorCode = response2.code;
        ocrSdk.errorMsg = response2.msg;

        bankCardInfo.ocrId = bankCardOcrResult.ocrId;
        bankCardInfo.bankcardNo = bankCardOcrResult.bankcardNo;
        bankCardInfo.orderNo = bankCardOcrResult.orderNo;
        bankCardInfo.bankcardValidDate = bankCardOcrResult.bankcardValidDate;
        bankCardInfo.warningCode = bankCardOcrResult.warningCode;
        bankCardInfo.warningMsg = bankCardOcrResult.warningMsg;
        // The server returns the card number crop as Base64 JPEG bytes; it is decoded into a
        // bitmap for display.
        byte[] bitmapBytes = Base64.decode(bankCardOcrResult.bankcardNoPhoto, Base64.DEFAULT);
        bankCardInfo.cardBitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
        // The text field for the photo is overwritten with the local full-frame file path, so
        // callers get a path here and the crop only as cardBitmap.
        bankCardInfo.bankcardNoPhoto = frontImageFile.getAbsolutePath();

        bankCardInfo.multiWarningCode = bankCardOcrResult.multiWarningCode;
        bankCardInfo.multiWarningMsg = bankCardOcrResult.multiWarningMsg;
        bankCardInfo.clarity = bankCardOcrResult.clarity;

        // Hands control back to the activity once the shared result object is filled;
        // canProcessFrame stays false, so no further frames are processed.
        activity.returnToResult();
    }

    /**
     * 处理服务端返回结果
     * @param code
     */
    final void handleServerResult(String code) {
        // Retry code "1" reopens frame processing and shows the error message as a tip through the
        // mask view. Any other code leaves canProcessFrame false, so scanning stops and the
        // message goes to the activity instead.
        if ("1".equals(code)) {
            canProcessFrame = true;
            showTip(ocrSdk.errorMsg);
        } else {
            // From here no more frames are analysed unless something outside this class resets
            // canProcessFrame.
            Log.d(TAG, "serverFailCallback onFinish not 1");
            activity.showTip(ocrSdk.errorMsg);
        }
    }

    /**
     * camera data -- jpeg
     * 预览的帧数据保存
     * @param data
     * @param file
     * @return
     */
    private boolean saveFrameAsJpeg(byte[] data, File file) {
        long dataLength;
        byte[] lastFrame;
        long beforeGetBitMapFile = System.currentTimeMillis();

        // Start from the preview size in camera orientation; only the bank card branch swaps them
        // after rotating.
        int width = previewSize.x;
        int height = previewSize.y;

        // For bank cards the NV21 frame is rotated a quarter turn before encoding, so the saved
        // JPEG is upright in portrait, with width and height swapped. Other card kinds are saved
        // in camera orientation.
        if (isBankCard) {
            long start = System.currentTimeMillis();
            int index = 0;
            // NV21 holds a full-size Y plane plus an interleaved chroma plane of half the height,
            // so a 1280x720 frame needs 1280*720*3/2 = 1382400 bytes.
            byte[] yuv = new byte[width * height * 3 / 2];
            // 先旋转Y
            for (int i = 0; i < width; i++) {
                // Output row i is input column i read from the bottom row up, which turns the
                // image 90 degrees clockwise. With width 1280 and height 720, output byte 0 is
                // input pixel (0, 719).
                for (int j = height - 1; j >= 0; j--) {
                    yuv[index++] = data[width * j + i];
                }
            }
            // 在旋转UV
            index = width * height * 3 / 2 - 1;
            // i walks the odd offset of each chroma pair from the right edge down to 1, stepping
            // 2. With j over the chroma rows, this mirrors the Y rotation at half resolution.
            for (int i = width - 1; i > 0; i = i - 2) {
                for (int j = 0; j < height / 2; j++) {
                    // v
                    yuv[index--] = data[width * height + width * j + i];
                    // u
                    yuv[index--] = data[width * height + width * j + i - 1];
                }
            }
            WeLogger.debug("vvi", "rotate YUV" + (System.currentTimeMillis() - start));
            lastFrame = yuv;
            // The rotated image is height-by-width, so the encoder must get swapped dimensions or
            // it would misread the buffer.
            width = previewSize.y;
            height = previewSize.x;
        } else {
            lastFrame = data;
        }

        // The whole frame is compressed, not just the capture rectangle; cropping is left to the
        // server.
        Rect area = new Rect(0, 0, width, height);

        // The camera data is taken to be NV21 with no row padding (null strides); other preview
        // formats would not encode correctly.
        YuvImage yuvimg = new YuvImage(lastFrame, ImageFormat.NV21, width, height, null);
        OutputStream outStr;
        try {
            // The file is opened fresh and overwritten on every save, so the last uploaded still
            // replaces any earlier one for the same side.
            outStr = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // JPEG quality 40 keeps uploads small. The boolean result of compressToJpeg is not
        // checked, so only stream errors make the method return false.
        yuvimg.compressToJpeg(area, 40, outStr);
        try {
            outStr.flush();
            outStr.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // The written size is read back from disk only for the debug log.
        dataLength = file.length();
        WeLogger.debug(TAG,
            " getBitMapFile[" + (dataLength / 1024) + "KB]:" + (System.currentTimeMillis() - beforeGetBitMapFile));
        return true;
    }

    /**
     * 检测一帧预览数据，满足条件时保存并上传
     */
    static void detectFrame(PreviewDetector detector, byte[] data, int width, int height) {
        // Runs on the preview handler for one frame while canProcessFrame is false. Every outcome
        // other than starting an upload sets the flag back to true so the next frame can be taken.
        detector.frameCount++;
        Log.d(TAG, "jdoe previewCaptureRect == null");
        // Preview sizes are in landscape while the display is portrait, so display x is divided by
        // preview y and display y by preview x.
        detector.widthScale = (float) detector.displaySize.x / detector.previewSize.y;
        detector.heightScale = (float) detector.displaySize.y / detector.previewSize.x;
        Rect previewRect;
        if (detector.isBankCard) {
            ScreenLayout screenLayout = detector.screenHelper;
            Log.d(ScreenLayout.TAG, "jdoe---getPreviewCaptureRectForBankCard----");
            // The framing rectangle in screen pixels is computed once and cached on the shared
            // ScreenLayout. Its preview-space version is recomputed each frame from the current
            // camera resolution and preview size.
            if (screenLayout.bankFramingRect == null) {
                screenLayout.bankFramingRect = screenLayout.getBankFramingRect(screenLayout.cachedDisplaySize);
            }
            // Maps the on-screen framing rectangle into preview-frame coordinates, which are what
            // the native crop expects.
            screenLayout.bankPreviewRect = ScreenLayout.toPreviewRect(screenLayout.bankFramingRect,
                OcrConfig.getInstance().cameraResolution, OcrConfig.getInstance().previewWidth,
                OcrConfig.getInstance().previewHeight);
            previewRect = screenLayout.bankPreviewRect;
        } else {
            ScreenLayout screenLayout = detector.screenHelper;
            if (screenLayout.idFramingRect == null) {
                screenLayout.idFramingRect = screenLayout.getIdFramingRect(screenLayout.cachedDisplaySize);
            }
            screenLayout.idPreviewRect = ScreenLayout.toPreviewRect(screenLayout.idFramingRect,
                OcrConfig.getInstance().cameraResolution, OcrConfig.getInstance().previewWidth,
                OcrConfig.getInstance().previewHeight);
            previewRect = screenLayout.idPreviewRect;
        }
        // Stored so the size check below can divide by this rectangle's area.
        detector.previewCaptureRect = previewRect;
        WeLogger.debug(TAG,
            "rroe nativeDetect screenSize:" + detector.displaySize.toString() + "  \u9884\u89c8width:" + width
                + " height:" + height);
        WeLogger.debug(TAG, "rroe nativeDetect previewCaptureRect:" + detector.previewCaptureRect.toString());
        detector.nativeStartTime = System.currentTimeMillis();
        // Loads this frame into the native library, cropped to the capture rectangle. The blur and
        // card-detect calls that follow take no frame argument and work on this loaded data, so
        // this call must come first.
        ScanRecNative.nativeYUV2RGB(data, width, height, detector.previewCaptureRect.left,
            detector.previewCaptureRect.top, detector.previewCaptureRect.right, detector.previewCaptureRect.bottom);
        long yuvEndTime = System.currentTimeMillis();
        WeLogger.debug(TAG,
            "\u3010\u7b2c" + detector.frameCount + "\u5e27\u3011nativeYUV2RGB: " + (yuvEndTime - detector.nativeStartTime));
        int[] corners = new int[8];
        long blurStartTime = System.currentTimeMillis();
        // Sharpness of the cropped region; higher scores mean sharper images, given that scores at
        // or above blurThreshold pass.
        detector.blurScore = ScanRecNative.nativeBlurDetect();
        long blurEndTime = System.currentTimeMillis();
        WeLogger.debug(TAG,
            "\u3010\u7b2c" + detector.frameCount + "\u5e27\u3011nativeBlurDetect[" + detector.blurScore + "]:"
                + (blurEndTime - blurStartTime));
        // Only sharp frames go on to border detection; blurred ones go to the final else branch.
        if (detector.blurScore >= detector.blurThreshold) {
            long detectStartTime = System.currentTimeMillis();
            if (detector.isBankCard) {
                // The native detector fills the 8-int array with four corner points as x, y pairs;
                // bank and ID variants differ only in the native routine called.
                ScanRecNative.nativeBankCardDetect(corners, 1.5, 2.0);
            } else {
                ScanRecNative.nativeIDCardDetect(corners, 1.5, 2.0);
            }
            long detectEndTime = System.currentTimeMillis();
            WeLogger.debug(TAG, "nativeIDCardDetect:" + (detectEndTime - detectStartTime));
            // A zero first x coordinate is treated as "no card found", so a card genuinely
            // touching the left crop edge at corner 0 is treated as not found too.
            if (corners[0] != 0) {
                detector.cardCorners = new Point[]{new Point(corners[0], corners[1]),
                    new Point(corners[2], corners[3]), new Point(corners[4], corners[5]),
                    new Point(corners[6], corners[7])};
                // Side lengths in order around the quadrilateral; the corners are taken to come
                // back in order around the card, or the area below is meaningless.
                double side1 = GeometryUtils.distance(detector.cardCorners[0], detector.cardCorners[1]);
                double side2 = GeometryUtils.distance(detector.cardCorners[1], detector.cardCorners[2]);
                double side3 = GeometryUtils.distance(detector.cardCorners[2], detector.cardCorners[3]);
                double side4 = GeometryUtils.distance(detector.cardCorners[3], detector.cardCorners[0]);
                // 四边形面积（Brahmagupta 公式）
                double halfPerimeter = (side1 + side2 + side3 + side4) / 2.0;
                // Sides 300, 190, 300, 190 give a half-perimeter of 490 and an area of
                // sqrt(190*300*190*300) = 57000. The product can be negative for a malformed
                // quadrilateral, giving NaN, and a NaN ratio fails the size check below.
                double area = Math.sqrt((halfPerimeter - side1) * (halfPerimeter - side2)
                    * (halfPerimeter - side3) * (halfPerimeter - side4));
                detector.cardArea = detector.previewCaptureRect.width() * detector.previewCaptureRect.height();
                // With the 57000 area above and a 400x250 capture rectangle, the ratio is 57000 /
                // 100000 = 0.57, which is then compared with percentThreshold.
                double realPercent = area / detector.cardArea;
                long percentEndTime = System.currentTimeMillis();
                WeLogger.debug(TAG,
                    "   realPercent is " + realPercent + "  \u8017\u65f6 " + (percentEndTime - detectEndTime));
                // A card that is found but too small counts toward the too-small streak rather
                // than the good streak.
                if (realPercent < detector.percentThreshold) {
                    WeLogger.debug(TAG,
                        detector.frameCount + ",\u5f53\u524d\u5bbd\u5360\u6bd4\u592a\u5c0f:" + realPercent);
                    detector.blurFrameCount = 0;
                    detector.noBorderFrameCount = 0;
                    detector.okFrameCount = 0;
                    detector.tooSmallFrameCount++;
                    // The tip appears only on the exact frame the streak reaches tipFrameLimit,
                    // and only while the activity allows tip changes.
                    if (detector.activity.canChangeTip && detector.tooSmallFrameCount == detector.tipFrameLimit) {
                        detector.showTip("\u8bf7\u9760\u8fd1\u4e00\u70b9");
                    }
                    detector.canProcessFrame = true;
                } else {
                    // Counted before the two-frame check, so it includes good frames that did not
                    // themselves lead to an upload.
                    detector.validFrameCount += 1L;
                    if (detector.activity.canChangeTip) {
                        WeLogger.debug(TAG, "2\u79d2\u540e\u53ef\u4ee5\u6539\u53d8\u4e86");
                        // A good frame asks the activity to hold the current tip for a while, so a
                        // tip is not replaced the instant the card is aligned.
                        detector.activity.delayTipChange(true);
                    }
                    detector.blurFrameCount = 0;
                    detector.noBorderFrameCount = 0;
                    detector.tooSmallFrameCount = 0;
                    detector.okFrameCount++;
                    // okFrameCount is at least 1 here. The first good frame keeps scanning; only
                    // the second consecutive good frame, or any later one, leads to a save and
                    // upload.
                    if (detector.okFrameCount != 2 && detector.okFrameCount <= 2) {
                        detector.canProcessFrame = true;
                    } else {
                        WeLogger.debug(TAG, "okCount>=2\u624d\u80fd\u4e0a\u4f20");
                        // Marks offline detection as successful on the shared config before the
                        // upload starts; the upload result is reported separately.
                        OcrConfig.getInstance().detectSuccess = true;
                        WeLogger.debug(TAG,
                            "idcard\u79bb\u7ebf\u68c0\u6d4b\u6210\u529f\u8017\u65f6\uff1a"
                                + (System.currentTimeMillis() - detector.activity.startTime));
                        if (detector.ocrType == 0) {
                            // Side codes for the ID upload are "0" front and "1" back, taken from
                            // the activity's shouldFront flag. In the upload branches
                            // canProcessFrame is left false until a result handler reopens it.
                            detector.cardType = detector.activity.shouldFront ? "0" : "1";
                            if (detector.activity.shouldFront) {
                                if (detector.saveFrameAsJpeg(data, detector.frontImageFile)) {
                                    detector.uploadIdCard(detector.frontImageFile);
                                } else {
                                    detector.canProcessFrame = true;
                                }
                            } else if (detector.saveFrameAsJpeg(data, detector.backImageFile)) {
                                detector.uploadIdCard(detector.backImageFile);
                            } else {
                                detector.canProcessFrame = true;
                            }
                        } else if (detector.ocrType == 1) {
                            // Bank cards use only the front file, and the frame is rotated inside
                            // saveFrameAsJpeg before upload.
                            if (detector.saveFrameAsJpeg(data, detector.frontImageFile)) {
                                File file = detector.frontImageFile;
                                detector.uploadStartTime = System.currentTimeMillis();
                                // The upload is inlined rather than done through a helper. The URL
                                // appends appId and orderNo directly after the tag, with no
                                // separator.
                                BankCardUpload.uploadBankCardImage("api/bankcardocrapp/upload?Tag_orderNo="
                                        + BaseOcrParams.appId + BaseOcrParams.orderNo, file,
                                    new BankCardUploadCallback(detector));
                            } else {
                                detector.canProcessFrame = true;
                            }
                        } else if (detector.ocrType == 2) {
                            if (detector.saveFrameAsJpeg(data, detector.frontImageFile)) {
                                File file = detector.frontImageFile;
                                detector.uploadStartTime = System.currentTimeMillis();
                                DriverLicenseUpload.uploadDriverLicenseImage("api/driverlicenseocrapp/upload?Tag_orderNo="
                                        + BaseOcrParams.appId + BaseOcrParams.orderNo, file,
                                    new DriverLicenseUploadCallback(detector));
                            } else {
                                detector.canProcessFrame = true;
                            }
                        } else if (detector.ocrType == 3) {
                            // Vehicle licence sides are coded "1" front and "2" back, unlike the
                            // ID card's "0"/"1"; onVehicleLicenseResult reads the side back from
                            // the server as "1" or otherwise.
                            detector.vehicleSide = detector.activity.shouldFront ? "1" : "2";
                            if (detector.activity.shouldFront) {
                                if (detector.saveFrameAsJpeg(data, detector.frontImageFile)) {
                                    detector.uploadVehicleLicense(detector.frontImageFile);
                                } else {
                                    detector.canProcessFrame = true;
                                }
                            } else if (detector.saveFrameAsJpeg(data, detector.backImageFile)) {
                                detector.uploadVehicleLicense(detector.backImageFile);
                            } else {
                                detector.canProcessFrame = true;
                            }
                        }
                    }
                }
            } else {
                // A sharp frame with no detected border; the no-border streak drives the alignment
                // tips below.
                WeLogger.debug(TAG, "\u627e\u4e0d\u5230\u8fb9\u6846");
                detector.blurFrameCount = 0;
                detector.noBorderFrameCount++;
                detector.tooSmallFrameCount = 0;
                detector.okFrameCount = 0;
                // The tip text is chosen first by bank card, then by the side the activity
                // expects, then by the isIdCard and isVehicleLicense flags, with a shared text for
                // the remaining kind.
                if (detector.activity.canChangeTip && detector.noBorderFrameCount == detector.tipFrameLimit) {
                    if (detector.isBankCard) {
                        detector.showTip("\u8bf7\u5c06\u94f6\u884c\u5361\u5bf9\u9f50\u8fb9\u6846\uff0c\u907f\u514d\u53cd\u5149");
                    } else if (detector.activity.shouldFront) {
                        if (OcrConfig.getInstance().isIdCard) {
                            detector.showTip("\u8bf7\u5c06\u4eba\u50cf\u9762\u5bf9\u9f50\u8fb9\u6846\uff0c\u907f\u514d\u53cd\u5149");
                        } else if (OcrConfig.getInstance().isVehicleLicense) {
                            Log.d(TAG, "JDOE111111111");
                            detector.showTip("\u8bf7\u5c06\u884c\u9a76\u8bc1\u6b63\u9875\u5bf9\u9f50\u8fb9\u6846\uff0c\u907f\u514d\u53cd\u5149");
                        } else {
                            Log.d(TAG, "JDOE222222");
                            detector.showTip("\u8bf7\u5c06\u9a7e\u9a76\u8bc1\u5bf9\u9f50\u8fb9\u6846\uff0c\u907f\u514d\u53cd\u5149");
                        }
                    } else if (OcrConfig.getInstance().isIdCard) {
                        detector.showTip("\u8bf7\u5c06\u56fd\u5fbd\u9762\u5bf9\u9f50\u8fb9\u6846\uff0c\u907f\u514d\u53cd\u5149");
                    } else if (OcrConfig.getInstance().isVehicleLicense) {
                        detector.showTip("\u8bf7\u5c06\u884c\u9a76\u8bc1\u526f\u9875\u5bf9\u9f50\u8fb9\u6846\uff0c\u907f\u514d\u53cd\u5149");
                    } else {
                        detector.showTip("\u8bf7\u5c06\u9a7e\u9a76\u8bc1\u5bf9\u9f50\u8fb9\u6846\uff0c\u907f\u514d\u53cd\u5149");
                    }
                }
                // Set on every no-border frame, whether or not a tip was shown.
                detector.canProcessFrame = true;
            }
        } else {
            // Blurred frame: this increments the blur streak, which is the only streak that never
            // reaches border detection.
            WeLogger.debug(TAG, detector.frameCount + "\u56fe\u7247\u6a21\u7cca   " + detector.blurScore);
            detector.blurFrameCount++;
            detector.noBorderFrameCount = 0;
            detector.tooSmallFrameCount = 0;
            detector.okFrameCount = 0;
            if (detector.activity.canChangeTip && detector.blurFrameCount == detector.tipFrameLimit) {
                detector.showTip("\u8bf7\u91cd\u65b0\u5bf9\u51c6\uff0c\u907f\u514d\u6a21\u7cca\u53ca\u53cd\u5149");
            }
            // Scanning continues on the next frame whatever the blur streak.
            detector.canProcessFrame = true;
        }
    }

    /**
     * 处理身份证识别结果
     */
    static void onIdCardResult(PreviewDetector detector, Response2 response2, IdCardResult result) {
        // Code "0" with a non-null result is success. A non-zero code, or a null result with "0",
        // follows the retry path, and an empty code is turned into the local code "-30000" and
        // retried.
        if (!TextUtils.isEmpty(response2.code)) {
            if ("0".equals(response2.code) && result != null) {
                detector.ocrSdk.errorCode = response2.code;
                detector.ocrSdk.errorMsg = response2.msg;
                // Result type 0 is the normal two-sided flow, 1 front only and 2 anything else,
                // which covers back only.
                if (OcrConfig.getInstance().sdkType.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeNormal)) {
                    // Only in the normal flow is the server's ocrId kept globally, so the second
                    // side's upload in uploadIdCard takes the with-id path.
                    BaseOcrParams.ocrId = result.ocrId;
                    detector.idCardResult.type = 0;
                } else if (OcrConfig.getInstance().sdkType.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeFrontSide)) {
                    detector.idCardResult.type = 1;
                } else {
                    detector.idCardResult.type = 2;
                }
                // The activity's expected side decides which half of the shared result is filled;
                // the other side's fields are left as they were.
                if (detector.activity.shouldFront) {
                    detector.idCardResult.frontFullImageSrc = detector.frontImageFile.getAbsolutePath();
                    detector.idCardResult.name = result.name;
                    detector.idCardResult.sex = result.sex;
                    detector.idCardResult.nation = result.nation;
                    detector.idCardResult.birth = result.birth;
                    detector.idCardResult.address = result.address;
                    detector.idCardResult.number = result.idNumber;
                    detector.idCardResult.frontWarning = result.warning;
                    detector.idCardResult.frontMultiWarning = result.multiWarning;
                    detector.idCardResult.frontClarity = result.clarity;
                } else {
                    detector.idCardResult.backFullImageSrc = detector.backImageFile.getAbsolutePath();
                    detector.idCardResult.office = result.authority;
                    detector.idCardResult.validDate = result.validDate;
                    detector.idCardResult.backWarning = result.warning;
                    detector.idCardResult.backMultiWarning = result.multiWarning;
                    detector.idCardResult.backClarity = result.clarity;
                }
                // Signature, order number and ocrId are overwritten by whichever side finished
                // last.
                detector.idCardResult.sign = result.sign;
                detector.idCardResult.orderNo = result.orderNo;
                detector.idCardResult.ocrId = result.ocrId;
                // Success ends scanning: canProcessFrame stays false and the activity takes over.
                detector.activity.returnToResult();
                WeLogger.debug(TAG, "\u603b\u5171\u8017\u65f6:" + (System.currentTimeMillis() - detector.activity.startTime));
            } else {
                WeLogger.debug(TAG,
                    Build.MODEL + "_NO1_\u7b2c " + detector.validFrameCount + "\u5e27\u540e\u53f0\u8fd4\u56de\u7684\u7ed3\u679c\u662f"
                        + response2.msg);
                detector.ocrSdk.errorCode = response2.code;
                detector.ocrSdk.errorMsg = response2.msg;
                // The server's retry code, when present, decides whether scanning resumes ("1") or
                // stops; without one, a retry is assumed.
                if (result != null && !TextUtils.isEmpty(result.retry)) {
                    detector.handleServerResult(result.retry);
                } else {
                    detector.handleServerResult("1");
                }
            }
        } else {
            // Local error code for a response that arrived with no code; the frame is retried as
            // if the server had said "1".
            detector.ocrSdk.errorCode = "-30000";
            detector.ocrSdk.errorMsg = "baseResponse code is null";
            detector.handleServerResult("1");
        }
    }

    /**
     * 处理行驶证识别结果
     */
    static void onVehicleLicenseResult(PreviewDetector detector, Response2 response2, VehicleLicenseResult result) {
        // Same success, retry and empty-code rules as the ID card handler, applied to vehicle
        // licence results.
        if (!TextUtils.isEmpty(response2.code)) {
            if ("0".equals(response2.code) && result != null) {
                detector.ocrSdk.errorCode = response2.code;
                detector.ocrSdk.errorMsg = response2.msg;
                if (OcrConfig.getInstance().sdkType
                    .equals(OcrConfig.OcrSdkType.WBOCRSDKTypeVehicleLicenseNormal)) {
                    BaseOcrParams.ocrId = result.ocrId;
                }
                // The order number from the server replaces the global one, so the next upload URL
                // uses it.
                BaseOcrParams.orderNo = result.orderNo;
                // The side comes from the server's response rather than the activity flag. Any
                // value other than "1" fills the back result, and a null side throws here.
                if (result.vehicleLicenseSide.equals("1")) {
                    Log.d(TAG, "\u9a7e\u9a76\u8bc1\u7ed3\u679c\u6b63\u9875:" + result.toString());
                    detector.driverLicenseFrontResult.orderNo = result.orderNo;
                    detector.driverLicenseFrontResult.ocrId = result.ocrId;
                    detector.driverLicenseFrontResult.sign = result.sign;
                    detector.driverLicenseFrontResult.imageSrc = detector.frontImageFile.getAbsolutePath();
                    detector.driverLicenseFrontResult.plateNo = result.plateNo;
                    detector.driverLicenseFrontResult.vehicleType = result.vehicleType;
                    detector.driverLicenseFrontResult.owner = result.owner;
                    detector.driverLicenseFrontResult.address = result.address;
                    detector.driverLicenseFrontResult.useCharacter = result.useCharacter;
                    detector.driverLicenseFrontResult.model = result.model;
                    detector.driverLicenseFrontResult.vin = result.vin;
                    detector.driverLicenseFrontResult.engineNo = result.engineNo;
                    detector.driverLicenseFrontResult.registerDate = result.registerDate;
                    detector.driverLicenseFrontResult.issueDate = result.issueDate;
                    detector.driverLicenseFrontResult.licenseStamp = result.licenseStamp;
                } else {
                    Log.d(TAG, "\u9a7e\u9a76\u8bc1\u7ed3\u679c\u526f\u9875:" + result.toString());
                    detector.driverLicenseBackResult.orderNo = result.orderNo;
                    detector.driverLicenseBackResult.ocrId = result.ocrId;
                    detector.driverLicenseBackResult.sign = result.sign;
                    detector.driverLicenseBackResult.imageSrc = detector.backImageFile.getAbsolutePath();
                    detector.driverLicenseBackResult.fileNumber = result.fileNumber;
                    detector.driverLicenseBackResult.authorizedCarryCapacity = result.authorizedCarryCapacity;
                    detector.driverLicenseBackResult.total = result.total;
                    detector.driverLicenseBackResult.curbWeight = result.curbWeight;
                    detector.driverLicenseBackResult.authorizedLoadQuality = result.authorizedLoadQuality;
                    detector.driverLicenseBackResult.externalDimensions = result.externalDimensions;
                    detector.driverLicenseBackResult.totalQuasiTractionMass = result.totalQuasiTractionMass;
                    detector.driverLicenseBackResult.remarks = result.remarks;
                    detector.driverLicenseBackResult.inspectionRecord = result.inspectionRecord;
                }
                // Success stops scanning as with ID cards; the filled front or back object stays
                // on OcrConfig for the caller.
                detector.activity.returnToResult();
                WeLogger.debug(TAG, "\u603b\u5171\u8017\u65f6:" + (System.currentTimeMillis() - detector.activity.startTime));
            } else {
                WeLogger.debug(TAG,
                    Build.MODEL + "_NO1_\u7b2c " + detector.validFrameCount + "\u5e27\u540e\u53f0\u8fd4\u56de\u7684\u7ed3\u679c\u662f"
                        + response2.msg);
                detector.ocrSdk.errorCode = response2.code;
                detector.ocrSdk.errorMsg = response2.msg;
                if (result != null && !TextUtils.isEmpty(result.retry)) {
                    detector.handleServerResult(result.retry);
                } else {
                    detector.handleServerResult("1");
                }
            }
        } else {
            detector.ocrSdk.errorCode = "-30000";
            detector.ocrSdk.errorMsg = "baseResponse code is null";
            detector.handleServerResult("1");
        }
    }

    /**
     * 处理驾驶证识别结果
     */
    static void onDriverLicenseResult(PreviewDetector detector, Response2 response2, DriverLicenseResult result) {
        // Driving licence results are one-sided: on success the server's object itself is stored
        // on OcrConfig rather than copied field by field.
        if (!TextUtils.isEmpty(response2.code)) {
            if ("0".equals(response2.code) && result != null) {
                WeLogger.debug(TAG, "\u9a7e\u9a76\u8bc1 is " + result.toString());
                // The image path points to the front file, since driving licence captures only
                // ever save there.
                result.imageSrc = detector.frontImageFile.getAbsolutePath();
                OcrConfig.getInstance().driverLicenseResult = result;
                OcrConfig.getInstance().errorCode = response2.code;
                OcrConfig.getInstance().errorMsg = response2.msg;
                detector.activity.returnToResult();
            } else {
                detector.ocrSdk.errorCode = response2.code;
                detector.ocrSdk.errorMsg = response2.msg;
                if (result != null && !TextUtils.isEmpty(result.retry)) {
                    detector.handleServerResult(result.retry);
                } else {
                    detector.handleServerResult("1");
                }
            }
        } else {
            detector.ocrSdk.errorCode = "-30000";
            detector.ocrSdk.errorMsg = "baseResponse code is null";
            detector.handleServerResult("1");
        }
    }

    /**
     * 处理银行卡识别结果
     */
    static void onBankCardResult(PreviewDetector detector, Response2 response2, BankCardOcrResult result) {
        // Success still needs a plausible card number: 16 or 19 characters are accepted at once,
        // and other lengths need confirmation by a second identical reading.
        if (!TextUtils.isEmpty(response2.code)) {
            if ("0".equals(response2.code) && result != null) {
                WeLogger.debug(TAG, "\u5361\u53f7 is " + result.bankcardNo);
                String bankcardNo = result.bankcardNo;
                // TextUtils.isEmpty covers both null and empty numbers, which go to the
                // confirmation branch.
                if (!TextUtils.isEmpty(bankcardNo) && (bankcardNo.length() == 16 || bankcardNo.length() == 19)) {
                    detector.fillBankCardResult(response2, result);
                } else {
                    // 卡号长度异常时，连续两次识别出相同卡号才接受
                    if (detector.bankCardRetryResult == null) {
                        // First odd-length reading: a holder is created and the number remembered
                        // below, and the next frame is then scanned.
                        detector.bankCardRetryResult = new EXBankCardResult();
                    } else if (TextUtils.equals(detector.bankCardRetryResult.bankcardNo, result.bankcardNo)) {
                        // The second reading matches the remembered one, so it is accepted even
                        // though its length is unusual; the return skips re-opening frame
                        // processing.
                        detector.fillBankCardResult(response2, result);
                        return;
                    }
                    // A differing odd-length number replaces the remembered one, so two matching
                    // readings must come in a row; for example, a 17-digit number read twice in a
                    // row is accepted.
                    detector.bankCardRetryResult.bankcardNo = result.bankcardNo;
                    // Scanning resumes, so a fresh frame is captured and uploaded for the
                    // confirming reading.
                    detector.canProcessFrame = true;
                }
            } else {
                Log.d(TAG, "onFinish onSuccess code=" + response2.code);
                Log.d(TAG, "onFinish result.retry=" + (result != null ? result.retry : null));
                detector.ocrSdk.errorCode = response2.code;
                detector.ocrSdk.errorMsg = response2.msg;
                if (result != null && !TextUtils.isEmpty(result.retry)) {
                    detector.handleServerResult(result.retry);
                } else {
                    Log.d(TAG, "onFinish result.retry ----");
                    detector.handleServerResult("1");
                }
            }
        } else {
            detector.ocrSdk.errorCode = "-30000";
            detector.ocrSdk.errorMsg = "baseResponse code is null";
            detector.handleServerResult("1");
        }
    }

    /**
     * 显示提示语
     * @param tip
     */
    final void showTip(String tip) {
        // The tip is compared with what the mask view shows now, so repeating the same tip does
        // not post another UI task.
        String previousTip = previewMaskView.getTipInfo();
        // The update runs on the UI thread because detection runs on the preview handler's thread.
        if (!previousTip.equals(tip) && tipsEnabled) {
            ThreadUtils.runOnUiThread(new ToastTask(this, tip));
        }
    }

    /**
     * Called by the camera for each preview frame. It drops early frames, and when the gate allows
     * it hands one frame at a time to the preview handler.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Log.d(TAG, "onPreviewFrame---------");

        // The first frame's time is the reference for the warm-up window below.
        if (isFirstFrame) {
            isFirstFrame = false;
            previewStartTime = System.currentTimeMillis();
            WeLogger.debug(TAG, "start preview time:" + previewStartTime);
        }

        // Frames within 300 ms of the first one are discarded, and the gate is not touched for
        // them.
        if ((System.currentTimeMillis() - previewStartTime) < 300) {
            WeLogger.debug(TAG, "preview throw away first second data!");
            return;
        }

        try {
            // The flag is cleared before posting, so later frames are dropped until detectFrame or
            // a result handler sets it back to true.
            if (canProcessFrame) {
                canProcessFrame = false;
                // The camera's own buffer is posted, not a copy; it is read later on the handler
                // thread.
                previewHandler.post(new PreviewFrameTask(this, camera, data));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
