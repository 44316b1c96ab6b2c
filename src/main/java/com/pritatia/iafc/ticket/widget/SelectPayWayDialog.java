/*
 * Builds a dialog anchored to the bottom of the screen with two mutually exclusive check boxes for
 * choosing between two payment ways, and reports the choice to a callback on confirm. The choice
 * lives in ticket settings under "select_pay_way", not in the dialog. The check-box listeners
 * write it, show() reads it back to tick the matching box, and confirm reads it again for the
 * listener, defaulting to ALIPAY when nothing is stored. builder() must run before any other
 * method, because it creates mDialog and the check boxes that the setters, dismiss() and show()
 * use.
 */
package com.pritatia.iafc.ticket.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pritatia.iafc.ticket.R;

import app.infosec.util.PrefsUtil;

import java.util.List;

public class SelectPayWayDialog {
	public final static String ALIPAY = "alipay";
	public final static String WX_PAY = "wx_pay";
	public Context mContext;
	public Dialog  mDialog;
	public ConfirmClickListener mClickListener;

	public CheckBox mAlipay;
	public CheckBox mWxpay;

	public SelectPayWayDialog( Context context) {
		this.mContext = context;
	}

	@SuppressLint("InflateParams")
	public SelectPayWayDialog builder(){
		this.mDialog = new Dialog(mContext);
		mDialog.getWindow().requestFeature(1);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mDialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
		View inflate = View.inflate(mContext, R.layout.view_dialog_select_pay_way, null);
		mDialog.setContentView(inflate);

		TextView cancel = inflate.findViewById(R.id.tv_cancel);
		TextView confirm = inflate.findViewById(R.id.tv_confirm);
		mAlipay = inflate.findViewById(R.id.cb_alipay);
		mWxpay = inflate.findViewById(R.id.cb_wxpay);
		// Each box forces the other into the opposite state, so tapping the ticked box switches to
		// the other way. The echo ends after one round because setChecked notifies listeners only
		// on a real change. Only the box that becomes ticked writes the setting.
		mAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mWxpay.setChecked(!isChecked);
				if (isChecked) {
					PrefsUtil.putTicketSetting(mContext, "select_pay_way", ALIPAY);
				}
			}
		});
		mWxpay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mAlipay.setChecked(!isChecked);
				if (isChecked) {
					PrefsUtil.putTicketSetting(mContext, "select_pay_way", WX_PAY);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the stored setting rather than the boxes' state; the two agree because
				// every tick is saved at once.
				if (mClickListener != null) {
					mClickListener.click(PrefsUtil.getTicketSetting(mContext, "select_pay_way", ALIPAY));
				}
				dismiss();
			}
		});
		Window dialogWindow = mDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		Display d = m.getDefaultDisplay();

		lp.width = d.getWidth();
		lp.height = (int) (d.getHeight() * 0.35);
		lp.gravity = Gravity.BOTTOM;
		mDialog.getWindow().setAttributes(lp);
		return this;
	}

	
    public void dismiss(){
    	mDialog.dismiss();
	}

	public SelectPayWayDialog setCancelable(boolean cancel){
		mDialog.setCancelable(cancel);
		return this;
	}
	
	public SelectPayWayDialog setCanceledOnTouchOutside(boolean cancel){
		mDialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public SelectPayWayDialog setData(List<String> data) {

		return this;
	}

	public SelectPayWayDialog setConfirmClickListener(ConfirmClickListener listener){
		this.mClickListener = listener;
		return this;
	}

	public void show(){
		// Syncs the boxes to the stored choice before showing; any value other than ALIPAY ticks
		// the second box.
		final String payWay = PrefsUtil.getTicketSetting(mContext, "select_pay_way", ALIPAY);
		if (payWay.equals(ALIPAY)) {
			mAlipay.setChecked(true);
			mWxpay.setChecked(false);
		} else {
			mAlipay.setChecked(false);
			mWxpay.setChecked(true);
		}
		mDialog.show();
	}

	public interface ConfirmClickListener{
		void click(String payWay);
	}

}
