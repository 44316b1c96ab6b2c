/*
 * Settings screen for face verification. It reads seven options from the launching Intent's
 * extras, shows them on slip buttons and a radio group, and returns them when the Back key is
 * pressed. The option fields are package-private, so classes in this package, such as the change
 * callbacks built in onCreate with this activity, can read and write them. onKeyDown sends all
 * seven values back with RESULT_OK under the same keys the caller used.
 */
package com.pritatia.iafc.security.tencent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pritatia.iafc.security.R;
import com.pritatia.iafc.security.widget.SlipButton;

public class SettingActivity extends Activity {

	// 显示成功页(刷脸结束后的页面)
	boolean showSuccessPage;
	// 显示失败页(刷脸结束后的页面)
	boolean showFailPage;
	// 录制刷脸视频
	boolean videoUpload;
	// 是否允许闭眼活体
	boolean enableCloseEyes;
	// 界面颜色模式："black" 或 "white"
	String colorMode;
	// 是否开启语音
	boolean playVoice;

	// 比对类型："idCard" 或 "none"
	String compareType;

	// 显示成功页UI
	private SlipButton showSuccessSlipButton;
	// 显示失败页UI
	private SlipButton showFailSlipButton;
	// 录制刷脸视频UI
	private SlipButton recordVideoSlipButton;
	// 是否允许闭眼活体UI
	private SlipButton closeEyesSlipButton;
	//是否开启黑屏或者白屏UI
	private SlipButton colorModeSlipButton;
	// 是否开启语音UI
	private SlipButton voicePlaySlipButton;
	// 后退按钮
	private ImageView backImageView;

	/* 自定义后续的扫脸比对源 */
	// 不进行比对
	private RadioButton noneSourceRadioButton;
	// 身份证文字比对
	private RadioButton idSourceRadioButton;

	private RadioGroup sourceRadioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tencent_setting);
		// getBoolean and getString use the given default only when the key is missing; e.g. a
		// bundle without videoUpload yields false.
		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				showSuccessPage = bundle.getBoolean("showSuccessPage", true);
				showFailPage = bundle.getBoolean("showFailPage", true);
				videoUpload = bundle.getBoolean("videoUpload", false);
				enableCloseEyes = bundle.getBoolean("enableCloseEyes", false);
				playVoice = bundle.getBoolean("playVoice", true);
				colorMode=bundle.getString("colorMode","black");
				compareType = bundle.getString("compareType","idCard");
			}
		}


		// All views must be found here, before the checked states below are applied to them.
		showSuccessSlipButton = (SlipButton) findViewById(R.id.wbcf_demo_show_success_slip_btn);
		showFailSlipButton = (SlipButton) findViewById(R.id.wbcf_demo_show_fail_slip_btn);
		recordVideoSlipButton = (SlipButton) findViewById(R.id.wbcf_demo_record_btn);
		closeEyesSlipButton = (SlipButton) findViewById(R.id.wbcf_demo_close_eyes_btn);
		voicePlaySlipButton = (SlipButton) findViewById(R.id.wbcf_demo_voice_btn);
		colorModeSlipButton = (SlipButton) findViewById(R.id.wbcf_demo_color_btn);
		backImageView = (ImageView) findViewById(R.id.wbcf_demo_setting_back);

		sourceRadioGroup = (RadioGroup) findViewById(R.id.wbcf_demo_src_choose_rg);
		noneSourceRadioButton = (RadioButton) findViewById(R.id.wbcf_demo_none_src_btn);
		idSourceRadioButton = (RadioButton) findViewById(R.id.wbcf_demo_id_src_btn);


		// Each button gets its stored state before its change callback is attached, and every
		// callback is given this activity.
		if (showSuccessPage) {
			showSuccessSlipButton.setCheck(true);
		} else {
			showSuccessSlipButton.setCheck(false);
		}
		showSuccessSlipButton.SetOnChangedCallBack(new ShowSuccessChangedCallback(this));

		if (showFailPage) {
			showFailSlipButton.setCheck(true);
		} else {
			showFailSlipButton.setCheck(false);
		}
		showFailSlipButton.SetOnChangedCallBack(new ShowFailChangedCallback(this));

		if (videoUpload) {
			recordVideoSlipButton.setCheck(true);
		} else {
			recordVideoSlipButton.setCheck(false);
		}
		recordVideoSlipButton.SetOnChangedCallBack(new VideoUploadChangedCallback(this));

		if(enableCloseEyes){
			closeEyesSlipButton.setCheck(true);
		}else{
			closeEyesSlipButton.setCheck(false);
		}
		closeEyesSlipButton.SetOnChangedCallBack(new CloseEyesChangedCallback(this));

		if(playVoice){
			voicePlaySlipButton.setCheck(true);
		}else{
			voicePlaySlipButton.setCheck(false);
		}
		voicePlaySlipButton.SetOnChangedCallBack(new PlayVoiceChangedCallback(this));

		// White shows as checked and black as unchecked; any other colorMode string leaves the
		// button untouched.
		if(colorMode.equals("white")){
			colorModeSlipButton.setCheck(true);
		}else if(colorMode.equals("black")){
			colorModeSlipButton.setCheck(false);
		}
		colorModeSlipButton.SetOnChangedCallBack(new ColorModeChangedCallback(this));

		// Only idCard and none select a radio button; any other value leaves both radio buttons as
		// the layout set them.
		if ("idCard".equals(compareType)) {
			idSourceRadioButton.setChecked(true);
		} else if(compareType.equals("none")){
			noneSourceRadioButton.setChecked(true);
		}

		sourceRadioGroup.setOnCheckedChangeListener(new CompareTypeCheckedListener(this));

		// BackClickListener handles the on-screen back arrow; the hardware Back key is handled in
		// onKeyDown.
		backImageView.setOnClickListener(new BackClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On Back, all seven current values are returned under the same keys
		// OpenSettingClickListener sends, so the caller can read the edited options from the
		// result Intent.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("showSuccessPage", showSuccessPage);
			intent.putExtra("showFailPage", showFailPage);
			intent.putExtra("videoUpload", videoUpload);
			intent.putExtra("enableCloseEyes", enableCloseEyes);
			intent.putExtra("playVoice", playVoice);
			intent.putExtra("compareType", compareType);
			intent.putExtra("colorMode",colorMode);
			// The result is set before finish, so it reaches the activity that started this one
			// with startActivityForResult.
			setResult(Activity.RESULT_OK,intent);
			finish();
		}
		// super.onKeyDown runs for every key, including Back after finish has already been called.
		return super.onKeyDown(keyCode, event);
	}

}
