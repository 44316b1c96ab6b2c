/*
 * Wraps a full-screen PopupWindow holding five mutually exclusive category checkboxes and passes
 * the chosen one as a string code to CategorySelectCallback. The constructor inflates the layout
 * and looks up the boxes in init(), then builds mCheckBoxes from them. initListener() must be
 * called separately; until then a click only toggles the box itself. mCheckedBox remembers the
 * last choice so showPop can check it again each time the window opens.
 */
package com.pritatia.iafc.ticket.widget;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.pritatia.iafc.ticket.R;

public class CategoryPopupWindow {
    public View mView;
    public Context mContext;
    /**
     * 0xffffff has a zero alpha byte, so the ColorDrawable background is fully transparent.
     */
    public int mBackgroundColor = 0xffffff;
    public PopupWindow mPopupWindow;
    public CategorySelectCallback mCallback;

    public CheckBox mAll;
    public CheckBox mQRDelay;
    public CheckBox mQRRepay;
    public CheckBox mQRPayFail;
    public CheckBox mQRDefault;

    public CheckBox[] mCheckBoxes;
    public CheckBox mCheckedBox;


    public CategoryPopupWindow(Context context, CategorySelectCallback callback) {
        mCallback = callback;
        mContext = context;
        init();
        // The array is built after init() because the fields are only assigned there. Its order
        // (all, default, delay, repay, pay fail) matches the codes "0" to "4" sent by the
        // listeners.
        mCheckBoxes = new CheckBox[]{mAll, mQRDefault, mQRDelay, mQRRepay, mQRPayFail};
    }

    private void init() {
        mView = View.inflate(mContext, R.layout.layout_pop_category, null);
        // MATCH_PARENT in both directions, and focusable is passed as true; showPop narrows the
        // height on newer API levels.
        mPopupWindow = new PopupWindow(mView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(mBackgroundColor));
        mPopupWindow.update();

        mAll = (CheckBox) mView.findViewById(R.id.cb_category_all);
        mQRDefault = (CheckBox) mView.findViewById(R.id.cb_qr_default);
        mQRDelay = (CheckBox) mView.findViewById(R.id.cb_qr_delay);
        mQRRepay = (CheckBox) mView.findViewById(R.id.cb_qr_repay);
        mQRPayFail = (CheckBox) mView.findViewById(R.id.cb_qr_pay_fail);
        mCheckedBox = mAll;
    }

    public void initListener() {
        mAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box, so every box is cleared and the clicked
                // one checked again. Exactly one box stays checked, even when the user taps the
                // box that was already checked.
                for (CheckBox box : mCheckBoxes) {
                    box.setChecked(false);
                }
                mAll.setChecked(true);
                mPopupWindow.dismiss();
                // The selection is stored before the callback runs, so a callback that calls
                // showPop again sees the new choice.
                mCheckedBox = mAll;
                mCallback.categorySelect("0");
            }
        });

        mQRDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (CheckBox box : mCheckBoxes) {
                    box.setChecked(false);
                }
                mQRDefault.setChecked(true);
                mPopupWindow.dismiss();
                mCheckedBox = mQRDefault;
                mCallback.categorySelect("1");
            }
        });

        mQRDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (CheckBox box : mCheckBoxes) {
                    box.setChecked(false);
                }
                mQRDelay.setChecked(true);
                mPopupWindow.dismiss();
                mCheckedBox = mQRDelay;
                mCallback.categorySelect("2");
            }
        });
        mQRRepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (CheckBox box : mCheckBoxes) {
                    box.setChecked(false);
                }
                mQRRepay.setChecked(true);
                mPopupWindow.dismiss();
                mCheckedBox = mQRRepay;
                mCallback.categorySelect("3");
            }
        });
        mQRPayFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (CheckBox box : mCheckBoxes) {
                    box.setChecked(false);
                }
                mQRPayFail.setChecked(true);
                mPopupWindow.dismiss();
                mCheckedBox = mQRPayFail;
                mCallback.categorySelect("4");
            }
        });
    }

    public void showPop(View mAnchor, int xOff, int yOff) {
        // Checks the remembered choice again before showing.
        mCheckedBox.setChecked(true);
        // On API 24 and above the height becomes the screen height minus the anchor's visible
        // bottom, so 2000 - 400 = 1600 px and the window covers only the area below the anchor.
        // Older levels keep MATCH_PARENT.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            mAnchor.getGlobalVisibleRect(rect);
            int h = mAnchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            mPopupWindow.setHeight(h);
            mPopupWindow.showAsDropDown(mAnchor, xOff, yOff);
        } else {
            mPopupWindow.showAsDropDown(mAnchor, xOff, yOff);
        }
    }

    public interface CategorySelectCallback {
        void categorySelect(String category);
    }
}
