/*
 * Click handler for tvCurrent in DatePickerPopup: marks that view as the selection, passes its
 * displayed text to the listener, then closes the popup.
 */
package com.pritatia.iafc.invoice.datepicker;

import android.view.View;

final class CurrentClickListener implements View.OnClickListener {

    final DatePickerPopup popup;

    CurrentClickListener(DatePickerPopup datePickerPopup) {
        this.popup = datePickerPopup;
    }

    @Override
    public final void onClick(View view) {
        this.popup.mCurrentSelect = this.popup.tvCurrent;
        this.popup.listener.onDateSelected(this.popup.tvCurrent.getText().toString());
        this.popup.dismiss();
    }
}
