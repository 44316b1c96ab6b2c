/*
 * Click handler for tvLastLast in DatePickerPopup: records it as the selection, hands its
 * displayed text to the listener, then closes the popup.
 */
package com.pritatia.iafc.invoice.datepicker;

import android.view.View;

final class LastLastClickListener implements View.OnClickListener
{

    final DatePickerPopup popup;

    LastLastClickListener(DatePickerPopup datepickerpopup)
    {
        this.popup = datepickerpopup;
    }

    @Override
    public final void onClick(View view)
    {
        this.popup.mCurrentSelect = this.popup.tvLastLast;
        this.popup.listener.onDateSelected(this.popup.tvLastLast.getText().toString());
        this.popup.dismiss();
    }
}
