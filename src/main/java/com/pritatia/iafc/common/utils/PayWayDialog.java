/*
 * Bottom-sheet dialog for choosing between Alipay and WeChat Pay, with the choice stored in the
 * ticket settings under "select_pay_way" as "alipay" or "wx_pay". buildDialog must run before
 * show: it inflates the layout, keeps the views, and wires six listener classes that share state
 * through this object's package-visible fields. The check listeners keep the two boxes opposite
 * and save every change, so the stored setting always matches the checked box. show only restores
 * the boxes from the setting before displaying the dialog.
 */
package com.pritatia.iafc.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatia.iafc.R;
import com.pritatia.iafc.commonx.util.PrefsUtil;

public final class PayWayDialog {
    /**
     * Package-visible so that the listener classes in this package can reach the context and both
     * checkboxes.
     */
    Context mContext;
    CheckBox mAlipay;
    CheckBox mWxpay;
    private RelativeLayout alipayLayout;
    private RelativeLayout wxpayLayout;
    public Dialog mDialog;
    public PayWaySelectListener callback;

    public PayWayDialog(Context context) {
        mContext = context;
    }

    public final PayWayDialog buildDialog() {
        mDialog = new Dialog(mContext);
        // Window features must be requested before setContentView is called, or Android throws.
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        View view = View.inflate(mContext, R.layout.unpay_view_dialog_select_pay_way, null);
        mDialog.setContentView(view);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);
        mAlipay = (CheckBox) view.findViewById(R.id.cb_alipay);
        mWxpay = (CheckBox) view.findViewById(R.id.cb_wxpay);
        alipayLayout = (RelativeLayout) view.findViewById(R.id.iv_alipay_layout);
        wxpayLayout = (RelativeLayout) view.findViewById(R.id.iv_wxpay_layout);

        alipayLayout.setOnClickListener(new AlipayLayoutClickListener(this));
        wxpayLayout.setOnClickListener(new WxpayLayoutClickListener(this));
        mAlipay.setOnCheckedChangeListener(new AlipayCheckListener(this));
        mWxpay.setOnCheckedChangeListener(new WxpayCheckListener(this));
        cancel.setOnClickListener(new CancelClickListener(this));
        confirm.setOnClickListener(new ConfirmClickListener(this));

        //调整dialog背景大小
        WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        layoutParams.width = display.getWidth();
        // For example, a display 1920 pixels high gives a dialog 672 pixels high.
        layoutParams.height = (int) (display.getHeight() * 0.35); // 高度设置为屏幕的0.35
        layoutParams.gravity = Gravity.BOTTOM; // 底部显示
        mDialog.getWindow().setAttributes(layoutParams);
        // The back key and outside taps cannot close the dialog, so within this class only the
        // cancel button dismisses it.
        mDialog.setCancelable(false);
        return this;
    }

    public final void show() {
        String way = PrefsUtil.getTicketSetting(mContext, "select_pay_way", "alipay");
        // Any stored value other than "alipay" selects WeChat. Each setChecked that changes a box
        // fires the check listeners, which rewrite the same setting.
        if (way.equals("alipay")) {
            mAlipay.setChecked(true);
            mWxpay.setChecked(false);
        } else {
            mAlipay.setChecked(false);
            mWxpay.setChecked(true);
        }
        mDialog.show();
    }

    /**
     * click receives the saved pay way on confirm and null on cancel.
     */
    public interface PayWaySelectListener {
        void click(String payWayStr);
    }
}
