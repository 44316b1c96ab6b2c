/*
 * Shows the vehicle licence edit screen, which has one slot for the original and one for the
 * transcript. Each slot shows either the captured image or a placeholder with a shoot button.
 * onCreate builds the views, applies the title, colour and watermark from the OcrConfig singleton,
 * and checks the camera permission. onClickScan starts CaptureActivity for the chosen side and
 * finishes this screen; in normal mode CaptureFinishRunnable launches this screen again, and
 * onResume then shows the results. Successes, errors and cancels all go to OcrConfig's
 * resultListener. The permission dialog and the network-error dialog share permissionDialog.
 */
package com.webank.mbank.ocr.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.webank.mbank.ocr.OcrConfig;
import com.webank.mbank.ocr.R;
import com.webank.mbank.ocr.net.VehicleLicenseResultOriginal;
import com.webank.mbank.ocr.net.VehicleLicenseResultTranscript;
import com.webank.mbank.ocr.phonecheck.DisplayUtil;
import com.webank.mbank.ocr.ui.component.ConfirmDialog;
import com.webank.mbank.ocr.ui.component.RoundImageView;
import com.webank.mbank.ocr.ui.component.StatusBarUtil;
import com.webank.normal.log.WeLogger;

import java.io.FileInputStream;

/**
 * 行驶证相关初始化
 */
public class VehicleLicenseActivity extends Activity {
	
	/**
	 * Package-visible so VehiclePermissionListener logs under the same tag.
	 */
	static final String TAG = VehicleLicenseActivity.class.getSimpleName();
	
	private RoundImageView frontImageView;
	private RoundImageView backImageView;
	private TextView returnButton;
	private ImageView takePhoneUp, takePhoneDown;
	private TextView barTitle;
	private RelativeLayout titleBarBg;
	private ImageView frontMask;
	private ImageView backMask;
	private RelativeLayout contentLayout;
	private TextView waterMaskFront;
	private TextView waterMaskBack;
	/**
	 * Side for the next capture, set by onClickScan and passed to the capture screen as the
	 * ShouldFront extra.
	 */
	private boolean frontSide;
	/**
	 * Package-visible so the dialog listeners can dismiss it and clear it. Only one dialog is
	 * held; while it is non-null it is reused as it is instead of being rebuilt.
	 */
	ConfirmDialog permissionDialog;
	/**
	 * Read once in onCreate from OcrConfig. onResume reads these references, not the config
	 * fields, so a result object swapped in later is not seen until the activity is created again.
	 */
	private VehicleLicenseResultOriginal originalInfo;
	private VehicleLicenseResultTranscript transcriptInfo;
	/**
	 * The OcrConfig singleton, cached in onCreate for the title settings, the recognize mode and
	 * the result listener.
	 */
	OcrConfig sdk;
	
