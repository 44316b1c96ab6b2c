/*
 * Turns camera preview frames into card-recognition results. startDetect lets one frame at a time
 * through to a private handler thread, and only after a 300 ms warm-up. preClearAndBorderDetect
 * checks a frame's crop region with native blur and border detection. It keeps counts of
 * consecutive outcomes, and after two stable frames it saves a JPEG and uploads it by card type.
 * The handle*Response methods turn server replies into result objects for the ResultCallback, or
 * pass failures to handleFailure. The shared canDetect flag gates frames, and needInit makes the
 * next startDetect reload callbacks, sizes and counters.
 */
package com.webank.mbank.ocr;

import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.tencent.fujikoli.recdetectdemo.Jni.ScanRecNative;
import com.webank.mbank.ocr.callback.FlagCallback;
import com.webank.mbank.ocr.callback.ResponseCallback;
import com.webank.mbank.ocr.callback.ResultCallback;
import com.webank.mbank.ocr.callback.StepListener;
import com.webank.mbank.ocr.model.OcrResponse;
import com.webank.mbank.ocr.net.BankCardOcrResult;
import com.webank.mbank.ocr.net.BankCardUpload;
import com.webank.mbank.ocr.net.DriverLicenseResult;
import com.webank.mbank.ocr.net.DriverLicenseUpload;
import com.webank.mbank.ocr.net.EXBankCardResult;
import com.webank.mbank.ocr.net.EXIDCardResult;
import com.webank.mbank.ocr.net.IdCardResult;
import com.webank.mbank.ocr.net.IdCardUpload;
import com.webank.mbank.ocr.net.IdCardWithIdUpload;
import com.webank.mbank.ocr.net.OcrQuery;
import com.webank.mbank.ocr.net.BaseOcrParams;
import com.webank.mbank.ocr.net.VehicleLicenseResultTranscript;
import com.webank.mbank.ocr.net.VehicleLicenseResultOriginal;
import com.webank.mbank.ocr.net.VehicleLicenseResult;
import com.webank.mbank.ocr.net.VehicleLicenseUpload;
import com.webank.mbank.ocr.net.VehicleLicenseWithIdUpload;
import com.webank.mbank.ocr.phonecheck.GeometryUtils;
import com.webank.mbank.ocr.phonecheck.ScreenLayout;
import com.webank.normal.log.WeLogger;
import com.webank.normal.response.Response2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A single shared instance comes from getInstance, so every field here, including thresholds and
 * counters, carries over from one capture session to the next.
 */
public class OcrDetector {

	/*
	 * 对外设置属性及参数！
	 */
	public float idCardBlur;

	/**
	 * Blur threshold used only when cardType is the bank-card side; a frame passes when the native
	 * blur score is at least this value.
	 */
	public float bankCardBlur;

	/**
	 * Minimum ratio of the estimated card area to the crop-rect area; a border-detected frame
	 * below it counts as too narrow.
	 */
	public float sizePercent;

	/**
	 * Number of consecutive frames with the same failure (blurry, no border, too narrow) before
	 * detectCallback is told about it.
	 */
	public int frameCount = 5;

	public int timeLimit = 1000;

	/**
	 * Joined directly to the file name in createImageFile, so it must end with a path separator
	 * for the JPEG to land inside this directory.
	 */
	public String imageDir;

	public StepListener errorListener;

	/**
	 * Must be set before preClearAndBorderDetect runs, which reads the real display size from it
	 * to map between preview and screen coordinates.
	 */
	public ScreenLayout previewHelper;

	public OcrConfig.ResultListener frameCallback;

	/*
	 * 内部使用参数
	 */
	private Handler decodeHandler;

	/**
	 * Created on the first initialisation and torn down only by a non-retry failure in
	 * handleFailure; otherwise it is reused by later sessions.
	 */
	private HandlerThread decodeThread;

	/**
	 * The preview width is treated as the side that maps to screen height: ratioY divides display
	 * height by it.
	 */
	int previewWidth;
	int previewHeight;
	/**
	 * Set once per initialisation; startDetect ignores frames until more than 300 ms after this
	 * time.
	 */
	private long lastDetectTime;
	/**
	 * True when no frame is being analysed or uploaded; startDetect clears it before posting a
	 * task, so only one frame is in flight.
	 */
	boolean canDetect = true;
	/**
	 * When true, the next startDetect stores its callbacks, sizes, orientation and card type and
	 * zeroes the counters; it is set again after each delivered result.
	 */
	boolean needInit = true;
	/**
	 * These four counters each count consecutive frames of one outcome; frame analysis zeroes the
	 * other three whenever one of them grows.
	 */
	int blurFailCount;
	int noBorderCount;
	int narrowCount;
	int stableCount;

