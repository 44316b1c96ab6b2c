/*
 * Shows one signed payment agreement for QR-code riding and lets the user make it the default or
 * cancel it. launch packs the agreement data into intent extras. initView reads them back, fills
 * the icon and text through showPayMethod, then calls bindClickListeners. Each action opens a
 * confirmation dialog and asks Session whether a trip is in progress. If not, it sends a
 * ServiceRequest, and the result comes back to onSuccess or onFailure, which tell the requests
 * apart by API name.
 */
package com.pritatia.iafc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;

import mpass.core.Session;
import com.pritatia.iafc.common.utils.AlertDialogBuilder;
import app.log.ImageLoader;
import com.pritatia.iafc.common.utils.DeviceUtils;
import app.api.HttpApiService;
import com.pritatia.iafc.auth.contract.AgreementStatusCallback;
import com.pritatia.iafc.auth.ServiceRequest;
import com.pritatia.iafc.auth.AgreementStatusPresenter;
import com.pritatia.iafc.auth.ShanghaiDeleteAgreementPresenter;

public class ShanghaiSignInformationManagerActivity extends BaseActivity implements AgreementStatusCallback {
	public ImageView pay_img;
	public TextView pay_infor;
	public Button enable_default;
	public Button delete;
	public TextView sign_time;
	public TextView sign_no;
	public Button delete1;
	public LinearLayout button_layout;
	public int payType;
	public Context activityContext;
	public String agreementNo;
	public String signTime;
	public String defaultFlag;
	public String cityNo;
	public String citySubNo;
	public ImageLoader payImageLoader;
	public String agreeStatus;
	public String channelType;
	public int cardStatus;
	public int channelIndex;
	public ServiceRequest openAgreementRequest;
	public ServiceRequest deleteAgreementRequest;

	@Override
	public void initView() {
		super.initView();
		// The activity is kept as a context because the anonymous listeners and callbacks below
		// use it for toasts and user-id lookups.
		this.activityContext = this;
		HttpApiService.executor();
		this.channelType = getIntent().getStringExtra("channel_type");
		// "APMP" gives payType 0, which is the Alipay text and image in showPayMethod, and
		// channelIndex 1, which the delete paths pass to Session.queryStatus. A missing extra
		// (null) or any other value reaches the else branch, which gives the same result.
		if ("APMP".equals(channelType)) {
			payType = 0;
			channelIndex = 1;
		} else if ("".equals(channelType)) {
			payType = 1;
			channelIndex = 2;
		} else {
			payType = 0;
			channelIndex = 1;
		}

		// These keys match the extras written by launch, so renaming one side breaks the hand-off.
		agreementNo = getIntent().getStringExtra("agreementNo");
		signTime = getIntent().getStringExtra("time");
		defaultFlag = getIntent().getStringExtra("default");
		cityNo = getIntent().getStringExtra("city_no");
		citySubNo = getIntent().getStringExtra("city_sub_no");
		agreeStatus = getIntent().getStringExtra("agreeStatus");
		// The loader has to exist before showPayMethod uses it on the next line, and onDestroy
		// releases it.
		payImageLoader = new ImageLoader();
		showPayMethod(payType);
		sign_time.setText(signTime);
		sign_no.setText(agreementNo);
		// This call comes last because bindClickListeners reads defaultFlag and agreeStatus, which
		// are only set above.
		bindClickListeners();
	}

