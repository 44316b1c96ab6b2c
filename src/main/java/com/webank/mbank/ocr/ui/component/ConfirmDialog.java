/*
 * Shows a modal confirmation with a title, a tip text and up to two buttons whose labels come from
 * the public fields. A caller fills title, tip, yesText, noText and listener before the dialog is
 * first shown, because onCreate copies them into the views once. A button whose text is null stays
 * hidden. A click on either button calls the matching ButtonListener method and then dismisses the
 * dialog.
 */
package com.webank.mbank.ocr.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.webank.mbank.ocr.R;
import com.webank.mbank.ocr.phonecheck.DisplayUtil;

public final class ConfirmDialog
        extends Dialog implements View.OnClickListener {
    public String title;
    public String tip;

    public String yesText;
    public String noText;

    public ConfirmDialog(Context context) {
        super(context);
    }


    /**
     * Receives the button callbacks. It must be non-null by the time a visible button is clicked,
     * because onClick calls it directly.
     */
    public ButtonListener listener;

    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.wbocr_button_yes) {

            this.listener.onYes();
        } else if (id == R.id.wbocr_button_no) {

            this.listener.onNo();
        }
        // Dismisses only after the callback has run, so the listener is called while the dialog is
        // still showing.
        dismiss();
    }

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(R.layout.wb_cloud_ocr_dialog_layout);
        LinearLayout rootView = (LinearLayout) findViewById(R.id.wbocr_root_view);
        // The cast requires the layout's root view to sit directly inside a FrameLayout.
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        // All view setup, including texts, click listeners and button visibility, runs only when a
        // window manager and a default display are available. Otherwise the inflated layout is
        // shown as it is.
        if (getWindow().getWindowManager() != null
                && getWindow().getWindowManager().getDefaultDisplay() != null) {
            // Makes the card the full display width less a 30 dp margin on each side, converted to
            // pixels by DisplayUtil.dipToPx.
            linearParams.width = getWindow().getWindowManager().getDefaultDisplay().getWidth()
                    - DisplayUtil.dipToPx(getContext(), 30.0f) * 2;
            rootView.setLayoutParams(linearParams);
            TextView titleTxt = (TextView) findViewById(R.id.wbocr_dialog_title);
            titleTxt.setText(title);
            TextView tipsTxt = (TextView) findViewById(R.id.wbocr_dialog_tip);
            tipsTxt.setText(tip);

            TextView buttonYes = (TextView) findViewById(R.id.wbocr_button_yes);
            buttonYes.setText(yesText);
            TextPaint paint = buttonYes.getPaint();
            if (yesText != null) {
                paint.measureText(yesText);
            }
            TextView buttonNo = (TextView) findViewById(R.id.wbocr_button_no);
            buttonNo.setText(noText);
            if (noText != null) {
                paint.measureText(noText);
            }

            DisplayUtil.dipToPx(getContext(), 30.0f);

            LinearLayout.LayoutParams lpYes = (LinearLayout.LayoutParams) buttonYes.getLayoutParams();
            buttonYes.setLayoutParams(lpYes);

            LinearLayout.LayoutParams lpNo = (LinearLayout.LayoutParams) buttonNo.getLayoutParams();

            buttonNo.setLayoutParams(lpNo);
            buttonNo.setOnClickListener(this);
            buttonYes.setOnClickListener(this);
            // Both buttons start hidden and are shown only for a non-null label, so leaving noText
            // null gives a single-button dialog.
            buttonYes.setVisibility(View.GONE);
            buttonNo.setVisibility(View.GONE);
            if (yesText != null) {
                buttonYes.setVisibility(View.VISIBLE);
            }
            if (noText != null) {
                buttonNo.setVisibility(View.VISIBLE);
            }
            // Touching outside the dialog does not close it.
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Callbacks for the two buttons. One of them is called per button click, just before the
     * dialog dismisses.
     */
    public interface ButtonListener {
        void onYes();

        void onNo();
    }
}
