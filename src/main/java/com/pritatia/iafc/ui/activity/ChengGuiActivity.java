/*
 * Hosts an SDK card-opening flow for the city passed in the intent extras. initTopBar requests the
 * SDK city list, sets the app and mini-program ids, registers the dredge callback and the response
 * handler, and sets callbackRegistered. The flag is cleared on every pause, and onResume finishes
 * the activity when the flag is false. So the screen lasts only until its first pause. The
 * AuthView results report to dredgeListener with backUserId and then close the activity; no method
 * here assigns either field.
 */
package com.pritatia.iafc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torderix.yisdk.BwtYiiSdk;
import com.torderix.yisdk.yisdkinterface.DredgeBackListener;
import com.alipay.mobile.quinox.LauncherActivity;
import com.pritatia.iafc.R;
import com.pritatia.iafc.auth.AuthActionRouter;
import com.pritatia.iafc.auth.contract.AuthView;
import com.pritatia.iafc.common.base.BaseActivity;

public class ChengGuiActivity extends BaseActivity implements AuthView {
	private static final String TAG = LauncherActivity.class.getSimpleName();
	String city_no;
	String city_sub_no;
	String openType;

	AuthActionRouter cardCallback;
	String sessionId;
	String userToken;
	String backUserId;
	String cardName;
	String cardId;
	String cityName;
	DredgeBackListener dredgeListener;

	public static void start(Activity launchActivity, String city_no, String city_sub_no, String open_type) {
		Intent intent = new Intent(launchActivity, ChengGuiActivity.class);
		intent.putExtra("city_no", city_no);
		intent.putExtra("city_sub_no", city_sub_no);
		intent.putExtra("open_type", open_type);
		// Always uses request code 10, so the caller's onActivityResult must match on 10.
		launchActivity.startActivityForResult(intent, 10);
	}

	@Override
	protected final void initTopBar() {
		super.initTopBar();
		Log.i("appLog", "ChengGuiActivity excuteOnCreate");

		city_no = getIntent().getStringExtra("city_no");
		city_sub_no = getIntent().getStringExtra("city_sub_no");
		openType = getIntent().getStringExtra("open_type");
		// 获取bwt_sdk要支持的城市列表
		BwtYiiSdk.getInstance().getCityList(new ChengGuiCityCallback(ChengGuiActivity.this));
		/**
		 * 设置微信appid
		 * 和唯一小程序原始id，开启开卡动作打开微信开卡功能
		 */
		BwtYiiSdk.getInstance().setWeChatInfo("YOUR_WECHAT_APP_ID", "YOUR_MINI_PROGRAM_ID", 0);
        /*
         * 激活成功的回调监听接口
         */
        Log.i("appLog", "ChengGuiActivity registerYXOnAppDredgeCallBacking=" + callbackRegistered);
        // Set before registration so the first onResume after setup keeps the activity open.
        callbackRegistered = true;
		BwtYiiSdk.getInstance().registerYXOnAppDredgeCallBack(
				new ChengGuiDredgeCallback(ChengGuiActivity.this));

		// An exception here is caught and printed, so setup still finishes and the view is still
		// built.
		try{
			BwtYiiSdk.getInstance().onWechatResponse(
					new ChengGuiWechatResp(ChengGuiActivity.this));
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	protected final void initView() {
		promotText = (TextView) findViewById(R.id.promot);
		promotText.setOnClickListener(new ChengGuiCloseListener(ChengGuiActivity.this));
	}

	private TextView promotText;

	@Override
	protected final Object provideContentView() {
		return R.layout.activity_chenggui;
	}

	@Override
	public final String getTitleText() {
		return "城轨易行";
	}

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("appLog", "ChengGuiActivity onResume registerYXOnAppDredgeCallBacking=" + callbackRegistered);
        // Trace: onCreate sets the flag to true and the first onResume keeps the screen; onPause
        // sets it to false, so the next onResume calls finish().
        if (!callbackRegistered) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("appLog", "ChengGuiActivity onPause");
        callbackRegistered = false;
    }

    /**
     * 清理缓存
     */
	public void clearCash(View view) {
		// The View parameter lets this method serve as a click handler; it clears the SDK cache.
		BwtYiiSdk.getInstance().clearCache();
	}

    @Override
    public final void onSuccess(String type, Object data) {
        Log.i("appLog", "backUserId=" + backUserId);
        // dredgeListener must be non-null here; success reports code "0000".
        dredgeListener.onResult(backUserId, true, "0000", "开卡成功");

        ChengGuiActivity.this.finish();
    }

    @Override
    public final void onFailure(String type, String detail) {
        Log.i("appLog", "error=" + type);
        // Failure passes an empty code and uses type as the message.
        dredgeListener.onResult(backUserId, false, "", type);
        finish();
    }

    private boolean callbackRegistered = false;
}