	public final void bindClickListeners() {
		enable_default.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialogBuilder dialog = new AlertDialogBuilder(ShanghaiSignInformationManagerActivity.this);
				dialog.builder();
				dialog.setPositiveButton("", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both channel indexes 1 and 2 are queried here, while the delete paths
						// query only channelIndex. A status of 1 on either channel blocks the
						// switch with a toast telling the user to exit the station first.
						final int cardStatus1 = Session.queryStatus("", 1,
								DeviceUtils.getUserId(ShanghaiSignInformationManagerActivity.this.activityContext));
						final int cardStatus2 = Session.queryStatus("", 2,
								DeviceUtils.getUserId(ShanghaiSignInformationManagerActivity.this.activityContext));
						Log.i("", "cardStatus1=" + cardStatus1 + ",cardStatus2=" + cardStatus2);
						if (cardStatus1 == 1 || cardStatus2 == 1) {
							Toast.makeText(ShanghaiSignInformationManagerActivity.this.activityContext, "行程中无法切换默认渠道，请先出站！",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// The API name given here is the key that onSuccess and onFailure compare
						// against, so the two have to change together.
						openAgreementRequest = new ServiceRequest(ShanghaiSignInformationManagerActivity.this,
								"shanghaiopenAgreementStatus");
						openAgreementRequest.request(new AgreementStatusPresenter.AgreementRequest("QRCode", channelType, cityNo, citySubNo));
					}
				});
				// No action is attached to the negative button.
				dialog.setNegativeButton("", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				dialog.setTitle("是否设为默认支付方式");
				dialog.setMessage("设为默认后，二维码乘车产生费用将从默认支付方式中扣款");
				dialog.show();
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialogBuilder dialog = new AlertDialogBuilder(ShanghaiSignInformationManagerActivity.this);
				dialog.builder();
				dialog.setPositiveButton("", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The status is kept in the cardStatus field and checked only for this
						// agreement's channel. A value of 1 means a trip is in progress and blocks
						// cancellation.
						cardStatus = Session.queryStatus("", channelIndex,
								DeviceUtils.getUserId(ShanghaiSignInformationManagerActivity.this.activityContext));
						if (cardStatus == 1) {
							Toast.makeText(ShanghaiSignInformationManagerActivity.this.activityContext, "行程中无法解约，请先出站！",
									Toast.LENGTH_SHORT).show();
							return;
						} else if ("1".equals(agreeStatus)) {
							deleteAgreementRequest = new ServiceRequest(ShanghaiSignInformationManagerActivity.this,
									"shanghaideleteAgreementStatus");
							deleteAgreementRequest.request(new ShanghaiDeleteAgreementPresenter.ShanghaiDeleteAgreementRequest(cityNo, citySubNo, channelType));
						}
					}
				});
				dialog.setNegativeButton("", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				dialog.setTitle("是否设解约该支付方式");
				dialog.setMessage("解约后，无法使用该支付方式完成二维码乘车扣款，请确认至少有一种生效的扣款方式，否则会影响二维码乘车的正常使用");
				dialog.show();
			}
		});
		// Exactly one of delete1 and button_layout is visible. defaultFlag "1" shows the layout,
		// and any other value, including null, shows delete1.
		if ("1".equals(defaultFlag)) {
			delete1.setVisibility(View.GONE);
			button_layout.setVisibility(View.VISIBLE);

		} else {
			delete1.setVisibility(View.VISIBLE);
			button_layout.setVisibility(View.GONE);

		}
		if ("0".equals(agreeStatus) || "3".equals(agreeStatus)) {
			delete1.setText("");
		} else if ("2".equals(agreeStatus)) {
			delete1.setText("");
		} else {
			delete1.setText("");
		}
		// Unlike the delete button, delete1 checks for a trip before showing any dialog. It opens
		// its dialog only when agreeStatus is "1", and that dialog warns that the review takes
		// seven days.
		delete1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cardStatus = Session.queryStatus("", channelIndex,
						DeviceUtils.getUserId(ShanghaiSignInformationManagerActivity.this.activityContext));
				if (cardStatus == 1) {
					Toast.makeText(ShanghaiSignInformationManagerActivity.this.activityContext, "行程中无法解约，请先出站！",
							Toast.LENGTH_SHORT).show();
					return;
				} else if ("1".equals(agreeStatus)) {
					AlertDialogBuilder dialog = new AlertDialogBuilder(ShanghaiSignInformationManagerActivity.this);
					dialog.builder();
					dialog.setPositiveButton("", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteAgreementRequest = new ServiceRequest(ShanghaiSignInformationManagerActivity.this,
									"shanghaideleteAgreementStatus");
							deleteAgreementRequest.request(new ShanghaiDeleteAgreementPresenter.ShanghaiDeleteAgreementRequest(cityNo, citySubNo, channelType));
						}
					});
					dialog.setNegativeButton("", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					dialog.setTitle("是否设解约该支付方式");
					dialog.setMessage(" 审核需七天时间，解约后，无法使用该支付方式完成二维码乘车扣款，请确认至少有一种生效的扣款方式，否则会影响二维码乘车的正常使用");
					dialog.show();


				}
			}
		});

	}

	@Override
	public void onSuccess(String jsonResult, String apiName) {
		// Both successful actions show the raw result text and close the screen. An API name that
		// matches neither branch is ignored.
		if ("shanghaiopenAgreementStatus".equals(apiName)) {
			Toast.makeText(activityContext, jsonResult, Toast.LENGTH_SHORT).show();
			finish();
		} else if ("shanghaideleteAgreementStatus".equals(apiName)) {
			Toast.makeText(activityContext, jsonResult, Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	@Override
	public void onFailure(String error, String apiName) {
		// On failure the activity stays open with the error shown, so the user can try again. Only
		// delete failures are also logged.
		if ("shanghaiopenAgreementStatus".equals(apiName)) {
			Toast.makeText(activityContext, error, Toast.LENGTH_SHORT).show();
		} else if ("shanghaideleteAgreementStatus".equals(apiName)) {
			Toast.makeText(activityContext, error, Toast.LENGTH_SHORT).show();
			Log.i("", "error=" + error);
		}

	}

	/**
	 * The extra keys here must stay in step with the reads in initView.
	 */
	public static void launch(Context fromContext, String cityNo, String citySubNo, String agreeStatus,
			String channelType, String defaultFlag, String agreementNo) {
		final Intent intent = new Intent(fromContext, ShanghaiSignInformationManagerActivity.class);
		intent.putExtra("city_no", cityNo);
		intent.putExtra("city_sub_no", citySubNo);
		intent.putExtra("agreeStatus", agreeStatus);
		intent.putExtra("channel_type", channelType);
		intent.putExtra("default", defaultFlag);
		intent.putExtra("agreementNo", agreementNo);
		fromContext.startActivity(intent);
	}

	/**
	 * Type 0 and any unlisted value show Alipay, 1 shows WeChat, and 2 shows the e-bank entry;
	 * initView only passes 0 or 1. The image is decoded from application resources with the sizes
	 * 725 and 488.
	 */
	public final void showPayMethod(int type) {
		String accounts = null;
		int payImageResId = 0;
		switch (type) {
		case 0:
			accounts = getString(R.string.alipy_infor);
			payImageResId = R.drawable.alipy_img;
			break;
		case 1:
			accounts = getString(R.string.wechat_infor);
			payImageResId = R.drawable.wechat_img;
			break;
		case 2:
			accounts = getString(R.string.ebank_infor);
			payImageResId = R.drawable.ebank_img;
			break;
		default:
			accounts = getString(R.string.alipy_infor);
			payImageResId = R.drawable.alipy_img;
			break;
		}
		payImageLoader.loadImage(pay_img,
				MockLauncherApplicationAgent.getApplication().getApplicationContext().getResources(), payImageResId,
				725,
				488);
		pay_infor.setText(accounts);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers an activity that is destroyed before initView has created the
		// loader.
		if (payImageLoader != null) {
			payImageLoader.release();
		}
	}

	@Override
	public String getTitleText() {

		return "";
	}

	@Override
	public Object provideContentView() {

		return R.layout.activity_shanghai_sign_information_manager;
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
