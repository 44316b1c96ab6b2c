/*
 * Builds a dialog anchored to the bottom of the screen around a WheelRecyclerView for picking a
 * ticket count, and hands the picked text to a callback on confirm. The wheel's select callback
 * keeps the latest pick in mSelectItem, which the confirm button forwards before dismissing.
 * builder() must be called first, because setData(), the other setters, dismiss() and show() all
 * use the views and dialog it creates.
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
import android.widget.TextView;

import com.pritatia.iafc.ticket.R;

import java.util.List;

public class SelectTicketNumDialog {
	public Context mContext;
	public Dialog  mDialog;
	public ConfirmClickListener mClickListener;

	public TextView mCancel;
	public TextView mConfirm;
	public WheelRecyclerView mWheelRecyclerView;
	/**
	 * Forwarded on confirm when the wheel has reported no selection yet.
	 */
	public String mSelectItem = "1";

	public SelectTicketNumDialog(Context context) {
		this.mContext = context;
	}

	@SuppressLint("InflateParams")
	public SelectTicketNumDialog builder(){
		this.mDialog = new Dialog(mContext);
		mDialog.getWindow().requestFeature(1);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mDialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);

		View inflate = View.inflate(mContext, R.layout.view_dialog_select_ticket, null);
		mDialog.setContentView(inflate);

		mWheelRecyclerView = (WheelRecyclerView) inflate.findViewById(R.id.wheel_view);
		mWheelRecyclerView.setOnSelectListener(new WheelRecyclerView.OnSelectListener() {
			@Override
			public void onSelect(int position, String data) {
				// Only the item's text is kept; the position is dropped.
				mSelectItem = data;
			}
		});
		mCancel = (TextView) inflate.findViewById(R.id.tv_cancel);
		mConfirm = (TextView) inflate.findViewById(R.id.tv_confirm);
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.click(mSelectItem);
				}
				dismiss();
			}
		});
		Window dialogWindow = mDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m =  (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		
		Display d = m.getDefaultDisplay();
		lp.width = d.getWidth();
		lp.height = (int) (d.getHeight()*0.35);
		lp.gravity = Gravity.BOTTOM;
		mDialog.getWindow().setAttributes(lp);

		return this;
	}

	
    public void dismiss(){
    	mDialog.dismiss();
	}

	public SelectTicketNumDialog setCancelable(boolean cancel){
		mDialog.setCancelable(cancel);
		return this;
	}
	
	public SelectTicketNumDialog setCanceledOnTouchOutside(boolean cancel){
		mDialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public SelectTicketNumDialog setData(List<String> data) {
		// Only forwards the list to the wheel, so it works only after builder(). mSelectItem is
		// not reset to match the new list.
		mWheelRecyclerView.setData(data);
		return this;
	}

	public SelectTicketNumDialog setConfirmClickListener(ConfirmClickListener listener){
		this.mClickListener = listener;
		return this;
	}

	public void show(){
		mDialog.show();
	}

	public interface ConfirmClickListener{
		void click(String ticketNum);
	}

}
