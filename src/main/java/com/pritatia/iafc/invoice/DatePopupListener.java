/*
 * Opens the month picker popup under the date icon. Before showing, it resets the three month
 * labels to the neutral text color, paints the currently selected label in the theme color, and
 * dims the activity background to half alpha through DatePickerPopup.setBackgroundAlpha.
 */
package com.pritatia.iafc.invoice;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.pritatia.iafc.invoice.datepicker.DatePickerPopup;

final class DatePopupListener implements View.OnClickListener {
    final InvoiceActivity activity;
    final ImageView rightImage;

    DatePopupListener(InvoiceActivity activity, ImageView v) {
        this.activity = activity;
        rightImage = v;
    }

    @Override public final void onClick(View v) {
        DatePickerPopup datePopup = activity.datePopup;
        View rightImage = this.rightImage;
        datePopup.tvCurrent.setTextColor(datePopup.mActivity.getResources().getColor(R.color.textColor_4A4A4A));
        datePopup.tvLast.setTextColor(datePopup.mActivity.getResources().getColor(R.color.textColor_4A4A4A));
        datePopup.tvLastLast.setTextColor(datePopup.mActivity.getResources().getColor(R.color.textColor_4A4A4A));
        datePopup.mCurrentSelect.setTextColor(datePopup.mActivity.getResources().getColor(R.color.main_theme_color));

        DatePickerPopup.setBackgroundAlpha(datePopup.mActivity, 0.5f);
        // On API 24+ the popup height is limited to the space below the anchor
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            rightImage.getGlobalVisibleRect(rect);
            // Screen height minus the icon's bottom edge on screen, e.g. a 1920-pixel screen with
            // the icon ending at 200 gives a height of 1720.
            int h=rightImage.getResources().getDisplayMetrics().heightPixels-rect.bottom;
            datePopup.setHeight(h);
        }

        // Shown directly under the icon with zero x and y offsets.
        datePopup.showAsDropDown(rightImage,0,0);
    }
}