	/**
	 * JPEG of the frame being uploaded; the response handlers read its absolute path into the
	 * result.
	 */
	File currentImageFile;

	private ResponseCallback resultCallback;
	ResultCallback resultListener;
	FlagCallback detectCallback;

	/**
	 * Holds the previous short bank card number so that a second identical read can be accepted.
	 */
	EXBankCardResult bankCardResult;
	OcrConfig.OcrSdkType cardType;

	public static final String TAG = OcrDetector.class.getSimpleName();

	/**
	 * Chooses whether saveJpeg rotates the frame and which native border detector runs.
	 */
	boolean isPortrait;

	/**
	 * Callbacks, sizes, orientation and type are read only on a call made while needInit is true;
	 * later calls' values are ignored until a result or final failure resets it. Example: init at
	 * time 1000 ms, a call at 1250 ms gives an interval of 250 and is skipped, while a call at
	 * 1301 ms posts a FrameCropTask if canDetect is true.
	 */
	public final void startDetect(final byte[] data, boolean isPortrait, int width, int height,
			OcrConfig.OcrSdkType type, Rect rect, FlagCallback fb, ResponseCallback pb,
			ResultCallback resultCallback) {
		if (data == null) {
			throw new IllegalArgumentException("input camera data is null!");
		}
		if (rect == null) {
			throw new IllegalArgumentException("input rect is null!");
		}
		//第一次启动，助手的参数未定义
		if (needInit) {
			WeLogger.debug(TAG, "First time need  init listeners：type=" + type);
			// Cleared at once so that only this first call sets up the session state.
			needInit = false;
			lastDetectTime = System.currentTimeMillis();
			detectCallback = fb;
			this.resultCallback = pb;
			this.resultListener = resultCallback;
			previewWidth = width;
			previewHeight = height;
			this.isPortrait = isPortrait;
			cardType = type;

			// A thread that survives from an earlier session is kept, together with its handler.
			if (decodeThread == null) {
				WeLogger.debug(TAG, "new decode Thread!");
				decodeThread = new HandlerThread("decodeThread");
				decodeThread.start();
				//指定线程的图片解析线程
				decodeHandler = new Handler(decodeThread.getLooper());
			}
			//初始化参数
			blurFailCount = 0;
			noBorderCount = 0;
			narrowCount = 0;
			stableCount = 0;
		}

		long intervalMs = System.currentTimeMillis() - lastDetectTime;

		if (intervalMs > 300) {//初始化后经过300ms以上才开始识别
			WeLogger.debug(TAG, "startDetect:" + canDetect);
			try {
				if (canDetect) {
					// Cleared before posting, so frames that arrive while this one is processed
					// are dropped until nextFrame, a retry or a result sets it again.
					canDetect = false;
					FrameCropTask frameCropTask = new FrameCropTask(this, data, rect);
					decodeHandler.post(frameCropTask);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			WeLogger.debug(TAG, "wait 300ms then can start recognize");
		}
	}

	/**
	 * Writes the NV21 frame as a quality-40 JPEG and returns true only if the file opened and the
	 * flush and close succeeded. NV21 holds width*height luma bytes followed by half as many
	 * interleaved chroma bytes; for a 1280x720 preview, heightBound is 1280*720*3/2 = 1382400.
	 */
	private boolean saveJpeg(final byte[] data, File file) {
		int picHeight = previewWidth;
		int picWidth = previewHeight;
		int heightBound = picWidth * picHeight * 3 / 2;
		// 数据格式是 YUV,length = width * height *3/2 ;
		//如果是竖屏像素的数据还需要旋转；不是竖屏则不用旋转
		byte[] rawImage;
		if (isPortrait) {
			rawImage = new byte[heightBound];

			// 1. 旋转Y
			int k = 0;
			// Output row i is input column i read from the bottom row up, which rotates the luma
			// plane 90 degrees clockwise. data[j * picHeight + i] reads input row j with a stride
			// of previewWidth.
			for (int i = 0; i < picHeight; i++) {
				for (int j = picWidth - 1; j >= 0; j--) {
					rawImage[k++] = data[j * picHeight + i];
				}
			}

			// 2. UV顺时针旋转90度

			int q = heightBound - 1;
			// Fills the chroma area backwards from its last byte, copying each interleaved
			// two-byte pair so the pair stays together after rotation.
			for (int i = picHeight - 1; i > 0; i -= 2) {
				for (int j = 0; j < picWidth / 2; j++) {
					rawImage[q--] = data[picHeight * picWidth + j * picHeight + i];
					rawImage[q--] = data[picHeight * picWidth + j * picHeight + (i - 1)];

				}
			}

			// Swapped back so that the YuvImage below gets the rotated size: previewHeight wide
			// and previewWidth tall.
			picHeight  = previewHeight;
			picWidth = previewWidth;
		} else {
			rawImage = data;
		}
		// picHeight is passed as the width in both branches, so portrait gives previewHeight by
		// previewWidth and landscape keeps previewWidth by previewHeight.
		Rect rect = new Rect(0, 0, picHeight, picWidth);

		YuvImage yuvImage = new YuvImage(rawImage, ImageFormat.NV21, picHeight, picWidth, null);
		boolean res = false;
		FileOutputStream stream1;
		try {
			stream1 = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return res;
		}
		yuvImage.compressToJpeg(rect, 40, stream1);

		try {
			stream1.flush();
			stream1.close();
			res = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * The code "1" reopens the frame gate and reports the response through ResponseCallback so
	 * scanning continues. Any other code delivers a failed result, cancels queued frames, stops
	 * the decode thread and arms needInit so the next startDetect starts a new session.
	 */
	void handleFailure(String code, final OcrResponse ocrResponse) {
		if ("1".equals(code)) {//服务器判断需要重试
			canDetect = true;
			if (resultCallback != null) {
				resultCallback.onResponse(ocrResponse);
			}

		} else {//服务器判定不需要重试，那么就直接返回结果，需要打断camera工作的thread
			canDetect = false;
			if (resultListener != null) {
				resultListener.onResult(false, ocrResponse, null);
				//camera使用的HandlerThread掐掉：
				if (decodeHandler != null) {
					if (decodeHandler != null) {
						// Pending frame tasks are removed before quitting so that no queued frame
						// runs against a closed session.
						decodeHandler.removeCallbacksAndMessages(null);
					}
					// quitSafely exists only from API 18; on older versions quit is used instead.
					if (Build.VERSION.SDK_INT < 18) {
						decodeThread.quit();
					} else {
						decodeThread.quitSafely();
					}

					// Nulled so that the next initialisation in startDetect creates a new thread
					// and handler.
					decodeThread = null;
					decodeHandler = null;

					WeLogger.info(TAG, "stop camera thread finish");
				}
				needInit = true;
				canDetect = true;
			}
		}

	}

	/**
	 * Sends requestParam through OcrQuery with a LoginCallback that holds this detector and the
	 * same parameter.
	 */
	static void getLoginState(OcrDetector detector, String requestParam) {
		WeLogger.debug(TAG, "getLoginState");
		OcrQuery.queryOcrResult(requestParam, new LoginCallback(detector, requestParam));
	}

	/**
	 * Runs every check on one frame and, depending on the result, updates the counters, notifies
	 * detectCallback, reopens the gate or starts an upload. Example ratios: a 1080x2160 display
	 * with a 1280x720 preview gives ratioX = 1080/720 = 1.5 and ratioY = 2160/1280 = 1.6875.
	 */
	static void preClearAndBorderDetect(OcrDetector detector, byte[] data, Rect rect) {
		WeLogger.debug(TAG, "preClearAndBorderDetect");
		Point realDisplaySize = detector.previewHelper.getRealDisplaySize();
		// 屏幕宽对应预览高，屏幕高对应预览宽
		float ratioX = (float) realDisplaySize.x / detector.previewHeight;
		float ratioY = (float) realDisplaySize.y / detector.previewWidth;
		WeLogger.debug(TAG,
				"previewSize:" + detector.previewWidth + "x" + detector.previewHeight + ",screenSize:"
						+ realDisplaySize.toString() + ",ratioX=" + ratioX + ",ratioY=" + ratioY);
		// scaleRect is given the ratios in (ratioY, ratioX) order.
		Rect previewRect = ScreenLayout.scaleRect(rect, ratioY, ratioX);
		WeLogger.debug(TAG, "previewCaptureRect:" + previewRect.toString());
		// The blur and border calls below get no image data, so this conversion of the crop region
		// has to come first.
		ScanRecNative.nativeYUV2RGB(data, detector.previewWidth, detector.previewHeight, previewRect.left,
				previewRect.top, previewRect.right, previewRect.bottom);
		// Receives four corners as x,y pairs from the native detector; a zero in corners[0] is
		// taken to mean no border was found.
		int[] corners = new int[8];
		double blur = ScanRecNative.nativeBlurDetect();
		double blurThreshold;
		// Bank cards use bankCardBlur; every other type uses idCardBlur.
		if (detector.cardType.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeBankSide)) {
			blurThreshold = detector.bankCardBlur;
		} else {
			blurThreshold = detector.idCardBlur;
		}
		WeLogger.debug(TAG, "blur=" + blur + ",blurThreshold=" + blurThreshold);
		if (blur >= blurThreshold) {
			// The detector depends on orientation, not on cardType: portrait always uses the
			// bank-card detector and landscape the ID-card detector.
			if (detector.isPortrait) {
				WeLogger.debug(TAG, "portrait");
				ScanRecNative.nativeBankCardDetect(corners, 1.5, 2.0);
			} else {
				WeLogger.debug(TAG, "landscape");
				ScanRecNative.nativeIDCardDetect(corners, 1.5, 2.0);
			}
			int[] rotatedCorners = new int[8];
			if (corners[0] != 0) {
				// 预览坐标旋转90度到屏幕方向
				rotatedCorners[0] = detector.previewHeight - corners[1];
				rotatedCorners[1] = corners[0];
				rotatedCorners[2] = detector.previewHeight - corners[3];
				rotatedCorners[3] = corners[2];
				rotatedCorners[4] = detector.previewHeight - corners[5];
				rotatedCorners[5] = corners[4];
				rotatedCorners[6] = detector.previewHeight - corners[7];
				rotatedCorners[7] = corners[6];
				Point[] points = {new Point((int) (rotatedCorners[0] * ratioX), (int) (rotatedCorners[1] * ratioY)),
						new Point((int) (rotatedCorners[2] * ratioX), (int) (rotatedCorners[3] * ratioY)),
						new Point((int) (rotatedCorners[4] * ratioX), (int) (rotatedCorners[5] * ratioY)),
						new Point((int) (rotatedCorners[6] * ratioX), (int) (rotatedCorners[7] * ratioY))};
				double side1 = GeometryUtils.distance(points[0], points[1]);
				double side2 = GeometryUtils.distance(points[1], points[2]);
				double side3 = GeometryUtils.distance(points[2], points[3]);
				double side4 = GeometryUtils.distance(points[3], points[0]);
				// 由四边长估算四边形面积
				double halfPerimeter = (side1 + side2 + side3 + side4) / 2.0;
				double area = Math.sqrt((halfPerimeter - side4)
						* ((halfPerimeter - side1) * (halfPerimeter - side2) * (halfPerimeter - side3)));
				// A zero-area rect yields Infinity or NaN. Neither is less than sizePercent, so
				// such a frame counts as large enough.
				double rectSize = rect.width() * rect.height();
				WeLogger.debug(TAG, "rectSize is " + rectSize);
				// Example: an area of 60000 in a 400x250 rect gives 60000 / 100000 = 0.6, which is
				// compared with sizePercent.
				double realPercent = area / rectSize;
				WeLogger.debug(TAG, "   realPercent is " + realPercent);
				if (realPercent < detector.sizePercent) {
					WeLogger.debug(TAG, "当前宽占比太小:" + realPercent);
					detector.blurFailCount = 0;
					detector.noBorderCount = 0;
					detector.stableCount = 0;
					detector.narrowCount++;
					// Once the count reaches frameCount, this fires on every further narrow
					// frame, not once.
					if (detector.narrowCount >= detector.frameCount && detector.detectCallback != null) {
						detector.detectCallback.onDetectState(true, false, true);
					}
					detector.nextFrame();
				} else {
					detector.blurFailCount = 0;
					detector.noBorderCount = 0;
					detector.narrowCount = 0;
					detector.stableCount++;
					// Two consecutive well-sized frames are needed; the first one only reports its
					// state and asks for the next frame.
					if (detector.stableCount >= 2) {
						WeLogger.debug(TAG, "stable two frame can send to server");
						WeLogger.debug(TAG, "saveFileAndNetRequest");
						String fileName = null;
						if (detector.cardType.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeFrontSide)) {
							fileName = "ID_card_front";
						} else if (detector.cardType.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeBackSide)) {
							fileName = "ID_card_back";
						} else if (detector.cardType.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeBankSide)) {
							fileName = "bank_card";
						} else if (detector.cardType.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeDriverLicenseSide)) {
							fileName = "driver_license";
						} else if (detector.cardType
								.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeVehicleLicenseBackSide)) {
							fileName = "vehicle_license_back";
						} else if (detector.cardType
								.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeVehicleLicenseFrontSide)) {
							fileName = "vehicle_license_front";
						}
						detector.currentImageFile = detector.createImageFile(fileName);
						// On a successful save canDetect stays false; only a response handler or
						// handleFailure reopens the gate. Only a failed save goes straight on to
						// the next frame.
						if (detector.saveJpeg(data, detector.currentImageFile)) {
							if (!detector.cardType.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeFrontSide)
									&& !detector.cardType.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeBackSide)) {
								if (detector.cardType.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeBankSide)) {
									File imageFile = detector.currentImageFile;
									// appId and orderNo are joined with no separator into the
									// Tag_orderNo query value.
									BankCardUpload.uploadBankCardImage("api/bankcardocrapp/upload?Tag_orderNo="
											+ BaseOcrParams.appId + BaseOcrParams.orderNo, imageFile,
											new CardInfoLegacyCallback(detector));
								} else if (detector.cardType
										.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeDriverLicenseSide)) {
									File imageFile = detector.currentImageFile;
									DriverLicenseUpload.uploadDriverLicenseImage("api/driverlicenseocrapp/upload?Tag_orderNo="
											+ BaseOcrParams.appId + BaseOcrParams.orderNo, imageFile,
											new DriverLicenseInfoCallback(detector));
								} else if (detector.cardType
										.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeVehicleLicenseBackSide)
										|| detector.cardType
												.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeVehicleLicenseFrontSide)) {
									// Back side is "2", front is "1". It is stored on the shared
									// static BaseOcrParams before the upload call.
									String licenseSide = detector.cardType
											.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeVehicleLicenseBackSide) ? "2" : "1";
									File imageFile = detector.currentImageFile;
									BaseOcrParams.vehicleLicenseSide = licenseSide;
									// A non-empty ocrId, stored by an earlier ID-card success,
									// selects the upload variant that sends it with the image.
									if (!TextUtils.isEmpty(BaseOcrParams.ocrId)) {
										VehicleLicenseWithIdUpload.uploadVehicleLicenseImageWithId("api/vehiclelicenseocrapp/upload?Tag_orderNo="
												+ BaseOcrParams.appId + BaseOcrParams.orderNo, imageFile,
												new VehicleLicenseWithIdInfoCallback(detector));
									} else {
										VehicleLicenseUpload.uploadVehicleLicenseImage("api/vehiclelicenseocrapp/upload?Tag_orderNo="
												+ BaseOcrParams.appId + BaseOcrParams.orderNo, imageFile,
												new VehicleLicenseInfoCallback(detector));
									}
								}
							} else {
								// ID-card side code for the upload: "1" for back and "0" for
								// front, stored on the shared BaseOcrParams.
								String cardSide = detector.cardType
										.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeBackSide) ? "1" : "0";
								File imageFile = detector.currentImageFile;
								WeLogger.debug(TAG, "getIDCardInfo");
								BaseOcrParams.cardType = cardSide;
								if (!TextUtils.isEmpty(BaseOcrParams.ocrId)) {
									IdCardWithIdUpload.uploadIdCardImageWithId("api/ocrapp/upload?Tag_orderNo="
											+ BaseOcrParams.appId + BaseOcrParams.orderNo, imageFile,
											new OcrInfoCallback(detector));
								} else {
									IdCardUpload.uploadIdCardImage("api/ocrapp/upload?Tag_orderNo="
											+ BaseOcrParams.appId + BaseOcrParams.orderNo, imageFile,
											new IdCardInfoCallback(detector));
								}
							}
						} else {
							detector.nextFrame();
						}
					} else {
						// First stable frame: reports a sharp, bordered and well-sized card, then
						// waits for one more matching frame.
						if (detector.detectCallback != null) {
							detector.detectCallback.onDetectState(true, true, false);
						}
						detector.nextFrame();
					}
				}
			} else {
				WeLogger.debug(TAG, "找不到边框");
				detector.blurFailCount = 0;
				detector.noBorderCount++;
				detector.narrowCount = 0;
				detector.stableCount = 0;
				if (detector.noBorderCount >= detector.frameCount && detector.detectCallback != null) {
					detector.detectCallback.onDetectState(true, false, false);
				}
				detector.nextFrame();
			}
		} else {
			WeLogger.debug(TAG, "不够清晰：" + blur);
			detector.blurFailCount++;
			detector.noBorderCount = 0;
			detector.narrowCount = 0;
			detector.stableCount = 0;
			if (detector.blurFailCount >= detector.frameCount && detector.detectCallback != null) {
				detector.detectCallback.onDetectState(false, true, false);
			}
			detector.nextFrame();
		}
	}

	/**
	 * A code of "0" with a result builds an EXIDCardResult for the current side. Any other
	 * non-empty code fails with the server's retry flag, or "1" when that flag is missing. An
	 * empty code fails with -30000 and a retry.
	 */
	static void handleIdCardResponse(OcrDetector detector, Response2 baseResponse, IdCardResult ocrResult) {
		if (!TextUtils.isEmpty(baseResponse.code)) {
			if ("0".equals(baseResponse.code) && ocrResult != null) {
				OcrResponse ocrResponse = new OcrResponse();
				ocrResponse.code = baseResponse.code;
				ocrResponse.msg = baseResponse.msg;
				// Kept on the shared params so that later uploads take the with-id path.
				BaseOcrParams.ocrId = ocrResult.ocrId;
				EXIDCardResult result = new EXIDCardResult();
				// Front results get type 1 and back results type 2; for any other cardType only
				// sign, orderNo and ocrId are filled.
				if (detector.cardType.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeFrontSide)) {
					result.type = 1;
					result.frontFullImageSrc = detector.currentImageFile.getAbsolutePath();
					result.name = ocrResult.name;
					result.sex = ocrResult.sex;
					result.nation = ocrResult.nation;
					result.birth = ocrResult.birth;
					result.address = ocrResult.address;
					result.number = ocrResult.idNumber;
					result.frontWarning = ocrResult.warning;
					result.frontMultiWarning = ocrResult.multiWarning;
					result.frontClarity = ocrResult.clarity;
				} else if (detector.cardType.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeBackSide)) {
					result.type = 2;
					result.backFullImageSrc = detector.currentImageFile.getAbsolutePath();
					result.office = ocrResult.authority;
					result.validDate = ocrResult.validDate;
					result.backWarning = ocrResult.warning;
					result.backMultiWarning = ocrResult.multiWarning;
					result.backClarity = ocrResult.clarity;
				}
				result.sign = ocrResult.sign;
				result.orderNo = ocrResult.orderNo;
				result.ocrId = ocrResult.ocrId;
				// Reset to true only if a listener received the result; without a listener the
				// gate stays closed.
				detector.canDetect = false;
				if (detector.resultListener != null) {
					detector.resultListener.onResult(true, null, result);
					detector.needInit = true;
					detector.canDetect = true;
				}
			} else {
				OcrResponse ocrResponse = new OcrResponse();
				ocrResponse.code = baseResponse.code;
				ocrResponse.msg = baseResponse.msg;
				if (ocrResult != null && !TextUtils.isEmpty(ocrResult.retry)) {
					detector.handleFailure(ocrResult.retry, ocrResponse);
				} else {
					detector.handleFailure("1", ocrResponse);
				}
			}
		} else {
			WeLogger.error(TAG, "baseResponse code is null!");
			OcrResponse ocrResponse = new OcrResponse();
			ocrResponse.code = "-30000";
			ocrResponse.msg = "getIDCardInfo baseResponse code is null";
			detector.handleFailure("1", ocrResponse);
		}
	}

	/**
	 * The server's vehicleLicenseSide picks the result class: "1" yields the original-page result,
	 * and any other value the transcript-page result.
	 */
	static void handleVehicleLicenseResponse(OcrDetector detector, Response2 baseResponse,
			VehicleLicenseResult ocrResult) {
		if (!TextUtils.isEmpty(baseResponse.code)) {
			if ("0".equals(baseResponse.code) && ocrResult != null) {
				OcrResponse ocrResponse = new OcrResponse();
				ocrResponse.code = baseResponse.code;
				ocrResponse.msg = baseResponse.msg;
				// Overwrites the shared orderNo, which later upload URLs in this session use.
				BaseOcrParams.orderNo = ocrResult.orderNo;
				VehicleLicenseResultOriginal frontResult = new VehicleLicenseResultOriginal();
				VehicleLicenseResultTranscript backResult = new VehicleLicenseResultTranscript();
				if (ocrResult.vehicleLicenseSide.equals("1")) {
					Log.d(TAG, "驾驶证结果正页:" + ocrResult.toString());
					frontResult.orderNo = ocrResult.orderNo;
					frontResult.ocrId = ocrResult.ocrId;
					frontResult.sign = ocrResult.sign;
					frontResult.imageSrc = detector.currentImageFile.getAbsolutePath();
					frontResult.plateNo = ocrResult.plateNo;
					frontResult.vehicleType = ocrResult.vehicleType;
					frontResult.owner = ocrResult.owner;
					frontResult.address = ocrResult.address;
					frontResult.useCharacter = ocrResult.useCharacter;
					frontResult.model = ocrResult.model;
					frontResult.vin = ocrResult.vin;
					frontResult.engineNo = ocrResult.engineNo;
					frontResult.registerDate = ocrResult.registerDate;
					frontResult.issueDate = ocrResult.issueDate;
					frontResult.licenseStamp = ocrResult.licenseStamp;
					detector.canDetect = false;
					if (detector.resultListener != null) {
						detector.resultListener.onResult(true, null, frontResult);
						detector.needInit = true;
						detector.canDetect = true;
					}
				} else {
					Log.d(TAG, "驾驶证结果副页:" + ocrResult.toString());
					backResult.orderNo = ocrResult.orderNo;
					backResult.ocrId = ocrResult.ocrId;
					backResult.sign = ocrResult.sign;
					backResult.imageSrc = detector.currentImageFile.getAbsolutePath();
					backResult.licensePlateNum = ocrResult.licensePlateNum;
					backResult.fileNumber = ocrResult.fileNumber;
					backResult.authorizedCarryCapacity = ocrResult.authorizedCarryCapacity;
					backResult.total = ocrResult.total;
					backResult.curbWeight = ocrResult.curbWeight;
					backResult.authorizedCarryCapacity = ocrResult.authorizedCarryCapacity;
					backResult.externalDimensions = ocrResult.externalDimensions;
					backResult.totalQuasiTractionMass = ocrResult.totalQuasiTractionMass;
					backResult.inspectionRecord = ocrResult.inspectionRecord;
					if (detector.resultListener != null) {
						detector.resultListener.onResult(true, null, backResult);
						detector.needInit = true;
						detector.canDetect = true;
					}
				}
			} else {
				OcrResponse ocrResponse = new OcrResponse();
				ocrResponse.code = baseResponse.code;
				ocrResponse.msg = baseResponse.msg;
				if (ocrResult != null && !TextUtils.isEmpty(ocrResult.retry)) {
					detector.handleFailure(ocrResult.retry, ocrResponse);
				} else {
					detector.handleFailure("1", ocrResponse);
				}
			}
		} else {
			OcrResponse ocrResponse = new OcrResponse();
			ocrResponse.code = "-30000";
			ocrResponse.msg = "baseResponse code is null";
			detector.handleFailure("1", ocrResponse);
		}
	}

	/**
	 * On success the server's result object itself is passed on, with imageSrc set to the local
	 * JPEG path.
	 */
	static void handleDriverLicenseResponse(OcrDetector detector, Response2 baseResponse,
			DriverLicenseResult ocrResult) {
		if (!TextUtils.isEmpty(baseResponse.code)) {
			if ("0".equals(baseResponse.code) && ocrResult != null) {
				WeLogger.debug(TAG, "驾驶证 is " + ocrResult.toString());
				ocrResult.imageSrc = detector.currentImageFile.getAbsolutePath();
				detector.canDetect = false;
				if (detector.resultListener != null) {
					detector.resultListener.onResult(true, null, ocrResult);
					detector.needInit = true;
					detector.canDetect = true;
				}
			} else {
				OcrResponse ocrResponse = new OcrResponse();
				ocrResponse.code = baseResponse.code;
				ocrResponse.msg = baseResponse.msg;
				if (ocrResult != null && !TextUtils.isEmpty(ocrResult.retry)) {
					detector.handleFailure(ocrResult.retry, ocrResponse);
				} else {
					detector.handleFailure("1", ocrResponse);
				}
			}
		} else {
			OcrResponse ocrResponse = new OcrResponse();
			ocrResponse.code = "-30000";
			ocrResponse.msg = "baseResponse code is null";
			detector.handleFailure("1", ocrResponse);
		}
	}

	/**
	 * A number of 16 or 19 characters is accepted at once. Any other value needs two consecutive
	 * identical reads. Example: a first reply of 14 characters is stored and the next frame
	 * requested; if the next reply matches it is accepted, and if not it replaces the stored
	 * value. An empty number never counts as a match.
	 */
	static void handleBankCardResponse(OcrDetector detector, Response2 baseResponse,
			BankCardOcrResult ocrResult) {
		if (!TextUtils.isEmpty(baseResponse.code)) {
			if ("0".equals(baseResponse.code) && ocrResult != null) {
				WeLogger.debug(TAG, "卡号 is " + ocrResult.bankcardNo);
				String bankcardNo = ocrResult.bankcardNo;
				if (!TextUtils.isEmpty(bankcardNo) && (bankcardNo.length() == 16 || bankcardNo.length() == 19)) {
					detector.handleBankCardResult(ocrResult);
				} else if (detector.bankCardResult == null) {
					//记下本次卡号，下一帧识别结果相同时才返回
					detector.bankCardResult = new EXBankCardResult();
					detector.bankCardResult.bankcardNo = ocrResult.bankcardNo;
					detector.nextFrame();
				} else if (!TextUtils.isEmpty(ocrResult.bankcardNo)
						&& ocrResult.bankcardNo.equals(detector.bankCardResult.bankcardNo)) {
					detector.handleBankCardResult(ocrResult);
				} else {
					detector.bankCardResult.bankcardNo = ocrResult.bankcardNo;
					detector.nextFrame();
				}
			} else {
				OcrResponse ocrResponse = new OcrResponse();
				ocrResponse.code = baseResponse.code;
				ocrResponse.msg = baseResponse.msg;
				if (ocrResult != null && !TextUtils.isEmpty(ocrResult.retry)) {
					detector.handleFailure(ocrResult.retry, ocrResponse);
				} else {
					detector.handleFailure("1", ocrResponse);
				}
			}
		} else {
			OcrResponse ocrResponse = new OcrResponse();
			ocrResponse.code = "-30000";
			ocrResponse.msg = "baseResponse code is null";
			detector.handleFailure("1", ocrResponse);
		}
	}

	/**
	 * Static route for callbacks to pass a failure into handleFailure.
	 */
	static void notifyFailure(OcrDetector detector, String code, OcrResponse ocrResponse) {
		detector.handleFailure(code, ocrResponse);
	}

	/**
	 * Copies the server fields and decodes the Base64 card-number photo into cardBitmap.
	 * bankcardNoPhoto then holds the local JPEG path instead of the encoded data.
	 */
	private void handleBankCardResult(final BankCardOcrResult ocrResult) {
		EXBankCardResult result = new EXBankCardResult();

		result.ocrId = ocrResult.ocrId;
		result.bankcardNo = ocrResult.bankcardNo;
		result.orderNo = ocrResult.orderNo;
		result.bankcardValidDate = ocrResult.bankcardValidDate;
		result.warningCode = ocrResult.warningCode;
		result.warningMsg = ocrResult.warningMsg;
		byte[] imgBytes = Base64.decode(ocrResult.bankcardNoPhoto, Base64.DEFAULT);
		result.cardBitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
		//本地图片路径
		result.bankcardNoPhoto = currentImageFile.getAbsolutePath();
		result.multiWarningCode = ocrResult.multiWarningCode;
		result.multiWarningMsg = ocrResult.multiWarningMsg;
		result.clarity = ocrResult.clarity;

		canDetect = false;
		if (resultListener != null) {
			resultListener.onResult(true, null, result);
			needInit = true;
			canDetect = true;
		}
	}

	/**
	 * The path is imageDir + name + ".jpg", so each card type reuses one file name; an existing
	 * file is reused, and saveJpeg's FileOutputStream truncates it before writing.
	 */
	final File createImageFile(String orderNo) {
		File dirFile = new File(imageDir);
		if (!dirFile.exists()) {
			// 创建路径
			dirFile.mkdirs();
		}

		//创建新文件
		File newFile = new File(imageDir + orderNo + ".jpg");

		if (!newFile.exists()) {
			try {
				newFile.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return newFile;
	}

	//通知扫描尽快开始下一帧
	final void nextFrame() {
		// Only reopens the gate; the next startDetect call after this does the actual work.
		WeLogger.debug(TAG, "reset,do next frame");
		canDetect = true;
	}

	private static OcrDetector instance;//注意这里没有加final呀.

	private OcrDetector() {
	}

	/**
	 * Lazily creates the single detector; synchronized so that concurrent first calls get the same
	 * instance.
	 */
	public static synchronized OcrDetector getInstance() {
		if (instance == null) {
			instance = new OcrDetector();
		}
		return instance;
	}

	/**
	 * Reports through errorListener with the fixed code "-20000", and does nothing when no
	 * listener is set.
	 */
	public final void reportError(String error) {
		if (errorListener != null) {
			errorListener.onError("-20000", error);
		}
	}

}