	@Override
	protected void onCreate(Bundle intent) {
		super.onCreate(intent);

		// The views looked up below all come from this layout, so it must be set first.
		setContentView(R.layout.wb_cloud_ocr_vehicle_license_edit);

		StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.wb_ocr_sdk_guide_bg));

        barTitle = (TextView) findViewById(R.id.bar_title);
        titleBarBg = (RelativeLayout) findViewById(R.id.title_bar_bg);
		frontImageView = (RoundImageView) findViewById(R.id.frontFullRoundImageView);
		backImageView = (RoundImageView) findViewById(R.id.backFullRoundImageView);
		takePhoneUp = (ImageView) findViewById(R.id.take_phone_up);
		takePhoneDown = (ImageView) findViewById(R.id.take_phone_down);
		returnButton = (TextView) findViewById(R.id.idcardReturn);
		frontMask = (ImageView) findViewById(R.id.front_mask);
		backMask = (ImageView) findViewById(R.id.back_mask);
        waterMaskFront = (TextView) findViewById(R.id.water_mask_front);
        waterMaskBack = (TextView) findViewById(R.id.water_mask_back);
        contentLayout = (RelativeLayout) findViewById(R.id.rl);

		// From this point on, the screen's texts and results come from the shared config filled in
		// by the caller and by the capture flow.
		sdk = OcrConfig.getInstance();
		originalInfo = sdk.vehicleLicenseResultOriginal;
		transcriptInfo = sdk.vehicleLicenseResultTranscript;

		// Each customization applies only when it is set; an empty title or watermark keeps the
		// layout's text.
		if (!TextUtils.isEmpty(sdk.titleText)) {
			barTitle.setText(sdk.titleText);
		}
		// A colour of 0 counts as unset, so the layout's background stays.
		if (sdk.titleBarColor != 0) {
			titleBarBg.setBackgroundColor(sdk.titleBarColor);
		}
		if (!TextUtils.isEmpty(sdk.waterMaskText)) {
            waterMaskFront.setText(sdk.waterMaskText);
            waterMaskBack.setText(sdk.waterMaskText);
        }
        // A tap that reaches the content layout counts as a cancel: it reports 200101 and closes
        // the screen.
        contentLayout.setOnClickListener(new VehicleCancelListener(this));

		// 动态检查是否已获得相机权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Below Android 6 this whole check is skipped, because camera access is granted at
			// install time.
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
				WeLogger.debug(TAG, "checkSelfPermission is not granted");
				// 用户先前点击了不再提醒时，ActivityCompat.shouldShowRequestPermissionRationale的返回值为false
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
					// The dialog is built only when none exists. Otherwise the existing instance
					// is shown again with its current texts and listener.
					if(permissionDialog == null) {
						WeLogger.debug(TAG, "shouldShowRequestPermissionRationale is true");
						permissionDialog = new ConfirmDialog(VehicleLicenseActivity.this);
						permissionDialog.title = getString(R.string.wb_ocr_tips);
						permissionDialog.tip = getString(R.string.wb_ocr_tips_open_permission);
						permissionDialog.yesText = getString(R.string.wb_ocr_go_set);
						permissionDialog.noText = getString(R.string.wb_ocr_cancel);
						permissionDialog.listener = new VehiclePermissionListener(this);
					}
					// The dialog cannot be cancelled, so the user must press a button and the
					// listener decides the outcome.
					permissionDialog.setCancelable(false);
					// Showing a dialog on an activity that is already finishing is avoided, since
					// its window may be gone.
					if(!isFinishing()) {
						permissionDialog.show();
					}
				} else {
					WeLogger.debug(TAG, "shouldShowRequestPermissionRationale is false");
					//申请相机权限
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.CAMERA},
							1024);
				}
			}
		}
	}

	/**
	 * Handles only request code 1024. A grant just logs. A denial reports 100103 with a
	 * no-camera-permission message and closes the screen. An empty result array changes nothing
	 * and leaves the screen open.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 1024: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					WeLogger.info(TAG,"get camera permission!");
				} else {
					WeLogger.error(TAG,"Didn't get camera permission!");
					reportAndFinish("100103", "无相机权限");
				}
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Reports the code and message to the result listener if one is set, dismisses any pending
	 * dialog, then finishes the activity. VehiclePermissionListener calls it. Because the dialog
	 * is cleared here, the listener's own null check after the call finds nothing left to clear.
	 */
	final void reportAndFinish(String errorCode, String errorMessage) {
		if (sdk.resultListener != null) {
			sdk.resultListener.onFinish(errorCode, errorMessage);
		}
		if (permissionDialog != null) {
			permissionDialog.dismiss();
			permissionDialog = null;
		}
		finish();
	}
	
	/**
	 * Shows a one-button error dialog. The code and message are not reported now;
	 * VehicleVerifyErrorListener reports them only when the user presses the button.
	 */
	private void showVerifyError(String message, String errorCode, String errorMessage) {
		if(permissionDialog == null) {
			permissionDialog = new ConfirmDialog(VehicleLicenseActivity.this);
			permissionDialog.title = getStringRes(R.string.wb_ocr_verify_error);
			permissionDialog.tip = message;
			permissionDialog.yesText = "知道了";
			permissionDialog.listener = new VehicleVerifyErrorListener(this, errorCode, errorMessage);
		}
		permissionDialog.show();
	}

	/**
	 * 拍摄页面
	 */
	public void onClickScan(View v) {
		// A view with any other id leaves frontSide at its previous value.
		if (v.getId() == R.id.take_phone_up) {
			frontSide = true;
		} else if (v.getId() == R.id.take_phone_down) {
			frontSide = false;
		}

		// val records whether the network allows capture to start.
		boolean val = true;

		// 网络类型提示
		switch (DisplayUtil.getNetworkState(this)) {
			case "NETWORK_NONE":
				showVerifyError(getStringRes(R.string.wb_ocr_network_not_support), "100101", "无网络,请确认");

				val = false;
				break;
			case "NETWORK_2G":
				showVerifyError(getStringRes(R.string.wb_ocr_network_not_support), "100102", "不支持2G网络");
				val = false;
				break;
			default:
				break;
		}
		if (val) {
			Intent camera = new Intent(this, CaptureActivity.class);
			// ShouldFront tells the capture screen which side to shoot.
			camera.putExtra("ShouldFront", frontSide);
			startActivity(camera);
			// This screen closes while capture runs; the capture flow starts it again afterwards.
			finish();
		}
	}

	/**
	 * 提交识别结果并退出
	 */
	public void onIDCardSave(View v) {
		// Both sides are marked plateMatched only when the plate read from the original equals the
		// plate read from the transcript exactly, with case counting. For example "A12345" and
		// "a12345" do not match. Without a match, the flags keep whatever value they already had.
		if (OcrConfig.getInstance().vehicleLicenseResultOriginal.plateNo.equals(OcrConfig.getInstance().vehicleLicenseResultTranscript.licensePlateNum)) {
			OcrConfig.getInstance().vehicleLicenseResultOriginal.plateMatched = true;
			OcrConfig.getInstance().vehicleLicenseResultTranscript.plateMatched = true;
		}

		// Success code 0 is reported whether or not the plates matched; the match shows only in
		// the plateMatched flags.
		if (OcrConfig.getInstance().resultListener != null) {
			OcrConfig.getInstance().resultListener.onFinish("0", "识别成功");
		}

		finish();
	}

	/**
	 * 根据图片绝对路径获取本地图片并通过imageview显示 *
	 */
	@Override
	protected void onResume() {
		// Runs on every return to the screen, so the images and the save button always follow the
		// current results.
		super.onResume();

		if (originalInfo != null) {
			Log.d(TAG, "original:" + originalInfo.toString());
		}
		if (transcriptInfo != null) {
			Log.d(TAG, "transcript:" + transcriptInfo.toString());
		}

		// When the path is non-null, the image is decoded from that file. If decoding throws, the
		// exception is only printed and the slot still switches to the captured layout with
		// whatever originalBitmap holds, which is null on a first attempt.
		if (originalInfo != null && originalInfo.imageSrc != null) {
			try {
				originalBitmap = BitmapFactory.decodeStream(new FileInputStream(originalInfo.imageSrc));

				// On one specific device model the decoded image is rotated by
				// DisplayUtil.rotateBitmap before it is shown.
				if ("Nexus 5X".equals(android.os.Build.MODEL)) {
					originalBitmap = DisplayUtil.rotateBitmap(originalBitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			frontImageView.setImageBitmap(originalBitmap);
			frontImageView.setBorderRadius(10);
			takePhoneUp.setVisibility(View.GONE);
			frontMask.setVisibility(View.VISIBLE);
			waterMaskFront.setVisibility(View.VISIBLE);
		} else {
			frontImageView.setImageResource(R.drawable.wb_ocr_vehicle_license_original);
			frontImageView.setBorderRadius(0);
			takePhoneUp.setVisibility(View.VISIBLE);
			frontMask.setVisibility(View.INVISIBLE);
			waterMaskFront.setVisibility(View.INVISIBLE);
		}
		// The transcript slot follows the same rules as the original slot, using its own image,
		// placeholder, mask and watermark.
		if (transcriptInfo != null && transcriptInfo.imageSrc != null) {
			try {
				transcriptBitmap = BitmapFactory.decodeStream(new FileInputStream(transcriptInfo.imageSrc));
				if ("Nexus 5X".equals(android.os.Build.MODEL)) {
					transcriptBitmap = DisplayUtil.rotateBitmap(transcriptBitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			backImageView.setImageBitmap(transcriptBitmap);
			backImageView.setBorderRadius(10);
			takePhoneDown.setVisibility(View.GONE);
			backMask.setVisibility(View.VISIBLE);
			waterMaskBack.setVisibility(View.VISIBLE);
		} else {
			backImageView.setImageResource(R.drawable.wb_ocr_vehicle_license_transcript);
			backImageView.setBorderRadius(0);
			takePhoneDown.setVisibility(View.VISIBLE);
			backMask.setVisibility(View.INVISIBLE);
			waterMaskBack.setVisibility(View.INVISIBLE);
		}

		// Save needs the original image. In recognize mode "2" it also needs the transcript, so
		// mode "2" with only the original shot disables save, while any other mode enables it.
		// With no original, save is always disabled.
		if (originalInfo != null && originalInfo.imageSrc != null) {
			if ("2".equals(sdk.recognizeMode) && !TextUtils.isEmpty(transcriptInfo.imageSrc)) {
				returnButton.setEnabled(true);
			} else if ("2".equals(sdk.recognizeMode) && TextUtils.isEmpty(transcriptInfo.imageSrc)) {
				returnButton.setEnabled(false);
			} else {
				returnButton.setEnabled(true);
			}
		} else {
			returnButton.setEnabled(false);
		}

	}


	/**
	 * The decoded images are kept in fields so onDestroy can recycle them.
	 */
	private Bitmap originalBitmap;
	private Bitmap transcriptBitmap;


	/**
	 * Back reports 200101 with a user-cancelled message to the result listener, if one is set, and
	 * then falls through to the default key handling. Other keys go straight to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (OcrConfig.getInstance().resultListener != null) {
				OcrConfig.getInstance().resultListener.onFinish("200101", "用户取消操作");
			}
		}
		return super.onKeyDown(keyCode, event);
	}

    private String getStringRes(int resId) {
        return getResources().getString(resId);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (originalBitmap != null && !originalBitmap.isRecycled() && !isFinishing()) {
    		originalBitmap.recycle();  // 回收bitmap空间
    		originalBitmap = null;
    	}
    	if (transcriptBitmap != null && !transcriptBitmap.isRecycled() && !isFinishing()) {
    		transcriptBitmap.recycle();  // 回收bitmap空间
    		transcriptBitmap = null;
    	}
    }
}
