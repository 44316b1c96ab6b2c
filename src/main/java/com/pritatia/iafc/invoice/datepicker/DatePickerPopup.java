/*
 * Builds a wrap-content popup from the select-date layout with three text views, and reports the
 * text of whichever one is clicked. Each view has its own listener class that stores the view in
 * mCurrentSelect, calls OnDateSelectListener with its text, then dismisses the popup. Dismissal
 * resets the host window's alpha through setBackgroundAlpha.
 */
package com.pritatia.iafc.invoice.datepicker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pritatia.iafc.invoice.R;

import java.util.List;

public class DatePickerPopup extends PopupWindow{
    public TextView tvCurrent;
    public TextView tvLast;
    public TextView tvLastLast;
    /**
     * Most recently clicked view; starts as tvCurrent and is replaced by each click listener.
     */
    public TextView mCurrentSelect;
    OnDateSelectListener listener;
    public Activity mActivity = null;
    public List<String> mData;

    public DatePickerPopup(Activity activity, OnDateSelectListener listener) {
        this.listener = listener;
        mActivity = activity;
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert layoutInflater != null;
        View view = layoutInflater.inflate(R.layout.popupwindow_select_date, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets an outside touch or the back key dismiss the
        // popup, which also runs the alpha reset in dismiss.
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        //当前
        tvCurrent = view.findViewById(R.id.tv_current);
        //上一月
        tvLast = view.findViewById(R.id.tv_last);
        //上上月
        tvLastLast = view.findViewById(R.id.tv_last_last);

        tvCurrent.setOnClickListener(new CurrentClickListener(this));

        tvLast.setOnClickListener(new LastClickListener(this));

        tvLastLast.setOnClickListener(new LastLastClickListener(this));
        mCurrentSelect = tvCurrent;
    }

    public interface OnDateSelectListener{
        void onDateSelected(String date);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setBackgroundAlpha(mActivity, 1f);
    }

    /**
     * Exactly 1 clears FLAG_DIM_BEHIND and any other value adds it; for example, 0.5f sets alpha
     * 0.5 with dimming on.
     */
    public static void setBackgroundAlpha(Activity mActivity, float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mActivity.getWindow().setAttributes(lp);
    }
}
