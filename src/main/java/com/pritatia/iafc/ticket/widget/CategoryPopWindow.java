/*
 * PopupWindow that drops a three-choice category list below an anchor view and dims the host
 * activity while open. Each choice records itself as the current selection, passes a fixed string
 * flag to CategorySelectCallback and dismisses the popup. The next showPopupWindow resets all
 * three labels to the default text colour and highlights the remembered one. Dimming is applied in
 * showPopupWindow and undone in the overridden dismiss, so closing by a choice or by the popup's
 * own dismissal restores the activity's brightness.
 */
package com.pritatia.iafc.ticket.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pritatia.iafc.ticket.R;

public class CategoryPopWindow extends PopupWindow {
    public Activity mActivity = null;
    public TextView mTextViewAll;
    public TextView mTextViewSuccess;
    public TextView mTextViewFail;
    public TextView mCurrentSelect;
    public CategorySelectCallback mCallback;

    public interface CategorySelectCallback{
        void selectCategory(String flag);
    }

    public CategoryPopWindow(Activity activity, CategorySelectCallback callback) {
        mCallback = callback;
        mActivity = activity;

        View view = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popupwindow_category, null);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        /* 设置弹出窗口特征 */
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();

        mTextViewSuccess = (TextView) view.findViewById(R.id.tv_success);
        mTextViewFail = (TextView) view.findViewById(R.id.tv_fail);
        mTextViewAll = (TextView) view.findViewById(R.id.tv_all);

        mTextViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentSelect = mTextViewAll;
                // Each choice sends a fixed flag: all sends "8", success sends "6", fail sends
                // "7".
                mCallback.selectCategory("8");
                dismiss();
            }
        });
        mTextViewSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentSelect = mTextViewSuccess;
                mCallback.selectCategory("6");
                dismiss();
            }
        });
        mTextViewFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentSelect = mTextViewFail;
                mCallback.selectCategory("7");
                dismiss();
            }
        });

        // Before any click, the "all" choice is the one highlighted on first show.
        mCurrentSelect = mTextViewAll;
    }

    private void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // Full opacity also clears FLAG_DIM_BEHIND, and any other value adds it, so 0.5f both
        // halves the window alpha and turns on dimming.
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        /* 恢复背景的亮度 */
        setBackgroundAlpha(mActivity, 1f);
    }

    public void showPopupWindow(View v) {
        mTextViewSuccess.setTextColor(mActivity.getResources().getColor(R.color.textColor_4A4A4A));
        mTextViewFail.setTextColor(mActivity.getResources().getColor(R.color.textColor_4A4A4A));
        mTextViewAll.setTextColor(mActivity.getResources().getColor(R.color.textColor_4A4A4A));

        mCurrentSelect.setTextColor(mActivity.getResources().getColor(R.color.main_theme_color));
        /* 使背景变暗 */
        setBackgroundAlpha(mActivity, 0.5f);
        // On API 24 and above the height is set to the space left under the anchor: a 1920 px
        // screen with the anchor's visible bottom at 300 gives 1620 px. Below 24 the WRAP_CONTENT
        // height set in the constructor is kept.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            v.getGlobalVisibleRect(rect);
            int h = v.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
            showAsDropDown(v, 0, 0);
        } else {
            showAsDropDown(v, 0, 0);
        }
    }

}
